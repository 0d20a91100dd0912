/*
 * Shows three buttons, each with a listener that opens the preferences, logcat or events debug
 * screen and receives this activity for both of its arguments.
 */
package com.vellevia.camlib.ui.debug;

import android.app.Activity;
import android.os.Bundle;

import unnamed.LayoutIds;
import unnamed.OpenEventsClickListener;
import unnamed.OpenLogcatClickListener;
import unnamed.OpenPreferencesClickListener;
import unnamed.ViewIds;

/**
 * The debug menu that DebugGate opens: buttons for the preferences, logcat and events screens.
 */
public class DebugActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_debug);
		findViewById(ViewIds.debugPreferences).setOnClickListener(new OpenPreferencesClickListener(this, this));
		findViewById(ViewIds.debugLogcat).setOnClickListener(new OpenLogcatClickListener(this, this));
		findViewById(ViewIds.debugEvents).setOnClickListener(new OpenEventsClickListener(this, this));
	}
}

/*
 * Dumps every entry of the "pref" shared preferences as sorted "key = value" lines and wires three
 * buttons whose listeners all receive that same SharedPreferences object.
 */
package com.vellevia.camlib.ui.debug;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import unnamed.ClearPrefsClickListener;
import unnamed.DisableDebugClickListener;
import unnamed.LayoutIds;
import unnamed.ResetUpdateSignsClickListener;
import unnamed.ViewIds;

/**
 * Lists the app's preferences ("key = value", sorted by key) with buttons that turn debug off,
 * clear them all, or drop the capability update signs; each button then exits the app.
 */
public class DebugPreferencesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_debug_preferences);
		// The same file PrefStore uses.
		SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		StringBuilder text = new StringBuilder();
		// A TreeMap copy orders the keys; for example {b=1, a=true} prints "a = true" and then "b
		// = 1", with each value shown through its toString.
		for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(prefs.getAll()).entrySet())
			text.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
		((TextView) findViewById(ViewIds.debugPreferencesText)).setText(text);
		findViewById(ViewIds.debugPreferencesOffDebug).setOnClickListener(new DisableDebugClickListener(this, prefs));
		findViewById(ViewIds.debugPreferencesClear).setOnClickListener(new ClearPrefsClickListener(this, prefs));
		findViewById(ViewIds.debugPreferencesClearUpdate).setOnClickListener(new ResetUpdateSignsClickListener(this, prefs));
	}
}

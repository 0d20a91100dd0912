/*
 * Shows a layout holding a VideoView and, on every resume, starts playing one fixed MP4 file from
 * external storage.
 */
package com.vellevia.ytcamera.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.vellevia.ytcamera.R;

import unnamed.ErrorLogger;

public class ViewerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewer);
	}
	@Override
	protected void onResume() {
		// The try also wraps super.onResume(), so any exception is logged with class and method
		// names.
		try {
			super.onResume();
			VideoView videoView = findViewById(R.id.videoView1);
			videoView.setVideoURI(Uri.parse("file:////storage/emulated/0/VideoRecords/150926_180802.mp4"));
			videoView.start();
		}
		catch(Exception e) {
			ErrorLogger.logError("ViewerActivity", "onResume", e);
		}
	}
}

/*
 * Sets static capture and audio-encoder settings before the base application runs, then registers
 * an options list and a network class under string keys for MainApp.
 */
package com.vellevia.ytcamera;

import java.util.ArrayList;

import unnamed.AccountOptions;
import unnamed.AudioEncoderTools;
import unnamed.CaptureSettings;
import unnamed.MainApp;
import unnamed.NetworkManager;

public class App extends MainApp {
	@Override
	public void onStartup() {
		CaptureSettings.autoRetry = false;
		CaptureSettings.appTag = "YT_CAMERA";
		CaptureSettings.mimeTypes = new String[]{"video/avc"};
		CaptureSettings.autoStart = false;
		CaptureSettings.enabled = false;
		CaptureSettings.fixedResolutions = "";
		CaptureSettings.defaultSize = "";
		CaptureSettings.keyFrameInterval = 2;
		AudioEncoderTools.sampleRates = new int[] {};
		// Each entry pairs a string resource ID with the class that handles that option.
		ArrayList<Object[]> optionUIList = new ArrayList<Object[]>();
		optionUIList.add(new Object[]{R.string.yt_account, AccountOptions.class});
		putMiscObject("OptionsUIList", optionUIList);
		putMiscObject("NetWork", NetworkManager.class);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate() so the hook is set once base setup is done.
		super.setHook(this);
	}
}

/*
 * Process-wide capture settings in static fields: mutable flags such as autoStart, which lets a
 * prepared session start streaming by itself, and constant frame-rate and resolution tables.
 */
package unnamed;

public class CaptureSettings
{
	public static String			appTag			= "NONE";
	public static final int[]	frameRates		= new int[] { 1, 3, 7, 15, 24, 25, 30, 48, 50, 60, 72, 90 };
	public static final int		defaultCaptureMethod	= VideoTools.captureMethods[0];
	
	/**
	 * Each row holds an aspect name, a default size and a comma-separated list of sizes, all
	 * written as width x height.
	 */
	public static final String[][] resolutionTable = new String[][] {
			new String[] { "16x9", "640x360", "426x240,640x360,854x480,1280x720,1600x900,1920x1080,2048x1152,2560x1440,2880x1620,3200x1800,3840x2160,4096x2304,5120x2880,7680x4320" },
			new String[] { "4x3", "640x480", "320x240,640x480,800x600,1024x768,1152x864,1280x960,1400x1050,1600x1200,2048x1536,3200x2400,4000x3000,6400x4800" }
			};

	public static boolean			enabled			= true;
	public static String			fixedResolutions	= null;
	public static boolean			autoStart		= true;
	public static boolean			autoRetry		= true;
	public static int				keyFrameInterval	= 3;
	public static String			defaultSize		= "640x480";

	public static String[]			mimeTypes		= new String[] { "video/avc", "video/x-vnd.on2.vp8" };

}

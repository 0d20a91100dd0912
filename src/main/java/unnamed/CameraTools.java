/*
 * Probes each camera on the device and stores what it supports in shared preferences, then later
 * picks preview sizes and frame-rate ranges from those stored strings. initConfig runs the probe
 * only when the stored update sign differs from the one given. It starts one CameraTestTask thread
 * per camera, and each thread calls testCamera; all of them write facing, orientation,
 * comma-joined "WxH" sizes, "min-max" ranges in whole fps and formats into one shared editor.
 * testCamera then tries the camera with parameters near 640x480 at 24 fps and waits for preview
 * frames. initConfig picks an active camera and applies the editor, and findFps and
 * findResolutions read the strings back through parseFps and parseResolution.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraTools {
	/**
	 * Returns true when the sign already matches or a working camera was found. Otherwise it logs
	 * a fatal error and returns false: no cameras, or no camera passing its test, throws into the
	 * catch. The editor is applied and the sign written only on success, so a failed run probes
	 * again on the next call.
	 */
	public static boolean initConfig(Logger logger, String cameraUpdateSign, PrefStore prefs) {
		boolean support = true;
		try {
			String curr = prefs.getString(CameraPrefKey.CAMERA_UPDATE_SIGN);
			if (!cameraUpdateSign.equals(curr)) {
				long time = System.currentTimeMillis();
				SharedPreferences.Editor editor = prefs.getPrefs().edit();
				int size = Camera.getNumberOfCameras();
				if (size > 0) {
					editor.putInt(CameraPrefKey.CAMERA_NUMBER_OF_CAMERAS.toString(), size);
					// Indexed by camera id; an entry stays false when its test throws or fails.
					boolean result[] = new boolean[size];
					// each camera is tested on its own thread, waiting at most 3 seconds for it
					for (int i = 0; i < size; i++) {
						try {
							CameraTestTask task = new CameraTestTask(result, i, editor, prefs);
							Thread thread = new Thread(task);
							thread.start();
							synchronized (result) {
								result.wait(3000);
							}
							thread.interrupt();
						} catch (Exception e2) {
							ErrorLogger.logError("CameraTools", "testCamera " + i, e2);
						}
					}
					// -1 means no active camera is stored yet.
					int active = prefs.getIntDefault(CameraPrefKey.CAMERA_ACTIVE_CAMERA.toString(), -1);
					for (int i = 0; i < size; i++) {
						// the previously active camera is preferred while it still works
						if (active >= 0 && active < size && result[active]) {
							// Example: with 3 cameras, active 2 and result[2] true, the first pass
							// jumps i to 2 and returns camera 2. If the stored camera failed, the
							// lowest-numbered working camera is chosen instead.
							i = active;
						}
						if (result[i]) {
							editor.putInt(CameraPrefKey.CAMERA_ACTIVE_CAMERA.toString(), i);
							editor.putString(CameraPrefKey.CAMERA_UPDATE_SIGN.toString(), cameraUpdateSign);
							editor.apply();
							Log.i("CameraTools", "config time: " + (System.currentTimeMillis() - time));
							return support;
						}
					}
					// Reached only when every entry of result is false.
					throw new Exception("Active camera not found");
				} else {
					throw new Exception("Active camera not found");
				}
			} else {
				return support;
			}
		} catch (Exception e3) {
			logger.logFatal("CameraTools", "initConfig", e3);
			try {
				return support = false;
			} catch (Exception e4) {
				return support;
			}
		}
	}
	
	/**
	 * Returns true only if testParameters and then testCameraDataCapture both succeed, and false
	 * on any Throwable. Preference values go into the editor but are not applied here; initConfig
	 * applies them. The camera is released in finally on every path once it has been opened.
	 */
	static boolean testCamera(int cameraId, SharedPreferences.Editor editor, PrefStore prefs) {
		Camera camera = null;
		boolean supported = false;
		try {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			editor.putInt(PrefStore.indexedKey(CameraPrefKey.CAMERA__FACING, cameraId), cameraInfo.facing);
			editor.putInt(PrefStore.indexedKey(CameraPrefKey.CAMERA__ORIENTATION, cameraId), cameraInfo.orientation);
			camera = Camera.open(cameraId);
			if (camera != null) {
				Camera.Parameters parameters = camera.getParameters();
				StringBuffer buffercam = new StringBuffer();
				ArrayList<Camera.Size> resolutions = new ArrayList<Camera.Size>();
				try {
					Iterator<Camera.Size> iterator = parameters.getSupportedPreviewSizes().iterator();
					while (iterator.hasNext()) {
						Camera.Size element = iterator.next();
						resolutions.add(element);
						// Example: sizes 1280x720 then 640x480 give "1280x720,640x480".
						buffercam.append(element.width + "x" + element.height + (iterator.hasNext() ? "," : ""));
					}
				} catch (Exception e2) {
					ErrorLogger.logError("CameraTools", "supportedResolution", e2);
				}
				Log.d("CameraTools", "supportResolution: " + buffercam);
				// The stored string falls back to "640x480", but resolutions stays empty, so
				// findNearResolution then returns its wanted value unchanged.
				if (buffercam.length() == 0) {
					buffercam.append("640x480");
				}
				editor.putString(PrefStore.indexedKey(CameraPrefKey.CAMERA__SUPPORT_RESOLUTIONS, cameraId), buffercam.toString());
				buffercam = new StringBuffer();
				List<int[]> fpss = null;
				try {
					fpss = parameters.getSupportedPreviewFpsRange();
					Iterator<int[]> iterator = fpss.iterator();
					while (iterator.hasNext()) {
						int[] range = iterator.next();
						// Ranges come in thousandths, so {15000, 30000} is stored as "15-30".
						buffercam.append(range[0] / 1000 + "-" + range[1] / 1000 + (iterator.hasNext() ? "," : ""));
					}
				} catch (Exception e3) {
					ErrorLogger.logError("CameraTools", "supportedFramerate", e3);
				}
				Log.d("CameraTools", "supportFps: " + buffercam);
				// If no range could be read, a single 24-24 range is stored instead (kept in
				// thousandths, as the camera gives its ranges).
				if (fpss == null || fpss.size() == 0) {
					fpss = new ArrayList<>();
					fpss.add(parseFps("24000-24000"));
					buffercam.append("24-24");
				}
				editor.putString(PrefStore.indexedKey(CameraPrefKey.CAMERA__SUPPORT_FPS, cameraId), buffercam.toString());
				List<Integer> formats = parameters.getSupportedPreviewFormats();
				if (formats != null) {
					editor.putString(PrefStore.indexedKey(CameraPrefKey.CAMERA__SUPPORT_FORMAT, cameraId), formats.toString());
				}
				// Both defaults go through testParameters, which needs the "WxH" and "min-max"
				// forms that these helpers return.
				String defaultResolution = findNearResolution(resolutions, "640x480");
				String defaultFps = findNearFps(fpss, "24-24");
				CameraParams.saveSupportedParams(cameraId, editor, parameters, cameraInfo);
				supported = testParameters(camera, parameters, defaultResolution, defaultFps);
				if (supported) {
					supported = testCameraDataCapture(camera, parameters);
				}
			}
		} catch (Throwable e4) {
			ErrorLogger.logError("CameraTools", "testCamera " + cameraId, e4);
			return false;
		} finally {
			if (camera != null) {
				try {
					camera.release();
				} catch (Exception e5) {
					ErrorLogger.logError("CameraTools", "release", e5);
				}
			}
		}
		return supported;
	}

	/**
	 * Sets the preview size, the fps range scaled back to thousandths, NV21 format and the
	 * recording hint, then applies them. It returns true only if setParameters does not throw. A
	 * null or unparsable argument throws into the catch, which logs checkingSize and the flattened
	 * parameters for the failed attempt.
	 */
	private static boolean testParameters(Camera camera, Camera.Parameters parameters, String resolution, String fps) {
		boolean supported = false;
		String checkingSize = "";
		try {
			if (parameters == null) {
				parameters = camera.getParameters();
			}
			if (resolution != null) {
				int[] points = parseResolution(resolution);
				if (points != null) {
					checkingSize = "" + points[0] + "x" + points[1];
					if (fps != null) {
						int[] fpsRange = parseFps(fps);
						if (fpsRange != null) {
							checkingSize += " " + fpsRange[0] + "-" + fpsRange[1];
							parameters.setPreviewSize(points[0], points[1]);
							parameters.setPreviewFpsRange(fpsRange[0] * 1000, fpsRange[1] * 1000);

							parameters.setPreviewFormat(ImageFormat.NV21);
							parameters.setRecordingHint(true);
							camera.setParameters(parameters);
							supported = true;
						} else {
							throw new Exception("fpss not found");
						}
					} else {
						throw new Exception("fps not found");
					}
				} else {
					throw new Exception("resolution not found");
				}
			} else {
				throw new Exception("resolutions not found");
			}
		} catch (Throwable e2) {
			ErrorLogger.logError("CameraTools", "testParameters " + checkingSize, e2);
			if (parameters != null) {
				ErrorLogger.logError("CameraTools", "testParameters flatten: " + parameters.flatten());
			}
		}
		return supported;
	}

	/**
	 * Renders preview into an off-screen SurfaceTexture with three queued callback buffers. The
	 * test passes only if the counter is 3 when the wait ends, whether the wait ends on the
	 * callback's notify or after 2 seconds. Any exception counts as failure.
	 */
	private static boolean testCameraDataCapture(Camera camera, Camera.Parameters parameters) {
		boolean supported;
		int[] counter;
		supported = true;
		SurfaceTexture dummySurface = null;
		try {
			counter = new int[1];
			// The texture name is the current millisecond count mod 100, plus 100, so it lies in
			// 100–199.
			dummySurface = new SurfaceTexture((int) ((System.currentTimeMillis() % 100) + 100));
			camera.setPreviewTexture(dummySurface);
			Camera.Size previewSize = parameters.getPreviewSize();
			// Example: 640x480 NV21 at 12 bits per pixel gives 640*480*12/8 = 460800 bytes per
			// buffer.
			int bufferSize = (previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat())) / 8;
			for (int i = 0; i < 3; i++) {
				camera.addCallbackBuffer(new byte[bufferSize]);
			}
			camera.setPreviewCallbackWithBuffer(new FrameCounterCallback(counter));
			camera.startPreview();
			// the camera works if three preview frames arrive within 2 seconds
			synchronized (counter) {
				counter.wait(2000);
			}
			if (counter[0] != 3) {
				supported = false;
			}
		} catch (Exception e) {
			supported = false;
			ErrorLogger.logError("CameraTools", "testCameraDataCapture", e);
		} finally {
			try {
				// Preview and callback are cleared on every path so that testCamera can release
				// the camera afterwards.
				camera.stopPreview();
				camera.setPreviewCallbackWithBuffer(null);
			} catch (Exception e2) {
				ErrorLogger.logError("CameraTools", "testCameraDataCaptureR", e2);
			}
			if (dummySurface != null) {
				try {
					dummySurface.release();
				} catch (Exception e3) {
				}
			}
		}
		return supported;
	}

	/**
	 * Picks the size whose pixel count is nearest to wanted's, with later sizes winning ties.
	 * Example: for 640x480 (307200), 720x480 is 38400 off and 640x360 is 76800 off, so 720x480
	 * wins. An empty list or an unparsable wanted returns wanted.
	 */
	public static String findNearResolution(ArrayList<Camera.Size> supportedSize, String wanted) {
		String res = wanted;
		try {
			int[] points = parseResolution(wanted);
			if (points == null) {
				return res;
			}
			int minDelta = Integer.MAX_VALUE;
			int wantedPixels = points[0] * points[1];
			for (Camera.Size size : supportedSize) {
				int currentDelta = Math.abs((size.width * size.height) - wantedPixels);
				if (currentDelta <= minDelta) {
					res = size.width + "x" + size.height;
					minDelta = currentDelta;
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError("CameraTools", "getNearResolution", e);
		}
		return res;
	}

	/**
	 * Picks the range (in thousandths) whose min+max sum is nearest to that of wantedFPS (in whole
	 * fps) and returns it as "min-max" after dividing by 1000. Returns wantedFPS if it cannot be
	 * parsed or the list is empty. Later ranges win ties.
	 */
	private static String findNearFps(List<int[]> supportedFps, String wantedFPS) {
		String res = wantedFPS;
		try {
			int[] points = parseFps(wantedFPS);
			if (points == null) {
				return res;
			}
			int minDlt = Integer.MAX_VALUE;
			// Scaled by 1000 so that it compares with the sums of ranges given in thousandths;
			// "24-24" becomes 48000.
			int wantedDlt = (points[0] + points[1]) * 1000;
			for (int[] fps : supportedFps) {
				int currentDlt = Math.abs((fps[0] + fps[1]) - wantedDlt);
				if (currentDlt <= minDlt) {
					res = (fps[0] / 1000) + "-" + (fps[1] / 1000);
					minDlt = currentDlt;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logError("CameraTools", "getNearFps", ex);
		}
		return res;
	}

	/**
	 * Reads the stored whole-fps ranges for the camera and returns one as {min, max}, or null if
	 * none parses. The first pass only considers ranges whose max reaches fps. Each is scored by
	 * its distance from max plus its distance from min divided by 100, so max decides and min
	 * breaks near-ties. Example: for fps 25, 15-30 scores 5.1 and 24-30 scores 5.01, so 24-30
	 * wins.
	 */
	public static int[] findFps(int activeCamera, int fps) {
		int[] fpscurrent = null;
		try {
			float currentDistance = Integer.MAX_VALUE;
			String realFpss = MainApp.getPrefs().getIndexedString(CameraPrefKey.CAMERA__SUPPORT_FPS, activeCamera);
			for (String fpsString : realFpss.split(",")) {
				int[] range = parseFps(fpsString);
				if (range != null && fps <= range[1]) {
					float delta = Math.abs(range[1] - fps) + Math.abs(range[0] - fps) / 100.0f;
					if (delta < currentDistance) {
						fpscurrent = range;
						currentDistance = delta;
					}
				}
			}
			if (fpscurrent == null) {
				// No max reached fps, so every range is scored. currentDistance is still at its
				// start value because the first pass chose nothing.
				for (String fpsString : realFpss.split(",")) {
					int[] range = parseFps(fpsString);
					if (range != null) {
						float delta = Math.abs(range[1] - fps) + Math.abs(range[0] - fps) / 100.0f;
						if (delta < currentDistance) {
							fpscurrent = range;
							currentDistance = delta;
						}
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError("CameraTools", "findFPS " + activeCamera + " " + fps, e);
		}
		return fpscurrent;
	}

	/**
	 * For orientation 1 or 3, sizes are swapped to height-by-width so they compare against the
	 * requested dimensions, and the pick is swapped back on return. The first pass takes the
	 * smallest size covering both dimensions. Example: wanting 1280x720, 1920x1080 is 1152000
	 * pixels over and 1280x960 is 307200 over, so 1280x960 is chosen. Returns null when no size
	 * parses or on error.
	 */
	public static int[] findResolutions(int activeCamera, int activeOrientation, int resolutionWidth, int resolutionHeight) {
		try {
			List<int[]> sizes = new ArrayList<int[]>();
			// "640x480" is passed as the default for when the camera has no stored size list.
			for (String sizeString : MainApp.getPrefs().getStringForIndex(CameraPrefKey.CAMERA__SUPPORT_RESOLUTIONS, activeCamera, "640x480").split(",")) {
				int[] points = parseResolution(sizeString);
				if (points != null) {
					if (activeOrientation == 1 || activeOrientation == 3) {
						sizes.add(new int[]{points[1], points[0]});
					} else {
						sizes.add(points);
					}
				}
			}
			int[] current = null;
			int minDelta = Integer.MAX_VALUE;
			for (int[] size : sizes) {
				if (size[0] >= resolutionWidth && size[1] >= resolutionHeight) {
					int delta = (size[0] * size[1]) - (resolutionWidth * resolutionHeight);
					if (delta < minDelta) {
						minDelta = delta;
						current = size;
					}
				}
			}
			if (current != null) {
				if (activeOrientation == 1 || activeOrientation == 3) {
					return new int[]{current[1], current[0]};
				}
				return current;
			}
			// no size covers the wanted one: take the size covering most of it
			int maxOverlap = Integer.MIN_VALUE;
			for (int[] size : sizes) {
				int v = size[0] > resolutionWidth ? resolutionWidth : size[0];
				int h = size[1] > resolutionHeight ? resolutionHeight : size[1];
				// Overlap is the clipped area. Example: wanting 1280x720, 640x480 overlaps 307200
				// and 800x600 overlaps 480000, so 800x600 is chosen.
				int d = h * v;
				if (d > maxOverlap) {
					maxOverlap = d;
					current = size;
				}
			}
			if (current != null) {
				if (activeOrientation == 1 || activeOrientation == 3) {
					return new int[]{current[1], current[0]};
				}
				return current;
			}
		} catch (Exception e) {
			ErrorLogger.logError("CameraTools", "findResolutions " + activeCamera, e);
		}
		return null;
	}

	/**
	 * Turns "WxH" into {W, H}, for example "1280x720" into {1280, 720}. Null input, a part count
	 * other than two, or non-numeric parts give null; a parse error is also logged.
	 */
	public static int[] parseResolution(String size) {
		if (size != null) {
			try {
				String[] params = size.split("x");
				if (params.length == 2) {
					return new int[]{Integer.parseInt(params[0]), Integer.parseInt(params[1])};
				}
			} catch (Exception ex) {
				ErrorLogger.logError("CameraTools", "parseResolution " + size, ex);
			}
		}
		return null;
	}

	/**
	 * Turns "min-max" into {min, max}, for example "15-30" into {15, 30}. The same null cases
	 * apply; a negative value such as "-5-10" splits into three parts and so gives null.
	 */
	public static int[] parseFps(String fps) {
		if (fps != null) {
			try {
				String[] parts = fps.split("-");
				if (parts.length == 2) {
					return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
				}
			} catch (Exception e) {
				ErrorLogger.logError("CameraTools", "parseResolution " + fps, e);
			}
		}
		return null;
	}
}

/*
 * Chooses the video encoder and stores it in preferences. initEncoderConfig skips the scan when
 * the stored sign matches. Otherwise it walks every codec and keeps encoders whose MIME is
 * configured and whose colour formats overlap a capture method's, puts video/avc entries first,
 * and builds an EncoderList. The active encoder is the stored one if it is still listed, else the
 * platform's default AVC encoder if listed, else the first entry.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoEncoderTools {
	
	/**
	 * Returns the first MIME type this encoder supports that is also in CaptureSettings.mimeTypes
	 * and shares at least one colour format with some capture method. Fills matchingColors with
	 * capture method to colour format. Returns null for decoders, null info, or no match.
	 */
	private static String findEncoderMime (MediaCodecInfo codecInfo, HashMap <Integer, Integer> matchingColors) {
		try {
			if (codecInfo != null && codecInfo.isEncoder()) {
				String[] types = codecInfo.getSupportedTypes();
				if (types != null) {
					String result;
					for (String codecMime: types) {
						for (String configMime: CaptureSettings.mimeTypes)
							if (configMime.equals(codecMime)) {
								try {
									result = configMime;
									MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(result);
									if (caps != null && caps.colorFormats != null) {
										// For each capture method, only the first of its formats
										// found in the codec's list is kept, e.g. method formats
										// [5, 7] against codec formats [7, 5] store 5.
										for (int k = 0; k < VideoTools.captureMethods.length; ++k) {
											// createEncoder is called with null only to read the
											// formats a capture method supports.
											int[] colors = VideoTools.createEncoder(VideoTools.captureMethods[k], null).getSupportedFormats();
											inner_loop:
												for (int i = 0; i < colors.length; ++i)
													for (int j = 0; j < caps.colorFormats.length; ++j)
														if (colors[i] == caps.colorFormats[j]) {
															matchingColors.put(VideoTools.captureMethods[k], caps.colorFormats[j]);
															break inner_loop;
														}
										}
										// Returns on the first codec MIME with any match, so later
										// MIMEs of the same codec are not tried.
										if (matchingColors.size() > 0)
											return result;
									}
								} catch (Exception e1) {
								}
							}
					}
				}
			}			
		} catch (Throwable e) {
			ErrorLogger.logError("VideoEncoderTools", "checkEncoder", e);
		}
		return null;
	}
	
	/**
	 * Asks the platform for its default encoder for the MIME type, reads its name and releases the
	 * codec at once; returns null on failure.
	 */
	private static String getEncoderByMime (String mime) {
		MediaCodec codec = null;
		String name = null;
		try {
			codec = MediaCodec.createEncoderByType(mime);
			name = codec.getName();
		} catch (Throwable e) {
			ErrorLogger.logError("VideoEncoderTools", "getEncoderByMime", e);
		} finally {
			try {
				if (codec != null)
					codec.release();
			} catch (Exception e1) {
				ErrorLogger.logError("VideoEncoderTools", "getEncoderByMime", e1);
			}	
		}		
		return name;
	}
	
	private static boolean isColorSupported (String codecName, String mime, int colorFormat) {
		MediaCodec info = null;
		Surface surface = null;
		boolean result = true;
		try {
			if (info != null) {
				info.release();
			}
			if (surface != null) {
				surface.release();
			}
		} catch (Exception e) {}	
		return result;
	}
	
	/**
	 * Keys are collected first and removed after the loop, since removing from the map while
	 * iterating its entry set would throw ConcurrentModificationException.
	 */
	private static void pruneColorFormats (String codecName, String mime, HashMap <Integer, Integer> matchingColors) {
		List <Integer> removeList = new ArrayList <Integer> ();
		Iterator <Map.Entry <Integer, Integer> > it = matchingColors.entrySet().iterator();
		while (it.hasNext()) {
		  Map.Entry <Integer, Integer> pair = it.next();
		  if (!isColorSupported(codecName, mime, pair.getValue()))
			  removeList.add(pair.getKey());
		}
		for (Integer key: removeList)
			matchingColors.remove(key);
	}

	/**
	 * Returns true when the config is current or was written, and false after logging a fatal
	 * error, e.g. when no encoder qualifies.
	 */
	public static boolean initEncoderConfig (Logger log, String sign, PrefStore eprefs) {
		try {
			// A matching sign means this sign was already scanned, so nothing is rescanned.
			if (sign.equals(eprefs.getString(VideoPref.VIDEO_ENCODER_UPDATE_SIGN)))
				return true;
			long t = System.currentTimeMillis();
			SharedPreferences.Editor eedit = eprefs.getPrefs().edit();
			
			LinkedList <JSONObject> list = new LinkedList <JSONObject>(); 
			for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				HashMap <Integer, Integer> matchingColors = new HashMap <Integer, Integer>();
				String mime = findEncoderMime(codecInfo, matchingColors);
				if (mime != null) {
					String name  = codecInfo.getName();
					if (name != null) {
						pruneColorFormats(name, mime, matchingColors);
						
						if (matchingColors.size() > 0) {
							// AVC entries are pushed to the front so getFirstName prefers one;
							// this puts later AVC codecs before earlier ones, while the others
							// keep codec-list order.
							if (mime.equals("video/avc"))
								list.addFirst(EncoderList.createEntry(name, mime, matchingColors));
							else
								list.add(EncoderList.createEntry(name, mime, matchingColors));
						}						
					}
				}				
			}
			EncoderList l = new EncoderList();
			for (JSONObject e: list)
				l.add(e);
			l.finish();
			
			String encoderName = eprefs.getStringDefault(VideoPref.VIDEO_ACTIVE_ENCODER_NAME, null);
			if (encoderName == null || !l.contains(encoderName)) {
				encoderName = null;
			}
			if (encoderName == null) {
				encoderName = getEncoderByMime("video/avc");
				if (encoderName == null || !l.contains(encoderName))
					encoderName = null;
			}
			if (encoderName == null)
				encoderName = l.getFirstName();
			if (encoderName == null)
				throw new Exception("Video encoder not found");				
			
			// The defaults of CaptureSettings.defaultSize and 24 fps are written only when no
			// resolution is stored, so an existing choice is kept.
			if (!eprefs.contains(VideoPref.VIDEO_ACTIVE_RESOLUTION)) {
				eedit.putString(VideoPref.VIDEO_ACTIVE_RESOLUTION.toString(), CaptureSettings.defaultSize);
				eedit.putInt(VideoPref.VIDEO_ACTIVE_FPS.toString(), 24);
			}	
			
			eedit.putString(VideoPref.VIDEO_ACTIVE_ENCODER_NAME.toString(), encoderName)
			     .putString(VideoPref.VIDEO_ENCODER_UPDATE_SIGN.toString(), sign);
			// apply writes asynchronously; the sign is part of these edits, so a later call with
			// the same sign returns early.
			eedit.apply();
			
			Log.i("VideoEncoderTools", "SET_ACTIVE " + l.getEntry(encoderName).toString() + " time: " + (System.currentTimeMillis() - t));
			return true;
		} catch (Exception e) {
			log.logFatal("VideoEncoderTools", "initConfig", e);
			return false;
		}		
	}
	
}

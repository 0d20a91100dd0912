/*
 * Probes the microphone and the platform effects and stores the results in the preferences, unless
 * the stored sign already matches. Everything is staged in one editor and applied together with
 * the new sign, so a run that throws early leaves no partial result. Any exception is logged and
 * becomes false.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

/**
 * Probes the microphone once per update sign: which of sampleRates it records at, and which
 * effects (AudioEffectTable bits) the device offers.
 */
public class AudioEncoderTools {
	public static final int DEFAULT_RATE = 22050;
	/**
	 * Rates offered for probing, ascending. An app may empty it; then only DEFAULT_RATE is stored.
	 */
	public static int[] sampleRates = new int[] { 8000, 11025, 16000, 22050, 32000, 44100, 48000 };

	/**
	 * A stored sign equal to the given one skips the probe. Writes AUDIO_SUPPORT_RATE (comma list),
	 * AUDIO_EFFECTS_SUPPORT and, when unset, AUDIO_ENABLED and AUDIO_RATE. Returns false when the
	 * microphone cannot record.
	 */
	public static boolean initConfig(Logger log, String sign, PrefStore prefs) {
		try {
			// A null sign throws here, which the catch turns into a false return.
			if (sign.equals(prefs.getString(AudioPref.AUDIO_UPDATE_SIGN)))
				return true;
			StringBuilder rates = new StringBuilder();
			// getMinBufferSize returns a positive size only for a rate the device takes as mono
			// 16-bit PCM; unsupported rates give negative error codes.
			for (int rate : sampleRates)
				if (AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) > 0)
					rates.append(rates.length() > 0 ? "," : "").append(rate);
			if (rates.length() == 0) {
				// With a non-empty list and no working rate, the throw returns false before
				// anything is stored; only an emptied list falls back to DEFAULT_RATE.
				if (sampleRates.length > 0)
					throw new Exception("No sampling rate supported");
				rates.append(DEFAULT_RATE);
			}
			// Each available effect adds its bit; echo canceler and noise suppressor alone give 1
			// | 4 = 5.
			int effects = (AcousticEchoCanceler.isAvailable() ? AudioEffectTable.ECHO_CANCELER : 0)
					| (AutomaticGainControl.isAvailable() ? AudioEffectTable.GAIN_CONTROL : 0)
					| (NoiseSuppressor.isAvailable() ? AudioEffectTable.NOISE_SUPPRESSOR : 0);
			SharedPreferences.Editor edit = prefs.getPrefs().edit();
			edit.putString(AudioPref.AUDIO_SUPPORT_RATE.toString(), rates.toString())
					.putInt(AudioPref.AUDIO_EFFECTS_SUPPORT.toString(), effects);
			// Only defaulted on the first probe, so a user's stored choice survives later probes.
			if (!prefs.contains(AudioPref.AUDIO_ENABLED))
				edit.putBoolean(AudioPref.AUDIO_ENABLED.toString(), true);
			// A stored rate the device no longer records at goes back to the default, or the first supported one.
			String rate = String.valueOf(prefs.getIntDefault(AudioPref.AUDIO_RATE, DEFAULT_RATE));
			// The surrounding commas make the test match whole entries: with rates "8000,16000" a
			// stored 1600 gives ",1600,", which is not found, and since 22050 is absent too, 8000
			// is stored.
			if (!("," + rates + ",").contains("," + rate + ","))
				edit.putInt(AudioPref.AUDIO_RATE.toString(), ("," + rates + ",").contains("," + DEFAULT_RATE + ",")
						? DEFAULT_RATE : Integer.parseInt(rates.toString().split(",")[0]));
			// The sign is written in the same batch as the results, so a probe is repeated until
			// it completes.
			edit.putString(AudioPref.AUDIO_UPDATE_SIGN.toString(), sign).apply();
			Log.i("AudioEncoderTools", "rates " + rates + " effects " + effects);
			return true;
		} catch (Exception e) {
			log.logException("AudioEncoderTools", "initConfig", e);
			return false;
		}
	}
}

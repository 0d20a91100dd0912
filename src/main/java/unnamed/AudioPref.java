/*
 * Lists the audio preference keys; each key's string is the constant's name as returned by
 * toString().
 */
package unnamed;

/**
 * Audio preference keys, used through toString().
 */
public enum AudioPref {
	AUDIO_ENABLED, AUDIO_STEREO, AUDIO_RATE, AUDIO_SUPPORT_RATE, AUDIO_MUTE, AUDIO_SENSITIVITY, AUDIO_EFFECTS, AUDIO_EFFECTS_SUPPORT, AUDIO_UPDATE_SIGN
}

/*
 * Pairs each audio effect bit with its label resource; the bits are distinct powers of two, so any
 * set of them ORs into one mask.
 */
package unnamed;

/**
 * Audio effects offered to the user: rows of {flag bit in AUDIO_EFFECTS, label string id}.
 */
public class AudioEffectTable {
	public static final int ECHO_CANCELER = 1;
	public static final int GAIN_CONTROL = 2;
	public static final int NOISE_SUPPRESSOR = 4;

	public static final int[][] EFFECTS = new int[][] {
			{ ECHO_CANCELER, ResourceIds.effect_echo_canceler },
			{ GAIN_CONTROL, ResourceIds.effect_gain_control },
			{ NOISE_SUPPRESSOR, ResourceIds.effect_noise_suppressor } };
}

/*
 * Builds the audio options dialog: a mute switch, a sensitivity bar, and one switch for each
 * effect that the stored support mask allows, each wired to AudioEffectCheckListener. The reset
 * button clears both the stored audio state and the widgets.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.Switch;

import java.util.ArrayList;

public class AudioEffectsDialog extends OptionsDialog {

	/**
	 * Effect switches in creation order; AudioResetListener walks this list to uncheck each one.
	 */
	ArrayList<Switch> switches = new ArrayList<Switch>();
	Switch masterSwitch;

	/**
	 * Sets the effects mask to 0 and drops the stored sensitivity; any exception is swallowed.
	 */
	public static void resetAudio() {
		try {
			MainApp.getPrefs().putInt(AudioPref.AUDIO_EFFECTS, 0);
			MainApp.getPrefs().remove(AudioPref.AUDIO_SENSITIVITY);
		} catch (Exception e) {
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.initOptions(ServiceCommand.UPDATE_CAPTURE, CaptureSession.AUDIO_EFFECTS);
		
		masterSwitch = addSwitch(ResourceIds.microphone_mute, AudioPref.AUDIO_MUTE);
		SeekBar sensitivity = addSeekBar(ResourceIds.sensitivity, AudioPref.AUDIO_SENSITIVITY);
				
		// Example: support 6 and effects 2, with table flags 1, 2 and 4, give switches for flags 2
		// and 4, with only flag 2 checked; flag 1 gets no switch.
		int support = settings.getIntDefault(AudioPref.AUDIO_EFFECTS_SUPPORT, 0);
		int effects = settings.getIntDefault(AudioPref.AUDIO_EFFECTS, 0);
		for (int i = 0; i < AudioEffectTable.EFFECTS.length; i++) {
			int flag = AudioEffectTable.EFFECTS[i][0];
			if ((flag & support) > 0) {
				switches.add(addSwitch(AudioEffectTable.EFFECTS[i][1], (flag & effects) > 0, new AudioEffectCheckListener(this, flag)));
			}

		}
		
		addButton(ResourceIds.reset, new AudioResetListener(this, sensitivity));
		return alertDialog;
	}
}

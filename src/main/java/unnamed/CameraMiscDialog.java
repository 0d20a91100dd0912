/*
 * Shows one camera parameter as a radio group. The "index" argument from CameraEffectsDialog picks
 * the parameter, and the choice is stored under a key indexed by the active camera.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import java.util.LinkedList;

public class CameraMiscDialog extends OptionsDialog {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.reset();
		int index = this.getArguments().getInt("index");
		
		int nCamera = settings.getIntDefault(CameraPrefKey.CAMERA_ACTIVE_CAMERA, 0);
		LinkedList<String> params = CameraParams.getParamList(CameraParams.SUPPORT_KEYS[index], nCamera);
		// A null list gives a dialog with no group.
		if (params != null) {
			addRadioGroup(PrefStore.indexedKey(CameraParams.PARAM_KEYS[index], nCamera), params);
		}

		return alertDialog;
	}
}

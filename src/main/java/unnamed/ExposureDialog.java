/*
 * One-bar dialog for the active camera's exposure compensation. The bar gets -minExposure and the
 * span maxExposure - minExposure, for example a span of 4 for min -2 and max 2, and
 * ExposureLabelFormatter adds minExposure back so labels show real values.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

public class ExposureDialog extends OptionsDialog {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.reset();
				
		int active = settings.getIntDefault(CameraPrefKey.CAMERA_ACTIVE_CAMERA, 0);
		int maxExposure = settings.getIntForIndex(CameraPrefKey.CAMERA__SUPPORT_MAX_EXPOSURE, active, 0);
		int minExposure = settings.getIntForIndex(CameraPrefKey.CAMERA__SUPPORT_MIN_EXPOSURE, active, 0);
		addSeekBar(-1, PrefStore.indexedKey(CameraPrefKey.CAMERA__EXPOSURE, active), new ExposureLabelFormatter(this, minExposure), -minExposure, maxExposure - minExposure);
		
		return alertDialog;
	}
}

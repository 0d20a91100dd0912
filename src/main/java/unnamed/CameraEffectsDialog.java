/*
 * Builds the camera effects dialog for the active camera. Each control appears only if that
 * camera's stored support values allow it, and every stored value uses a key indexed by the camera
 * number. The flash and stabilization switches are kept in fields so CameraResetListener can
 * uncheck them.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Switch;

public class CameraEffectsDialog extends OptionsDialog {

	public static void resetCamera() {
		try {
			CameraParams.clearParams();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Stays null when the active camera lacks the feature.
	 */
	Switch stabilizationSwitch = null;
	Switch flashSwitch = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.initOptions(ServiceCommand.UPDATE_CAPTURE, CaptureSession.CAMERA_EFFECTS);
		
		int active = settings.getIntDefault(CameraPrefKey.CAMERA_ACTIVE_CAMERA, 0);
		
		// An empty support string, which is the default when none is stored, hides the control.
		if (settings.getStringForIndex(CameraPrefKey.CAMERA__SUPPORT_FLASH_MODES, active, "").length() > 0) {
			flashSwitch = addSwitch(ResourceIds.flash_mode, PrefStore.indexedKey(CameraPrefKey.CAMERA__FLASH_MODES, active));
		}
		if (settings.getStringForIndex(CameraPrefKey.CAMERA__SUPPORT_ZOOMS, active, "").length() > 0) {
			addChild(ZoomDialog.class, "DialogZoom", ResourceIds.zoom);
		}
		if (settings.getBooleanForIndex(CameraPrefKey.CAMERA__SUPPORT_STABILIZATION, active, false)) {
			stabilizationSwitch = addSwitch(ResourceIds.stabilization, PrefStore.indexedKey(CameraPrefKey.CAMERA__STABILIZATION, active));
		}
		// Each supported param index is passed to CameraMiscDialog as the "index" argument, which
		// that dialog uses to pick the same PARAM_KEYS and SUPPORT_KEYS entries.
		for (int i = 0; i < CameraParams.PARAM_KEYS.length; i++) {
			if (CameraParams.isParamSupported(CameraParams.SUPPORT_KEYS[i], active)) {
				Bundle extras = new Bundle();
				extras.putInt("index", i);
				addChild(CameraMiscDialog.class, "DialogCameraMisc", CameraParams.SUPPORTED_ENTRY_IDS[i], extras);
			}
		}
		// Integer.MIN_VALUE marks that no maximum exposure is stored, so the exposure child is
		// added only when one exists.
		if (settings.getIntForIndex(CameraPrefKey.CAMERA__SUPPORT_MAX_EXPOSURE, active, Integer.MIN_VALUE) != Integer.MIN_VALUE) {
			this.addChild(ExposureDialog.class, "DialogExposure", ResourceIds.exposure_compensation);
		}
		addButton(ResourceIds.reset, new CameraResetListener(this));
		return alertDialog;
	}
}

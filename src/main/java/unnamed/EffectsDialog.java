/*
 * Top-level effects menu. It opens child dialogs for the active camera, for video effects when the
 * capture method is 0, and for audio effects when audio is on and the support mask is set. Its
 * reset button restores the stored settings of all three groups in one step.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

public class EffectsDialog extends OptionsDialog {

	/**
	 * Without a parent the dialog stands alone, so it gets the session as its event handler and
	 * goes full screen; with a parent, neither is set.
	 */
	public static BaseDialog show(Activity activity, Logger session, BaseDialog parent) {
		EffectsDialog frag = new EffectsDialog();
		if (parent == null) {
			frag.setEventHandler(session);
			frag.makeFullScreen();
		}
		frag.attach(parent, "DialogEffects", ResourceIds.effects, activity);
		return frag;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		try {
			super.initOptions(ServiceCommand.UPDATE_CAPTURE, CaptureSession.EFFECTS);
			
			int nCamera = settings.getIntDefault(CameraPrefKey.CAMERA_ACTIVE_CAMERA, 0);
			// The child's label comes from the camera number, not from a fixed resource.
			this.addChild(CameraEffectsDialog.class, "DialogCameraEffects", ResolutionPickerDialog.cameraLabel(nCamera));
			
			// Video effects appear only when the capture method is 0. CaptureSettings.defaultCaptureMethod is
			// used when the setting is unset.
			if (settings.getIntDefault(VideoPref.VIDEO_CAPTURE_METHOD, CaptureSettings.defaultCaptureMethod) == 0) {
				this.addChild(VideoEffectsDialog.class, "DialogVideoEffects", ResourceIds.video_effects);
			}
			
			// audio
			if (settings.getBooleanDefault(AudioPref.AUDIO_ENABLED, true)) {
				// The audio child is offered only when the support mask is above 0.
				if (settings.getIntDefault(AudioPref.AUDIO_EFFECTS_SUPPORT, 0) > 0) {
					addChild(AudioEffectsDialog.class, "DialogAudioEffects", ResourceIds.audio_effects);
				}
			}

			addButton(ResourceIds.reset, new EffectsResetListener(this));
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}
}

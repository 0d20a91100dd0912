/*
 * Shows one numeric field whose hint names the active resolution and frame rate, filled with the
 * stored bitrate or left empty when that is 0. On dismiss the text is parsed and written back only
 * if it differs from the stored value; a write also logs START to the event handler.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.TextView;

/**
 * One number field: the video bitrate in kbit/s for the active resolution and frame rate, stored
 * in VIDEO_BITRATE. Empty or 0 leaves the bitrate to the encoder's calculation. Like the stamp
 * text, the value is saved on dismiss, and only a change sends START.
 */
public class VideoBitrateDialog extends OptionsDialog {

	private TextView bitrateInput;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.reset();
		try {
			int bitrate = settings.getIntDefault(VideoPref.VIDEO_BITRATE, 0);
			String hint = getResources().getString(ResourceIds.bitrate_for) + " "
					+ settings.getStringDefault(VideoPref.VIDEO_ACTIVE_RESOLUTION, CaptureSettings.defaultSize) + " "
					+ settings.getIntDefault(VideoPref.VIDEO_ACTIVE_FPS, 24) + " " + getResources().getString(ResourceIds.fps);
			// A stored 0 shows as an empty field, which reads back as 0 on dismiss, so leaving the
			// field untouched changes nothing.
			bitrateInput = addEditText(hint, bitrate > 0 ? "" + bitrate : "", getResources().getString(ResourceIds.kbit_s));
			bitrateInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}

	/**
	 * Text that is not a whole number is ignored and the stored value stays.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		try {
			String text = bitrateInput.getText().toString().trim();
			// Non-numeric text makes parseInt throw; the catch below logs it and skips the write.
			int bitrate = text.isEmpty() ? 0 : Integer.parseInt(text);
			// Comparing first means an unchanged value never sends START.
			if (bitrate != settings.getIntDefault(VideoPref.VIDEO_BITRATE, 0)) {
				settings.putInt(VideoPref.VIDEO_BITRATE, bitrate);
				shownDialog.getEventHandler().logObject(tag, ServiceCommand.START);
			}
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onDismiss", e);
		}
	}
}

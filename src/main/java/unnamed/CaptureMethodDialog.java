/*
 * Lets the user pick a capture method from VideoTools. onCreateDialog shows the labels and records
 * the stored method in selectedMethod. onDismiss applies selectedMethod if it differs from the
 * stored pref, switching capture and sending START.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

public class CaptureMethodDialog extends BaseDialog {
	/**
	 * This is the method that onDismiss compares with the stored pref; onCreateDialog sets it from
	 * the matching entry.
	 */
	int selectedMethod;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		createDialog(LayoutIds.dialog_options_list);
		try {
			ListView listView = contentView.findViewById(ViewIds.dialogOptionsListView);
			ArrayList<String> list = new ArrayList<>();
			// The stored method defaults to CaptureSettings.defaultCaptureMethod.
			int captureMethod = MainApp.getPrefs().getIntDefault(VideoPref.VIDEO_CAPTURE_METHOD, CaptureSettings.defaultCaptureMethod);
			int methodIndex = 0;
			// captureLabelIds and captureMethods are read with the same index, so label i names
			// method i, and captureMethods needs at least as many entries.
			for (int i = 0; i < VideoTools.captureLabelIds.length; i++) {
				list.add(getResources().getString(VideoTools.captureLabelIds[i]));
				// If the stored value matches no entry, methodIndex stays 0. The first method is
				// then checked and becomes selectedMethod, and onDismiss will store it.
				if(captureMethod == VideoTools.captureMethods[i]){
					methodIndex = i;
				}
			}
			selectedMethod = VideoTools.captureMethods[methodIndex];
			String[] itemHolders = list.toArray(new String[list.size()]);
			listView.setAdapter(new CaptureMethodAdapter(this, alertDialog.getContext(),  LayoutIds.dialog_options_list_choice, ViewIds.dialogOptionsItemRadio, itemHolders, methodIndex, listView));
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		try {
			int captureMethod = MainApp.getPrefs().getIntDefault(VideoPref.VIDEO_CAPTURE_METHOD, CaptureSettings.defaultCaptureMethod);
			// When the dismissed choice equals the stored method, nothing is stored and nothing is
			// restarted.
			if(captureMethod != selectedMethod){
				MainApp.getPrefs().putInt(VideoPref.VIDEO_CAPTURE_METHOD, selectedMethod);
				VideoTools.changeCapture(selectedMethod);

				shownDialog.getEventHandler().logObject(tag, ServiceCommand.START);
			}
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onDismiss", e);
		}
	}
}

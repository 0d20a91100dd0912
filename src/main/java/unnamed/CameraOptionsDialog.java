/*
 * Lists one label per camera, from ResolutionPickerDialog.cameraLabel, as radio rows. The checked
 * row is the stored active camera, which defaults to 0.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

public class CameraOptionsDialog extends BaseDialog {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		createDialog(LayoutIds.dialog_options_list);
		try {
			ListView listView = contentView.findViewById(ViewIds.dialogOptionsListView);

			ArrayList<String> list = new ArrayList<>();
			int numberOfCameras = MainApp.getPrefs().getInt(CameraPrefKey.CAMERA_NUMBER_OF_CAMERAS);
			
			// Row i is camera i, so CameraClickListener can store the tapped position directly.
			// Example: two cameras give rows cameraLabel(0) and cameraLabel(1), while a count of 0
			// leaves the list empty.
			for(int i = 0; i < numberOfCameras; i++){
				String cameraLabel = ResolutionPickerDialog.cameraLabel(i);
				list.add(cameraLabel);
			}
			
			int selected = MainApp.getPrefs().getIntDefault(CameraPrefKey.CAMERA_ACTIVE_CAMERA, 0);
			String[] itemHolders = list.toArray(new String[list.size()]);
			listView.setAdapter(new CameraOptionsAdapter(this, alertDialog.getContext(),  LayoutIds.dialog_options_list_choice, ViewIds.dialogOptionsItemRadio, itemHolders, selected, listView));
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}
}

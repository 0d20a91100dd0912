/*
 * Builds the main options list from fixed entries, optional advanced entries and extra entries
 * registered by other code, and hands clicks to OptionsItemClickListener together with the label
 * strings. enableAdvanced only has an effect if it is called before onCreateDialog runs.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class OptionsMenuDialog extends BaseDialog {

	/**
	 * The effects and active-camera entries are listed only if this is enabled before the dialog
	 * is created.
	 */
	private boolean advanced = false;
	/**
	 * Registered extras, or null; kept on the dialog after creation.
	 */
	ArrayList<Object[]> optionsList = null;

	public static OptionsMenuDialog show(Activity activity, Logger session) {
		OptionsMenuDialog frag = new OptionsMenuDialog();
		// The session logger becomes the event handler before attach, so it is already set when
		// the dialog is created.
		frag.setEventHandler(session);
		frag.attach(null, "DialogOptions", ResourceIds.options, activity);
		return frag;
	}
	
	public void enableAdvanced() {
		this.advanced = true;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.createDialog(LayoutIds.dialog_options_list);
		try {
			ArrayList<String> aList = new ArrayList<String>();
			
			// Labels are kept because the click listener matches rows by their text, not by
			// position.
			final String strVideo = getResources().getString(ResourceIds.video);
			aList.add(strVideo);
			
			final String strAudio = getResources().getString(ResourceIds.audio);
			aList.add(strAudio);
			
			final String strEffects = getResources().getString(ResourceIds.effects);
			if (this.advanced) {
				aList.add(strEffects);
			}
			
			final String strActiveCamera = getResources().getString(ResourceIds.active_camera);
			// Switching cameras is offered only with at least two cameras.
			if (this.advanced && MainApp.getPrefs().getInt(CameraPrefKey.CAMERA_NUMBER_OF_CAMERAS) >= 2) {
				aList.add(strActiveCamera);
			}

			// Extra entries registered under "OptionsUIList". Each item holds a string id at index
			// 0 and a class at index 1. They are listed before About.
			optionsList = (ArrayList<Object[]>)MainApp.getMiscObject("OptionsUIList");
			if (optionsList != null) {
				for (Object[] item : optionsList) {
					aList.add(getResources().getString((Integer)item[0]));
				}
			}
			
			final String strAbout = getResources().getString(ResourceIds.about);
			aList.add(strAbout);
			
			// Final order: video, audio, effects if enabled, camera if enabled, extras, about.
			String[] items = aList.toArray(new String[aList.size()]);
			ListView listView = contentView.findViewById(ViewIds.dialogOptionsListView);
			listView.setAdapter(new ArrayAdapter<String>(alertDialog.getContext(), LayoutIds.dialog_options_list_text, ViewIds.dialogOptionsItemTextView, items));
			listView.setOnItemClickListener(new OptionsItemClickListener(this, strVideo, strActiveCamera, strEffects, strAbout, strAudio));
		} catch (Exception e) {
			// On any failure the dialog is still returned, without the remaining setup.
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}
}

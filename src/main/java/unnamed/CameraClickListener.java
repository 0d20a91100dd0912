/*
 * Handles a tap on a camera radio button. The tapped row's position becomes the adapter's
 * currentSelection, a changed choice is stored, and the other visible radio buttons are unchecked
 * by hand.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

class CameraClickListener implements View.OnClickListener {
	final CameraOptionsAdapter adapter;

	CameraClickListener(CameraOptionsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		try {
            // The tag is the row position set in CameraOptionsAdapter.getView, and that position
            // equals the camera index.
            adapter.currentSelection = (Integer) v.getTag();

            int activeCamera  = MainApp.getPrefs().getIntDefault(CameraPrefKey.CAMERA_ACTIVE_CAMERA, 0);
            // Saves the camera and sends START only when the choice differs from the stored one.
            // Unlike the audio listeners, logObject is called without the trailing true.
            if(activeCamera != adapter.currentSelection){
                MainApp.getPrefs().putInt(CameraPrefKey.CAMERA_ACTIVE_CAMERA, adapter.currentSelection);

                adapter.dialog.shownDialog.getEventHandler().logObject(adapter.dialog.tag, ServiceCommand.START);
            }

            // Only rows on screen are children; rows scrolled off are rebuilt by getView from
            // currentSelection. Example: choosing row 1 leaves row 1 checked and unchecks row 0.
            for(int i = 0; i < adapter.listView.getChildCount(); i++){
                FrameLayout frameLayout = (FrameLayout) adapter.listView.getChildAt(i);
                if(frameLayout != null){
                    RadioButton button = (RadioButton) frameLayout.getChildAt(0);
                    if(adapter.currentSelection != (Integer) button.getTag()){
                        button.setChecked(false);
                    }
                }
            }
		} catch (Exception e) {
			ErrorLogger.logError(adapter.dialog.tag, "onClick", e);
		}
	}
}

/*
 * Radio list adapter for choosing a camera. Each row is a FrameLayout whose first child is a
 * RadioButton, and currentSelection, which CameraClickListener also writes, decides which button
 * is checked.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

class CameraOptionsAdapter extends ArrayAdapter<String> {
	final CameraOptionsDialog dialog;
	final int activeCamera;
	final ListView listView;
	int currentSelection;

	CameraOptionsAdapter(CameraOptionsDialog dialog, Context context, int resource, int textViewResourceId, String[] objects, int activeCamera, ListView listView) {
		super(context, resource, textViewResourceId, objects);
		// currentSelection starts at the stored camera and moves on each tap in
		// CameraClickListener.
		this.currentSelection = activeCamera;
		this.dialog = dialog;
		this.activeCamera = activeCamera;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view =  super.getView(position, convertView, parent);
		try {
			FrameLayout frameLayout = (FrameLayout) view;
			RadioButton button = (RadioButton) frameLayout.getChildAt(0);
			// The checked state is set on every bind because ArrayAdapter may hand back a recycled
			// row.
			button.setChecked(currentSelection == position);
			view.setTag(button);

			// CameraClickListener reads this position tag to learn which camera was tapped.
			button.setTag(position);
			button.setOnClickListener(new CameraClickListener(this));
		} catch (Exception e) {
			ErrorLogger.logError(dialog.tag, "getView", e);
		}
		return view;
	}
}

/*
 * Radio list adapter for capture methods. Row positions follow VideoTools.captureMethods, and
 * currentSelection, which starts at the stored method's index, picks the checked RadioButton on
 * each bind.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

class CaptureMethodAdapter extends ArrayAdapter<String> {
	final CaptureMethodDialog dialog;
	final int selectedPosition;
	final ListView listView;
	int currentSelection;
	
	CaptureMethodAdapter(CaptureMethodDialog dialog, Context context, int resource, int textViewResourceId, String[] objects, int selectedPosition, ListView listView) {
		super(context, resource, textViewResourceId, objects);
		this.currentSelection = selectedPosition;
		this.dialog = dialog;
		this.selectedPosition = selectedPosition;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view =  super.getView(position, convertView, parent);
		try {
			FrameLayout frameLayout = (FrameLayout) view;
			RadioButton button = (RadioButton) frameLayout.getChildAt(0);
			// The checked state is set on every bind since ArrayAdapter may pass a recycled row.
			button.setChecked(currentSelection == position);
			view.setTag(button);
			
			// The position is kept on the button and the button on the row, and each bind attaches
			// a new SelectionClickListener bound to this adapter.
			button.setTag(position);
			button.setOnClickListener(new SelectionClickListener(this));
		} catch (Exception e) {
			ErrorLogger.logError(dialog.tag, "getView", e);
		}
		return view;
	}
}

/*
 * Radio list adapter for sampling rates. SamplingRateDialog passes the same array as items and
 * rates, so rates[position] is the text on that row. currentSelection, which
 * SamplingRateClickListener also writes, marks the checked row.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

class SamplingRateAdapter extends ArrayAdapter<String> {
	final SamplingRateDialog dialog;
	final int selectedPosition;
	final String[] rates;
	final ListView listView;
	int currentSelection;
	
	SamplingRateAdapter(SamplingRateDialog dialog, Context context, int resource, int textViewResourceId, String[] objects, int selectedPosition, String[] rates, ListView listView) {
		super(context, resource, textViewResourceId, objects);
		this.currentSelection = selectedPosition;
		this.dialog = dialog;
		this.selectedPosition = selectedPosition;
		this.rates = rates;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View view =  super.getView(position, convertView, parent);
		try {
			FrameLayout frameLayout = (FrameLayout) view;
			RadioButton button = (RadioButton) frameLayout.getChildAt(0);
			// The checked state is set on each bind because ArrayAdapter may reuse a row that was
			// checked earlier.
			button.setChecked(currentSelection == position);
			view.setTag(button);
			
			// SamplingRateClickListener reads this position tag to index rates.
			button.setTag(position);
			button.setOnClickListener(new SamplingRateClickListener(this));
		} catch (Exception e) {
			ErrorLogger.logError(dialog.tag, "getView", e);
		}
		return view;
	}
}

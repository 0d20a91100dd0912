/*
 * Supplies the three quality rows of the quality picker. The radio button whose position equals
 * checkedPos is checked, and each button is tagged with its position for QualityItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

class QualityAdapter extends ArrayAdapter<String> {
final int selectedIndex;
final QualityPickerDialog dialog;
final ListView listView;
int checkedPos;
QualityAdapter(
QualityPickerDialog dialog,
Context context,
int rowLayoutId,
int viewId,
String[] items,
int selectedIndex,
ListView listView) {
super(context, rowLayoutId, viewId, items);
this.dialog=dialog;
this.selectedIndex=selectedIndex;
this.listView=listView;
// The stored quality value is used directly as the starting row, so 0, 1 and 2 map to low, medium
// and high.
this.checkedPos=this.selectedIndex;
}
@Override
public View getView(int position, View convertView, ViewGroup parent) {
View row=super.getView(position, convertView, parent);
try {
FrameLayout layout=(FrameLayout)row;
RadioButton button=(RadioButton)layout.getChildAt(0);
button.setChecked(this.checkedPos==position);
row.setTag(button);
button.setTag(position);
button.setOnClickListener(new QualityItemClickListener(this));
} catch (Exception e_) {
ErrorLogger.logError(this.dialog.tag, "getView", e_);
}
return row;
}
}

/*
 * Supplies the rows of the frame-rate picker. A row's radio button is checked only when its
 * position equals checkedPos, and each button is tagged with its position for
 * FpsItemClickListener, which updates checkedPos on a tap.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

class FpsAdapter extends ArrayAdapter<String> {
final int selectedIndex;
final FpsPickerDialog dialog;
/**
 * FpsPickerDialog passes the same array here as items, so values[position] is exactly the text
 * shown on that row.
 */
final String [] values;
final ListView listView;
int checkedPos;
FpsAdapter(
FpsPickerDialog dialog,
Context context,
int rowLayoutId,
int viewId,
String[] items,
int selectedIndex,
String[] values,
ListView listView) {
super(context, rowLayoutId, viewId, items);
this.dialog=dialog;
this.selectedIndex=selectedIndex;
this.values=values;
this.listView=listView;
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
button.setOnClickListener(new FpsItemClickListener(this));
} catch (Exception e_) {
ErrorLogger.logError(this.dialog.tag, "getView", e_);
}
return row;
}
}

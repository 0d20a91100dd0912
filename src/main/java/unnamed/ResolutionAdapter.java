package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;

/**
 * Single-choice adapter. A radio button's tag is its position. rows is read by position only when
 * fixedResolutions is null, and only then do list positions match rows indices.
 */
class ResolutionAdapter extends ArrayAdapter<String> {
final int selectedIndex;
final ResolutionPickerDialog dialog;
final String [] values;
final ArrayList rows;
final ListView listView;
int checkedPos;
ResolutionAdapter(
ResolutionPickerDialog dialog,
Context context,
int rowLayoutId,
int viewId,
String[] items,
int selectedIndex,
String[] values,
ArrayList<String[]> rows,
ListView listView) {
super(context, rowLayoutId, viewId, items);
this.dialog=dialog;
this.selectedIndex=selectedIndex;
this.values=values;
this.rows=rows;
this.listView=listView;
this.checkedPos=this.selectedIndex;
}
@Override
public View getView(int position, View convertView, ViewGroup parent) {
View row=super.getView(position, convertView, parent);
try {
FrameLayout layout=(FrameLayout)row;
RadioButton button=(RadioButton)layout.getChildAt(0);
// The checked state is rebuilt from checkedPos on each bind, since convertView may have shown
// another position.
button.setChecked(this.checkedPos==position);
row.setTag(button);
button.setTag(position);
button.setOnClickListener(new ResolutionItemClickListener(this));
} catch (Exception e_) {
ErrorLogger.logError(this.dialog.tag, "getView", e_);
}
return row;
}
}

/*
 * Supplies the rows of the encoder picker list and keeps their radio buttons in step with
 * checkedPos. checkedPos starts at the dialog's initial position, and EncoderItemClickListener
 * changes it. Each button is tagged with its row position so the listener can tell which row was
 * tapped.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

class EncoderAdapter extends ArrayAdapter<String> {
final int selectedIndex;
final EncoderPickerDialog dialog;
final EncoderList encoders;
final ListView listView;
int checkedPos;
EncoderAdapter(
EncoderPickerDialog dialog,
Context context,
int rowLayoutId,
int viewId,
String[] items,
int selectedIndex,
EncoderList encoders,
ListView listView) {
super(context, rowLayoutId, viewId, items);
this.dialog=dialog;
this.selectedIndex=selectedIndex;
this.encoders=encoders;
this.listView=listView;
this.checkedPos=this.selectedIndex;
}
@Override
public View getView(int position, View convertView, ViewGroup parent) {
View row=super.getView(position, convertView, parent);
try {
FrameLayout layout=(FrameLayout)row;
RadioButton button=(RadioButton)layout.getChildAt(0);
// Recycled row views are re-checked from checkedPos on every bind, so a row scrolled back into
// view shows the current choice rather than a stale one.
button.setChecked(this.checkedPos==position);
row.setTag(button);
button.setTag(position);
button.setOnClickListener(new EncoderItemClickListener(this));
} catch (Exception e_) {
ErrorLogger.logError(this.dialog.tag, "getView", e_);
}
return row;
}
}

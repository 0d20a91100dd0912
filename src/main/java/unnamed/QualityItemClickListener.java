/*
 * Handles a tap on a quality row. The row position itself becomes the stored quality, a START
 * event is sent, and the other visible radio buttons are unchecked.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

class QualityItemClickListener implements View.OnClickListener {
final QualityAdapter adapter;
QualityItemClickListener(QualityAdapter adapter) {
this.adapter=adapter;
}
public void onClick(View v) {
try {
this.adapter.checkedPos=(Integer)v.getTag();
// No comparison with the previous value is made, so tapping the current row saves again and still
// sends START.
MainApp.getPrefs().putInt(VideoPref.VIDEO_QUALITY, this.adapter.checkedPos);
this.adapter.dialog.shownDialog.getEventHandler().logObject(this.adapter.dialog.tag, ServiceCommand.START);
//checking all the radio
for (int i=0; i<this.adapter.listView.getChildCount(); i++) {
FrameLayout vi=(FrameLayout)this.adapter.listView.getChildAt(i);
if (vi!=null) {
RadioButton selectionButton=(RadioButton)vi.getChildAt(0);
if (this.adapter.checkedPos!=((Integer)selectionButton.getTag()).intValue()) {
selectionButton.setChecked(false);
}
}
}
}
catch (Exception e_) {
ErrorLogger.logError(this.adapter.dialog.tag, "onClick", e_);
}
return;
}
}

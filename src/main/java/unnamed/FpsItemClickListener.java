/*
 * Handles a tap on a frame-rate row. It records the position, saves the row's number as the active
 * rate if it differs, sends a START event, and unchecks the other visible rows.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

class FpsItemClickListener implements View.OnClickListener {
final FpsAdapter adapter;
FpsItemClickListener(FpsAdapter adapter) {
this.adapter=adapter;
}
public void onClick(View v) {
try {
this.adapter.checkedPos=(Integer)v.getTag();
int activeFps= MainApp.getPrefs().getInt(VideoPref.VIDEO_ACTIVE_FPS);
String newFps=this.adapter.values[this.adapter.checkedPos];
// Compared as text: with an active rate of 30, a tap on the row "30" equals "" + 30 and nothing is
// saved.
if (!newFps.equals(""+activeFps)) {
// Rows are built from int values, so parseInt gets back the same number that was shown.
MainApp.getPrefs().putInt(VideoPref.VIDEO_ACTIVE_FPS, Integer.parseInt(newFps));
this.adapter.dialog.shownDialog.getEventHandler().logObject(this.adapter.dialog.tag, ServiceCommand.START);
}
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

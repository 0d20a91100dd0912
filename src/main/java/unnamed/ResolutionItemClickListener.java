/*
 * Handles a tap on a resolution row. It reads the chosen size either from the displayed values,
 * when a fixed list is in use, or from column 1 of the area-sorted rows. It saves the size and
 * sends START only when it differs from the active one, then unchecks the other visible rows.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

class ResolutionItemClickListener implements View.OnClickListener {
final ResolutionAdapter adapter;
ResolutionItemClickListener(ResolutionAdapter adapter) {
this.adapter=adapter;
}
public void onClick(View v) {
try {
String newResolution=null;
this.adapter.checkedPos=(Integer)v.getTag();
// With a fixed list the displayed value is the bare size string, so it can be saved as is.
if (this.adapter.dialog.fixedResolutions!=null) {
newResolution=this.adapter.values[this.adapter.checkedPos];
if (MainApp.getPrefs().getStringDefault(VideoPref.VIDEO_ACTIVE_RESOLUTION, CaptureSettings.defaultSize).equals(newResolution)) {
newResolution=null;
}
}
else {
// Without a fixed list the displayed text also carries a ratio such as "(4:3)", so the bare size
// comes from column 1 of the row at the same position.
newResolution=((String[])(this.adapter.rows.get(this.adapter.checkedPos)))[1];
if (MainApp.getPrefs().getStringDefault(VideoPref.VIDEO_ACTIVE_RESOLUTION, "640x480").equals(newResolution)) {
newResolution=null;
}
}
// null here means the tapped size equals the stored one, so nothing is saved or sent.
if (newResolution!=null) {
MainApp.getPrefs().putString(VideoPref.VIDEO_ACTIVE_RESOLUTION, newResolution);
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

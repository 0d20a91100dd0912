/*
 * Handles a tap on an encoder row. It records the tapped position on the adapter, stores and
 * applies the new encoder name when it differs from the active one, then clears the radio buttons
 * of the other visible rows.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

class EncoderItemClickListener implements View.OnClickListener {
final EncoderAdapter adapter;
EncoderItemClickListener(EncoderAdapter adapter) {
this.adapter=adapter;
}
public void onClick(View v) {
try {
this.adapter.checkedPos=(Integer)v.getTag();
String newEncoder=this.adapter.encoders.getName(this.adapter.checkedPos);
// A tap on the encoder that is already active changes no preference, switches no encoder and sends
// no START event.
if ((newEncoder!=null)&&(!MainApp.getPrefs().getString(VideoPref.VIDEO_ACTIVE_ENCODER_NAME).equals(newEncoder))) {
MainApp.getPrefs().putString(VideoPref.VIDEO_ACTIVE_ENCODER_NAME, newEncoder);
VideoTools.changeEncoder(newEncoder);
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

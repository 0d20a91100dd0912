/*
 * Handles a tap on a capture-method row. It records the position on CaptureMethodAdapter, sets the
 * dialog's selectedMethod from VideoTools.captureMethods at that index, and unchecks the other
 * visible rows. It saves no preference and sends no event.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

class SelectionClickListener implements View.OnClickListener {
final CaptureMethodAdapter adapter;
SelectionClickListener(CaptureMethodAdapter adapter) {
this.adapter=adapter;
}
public void onClick(View v) {
try {
this.adapter.currentSelection=(Integer)v.getTag();
// The list position indexes captureMethods directly, so row order must match that array.
this.adapter.dialog.selectedMethod= VideoTools.captureMethods[this.adapter.currentSelection];
//checking all the radio
for (int i=0; i<this.adapter.listView.getChildCount(); i++) {
FrameLayout vi=(FrameLayout)this.adapter.listView.getChildAt(i);
if (vi!=null) {
RadioButton selectionButton=(RadioButton)vi.getChildAt(0);
if (this.adapter.currentSelection!=((Integer)selectionButton.getTag()).intValue()) {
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

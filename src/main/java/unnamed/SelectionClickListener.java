package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

class SelectionClickListener implements View.OnClickListener {
final CaptureMethodAdapter state;
SelectionClickListener(CaptureMethodAdapter i) {
this.state=i;
}
public void onClick(View v) {
try {
// The tag is read as the row position and indexes VideoTools.captureMethods, so a tag outside that
// array is caught and logged.
this.state.currentSelection=(Integer)v.getTag();
this.state.dialog.selectedMethod= VideoTools.captureMethods[this.state.currentSelection];
//checking all the radio
for (int i=0; i<this.state.listView.getChildCount(); i++) {
FrameLayout vi=(FrameLayout)this.state.listView.getChildAt(i);
if (vi!=null) {
RadioButton selectionButton=(RadioButton)vi.getChildAt(0);
// Only attached rows are visited. The clicked button keeps its checked state because its tag
// equals the new selection.
if (this.state.currentSelection!=((Integer)selectionButton.getTag()).intValue()) {
selectionButton.setChecked(false);
}
}
}
}
catch (Exception e_) {
ErrorLogger.logError(this.state.dialog.tag, "onClick", e_);
}
return;
}
}

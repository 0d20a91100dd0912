/*
 * Builds a scrollable options dialog with a text field for the stamp, prefilled from VIDEO_STAMP,
 * then a divider, then a switch for VIDEO_TIME_STAMP. A switch change is saved at once by
 * TimeStampCheckListener, while the text is saved only when the dialog is dismissed, and only if
 * it changed; each save sends a START event.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public class StampOptionsDialog extends BaseDialog {

 private EditText stampInput;
 @Override
 public Dialog onCreateDialog(Bundle savedInstanceState) {
  createDialog(LayoutIds.dialog_options_scroll);
  try {
   LinearLayout layout = this.contentView.findViewById(ViewIds.dialogOptionsLinearLayout);
   // The rows are inflated with a null parent and then added to the layout.
   View editView = this.getActivity().getLayoutInflater().inflate(LayoutIds.dialog_options_list_edit, null);
   ((TextView)editView.findViewById(ViewIds.dialogOptionsItemEditText)).setText(getResources().getString(ResourceIds.signature));
   this.stampInput = editView.findViewById(ViewIds.dialogOptionsItemEditEdit);
   this.stampInput.setText(MainApp.getPrefs().getString(VideoPref.VIDEO_STAMP));
   layout.addView(editView);
   layout.addView(this.getActivity().getLayoutInflater().inflate(LayoutIds.dialog_options_divider, null));
   View switchView = this.getActivity().getLayoutInflater().inflate(LayoutIds.dialog_options_list_switch, null);
   Switch sw = switchView.findViewById(ViewIds.dialogOptionsItemSwitch);
   sw.setText(getResources().getString(ResourceIds.time_stamp));
   // The switch state is set before the listener is attached, so showing the stored value does not
   // save it again or send START.
   sw.setChecked(MainApp.getPrefs().getBoolean(VideoPref.VIDEO_TIME_STAMP));
   sw.setOnCheckedChangeListener(new TimeStampCheckListener(this));
   layout.addView(switchView);
  }
  catch (Exception e_) {
   ErrorLogger.logError(this.tag, "onCreateDialog", e_);
  }
  return this.alertDialog;
 }
 @Override
 public void onDismiss(DialogInterface dialog){
  // The base dismissal runs first, and the stamp is compared and saved after it.
  super.onDismiss(dialog);
  try {
   // If onCreateDialog failed before stampInput was assigned, this line throws, and the exception
   // is only logged.
   if (!this.stampInput.getText().toString().equals(MainApp.getPrefs().getString(VideoPref.VIDEO_STAMP))) {
    MainApp.getPrefs().putString(VideoPref.VIDEO_STAMP, this.stampInput.getText().toString());
    this.shownDialog.getEventHandler().logObject(this.tag, ServiceCommand.START);
   }
  }
  catch(Exception e_){
   ErrorLogger.logError(this.tag, "onDismiss", e_);
  }
 }

}

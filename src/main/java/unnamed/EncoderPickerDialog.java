/*
 * Builds the encoder picker by loading the encoder list, locating the active encoder name from
 * preferences, and passing the names, that position and the list to EncoderAdapter. Any failure
 * while building the list is only logged, and alertDialog is returned regardless.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

public class EncoderPickerDialog extends BaseDialog {
public Dialog onCreateDialog(Bundle savedInstanceState) {
createDialog(LayoutIds.dialog_options_list);
try {
ListView listView=contentView.findViewById(ViewIds.dialogOptionsListView);
EncoderList availableEncoders=new EncoderList().load();
String activeEncoder= MainApp.getPrefs().getString(VideoPref.VIDEO_ACTIVE_ENCODER_NAME);
int initSelection=availableEncoders.indexOf(activeEncoder);
String [] values=availableEncoders.getNames();
EncoderAdapter adapter=new EncoderAdapter(
this,
this.alertDialog.getContext(),
LayoutIds.dialog_options_list_choice,
ViewIds.dialogOptionsItemRadio,
values,
initSelection,
availableEncoders,
listView);
listView.setAdapter(adapter);
}
catch (Exception e_) {
ErrorLogger.logError(this.tag, "onCreateDialog", e_);
}
return this.alertDialog;}
}

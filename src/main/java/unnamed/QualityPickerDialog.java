/*
 * Builds the quality picker from three fixed labels in the order low, medium and high, and starts
 * on the stored quality. That order is what ties a row's position to the saved number.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

public class QualityPickerDialog extends BaseDialog {
public Dialog onCreateDialog(Bundle savedInstanceState) {
createDialog(LayoutIds.dialog_options_list);
try {
ListView listView=contentView.findViewById(ViewIds.dialogOptionsListView);
// An unset preference counts as 1, so the medium row starts checked.
int activeQuality= MainApp.getPrefs().getIntDefault(VideoPref.VIDEO_QUALITY, 1);
ArrayList<String> rows=new ArrayList<String>();
rows.add(getResources().getString(ResourceIds.low));
rows.add(getResources().getString(ResourceIds.medium));
rows.add(getResources().getString(ResourceIds.hi));
String [] values=rows.toArray(new String[rows.size()]);
QualityAdapter adapter=new QualityAdapter(
this,
this.alertDialog.getContext(),
LayoutIds.dialog_options_list_choice,
ViewIds.dialogOptionsItemRadio,
values,
activeQuality,
listView);
listView.setAdapter(adapter);
}
catch (Exception e_) {
ErrorLogger.logError(this.tag, "onCreateDialog", e_);
}
return this.alertDialog;}
}

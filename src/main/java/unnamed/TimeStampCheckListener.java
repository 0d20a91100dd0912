/*
 * Saves the time-stamp switch to VIDEO_TIME_STAMP on every toggle and sends a START event through
 * the owning dialog; any exception is swallowed without logging.
 */
package unnamed;

import android.widget.CompoundButton;

class TimeStampCheckListener implements CompoundButton.OnCheckedChangeListener {
 final StampOptionsDialog dialog;
 TimeStampCheckListener(StampOptionsDialog dialog) {
  this.dialog = dialog;
 }
 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
  try {
   MainApp.getPrefs().putBoolean(VideoPref.VIDEO_TIME_STAMP, isChecked);
   this.dialog.shownDialog.getEventHandler().logObject(this.dialog.tag, ServiceCommand.START);
  }
  catch (Exception e){
   //drop
  }
 }
}

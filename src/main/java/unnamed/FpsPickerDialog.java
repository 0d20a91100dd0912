/*
 * Builds the frame-rate picker from the supported ranges stored for every camera. It takes the
 * lowest minimum and the highest maximum across all ranges, keeps the standard
 * CaptureSettings.frameRates entries up to that maximum, and may add the extremes at either end.
 * It then marks the active rate.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

public class FpsPickerDialog extends BaseDialog {
public Dialog onCreateDialog(Bundle savedInstanceState) {
createDialog(LayoutIds.dialog_options_list);
try {
ListView listView=contentView.findViewById(ViewIds.dialogOptionsListView);
// These start as sentinels. With no cameras or no parseable range, neither extreme row is added
// and no frameRates entry passes the maximum test, so the list is empty.
int minFps = Integer.MAX_VALUE;
int maxFps = Integer.MIN_VALUE;
int numCameras= MainApp.getPrefs().getInt(CameraPrefKey.CAMERA_NUMBER_OF_CAMERAS);
int i;
int j;
int[] fps;
String items_fps;
String[] items_fps_array;
if (numCameras>0) {
for (i = 0; i < numCameras; i++) {
items_fps = MainApp.getPrefs().getIndexedString(CameraPrefKey.CAMERA__SUPPORT_FPS, i);
if (items_fps != null) {
items_fps_array = items_fps.split(",");
for (String item : items_fps_array) {
fps = CameraTools.parseFps(item);
if (fps != null) {
// fps[0] is used as a range's lower bound and fps[1] as its upper bound.
if (minFps > fps[0]) {
minFps = fps[0];
}
if (maxFps < fps[1]) {
maxFps = fps[1];
}
}
}
}
}
}
ArrayList<String> rows=new ArrayList<String>();
// Example: if frameRates were 15,24,30 and the cameras spanned 10 to 60, the rows would be
// 10,15,24,30,60.
if (minFps<CaptureSettings.frameRates[0]) {
rows.add("" + minFps);
}
for (int _fps: CaptureSettings.frameRates) {
if (_fps<=maxFps) {
rows.add(""+_fps);
}
}
if (maxFps>CaptureSettings.frameRates[CaptureSettings.frameRates.length-1]) {
rows.add(""+maxFps);
}
// An unset preference counts as 24. The loop below keeps the last matching row, and if no row
// matches, initSelection stays -1 and no button starts checked.
int activeFps= MainApp.getPrefs().getIntDefault(VideoPref.VIDEO_ACTIVE_FPS, 24);
int initSelection=-1;
for (j=0; j<rows.size(); j++) {
if (rows.get(j).equals(""+activeFps)) {
initSelection=j;
}
}
String [] values=rows.toArray(new String[rows.size()]);
FpsAdapter adapter=new FpsAdapter(
this,
this.alertDialog.getContext(),
LayoutIds.dialog_options_list_choice,
ViewIds.dialogOptionsItemRadio,
values,
initSelection,
values,
listView);
listView.setAdapter(adapter);
}
catch (Exception e_) {
ErrorLogger.logError(this.tag, "onCreateDialog", e_);
}
return this.alertDialog;}
}

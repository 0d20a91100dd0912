/*
 * Builds the resolution picker. It merges every camera's supported sizes into one list with no
 * repeated pixel areas, sorted by area, and labels each size with its reduced aspect ratio. A
 * fixed list from CaptureSettings or from the aspect-ratio preference replaces the displayed rows,
 * cut at the first size that exceeds the largest camera size. ResolutionItemClickListener reads
 * fixedResolutions to know which source the positions refer to.
 */
package unnamed;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

public class ResolutionPickerDialog extends BaseDialog {
/**
 * Non-null once onCreateDialog has chosen a fixed list of comma-separated sizes; the click
 * listener relies on it.
 */
String fixedResolutions=null;
/**
 * Euclid's algorithm: gcd(1920,1080) goes through (1080,840), (840,240) and (240,120) to (120,0),
 * giving 120.
 */
private static int gcd(int p, int q) {
if (q == 0) {
return p;
}
else {
return gcd(q, p % q);
}
}
/**
 * Maps the stored facing of a camera to a back or front label. Any other facing gets the generic
 * label plus " N" and the camera index.
 */
public static String cameraLabel(int cameraIndex) throws Exception {
String camera="";
switch (MainApp.getPrefs().getIndexedInt(CameraPrefKey.CAMERA__FACING, cameraIndex)){
case Camera.CameraInfo.CAMERA_FACING_BACK:{camera= MainApp.getInstance().getResources().getString(ResourceIds.back_camera);break;}
case Camera.CameraInfo.CAMERA_FACING_FRONT:{camera= MainApp.getInstance().getResources().getString(ResourceIds.front_camera);break;}
default:{camera= MainApp.getInstance().getResources().getString(ResourceIds.camera) + " N"+cameraIndex;}
}
return camera;
}
/**
 * Swaps the sides so the larger comes first, so 480x640 and 640x480 both give (4:3): gcd is 160,
 * and 640/160=4, 480/160=3.
 */
private String reduceRatio(int _w, int _h) {
String result="";
int temp=0;
int gCD=0;
try {
if (_w==_h) {
result= "(1:1)";
} else {
if (_w<_h) {
temp=_w;
_w=_h;
_h=temp;
}
//reduce the ratio
gCD=gcd(_w, _h);
result= "("+(_w/gCD)+":"+(_h/gCD)+")";
}
}
catch (Exception e_) {
ErrorLogger.logError(this.tag, "reduceRatio", e_);
}
return result;
}
public Dialog onCreateDialog(Bundle savedInstanceState) {
createDialog(LayoutIds.dialog_options_list);
try {
ListView listView=this.contentView.findViewById(ViewIds.dialogOptionsListView);
String [] cameraResolutions;
int i;
int k;
int numCameras= MainApp.getPrefs().getInt(CameraPrefKey.CAMERA_NUMBER_OF_CAMERAS);
String activeResolution= MainApp.getPrefs().getStringDefault(VideoPref.VIDEO_ACTIVE_RESOLUTION, "640x480");
ArrayList<String[]> rows=new ArrayList<String[]>();
String[] items;
String item;
if (numCameras>0) {
for (i = 0; i < numCameras; i++) {
// A camera with no stored list is treated as supporting 640x480.
cameraResolutions = MainApp.getPrefs().getStringForIndex(CameraPrefKey.CAMERA__SUPPORT_RESOLUTIONS, i, "640x480").split(",");
for (String resolution : cameraResolutions) {
int[] sizes = CameraTools.parseResolution(resolution);
if (sizes != null) {
// The pixel area, e.g. 640x480 gives 307200. Rows stay sorted by ascending area.
int area = sizes[0] * sizes[1];
int pos = 0;
// pos ends at the first row whose area is not smaller, or at the end of the list.
while (pos < rows.size()) {
if (area > Integer.parseInt(rows.get(pos)[0])) {
pos++;
} else {
break;
}
}
// A new area gets a row holding area, size and ratio, followed by one cell per camera. Only the
// current camera's cell is set to "", and the cells of other cameras stay null.
if ((pos == rows.size()) || (area != Integer.parseInt(rows.get(pos)[0])))
{
String[] row=new String[3+numCameras];
row[0]=""+area;
row[1]=resolution ;
row[2]= reduceRatio(sizes[0],sizes[1]);
row[3+i]="";
rows.add(pos, row);
}
else {
// A size whose area is already listed, from any camera, only sets this camera's mark. The first
// size string seen for that area is kept.
if (area==Integer.parseInt(rows.get(pos)[0])) {
rows.get(pos)[3+i]="";
}
}
}
}
}
}
int initSelection=-1;
items = null;
// An empty list (App sets "") is no fixed list: the camera's own sizes are offered.
fixedResolutions="".equals(CaptureSettings.fixedResolutions)?null:CaptureSettings.fixedResolutions;
if (fixedResolutions==null) {
// A positive ratio id selects row ratioId-1 of resolutionTable, whose column 2 holds that ratio's
// size list; 0 leaves the camera's own sizes in use.
int ratioId =MainApp.getPrefs().getIntDefault(VideoPref.VIDEO_ASPECT_RATIO,0);
if (ratioId>0) {
fixedResolutions=CaptureSettings.resolutionTable[ratioId-1][2];
}
}
if (fixedResolutions!=null) {
String[] tmpResolutions=fixedResolutions.split(",");
if (rows.size()>0) {
String defSize = MainApp.getPrefs().getStringDefault(VideoPref.VIDEO_ACTIVE_RESOLUTION, CaptureSettings.defaultSize);
// The last row has the largest area, and its width and height set the cut-off. Example: largest
// 1920x1080 with a fixed list "640x480,1280x720,3840x2160" keeps the first two.
int[] maxSizes = CameraTools.parseResolution(rows.get(rows.size() - 1)[1]);
initSelection = -1;
for (i = 0; i < tmpResolutions.length; i++) {
int[] sizes = CameraTools.parseResolution(tmpResolutions[i]);
// The loop stops at the first size that is too big, so later smaller entries are dropped too, and
// i ends as the count of sizes kept.
if ((sizes[0] > maxSizes[0]) || (sizes[1] > maxSizes[1])) {
break;
} else {
// A match uses the CaptureSettings.defaultSize fallback, not "640x480", and a later match
// overrides an earlier one.
if (defSize.equals(tmpResolutions[i])) {
initSelection = i;
}
}
}
// If no camera size was parsed, this block is skipped and items stays null.
items = new String[i];
for (k = 0; k < i; k++) {
items[k] = tmpResolutions[k];
}
}
}
else {
items=new String[rows.size()];
initSelection=-1;
for (i=0; i<rows.size(); i++) {
item=rows.get(i)[1];
if (item.equals(activeResolution)) {
initSelection=i;
}
// The displayed label is the size followed by its ratio, such as "640x480 (4:3)".
items[i]=rows.get(i)[1]+" "+rows.get(i)[2];
}
}
String [] values=items;
ResolutionAdapter adapter=new ResolutionAdapter(
this,
this.alertDialog.getContext(),
LayoutIds.dialog_options_list_choice,
ViewIds.dialogOptionsItemRadio,
values,
initSelection,
values,
rows,
listView);
listView.setAdapter(adapter);
}
catch (Exception e_) {
ErrorLogger.logError(this.tag, "onCreateDialog", e_);
}
return this.alertDialog;}
}

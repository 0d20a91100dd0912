package unnamed;

import android.app.Dialog;
import android.os.Bundle;

public class ZoomDialog extends OptionsDialog {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.reset();
				
		int active = settings.getIntDefault(CameraPrefKey.CAMERA_ACTIVE_CAMERA, 0);
		
		final int[] zooms;
		// Comma-separated integers, summed as a running total with the first reset to 0:
		// "100,10,20" gives 0, 10, 30. With none stored, the one step is 0.
		String[] strZooms = settings.getStringForIndex(CameraPrefKey.CAMERA__SUPPORT_ZOOMS, active, "0").split(","); 
		zooms = new int[strZooms.length];
		int zoom = 0;
		int index = 0;
		for (String z : strZooms) {
			zoom += Integer.parseInt(z);
			if (index == 0) {
				zoom = 0;
			}
			zooms[index++] = zoom;
		}
		// The bar always spans 0 to 100. The formatter maps it onto the steps.
		addSeekBar(-1, PrefStore.indexedKey(CameraPrefKey.CAMERA__ZOOM, active), new ZoomLabelFormatter(this, zooms), 0, 100);
		
		return alertDialog;
	}
}

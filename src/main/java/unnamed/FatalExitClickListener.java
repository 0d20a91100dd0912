/*
 * Exit button of FatalDialog: finishes the dialog's activity, then ends the whole process with
 * System.exit(0).
 */
package unnamed;

import android.content.DialogInterface;

class FatalExitClickListener implements
		DialogInterface.OnClickListener {

	final FatalDialog dialog;

	FatalExitClickListener(FatalDialog fatalDialog) {
		dialog = fatalDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int position) {
		this.dialog.activity.finish();
		System.exit(0);
	}
}

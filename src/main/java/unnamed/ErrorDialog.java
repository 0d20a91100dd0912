/*
 * Root error dialog that shows the formatted error text, a send-errors button, and try-again and
 * change-options buttons. showError formats the arguments and attaches the dialog with no parent.
 * Touching outside does not close it, and releasing the back key finishes the activity and exits
 * the process. When auto retry is on, a timer ticks every second from creation until the dialog is
 * dismissed.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;

public class ErrorDialog extends BaseDialog implements DialogInterface.OnKeyListener {

    String errorText;
    Button positiveButton = null;
    private Timer refreshTimer;
    long startTime;

    public static void showError(Activity activity, Logger eventHandler,
            Object... args) {
        ErrorDialog dlg = new ErrorDialog();
        dlg.setErrorMessage(args);
        dlg.setEventHandler(eventHandler);
        dlg.attach(null, "ErrorDlg", ResourceIds.error, activity);
    }

    public void setErrorMessage(Object[] args) {
        errorText = DeveloperMessage.formatErrorObjects(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // createDialog builds a first alertDialog; the positive and negative buttons set below
        // replace close and back, and the builder is built again.
        createDialog(LayoutIds.dialog_error);
        TextView error = contentView.findViewById(ViewIds.
                errorTextView);
        error.setText(errorText);

        AnalyticsReporter.sendEvent(AppEvent.ERROR_DLG, errorText);

        Button sendErrors = contentView.findViewById(ViewIds.
                errorSendErrors);

        sendErrors.setOnClickListener(new SendErrorsClickListener(ErrorDialog.
                this));

        builder.setPositiveButton(ResourceIds.try_again, new TryAgainClickListener(ErrorDialog.
                this));
        builder.setNegativeButton(ResourceIds.change_options, new ChangeOptionsClickListener(ErrorDialog.
                this));
        this.alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(this);
        alertDialog.setOnShowListener(new ErrorShowListener(ErrorDialog.
                this));

        // The first tick runs at once on the timer thread, and later ticks follow every 1000 ms.
        if (CaptureSettings.autoRetry) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new ElapsedTimerTask(ErrorDialog.
                    this), 0, 1000);

            startTime = System.currentTimeMillis();
        }

        return alertDialog;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the ticks; otherwise the timer thread keeps posting to a dismissed dialog.
        if (refreshTimer != null)
            refreshTimer.cancel();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Acts only when the key is released, so one press does not trigger twice; returning true
        // consumes every key event, including back presses that would cancel the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_DOWN) {
            activity.finish();
            System.exit(0);
        }

        return true;
    }
}

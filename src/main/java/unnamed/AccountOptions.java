/*
 * Builds an options dialog listing the device accounts of AuthManager.ACCOUNT_TYPE as a radio
 * group bound to YT_ACCOUNT_EMAIL. onCreateDialog records the stored email before the dialog
 * shows. onDismiss compares that email with the stored value afterwards and calls
 * AuthManager.signOut when they differ.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vellevia.ytcamera.R;

import java.util.LinkedList;

/**
 * Options entry "YouTube account": one radio per Google account on the device, checked at the
 * stored one. Choosing another stores it; the cached token is dropped when the dialog closes.
 */
public class AccountOptions extends OptionsDialog implements OptionItem {
    private String accountAtOpen;

    @Override
    public int getTitleId() {
        return R.string.yt_account;
    }

    @Override
    public String getDialogTag() {
        return "OptionsAccount";
    }

    @Override
    public void attach(Activity activity) {
        attach(null, getDialogTag(), getTitleId(), activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.reset();
        try {
            // An unset email reads as the empty string, so a first choice also counts as a change
            // when the dialog is dismissed.
            accountAtOpen = settings.getStringDefault(YouTubeField.YT_ACCOUNT_EMAIL, "");
            LinkedList<String> names = new LinkedList<>();
            for (Account a : AccountManager.get(getActivity()).getAccountsByType(AuthManager.ACCOUNT_TYPE)) {
                names.add(a.name);
            }
            // With no accounts a message replaces the radios, so the stored value cannot change
            // here.
            if (names.isEmpty()) {
                addCenterText(getString(R.string.no_accounts));
            } else {
                addRadioGroup(YouTubeField.YT_ACCOUNT_EMAIL, names);
            }
        } catch (Exception e) {
            ErrorLogger.logError(tag, "onCreateDialog", e);
        }
        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // accountAtOpen is null only if onCreateDialog failed before reading it, and then
            // nothing is signed out.
            if (accountAtOpen != null && !accountAtOpen.equals(settings.getStringDefault(YouTubeField.YT_ACCOUNT_EMAIL, ""))) {
                AuthManager.signOut();
            }
        } catch (Exception e) {
            ErrorLogger.logError(tag, "onDismiss", e);
        }
    }
}

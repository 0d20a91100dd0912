/*
 * Obtains a YouTube-scope OAuth token for a Google account and hands it to an AuthListener without
 * blocking the caller. authorize starts a thread that runs getToken, which returns the cached
 * token or picks an account through getAccount and waits on the account manager. The token stays
 * in a volatile static until signOut clears and invalidates it.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Gets the YouTube OAuth token of the chosen Google account from Android's AccountManager. The
 * account is stored in YouTubeField.YT_ACCOUNT_EMAIL; the token is cached until signOut.
 */
public class AuthManager {
    static final String ACCOUNT_TYPE = "com.google";
    static final String TOKEN_TYPE = "oauth2:https://www.googleapis.com/auth/youtube";

    /**
     * Read by worker threads and written by signOut; volatile so a token stored on one thread is
     * seen by the next caller.
     */
    private static volatile String cachedToken = null;

    /**
     * Calls listener.onToken once, on a worker thread, with the token or with null on failure or
     * cancel. The activity lets the system ask the user for consent.
     */
    public static void authorize(final AuthListener listener, final Activity activity, final Logger uiLogger, final Logger taskLogger) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                try {
                    // getToken blocks, so it runs only on this thread; any exception leaves token
                    // null.
                    token = getToken(activity);
                } catch (Exception e) {
                    taskLogger.logException("AuthManager", "authorize", e);
                }
                // Reached on every path, so the listener is called exactly once, with null after a
                // failure or when no account exists.
                listener.onToken(token);
            }
        }).start();
    }

    private static String getToken(Activity activity) throws Exception {
        // Read once into a local so a concurrent signOut cannot change the value between the test
        // and the return.
        String token = cachedToken;
        if (token != null) {
            return token;
        }
        Account account = getAccount(activity);
        if (account == null) {
            Log.i("AuthManager", "no account");
            return null;
        }
        // getResult blocks this worker until the account manager answers; the activity lets it
        // show the consent screen, and a cancel surfaces as an exception that authorize logs.
        Bundle result = AccountManager.get(activity)
                .getAuthToken(account, TOKEN_TYPE, null, activity, null, null).getResult();
        token = result.getString(AccountManager.KEY_AUTHTOKEN);
        // A null result leaves the cache empty, so the next call asks the account manager again.
        cachedToken = token;
        return token;
    }

    /**
     * The stored account if it is still on the device, else the first Google account, which is then
     * stored. Null when there is none.
     */
    static Account getAccount(Activity activity) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
        String email = MainApp.getPrefs().getStringDefault(YouTubeField.YT_ACCOUNT_EMAIL, "");
        for (Account a : accounts) {
            if (a.name.equals(email)) {
                return a;
            }
        }
        if (accounts.length == 0) {
            return null;
        }
        // The first Google account becomes the stored choice, so later calls return it while it
        // stays on the device.
        MainApp.getPrefs().putString(YouTubeField.YT_ACCOUNT_EMAIL, accounts[0].name);
        return accounts[0];
    }

    /**
     * Invalidates the cached token, so the next authorize fetches a new one.
     */
    public static void signOut() {
        String token = cachedToken;
        // Cleared before invalidating, so getToken calls from now on fetch a fresh token rather
        // than the one being invalidated.
        cachedToken = null;
        try {
            if (token != null) {
                AccountManager.get(MainApp.getInstance()).invalidateAuthToken(ACCOUNT_TYPE, token);
            }
        } catch (Exception e) {
            ErrorLogger.logError("AuthManager", "signOut", e);
        }
    }
}

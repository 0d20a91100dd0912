/*
 * On a yes answer in the reauthorization dialog, opens a fixed web page through the activity of
 * the failed task.
 */
package unnamed;

class ReauthDialogListener implements BooleanListener {
    final TokenRunnable runnable;

    ReauthDialogListener(TokenRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onChanged(boolean value) {
        if (value) {
            IntentUtil.openUrl(runnable.listener.activity, "http://www.youtube.com/my_live_events");
        }
    }
}

/*
 * Manages a tree of nested dialog fragments. attach links a dialog to its parent, or registers it
 * as the single root; a new root first dismisses the chain of any earlier root and pauses a
 * CaptureActivity's streamer. attach then shows the dialog through the activity's fragment
 * manager. Subclasses build their AlertDialog in onCreateDialog through createDialog, which adds a
 * close button that tears down the whole chain and, for non-root dialogs, a back button. On
 * dismissal the root clears its registration and resumes the streamer, and a full-screen child
 * shows its parent's hidden window again. The event handler is looked up through the parent chain,
 * so a handler set on an ancestor serves every descendant that has none of its own.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vellevia.camlib.ui.CaptureActivity;

import java.util.concurrent.Callable;

public class BaseDialog extends DialogFragment {
    /**
     * Used in error logs and, with the prefix "Dialog.", as the fragment tag; attach replaces it.
     */
    protected String tag = "Undefined";

    protected Activity activity;
    /**
     * Created by createDialog; subclasses may change its buttons and build alertDialog again from
     * it.
     */
    protected AlertDialog.Builder builder = null;
    protected AlertDialog alertDialog;
    /*
    Parent dialog. Null for the root dialog.
    */
    protected BaseDialog parent;
    /*
    Set to this dialog once it has been attached.
    */
    protected BaseDialog shownDialog;
    protected BaseDialog child = null; //Child dialog from self. Can be null.
    private String title = null;
    /**
     * This dialog's own handler; null makes getEventHandler fall back to the ancestors.
     */
    private Logger eventHandler = null;
    protected View contentView;
    /**
     * Called from onDismiss before the root bookkeeping; an exception it throws is logged and does
     * not stop the rest of onDismiss.
     */
    private Callable dismissCallback;
    /**
     * When set, onStart pins the window to the top end with no dimming, and onDismiss shows the
     * parent's window again, which OpenChildTask hid when it opened this full-screen child.
     */
    protected boolean fullScreen = false;


    /**
     * Returns the nearest handler going up the parent chain, or null when no dialog in the chain
     * has one.
     */
    public Logger getEventHandler() {
        if (eventHandler != null)
            return eventHandler;

        if (parent != null)
            return parent.getEventHandler();

        return null;
    }
    public BaseDialog getChild() { return child; }

    /**
     * Resolves titleId through the parent's activity, so parent must be non-null here; -1 means no
     * title, and createDialog then adds no close button.
     */
    public BaseDialog attach(BaseDialog parent, String dialogTag,
                             int titleId) {
        return attach(parent, dialogTag, titleId != -1 ?
                parent.activity.getResources().getString(titleId) :
                null);
    }

    /*
    This is the supported public method to create all nested dialogs. It's
    similar to standard android dialog.show() calls.
    */
    public BaseDialog attach(BaseDialog parent, String tag, int titleId,
                             Activity activity) {
        // Resolves the title through the given activity instead of the parent's, so it works for a
        // root dialog with no parent.
        return attach(parent, tag, titleId != -1 ?
                activity.getResources().getString(titleId) : null,
                activity);
    }

    /**
     * Passes a null activity, so the parent's activity is used.
     */
    public BaseDialog attach(BaseDialog parent, String tag, String title) {
        return attach(parent, tag, title, null);
    }

    public BaseDialog attach(BaseDialog parent, String tag, String title,
                             Activity activity) {
        try {
            this.tag = tag;
            this.parent = parent;
            this.title = title;
            // An explicit activity wins, otherwise the parent's is inherited; if both are null,
            // getFragmentManager below throws and the error is only logged.
            this.activity = (activity == null && parent != null) ?
                    parent.activity : activity;
            // Linking this dialog as the parent's child lets the root's dismissAll walk down the
            // chain.
            if (parent != null)
                parent.child = this;
            else {
                // Only one root exists at a time: a new root first dismisses the whole chain of
                // the root registered before it.
                BaseDialog previousRoot = (BaseDialog)MainApp.getMiscObject(
                        "RootDialog");
                if (previousRoot != null)
                    previousRoot.dismissAll();

                MainApp.getInstance().putMiscObject("RootDialog", this);
                // Streaming pauses while a dialog tree is open and resumes when the registered
                // root is dismissed.
                if (this.activity instanceof CaptureActivity) {
                    VideoEncoder streamer = ((CaptureActivity)this.activity)
                            .getStreamer();

                    streamer.pause();
                }

                // Passes this dialog's own handler, not one inherited through getEventHandler.
                ProgressDialogHelper.hide(
                        this.eventHandler);
            }

            // Marks the dialog as attached; listeners reach the activity and the event handler
            // through it.
            shownDialog = BaseDialog.this;
            show(this.activity.getFragmentManager(), "Dialog." + this.tag);
        }
        catch (Exception e) {
            // Any failure is logged, and the dialog is still returned.
            ErrorLogger.logError(this.tag, "build", e);
        }

        return this;
    }

    /**
     * Dismisses this dialog and climbs to the root, which then dismisses every descendant by
     * following the child links; an exception ends the walk and is logged.
     */
    public void dismissAll() {
        try {
            dismiss();
            if (parent != null )
                parent.dismissAll();
            else {
                // Advances the root's own child field as it walks, so the field ends up null.
                while (child != null) {
                    child.dismiss();
                    child = child.getChild();
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.logError(this.tag, "closeAll", e);
        }
    }

    /**
     * contentView is inflated with the stored activity, so attach must run first; subclasses call
     * this from onCreateDialog and then look up views in contentView.
     */
    public void createDialog(int viewId) {
        try {
            this.builder = new AlertDialog.Builder(getActivity());
            contentView = View.inflate(activity, viewId, null);
            this.builder.setView(contentView);

            // The close button appears only on titled dialogs, and it dismisses the whole chain.
            if (title != null) {
                this.builder.setTitle(title);
                this.builder.setPositiveButton(ResourceIds.close, new OwnerDismissClickListener(BaseDialog.this));
            }

            // The back button has no listener, so it only dismisses this dialog and leaves the
            // parent showing.
            if (parent != null)
                this.builder.setNegativeButton(ResourceIds.back, null);

            this.alertDialog = this.builder.create();
        }
        catch (Exception e) {
            ErrorLogger.logError(tag, "super.onCreateDialog", e);
        }
    }

    public void setEventHandler(Logger eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setDismissCallback(Callable callback) {
        dismissCallback = callback;
    }

    public void makeFullScreen() {
        fullScreen = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (dismissCallback != null) {
                try {
                    dismissCallback.call();
                }
                catch (Exception e) {
                    ErrorLogger.logError(tag, "dismissCallback", e);
                }
            }

            // The registration is cleared only if it still points at this dialog, so an old root
            // dismissed after a newer root registered leaves the newer registration in place.
            if (parent == null) {
                if (this.equals(MainApp.getMiscObject("RootDialog"))) {
                    MainApp.getInstance().putMiscObject("RootDialog",
                            null);

                    if (activity instanceof CaptureActivity) {
                        ((CaptureActivity) activity).getStreamer().resume();
                    }
                }
            }
            // A full-screen child hid its parent's window when it opened; show that window again.
            if (parent != null && fullScreen) {
                parent.alertDialog.show();
            }
        }
        catch (Exception e) {
            ErrorLogger.logError(tag, "onDismiss", e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Top-end gravity, no dimming and zero margins let the dialog sit over the activity
        // without darkening it.
        if (fullScreen) {
            try {
                Window window = alertDialog.getWindow();
                window.setGravity(Gravity.TOP | Gravity.END);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams wlp =
                        window.getAttributes();
                wlp.verticalMargin = 0;
                wlp.horizontalMargin = 0;
                window.setAttributes(wlp);
            }
            catch (Exception e) {
                ErrorLogger.logError(tag, "onStart", e);
            }
        }
    }
}

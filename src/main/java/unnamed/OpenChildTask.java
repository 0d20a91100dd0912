/*
 * Runs 100 ms after a child row is clicked. It restores the row's background, creates the child
 * dialog class by reflection and attaches it under the owner's shown dialog.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class OpenChildTask implements Runnable {
    final ChildClickListener owner;
    final Drawable background;

    OpenChildTask(ChildClickListener owner, Drawable background) {
        this.owner = owner;
        this.background = background;
    }

    @Override
    public void run() {
        try {
            owner.layout.setBackground(background);
            // newInstance needs a public no-argument constructor; any failure is caught and
            // logged.
            BaseDialog child = (BaseDialog) owner.childClass.newInstance();
            if (owner.arguments != null)
                child.setArguments(owner.arguments);
            child.attach(owner.owner.shownDialog, owner.tag,
                    owner.title);
            // A full-screen parent hides its window and makes the child full-screen too; the
            // child's onDismiss shows the parent again.
            if (owner.owner.fullScreen) {
                owner.owner.alertDialog.hide();
                child.makeFullScreen();
            }
            //Carry forward some critical information so child dialogs
            //automatically respond to the same messages.
            if (child instanceof OptionsDialog)
                ((OptionsDialog)child).setAction(owner.owner.action,
                        owner.owner.actionArg);
        }
        catch (Exception e) {
            ErrorLogger.logError(owner.owner.tag, "run", e);
        }
    }
}

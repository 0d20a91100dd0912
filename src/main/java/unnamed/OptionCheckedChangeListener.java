/*
 * Saves a switch's new state, runs an optional extra listener and then sends the dialog's action.
 */
package unnamed;

import android.widget.CompoundButton;

class OptionCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final OptionsDialog owner;
    final Object target;
    final CompoundButton.OnCheckedChangeListener checkChangeListener;

    OptionCheckedChangeListener(OptionsDialog owner, Object target, CompoundButton.OnCheckedChangeListener checkChangeListener) {
        this.owner = owner;
        this.target = target;
        this.checkChangeListener = checkChangeListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        try {
            // A Boolean target is a fixed initial value, not a settings key, so nothing is stored;
            // the extra listener and invokeAction still run.
            if (!(target instanceof Boolean))
                owner.settings.putBoolean(target, b);
            if (checkChangeListener != null)
                checkChangeListener.onCheckedChanged(compoundButton, b);

            owner.invokeAction();
        }
        catch (Exception e) {
            ErrorLogger.logError(owner.tag, "onCheckedChanged", e);
        }
    }
}

/*
 * Handles a click on one radio button of a group built by OptionsDialog. It unchecks the previous
 * choice, checks this one, saves the choice and then sends the dialog's action.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.LinkedList;

class RadioClickListener implements View.OnClickListener {
    final OptionsDialog owner;
    final int[] selection;
    final ArrayList radioBtns;
    final int index;
    final boolean saveAsInt;
    final Object target;
    final LinkedList options;

    RadioClickListener(OptionsDialog owner, int[] selection, ArrayList radioBtns, int index, boolean saveAsInt, Object target, LinkedList options) {
        this.owner = owner;
        this.selection = selection;
        this.radioBtns = radioBtns;
        this.index = index;
        this.saveAsInt = saveAsInt;
        this.target = target;
        this.options = options;
    }

    @Override
    public void onClick(View view) {
        // Only one button stays checked because of the shared selection array, which this code
        // updates by hand; element 1 is left alone so the initial choice is kept.
        if (selection[0] != -1) {
            ((RadioButton)radioBtns.get(selection[0])).setChecked(false);
        }
        selection[0] = index;
        ((RadioButton)radioBtns.get(selection[0])).setChecked(true);
        // saveAsInt stores the index; otherwise it stores the option's text.
        if (saveAsInt)
            owner.settings.putInt(target, index);
        else
            owner.settings.putString(target, (String)options.get(index));
        owner.invokeAction();
    }
}

package unnamed;

import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Buttons are kept exclusive by hand: the one at selection[0] is unchecked before the clicked one
 * is checked.
 */
class RadioClickListener implements View.OnClickListener {
    final OptionsDialog owner;
    final int[] selection;
    final ArrayList radioBtns;
    final int i;
    final boolean saveAsInt;
    final Object target;
    final LinkedList options;

    RadioClickListener(OptionsDialog owner, int[] selection, ArrayList radioBtns, int i, boolean saveAsInt, Object target, LinkedList options) {
        this.owner = owner;
        this.selection = selection;
        this.radioBtns = radioBtns;
        this.i = i;
        this.saveAsInt = saveAsInt;
        this.target = target;
        this.options = options;
    }

    @Override
    public void onClick(View view) {
        if (selection[0] != -1) {
            ((RadioButton)radioBtns.get(selection[0])).setChecked(false);
        }
        selection[0] = i;
        ((RadioButton)radioBtns.get(selection[0])).setChecked(true);
        // saveAsInt stores the index i; otherwise it stores the option's text.
        if (saveAsInt)
            owner.settings.putInt2(target, i);
        else
            owner.settings.putString2(target, (String)options.get(i));
        owner.invokeAction();
    }
}

/*
 * Builds a scrolling list of settings rows. onCreateDialog resets the dialog through initOptions,
 * which fetches the preference store, builds the AlertDialog and finds the row container, so
 * initOptions must run before any add method. The add methods then append buttons, seek bars,
 * switches, radio groups, text, edit fields and child-dialog links. Each add method puts a divider
 * before every row except the first one after resetDivider. The listeners save changes straight
 * into the preferences under a target key and call invokeAction, which passes the configured
 * action and argument to the event handler. The add methods log failures instead of throwing.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

public class OptionsDialog extends BaseDialog {
    protected LinearLayout container;
    /**
     * Set by initOptions; the row listeners write changes into it.
     */
    protected PrefStore settings;

    /**
     * True until a row is added, which keeps a divider from appearing above the first row.
     */
    private boolean firstItem = true;
    /**
     * While true, invokeAction sends nothing, but the listeners still save values.
     */
    private boolean suppressCallback = false;

    /*
    Action sent to the event handler whenever an option changes.
    */
    ServiceCommand action = null;
    //Argument sent along with the action.
    Object actionArg = null;

    /**
     * -1 means no text, which hides the view.
     */
    private void setTextRes(View view, int id, int res) {
        setTextOrHide(view, id, res != -1 ? getResources().getString(
                res) : null);
    }

    /**
     * Null hides the view with GONE so it takes no space; otherwise the text is set.
     */
    private void setTextOrHide(View view, int id, String text) {
        try {
            TextView textView = view.findViewById(id);
            if (text == null) {
                textView.setVisibility(View.GONE);
            }
            else {
                textView.setText(text);
            }
        }
        catch (Exception e) {
            ErrorLogger.logError(tag, "setText", e);
        }
    }

    /**
     * A click greys the button, then after 100 ms restores it and calls the given listener;
     * invokeAction is not called for buttons.
     */
    public Button addButton(int title, View.OnClickListener listener) {
        addDividerIfNeeded();
        Button btn = null;

        try {
            View item = getActivity().getLayoutInflater().inflate(
                    LayoutIds.dialog_options_list_button, null);

            btn = item.findViewById(ViewIds.dialogOptionsItemButton);
            btn.setText(title);
            btn.setOnClickListener(new ButtonClickListener(OptionsDialog.
                    this, btn, listener));
            container.addView(item);
        }
        catch (Exception e) {
            ErrorLogger.logError(tag, "addButton", e);
        }

        return btn;
    }

    /**
     * With nothing stored, the bar starts at 50 out of 100 and shows no labels.
     */
    public SeekBar addSeekBar(int title, Object target) {
        return addSeekBar(title, target, null, 50, 100);
    }

    /**
     * Shows the int stored under target, or defaultProgress, and saves a new value only when a
     * drag ends on a different value.
     */
    public SeekBar addSeekBar(int title, Object target,
            LabelFormatter labelFormatter, int defaultProgress,
            int maxProgress) {
        addDividerIfNeeded();
        SeekBar seekBar = null;

        try {
            View item = getActivity().getLayoutInflater().inflate(
                    LayoutIds.dialog_options_list_seekbar, null);

            setTextRes(item, ViewIds.dialogOptionsSeekbarTextView, title);

            seekBar = item.findViewById(
                    ViewIds.dialogOptionsSeekbar);

            int progress = settings.getIntDefault(target, defaultProgress);

            TextView centerLabel = null;

            seekBar.setMax(maxProgress);

            // One-element array shared with the listener, so the listener can compare against and
            // update the last saved value.
            final int[] storedProgress = new int[] { progress };

            seekBar.setProgress(progress);

            // With a formatter, the start, center and end labels show the formatted 0, current and
            // max values; without one, centerLabel stays null and the listener never updates
            // labels.
            if (labelFormatter != null) {
                item.findViewById(ViewIds.dialogOptionsSeekbarDesc).
                        setVisibility(View.VISIBLE);

                TextView tv = item.findViewById(
                        ViewIds.dialogOptionsSeekbarTextViewStart);
                tv.setText(labelFormatter.formatLabel(0));

                centerLabel = item.findViewById(
                        ViewIds.dialogOptionsSeekbarTextViewCenter);
                centerLabel.setText(labelFormatter.formatLabel(progress));

                tv = item.findViewById(
                        ViewIds.dialogOptionsSeekbarTextViewEnd);
                tv.setText(labelFormatter.formatLabel(maxProgress));
            }

            seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(
                    OptionsDialog.this, storedProgress, target,
                    labelFormatter, centerLabel));

            container.addView(item);
        }
        catch (Exception e) {
            ErrorLogger.logError(tag, "addSeekBar", e);
        }

        return seekBar;
    }

    public Switch addSwitch(int title, Object target) {
        return addSwitch(title, target, null);
    }

    /**
     * A Boolean target sets the initial state directly and is never saved; any other target is a
     * key, and its stored boolean (false by default) sets the initial state.
     */
    public Switch addSwitch(int title, Object target,
            CompoundButton.OnCheckedChangeListener checkChangeListener) {
        addDividerIfNeeded();
        Switch sw = null;

        try {
            boolean isChecked = target instanceof Boolean ?
                    (Boolean)target : settings.getBooleanDefault(target,
                            false);

            View item = getActivity().getLayoutInflater().inflate(
                    LayoutIds.dialog_options_list_switch, null);

            sw = item.findViewById(ViewIds.dialogOptionsItemSwitch);
            sw.setText(getResources().getString(title));
            sw.setChecked(isChecked);
            sw.setOnCheckedChangeListener(new OptionCheckedChangeListener(
                    OptionsDialog.this, target, checkChangeListener));
            container.addView(item);
        }
        catch (Exception e) {
            ErrorLogger.logError(tag, "create", e);
        }
        return sw;
    }

    public TextView addCenterText(String title) {
        addDividerIfNeeded();
        TextView tv = null;
        try {
            View item = getActivity().getLayoutInflater().inflate(
                    LayoutIds.dialog_options_list_text_center, null);

            tv = item.findViewById(ViewIds.
                    dialogOptionsTextCenterTextView);
            tv.setText(title);
            container.addView(item);
        }
        catch (Exception e) {
            ErrorLogger.logError(tag, "addEdit", e);
        }
        return tv;
    }

    /**
     * The hint string becomes the label text before the field and postfix the text after it; the
     * field's content is not saved, so callers read it from the returned view.
     */
    public TextView addEditText(String hint, String initialText,
            String postfix) {
        addDividerIfNeeded();
        EditText edit = null;
        try {
            View views = getActivity().getLayoutInflater().inflate(
                    LayoutIds.dialog_options_list_edit_ex, null);

            ((TextView)views.findViewById(ViewIds.
                    dialogOptionsItemExEditText)).setText(hint);
            edit = views.findViewById(ViewIds.
                    dialogOptionsItemExEditEdit);
            edit.setText(initialText);
            ((TextView)views.findViewById(ViewIds.
                    dialogOptionsItemExEditTextEx)).setText(postfix);
            container.addView(views);
        }
        catch (Exception e) {
            ErrorLogger.logError(tag, "addEdit", e);
        }

        return edit;
    }

    /**
     * Null arguments leave the current action and argument in place, so values given to setAction
     * survive the reset in onCreateDialog.
     */
    public void initOptions(ServiceCommand action, Object actionArg) {
        try {
            if (action != null)
                this.action = action;
            if (actionArg != null)
                this.actionArg = actionArg;

            this.settings = MainApp.getPrefs();

            super.createDialog(LayoutIds.dialog_options_scroll);

            container = contentView.findViewById(
                    ViewIds.dialogOptionsLinearLayout);
        }
        catch (Exception e) {
            ErrorLogger.logError(tag, "create", e);
        }
    }

    /**
     * -1 means no title, which hides the row text and gives the child no close button.
     */
    public void addChild(Class childClass, String tag, int titleId) {
        addChild(childClass, tag, titleId != -1 ? getResources().getString(
                titleId) : null, null);
    }

    public void addChild(Class childClass, String tag, int titleId,
            Bundle arguments) {
        addChild(childClass, tag, titleId != -1 ? getResources().getString(
                titleId) : null, arguments);
    }

    public void addChild(Class childClass, String tag, String title) {
        addChild(childClass, tag, title, null);
    }

    /**
     * Adds a clickable row that opens childClass as a nested dialog. The one-element clicked array
     * is shared with ChildClickListener and blocks further clicks for about a second, so a double
     * tap opens only one child.
     */
    public void addChild(Class childClass, String tag, String title,
            Bundle arguments) {
        addDividerIfNeeded();
        try {
            View item = getActivity().getLayoutInflater().inflate(
                    LayoutIds.dialog_options_list_text, null);

            setTextOrHide(item, ViewIds.dialogOptionsItemTextView, title);

            FrameLayout layout = item.findViewById(
                    ViewIds.debugOptionsItem);

            layout.setClickable(true);
            final boolean[] clicked = new boolean[1];
            layout.setOnClickListener(new ChildClickListener(OptionsDialog.
                    this, layout, clicked, childClass, arguments, tag, title));
            container.addView(item);
        }
        catch (Exception e) {
            ErrorLogger.logError(this.tag, "addChild", e);
        }
    }

    public void setSuppressCallback(boolean suppress) {
        suppressCallback = suppress;
    }

    /**
     * Saves the selected option's text, not its index.
     */
    public int[] addRadioGroup(Object target, LinkedList<String> options) {
        return addRadioGroup(target, options, false);
    }

    /**
     * Returns a live two-element array: element 0 follows the user's clicks, and element 1 keeps
     * the choice made when the group was built, so callers can tell whether the selection changed.
     */
    public int[] addRadioGroup(Object target, LinkedList<String> options,
            boolean saveAsInt) {
        addDividerIfNeeded();

        final int[] selection = new int[] { 0, 0 };

        try {
            // -1 means no button is selected yet.
            selection[0] = -1;
            //selection[0] is the currently selected radio button
            //selection[1] is the default

            String selectedOption = "";
            final ArrayList radioBtns = new ArrayList();

            // With saveAsInt the stored index selects directly, so a stored 2 checks the third
            // button. Otherwise the stored text is compared with each option, the first match
            // wins, and no match leaves every button unchecked.
            if (saveAsInt) {
                selectedOption = null;
                selection[0] = selection[1] = settings.getIntDefault(
                        target, 0);
            }
            else {
                selectedOption = settings.getStringDefault(target, "");
            }

            for (int i = 0; i < options.size(); i++) {
                if (selection[0] == -1 && selectedOption.equals(options.get(i)))
                {
                    selection[0] = selection[1] = i;
                }

                View item = getActivity().getLayoutInflater().inflate(
                        LayoutIds.dialog_options_list_choice, null);

                RadioButton rdo = item.findViewById(
                        ViewIds.dialogOptionsItemRadio);
                rdo.setText(AndroidUtil.capitalize(options.get(i)));
                rdo.setOnClickListener(new RadioClickListener(OptionsDialog.
                        this, selection, radioBtns, i, saveAsInt, target,
                        options));

                radioBtns.add(rdo);

                container.addView(item);
            }

            // An index past the end of the options checks nothing.
            if (selection[0] != -1 && selection[0] < radioBtns.size())
                ((RadioButton)radioBtns.get(selection[0])).setChecked(true);
        }
        catch (Exception e) {
            ErrorLogger.logError(tag, "addRadio", e);
        }

        return selection;
    }

    //Stores the action and argument as given, including null values.
    public void setAction(ServiceCommand action, Object actionArg) {
        this.action = action;
        this.actionArg = actionArg;
    }

    public void reset() {
        initOptions(null, null);
    }

    /**
     * The handler comes from the shown dialog and may belong to an ancestor; the argument is sent
     * wrapped in a one-element array.
     */
    public void invokeAction() {
        if (action != null && !suppressCallback)
            shownDialog.getEventHandler().logObject(tag, action,
                    new Object[]{actionArg});
    }

    /**
     * The next row added starts without a divider.
     */
    public void resetDivider() {
        firstItem = true;
    }

    /**
     * Every call clears firstItem, so the first row gets no divider and each later row gets one
     * above it.
     */
    public void addDividerIfNeeded() {
        if (!firstItem) {
            try {
                container.addView(getActivity().getLayoutInflater().inflate(
                        LayoutIds.dialog_options_divider, null));
            }
            catch (Exception e) {
                ErrorLogger.logError(tag, "addDivider", e);
            }
        }

        firstItem = false;
    }

    /**
     * alertDialog is the dialog that initOptions has just built through createDialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Always reset on create.
        reset();

        return alertDialog;
    }

}

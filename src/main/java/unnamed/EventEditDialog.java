/*
 * Edits a LiveEvent in a dialog built from OptionsDialog helpers. show stores the event and
 * callback, then attaches the dialog on the UI thread, so it can return before the dialog exists.
 * onCreateDialog adds the text fields, the privacy choice and, for a new event, a start-now switch
 * seeded from the event. OK calls save, which writes the form back to the event and answers true.
 * Any dismissal without that answer reports false.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vellevia.ytcamera.R;

import java.util.ArrayList;

/**
 * Form for a live event: title, description, privacy and, for a new event, "start now". OK writes
 * the fields to the event and reports true; cancel or dismiss reports false. Exactly one answer.
 */
public class EventEditDialog extends OptionsDialog {
    private boolean isNew;
    private LiveEvent event;
    /**
     * Set to null once an answer is given; both save and onDismiss check it.
     */
    private BooleanListener callback;
    private TextView titleEdit;
    private TextView descriptionEdit;
    private int privacyIndex;
    private boolean startNow;

    public static EventEditDialog show(final BaseDialog parent, final Activity activity, boolean isNew,
                                       LiveEvent event, BooleanListener callback) {
        final EventEditDialog dialog = new EventEditDialog();
        dialog.isNew = isNew;
        dialog.event = event;
        dialog.callback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.attach(parent, "DialogEventEdit",
                        dialog.isNew ? R.string.new_live_event : R.string.edit, activity);
            }
        });
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.reset();
        try {
            titleEdit = addEditText(getString(R.string.title), event.title, "");
            descriptionEdit = addEditText(getString(R.string.description), event.getDescriptionWithoutSuffix(), "");
            addPrivacyRadios();
            if (isNew) {
                // The switch starts from the event's flag but only changes the local copy; the
                // event gets the value in save.
                startNow = event.startNowFlag;
                addSwitch(R.string.start_now, startNow, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        startNow = checked;
                    }
                });
            }
            builder.setPositiveButton(ResourceIds.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    save();
                }
            });
            // With no listener the button only dismisses, and onDismiss then reports false.
            builder.setNegativeButton(R.string.cancel, null);
            alertDialog = builder.create();
        } catch (Exception e) {
            ErrorLogger.logError(tag, "onCreateDialog", e);
        }
        return alertDialog;
    }

    /**
     * One radio per LiveEvent.PRIVACY_LABELS entry, checked at the event's privacy.
     */
    private void addPrivacyRadios() {
        // A privacy value not found in PRIVACY_VALUES, null included, falls back to the first
        // choice.
        privacyIndex = 0;
        for (int i = 0; i < LiveEvent.PRIVACY_VALUES.length; i++) {
            if (LiveEvent.PRIVACY_VALUES[i].equals(event.privacyStatus)) {
                privacyIndex = i;
            }
        }
        final ArrayList<RadioButton> radios = new ArrayList<>();
        // Labels and values are matched by index, so PRIVACY_LABELS must line up with
        // PRIVACY_VALUES; save reads PRIVACY_VALUES at the chosen index.
        for (int i = 0; i < LiveEvent.PRIVACY_LABELS.length; i++) {
            addDividerIfNeeded();
            View item = getActivity().getLayoutInflater().inflate(LayoutIds.dialog_options_list_choice, null);
            RadioButton rdo = item.findViewById(ViewIds.dialogOptionsItemRadio);
            rdo.setText(LiveEvent.PRIVACY_LABELS[i]);
            rdo.setChecked(i == privacyIndex);
            final int index = i;
            rdo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyIndex = index;
                    // The radios are not in a group, so each click unchecks the others by hand,
                    // and privacyIndex holds the choice.
                    for (int j = 0; j < radios.size(); j++) {
                        radios.get(j).setChecked(j == index);
                    }
                }
            });
            radios.add(rdo);
            container.addView(item);
        }
    }

    /**
     * Writes the form to the event; a new event also becomes the saved defaults.
     */
    void save() {
        try {
            // The title is trimmed; the description is kept exactly as typed.
            event.title = titleEdit.getText().toString().trim();
            event.description = descriptionEdit.getText().toString();
            event.privacyStatus = LiveEvent.PRIVACY_VALUES[privacyIndex];
            if (isNew) {
                event.startNowFlag = startNow;
                // Defaults are saved only for a new event, and before applyDefaults runs on it.
                event.saveDefaults();
            }
            event.applyDefaults();
            BooleanListener cb = callback;
            // Cleared before the call, so the dismissal that follows OK does not also answer
            // false. If anything above throws, the callback stays set and onDismiss reports false,
            // even though some event fields may already be written.
            callback = null;
            if (cb != null) {
                cb.onChanged(true);
            }
        } catch (Exception e) {
            ErrorLogger.logError(tag, "save", e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (callback != null) {
                BooleanListener cb = callback;
                callback = null;
                cb.onChanged(false);
            }
        } catch (Exception e) {
            ErrorLogger.logError(tag, "onDismiss", e);
        }
    }
}

/*
 * Opens the option chosen in the options menu by matching the clicked row's text against five
 * fixed labels, then against the menu's extra entries. Each match attaches a new dialog beneath
 * the menu's shown dialog. Text that matches nothing does nothing, and any exception is logged.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class OptionsItemClickListener implements AdapterView.OnItemClickListener {
    final OptionsMenuDialog owner;
    final String videoLabel;
    final String cameraLabel;
    final String effectsLabel;
    final String aboutLabel;
    final String audioLabel;

    OptionsItemClickListener(OptionsMenuDialog menuDialog, String video, String camera, String effects, String about, String audio) {
        owner = menuDialog;
        videoLabel = video;
        cameraLabel = camera;
        effectsLabel = effects;
        aboutLabel = about;
        audioLabel = audio;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Matching uses the displayed text, not the position, so two rows with the same text
            // open the same choice.
            String text = ((TextView) view.findViewById(ViewIds.dialogOptionsItemTextView)).getText().toString();
            // The fixed labels are tested in order, so if two labels were equal, the earlier
            // branch would win.
            if (text.equals(videoLabel)) {
                new VideoOptionsDialog().attach(owner.shownDialog, "OptionsVideo", ResourceIds.video);
            } else {
                OptionItem item;
                if (text.equals(cameraLabel)) {
                    new CameraOptionsDialog().attach(owner.shownDialog, "OptionsVideoActiveCamera", ResourceIds.active_camera);
                } else if (text.equals(effectsLabel)) {
                    EffectsDialog.show(owner.shownDialog.getActivity(), owner.shownDialog.getEventHandler(), owner.shownDialog);
                } else if (text.equals(aboutLabel)) {
                    new AboutDialog().attach(owner.shownDialog, "OptionsAbout", ResourceIds.about);
                } else if (text.equals(audioLabel)) {
                    new AudioOptionsDialog().attach(owner.shownDialog, "OptionsAudio", ResourceIds.audio);
                } else if (owner.optionsList != null) {
                    // Each optionsList entry is an Object[] holding a string resource id at 0 and
                    // a class at 1; the loop stops at the first entry whose resolved string equals
                    // the text.
                    int index = 0;
                    while (index < owner.optionsList.size() && !text.equals(owner.getResources().getString(((Integer) ((Object[]) owner.optionsList.get(index))[0]).intValue()))) {
                        index++;
                    }
                    // An index equal to the size means no entry matched.
                    if (index < owner.optionsList.size()) {
                        // newInstance needs an accessible no-argument constructor; if it fails,
                        // the exception goes to the catch below.
                        item = (OptionItem) ((Class) ((Object[]) owner.optionsList.get(index))[1]).newInstance();
                        // Dialog items attach beneath the menu; other items first dismiss the menu
                        // and then attach to the activity directly.
                        if (item instanceof BaseDialog) {
                            ((BaseDialog) item).attach(owner.shownDialog, item.getDialogTag(), item.getTitleId());
                        } else {
                            owner.alertDialog.dismiss();
                            item.attach(owner.activity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(owner.tag, "onItemClick", e);
        }
    }
}

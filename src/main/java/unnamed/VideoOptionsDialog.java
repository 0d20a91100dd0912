package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class VideoOptionsDialog extends BaseDialog {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		createDialog(LayoutIds.dialog_options_list);
		try {
			ArrayList<String> itemList = new ArrayList<>();
			String resolution2 = getResources().getString(ResourceIds.resolution);
			itemList.add(resolution2);
			String fps2 = getResources().getString(ResourceIds.fps);
			itemList.add(fps2);
			String aspectRatio2 = getResources().getString(ResourceIds.aspect_ratio);
			// The aspect ratio row is offered only when CaptureSettings.outputPath is null.
			if(CaptureSettings.outputPath == null){
				itemList.add(aspectRatio2);
			}
			String quality2 = getResources().getString(ResourceIds.quality);
			itemList.add(quality2);
			String encoder2 = getResources().getString(ResourceIds.encoder);
			EncoderList encoderList = new EncoderList();
			// Encoder and capture-method rows appear only when more than one choice exists.
			if(encoderList.getEncoders().size() > 1){
				itemList.add(encoder2);
			}
			String captureMethod2 = getResources().getString(ResourceIds.capture_method);
			if(VideoTools.captureMethods.length > 1){
				itemList.add(captureMethod2);
			}
			String time_stamp2 = getResources().getString(ResourceIds.time_stamp);
			itemList.add(time_stamp2);
			String bitrate2 = getResources().getString(ResourceIds.bitrate);
			itemList.add(bitrate2);
			String keyframeInterval2 = getResources().getString(ResourceIds.keyframe);
			itemList.add(keyframeInterval2);
			
			String[] itemHolders = itemList.toArray(new String[itemList.size()]);
			
			final ListView listView = (ListView) contentView.findViewById(ViewIds.dialogOptionsListView);
			listView.setAdapter(new ArrayAdapter<>(alertDialog.getContext(), LayoutIds.dialog_options_list_text, ViewIds.dialogOptionsItemTextView, itemHolders));
			// Optional rows shift positions, so the click listener matches rows by label text.
			// Every label is passed, including those for rows left out.
			listView.setOnItemClickListener(new VideoOptionItemClickListener(this, resolution2, fps2, quality2, encoder2, time_stamp2, captureMethod2, bitrate2, keyframeInterval2, aspectRatio2));
			
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}
}

/*
 * Builds the video options menu. It fetches every label, adds a row for each option that applies,
 * and shows the rows as text. All labels go to VideoOptionItemClickListener, which opens the
 * picker for a tapped row.
 */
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
			// Row order is resolution, fps, aspect ratio, quality, encoder, capture method, time
			// stamp, bitrate and keyframe, with the optional rows skipped.
			ArrayList<String> itemList = new ArrayList<>();
			String resolutionLabel = getResources().getString(ResourceIds.resolution);
			itemList.add(resolutionLabel);
			String fpsLabel = getResources().getString(ResourceIds.fps);
			itemList.add(fpsLabel);
			String aspectRatioLabel = getResources().getString(ResourceIds.aspect_ratio);
			// The aspect ratio row is offered only when CaptureSettings.fixedResolutions is null.
			if(CaptureSettings.fixedResolutions == null){
				itemList.add(aspectRatioLabel);
			}
			String qualityLabel = getResources().getString(ResourceIds.quality);
			itemList.add(qualityLabel);
			String encoderLabel = getResources().getString(ResourceIds.encoder);
			EncoderList encoderList = new EncoderList();
			// The encoder row appears only when EncoderList reports more than one encoder, so a
			// single encoder gives no row.
			if(encoderList.getEncoders().size() > 1){
				itemList.add(encoderLabel);
			}
			String captureLabel = getResources().getString(ResourceIds.capture_method);
			// Likewise, the capture row needs more than one entry in VideoTools.captureMethods.
			if(VideoTools.captureMethods.length > 1){
				itemList.add(captureLabel);
			}
			String timeStampLabel = getResources().getString(ResourceIds.time_stamp);
			itemList.add(timeStampLabel);
			String bitrateLabel = getResources().getString(ResourceIds.bitrate);
			itemList.add(bitrateLabel);
			String keyframeLabel = getResources().getString(ResourceIds.keyframe);
			itemList.add(keyframeLabel);
			
			String[] itemHolders = itemList.toArray(new String[itemList.size()]);
			
			// Rows use the text row layout, so each label sits in dialogOptionsItemTextView, where
			// VideoOptionItemClickListener reads it.
			final ListView listView = contentView.findViewById(ViewIds.dialogOptionsListView);
			listView.setAdapter(new ArrayAdapter<>(alertDialog.getContext(), LayoutIds.dialog_options_list_text, ViewIds.dialogOptionsItemTextView, itemHolders));
			listView.setOnItemClickListener(new VideoOptionItemClickListener(this, resolutionLabel, fpsLabel, qualityLabel, encoderLabel, timeStampLabel, captureLabel, bitrateLabel, keyframeLabel, aspectRatioLabel));
			
		} catch (Exception e) {
			ErrorLogger.logError(tag, "onCreateDialog", e);
		}
		return alertDialog;
	}
}

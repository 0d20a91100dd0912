/*
 * Opens the picker dialog for a tapped video option. VideoOptionsDialog passes every row label,
 * and each tap is matched by the row's displayed text. A new dialog of the matching type is then
 * attached under shownDialog with its own tag and title id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class VideoOptionItemClickListener implements AdapterView.OnItemClickListener {
	final VideoOptionsDialog dialog;
	/**
	 * All nine labels are held even when VideoOptionsDialog left out their rows, because rows are
	 * told apart by their text.
	 */
	final String resolutionLabel;
	final String fpsLabel;
	final String qualityLabel;
	final String encoderLabel;
	final String timeStampLabel;
	final String captureLabel;
	final String bitrateLabel;
	final String keyframeLabel;
	final String aspectRatioLabel;

	VideoOptionItemClickListener(VideoOptionsDialog dialog, String resolutionLabel, String fpsLabel, String qualityLabel, String encoderLabel, 
			String timeStampLabel, String captureLabel, String bitrateLabel, String keyframeLabel, String aspectRatioLabel) {
		this.dialog = dialog;
		this.resolutionLabel = resolutionLabel;
		this.fpsLabel = fpsLabel;
		this.qualityLabel = qualityLabel;
		this.encoderLabel = encoderLabel;
		this.timeStampLabel = timeStampLabel;
		this.captureLabel = captureLabel;
		this.bitrateLabel = bitrateLabel;
		this.keyframeLabel = keyframeLabel;
		this.aspectRatioLabel = aspectRatioLabel;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Text is used instead of position because the aspect ratio, encoder and capture rows
			// are optional, so positions shift. Example: with fixed resolutions, position 2 is
			// quality, not aspect ratio.
			TextView text = view.findViewById(ViewIds.dialogOptionsItemTextView);
			String title = text.getText().toString();
			// The checks run in order, so if two labels had the same text the earlier branch wins.
			// Text that matches no label opens nothing.
			if(title.equals(resolutionLabel)){
				new ResolutionPickerDialog().attach(dialog.shownDialog, "OptionsVideoResolution", ResourceIds.resolution);
			}else if(title.equals(fpsLabel)){
				new FpsPickerDialog().attach(dialog.shownDialog, "OptionsVideoFPS", ResourceIds.fps);
			}else if(title.equals(qualityLabel)){
				new QualityPickerDialog().attach(dialog.shownDialog, "OptionsVideoQuality", ResourceIds.quality);
			}else if(title.equals(encoderLabel)){
				new EncoderPickerDialog().attach(dialog.shownDialog, "OptionsVideoEncoder", ResourceIds.encoder);
			}else if(title.equals(timeStampLabel)){
				new StampOptionsDialog().attach(dialog.shownDialog, "OptionsVideoStamps", ResourceIds.time_stamp);
			}else if(title.equals(captureLabel)){
				new CaptureMethodDialog().attach(dialog.shownDialog, "OptionsVideoCapture", ResourceIds.capture_method);
			}else if(title.equals(bitrateLabel)){
				new VideoBitrateDialog().attach(dialog.shownDialog, "OptionsVideoBitrate", ResourceIds.bitrate);
			}else if(title.equals(keyframeLabel)){
				new KeyframeIntervalDialog().attach(dialog.shownDialog, "OptionsVideoKeyframe", ResourceIds.keyframe);
			}else if(title.equals(aspectRatioLabel)){
				new VideoResolutionDialog().attach(dialog.shownDialog, "OptionsVideoAspectRatio", ResourceIds.aspect_ratio);
			}
		} catch (Exception e) {
			// The position is added to the log message to tell rows apart.
			ErrorLogger.logError(dialog.tag, "onItemClick " + position, e);
		}
	}
}

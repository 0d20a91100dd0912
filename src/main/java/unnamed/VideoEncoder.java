/*
 * Declares what a capture method provides: its preview surface, a callback, opening with settings
 * and a bitrate calculator, codec and format support, and start, pause, resume, reset and release.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A capture method: 0 renders by GL into the codec surface, 1 feeds camera buffers to the codec.
 */
public interface VideoEncoder {
	CaptureSurface createSurface(Activity parent, ViewGroup root, FrameLayout.LayoutParams params);

	void start();

	void configure(EncoderCallback callback);

	boolean open(VideoSettings config, BitrateCalculator bitrateCalculator, boolean surfaceExist);

	boolean acceptsEncoder(String codec, String mime);

	int[] getSupportedFormats();

	void release();

	void reset();

	void pause();

	void resume();
}

/*
 * One instance exists per encoding session when settings are present; record is called once per
 * frame and adds exactly one to the shared counter.
 */
package unnamed;

/**
 * Counts frames handed to the video encoder in DeviceStats slot 3 (slot 2 counts camera frames).
 */
public class FrameStats {

	/**
	 * Null without settings, so the caller skips counting.
	 */
	public static FrameStats create(VideoSettings settings) {
		return settings == null ? null : new FrameStats();
	}

	public void record() {
		DeviceStats.add(3, 1);
	}
}

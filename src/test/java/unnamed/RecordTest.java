package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppHost.*;

import android.hardware.Camera;
import android.media.MediaMuxer;
import android.os.Environment;
import android.widget.Button;
import android.widget.VideoView;

import com.vellevia.camlib.service.ServiceEx;
import com.vellevia.ytcamera.R;
import com.vellevia.ytcamera.ui.ViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowVideoView;

import stubs.devices.Devices;


/**
 * Local recording through the main menu (Start, New record, Stop) into VideoRecords, and the
 * viewer's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordTest.TrackMuxer.class)
public class RecordTest {
	/** Robolectric's muxer, which keeps the mime type of each added track. */
	@Implements(MediaMuxer.class)
	public static class TrackMuxer extends ShadowMediaMuxer {
		static final List<Object> mimes = new ArrayList<>();

		@Implementation
		protected static int nativeAddTrack(long nativeObject, String[] keys, Object[] values) {
			mimes.add(values[Arrays.asList(keys).indexOf("mime")]);
			return ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
		}
	}

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.close();
	}

	/** With the microphone on: Start, then New record in the main menu. */
	private Button startRecord() {
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
				.putBoolean(AudioPref.AUDIO_ENABLED.toString(), true).commit();
		Button start = (Button) host.launch(1).act.findViewById(ViewIds.mainStart);
		start.performClick();
		click(str(R.string.new_record));
		return start;
	}

	@Test
	public void newRecordWritesMp4WithVideoAndAudioTracks() {
		File dir = new File(Environment.getExternalStorageDirectory(), "VideoRecords");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TrackMuxer.mimes.clear();
		Button start = startRecord();
		waitFor(() -> "Stop".contentEquals(start.getText()) && dir.list() != null && dir.list().length == 1
				&& new File(dir, dir.list()[0]).length() > 0);
		// Effects Reset while recording reopens the camera; the recording goes on and the button reads Stop.
		File mp4 = new File(dir, dir.list()[0]);
		Camera camera = Devices.openCamera();
		host.act.findViewById(ViewIds.mainEffects).performClick();
		click(str(ResourceIds.reset));
		waitFor(() -> Devices.openCamera() != camera && shadowOf(Devices.openCamera()).isPreviewing());
		long size = mp4.length();
		waitFor(() -> mp4.length() > size);
		assertEquals("Stop", start.getText().toString());
		start.performClick();
		waitFor(() -> dir.list()[0].matches("\\d{6}_\\d{6}_d0\\.mp4") && "Start".contentEquals(start.getText()));
		assertEquals(Arrays.asList("video/avc", "audio/mp4a-latm"), TrackMuxer.mimes);
	}

	@Test
	public void saverStoppedBeforeItWaitsStillEnds() {
		host.service = Robolectric.buildService(ServiceEx.class).create();
		new NetworkSaver(new Logger(null)).close();
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(
				s -> Arrays.stream(s).anyMatch(e -> e.getClassName().equals(NetworkSaver.class.getName()))));
	}

	@Test
	public void noWritableStorageShowsSdCardMissing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		startRecord();
		find("NetworkSaver: SDCard is missing");
	}

	@Test
	public void viewerStartsItsVideoView() {
		ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class).setup().get();
		ShadowVideoView video = shadowOf((VideoView) viewer.findViewById(R.id.videoView1));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertTrue(video.getVideoURIString().endsWith(".mp4"));
	}
}

/*
 * Implements VideoEncoder on top of a render session that open obtains from ServiceDataRenderer.
 * Most lifecycle calls become logObject calls that carry a RenderEvent and optional arguments.
 * createSurface and reset also size the PreviewSurfaceView from config. pause does nothing, and
 * acceptsEncoder accepts every codec.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Places the preview surface in the layout and forwards lifecycle steps to the session made in
 * open. open must come first, since createSurface, start, configure and release use config and
 * session directly.
 */
public class CaptureSurfaceController implements VideoEncoder {
	private PreviewSurfaceView surface;
	private Logger session;
	private Logger logger;
	private VideoSettings config;

	public CaptureSurfaceController(Logger logger) {
		this.logger = logger;
	}

	@Override
	public CaptureSurface createSurface(Activity parent, ViewGroup root, FrameLayout.LayoutParams params) {
		try {
			FrameLayout layout = new FrameLayout(root.getContext());
			layout.setBackgroundColor(Color.BLACK);
			root.addView(layout, 0, params);
			surface = new PreviewSurfaceView(layout, session, parent);
			FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			// scale the camera frame to the width of the container
			float scale = (float) params.width / config.getVideoSize().getWidth();
			surfaceParams.width = (int) (config.getCamera().getPreviewWidth() * scale);
			surfaceParams.height = (int) (scale * config.getCamera().getPreviewHeight());
			layout.addView(surface, 0, surfaceParams);
			return surface;
		} catch (Exception e) {
			logger.logCriticalException("CaptureData", "createSurface", e);
			return null;
		}
	}
	
	@Override
	public void start() {
		session.logObject("CaptureData", RenderEvent.ACTIVITY_NULL_SURFACE, new Object[0]);
	}
	
	@Override
	public void configure(EncoderCallback callback) {
		session.logObject("CaptureData", RenderEvent.SERVICE_START_ENCODING, new Object[]{callback});
	}

	@Override
	public boolean open(VideoSettings config, BitrateCalculator bitrateCalculator, boolean surfaceExist) {
		try {
			this.config = config;
			session = new ServiceDataRenderer(bitrateCalculator, config, logger).getRenderThread();
			if (!surfaceExist) {
				session.logObject("CaptureData", RenderEvent.ACTIVITY_CREATE_SURFACE, new Object[0]);
			}
			return true;
		} catch (Exception e) {
			logger.logCriticalException("CaptureData", "createSurface", e);
			return false;
		}
	}
	
	@Override
	public boolean acceptsEncoder(String codec, String mime) {
		return true;
	}

	@Override
	public int[] getSupportedFormats() {
		// Only YUV 4:2:0 layouts are offered, semi-planar and planar.
		return new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
				MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar };
	}

	@Override
	public void release() {
		try {
			// Clearing surface first means a later reset sends a null surface and skips the
			// resize.
			surface = null;
			session.logEndAndWait("CaptureData");
		} catch (Exception ex) {
			ErrorLogger.logError("CaptureData", "stop", ex);
		}
	}
	
	@Override
	public void reset() {
		try {
			if (session != null) {
				// The current surface travels with the event, and the resize reapplies
				// createSurface's width-based scale rule to the current config.
				session.logObject("CaptureData", RenderEvent.UPDATE_CAMERA, new Object[]{surface});
				if (surface != null) {
					surface.resize(config.getVideoSize().getWidth(), config.getCamera().getPreviewWidth(), config.getCamera().getPreviewHeight());
				}
			}
		} catch (Exception e) {
			logger.logCriticalException("CaptureData", "updateCapture", e);
		}
	}
	
	@Override
	public void pause() { }

	@Override
	public void resume() {
		try {
			if (session != null) {
				session.logObject("CaptureData", RenderEvent.UPDATE_CAMERA_PARAMS, new Object[0]);
			}
		} catch (Exception e) {
			logger.logCriticalException("CaptureData", "updateCameraParams", e);
		}
	}
}

/*
 * Drives the camera, preview and encoder lifecycle from its own message thread, whose messenger is
 * kept as renderThread. receiveEvent opens the camera at start and tears everything down at end or
 * on error; receiveObject reacts to surface, encoding and camera-update messages. The expected
 * order is start (opens the camera), then a surface message (creates the converter and starts
 * preview while the codec is capturing or recording), then SERVICE_START_ENCODING (attaches the
 * codec to that converter). release stops the converter thread before releasing the camera.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.view.SurfaceHolder;

/**
 * 服务端渲染消息处理：打开摄像头、启动预览并对接编码器
 */
public class ServiceDataRenderer implements LogReceiver
{
    private Logger   logger;

    /**
     * Messenger of the MessageThread that was given this object as its receiver.
     */
    private Logger   renderThread;

    private SurfaceHolder      surfaceHolder;

    private CameraController   cameraController;
    private PreviewDataConverter previewConverter;
    private BitrateCalculator codecHolder;
    private VideoSettings settings;

    public ServiceDataRenderer(BitrateCalculator codecHolder, VideoSettings settings, Logger logger)
        throws InterruptedException
    {
        this.codecHolder = codecHolder;
        this.settings = settings;
        this.logger = logger;

        this.renderThread = new MessageThread("ServiceDataRender", this, true).getMessenger();
    }

    /**
     * Each part is nulled after release, so repeated calls do nothing more; the codec holder is
     * left alone.
     */
    private void release()
    {
        if (previewConverter != null)
        {
            previewConverter.stop();
            previewConverter = null;
        }
        if (cameraController != null)
        {
            cameraController.release();
            cameraController = null;
        }
    }

    public Logger getRenderThread() { return renderThread; }

    @Override
    public void receiveEvent(String from, LogEvent event, Object... args)
    {
        switch (event)
        {
        case MSG_DEF_START:
            cameraController = new CameraController(settings.getCamera(), logger);
            if (!cameraController.openCamera(ImageFormat.NV21))
                // openCamera has reported the failure; the unopened camera is not used
                release();
            break;

            case MSG_DEF_CRITICAL_ERROR:
            case MSG_DEF_FATAL_ERROR:
                logger.logCriticalArgs(from, args);
                // 出错后继续执行释放

            case MSG_DEF_END:
                release();
                if (codecHolder != null)
                {
                    // The codec holder is released only here, on end or error, and nulled so that
                    // a second end skips it.
                    codecHolder.release();
                    codecHolder = null;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void receiveObject(String from, Object message, Object... args)
    {
        switch ((RenderEvent) message)
        {
            // 已有 surface 时忽略
            case ACTIVITY_NULL_SURFACE:
                // Falls through only when no surface is held, then takes the holder, if any, from
                // args.
                if (surfaceHolder != null)
                    break;

            case ACTIVITY_CREATE_SURFACE:

                // Missing or empty args clear the held surface, which is how the argument-free
                // message from surfaceDestroyed is handled.
                surfaceHolder = (args != null && args.length > 0) ? 
                    (SurfaceHolder) args[0] : null;
                if (cameraController != null && (codecHolder.isCapturing() || codecHolder.isRecording()))
                {
                    // The converter is created once and kept across surface changes; preview
                    // starts only with an open camera and an active capture or recording.
                    if (previewConverter == null)
                        previewConverter = new PreviewDataConverter(settings, logger, 
                            cameraController.getPreviewFormat());
                    // The converter goes to startPreview as the preview callback target;
                    // READY_TO_STRIMING is sent only when preview starts.
                    if (cameraController.startPreview(surfaceHolder, previewConverter))
                        logger.logObject("ServiceDataRender", ServiceCommand.READY_TO_STRIMING);
                }
                break;

            case SERVICE_START_ENCODING:
                // Attaches only while the codec is not yet configured; previewConverter must
                // already exist from an earlier surface message, since it is used unchecked.
                if (!codecHolder.isConfigured())
                {
                    codecHolder.setCallback((EncoderCallback) args[0]);
                    previewConverter.attachCodec(codecHolder);
                }
                break;

            // Rebuilds from scratch: the old converter thread and camera are released, then a new
            // camera and converter are made and preview restarts on the held surface; the codec is
            // attached only if it is already configured.
            case UPDATE_CAMERA:

                // 1. 释放全部
                release();

                // 2. 重新 OpenCamera
                cameraController = new CameraController(settings.getCamera(), logger);
                // If the camera fails to open, release clears the new controller, so later
                // messages see no camera.
                if (cameraController.openCamera(ImageFormat.NV21))
                {
                    previewConverter = new PreviewDataConverter(
                        settings, logger, cameraController.getPreviewFormat());
                    if (cameraController.startPreview(
                        surfaceHolder, previewConverter))
                    {
                        if (codecHolder.isConfigured())
                        {
                            previewConverter.attachCodec(codecHolder);
                            logger.logObject("ServiceDataRender", ServiceCommand.READY_TO_STRIMING);
                        }
                        else {/* FIXME: 错误处理*/}
                    }
                    else {/* FIXME: 错误处理*/}
                }
                else release();
                break;

            case UPDATE_CAMERA_PARAMS:
                // Ignored when no camera is open.
                if (cameraController != null)
                    cameraController.updateParams();
                break;

            default:
                break;
        }
    }
}

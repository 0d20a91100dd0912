/*
 * Takes camera preview frames (a Y plane followed by interleaved chroma), centre-crops or borders
 * them to the encoder size, rearranges the chroma bytes for the encoder's YUV layout, passes them
 * to VideoStamp and feeds them to a MediaCodec. onPreviewFrame runs on the camera callback thread
 * and hands one frame at a time to convertThread through pendingFrame, guarded by this object's
 * monitor and signalled with notify. run waits, converts, queues the result and gives the buffer
 * back with addCallbackBuffer. attachCodec must be called before any frame is handed over; until
 * then every frame goes straight back to the camera.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 摄像头数据转码
 */
public class PreviewDataConverter implements Camera.PreviewCallback, Runnable
{
    private Logger         logger;

    /**
     * Codec input buffers from attachCodec; while this is null, onPreviewFrame returns every frame
     * to the camera without converting it.
     */
    private ByteBuffer[] inputBuffers = null;

    /**
     * UV 在整张图中的起始偏移
     */
    private int chromaOffset   = -1;

    private FrameStats stats;
    /**
     * Receives every converted frame just before it is queued to the codec.
     */
    private VideoStamp frameSink;
    /**
     * Camera that delivered pendingFrame; the converter thread returns the buffer to it after
     * encoding.
     */
    private Camera camera;
    private MediaCodec codec;

    /**
     * Scratch space for planar chroma reordering, sized chromaOffset / 2 (the whole chroma region)
     * on first use and reused for every frame.
     */
    private byte[]  tempBuffer = null;
    /**
     * True for planar encoder layouts (separate U and V planes), false for semi-planar; it picks
     * the chroma rewrite in convertFrame.
     */
    private boolean planar;

    private Thread  convertThread;

    /**
     * 连续空帧计数
     */
    private int     errorCount = 0;

    /**
     * Frame waiting for, or being processed by, the converter thread; non-null means busy, so
     * onPreviewFrame sends new frames back to the camera. It is set under the monitor by
     * onPreviewFrame and cleared by run before each wait.
     */
    private byte[]  pendingFrame = null;

    private int     previewWidth;
    private int     previewHeight;
    private int     frameWidth;
    private int     frameHeight;
    /**
     * Top-left of the copied window in the preview (src) and in the output frame (dst); on each
     * axis only one of the pair is non-zero, depending on whether the preview is larger there
     * (crop) or smaller (border).
     */
    private int     srcLeft = 0, srcTop = 0;
    private int     dstLeft = 0, dstTop = 0;
    /**
     * Reused output buffer when preview and frame sizes differ; null means frames are converted in
     * place in the camera's own buffer.
     */
    private byte[]  croppedFrame = null;

    public PreviewDataConverter(VideoSettings settings, Logger logger, int previewFormat)
    {
        this.logger = logger;
        this.stats = FrameStats.create(settings);
        PreviewParams videoSize = settings.getVideoSize();
        setPixelFormat(videoSize.getPixelFormat());

        frameWidth = videoSize.getWidth();
        frameHeight = videoSize.getHeight();
        previewWidth = settings.getCamera().getPreviewWidth();
        previewHeight = settings.getCamera().getPreviewHeight();
        // Example: preview 640x480 and frame 480x480 give srcLeft 80 and srcTop 0, so the middle
        // 480 columns are copied; preview 640x360 and frame 640x480 give srcTop -60, turned into
        // dstTop 60, leaving 60-row borders above and below.
        if (previewWidth != frameWidth || previewHeight != frameHeight)
        {
            final int bpp = ImageFormat.getBitsPerPixel(previewFormat);
            // Sized from the preview format's bits per pixel, 12 for NV21, giving width*height*3/2
            // bytes; luma bytes outside the copied area stay zero.
            croppedFrame = new byte[frameWidth * frameHeight * bpp / 8];
            srcLeft = (previewWidth - frameWidth) / 2;
            if (srcLeft < 0)
            {
                dstLeft = -srcLeft;
                srcLeft = 0;
            }
            srcTop = (previewHeight - frameHeight) / 2;
            if (srcTop < 0)
            {
                dstTop = -srcTop;
                srcTop = 0;
            }

            // 设置黑边UV的值为中性色
            Arrays.fill(croppedFrame, frameWidth * frameHeight, croppedFrame.length, (byte) -128);
        }

        // Chroma starts right after the luma plane of the output frame, so this uses the frame
        // size, not the preview size.
        chromaOffset = frameWidth * frameHeight;
        frameSink = new VideoStamp();
        frameSink.create(
            settings, new TextDataRender());

        // The thread starts at once and blocks in wait until onPreviewFrame hands it a frame.
        convertThread = new Thread(this);
        convertThread.setName("DataConvector");
        convertThread.start();
    }

    public void stop()
    {
        try
        {
            // Interrupting makes the wait in run throw InterruptedException, which ends its loop
            // without logging.
            convertThread.interrupt();
        }
        catch (Exception e)
        {
            logger.logException("DataConvector", "close", e);
        }
    }

    public void setPixelFormat(int pixelFormat)
    {
        switch (pixelFormat)
        {
            // 平面格式：UV 分离
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                planar = true;
                break;

            // 半平面格式：UV 交换
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                planar = false;
                break;

            // Unlisted formats leave planar unchanged, which is false unless it was set earlier.
            default:
                break;
        }
    }

    /**
     * 对接编码器
     */
    public void attachCodec(BitrateCalculator bitrateCalculator)
    {
        // Input buffers are fetched once here and indexed in run by the result of
        // dequeueInputBuffer.
        codec = bitrateCalculator.getCodec();
        inputBuffers = codec.getInputBuffers();
    }

    public byte[]  convertFrame(byte[] frame)
    {
        if (croppedFrame != null)
        {
            // Copies output rows dstTop to bottom-1 from the preview, length bytes each, so a left
            // border of dstLeft columns and a matching right border stay untouched.
            int bottom = frameHeight - dstTop;
            int src = srcTop * previewWidth + srcLeft;
            int dst = dstTop * frameWidth + dstLeft;
            int length = frameWidth - dstLeft * 2;
            for (int i = dstTop; i < bottom; ++i)
            {
                System.arraycopy(frame, src, croppedFrame, dst, length);
                src += previewWidth;
                dst += frameWidth;
            }

            // Chroma rows hold interleaved pairs, one width of bytes per row at half the luma row
            // count, so row indices are halved while byte offsets and length are reused; e.g.
            // dstTop 60 in a 480-high frame copies chroma rows 30 to 209.
            int chromaBottom = bottom / 2;
            src = previewWidth * previewHeight + srcTop / 2 * previewWidth + srcLeft;
            dst = frameWidth * frameHeight + dstTop / 2 * frameWidth + dstLeft;
            for (int i = dstTop / 2; i < chromaBottom; ++i)
            {
                System.arraycopy(frame, src, croppedFrame, dst, length);
                src += previewWidth;
                dst += frameWidth;
            }

            // From here on the shared croppedFrame is edited and returned, and the camera buffer
            // stays unchanged.
            frame = croppedFrame;
        }

        if (!planar)
        {
            // UV 交换 （VU--->UV）
            for (int i = chromaOffset, uLen = frame.length; i < uLen; )
            {
                // Java evaluates the left index before the right operand, so frame[i++] = frame[i]
                // writes frame[i+1] into frame[i]; each statement swaps one byte pair and each
                // pass steps four bytes, so the chroma length must be a multiple of four.
                byte first = frame[i]; frame[i++] = frame[i];frame[i++] = first;
                byte second = frame[i]; frame[i++] = frame[i];frame[i++] = second;
            }
        }
        else
        {
            // UV分离 （UVUVUVUV-->UUUUVVVV）
            if (tempBuffer == null)
                tempBuffer = new byte[chromaOffset / 2];
            // Size of each separated plane, a quarter of the luma size; e.g. 640x480 gives
            // chromaOffset 307200 and secondDst 76800, which divides by 16, so the 16-pair loop
            // runs 4800 times.
            final int secondDst = chromaOffset / 4;
            int src = chromaOffset;

            // 按 1/4 长度能被 16/8/4 整除的情况展开循环；每对的前一字节放后半部分，后一字节放前半部分
            if (secondDst % 16 == 0)
                for (int i = 0, dst = secondDst; i < secondDst; )
                {
                    // Each pass moves 16 pairs and advances src by 32 bytes; i lands exactly on
                    // secondDst because this branch runs only when secondDst is a multiple of 16.
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                }
            else if (secondDst % 8 == 0)
                for (int i = 0, dst = secondDst; i < secondDst; )
                {
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                }
            else if (secondDst % 4 == 0)
                for (int i = 0, dst = secondDst; i < secondDst; )
                {
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                    tempBuffer[dst++] = frame[src++]; tempBuffer[i++] = frame[src++];
                }
            else
                for (int i = 0, dst = secondDst; i < secondDst; ++i)
                {
                    tempBuffer[dst++] = frame[src++];
                    tempBuffer[i] = frame[src++];
                }

            // Writes the separated planes back over the interleaved chroma region of frame.
            System.arraycopy(tempBuffer, 0, frame, chromaOffset, chromaOffset / 2);
        }

        // The returned array is either croppedFrame or the camera buffer itself, changed in place
        // in both cases.
        frameSink.draw(frame);
        return frame;
    }

    /**
     * 采集线程
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        try
        {
            // Only the 100th consecutive null throws, and that is logged as critical; later nulls
            // just return.
            if (data == null)
            {
                if (++errorCount == 100)
                    throw new Exception("null data");
                return;
            }
            errorCount = 0;
            DeviceStats.add(2, 1);

            // A frame is taken only when a codec is attached and no frame is pending; otherwise it
            // falls through and goes straight back to the camera, so it is dropped.
            if (inputBuffers != null)
            {
                boolean busy;
                synchronized (this)
                {
                    busy = pendingFrame != null;
                    if (!busy)
                    {
                        this.camera = camera;
                        pendingFrame = data;
                        // Wakes run, which is blocked in wait on this same monitor.
                        notify();
                    }
                }
                if (!busy)
                    return;
            }
            camera.addCallbackBuffer(data);
        }
        catch (Exception e)
        {
            // Failures after stop are not logged.
            if (!convertThread.isInterrupted())
                logger.logCriticalException("DataConvector", "onPreviewFrame", e);
        }
    }

    /**
     * 编码线程：等待预览帧，转换后送入编码器
     */
    @Override
    public void run()
    {
        try
        {
            while (logger.isEnabled() && !convertThread.isInterrupted())
            {
                synchronized (this)
                {
                    // Clearing pendingFrame marks the thread idle so onPreviewFrame may hand over
                    // the next frame.
                    pendingFrame = null;
                    camera = null;
                    wait();
                }

                // Null after a wake-up that brought no frame; reading it outside the monitor works
                // because onPreviewFrame never changes it while it is non-null.
                if (pendingFrame != null)
                {
                    // Waits up to 10000 microseconds (10 ms) for an input buffer; a negative index
                    // means none was free, so the frame is skipped but still returned to the
                    // camera.
                    int inputBufIndex = codec.dequeueInputBuffer(10000L);
                    if (logger.isEnabled() && !convertThread.isInterrupted())
                        if (inputBufIndex >= 0)
                        {
                            // Rewinds before writing and again after, so the codec reads
                            // frame.length bytes from offset 0.
                            inputBuffers[inputBufIndex].position(0);

                            final byte[] frame = convertFrame(pendingFrame);
                            inputBuffers[inputBufIndex].put(frame);
                            inputBuffers[inputBufIndex].position(0);
                            // Presentation time in microseconds, taken from System.nanoTime.
                            codec.queueInputBuffer(inputBufIndex, 0, frame.length,
                                System.nanoTime() / 1000, 0);
                        }
                        else logger.logError("DataConvector", "No buffer available");

                    if (stats != null)
                        stats.record();
                    // Gives the buffer back to the camera in every case, so the preview keeps a
                    // buffer to fill.
                    camera.addCallbackBuffer(pendingFrame);
                }
            }
        }
        catch (InterruptedException e)
        {
        }
        catch (Exception e)
        {
            // Any failure other than an interrupt ends the converter thread; pendingFrame is left
            // set, so every later frame is returned unconverted.
            if (logger.isEnabled())
                logger.logCriticalException("DataConvector", "run", e);
        }
    }
}

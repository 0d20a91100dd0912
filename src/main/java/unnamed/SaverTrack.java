/*
 * Receives one encoder's output as a track of a NetworkSaver: onFormatChanged stores the format
 * and wakes the saver's wait on queueLock, and onOutputBuffer packs each output buffer, a copy of
 * its info and this track's index into an EncodedSample on the saver's sampleQueue.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

class SaverTrack implements EncoderCallback {
    final NetworkSaver owner;
    private MediaFormat format;
    private int trackIndex;

    public SaverTrack(final NetworkSaver owner, final int trackIndex) {
        this.owner = owner;
        this.trackIndex = trackIndex;
    }

    public MediaFormat getFormat() {
        return this.format;
    }

    @Override
    public void onFormatChanged(final MediaFormat format) {
        // Stored before the notify, so the woken saver thread sees the format in its check.
        this.format = format;
        synchronized (owner.queueLock) {
            owner.queueLock.notify();
        }
    }

    @Override
    public void onEvent(final String kind, final int code) {

    }

    @Override
    public void onBuffer(final ByteBuffer buffer, final int size) {

    }

    @Override
    public void onOutputBuffer(final ByteBuffer buffer, MediaCodec.BufferInfo info) {
        try {
            final EncodedSample sample = new EncodedSample(owner);
            sample.data = AndroidUtil.copyBuffer(buffer);
            sample.bufferInfo = new MediaCodec.BufferInfo();
            // Copied field by field into a new BufferInfo, so later changes to info do not reach
            // the queued sample.
            sample.bufferInfo.set(info.offset, info.size, info.presentationTimeUs, info.flags);
            sample.trackIndex = trackIndex;

            synchronized (owner.sampleQueue) {
                owner.sampleQueue.add(sample);
                // Wakes the saver thread from its 100 ms wait so the sample is written without
                // waiting out the timeout.
                owner.sampleQueue.notify();
            }
        } catch (OutOfMemoryError fault) {
            owner.logger.logCritical("NetworkSaver", "overload, out of memory");
        } catch (Throwable fault) {
            owner.logger.logCriticalException("NetworkSaver", "pack", fault);
        }
    }
}

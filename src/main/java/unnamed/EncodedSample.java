/*
 * Holds one encoded buffer, its buffer info and its track number (0 video, 1 audio), queued for
 * the saver thread.
 */
package unnamed;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class EncodedSample {
    final NetworkSaver owner;
    public int trackIndex;
    public ByteBuffer data;
    public MediaCodec.BufferInfo bufferInfo;

    public EncodedSample(final NetworkSaver owner) {
        this.owner = owner;
    }
}

/*
 * Receives an encoder's input buffers, MediaCodec output buffers with BufferInfo, format changes
 * and named int events.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface EncoderCallback
{
	void onBuffer(ByteBuffer data, int len);

	void onOutputBuffer(ByteBuffer outBuffer, MediaCodec.BufferInfo info);

	void onFormatChanged(MediaFormat format);

	void onEvent(String eventType, int arg);

}

/*
 * Wraps an audio message body as a MediaTag and reports data type 8.
 */
package unnamed;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Audio message (RTMP message type 8).
 */
public class AudioTag extends MediaTag
{
	public AudioTag(IoBuffer body)
	{
		super(body);
	}

	@Override
	public byte getDataType()
	{
		return 8;
	}
}

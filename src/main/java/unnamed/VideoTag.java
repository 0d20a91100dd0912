/*
 * Passes the message body unchanged to MediaTag and reports the fixed data type 9.
 */
package unnamed;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Video message (RTMP message type 9).
 */
public class VideoTag extends MediaTag
{
	public VideoTag(IoBuffer body)
	{
		super(body);
	}

	@Override
	public byte getDataType()
	{
		return 9;
	}
}

/*
 * Wraps an AMF0 command message body as a MediaTag and reports data type 20.
 */
package unnamed;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * AMF0 command message (RTMP message type 20).
 */
public class CommandTag extends MediaTag
{
	public CommandTag(IoBuffer body)
	{
		super(body);
	}

	@Override
	public byte getDataType()
	{
		return 20;
	}
}

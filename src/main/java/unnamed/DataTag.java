/*
 * Wraps a message body as a MediaTag that always reports data type 15.
 */
package unnamed;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * AMF3 data message (RTMP message type 15).
 */
public class DataTag extends MediaTag
{
	public DataTag(IoBuffer body)
	{
		super(body);
	}

	@Override
	public byte getDataType()
	{
		return 15;
	}
}

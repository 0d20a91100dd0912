/*
 * Fixes the tag type at 18 and leaves storing the body to MediaTag.
 */
package unnamed;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * AMF0 data message, such as onMetaData (RTMP message type 18).
 */
public class ScriptTag extends MediaTag
{
	public ScriptTag(IoBuffer body)
	{
		super(body);
	}

	@Override
	public byte getDataType()
	{
		return 18;
	}
}

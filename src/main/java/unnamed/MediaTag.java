/*
 * Holds the body buffer it is given, not a copy; the timestamp is 0 until setTimestamp is called
 * and may be changed later.
 */
package unnamed;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * One RTMP message body with its timestamp; the subclass fixes the message type.
 */
public abstract class MediaTag
{
	private final IoBuffer body;
	private int timestamp;

	protected MediaTag(IoBuffer body)
	{
		this.body = body;
	}

	public abstract byte getDataType();

	public IoBuffer getBody()
	{
		return body;
	}

	public int getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(int timestamp)
	{
		this.timestamp = timestamp;
	}
}

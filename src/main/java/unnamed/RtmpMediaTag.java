/*
 * Fixed at construction except for the body, which setBody may replace.
 */
package unnamed;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * The RtmpTag RtmpTagWriter builds. The previous tag size is an FLV file field that RTMP does not
 * carry, so it is not kept.
 */
public class RtmpMediaTag implements RtmpTag
{
	private final byte type;
	private final int timestamp;
	private final int bodySize;
	private IoBuffer body;

	public RtmpMediaTag(byte type, int timestamp, int bodySize, IoBuffer body, int previousTagSize)
	{
		this.type = type;
		this.timestamp = timestamp;
		this.bodySize = bodySize;
		this.body = body;
	}

	@Override
	public int getTimestamp()
	{
		return timestamp;
	}

	@Override
	public byte getDataType()
	{
		return type;
	}

	@Override
	public IoBuffer getBody()
	{
		return body;
	}

	@Override
	public void setBody(IoBuffer body)
	{
		this.body = body;
	}

	@Override
	public int getTotalSize()
	{
		// An FLV tag header is 11 bytes, so a 100-byte body gives 111; the size given at
		// construction is used even after setBody.
		return 11 + bodySize;
	}
}

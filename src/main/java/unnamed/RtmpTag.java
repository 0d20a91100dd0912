/*
 * Declares the read side of a media tag (type byte, millisecond timestamp, total size) and a body
 * buffer that can also be replaced.
 */
package unnamed;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * An FLV/RTMP tag: type, millisecond timestamp and body.
 */
public interface RtmpTag
{
	int getTimestamp();

	byte getDataType();

	IoBuffer getBody();

	void setBody(IoBuffer body);

	/**
	 * The 11-byte tag header plus the body, the value FLV writes as the next PreviousTagSize.
	 */
	int getTotalSize();
}

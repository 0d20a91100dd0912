/*
 * Stores the type byte given at construction and returns it unchanged from getDataType, leaving
 * the body to MediaTag; any byte value is accepted.
 */
package unnamed;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A message of a type the other tags do not name; it keeps the given type.
 */
public class UnknownTag extends MediaTag
{
	private final byte type;

	public UnknownTag(byte type, IoBuffer body)
	{
		super(body);
		this.type = type;
	}

	@Override
	public byte getDataType()
	{
		return type;
	}
}

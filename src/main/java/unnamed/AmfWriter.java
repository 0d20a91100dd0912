/*
 * Wraps one IoBuffer and an AmfMapEncoder so callers can write AMF0 values one after another;
 * writeMap adds the ECMA array header and then reuses the encoder's property loop.
 */
package unnamed;

import org.apache.mina.core.buffer.IoBuffer;

import java.util.Map;

/**
 * Writes AMF0 values into an auto-expanding buffer: command names and arguments, and the ECMA
 * array of onMetaData.
 */
public class AmfWriter
{
	private final IoBuffer buf;
	private final AmfMapEncoder values = new AmfMapEncoder();

	public AmfWriter(IoBuffer buf)
	{
		this.buf = buf;
	}

	public void writeString(String s)
	{
		values.writeValue(buf, s);
	}

	/**
	 * Any value AmfMapEncoder takes: a Map becomes an anonymous object, as commands carry it.
	 */
	public void writeValue(Object value)
	{
		values.writeValue(buf, value);
	}

	/**
	 * AMF0 ECMA array: 08, u32 count, the pairs, 00 00 09. The encoder writes each value.
	 */
	public void writeMap(Map<Object, Object> map, AmfMapEncoder encoder)
	{
		buf.put((byte) 0x08);
		// For example, two entries give 08 00 00 00 02 and then the pairs.
		buf.putInt(map.size());
		encoder.writeProperties(buf, map);
	}
}

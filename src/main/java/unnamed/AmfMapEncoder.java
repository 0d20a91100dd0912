/*
 * Serializes Java values recursively into AMF0 bytes in an IoBuffer. writeValue emits a type
 * marker and its payload, calls itself for list items and calls writeProperties for map entries.
 * writeProperties in turn calls writeValue for each value, so nesting follows the data.
 */
package unnamed;

import org.apache.mina.core.buffer.IoBuffer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Writes one Java value as AMF0: Number, Boolean, String, null, List (strict array) and Map
 * (anonymous object).
 */
public class AmfMapEncoder
{
	public void writeValue(IoBuffer buf, Object value)
	{
		if (value == null)
		{
			buf.put((byte) 0x05);
		} else if (value instanceof Number)
		{
			buf.put((byte) 0x00);
			buf.putDouble(((Number) value).doubleValue());
		} else if (value instanceof Boolean)
		{
			buf.put((byte) 0x01);
			buf.put((byte) (((Boolean) value) ? 1 : 0));
		} else if (value instanceof String)
		{
			byte[] s = ((String) value).getBytes(StandardCharsets.UTF_8);
			// Strings over 65535 UTF-8 bytes take the long-string marker with a 32-bit length; for
			// example 70000 bytes give 0C then 00 01 11 70.
			if (s.length > 0xFFFF)
			{
				buf.put((byte) 0x0C);
				buf.putInt(s.length);
			} else
			{
				buf.put((byte) 0x02);
				// The short cast keeps the low 16 bits, so lengths from 32768 to 65535 still read
				// correctly as unsigned.
				buf.putShort((short) s.length);
			}
			buf.put(s);
		} else if (value instanceof List)
		{
			List<?> list = (List<?>) value;
			buf.put((byte) 0x0A);
			buf.putInt(list.size());
			for (Object item : list)
				writeValue(buf, item);
		} else if (value instanceof Map)
		{
			buf.put((byte) 0x03);
			writeProperties(buf, (Map<?, ?>) value);
		} else
		{
			// Any other type throws, leaving in the buffer whatever outer calls have already
			// written.
			throw new IllegalArgumentException("AMF0: " + value.getClass().getName());
		}
	}

	/**
	 * Key/value pairs (u16 length, UTF-8 key, value) and the object end marker 00 00 09.
	 */
	void writeProperties(IoBuffer buf, Map<?, ?> map)
	{
		for (Map.Entry<?, ?> e : map.entrySet())
		{
			byte[] key = e.getKey().toString().getBytes(StandardCharsets.UTF_8);
			buf.putShort((short) key.length);
			buf.put(key);
			writeValue(buf, e.getValue());
		}
		buf.put(new byte[] { 0, 0, 0x09 });
	}
}

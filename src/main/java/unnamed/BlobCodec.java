/*
 * Gives subclasses toBytes; characters outside ISO-8859-1 are replaced rather than raising an
 * error.
 */
package unnamed;

import java.nio.charset.Charset;

/**
 * Base of the hidden key blobs held in CipherSuites. Nothing reads them; only the byte form of
 * their (empty) texts is kept.
 */
abstract class BlobCodec {

	/**
	 * One byte per char (ISO-8859-1), so "" gives an empty array.
	 */
	static byte[] toBytes(String text) {
		return text.getBytes(Charset.forName("ISO-8859-1"));
	}
}

/*
 * Declares paired string operations, encode and decode, that implementing classes must provide.
 */
package unnamed;

interface StringCodec {
	String encode(String value);
	String decode(String encoded);
}

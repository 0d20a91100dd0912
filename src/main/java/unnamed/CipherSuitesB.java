/*
 * Two-element codec array, CipherFour then CipherFive, built once at class initialisation.
 */
package unnamed;

final class CipherSuitesB {
	static final BlobCodec[] ciphers = {
		new CipherFour(BlobCodec.toBytes("")),
		new CipherFive(BlobCodec.toBytes(""))
	};
}

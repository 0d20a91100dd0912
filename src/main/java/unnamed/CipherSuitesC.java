/*
 * Two-element codec array, CipherThree then CipherSix, built once at class initialisation.
 */
package unnamed;

final class CipherSuitesC {
	static final BlobCodec[] ciphers = {
		new CipherThree(BlobCodec.toBytes("")),
		new CipherSix(BlobCodec.toBytes(""))
	};
}

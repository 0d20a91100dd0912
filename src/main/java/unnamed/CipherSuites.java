/*
 * Two-element codec array, CipherOne then CipherTwo, built once at class initialisation.
 */
package unnamed;

final class CipherSuites {
	static final BlobCodec[] ciphers = {
		new CipherOne(BlobCodec.toBytes("")),
		new CipherTwo(BlobCodec.toBytes(""))
	};
}

/*
 * Final BlobBase that keeps the given bytes and takes its key bytes from BlobCodec.toBytes.
 */
package unnamed;

final class CipherFive extends BlobBase {
	CipherFive(byte[] key) {
		super(key);
	}
	@Override
	protected byte[] keyBytes() {
		return BlobCodec.toBytes("");
	}
}

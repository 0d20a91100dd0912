/*
 * BlobBase subclass passing its key upward and overriding keyBytes() with a converted constant.
 */
package unnamed;

final class CipherTwo extends BlobBase {
	CipherTwo(byte[] key) {
		super(key);
	}
	@Override
	protected byte[] keyBytes() {
		return BlobCodec.toBytes("");
	}
}

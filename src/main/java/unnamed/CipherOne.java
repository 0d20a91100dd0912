/*
 * BlobBase subclass passing its key upward and overriding keyBytes() with a converted constant.
 */
package unnamed;

final class CipherOne extends BlobBase {
	CipherOne(byte[] key) {
		super(key);
	}
	@Override
	protected byte[] keyBytes() {
		return BlobCodec.toBytes("");
	}
}

/*
 * Abstract BlobCodec holding the byte array given at construction; subclasses supply keyBytes.
 */
package unnamed;

/**
 * A blob with its stored bytes and the key bytes each subclass gives.
 */
abstract class BlobBase extends BlobCodec {
	private final byte[] data;

	BlobBase(byte[] data) {
		this.data = data;
	}

	protected abstract byte[] keyBytes();
}

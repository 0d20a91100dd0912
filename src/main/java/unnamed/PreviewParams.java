/*
 * An immutable value object: all three values are fixed by the constructor and only read
 * afterwards, with no range checks.
 */
package unnamed;

/**
 * Size of the encoded video and the colour format the encoder takes it in.
 */
public class PreviewParams {
	private final int width;
	private final int height;
	private final int pixelFormat;

	public PreviewParams(int width, int height, int pixelFormat) {
		this.width = width;
		this.height = height;
		this.pixelFormat = pixelFormat;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPixelFormat() {
		return pixelFormat;
	}
}

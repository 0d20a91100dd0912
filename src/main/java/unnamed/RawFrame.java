/*
 * Holds raw frame bytes with their width and height in public fields; getScale reports the width
 * as a float.
 */
package unnamed;

public class RawFrame
    implements StampText
{
    public byte[] data;
    public int width, height;

    public RawFrame(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    @Override
    public float getScale() {
        return width;
    }
}

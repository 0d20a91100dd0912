/*
 * Draws stamp text into an RGBA frame buffer: check size support, create text objects at a font
 * scale, draw them, then release.
 */
package unnamed;

public interface StampRenderer {
	
	public boolean canRender (float textScale, int width, int height);
	
	public void release ();

	public StampText createText (String text, float fontScale);

	public void drawText (byte[] rgbaData, StampText textObj);
	
}

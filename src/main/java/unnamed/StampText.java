/*
 * Text made by a StampRenderer, exposing the scale it was laid out at.
 */
package unnamed;

public interface StampText {	
	public abstract float getScale();
}

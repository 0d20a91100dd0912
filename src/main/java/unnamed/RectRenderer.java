/*
 * Holds the state for one textured quad. The setters may change the texture and the transform
 * between draws, and draw must run on a thread with a current GL context.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Draws a texture over a Geometry with a TextureHolder. The texture is given by setTexture (the
 * render thread's camera texture, reached through the shared context), the placement by
 * setTransform (an MVP matrix; identity until set).
 */
public class RectRenderer {
    private Geometry geometry;
    /**
     * 0 until setTexture is called.
     */
    private int texture;
    /**
     * Stored by reference, so later changes to the passed array show in the next draw.
     */
    private float[] transform = TextureHolder.identity();

    public RectRenderer(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setTexture(int texture) {
        this.texture = texture;
    }

    public void setTransform(float[] transform) {
        this.transform = transform;
    }

    /**
     * Clears to black first, since a transform may leave borders uncovered.
     */
    public void draw(TextureHolder holder) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        holder.draw(geometry, transform, texture);
    }
}

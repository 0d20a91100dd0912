/*
 * Pairs a TextureHolder with the texture it creates. The texture is made lazily on first request
 * and deleted by release. It belongs to whatever GL context was current when it was made, so
 * getTextureId and release must run with that context current.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * The camera texture and the program that draws it. The texture is made on the first
 * getTextureId(), in the GL context current at that time.
 */
public class EglSurface {
    private TextureHolder holder;
    /**
     * 0 means no texture yet; GL never hands out texture name 0.
     */
    private int textureId = 0;

    public EglSurface(TextureHolder holder) {
        this.holder = holder;
    }

    public TextureHolder getHolder() {
        return holder;
    }

    public int getTextureId() {
        if (textureId == 0)
            textureId = holder.createTexture();
        return textureId;
    }

    /**
     * Deletes the texture, and the program too when releaseProgram is set. Needs the context
     * current.
     */
    public void release(boolean releaseProgram) {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        // With releaseProgram false the holder stays, so a later getTextureId makes a fresh
        // texture from it.
        if (releaseProgram && holder != null) {
            holder.release();
            holder = null;
        }
    }
}

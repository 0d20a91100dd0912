/*
 * Compiles and links one shader program at construction and caches its uniform and attribute
 * locations. It then draws a geometry with an external texture through three matrices. The MVP
 * matrix is passed on each draw, while the texture and colour matrices are held as state and
 * changed through setters. The static colorMatrix builds an effects matrix whose result is handed
 * to setColorMatrix. Every method makes GLES20 calls and needs the GL context to be current on the
 * calling thread.
 */
package unnamed;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * A GLES 2 program that draws a texture of one kind through a texture matrix (from
 * SurfaceTexture.getTransformMatrix) and a colour matrix (the video effects; identity by default).
 * It is built and used on a thread with a current GL context.
 */
public class TextureHolder {
    /**
     * Positions go through uMVPMatrix; texture coordinates go through uTexMatrix, and only xy is
     * passed on.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";
    /**
     * Samples the external texture, applies uColorMatrix to (r, g, b, 1), clamps the result to
     * 0..1 and keeps the source alpha.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "uniform mat4 uColorMatrix;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "    gl_FragColor = vec4(clamp((uColorMatrix * vec4(c.rgb, 1.0)).rgb, 0.0, 1.0), c.a);\n"
            + "}\n";
    /** Rec. 601 luma weights, used for saturation and monochrome. */
    private static final float[] LUMA = {0.299f, 0.587f, 0.114f};

    private int program;
    private int mvpLoc, texMatrixLoc, colorMatrixLoc, positionLoc, texCoordLoc;
    /**
     * Both matrices start as identity, so a draw before any setter shows the frame unchanged.
     */
    private float[] texMatrix = identity();
    private float[] colorMatrix = identity();

    public TextureHolder(TextureKind kind) {
        // TEXTURE_EXT is the only kind: an external OES texture.
        program = GLES20.glCreateProgram();
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_EXT);
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Shaders can be flagged for deletion right after linking; the linked program keeps what
        // it needs.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link deletes the program and throws with the info log, so no half-built holder
        // is returned.
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("link: " + log);
        }
        mvpLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        colorMatrixLoc = GLES20.glGetUniformLocation(program, "uColorMatrix");
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile failure deletes the shader and throws, with the shader type in the message.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("compile " + type + ": " + log);
        }
        return shader;
    }

    static float[] identity() {
        return new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    /**
     * Column-major a * b, as GL multiplies them (b applies first).
     */
    private static float[] multiply(float[] a, float[] b) {
        // Element (row, c) sits at c*4+row; each result entry is the dot product of a row of a
        // with a column of b.
        float[] r = new float[16];
        for (int c = 0; c < 4; c++)
            for (int row = 0; row < 4; row++)
                for (int k = 0; k < 4; k++)
                    r[c * 4 + row] += a[k * 4 + row] * b[c * 4 + k];
        return r;
    }

    /**
     * Per-channel gain and offset: out = gain * in + offset.
     */
    private static float[] scale(float red, float green, float blue, float offset) {
        // Gains sit on the diagonal and the offset in the last column (entries 12 to 14), so on
        // (r, g, b, 1) each channel becomes gain times itself plus offset.
        return new float[]{red, 0, 0, 0, 0, green, 0, 0, 0, 0, blue, 0, offset, offset, offset, 1};
    }

    /**
     * The colour matrix of the video effects, acting on (r, g, b, 1) in 0..1. The bars run 0..100
     * with 50 as neutral (the dialogs' reset value), so all defaults give identity. Applied in
     * order: saturation (0 when monochrome; 0..2 times), colour balance (0..2 gain per channel),
     * contrast around mid grey (0..2 times), brightness (-0.5..+0.5), then negative.
     */
    public static float[] colorMatrix(int brightness, int contrast, int saturation, int red, int green, int blue,
                                      boolean monochrome, boolean negative) {
        // s = 1 at the neutral 50 keeps the colours, s = 0 gives grey, and 100 doubles the
        // saturation.
        float s = monochrome ? 0f : saturation / 50f;
        float[] m = identity();
        for (int c = 0; c < 3; c++)
            for (int row = 0; row < 3; row++)
                m[c * 4 + row] = LUMA[c] * (1 - s) + (c == row ? s : 0);
        // Multiplying on the left applies this after the previous matrix; red at 100 gives a gain
        // of 2 on red.
        m = multiply(scale(red / 50f, green / 50f, blue / 50f, 0), m);
        float k = contrast / 50f;
        // Contrast k keeps 0.5 fixed through k*x + 0.5(1 - k), and brightness adds (b - 50)/100,
        // e.g. 75 adds 0.25; both fold into one offset.
        m = multiply(scale(k, k, k, 0.5f * (1 - k) + (brightness - 50) / 100f), m);
        // Maps each channel x to 1 - x, after all the other effects.
        if (negative)
            m = multiply(scale(-1, -1, -1, 1), m);
        return m;
    }

    public void setTextureMatrix(float[] matrix) {
        // Keeps the caller's array, not a copy, so later writes to it show up in the next draw.
        texMatrix = matrix;
    }

    public void setColorMatrix(float[] matrix) {
        colorMatrix = matrix;
    }

    /**
     * Makes an external texture with linear filtering and clamped edges, for a SurfaceTexture.
     */
    public int createTexture() {
        // The new texture stays bound to the external target of the active unit when this returns.
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return tex[0];
    }

    public void draw(Geometry geometry, float[] mvp, int texture) {
        GLES20.glUseProgram(program);
        // The sampler uniform is never set, so it keeps its default of 0, which is why the texture
        // is bound on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(colorMatrixLoc, 1, false, colorMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // Positions and texture coordinates are both read with Geometry's per-vertex count and
        // stride, each from its own buffer.
        GLES20.glVertexAttribPointer(positionLoc, Geometry.COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                Geometry.STRIDE, geometry.getVertices());
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, Geometry.COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                Geometry.STRIDE, geometry.getTexCoords());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, geometry.getVertexCount());
        // Disable the arrays and unbind the texture and the program, so later GL code does not
        // inherit this state.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        GLES20.glDeleteProgram(program);
        // The deleted name is replaced with -1 and not kept.
        program = -1;
    }
}

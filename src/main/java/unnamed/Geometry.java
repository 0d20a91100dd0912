/*
 * Each instance owns its own pair of direct buffers, built once in the constructor and never
 * changed afterwards. The getters return those same buffers, positioned at 0.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex and texture coordinates of a shape, in direct buffers for glVertexAttribPointer. The
 * rectangle covers clip space (-1..1) as a 4-vertex triangle strip, with texture coordinates 0..1.
 */
public class Geometry {
    public static final int COORDS_PER_VERTEX = 2;
    /**
     * Bytes per vertex: 2 floats of 4 bytes each, so 8.
     */
    public static final int STRIDE = COORDS_PER_VERTEX * 4;

    /**
     * Order is bottom-left, bottom-right, top-left, top-right, which a triangle strip draws as two
     * triangles covering the square.
     */
    private static final float[] RECT_VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] RECT_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private final int vertexCount;

    public Geometry(ShapeType type) {
        // RECTANGLE is the only shape.
        vertices = toBuffer(RECT_VERTICES);
        texCoords = toBuffer(RECT_TEX_COORDS);
        // 8 floats divided by 2 per vertex gives 4 vertices.
        vertexCount = RECT_VERTICES.length / COORDS_PER_VERTEX;
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Direct and in native byte order, because GL reads this memory itself; 4 bytes per float.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound to 0 so that reads start at the first value after the put.
        fb.put(values).position(0);
        return fb;
    }

    public FloatBuffer getVertices() {
        return vertices;
    }

    public FloatBuffer getTexCoords() {
        return texCoords;
    }

    public int getVertexCount() {
        return vertexCount;
    }
}

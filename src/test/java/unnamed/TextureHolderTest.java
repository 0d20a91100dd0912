/*
 * Checks TextureHolder.colorMatrix by multiplying its 16 floats, read column-major as OpenGL
 * stores a 4x4 matrix, with an RGB colour and a fixed 1. It then compares the first three rows
 * with results worked out by hand. All six bars at 50 with both flags off must give exactly the
 * identity matrix.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The video-effects colour matrix the GL capture path draws with.
 */
@RunWith(RobolectricTestRunner.class)
public class TextureHolderTest {

    /**
     * out[row] sums m[column * 4 + row] times the input's entry for that column; the fourth output
     * row (alpha) is never computed. For example, red (1, 0, 0, 1) reads column 0 plus column 3.
     */
    private static float[] apply(float[] m, float r, float g, float b) {
        float[] in = {r, g, b, 1};
        float[] out = new float[3];
        for (int row = 0; row < 3; row++)
            for (int k = 0; k < 4; k++)
                out[row] += m[k * 4 + row] * in[k];
        return out;
    }

    @Test
    public void neutralBarsLeaveColoursAlone() {
        assertArrayEquals(TextureHolder.identity(), TextureHolder.colorMatrix(50, 50, 50, 50, 50, 50, false, false), 1e-6f);
    }

    @Test
    public void effectsCombineInOrder() {
        // Monochrome turns red into its luma, negative then inverts it.
        assertArrayEquals(new float[]{0.701f, 0.701f, 0.701f},
                apply(TextureHolder.colorMatrix(50, 50, 50, 50, 50, 50, true, true), 1, 0, 0), 1e-5f);
        // No contrast flattens to mid grey; full brightness lifts it by a half.
        assertArrayEquals(new float[]{1f, 1f, 1f},
                apply(TextureHolder.colorMatrix(100, 0, 50, 50, 50, 50, false, false), 0.2f, 0.9f, 0.4f), 1e-5f);
        // Colour balance scales each channel; full saturation doubles the distance from luma.
        assertArrayEquals(new float[]{0.8f, 0.4f, 0f},
                apply(TextureHolder.colorMatrix(50, 50, 50, 100, 50, 0, false, false), 0.4f, 0.4f, 0.4f), 1e-5f);
        // 0.1794 + 0.2348 + 0.0228 = 0.437, so the expected colour is 0.763, 0.363 and -0.037; the
        // negative last value shows that neither colorMatrix nor apply clamps to 0..1.
        float luma = 0.299f * 0.6f + 0.587f * 0.4f + 0.114f * 0.2f;
        assertArrayEquals(new float[]{2 * 0.6f - luma, 2 * 0.4f - luma, 2 * 0.2f - luma},
                apply(TextureHolder.colorMatrix(50, 50, 100, 50, 50, 50, false, false), 0.6f, 0.4f, 0.2f), 1e-5f);
    }
}

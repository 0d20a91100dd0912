/*
 * Stamps text into YUV 4:2:0 frames laid out as a Y plane then interleaved U,V, using a bitmap
 * font. canRender must run first: it scales the font bitmap, splits it into an 8x8 grid of glyph
 * cells and converts it once to YUV. createText builds a one-cell-high strip from each character's
 * cell, and drawText copies that strip into the bottom rows of a view-sized frame.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class TextDataRender implements StampRenderer {

    private byte[] atlasPixels = null;
    private float scale = 0;
    private int glyphAtlasWidth, glyphAtlasHeight;
    private int glyphCellWidth, glyphCellHeight;
    private int viewWidth, viewHeight;


    /**
     * Converts ARGB pixels to a Y plane of width*height bytes followed by U,V pairs, using the
     * integer BT.601 studio-range formulas. Alpha is ignored. For 64x64 the buffer is 4096 Y +
     * 2048 UV = 6144 bytes. Each chroma row starts a full width after the one before.
     */
    private static byte[] toYuv420(int[] argb, int width, int height) {
        int frameSize = width * height;
        byte[] yuv = new byte[width * height * 3 / 2];
        int yIndex = 0;
        int uvIndex = frameSize;
        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            // Both rows of a pair map to the same chroma row: j=2 and j=3 both start at frameSize
            // + width, and only the odd row writes to it.
            uvIndex = frameSize + (j / 2) * width;
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index]) & 0xff;
                // For example, white (255,255,255) gives (56228 >> 8) + 16 = 235 and black gives
                // 16. For any grey, U and V come out at 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                yuv[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // chroma is sampled on odd rows at odd columns
                if ((j & 1) > 0 && (i & 1) > 0) {
                    U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                    V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                    yuv[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    yuv[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }
                index++;
            }
        }
        return yuv;
    }

    @Override
    public StampText createText(String string, float fontScale) {
        RawFrame text = null;
        // Returns null until canRender has built the atlas, or when building fails.
        if (atlasPixels != null) {
            try {
                int[] charsCodes = new int[string.length()];
                int textWidth = 0;
                for (int i = 0; i < string.length(); i++) {
                    charsCodes[i] = CharMap.indexOf(string.charAt(i));
                    if (charsCodes[i] != -1)
                        textWidth += (int) ((CharMap.glyphWidths[charsCodes[i]] + 2) * scale * 2);
                    else
                        textWidth += 40 * scale;
                }
                // The strip copies the atlas layout: glyphCellHeight rows of textWidth luma bytes,
                // then glyphCellHeight/2 rows of interleaved U,V with the same textWidth stride.
                byte[] data = new byte[glyphCellHeight * textWidth * 3 / 2];
                int cpos = 0;
                int spLen = (int) (40 * scale);
                byte[] spY = new byte[spLen];
                // The blank fill is luma 16 with chroma 0x80 (byte -128), which is black with
                // neutral colour in studio range.
                for (int i = 0; i < spLen; i++) spY[i] = (byte) 16;
                byte[] spUV = new byte[spLen];
                for (int i = 0; i < spLen; i++) spUV[i] = (byte) -128;
                for (int c : charsCodes) {
                    int w;
                    if (c != -1) {
                        w = (int) ((CharMap.glyphWidths[c] + 2) * scale * 2);
                        // copy Y
                        int gry = c / 8;
                        int grx = c % 8;
                        // This is the offset of the cell's top-left luma byte. Each loop step
                        // moves down one atlas row, glyphAtlasWidth bytes.
                        int srcOffY = gry * glyphCellHeight * glyphAtlasWidth + grx * glyphCellWidth;
                        // copy y
                        for (int rowY = 0; rowY < glyphCellHeight; rowY++) {
                            System.arraycopy(atlasPixels, srcOffY + 0,
                                    data, cpos + rowY * textWidth, w);
                            srcOffY += glyphAtlasWidth;
                        }
                        // copy UV
                        // Half as many rows, but the same column: each U,V pair spans two pixels.
                        int srcOffUV = glyphAtlasWidth * glyphAtlasHeight
                                + gry * glyphCellHeight * glyphAtlasWidth / 2 + grx * glyphCellWidth;
                        for (int rowY = 0; rowY < glyphCellHeight / 2; rowY++) {
                            System.arraycopy(atlasPixels, srcOffUV + 0,
                                    data, (glyphCellHeight * textWidth) + cpos + rowY * textWidth, w);
                            srcOffUV += glyphAtlasWidth;
                        }
                    } else {
                        w = spLen;
                        for (int rowY = 0; rowY < glyphCellHeight; rowY++) {
                            System.arraycopy(spY, 0,
                                    data, cpos + rowY * textWidth, spLen);
                        }
                        for (int rowY = 0; rowY < glyphCellHeight / 2; rowY++) {
                            System.arraycopy(spUV, 0,
                                    data, (glyphCellHeight * textWidth) + cpos + rowY * textWidth, spLen);
                        }
                    }
                    cpos += w;
                }
                // The frame's height field comes from fontScale, not from the cell height.
                text = new RawFrame(data, textWidth, (int) fontScale);
            } catch (Exception ex) {
                ErrorLogger.logError("TextDataRender", "buildTextObject", ex);
            }
        }
        return text;
    }

    @Override
    public void release() {

    }

    @Override
    public void drawText(byte[] destFrame, StampText srcText) {
        if (destFrame == null || srcText == null)
            return;
        try {
            RawFrame frame = (RawFrame) srcText;
            int drawWidth = frame.width;
            // frame.height serves as the left margin. If margin plus width passes the right edge,
            // the copy is clipped: a margin of 20 and width 700 on a 640-wide view draws 620
            // columns. Nothing is drawn once the margin reaches viewWidth.
            if ((frame.height + frame.width) > viewWidth) {
                drawWidth = viewWidth - frame.height;
            }
            if (drawWidth > 0) {
                int ypos = 0;
                // The strip fills the last glyphCellHeight rows of a frame taken to be viewWidth x
                // viewHeight. For 640x480 and 32-row cells it starts at row 448, offset 640*448 +
                // margin.
                int dstOff = (viewWidth * viewHeight) - (glyphCellHeight * viewWidth) + frame.height;
                for (int y = 0; y < glyphCellHeight; y++) {
                    System.arraycopy(frame.data, ypos, destFrame, dstOff, drawWidth);
                    ypos += frame.width;
                    dstOff += viewWidth;
                }
                ypos = frame.width * glyphCellHeight;
                // Chroma row (viewHeight - glyphCellHeight) / 2, row 224 in the example above, is
                // the first to get the strip's chroma, which is read from just after the strip's
                // luma plane.
                dstOff = viewWidth * viewHeight + ((viewWidth * viewHeight) - (glyphCellHeight * viewWidth)) / 2 + frame.height;
                for (int y = 0; y < glyphCellHeight / 2; y++) {
                    System.arraycopy(frame.data, ypos, destFrame, dstOff, drawWidth);
                    ypos += frame.width;
                    dstOff += viewWidth;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logError("TextDataRender", "draw", ex);
        }
    }

    @Override
    public boolean canRender(float vTextSize, int vWidth, int vHeight) {
        boolean result;
        // scale is set before the try, so it changes even when loading fails. A text size of 8
        // gives scale 2, doubling the font bitmap.
        scale = vTextSize / 4;
        try {
            viewWidth = vWidth;
            viewHeight = vHeight;
            final Resources resources = MainApp.getInstance().getResources();
            final int resourceId = DrawableIds.font;
            Bitmap source = BitmapFactory.decodeResource(resources, resourceId);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap resizedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            glyphAtlasWidth = resizedBitmap.getWidth();
            glyphAtlasHeight = resizedBitmap.getHeight();
            // Glyph cells are one eighth of the scaled atlas each way, so a 512x512 atlas gives
            // 64x64 cells.
            glyphCellWidth = glyphAtlasWidth / 8;
            glyphCellHeight = glyphAtlasHeight / 8;
            int[] data = new int[glyphAtlasWidth * glyphAtlasHeight];
            resizedBitmap.getPixels(data, 0, glyphAtlasWidth, 0, 0, glyphAtlasWidth, glyphAtlasHeight);
            atlasPixels = toYuv420(data, glyphAtlasWidth, glyphAtlasHeight);
            result = true;
        } catch (Exception e) {
            ErrorLogger.logError("TextDataRender", "create", e);
            result = false;
        }
        return result;
    }
}

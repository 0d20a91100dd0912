/*
 * Turns stamp text characters into atlas cells; the cell index from indexOf also indexes
 * glyphWidths.
 */
package unnamed;

/**
 * Maps stamp characters to cells of the 8x8 glyph atlas drawable/font. The cells hold ASCII 0x20
 * to 0x5F in order; lower case is folded to upper case.
 */
public class CharMap {

	/**
	 * Glyph width per cell in half source pixels; a glyph advances (width + 2) * 2 source pixels,
	 * which stays within the 128-pixel cell. 0 marks a cell with no glyph.
	 */
	public static final int[] glyphWidths = new int[] {
			// space ! " # $ % & ' ( ) * + , - . /
			0, 8, 16, 28, 24, 32, 28, 8, 12, 12, 20, 24, 8, 16, 8, 16,
			// 0-9 : ; < = > ?
			24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 8, 8, 20, 24, 20, 24,
			// @ A-O
			32, 28, 26, 26, 28, 24, 24, 28, 28, 8, 20, 26, 22, 34, 28, 30,
			// P-Z [ \ ] ^ _
			26, 30, 26, 24, 24, 28, 28, 38, 26, 26, 24, 12, 16, 12, 20, 24 };

	/**
	 * Returns the cell index 0..63, or -1 for a space or a character without a cell.
	 */
	public static int indexOf(char c) {
		// Only ASCII a to z are folded; other letters fall outside the table.
		if (c >= 'a' && c <= 'z')
			c = (char) (c - 'a' + 'A');
		// Example: 'A' (0x41) gives 33, and 'a' folds to the same; '~' (0x7E) gives 94, past the
		// 64 entries, so -1; a space gives 0, whose width is 0, so -1.
		int index = c - 0x20;
		if (index < 0 || index >= glyphWidths.length || glyphWidths[index] == 0)
			return -1;
		return index;
	}
}

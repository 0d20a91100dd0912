/*
 * Turns a seek bar progress value into the label text shown for it.
 */
package unnamed;

public interface LabelFormatter {
    String formatLabel(int progress);
}

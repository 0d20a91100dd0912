/*
 * Turns a bar value into an exposure label by adding the stored minimum.
 */
package unnamed;

class ExposureLabelFormatter implements LabelFormatter {
    final ExposureDialog owner;
    final int minExposure;

    ExposureLabelFormatter(ExposureDialog exposureDialog, int min) {
        owner = exposureDialog;
        minExposure = min;
    }

    @Override
    public String formatLabel(int value) {
        String s = "";
        try {
            // Example: a minimum of -2 with value 0 gives "-2", and value 4 gives "2".
            s = (minExposure + value) + "";
        } catch (Exception e) {
            ErrorLogger.logError(owner.tag, "SeekLabel", e);
        }
        return s;
    }
}

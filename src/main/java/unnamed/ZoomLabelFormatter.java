/*
 * Labels the zoom bar with the zoom step for the bar's position, as a percentage.
 */
package unnamed;

class ZoomLabelFormatter implements LabelFormatter {
    final ZoomDialog owner;
    final int[] zoomSteps;

    ZoomLabelFormatter(ZoomDialog zoomDialog, int[] steps) {
        owner = zoomDialog;
        zoomSteps = steps;
    }

    @Override
    public String formatLabel(int value) {
        String s = "";
        try {
            // Maps bar values 0 to 100 onto step indexes: with 3 steps, 33 gives 99/101 = 0, 34
            // gives 102/101 = 1, and 100 gives 300/101 = 2.
            s = zoomSteps[(zoomSteps.length * value) / 101] + "%";
        } catch (Exception e) {
            ErrorLogger.logError(owner.tag, "SeekLabel", e);
        }
        return s;
    }
}

/*
 * Builds each label by joining the integer progress, one space and the unit given to the
 * constructor; the unit stays fixed for each instance.
 */
package unnamed;

/**
 * Labels a seek bar value as a number of seconds, e.g. "2 sec".
 */
class SecondsLabelFormatter implements LabelFormatter {
	final String unit;

	SecondsLabelFormatter(String unit) {
		this.unit = unit;
	}

	@Override
	public String formatLabel(int progress) {
		return progress + " " + unit;
	}
}

package unnamed;

/**
 * Each run updates the retry label once. The dialog's startTime is read in milliseconds.
 */
class CountdownRunnable implements Runnable {
	final ElapsedTimerTask host;

	CountdownRunnable(ElapsedTimerTask timer) {
		host = timer;
	}

	@Override
	public void run() {
		try {
			// Nothing happens until the action button exists.
			if (host.owner.positiveButton != null) {
				// seconds left of the 30 second retry countdown
				int seconds = 30 - (int) ((System.currentTimeMillis() - host.owner.startTime) / 1000L);
				// With 12.4 s elapsed this shows 18. From 30 s on, the dialog closes and START is
				// sent.
				if (seconds > 0) {
					host.owner.positiveButton
							.setText(host.owner.shownDialog.getResources().getString(ResourceIds.try_again)
									+ " ("
									+ seconds + ")");
				} else {
					host.owner.shownDialog.dismiss();
					host.owner
							.getEventHandler()
							.logObject(host.owner.tag,
									ServiceCommand.START,
									new Object[0]);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logError(
					host.owner.tag, "run", ex);
		}
	}
}

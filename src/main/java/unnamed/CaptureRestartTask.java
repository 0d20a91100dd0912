/*
 * Gives a restarted service time to get a session, then posts START itself when auto-start is set;
 * it polls owner fields written from other threads.
 */
package unnamed;

/**
 * Waits up to 10 s (100 × 100 ms) for a session to appear. If none does while the messenger is
 * enabled and the auto-start flag is set, it queues START.
 */
class CaptureRestartTask implements Runnable
{
	final CaptureController owner;

	CaptureRestartTask(CaptureController owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		try
		{
			int c = 0;
			while (owner.messenger.isEnabled() && owner.session == null && c < 100)
			{
				Thread.sleep(100);
				c++;
			}
			// Checked again after the wait, because the loop also ends early when the messenger is
			// disabled.
			if (owner.messenger.isEnabled() && owner.session == null && MainApp.getPrefs().getBoolean(CaptureFlag.CAPTURE_START_FLAG))
			{
				owner.messenger.logObject("CaptureService", ServiceCommand.START);

			}
		} catch (Exception ex)
		{
			ErrorLogger.logError("CaptureService", "recreate", ex);
		}

	}

}

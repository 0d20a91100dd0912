/*
 * Reports a MessageThread's uncaught exception as critical through a short-lived Logger on its
 * handler, only while that handler is set; errors while reporting are just logged.
 */
package unnamed;

class CrashHandler implements Thread.UncaughtExceptionHandler
{
	final MessageThread	owner;

	CrashHandler(MessageThread owner)
	{
		this.owner = owner;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		try
		{
			if (owner.handler != null)
			{
				Logger messenger = new Logger(owner.handler);
				messenger.logCriticalException(owner.tag, "uncaughtException", throwable);
				messenger.detach();
			}
		} catch (Exception ex)
		{
			ErrorLogger.logError(owner.tag, "setUncaughtExceptionHandler2", ex);
		}
	}
}

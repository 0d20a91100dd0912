/*
 * Reports uncaught exceptions on a thread as critical errors, tagged with the name given at
 * creation; they are passed to no other handler.
 */
package unnamed;

final class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler
{
    final String threadName;
    
    ThreadExceptionHandler(String name)
    {
        threadName = name;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        ErrorLogger.logCritical(threadName, "uncaughtException", e);
    }
}

/*
 * Wraps a MessageHandler sink that can be detached, and each call reads the volatile sink once
 * into a local so a concurrent detach cannot null it mid-call. Objects and events go to the sink
 * through enqueueAndWait or enqueueDelayed. logCriticalException, logFatal and logException also
 * send their message to ErrorLogger, prefixed with "OFF " when the sink is gone. logEnd sends
 * MSG_DEF_END and detaches, so later calls on this Logger no longer reach the handler.
 */
package unnamed;

public class Logger {
	
	private volatile MessageHandler sink;
	
	public Logger (MessageHandler sink) {
		this.sink = sink;
	}	
	
	/**
	 * The copy shares the same sink but detaches on its own, so detaching one leaves the other
	 * logging.
	 */
	public Logger copy () {
		return new Logger(sink);
	}	
	
	public void detach () {
		sink = null;
	}	
	
	@Override
	public Object clone () {
		return copy();
	}	
	
	public void logEnd (String name) {
		logEnd(name, 0);
	}	
	
	public void logEndAndWait (String name) {
		// Waits up to 60 000 ms for the handler to take it.
		logEnd(name, 60 * 1000);
	}	

	public void logCritical (String tag, String message) {
		logCriticalException(tag, message, null);
	}	

	/**
	 * With a sink, the event payload is [tag, message, cause]; without one, only the prefixed text
	 * reaches ErrorLogger.
	 */
	public void logCriticalException (String tag, String message, Throwable cause) {		
		if (sink == null)
			message = "OFF " + message;			
		else
			logObject(tag, LogEvent.MSG_DEF_CRITICAL_ERROR, tag, message, cause);
		ErrorLogger.logCritical(tag, message, cause);
	}	
	
	/**
	 * Works like logCriticalException but tags the event MSG_DEF_FATAL_ERROR; ErrorLogger still
	 * receives it through logCritical.
	 */
	public void logFatal (String tag, String message, Throwable cause) {		
		if (sink == null)
			message = "OFF " + message;			
		else
			logObject(tag, LogEvent.MSG_DEF_FATAL_ERROR, tag, message, cause);
		ErrorLogger.logCritical(tag, message, cause);
	}	
	
	public void logCriticalArgs (String tag, Object... args) {
		// Takes the message and cause as the last two args, so both a forwarded [tag, message, cause]
		// payload and MessageHandler's [message, cause] fit.
		logObject(tag, LogEvent.MSG_DEF_CRITICAL_ERROR, tag, (String) args[args.length - 2], (Throwable) args[args.length - 1]);	
	}	

	/**
	 * Detaches before handing over the end event, so calls made after this point no longer reach
	 * the handler; the timeout goes to enqueueAndWait.
	 */
	public void logEnd (String name, int timeoutMillis, Object... param) {
		MessageHandler h = sink;
		detach();
		if (h != null) 
			h.enqueueAndWait(name, LogEvent.MSG_DEF_END, timeoutMillis, param);			
	}	

	public void logError (String name, String errMessage) {
		logException(name, errMessage, null);
	}	
	
	public void logException (String name, String errMessage, Throwable cause) {
		ErrorLogger.logError(name, sink == null ? "OFF " + errMessage : errMessage, cause);		
	}
	
	/**
	 * Passes a timeout of 0.
	 */
	public void logObject (String tag, Object event, Object... obj) {
		MessageHandler h = sink;
		if (h != null)
			h.enqueueAndWait(tag, event, 0, obj);			
	}
	
	/**
	 * Reports false when detached, even if the handler is still running.
	 */
	public boolean isEnabled () {
		MessageHandler h = sink;
		return h != null && h.isRunning();
	}
	
	public void logObjectDelayed(String name, int delayMillis, Object event, Object... obj) {
		MessageHandler h = sink;
		if (h != null) 
			h.enqueueDelayed(name, event, delayMillis, obj);			
	}	
}

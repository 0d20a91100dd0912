/*
 * Owns a MessageHandler that delivers messages to a LogReceiver, either on its own looper thread
 * or, with threaded false, on the caller's looper. The threaded form posts MSG_DEF_START with the
 * constructor arguments as its first message. The other form sends no start message. All instances
 * share a debug log of the last 100 delivered messages.
 */
package unnamed;

import android.os.Looper;
import android.util.Log;

import com.vellevia.camlib.ui.debug.DebugEventsActivity;

import java.util.LinkedList;

public class MessageThread extends Thread
{
	private static DebugEventsActivity	debugActivity	= null;
	static LinkedList<String>	logLines	= null;
	String						name;
	LogReceiver					listener;
	boolean						threaded;
	/**
	 * Set on the new thread in run() and read from others; null once MSG_DEF_END has been queued.
	 */
	volatile MessageHandler		handler;
	String						tag				= "MsgThread";
	Object						unloggedEvent	= null;
	private Object				args;

	private Object				lock			= new Object();

	public MessageThread(String name, LogReceiver listener, boolean threaded, Object... args) throws InterruptedException
	{
		this.name = name;
		this.listener = listener;
		this.threaded = threaded;
		this.args = args;
		tag += " " + name;
		installExceptionHandler();
		if (threaded)
		{
			setName(tag);
			// Waits up to 60 s for run() to create the handler. getMessenger() wraps whatever
			// handler exists at that moment. Starting under the lock keeps run()'s notify from
			// coming before the wait.
			synchronized (lock) {start(); lock.wait(60000);}
		} else
		{
			handler = new MessageHandler(this);
			logCreate();
		}
	}

	public static String dumpLog(DebugEventsActivity activity)
	{
		String msg = "";
		if (logLines != null) synchronized (logLines)
		{
			StringBuilder sb = new StringBuilder();
			for (String l : logLines)
				sb.append(l + "\r\n");
			debugActivity = activity;
			msg = sb.toString();
		}
		return msg;
	}

	private void installExceptionHandler()
	{
		try
		{
			if (getUncaughtExceptionHandler() != null) setUncaughtExceptionHandler(new CrashHandler(this));
		} catch (Exception ex)
		{
			ErrorLogger.logError(tag, "setUncaughtExceptionHandler", ex);
		}

	}

	void logMessage(String msg)
	{
		Log.i(tag, msg);
		if (logLines != null) synchronized (logLines)
		{
			logLines.add(msg);
			// Keeps at most 100 lines, dropping the oldest.
			if (logLines.size() > 100) logLines.removeFirst();
			if (debugActivity != null) debugActivity.appendLog(msg);
		}
	}

	private void logCreate()
	{
		tag = tag + " " + hashCode();
		Log.i(tag, "CREATE");
	}

	public Logger getMessenger()
	{
		return new Logger(handler);
	}

	public MessageThread setUnloggedEvent(Object unloggedEvent)
	{
		this.unloggedEvent = unloggedEvent;
		return this;
	}

	@Override
	public void run()
	{
		try
		{
			Looper.prepare();
			handler = new MessageHandler(this);
			logCreate();
			synchronized (lock)
			{
				lock.notify();
				// The constructor cannot resume until this block ends, so START is queued before
				// anything the creator sends.
				handler.enqueueAndWait(tag, LogEvent.MSG_DEF_START, 0, args);
			}
			// The queued message still holds the arguments; only this field's reference is
			// dropped.
			args = null;
			Looper.loop();
		} catch (Exception ex)
		{
			ErrorLogger.logCritical(tag, "run", ex);
		} finally
		{
			try
			{
				synchronized (this)
				{
					notify();
				}
			} catch (Exception ex)
			{
				ErrorLogger.logError(tag, "run", ex);
			}
		}
	}

}

/*
 * Queues messages for a MessageThread and delivers them on this handler's looper to the owner's
 * LogReceiver: receiveEvent for LogEvent ids, receiveObject otherwise. enqueueAndWait can block
 * the sender until delivery or a timeout. MSG_DEF_END clears the owner's handler and listener so
 * later messages are dropped, and after delivery it quits a threaded owner's looper. A listener
 * failure becomes a critical-error event and empties the queue.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;

@SuppressLint("HandlerLeak")
public class MessageHandler extends Handler
{
	final MessageThread	owner;

	public MessageHandler(MessageThread owner)
	{
		this.owner = owner;
		try
		{
			if (MainApp.isDebug()) if (MessageThread.logLines == null) MessageThread.logLines = new LinkedList<>();
		} catch (Exception ex)
		{
		}
	}

	public void enqueueDelayed(String from, Object msgID, int delayMillis, Object args)
	{
		try
		{
			synchronized (this)
			{
				if (owner.listener != null)
				{
					if (owner.handler != null)
					{
						// Clearing owner.handler makes later enqueues from any thread do nothing;
						// already-queued messages are discarded, but END itself is still sent.
						if (msgID instanceof LogEvent && LogEvent.MSG_DEF_END.equals(msgID))
						{
							owner.handler = null;
							this.removeCallbacksAndMessages(null);
						}
						// Payload read by handleMessage: 0 sender, 1 id, 2 wait flag or null, 3
						// arguments, which are cast to Object[] there.
						Message msg = obtainMessage(0, new Object[] { from, msgID, null, args });
						sendMessageDelayed(msg, delayMillis);
					}
				}
			}
		} catch (Exception ex)
		{
			ErrorLogger.logError(owner.tag, "send", ex);
		}
	}

	public boolean isRunning()
	{
		return owner.handler != null;
	}
	
	public void enqueueAndWait(String from, Object msgID, int timeout, Object args)
	{
		try
		{
			boolean[] sync = null;
			synchronized (this)
			{
				if (owner.listener != null)
				{
					if (owner.handler != null)
					{
						if (msgID instanceof LogEvent && LogEvent.MSG_DEF_END.equals(msgID))
						{
							owner.handler = null;
							this.removeCallbacksAndMessages(null);
						}
						// A timeout of 0 or less sends without waiting. On the handler's own
						// thread a positive timeout always runs out, because the message can only
						// run after this method returns.
						if (timeout > 0) sync = new boolean[1];
						Message msg = obtainMessage(0, new Object[] { from, msgID, sync, args });
						sendMessage(msg);
					}
				}
			}
			if (sync != null)
			{
				try
				{
					synchronized (sync)
					{
						// The flag is tested under the monitor the handler sets it under, so a
						// delivery that already happened is not waited for.
						if (!sync[0]) sync.wait(timeout);
					}
					if (!sync[0])
					{
						ErrorLogger.logCritical(owner.tag, "timeout " + from + " " + msgID.toString());
					}
				} catch (Exception ex)
				{
					ErrorLogger.logError(owner.tag, "send2", ex);
				}
			}
		} catch (Exception ex)
		{
			ErrorLogger.logError(owner.tag, "send", ex);
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			if (owner.listener != null)
			{
				Object[] qobj = (Object[]) msg.obj;
				boolean[] sync = (boolean[]) qobj[2];
				LogReceiver messenger = owner.listener;
				// The listener is cleared before dispatch; the local copy still receives END, and
				// later messages find no listener.
				if (qobj[1] instanceof LogEvent && LogEvent.MSG_DEF_END.equals(qobj[1])) owner.listener = null;
				// Messages equal to the owner's unlogged event are not added to the log.
				if (!qobj[1].equals(owner.unloggedEvent)) owner.logMessage(qobj[0] + " --> " + owner.name + ":" + qobj[1]);

				try
				{
					if (qobj[1] instanceof LogEvent)
					{
						messenger.receiveEvent((String) qobj[0], (LogEvent) qobj[1], (Object[]) qobj[3]);
						if (LogEvent.MSG_DEF_CRITICAL_ERROR.equals(qobj[1])) this.removeCallbacksAndMessages(null);
					} else
					{
						messenger.receiveObject((String) qobj[0], qobj[1], (Object[]) qobj[3]);
					}
				} catch (Throwable ex)
				{
					ErrorLogger.logError(owner.tag, "handleMessage " + qobj[0] + " " + qobj[1], ex);
					// The listener gets a critical error for the failed message, except when the
					// failed message was itself a critical error, so that handler is not
					// re-entered.
					if (!LogEvent.MSG_DEF_CRITICAL_ERROR.equals(qobj[1]))
					{
						try
						{
							owner.logMessage(owner.tag + " --> " + owner.name + ":" + LogEvent.MSG_DEF_CRITICAL_ERROR);
							messenger.receiveEvent(owner.name, LogEvent.MSG_DEF_CRITICAL_ERROR, "handleMessage ", ex);
							this.removeCallbacksAndMessages(null);
						} catch (Throwable ex2)
						{
							ErrorLogger.logError(owner.tag, "tech " + owner.tag + " " + qobj[1], ex2);
						}
					}
				}
				if (sync != null)
				{
					try
					{
						synchronized (sync)
						{
							sync.notify();
							sync[0] = true;
						}
					} catch (Exception ex)
					{
						ErrorLogger.logError(owner.tag, "notify", ex);
					}
				}
				if (qobj[1] instanceof LogEvent && LogEvent.MSG_DEF_END.equals(qobj[1]))
				{
					removeCallbacksAndMessages(null);
					// Only a threaded owner runs its own looper; a non-threaded handler uses its
					// creator's looper, which keeps running.
					if (owner.threaded) Looper.myLooper().quitSafely();
					try
					{
						owner.setUncaughtExceptionHandler(null);
					} catch (Exception ex)
					{
						ErrorLogger.logError(owner.tag, "setUncaughtExceptionHandler null", ex);
					}
					Log.i(owner.tag, "DESTROY");
				}

			}
		} catch (Throwable ex)
		{
			ErrorLogger.logError(owner.tag, "handleMessage", ex);
		}
	}
}

/*
 * Implementations supply an Encoder tied to an activity logger, accept a new logger, and take part
 * in message routing.
 */
package unnamed;

/**
 * The optional network part of CaptureController, registered under "NetWork".
 */
public interface NetworkHandler {
	Encoder getNetworkInterface(Logger activityLogger);

	void close();

	boolean setLogger(Logger logger);

	/**
	 * Returns false when the message is consumed here.
	 */
	boolean handleMessage(String source, Object tag, Object[] args);
}

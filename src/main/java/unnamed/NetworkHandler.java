package unnamed;

/**
 * The optional network part of CaptureController, registered under "NetWork".
 */
public interface NetworkHandler {
	Encoder getNetworkInterface(Logger outer);

	void close();

	boolean setLogger(Logger outer);

	/**
	 * Returns false when the message is consumed here.
	 */
	boolean handleMessage(String source, Object tag, Object[] args);
}

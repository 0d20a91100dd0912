/*
 * connect must run and return true before createCallback, since the session exists only after
 * that; close may be called from another thread at any time.
 */
package unnamed;

/**
 * The Encoder of a live broadcast: connect publishes to the RTMP ingest, and each encoder track
 * then feeds the stream session, which sends FLV tags through the publish client.
 */
public class NetworkStream implements Encoder
{
	private final RtmpConfig rtmp;
	private RtmpPublishClient client;
	private StreamSession session;

	public NetworkStream(RtmpConfig rtmp)
	{
		this.rtmp = rtmp;
	}

	/**
	 * Blocks until the publish runs. On failure the client has logged the error critical through
	 * reporter, and false is returned.
	 */
	public boolean connect(Logger reporter)
	{
		RtmpPublishClient c = new RtmpPublishClient(rtmp, reporter);
		// Stored under the lock before the blocking connect, so a close from another thread can
		// reach and close the client while it still connects.
		synchronized (this)
		{
			client = c;
		}
		if (!c.connect())
			return false;
		StreamSession s = new StreamSession(reporter, rtmp);
		s.start(c);
		session = s;
		return true;
	}

	@Override
	public EncoderCallback createCallback(String mimeType, boolean isVideo)
	{
		// session is null until connect succeeds.
		return session.createOutput(mimeType, isVideo);
	}

	@Override
	public boolean isReady()
	{
		RtmpPublishClient c = client;
		// client is read once, so the null check and isConnected use the same object.
		return session != null && c != null && c.isConnected();
	}

	/**
	 * Ends the publish (FCUnpublish, deleteStream) and closes the connection; a second call does
	 * nothing.
	 */
	public void close()
	{
		RtmpPublishClient c;
		synchronized (this)
		{
			c = client;
		}
		// Null before any connect.
		if (c != null)
			c.close();
	}
}

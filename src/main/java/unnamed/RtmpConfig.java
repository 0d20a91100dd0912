/*
 * The address parts come only from fromUrl, since the constructor is private. The context is set
 * afterwards and is needed by the two preference getters, which read fresh values on every call.
 */
package unnamed;

import android.content.Context;

/**
 * Where to publish: host, port, application and stream key parsed from an rtmp:// ingestion
 * address, and the capture settings the stream session reads (fps, audio on/off).
 */
public class RtmpConfig
{
	private final String host;
	private final int port;
	private final String app;
	private final String tcUrl;
	private final String streamName;
	private Context context;

	private RtmpConfig(String host, int port, String app, String tcUrl, String streamName)
	{
		this.host = host;
		this.port = port;
		this.app = app;
		this.tcUrl = tcUrl;
		this.streamName = streamName;
	}

	/**
	 * Parses rtmp://host[:port]/app (port 1935 by default). Returns null when the address or the
	 * key is missing or not of that form.
	 */
	public static RtmpConfig fromUrl(String url, String streamName)
	{
		// An empty key is rejected like a null one.
		if (url == null || streamName == null || streamName.isEmpty())
			return null;
		String prefix = "rtmp://";
		// The scheme match ignores case.
		if (!url.regionMatches(true, 0, prefix, 0, prefix.length()))
			return null;
		String rest = url.substring(prefix.length());
		while (rest.endsWith("/"))
			rest = rest.substring(0, rest.length() - 1);
		int slash = rest.indexOf('/');
		// No slash, or nothing before it, means there is no host or no app.
		if (slash <= 0 || slash == rest.length() - 1)
			return null;
		String authority = rest.substring(0, slash);
		String host = authority;
		int port = 1935;
		// lastIndexOf is used, so for h:1936 the host is h and the port is 1936.
		int colon = authority.lastIndexOf(':');
		if (colon >= 0)
		{
			host = authority.substring(0, colon);
			try
			{
				port = Integer.parseInt(authority.substring(colon + 1));
			} catch (NumberFormatException e)
			{
				return null;
			}
			if (port <= 0 || port > 65535)
				return null;
		}
		if (host.isEmpty())
			return null;
		return new RtmpConfig(host, port, rest.substring(slash + 1), prefix + rest, streamName);
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public String getApp()
	{
		return app;
	}

	public String getTcUrl()
	{
		return tcUrl;
	}

	public String getStreamName()
	{
		return streamName;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public Context getContext()
	{
		return context;
	}

	public int getVideoFps()
	{
		// 24 when no value is stored.
		return new PrefStore(context).getIntDefault(VideoPref.VIDEO_ACTIVE_FPS, 24);
	}

	public boolean isAudioEnabled()
	{
		return new PrefStore(context).getBoolean(AudioPref.AUDIO_ENABLED);
	}
}

/*
 * Takes RTMP publishes on loopback for tests and records each stream key's media into an FLV file.
 * Any app, tcUrl and stream key is accepted, while the real ingest takes only keys of existing
 * streams.
 */
package stubs.youtube;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for YouTube's RTMP ingest: a loopback RTMP server (simple handshake, chunk streams,
 * AMF0 replies to connect / releaseStream / FCPublish / createStream / publish / FCUnpublish /
 * deleteStream) that writes each stream key's audio, video and data messages to KEY.flv in outDir
 * and keeps a log of what it saw.
 */
public class RtmpIngest
{
	private final File outDir;
	private final List<String> log = new ArrayList<>();
	private final Set<String> withMedia = new HashSet<>();
	private ServerSocket server;

	public RtmpIngest(File outDir)
	{
		this.outDir = outDir;
	}

	/** Binds 127.0.0.1 on a free port, accepts publishers on a thread, returns the port. */
	public int start() throws IOException
	{
		outDir.mkdirs();
		server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try
			{
				while (true)
				{
					Socket s = server.accept();
					Thread c = new Thread(() -> new Session(s).run(), "RtmpIngest session");
					c.setDaemon(true);
					c.start();
				}
			} catch (IOException e)
			{
				// closed
			}
		}, "RtmpIngest");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public boolean hasMedia(String streamKey)
	{
		synchronized (withMedia)
		{
			return withMedia.contains(streamKey);
		}
	}

	public File flvFile(String streamKey)
	{
		return new File(outDir, streamKey + ".flv");
	}

	/**
	 * "connect app=.. tcUrl=..", "publish KEY", "metadata width=.. height=.. framerate=..", then at
	 * unpublish or EOF "video N", "audio N" (messages of each type, sequence headers included) and
	 * "unpublish KEY".
	 */
	public List<String> log()
	{
		synchronized (log)
		{
			return new ArrayList<>(log);
		}
	}

	public void close()
	{
		try
		{
			if (server != null)
				server.close();
		} catch (IOException e)
		{
			// ignore
		}
	}

	private void log(String line)
	{
		synchronized (log)
		{
			log.add(line);
		}
	}

	/** One publisher connection. */
	private class Session
	{
		private final Socket socket;
		private DataInputStream in;
		private OutputStream out;
		private int inChunkSize = 128;
		private final Map<Integer, int[]> headers = new HashMap<>(); // csid -> {length, type, sid, ts}
		private final Map<Integer, ByteArrayOutputStream> partial = new HashMap<>();
		private String key;
		private OutputStream flv;
		private int video;
		private int audio;
		private int streams;

		Session(Socket socket)
		{
			this.socket = socket;
		}

		void run()
		{
			try
			{
				in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				out = new BufferedOutputStream(socket.getOutputStream());
				in.readUnsignedByte();
				byte[] c1 = new byte[1536];
				in.readFully(c1);
				// S1 is 1536 zero bytes, unlike the RTMP specification, whose S1 carries a
				// timestamp and random bytes. S2 echoes C1, as the specification asks.
				out.write(3);
				out.write(new byte[1536]);
				out.write(c1);
				out.flush();
				in.readFully(new byte[1536]);
				while (true)
					readChunk();
			} catch (Exception e)
			{
				// EOF or closed
			} finally
			{
				finish();
				try
				{
					socket.close();
				} catch (IOException e)
				{
					// ignore
				}
			}
		}

		private void readChunk() throws IOException
		{
			int b = in.readUnsignedByte();
			int fmt = b >>> 6;
			int csid = b & 0x3F;
			if (csid == 0)
				csid = 64 + in.readUnsignedByte();
			else if (csid == 1)
				csid = 64 + in.readUnsignedByte() + in.readUnsignedByte() * 256;
			int[] h = headers.computeIfAbsent(csid, k -> new int[5]);
			ByteArrayOutputStream body = partial.get(csid);
			if (fmt <= 2)
			{
				int ts = readInt(3);
				if (fmt <= 1)
				{
					h[0] = readInt(3);
					h[1] = in.readUnsignedByte();
					if (fmt == 0)
						h[2] = Integer.reverseBytes(readInt(4));
				}
				h[4] = ts == 0xFFFFFF ? 1 : 0;
				if (h[4] == 1)
					ts = readInt(4);
				h[3] = fmt == 0 ? ts : h[3] + ts;
			} else
			{
				if (h[4] == 1)
					readInt(4);
			}
			if (body == null)
				partial.put(csid, body = new ByteArrayOutputStream());
			byte[] data = new byte[Math.min(inChunkSize, h[0] - body.size())];
			in.readFully(data);
			body.write(data);
			if (body.size() >= h[0])
			{
				partial.remove(csid);
				onMessage(h[1], h[3], h[2], body.toByteArray());
			}
		}

		private void onMessage(int type, int ts, int sid, byte[] body) throws IOException
		{
			ByteBuffer b = ByteBuffer.wrap(body);
			if (type == 1)
				inChunkSize = b.getInt();
			else if (type == 20)
				onCommand(b, sid);
			else if (type == 8 || type == 9 || type == 18)
				onMedia(type, ts, body);
		}

		private void onCommand(ByteBuffer b, int sid) throws IOException
		{
			String name = (String) amf(b);
			double txn = (Double) amf(b);
			List<Object> args = new ArrayList<>();
			while (b.hasRemaining())
				args.add(amf(b));
			switch (name)
			{
				case "connect":
					Map<?, ?> cmd = (Map<?, ?>) args.get(0);
					log("connect app=" + cmd.get("app") + " tcUrl=" + cmd.get("tcUrl"));
					send(2, 5, 0, ByteBuffer.allocate(4).putInt(2500000).array());
					send(2, 6, 0, ByteBuffer.allocate(5).putInt(2500000).put((byte) 2).array());
					send(2, 1, 0, ByteBuffer.allocate(4).putInt(4096).array());
					Map<String, Object> props = new LinkedHashMap<>();
					props.put("fmsVer", "FMS/3,0,1,123");
					props.put("capabilities", 31.0);
					Map<String, Object> info = new LinkedHashMap<>();
					info.put("level", "status");
					info.put("code", "NetConnection.Connect.Success");
					info.put("objectEncoding", 0.0);
					send(3, 20, 0, amfBody("_result", txn, props, info));
					break;
				case "releaseStream":
				case "FCPublish":
					send(3, 20, 0, amfBody("_result", txn, null));
					break;
				case "createStream":
					send(3, 20, 0, amfBody("_result", txn, null, (double) ++streams));
					break;
				case "publish":
					key = (String) args.get(1);
					log("publish " + key);
					flv = new BufferedOutputStream(new FileOutputStream(flvFile(key)));
					flv.write(new byte[] { 'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0 });
					flv.flush();
					send(2, 4, 0, ByteBuffer.allocate(6).putShort((short) 0).putInt(sid).array());
					Map<String, Object> status = new LinkedHashMap<>();
					status.put("level", "status");
					status.put("code", "NetStream.Publish.Start");
					status.put("description", "Publishing " + key);
					send(5, 20, sid, amfBody("onStatus", 0.0, null, status));
					break;
				case "FCUnpublish":
				case "deleteStream":
					finish();
					break;
				default:
					break;
			}
		}

		private void onMedia(int type, int ts, byte[] body) throws IOException
		{
			if (flv == null)
				return;
			if (type == 18)
			{
				ByteBuffer b = ByteBuffer.wrap(body);
				Object first = amf(b);
				if ("@setDataFrame".equals(first))
				{
					body = java.util.Arrays.copyOfRange(body, b.position(), body.length);
					b = ByteBuffer.wrap(body);
					first = amf(b);
				}
				if ("onMetaData".equals(first))
				{
					Map<?, ?> m = (Map<?, ?>) amf(b);
					log("metadata width=" + num(m.get("width")) + " height=" + num(m.get("height"))
							+ " framerate=" + num(m.get("videoframerate")));
				}
			} else
			{
				if (type == 9)
					video++;
				else
					audio++;
				synchronized (withMedia)
				{
					withMedia.add(key);
				}
			}
			ByteBuffer tag = ByteBuffer.allocate(11 + body.length + 4);
			tag.put((byte) type).put(int24(body.length)).put(int24(ts)).put((byte) (ts >>> 24)).put(new byte[3]);
			tag.put(body).putInt(11 + body.length);
			flv.write(tag.array());
			flv.flush();
		}

		private void finish()
		{
			if (flv == null)
				return;
			try
			{
				flv.close();
			} catch (IOException e)
			{
				// ignore
			}
			flv = null;
			log("video " + video);
			log("audio " + audio);
			log("unpublish " + key);
		}

		/**
		 * Each reply goes out as one type-0 chunk with timestamp zero and is never split at the
		 * outgoing chunk size, which a conforming server does for longer bodies. Every body sent
		 * here is well under the 4096 bytes announced in connect.
		 */
		private void send(int csid, int type, int sid, byte[] body) throws IOException
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			b.write(csid);
			b.write(int24(0));
			b.write(int24(body.length));
			b.write(type);
			b.write(ByteBuffer.allocate(4).putInt(Integer.reverseBytes(sid)).array());
			b.write(body);
			out.write(b.toByteArray());
			out.flush();
		}

		private int readInt(int n) throws IOException
		{
			int v = 0;
			for (int i = 0; i < n; i++)
				v = (v << 8) | in.readUnsignedByte();
			return v;
		}
	}

	private static String num(Object o)
	{
		if (o instanceof Double && (Double) o == Math.rint((Double) o))
			return String.valueOf(((Double) o).longValue());
		return String.valueOf(o);
	}

	private static byte[] int24(int v)
	{
		return new byte[] { (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	/** AMF0 values: number, string, null, map (object). Enough for the replies above. */
	private static byte[] amfBody(Object... values)
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Object v : values)
			writeAmf(b, v);
		return b.toByteArray();
	}

	private static void writeAmf(ByteArrayOutputStream b, Object v)
	{
		if (v == null)
			b.write(5);
		else if (v instanceof Double)
		{
			b.write(0);
			b.write(ByteBuffer.allocate(8).putDouble((Double) v).array(), 0, 8);
		} else if (v instanceof String)
		{
			b.write(2);
			writeUtf(b, (String) v);
		} else
		{
			b.write(3);
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
			{
				writeUtf(b, (String) e.getKey());
				writeAmf(b, e.getValue());
			}
			b.write(0);
			b.write(0);
			b.write(9);
		}
	}

	private static void writeUtf(ByteArrayOutputStream b, String s)
	{
		byte[] d = s.getBytes(StandardCharsets.UTF_8);
		b.write(d.length >> 8);
		b.write(d.length);
		b.write(d, 0, d.length);
	}

	/** Decodes one AMF0 value: number, boolean, string, object, null, undefined, ECMA array, strict array, long string. */
	private static Object amf(ByteBuffer b)
	{
		int marker = b.get() & 0xFF;
		switch (marker)
		{
			case 0:
				return b.getDouble();
			case 1:
				return b.get() != 0;
			case 2:
				return utf(b, b.getShort() & 0xFFFF);
			case 8:
				b.getInt();
				// fall through
			case 3:
				Map<String, Object> m = new LinkedHashMap<>();
				while (true)
				{
					String k = utf(b, b.getShort() & 0xFFFF);
					if (k.isEmpty() && b.get(b.position()) == 9)
					{
						b.get();
						return m;
					}
					m.put(k, amf(b));
				}
			case 5:
			case 6:
				return null;
			case 10:
				List<Object> l = new ArrayList<>();
				for (int n = b.getInt(); n > 0; n--)
					l.add(amf(b));
				return l;
			case 12:
				return utf(b, b.getInt());
			default:
				throw new IllegalArgumentException("AMF0 marker " + marker);
		}
	}

	private static String utf(ByteBuffer b, int n)
	{
		byte[] d = new byte[n];
		b.get(d);
		return new String(d, StandardCharsets.UTF_8);
	}
}

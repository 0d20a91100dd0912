/*
 * Several threads meet here: the caller of connect, the reader thread started during connect, the
 * writer thread started once publishing has begun, and the encoder threads calling sendMessage.
 * writeLock keeps whole messages from interleaving on the socket. replyLock guards the command
 * replies that the reader stores and connect waits for. The queue passes media from the encoders
 * to the writer. close and fail both set closed and push END, but only fail sets failed, which
 * makes the writer skip the unpublish commands.
 */
package unnamed;

import android.util.Log;

import org.apache.mina.core.buffer.IoBuffer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Publishes one live stream over RTMP 1.0: simple handshake, AMF0 connect / releaseStream /
 * FCPublish / createStream / publish, then the queued media messages on a writer thread, while a
 * reader thread answers the server's control messages. An IO error is logged critical once
 * through the reporter and closes the client.
 */
public class RtmpPublishClient
{
	private static final String TAG = "RtmpPublishClient";
	/**
	 * In milliseconds; used for the TCP connect, the handshake reads and each wait for a command
	 * reply.
	 */
	private static final int TIMEOUT = 10000;
	/**
	 * The chunk size announced to the server right after the handshake and used for all later
	 * outgoing messages.
	 */
	static final int CHUNK_SIZE = 4096;
	/**
	 * Separate chunk stream ids for each kind of message; all of them fit the one-byte basic
	 * header.
	 */
	static final int CS_CONTROL = 2;
	static final int CS_COMMAND = 3;
	static final int CS_AUDIO = 4;
	static final int CS_DATA = 5;
	static final int CS_VIDEO = 6;
	/** Queue marker that ends the writer thread. */
	private static final MediaTag END = new CommandTag(null);

	private final RtmpConfig config;
	private final Logger reporter;
	private final LinkedBlockingQueue<MediaTag> queue = new LinkedBlockingQueue<>();
	/**
	 * Raised in sendMessage and lowered after each write, so they count messages that are waiting
	 * or being written.
	 */
	private final AtomicInteger videoQueued = new AtomicInteger();
	private final AtomicInteger audioQueued = new AtomicInteger();
	/**
	 * Set once by fail so that only the first error is logged; it also makes the writer skip the
	 * unpublish commands.
	 */
	private final AtomicBoolean failed = new AtomicBoolean();
	private final Object writeLock = new Object();
	private final Object replyLock = new Object();
	/** Replies by transaction id: the decoded values, name first. */
	private final Map<Integer, List<Object>> results = new HashMap<>();
	/**
	 * The code of the first onStatus reply, which awaitPublish waits for.
	 */
	private String publishCode;
	private volatile boolean closed;
	private Socket socket;
	private DataInputStream in;
	private OutputStream out;
	private Thread writer;
	/**
	 * Both start at the protocol default of 128 bytes until a Set Chunk Size changes them.
	 */
	private int outChunkSize = 128;
	private int inChunkSize = 128;
	private int streamId;
	/**
	 * Acknowledgement accounting for the reader: total bytes received, the count at the last ack,
	 * and the window the server asked for, where 0 means no acks yet.
	 */
	private long bytesRead;
	private long lastAck;
	private long windowSize;

	public RtmpPublishClient(RtmpConfig config, Logger reporter)
	{
		this.config = config;
		this.reporter = reporter;
	}

	/**
	 * Blocks until the server has started the publish. False (after the critical log) when the
	 * connection, the handshake or a command fails or a reply does not come in 10 s.
	 */
	public boolean connect()
	{
		try
		{
			socket = new Socket();
			socket.setTcpNoDelay(true);
			socket.connect(new InetSocketAddress(config.getHost(), config.getPort()), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new BufferedOutputStream(socket.getOutputStream());
			handshake();
			// From here the reader blocks until data or close; replies are awaited with timeouts.
			socket.setSoTimeout(0);
			Thread reader = new Thread(this::readLoop, "RtmpReader");
			reader.setDaemon(true);
			reader.start();

			// Set Chunk Size (type 1) is written while outChunkSize is still 128 and only then
			// switched, so the server reads this message at the old size.
			ByteBuffer size = ByteBuffer.allocate(4).putInt(0, CHUNK_SIZE);
			writeMessage(CS_CONTROL, 1, 0, 0, size.array());
			outChunkSize = CHUNK_SIZE;

			Map<String, Object> connect = new LinkedHashMap<>();
			connect.put("app", config.getApp());
			connect.put("type", "nonprivate");
			connect.put("flashVer", "FMLE/3.0 (compatible; FMSc/1.0)");
			connect.put("tcUrl", config.getTcUrl());
			// connect is awaited before going on; releaseStream and FCPublish below are sent
			// without waiting.
			writeMessage(CS_COMMAND, 20, 0, 0, command("connect", 1, connect));
			awaitResult(1);
			String key = config.getStreamName();
			writeMessage(CS_COMMAND, 20, 0, 0, command("releaseStream", 2, null, key));
			writeMessage(CS_COMMAND, 20, 0, 0, command("FCPublish", 3, null, key));
			writeMessage(CS_COMMAND, 20, 0, 0, command("createStream", 4, (Object) null));
			List<Object> created = awaitResult(4);
			// The createStream reply is name, transaction id, null, stream id, so index 3 holds
			// the new stream id as an AMF number.
			streamId = ((Number) created.get(3)).intValue();
			// Sent with transaction 0 on the new stream id; the answer comes as onStatus, not as
			// _result, hence awaitPublish.
			writeMessage(CS_COMMAND, 20, 0, streamId, command("publish", 0, null, key, "live"));
			awaitPublish();

			// The writer starts only after the publish was accepted; media queued before then
			// waits in the queue.
			writer = new Thread(this::writeLoop, "RtmpWriter");
			writer.setDaemon(true);
			writer.start();
			Log.i(TAG, "publishing " + config.getTcUrl() + " stream " + streamId);
			return true;
		} catch (Exception e)
		{
			// Any failing step lands here; fail logs once and closes the socket, which also ends
			// the reader thread.
			fail("connect " + config.getHost() + ":" + config.getPort(), e);
			return false;
		}
	}

	public boolean isConnected()
	{
		// writer is set only at the end of a successful connect, so this is false during connect
		// and after close or fail.
		return writer != null && !closed;
	}

	/**
	 * Queues one media message; null or a closed client is ignored. Safe from the audio and the
	 * video encoder threads.
	 */
	public void sendMessage(EncodedPacket packet)
	{
		if (packet == null || packet.getEvent() == null || closed)
			return;
		MediaTag tag = packet.getEvent();
		// Type 9 is video and type 8 is audio; other types, such as metadata, are not counted.
		if (tag.getDataType() == 9)
			videoQueued.incrementAndGet();
		else if (tag.getDataType() == 8)
			audioQueued.incrementAndGet();
		queue.add(tag);
	}

	/**
	 * Video messages queued but not yet written (StallMonitor reads it for the video watch).
	 */
	public int getVideoQueued()
	{
		return videoQueued.get();
	}

	/**
	 * Audio messages queued but not yet written.
	 */
	public int getAudioQueued()
	{
		return audioQueued.get();
	}

	/**
	 * Writes what is queued, then FCUnpublish and deleteStream, and closes the socket. Waits at
	 * most 3 s for the writer. Safe to call more than once.
	 */
	public void close()
	{
		synchronized (this)
		{
			// Checked and set under the lock so that only the first of several callers goes on.
			if (closed)
				return;
			closed = true;
		}
		// Added behind the queued media so the writer drains that media first.
		queue.add(END);
		try
		{
			// The join is skipped on the writer thread itself, which would otherwise wait on
			// itself; after 3 s the socket is closed under the writer.
			if (writer != null && writer != Thread.currentThread())
				writer.join(3000);
		} catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		closeSocket();
		synchronized (replyLock)
		{
			// Wakes a connect still waiting for a reply, so it throws at once instead of waiting
			// out the timeout.
			replyLock.notifyAll();
		}
	}

	/**
	 * Logs the first error critical (unless the client is already closing) and closes.
	 */
	private void fail(String what, Exception e)
	{
		// A deliberate close sets closed first, so the errors it causes on the reader or the
		// writer are not logged.
		if (!closed && failed.compareAndSet(false, true))
			reporter.logCriticalException(TAG, what + ": " + e, e);
		closed = true;
		// Pending media is dropped, the counters are zeroed, and END makes the writer stop;
		// because failed is true, the writer sends no unpublish commands.
		queue.clear();
		videoQueued.set(0);
		audioQueued.set(0);
		queue.add(END);
		closeSocket();
		synchronized (replyLock)
		{
			replyLock.notifyAll();
		}
	}

	private void closeSocket()
	{
		try
		{
			if (socket != null)
				socket.close();
		} catch (IOException e)
		{
			Log.w(TAG, "close", e);
		}
	}

	private void handshake() throws IOException
	{
		byte[] c1 = new byte[1536];
		new Random().nextBytes(c1);
		// The C1 time and zero fields are set to 0; the rest stays random.
		ByteBuffer.wrap(c1).putInt(0, 0).putInt(4, 0);
		// C0 (version 3) and C1 go out together; S1 is then echoed back as C2, and S2 is read and
		// dropped.
		out.write(3);
		out.write(c1);
		out.flush();
		int version = in.readUnsignedByte();
		if (version != 3)
			throw new IOException("RTMP version " + version);
		byte[] s1 = new byte[1536];
		in.readFully(s1);
		out.write(s1);
		out.flush();
		in.readFully(new byte[1536]);
		// S0 + S1 + S2 = 1 + 1536 * 2 = 3073 bytes already read, the starting point for ack
		// accounting.
		bytesRead = 1 + 1536 * 2;
	}

	private void writeLoop()
	{
		try
		{
			for (;;)
			{
				// Blocks until a message or END arrives; END is matched by identity.
				MediaTag tag = queue.take();
				if (tag == END)
					break;
				try
				{
					byte[] body = bytes(tag.getBody());
					// Video goes on chunk stream 6, audio on 4, and anything else on 5.
					int csid = tag.getDataType() == 9 ? CS_VIDEO : tag.getDataType() == 8 ? CS_AUDIO : CS_DATA;
					if (tag.getDataType() == 18)
					{
						// Servers take stream metadata as @setDataFrame(onMetaData, ...).
						IoBuffer buf = IoBuffer.allocate(body.length + 16);
						buf.setAutoExpand(true);
						new AmfWriter(buf).writeString("@setDataFrame");
						// The original AMF body follows the added name.
						buf.put(body);
						buf.flip();
						body = bytes(buf);
					}
					writeMessage(csid, tag.getDataType(), tag.getTimestamp(), streamId, body);
				} finally
				{
					// Lowered in finally so the counter drops even if the write throws.
					if (tag.getDataType() == 9)
						videoQueued.decrementAndGet();
					else if (tag.getDataType() == 8)
						audioQueued.decrementAndGet();
				}
			}
			if (!failed.get())
			{
				// Sent only after a normal close, with transaction ids 5 and 6; the replies are
				// not awaited.
				writeMessage(CS_COMMAND, 20, 0, 0, command("FCUnpublish", 5, null, config.getStreamName()));
				writeMessage(CS_COMMAND, 20, 0, 0, command("deleteStream", 6, null, streamId));
			}
		} catch (Exception e)
		{
			fail("write", e);
			return;
		}
		closeSocket();
	}

	private void writeMessage(int csid, int type, int timestamp, int sid, byte[] body) throws IOException
	{
		// The reader thread also writes acks and ping responses, so the lock keeps each message's
		// chunks together; outChunkSize is also read inside the lock.
		synchronized (writeLock)
		{
			out.write(chunk(csid, type, timestamp, sid, body, outChunkSize));
			out.flush();
		}
	}

	/**
	 * One message as chunks: a type-0 header (u24 timestamp, u24 length, u8 type, u32 stream id
	 * little-endian, extended u32 timestamp from 0xFFFFFF on), then type-3 continuations.
	 */
	static byte[] chunk(int csid, int type, int timestamp, int sid, byte[] body, int chunkSize)
	{
		// Size guess: the body, up to 16 header bytes, and room for the continuation headers; the
		// stream grows if more is needed.
		ByteArrayOutputStream b = new ByteArrayOutputStream(body.length + 16 + body.length / chunkSize * 5);
		// Negative values count as extended, since they do not fit an unsigned 24-bit field.
		boolean extended = timestamp >= 0xFFFFFF || timestamp < 0;
		b.write(csid);
		// Timestamp and length are 24-bit big-endian; the first header byte carries fmt 0, so it
		// is just csid.
		writeInt(b, extended ? 0xFFFFFF : timestamp, 3);
		writeInt(b, body.length, 3);
		b.write(type);
		// The message stream id is the only little-endian field in the header.
		b.write(sid);
		b.write(sid >> 8);
		b.write(sid >> 16);
		b.write(sid >> 24);
		if (extended)
			writeInt(b, timestamp, 4);
		// Runs at least once, so an empty body gives the header alone. Example: a 10000-byte body
		// at 4096 gives chunks of 4096, 4096 and 1808 bytes, with two one-byte headers 0xC0 | csid
		// between them, 0xC6 on the video stream.
		for (int pos = 0; ; )
		{
			int n = Math.min(chunkSize, body.length - pos);
			b.write(body, pos, n);
			pos += n;
			if (pos >= body.length)
				break;
			b.write(0xC0 | csid);
			if (extended)
				writeInt(b, timestamp, 4);
		}
		return b.toByteArray();
	}

	/**
	 * An AMF0 command: name, transaction id, then the arguments (the first is the command
	 * object or null).
	 */
	static byte[] command(String name, int txn, Object... args)
	{
		// Starts at 256 bytes and grows as values are written; flip makes the written range the
		// one that bytes() copies.
		IoBuffer buf = IoBuffer.allocate(256);
		buf.setAutoExpand(true);
		AmfWriter w = new AmfWriter(buf);
		w.writeString(name);
		w.writeValue(txn);
		for (Object a : args)
			w.writeValue(a);
		buf.flip();
		return bytes(buf);
	}

	private List<Object> awaitResult(int txn) throws IOException, InterruptedException
	{
		// The deadline is fixed before the loop, so wakeups for other replies do not extend the 10
		// s.
		long end = System.currentTimeMillis() + TIMEOUT;
		synchronized (replyLock)
		{
			while (!results.containsKey(txn))
			{
				long left = end - System.currentTimeMillis();
				// Checked before the timeout, so close or fail ends the wait at once.
				if (closed)
					throw new EOFException("connection closed");
				if (left <= 0)
					throw new IOException("no reply " + txn);
				replyLock.wait(left);
			}
			List<Object> r = results.get(txn);
			// An _error reply throws with its name and, when present, the info object at index 3.
			if (!"_result".equals(r.get(0)))
				throw new IOException(r.get(0) + " " + (r.size() > 3 ? r.get(3) : ""));
			return r;
		}
	}

	private void awaitPublish() throws IOException, InterruptedException
	{
		long end = System.currentTimeMillis() + TIMEOUT;
		synchronized (replyLock)
		{
			while (publishCode == null)
			{
				long left = end - System.currentTimeMillis();
				if (closed)
					throw new EOFException("connection closed");
				if (left <= 0)
					throw new IOException("no publish status");
				replyLock.wait(left);
			}
			// Only the first status code counts; any other code fails connect, with that code as
			// the message.
			if (!"NetStream.Publish.Start".equals(publishCode))
				throw new IOException(publishCode);
		}
	}

	/** Per chunk stream: the last header and the message being collected. */
	private static class ChunkStream
	{
		/**
		 * Kept between chunks because fmt 1 to 3 headers leave out fields, which then repeat the
		 * last values.
		 */
		int length;
		int type;
		int streamId;
		boolean extended;
		byte[] body;
		int pos;
	}

	private void readLoop()
	{
		try
		{
			Map<Integer, ChunkStream> streams = new HashMap<>();
			while (!closed)
			{
				int b = readByte();
				// The top 2 bits are the header format and the low 6 bits the chunk stream id; ids
				// 0 and 1 mean one or two more id bytes follow.
				int fmt = b >>> 6;
				int csid = b & 0x3F;
				if (csid == 0)
					csid = 64 + readByte();
				else if (csid == 1)
					csid = 64 + readByte() + readByte() * 256;
				ChunkStream cs = streams.get(csid);
				if (cs == null)
					streams.put(csid, cs = new ChunkStream());
				// fmt 0 has timestamp, length, type and stream id; fmt 1 drops the stream id; fmt
				// 2 has only the timestamp; fmt 3 has none and reuses everything.
				if (fmt <= 2)
				{
					int ts = readInt(3);
					if (fmt <= 1)
					{
						cs.length = readInt(3);
						cs.type = readByte();
						if (fmt == 0)
							cs.streamId = Integer.reverseBytes(readInt(4));
					}
					// Timestamps are not used; only the extended flag matters, so that the 4 extra
					// bytes are skipped here and on every later chunk.
					cs.extended = ts == 0xFFFFFF;
				}
				if (cs.extended)
					readInt(4);
				// A null body marks the first chunk of a new message.
				if (cs.body == null)
				{
					cs.body = new byte[cs.length];
					cs.pos = 0;
				}
				// Each chunk carries at most the incoming chunk size; for example, a 300-byte
				// message at 128 comes as 128, 128 and 44 bytes.
				int n = Math.min(inChunkSize, cs.length - cs.pos);
				in.readFully(cs.body, cs.pos, n);
				count(n);
				cs.pos += n;
				if (cs.pos >= cs.length)
				{
					byte[] body = cs.body;
					// Cleared before dispatch so the next chunk on this id starts a new message.
					cs.body = null;
					handleMessage(cs.type, body, streams);
				}
			}
		} catch (Exception e)
		{
			// Also reached when close shuts the socket under the read; fail then logs nothing.
			fail("read", e);
		}
	}

	private void handleMessage(int type, byte[] body, Map<Integer, ChunkStream> streams) throws IOException
	{
		ByteBuffer b = ByteBuffer.wrap(body);
		switch (type)
		{
			case 1:
				inChunkSize = b.getInt() & 0x7FFFFFFF;
				break;
			case 2:
				// An Abort drops the half-collected message of the given chunk stream.
				ChunkStream aborted = streams.get(b.getInt());
				if (aborted != null)
					aborted.body = null;
				break;
			case 4:
				// Ping request (6) gets a ping response (7) with the same time.
				if (b.getShort() == 6)
					writeMessage(CS_CONTROL, 4, 0, 0, ByteBuffer.allocate(6).putShort((short) 7).putInt(b.getInt()).array());
				break;
			case 5:
				windowSize = b.getInt() & 0xFFFFFFFFL;
				break;
			case 20:
				List<Object> values = new ArrayList<>();
				// The whole body is a sequence of AMF0 values: name, transaction id, command
				// object, then the arguments.
				while (b.hasRemaining())
					values.add(readAmf(b));
				onCommand(values);
				break;
			default:
				// Ack (3), peer bandwidth (6), data and media from the server are not needed.
				break;
		}
	}

	private void onCommand(List<Object> values)
	{
		Object name = values.get(0);
		synchronized (replyLock)
		{
			// Replies are stored by transaction id; AMF numbers decode as Double, hence the cast
			// to Number.
			if (("_result".equals(name) || "_error".equals(name)) && values.size() > 1)
			{
				results.put(((Number) values.get(1)).intValue(), values);
			} else if ("onStatus".equals(name) && values.size() > 3 && values.get(3) instanceof Map)
			{
				Object code = ((Map<?, ?>) values.get(3)).get("code");
				Log.i(TAG, "onStatus " + code);
				if (publishCode == null)
					publishCode = String.valueOf(code);
			}
			// Wakes the waiters on every command, including ones they are not waiting for; each
			// waiter checks its own condition again.
			replyLock.notifyAll();
		}
	}

	/**
	 * Decodes one AMF0 value: number, boolean, string, object, null, undefined, ECMA array,
	 * strict array, date, long string.
	 */
	static Object readAmf(ByteBuffer b)
	{
		int marker = b.get() & 0xFF;
		switch (marker)
		{
			case 0x00:
				return b.getDouble();
			case 0x01:
				return b.get() != 0;
			case 0x02:
				return readUtf(b, b.getShort() & 0xFFFF);
			case 0x08:
				// ECMA arrays start with a 4-byte count, which is skipped.
				b.getInt();
				// fall through: the pairs are as in an object
			case 0x03:
				Map<String, Object> map = new LinkedHashMap<>();
				for (;;)
				{
					String key = readUtf(b, b.getShort() & 0xFFFF);
					// An empty key followed by the 0x09 marker ends the object; get at the current
					// position peeks without moving.
					if (key.isEmpty() && b.get(b.position()) == 0x09)
					{
						b.get();
						return map;
					}
					map.put(key, readAmf(b));
				}
			case 0x05:
			case 0x06:
				return null;
			case 0x0A:
				List<Object> list = new ArrayList<>();
				for (int n = b.getInt(); n > 0; n--)
					list.add(readAmf(b));
				return list;
			case 0x0B:
				// Date: milliseconds as a double, then a 2-byte time zone that is dropped.
				double time = b.getDouble();
				b.getShort();
				return time;
			case 0x0C:
				return readUtf(b, b.getInt());
			default:
				// An unknown marker ends the reader through fail.
				throw new IllegalArgumentException("AMF0 marker " + marker);
		}
	}

	private static String readUtf(ByteBuffer b, int length)
	{
		byte[] s = new byte[length];
		b.get(s);
		return new String(s, StandardCharsets.UTF_8);
	}

	private int readByte() throws IOException
	{
		int v = in.readUnsignedByte();
		count(1);
		return v;
	}

	private int readInt(int n) throws IOException
	{
		// Big-endian over n bytes; fmt 0 stream ids are reversed afterwards because that field is
		// little-endian.
		int v = 0;
		for (int i = 0; i < n; i++)
			v = (v << 8) | in.readUnsignedByte();
		count(n);
		return v;
	}

	/**
	 * Counts bytes read and sends an Acknowledgement each time a window's worth has come in.
	 */
	private void count(int n) throws IOException
	{
		bytesRead += n;
		// Example: with a window of 2500000, an ack goes out once bytesRead is 2500000 past
		// lastAck, and it carries the total count.
		if (windowSize > 0 && bytesRead - lastAck >= windowSize)
		{
			lastAck = bytesRead;
			writeMessage(CS_CONTROL, 3, 0, 0, ByteBuffer.allocate(4).putInt((int) bytesRead).array());
		}
	}

	private static void writeInt(ByteArrayOutputStream b, int v, int n)
	{
		for (int i = n - 1; i >= 0; i--)
			b.write(v >> (8 * i));
	}

	private static byte[] bytes(IoBuffer buf)
	{
		// Works on a duplicate so that the caller's buffer position stays where it was.
		IoBuffer d = buf.duplicate();
		byte[] a = new byte[d.remaining()];
		d.get(a);
		return a;
	}
}

package valvonix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Vector;
import java.util.concurrent.CompletionStage;

/**
 * The connection to the game server: a WebSocket (java.net.http) carrying binary messages, each
 * holding one or more frames in Message's format. Outgoing frames are queued in vMessage and
 * written by the RSendMessage thread through writer, whose flush sends one binary message.
 * Received frames become Messages in vReceive, in arrival order.
 */
public class Session {
	private static Session instance;

	/** Frames handed to the session and not yet written; the wait banner shows while it is above 0. */
	public static int waitingCount;
	/** How much the machine's sleeps ran short, kept by LangLa_SleepMonitor. */
	public static long sleepDrift;

	public boolean isConnected;
	/** Set when a connect failed or timed out; the next frame tells the screen. */
	public boolean connectFailed;
	public boolean isConnecting;
	public boolean waitThreadSend;
	public final Vector vMessage = new Vector();
	public final Vector vReceive = new Vector();
	public Writer writer;
	public long countSend;
	public final Object lockSendMessage = new Object();
	public final Object lockTimeOut = new Object();
	private WebSocket webSocket;
	/** Counts connection attempts, so that events of an abandoned socket are ignored. */
	private int attempt;
	/** The timer of the last connect (RWaitTimeOut). */
	private Thread timeOut;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();

	/** The session; when it is neither connected nor connecting, this starts a connection. */
	public static synchronized Session gI() {
		// The instance is made on first use.
		if (instance == null) {
			instance = new Session();
		}
		// Merely asking for the session can open a connection; dispatch reads instance directly,
		// so it never starts one.
		if (!instance.isConnected && !instance.isConnecting) {
			instance.connect();
		}
		return instance;
	}

	public boolean isConnected() {
		return this.isConnected;
	}

	/** The current server's ws:// or wss:// URL, else ws://ipServer:portServer. */
	private static String serverUrl() {
		DataCenter dc = DataCenter.gI();
		if (dc.currentServer != null && dc.currentServer.wsUrl != null && dc.currentServer.wsUrl.length() > 0) {
			return dc.currentServer.wsUrl;
		}
		return "ws://" + dc.ipServer + ":" + (dc.portServer & 0xffff);
	}

	private synchronized void connect() {
		// the last connect's timer was woken (by onOpen or close); it ends before this connect
		// starts, so that it cannot find this one connecting and close it
		if (this.timeOut != null) {
			try {
				this.timeOut.join(1000);
			} catch (InterruptedException e) {
				Utlis.println(e);
			}
		}
		this.isConnecting = true;
		this.isConnected = false;
		// A new attempt starts with empty queues and no leftover bytes from the previous socket.
		this.vMessage.removeAllElements();
		this.vReceive.removeAllElements();
		this.received.reset();
		waitingCount = 0;
		// Each listener, error handler and closeAttempt compares its number with attempt, so only
		// the latest connect can change the session.
		final int current = ++this.attempt;
		Thread timeOut = this.timeOut = new Thread(new RWaitTimeOut(this), "RWaitTimeOut");
		timeOut.setDaemon(true);
		timeOut.start();
		// the timer must be waiting before the connection can open and wake it; a timer that missed
		// its wake-up would close a later connect 20 s on
		while (timeOut.isAlive() && timeOut.getState() != Thread.State.TIMED_WAITING) {
			Thread.onSpinWait();
		}
		try {
			String url = serverUrl();
			Utlis.println("[Session] connect " + url);
			// The socket opens asynchronously; onOpen or a failure arrives on another thread.
			HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(20)).build().newWebSocketBuilder()
				.buildAsync(new URI(url), new Listener(current))
				.whenComplete((ws, error) -> {
					// An error from an attempt that has already been superseded is ignored.
					if (error != null && current == this.attempt) {
						Utlis.println(error);
						this.closeAttempt(current);
					}
				});
		} catch (Exception e) {
			Utlis.println(e);
			// Closing while still connecting sets connectFailed, so the screen is told about it.
			this.close();
		}
	}

	private synchronized void onOpen(WebSocket ws, int from) {
		// A socket that opens after close, or after a newer connect began, is aborted.
		if (!this.isConnecting || from != this.attempt) {
			ws.abort();
			return;
		}
		this.webSocket = ws;
		this.writer = new Writer(new DataOutputStream(new FrameOutput(ws)));
		this.isConnected = true;
		this.isConnecting = false;
		// Wakes the timer so that it stops waiting.
		synchronized (this.lockTimeOut) {
			this.lockTimeOut.notifyAll();
		}
		Thread send = new Thread(new RSendMessage(this), "RSendMessage");
		send.setDaemon(true);
		send.start();
	}

	/** Queues the message's frame for the send thread; dropped when there is no connection. */
	public void sendMessage(Message message) {
		if (!this.isConnected && !this.isConnecting) {
			return;
		}
		// Frames also queue while connecting; the send thread starts only in onOpen.
		this.vMessage.addElement(message.toFrame());
		// Decremented again in FrameOutput.flush when the frame has been sent.
		waitingCount++;
		synchronized (this.lockSendMessage) {
			this.lockSendMessage.notifyAll();
		}
	}

	/** Closes the session while that connect is still the current one (checked under the lock). */
	private synchronized void closeAttempt(int from) {
		if (from == this.attempt) {
			this.close();
		}
	}

	public synchronized void close() {
		// Failure is reported only when the close happens during connecting; dropping an open
		// connection is not a failed connect.
		this.connectFailed = this.isConnecting;
		this.isConnected = false;
		this.isConnecting = false;
		this.vMessage.removeAllElements();
		waitingCount = 0;
		WebSocket ws = this.webSocket;
		this.webSocket = null;
		if (ws != null) {
			try {
				// Asks for a normal close, then aborts the socket whichever way that ends.
				ws.sendClose(WebSocket.NORMAL_CLOSURE, "").whenComplete((w, e) -> ws.abort());
			} catch (Exception e) {
				ws.abort();
			}
		}
		// Wakes whatever waits on either lock, so it sees the session closed.
		synchronized (this.lockSendMessage) {
			this.lockSendMessage.notifyAll();
		}
		synchronized (this.lockTimeOut) {
			this.lockTimeOut.notifyAll();
		}
	}

	/** Each frame: the received messages go to their readers, and a failed connect to the screen. */
	public static void dispatch() {
		Session s = instance;
		if (s == null) {
			return;
		}
		// Drained on the caller's thread, in arrival order.
		while (!s.vReceive.isEmpty()) {
			LangLa_MessageHandler.onMessage((Message) s.vReceive.remove(0));
		}
		// Reported once; the flag is cleared before the handler runs.
		if (s.connectFailed) {
			s.connectFailed = false;
			LangLa_MessageHandler.onConnectFailed();
		}
	}

	/** Splits a whole binary message into frames: [space][command][int length][payload]. */
	private void readFrames(byte[] data) {
		int pos = 0;
		// Each frame has a 6-byte header. Fewer than 6 trailing bytes are dropped silently.
		while (data.length - pos >= 6) {
			// The length is big-endian: bytes 00 00 01 02 give 258.
			int length = ((data[pos + 2] & 0xff) << 24) | ((data[pos + 3] & 0xff) << 16) | ((data[pos + 4] & 0xff) << 8) | (data[pos + 5] & 0xff);
			// A length running past the end drops this frame and all after it; frames queued
			// earlier stay.
			if (length < 0 || length > data.length - pos - 6) {
				Utlis.println("[Session] bad frame length " + length);
				return;
			}
			byte[] payload = new byte[length];
			System.arraycopy(data, pos + 6, payload, 0, length);
			this.vReceive.addElement(new Message(data[pos], data[pos + 1], payload));
			pos += 6 + length;
		}
	}

	/** Collects what the send thread writes; each flush sends it as one binary message. */
	private class FrameOutput extends OutputStream {
		private final WebSocket ws;
		private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		FrameOutput(WebSocket ws) {
			this.ws = ws;
		}

		@Override
		public void write(int b) {
			this.buffer.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			this.buffer.write(b, off, len);
		}

		@Override
		public void flush() throws IOException {
			// An empty flush sends nothing and leaves waitingCount as it is.
			if (this.buffer.size() == 0) {
				return;
			}
			byte[] data = this.buffer.toByteArray();
			this.buffer.reset();
			try {
				// join blocks the send thread until the message is out, so messages leave one at a
				// time and in order.
				this.ws.sendBinary(ByteBuffer.wrap(data), true).join();
			} catch (Exception e) {
				throw new IOException(e);
			}
			// Kept at 0 or above, because close may zero the count while a flush is in flight.
			if (waitingCount > 0) {
				waitingCount--;
			}
		}
	}

	private class Listener implements WebSocket.Listener {
		private final int from;

		Listener(int from) {
			this.from = from;
		}

		private boolean current() {
			return this.from == Session.this.attempt;
		}

		@Override
		public void onOpen(WebSocket ws) {
			Session.this.onOpen(ws, this.from);
			// Each callback requests the next message; without that, delivery stops.
			ws.request(1);
		}

		@Override
		public CompletionStage<?> onBinary(WebSocket ws, ByteBuffer data, boolean last) {
			// a connection given up (a later connect began) does not add to the current one's bytes
			if (!this.current()) {
				ws.request(1);
				return null;
			}
			// Parts are gathered in received until the part marked last.
			byte[] part = new byte[data.remaining()];
			data.get(part);
			Session.this.received.write(part, 0, part.length);
			if (last) {
				byte[] whole = Session.this.received.toByteArray();
				Session.this.received.reset();
				// Checked again because a new connect may have begun, and reset received, while
				// the bytes were copied.
				if (this.current()) {
					Session.this.readFrames(whole);
				}
			}
			ws.request(1);
			return null;
		}

		@Override
		public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
			// Text messages are ignored, but the next one is still requested.
			ws.request(1);
			return null;
		}

		@Override
		public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
			Utlis.println("[Session] closed " + statusCode + " " + reason);
			// The session closes only while this socket's attempt is still the current one.
			Session.this.closeAttempt(this.from);
			return null;
		}

		@Override
		public void onError(WebSocket ws, Throwable error) {
			Utlis.println(error);
			Session.this.closeAttempt(this.from);
		}
	}
}

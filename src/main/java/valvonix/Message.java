package valvonix;

import java.io.IOException;

/**
 * One network message: a command id and its payload.
 *
 * Frame (big-endian, the same in both directions):
 *   [byte space][byte command][int length][length bytes of payload]
 * Each factory has its own command space, because the same id means different requests under
 * different factories (e.g. -89 under new Message and under create):
 *   0 = new Message(cmd), 1 = create(cmd), 2 = createSub(cmd), 3 = createMessage(cmd),
 *   4 = createLoginMessage(cmd).
 * The int length carries payloads over 32 KB. Strings in the payload use Writer/Reader's UTF form.
 * Several frames may travel in one WebSocket binary message; each frame lies inside one message.
 */
public class Message {
	/**
	 * These values are the first byte of every frame; changing one changes what goes on the wire.
	 */
	public static final byte SPACE_MESSAGE = 0;
	public static final byte SPACE_CREATE = 1;
	public static final byte SPACE_SUB = 2;
	public static final byte SPACE_CREATE_CHAR = 3;
	public static final byte SPACE_LOGIN = 4;

	public byte space;
	public byte command;
	/** Payload of a received message; null on a message being built. */
	public Reader reader;
	private Writer writer;

	public Message(byte command) {
		this(SPACE_MESSAGE, command);
	}

	private Message(byte space, byte command) {
		this.space = space;
		this.command = command;
		this.writer = new Writer();
	}

	/** A received message; reader reads its payload. */
	public Message(byte space, byte command, byte[] payload) {
		this.space = space;
		this.command = command;
		this.reader = new Reader(payload);
	}

	public static Message create(byte command) {
		return new Message(SPACE_CREATE, command);
	}

	public static Message createSub(byte command) {
		return new Message(SPACE_SUB, command);
	}

	/** Messages of character creation. */
	public static Message createMessage(byte command) {
		return new Message(SPACE_CREATE_CHAR, command);
	}

	/** Messages of login and character selection. */
	public static Message createLoginMessage(byte command) {
		return new Message(SPACE_LOGIN, command);
	}

	/**
	 * Write errors are only logged. Callers never see them, and send goes ahead with what was
	 * written.
	 */
	public void writeByte(int value) {
		try {
			this.writer.writeByte(value);
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	public void writeShort(int value) {
		try {
			this.writer.writeShort(value);
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	public void writeInt(int value) {
		try {
			this.writer.writeInt(value);
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	public void writeLong(long value) {
		try {
			this.writer.writeLong(value);
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	public void writeBoolean(boolean value) {
		try {
			this.writer.writeBoolean(value);
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	public void writeUTF(String value) {
		try {
			this.writer.writeUTF(value);
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	/**
	 * The read methods need reader, so they work only on received messages.
	 */
	public String readUTF() throws IOException {
		return this.reader.readUTF();
	}

	public int readInt() throws IOException {
		return this.reader.dis.readInt();
	}

	public long readLong() throws IOException {
		return this.reader.dis.readLong();
	}

	/** The whole frame: header and the payload written so far. */
	public byte[] toFrame() {
		byte[] payload = this.writer == null ? new byte[0] : this.writer.baos.toByteArray();
		// The header is 6 bytes: space, command, then the length big-endian. Example: 300 bytes
		// gives 00 00 01 2C.
		byte[] frame = new byte[6 + payload.length];
		frame[0] = this.space;
		frame[1] = this.command;
		// The >>> shifts are unsigned, and each byte cast keeps the low 8 bits.
		frame[2] = (byte) (payload.length >>> 24);
		frame[3] = (byte) (payload.length >>> 16);
		frame[4] = (byte) (payload.length >>> 8);
		frame[5] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 6, payload.length);
		return frame;
	}

	/** Hands the message to the session; it is sent once the connection is open. */
	public void send() {
		try {
			// Exceptions are logged, not rethrown, so a catch around send in a caller never sees
			// one.
			Session.gI().sendMessage(this);
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/**
	 * Sends this message as the first of a new session: an open session is closed first, then the
	 * session connects to the current server and sends it once the connection is open.
	 */
	public void createSession() {
		// With no open connection nothing is closed, and send alone starts the session.
		if (Session.gI().isConnected()) {
			Session.gI().close();
		}
		this.send();
	}

	/**
	 * Either may be null: a built message has no reader, and a received one has no writer.
	 */
	public void close() {
		if (this.writer != null) {
			this.writer.close();
		}
		if (this.reader != null) {
			this.reader.close();
		}
	}
}

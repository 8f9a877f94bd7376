/*
 * Runs a second client over java.net.http's WebSocket. The listener gathers binary fragments until
 * the last one arrives, then splits the buffer into frames of space byte, command byte, int length
 * and payload, and queues each frame in received. The constructor logs in, enters the game, and
 * waits for command 2. send writes the same layout; receive drains the queue until it finds the
 * wanted command.
 */
package valvonix;

import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A second player for the tests: a plain WebSocket speaking the frame format, in the game with an account's character. */
final class OtherPlayer {
    /** Frames received: {space, command} then the payload. */
    final LinkedBlockingQueue<byte[][]> received = new LinkedBlockingQueue<>();
    final WebSocket ws;

    /** Logs in (-124, space 1) and enters the game with the character in slot (-127, space 4). */
    OtherPlayer(String url, String account, String password, int slot) throws Exception {
        // get blocks for at most 10 s until the socket is open, and throws if it is not.
        this.ws = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create(url), new WebSocket.Listener() {
            ByteArrayOutputStream data = new ByteArrayOutputStream();

            public CompletionStage<?> onBinary(WebSocket ws, ByteBuffer b, boolean last) {
                byte[] bytes = new byte[b.remaining()];
                b.get(bytes);
                data.write(bytes, 0, bytes.length);
                if (last) {
                    try {
                        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data.toByteArray()));
                        while (in.available() > 0) {
                            // Array initializers are evaluated left to right, so the space, the
                            // command and then the length are read in wire order.
                            byte[][] f = { { in.readByte(), in.readByte() }, new byte[in.readInt()] };
                            in.readFully(f[1]);
                            received.add(f);
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    // The buffer is cleared after each complete message so that the next one
                    // starts empty.
                    data.reset();
                }
                // The WebSocket delivers the next message only after request, so omitting this
                // call would stall reception after the first message.
                ws.request(1);
                return null;
            }
        }).get(10, TimeUnit.SECONDS);
        Writer w = new Writer();
        w.writeUTF(account);
        w.writeUTF(password);
        send(1, -124, w);
        w = new Writer();
        w.writeByte(slot);
        send(4, -127, w);
        assertNotNull(receive(2));
    }

    void send(int space, int command, Writer w) throws Exception {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(frame);
        dos.writeByte(space);
        dos.writeByte(command);
        dos.writeInt(w.baos.size());
        dos.write(w.baos.toByteArray());
        this.ws.sendBinary(ByteBuffer.wrap(frame.toByteArray()), true).get();
    }

    /** The next frame with this command (space 0) within 5 s, or null. */
    Reader receive(int command) throws Exception {
        // Frames of other commands are consumed and dropped here, so a later call cannot see them;
        // null comes back once 5 s pass with no frame at all.
        for (byte[][] f; (f = this.received.poll(5, TimeUnit.SECONDS)) != null;) {
            if (f[0][0] == 0 && f[0][1] == command) {
                return new Reader(f[1]);
            }
        }
        return null;
    }
}

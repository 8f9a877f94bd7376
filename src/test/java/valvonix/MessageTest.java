/*
 * Round-trips strings through Writer and Reader, including Vietnamese letters, an empty string and
 * a 300-character string, and checks the exact bytes Message.toFrame produces for a small message.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The wire format both sides use: strings through Writer and Reader, and the frame of a message. */
public class MessageTest {

    @Test
    public void stringsComeBackAsTheyWereWritten() throws Exception {
        Writer w = new Writer();
        String longText = "Đ".repeat(300);
        w.writeUTF("Hiệp Sĩ Lục Đạo");
        w.writeUTF("");
        w.writeUTF(longText);
        Reader r = new Reader(w.baos.toByteArray());
        assertEquals("Hiệp Sĩ Lục Đạo", r.readUTF());
        assertEquals("", r.readUTF());
        assertEquals(longText, r.readUTF());
    }

    @Test
    public void aFrameIsSpaceCommandLengthAndPayload() {
        Message m = Message.create((byte) -124);
        m.writeShort(258);
        // 258 is 0x0102, written big-endian as 1, 2; the payload length of 2 follows as the
        // four-byte int 0, 0, 0, 2.
        assertArrayEquals(new byte[] { Message.SPACE_CREATE, -124, 0, 0, 0, 2, 1, 2 }, m.toFrame());
    }
}

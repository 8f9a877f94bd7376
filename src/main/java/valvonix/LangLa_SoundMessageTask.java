/*
 * Decodes a sound payload carried as a string in a message and plays it as 16-bit little-endian
 * samples on a new thread. If decoding returns null, nothing plays; any exception is printed.
 */
package valvonix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LangLa_SoundMessageTask implements Runnable {
    public Message message;
    public GameSrc game;

    public LangLa_SoundMessageTask(GameSrc game, Message message) {
        this.game = game;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            byte[] rawBytes;
            if ((rawBytes = Utlis.decodeBytes(this.message.reader.readUTF())) != null) {
                // 16-bit little-endian samples
                short[] shorts = new short[rawBytes.length / 2];
                ByteBuffer.wrap(rawBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
                LangLa_SoundPlayer data = new LangLa_SoundPlayer(shorts);
                // Playback runs on its own thread, so this task returns without waiting for the
                // sound.
                new Thread(new LangLa_SamplePlayer(data)).start();
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }
}

package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.boot.GameM;
import com.listener.AppEventListener;
import com.listener.VoiceRecordPermissionCallback;
import com.tgame.model.Caption;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Chat and voice messages against the stand-in game server with two players in the game: the
 * client (Hiệp Sĩ, 1001) and a second one on a plain WebSocket speaking the frame format (Lục Đạo).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {
    /**
     * One server and one session serve the whole class. The tests run in name order, a_ then b_,
     * on that shared state.
     */
    private static Process gameServer;
    private static OtherPlayer other;
    /** Samples written to the audio devices the client opened. */
    private static final LinkedBlockingQueue<short[]> played = new LinkedBlockingQueue<>();
    /**
     * Both proxies read this flag. When false, newAudioRecorder throws and isMicrophoneAvailable
     * answers false.
     */
    private static boolean microphone = true;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        gameServer = Headless.gameServer();
        // The client must be in the game before the second player enters.
        assertEquals(GameSrc.gI(), Headless.enterFirst());
        // the second player: login (-124, space 1), then its second character enters (-127, space 4)
        other = new OtherPlayer(DataCenter.gI().currentServer.wsUrl, "hiep01", "123456", 1);
    }

    @AfterClass
    public static void stop() {
        // This closes the second player's socket without a closing handshake.
        other.ws.abort();
        gameServer.destroy();
        Session.gI().close();
    }

    /** n frames of the game with the server's messages. */
    private static void frames(int n) throws Exception {
        for (int i = 0; i < n; ++i) {
            // The short sleep lets server frames arrive before each dispatch.
            Thread.sleep(10);
            // Messages are dispatched before update, so the same frame already reflects them.
            Session.dispatch();
            AppListener.gI().canvas.update();
        }
    }

    @Test
    public void a_linesWithAnEmoticonReachEveryPlayerInThePanelOverTheHeadAndInTheBanner() throws Exception {
        GameSrc game = GameSrc.gI();
        game.pressKey(Input.Keys.ENTER);
        LangLa_ChatPanel panel = game.expandedChatPanel;
        assertTrue(panel instanceof LangLa_BasicChatPanel);
        // the emoticon button opens the picker over the 35 emoticons; a picked one goes into the box
        panel.chatInput.setText("xin chào ");
        for (Object c : panel.children.toArray()) {
            // The emoticon button is found by its id and pressed with no region.
            if (c instanceof LangLa_Button && ((LangLa_Button) c).id == 5003) {
                ((LangLa_Button) c).onHit(null, 0, 0);
            }
        }
        LangLa_IconPicker picker = (LangLa_IconPicker) panel.focusedTarget;
        assertTrue(Headless.painted(panel, "LangLa_IconPicker").contains("LangLa_IconPicker"));
        // grid is private, so the pick is set through reflection. Index 17 is the entry expected
        // as ":-hi" below.
        Field grid = LangLa_IconPicker.class.getDeclaredField("grid");
        grid.setAccessible(true);
        ((LangLa_GridView) grid.get(picker)).clickedIndex = 17;
        picker.onHit(null, 0, 0);
        // A few updates let the picker hand its pick to the box.
        for (int i = 0; i < 4; ++i) {
            picker.update();
        }
        assertEquals("xin chào :-hi", panel.chatInput.getText());
        // a blank line is not sent; the send button sends the box on the world channel
        String line = panel.chatInput.getText();
        panel.chatInput.setText("   ");
        // Had the blank line gone out, the first frame 27 received below would carry it instead.
        panel.onHit(new LangLa_TouchZone(5002, 0, 0, 0, 0, null, panel), 0, 0);
        panel.chatInput.setText(line);
        panel.onHit(new LangLa_TouchZone(5002, 0, 0, 0, 0, null, panel), 0, 0);
        // The world-channel frame holds the sender id, the name, channel byte 0, then the text.
        Reader r = other.receive(27);
        assertEquals(1001, r.dis.readInt());
        assertEquals("Hiệp Sĩ", r.readUTF());
        assertEquals(0, r.dis.readByte());
        assertEquals("xin chào :-hi", r.readUTF());
        assertEquals("", panel.chatInput.getText());
        // the second player answers on the world channel
        Writer w = new Writer();
        // Channel 0 with an empty recipient name.
        w.writeByte(0);
        w.writeUTF("");
        w.writeUTF("chào bạn :-)");
        other.send(0, 27, w);
        // Poll up to 300 frames until the answer arrives, rather than waiting a fixed time.
        for (int i = 0; i < 300 && game.chatLines[0].size() < 2; ++i) {
            frames(1);
        }
        Vector lines = panel.tabs[0].lines;
        assertEquals(2, lines.size());
        assertTrue(((LangLa_ChatEntry) lines.elementAt(0)).isSelf);
        assertEquals("Lục Đạo", ((LangLa_ChatEntry) lines.elementAt(1)).name);
        assertEquals("chào bạn :-)", ((LangLa_ChatEntry) lines.elementAt(1)).description);
        assertTrue(Char.gI().bubble != null);
        // 1002 is the second player's character.
        Char speaker = (Char) game.vEntity.stream().filter(e -> e instanceof Char && ((Char) e).idEntity == 1002).findFirst().get();
        // Two frames run before the bubble's position is checked.
        frames(2);
        assertEquals(speaker.cx - speaker.bubble.width / 2, speaker.bubble.cx); // placed over the speaker each frame
        assertEquals("Lục Đạo: chào bạn :-)", ((LangLa_AlertPopupEntry) MessageBanner.getInstance().messages.lastElement()).text);
        // a private line to a name not in the game comes back as a text
        w = new Writer();
        // Channel 6 is a private line, sent to a name that is not in the game.
        w.writeByte(6);
        w.writeUTF("Vắng");
        w.writeUTF("alo");
        other.send(0, 27, w);
        assertEquals("Vắng không trực tuyến.", other.receive(0).readUTF());
    }

    @Test
    public void b_aVoiceMessageIsRecordedSentAndPlayedByEveryPlayer() throws Exception {
        // Permission is granted at once, and microphone availability follows the flag. Every other
        // call returns null.
        GameM.setAppEventListener((AppEventListener) Proxy.newProxyInstance(AppEventListener.class.getClassLoader(),
                new Class[] { AppEventListener.class }, (proxy, method, args) -> {
                    if (method.getName().equals("requestVoiceRecordPermission")) {
                        ((VoiceRecordPermissionCallback) args[0]).onGranted();
                    }
                    return method.getName().equals("isMicrophoneAvailable") ? microphone : null;
                }));
        // a microphone that hears a loud tone, an audio device that keeps what it plays
        Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class[] { Audio.class }, (proxy, method, args) -> {
            if (method.getName().equals("newAudioRecorder")) {
                if (!microphone) {
                    throw new RuntimeException("no microphone");
                }
                return Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class[] { AudioRecorder.class }, (p, m, a) -> {
                    if (m.getName().equals("read")) {
                        short[] b = (short[]) a[0];
                        for (int i = 0; i < b.length; ++i) {
                            // A sine wave with amplitude 8000 out of a 32767 maximum.
                            b[i] = (short) (Math.sin(i / 3.0) * 8000);
                        }
                        // Each read takes 100 ms, so the 1200 ms recording gives about 12 reads.
                        Thread.sleep(100);
                    }
                    return null;
                });
            }
            if (method.getName().equals("newAudioDevice")) {
                return Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class[] { AudioDevice.class }, (p, m, a) -> {
                    // Only short[] writes are kept. Float writes are ignored.
                    if (m.getName().equals("writeSamples") && a[0] instanceof short[]) {
                        played.add((short[]) a[0]);
                    }
                    return null;
                });
            }
            return null;
        });
        GameSrc game = GameSrc.gI();
        game.startVoice("xin chào");
        Thread.sleep(1200);
        LangLa_VoiceRecorder.getInstance().finishRecording();
        // Frame -33 carries the voice message to the other player.
        assertTrue(other.receive(-33) != null);
        short[] clip = null;
        // Allow up to 500 frames for the clip to be played back.
        for (int i = 0; i < 500 && (clip = played.poll()) == null; ++i) {
            frames(1);
        }
        assertEquals(2000, clip.length);
        // without a microphone the recording does not start and the player is told so
        microphone = false;
        game.startVoice("xin chào");
        LangLa_VoiceRecorder.getInstance().finishRecording();
        // Nothing may reach the other player within 500 ms.
        assertNull(other.received.poll(500, TimeUnit.MILLISECONDS));
        boolean told = false;
        for (Object c : game.focusLayer.children) {
            if (c instanceof LangLa_TextDialog) {
                Field lines = LangLa_TextDialog.class.getDeclaredField("lines");
                lines.setAccessible(true);
                // The dialog's lines are joined with spaces to compare against the caption, which
                // may be wrapped over several lines.
                told |= String.join(" ", (String[]) lines.get(c)).equals(Caption.voiceRecordError);
            }
        }
        assertTrue(told);
        assertTrue(Headless.painted(game.focusLayer).contains(Caption.voiceRecordError));
        // the NPC's "Nghe lời nhắn thoại": the stand-in's own voice message is played
        played.clear();
        // Message 53 carries a short 0 followed by the index of the menu entry.
        Message npc = new Message((byte) 53);
        npc.writeShort(0);
        npc.writeByte(37); // its last entry (stubs/npc_menus.txt)
        npc.send();
        for (int i = 0; i < 500 && (clip = played.poll()) == null; ++i) {
            frames(1);
        }
        assertEquals(2000, clip.length);
    }
}

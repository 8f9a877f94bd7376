package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 13 in the game as Hiệp Sĩ (id 1001; stubs/items.txt gives 50000 silver, 20000 bound
 * silver, 300 gold, 100 bound gold and a gift of 5000 bound silver) against the stand-in game
 * server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {
    private static Process gameServer;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        AppListener.gI().canvas = new InputCanvas();
        int port = Headless.freePort();
        gameServer = Headless.stub(port, "-cp", System.getProperty("java.class.path"), "stubs/GameServer.java",
                String.valueOf(port), "stubs/accounts.txt");
        Server server = new Server();
        server.wsUrl = "ws://127.0.0.1:" + port;
        DataCenter.gI().setServer(server);
        DataCenter.gI().setScreen(LoginPCScreen.getScreenLogin());
        Message m = Message.create((byte) -124);
        m.writeUTF("hiep01");
        m.writeUTF("123456");
        m.writeUTF("");
        m.writeInt(0);
        m.writeInt(0);
        m.createSession();
        frames(() -> DataCenter.gI().currentScreen instanceof SelectCharScreen);
        Message enter = Message.createLoginMessage((byte) -127);
        enter.writeByte(1); // Lục Đạo, whose gift waits
        enter.send();
        frames(() -> DataCenter.gI().currentScreen == GameSrc.gI() && GameSrc.gI().mapID >= 0);
    }

    @AfterClass
    public static void stop() {
        gameServer.destroy();
        Session.gI().close();
    }

    /** Frames with the server's messages until done (at most 6 s). */
    private static void frames(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); ++i) {
            Thread.sleep(20);
            Session.dispatch();
            AppListener.gI().canvas.update();
        }
    }

    /** The text of the newest message box on the top dialog, or null. */
    private static String message() throws Exception {
        LangLa_Form top = GameSrc.gI().focusLayer;
        for (int i = top.children.size() - 1; i >= 0; --i) {
            if (top.children.elementAt(i) instanceof LangLa_TextDialog) {
                Field lines = LangLa_TextDialog.class.getDeclaredField("lines");
                lines.setAccessible(true);
                String text = String.join(" ", (String[]) lines.get(top.children.elementAt(i)));
                top.children.removeElementAt(i);
                return text;
            }
        }
        return null;
    }

    /** The function asked for from the game, the dialogs open before closed. */
    private static LangLa_Form open(int func) throws Exception {
        while (GameSrc.gI().focusLayer instanceof LangLa_BasePanel) {
            ((LangLa_BasePanel) GameSrc.gI().focusLayer).closeScreen();
        }
        LangLa_Form before = GameSrc.gI().focusLayer;
        GameSrc.openFunc(func);
        frames(() -> GameSrc.gI().focusLayer != before);
        return GameSrc.gI().focusLayer;
    }

    private static void press(LangLa_Form dialog, int id) throws Exception {
        dialog.onHit(new LangLa_TouchZone(id, 0, 0, 0, 0, (LangLa_Scroll) null, dialog), 0, 0);
        frames(() -> dialog.children.stream().anyMatch(c -> c instanceof LangLa_TextDialog));
    }

    private static void type(LangLa_Form dialog, String amount) {
        dialog.children.stream().filter(c -> c instanceof LangLa_CurrencyTextBox).forEach(c -> ((mTextBox) c).setText(amount));
    }

    /** Job 15: the gift notice, gold to silver, gold to bound silver, paying silver; too much is refused. */
    @Test
    public void o_theMoneyPromptsChangeTheMoney() throws Exception {
        Char me = Char.gI();
        LangLa_Form notice = open(83);
        assertTrue(notice instanceof LangLa_AmountNotice);
        press(notice, 1000);
        assertEquals("Đã nhận 5000 bạc khóa", message());
        assertEquals(25000, me.bacKhoa);

        LangLa_Form gold = open(88);
        assertTrue(gold instanceof LangLa_GoldDialog);
        type(gold, "301");
        press(gold, 100);
        assertEquals("Không đủ vàng", message());
        type(gold, "2");
        press(gold, 100);
        assertEquals(298, me.vang);
        assertEquals(52000, me.bac);

        LangLa_Form exchange = open(89);
        assertTrue(exchange instanceof LangLa_ExchangeDialog);
        type(exchange, "3");
        press(exchange, 100);
        assertEquals(295, me.vang);
        assertEquals(25300, me.bacKhoa);

        LangLa_Form amount = open(97);
        assertTrue(amount instanceof LangLa_AmountDialog);
        type(amount, "1000");
        press(amount, 100);
        assertEquals(52000 - 1010, me.bac);
    }
}

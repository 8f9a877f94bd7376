package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static valvonix.Headless.frames;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Input;

/**
 * In the game as Hiệp Sĩ (id 1001; stubs/mail.txt gives a letter with 500 silver and two
 * of item 1, and a protected one; stubs/items.txt 1000 silver and a bag whose slot 4 is empty)
 * against the stand-in game server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailTest {
    /**
     * Destroyed in stop(); every test in the class talks to this one server process.
     */
    private static Process gameServer;
    /**
     * Set by o_ and used by p_ and q_. NAME_ASCENDING makes the o/p/q prefixes fix that order, so
     * renaming a test can break the others.
     */
    private static LangLa_MailDialog mail;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        gameServer = Headless.gameServer();
        // Waits until both letters have arrived and the bag is filled, so the tests can index vThu
        // and arrItemBag at once.
        Headless.enter("hiep01", 0, () -> GameSrc.gI().vThu.size() == 2 && Char.gI().arrItemBag.length > 0);
    }

    @AfterClass
    public static void stop() {
        gameServer.destroy();
        Session.gI().close();
    }

    /** The text of the newest message box (over the mailbox or the game), taken away; or null. */
    private static String message() throws Exception {
        // Waits for a box on either form, because a reply may land over the mailbox or over the
        // game.
        frames(() -> mail.children.stream().anyMatch(c -> c instanceof LangLa_TextDialog)
                || GameSrc.gI().children.stream().anyMatch(c -> c instanceof LangLa_TextDialog));
        for (LangLa_Form f : new LangLa_Form[] { mail, GameSrc.gI() }) {
            // Walks children from the end so the newest box wins when several are open.
            for (int i = f.children.size() - 1; i >= 0; --i) {
                if (f.children.elementAt(i) instanceof LangLa_TextDialog) {
                    Field lines = LangLa_TextDialog.class.getDeclaredField("lines");
                    lines.setAccessible(true);
                    String text = String.join(" ", (String[]) lines.get(f.children.elementAt(i)));
                    // Removed so the next call cannot return the same text again.
                    f.children.removeElementAt(i);
                    return text;
                }
            }
        }
        return null;
    }

    private static void hit(LangLa_Control c, int id, LangLa_ScrollList handle) {
        // The zone's size is irrelevant; onHit acts on the id and on the handle's clickedIndex.
        c.onHit(new LangLa_TouchZone(id, 0, 0, 0, 0, handle, c), 0, 0);
    }

    private static LangLa_ScrollList field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (LangLa_ScrollList) f.get(o);
    }

    /** The function menu's "Thư" lists the letters; read, take (money and item), delete. */
    @Test
    public void o_theMailboxReadsTakesAndDeletes() throws Exception {
        GameSrc game = GameSrc.gI();
        game.pressKey(Input.Keys.ESCAPE);
        LangLa_ChoiceDialog menu = (LangLa_ChoiceDialog) game.focusLayer;
        Headless.pick(menu, "Thư");
        frames(() -> game.focusLayer instanceof LangLa_MailDialog);
        mail = (LangLa_MailDialog) game.focusLayer;

        LangLa_ScrollList letters = field(mail, "list");
        // 1005 opens the row that clickedIndex names, so it must be set first.
        letters.clickedIndex = 0;
        hit(mail, 1005, letters);
        Thu first = (Thu) game.vThu.elementAt(0);
        assertTrue(first.read);
        LangLa_ThuDialog open = (LangLa_ThuDialog) mail.focusedTarget;
        hit(open, 1002, null); // delete while it still carries money and an item
        assertEquals("Hãy nhận đồ đính kèm trước khi xóa thư.", message());

        open = new LangLa_ThuDialog(0, 0, 0, mail, first);
        hit(open, 1003, null); // take
        // 1000 silver plus the letter's 500 gives 1500. Slot 4 was the empty one, so the items
        // land there.
        frames(() -> Char.gI().bac == 1500 && Char.gI().arrItemBag[4] != null);
        assertEquals(1500, Char.gI().bac);
        assertEquals(41, Char.gI().arrItemBag[4].id);
        assertEquals(2, Char.gI().arrItemBag[4].quantity);
        assertTrue(((Thu) game.vThu.elementAt(0)).read);
        // Drops whatever box the take left, so the next message() returns the delete's answer.
        message();

        // 8001 toggles that letter's tick, and the second hit below unticks it.
        hit(mail, 8001, null); // the protected letter ticked: nothing is deleted
        hit(mail, 1001, null);
        assertEquals("Có thư đang khóa trong các thư đã chọn.", message());
        hit(mail, 8001, null);
        hit(mail, 8000, null);
        hit(mail, 2001, null); // the confirmed delete
        // Only the unprotected letter is gone, leaving the one titled "Thông báo".
        frames(() -> game.vThu.size() == 1);
        assertEquals("Thông báo", ((Thu) game.vThu.elementAt(0)).title);
        assertEquals("Đã xóa 1 thư", message());
    }

    /** A letter with silver and a bag item; an unknown name is refused, a known one gets it. */
    @Test
    public void p_aLetterGoesToAnExistingCharacter() throws Exception {
        hit(mail, 1003, null); // write
        assertEquals(mail.getTabCount() - 1, mail.getCurrentTab());
        mail.setSelectedIndex(mail.getBagTab());
        mail.update();
        mail.bagGrid.clickedIndex = 0;
        hit(mail, LangLa_ItemTabScreen.BAG_HIT, mail.bagGrid);
        hit(mail.focusedTarget, LangLa_SendMailDialog.ATTACH, null); // the item popup's "Gửi kèm"
        assertEquals(40, mail.attachedItem.id);
        // Attaching takes the item out of its bag slot.
        assertNull(Char.gI().arrItemBag[0]);

        mail.nameBox.setText("Quà");
        mail.amountSlider.setText("100");
        // nameBox carries the title and titleBox the receiver, as the later asserts show. With the
        // receiver still empty, sending is refused.
        hit(mail, 1, null);
        assertEquals("Hãy nhập tên người nhận.", message());
        mail.titleBox.setText("Không Ai");
        hit(mail, 1, null);
        assertEquals("Không có nhân vật nào tên \"Không Ai\"", message());

        mail.titleBox.setText("Hiệp Sĩ");
        hit(mail, 1, null);
        // The letter sent to the own character arrives as the second one.
        frames(() -> GameSrc.gI().vThu.size() == 2);
        Thu sent = (Thu) GameSrc.gI().vThu.elementAt(1);
        assertEquals("Quà", sent.title);
        assertEquals("Hiệp Sĩ", sent.sender);
        assertEquals(100, sent.currency0);
        assertEquals(40, sent.item.id);
        // 1500 − 100 − 10 − 1 = 1389 silver left.
        assertEquals(1500 - 100 - 10 - 1, Char.gI().bac);
        assertTrue(mail.receivers.contains("Hiệp Sĩ"));
        assertNull(mail.attachedItem);
    }

    /** "Nhận hết" (-50 in space 1, after its confirm) takes the money and item of the letter sent above. */
    @Test
    public void q_takeAllEmptiesTheLetters() throws Exception {
        mail.setSelectedIndex(0);
        hit(mail, 2003, null); // the confirmed "Nhận hết"
        // 1389 plus the 100 silver taken back gives 1489. The item returns to slot 0, freed when
        // it was attached.
        frames(() -> Char.gI().bac == 1489 && !((Thu) GameSrc.gI().vThu.elementAt(1)).hasAttachments());
        assertEquals(1489, Char.gI().bac);
        assertEquals(40, Char.gI().arrItemBag[0].id);
        assertFalse(((Thu) GameSrc.gI().vThu.elementAt(1)).hasAttachments());
    }
}

package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static valvonix.Headless.inBag;
import static valvonix.Headless.until;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The market against the stand-in game server and its stubs/market.txt: the client plays
 * Hiệp Sĩ (1001: 1000 silver), a second player plays Lục Đạo (1002), whose listings it buys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MarketTest {
    private static Process gameServer;
    private static GameSrc game;
    private static OtherPlayer other;
    private static LangLa_MarketScreen market;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        gameServer = Headless.gameServer();
        game = Headless.enterFirst();
        // A second connection to the same server with the same account's character in slot 1.
        other = new OtherPlayer(DataCenter.gI().currentServer.wsUrl, "hiep01", "123456", 1);
        // the NPC's "Chợ" opens the market, which asks for its first page (101) and the own listings (100)
        game.focusLayer = game;
        // The click is given in world pixels minus the camera offset, so it lands at 200,230
        // whatever the camera shows.
        game.onHit(new LangLa_TouchZone(1, 0, 0, game.width, game.height, null, game), 200 - game.camX(), 230 - game.camY());
        until(() -> game.focusLayer instanceof LangLa_ChoiceDialog);
        LangLa_ChoiceDialog menu = (LangLa_ChoiceDialog) game.focusLayer;
        Headless.pick(menu, "Chợ");
        // dropItems holds the shown listings; 4 means a full first page has arrived.
        until(() -> game.focusLayer instanceof LangLa_MarketScreen && game.dropItems.length == 4);
        market = (LangLa_MarketScreen) game.focusLayer;
    }

    @AfterClass
    public static void stop() {
        other.ws.abort();
        gameServer.destroy();
        Session.gI().close();
    }

    private static void touch(int id) {
        market.onHit(new LangLa_TouchZone(id, 0, 0, 0, 0, null, market), 0, 0);
    }

    /** The shown row of the item of this template. */
    private static int row(int template) {
        // Fails the test if the item is not shown, instead of returning an index that would touch
        // the wrong row.
        for (int i = 0; i < market.entries.length; ++i) {
            if (market.entries[i].item.id == template) {
                return i;
            }
        }
        throw new AssertionError("no row of item " + template);
    }

    @Test
    public void a_theMarketPagesSellsBuysAndWithdraws() throws Exception {
        // six listings of others, four a page, newest first: the last page holds the two oldest
        assertEquals("Áo vải +1", market.entries[0].name);
        touch(1014);
        // Page 1 holds the two oldest of the six listings.
        until(() -> market.page == 1 && game.dropItems.length == 2);
        assertEquals("Giày vải", market.entries[1].name);
        // buy it (300 silver): the row's button asks, the confirm sends 98; the seller is paid
        touch(7000 + row(6));
        touch(2000);
        // 1000 − 300 = 700. The bought row leaves one listing on page 1.
        until(() -> Char.gI().bac == 700 && inBag(6) != null && market.page == 1 && game.dropItems.length == 1);
        int sellerSilver = 0;
        // Skips older 55 frames until the seller's balance reads 50300. The loop ends when none
        // comes within 5 s.
        for (Reader r; sellerSilver != 50300 && (r = other.receive(55)) != null;) {
            sellerSilver = r.dis.readInt();
        }
        assertEquals(50300, sellerSilver);
        // sell the Kunai +2: the bag's popup puts it in, 1200 silver for 6 hours (fee 10), Treo sends 99
        Item kunai = inBag(42);
        market.setSelectedIndex(market.getBagTab());
        // A one-cell list only carries clickedIndex into the bag hit.
        LangLa_ScrollList cell = new LangLa_ScrollList((byte) 1, 0, 0, 10, 10, 1, 40);
        cell.clickedIndex = java.util.Arrays.asList(market.bagItems).indexOf(kunai);
        market.onHit(new LangLa_TouchZone(5001, 0, 0, 0, 0, cell, market), 0, 0);
        LangLa_ItemQuickMenu menu = (LangLa_ItemQuickMenu) market.focusedTarget;
        menu.onHit(new LangLa_TouchZone(menu.source.buttons[0].id, 0, 0, 0, 0, (LangLa_ScrollList) null, menu), 0, 0);
        assertEquals(kunai, market.selectedItem);
        assertNull(Char.gI().arrItemBag[kunai.index]);
        market.amountInput.setText("1200");
        touch(1010);
        // 700 − 10 fee = 690. effectArray holds the own listings.
        until(() -> game.effectArray.length == 1 && Char.gI().bac == 690 && inBag(42) == null);
        assertNull(market.selectedItem);
        assertEquals(1200, game.effectArray[0].price);
        // withdraw it: on the own tab the row's button asks, the confirm sends -19
        assertEquals(1, market.tabs.model.selectedIndex);
        touch(7000);
        touch(2010);
        until(() -> game.effectArray.length == 0 && inBag(42) != null);
    }

    @Test
    public void b_notEnoughSilverIsRefusedBeforeAnythingIsSent() throws Exception {
        // Back to the others' listings on the first page.
        market.setSelectedIndex(0);
        market.tabs.selectIndex(0);
        market.refreshLists();
        touch(1011);
        until(() -> market.page == 0 && game.dropItems.length == 4);
        int children = market.children.size(), silver = Char.gI().bac;
        touch(7000 + row(5)); // Mũ vải +3, 5000 silver
        // Only a message box is added; the refusal happens before any request, so silver stays as
        // it was.
        assertEquals(children + 1, market.children.size());
        LangLa_TextDialog message = (LangLa_TextDialog) market.children.lastElement();
        assertEquals("Không đủ bạc.", message.lines[0]);
        java.util.List<String> drawn = Headless.painted(market, "LangLa_TextDialog", "drawItemSlot");
        // The box must be painted after the last item slot, so it appears over the rows.
        assertTrue(drawn.lastIndexOf("drawItemSlot") < drawn.lastIndexOf("LangLa_TextDialog")); // over the rows
        // -65536 is 0xFFFF0000 as a signed int: opaque red in ARGB.
        assertEquals(-65536, message.color); // red
        assertEquals(silver, Char.gI().bac);
    }
}

package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static valvonix.Headless.inBag;
import static valvonix.Headless.until;

import com.badlogic.gdx.Input;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The NPC shop, trading with another player and the lucky wheel against the
 * stand-in game server: the client plays Hiệp Sĩ (1001: 1000 silver, 10 gold), a second player on a
 * plain WebSocket speaking the frame format plays Lục Đạo (1002) on the same map.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopsTest {
    /**
     * The tests run in name order (a_, b_, c_) and share this client, server and partner, so
     * silver, gold and bag carry over: 1000 silver becomes 900 in a_ and 800 in b_.
     */
    private static Process gameServer;
    private static GameSrc game;
    private static OtherPlayer other;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        gameServer = Headless.gameServer();
        game = Headless.enterFirst();
        // The partner logs in only after the client has entered the map.
        other = new OtherPlayer(DataCenter.gI().currentServer.wsUrl, "hiep01", "123456", 1);
    }

    @AfterClass
    public static void stop() {
        // The partner's socket is aborted before the server process is destroyed, and the client's
        // session is closed last.
        other.ws.abort();
        gameServer.destroy();
        Session.gI().close();
    }

    /** The NPC's menu (a click on Ông Lão at 200,240), then a click on its row index. */
    private static void npcEntry(String label) throws Exception {
        // Focus goes back to the map so the click reaches the NPC and not a leftover dialog.
        game.focusLayer = game;
        // A world position minus the camera gives the screen point that onHit expects.
        game.onHit(new LangLa_TouchZone(1, 0, 0, game.width, game.height, null, game), 200 - game.camX(), 230 - game.camY());
        until(() -> game.focusLayer instanceof LangLa_ChoiceDialog);
        LangLa_ChoiceDialog menu = (LangLa_ChoiceDialog) game.focusLayer;
        Headless.pick(menu, label);
        until(() -> game.focusLayer != menu);
    }

    /**
     * This is a throwaway list that only carries clickedIndex, which the handlers read as the
     * chosen row.
     */
    private static LangLa_ScrollList row(int index) {
        LangLa_ScrollList rows = new LangLa_ScrollList((byte) 1, 0, 0, 100, 100, 20, 10);
        rows.clickedIndex = index;
        return rows;
    }

    @Test
    public void a_theNpcsShopSellsForSilverAndRefusesWhatThePlayerCannotPay() throws Exception {
        npcEntry("Cửa hàng");
        until(() -> game.focusLayer instanceof LangLa_ShopPanel);
        LangLa_ShopPanel shop = (LangLa_ShopPanel) game.focusLayer;
        assertEquals(5, game.shopItems.size());
        // an item's own button shows it, with none of the bag's actions: it is not the player's
        shop.onHit(new LangLa_TouchZone(3000, 0, 0, 0, 0, null, shop), 0, 0);
        assertEquals(0, ((LangLa_ItemQuickMenu) shop.focusedTarget).source.buttons.length);
        // the first item (Bình máu nhỏ, 50 silver): its buy dialog, the plus button, buy
        shop.onHit(new LangLa_TouchZone(2000, 0, 0, 0, 0, null, shop), 0, 0);
        LangLa_BuyItemDialog buy = (LangLa_BuyItemDialog) game.focusLayer;
        // One plus press raises the quantity to two, so the buy costs 2 × 50 = 100 silver: 1000
        // becomes 900.
        buy.onHit(new LangLa_TouchZone(1002, 0, 0, 0, 0, null, buy), 0, 0);
        buy.update();
        buy.onHit(new LangLa_TouchZone(1003, 0, 0, 0, 0, null, buy), 0, 0);
        until(() -> Char.gI().bac == 900);
        // This waits for two bag entries with id 40, not just one.
        until(() -> inBag(40) != null && java.util.Arrays.stream(Char.gI().arrItemBag).filter(i -> i != null && i.id == 40).count() == 2);
        // eleven Đá cường hóa at one gold each with 10 gold: the dialog warns and sends nothing
        buy.closeScreen();
        shop.onHit(new LangLa_TouchZone(2004, 0, 0, 0, 0, null, shop), 0, 0);
        LangLa_BuyItemDialog gold = (LangLa_BuyItemDialog) game.focusLayer;
        // Ten presses on top of the starting one make eleven at 1 gold each, more than the 10 gold
        // held, so the buy is refused on the client.
        for (int i = 0; i < 10; ++i) {
            gold.onHit(new LangLa_TouchZone(1002, 0, 0, 0, 0, null, gold), 0, 0);
        }
        gold.update();
        gold.onHit(new LangLa_TouchZone(1003, 0, 0, 0, 0, null, gold), 0, 0);
        // flashTimer is private. A value of 50 shows the warning started, and vang stays 10
        // (checked below).
        Field flash = LangLa_BuyItemDialog.class.getDeclaredField("flashTimer");
        flash.setAccessible(true);
        assertEquals(50, flash.getInt(gold));
        gold.closeScreen();
        // the second tab asks the server for its stock (122 5), which fills it
        shop.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, row(1), shop), 0, 0);
        // Checking the new first item's price as well as the size keeps the old stock from passing
        // the wait.
        until(() -> game.shopItems.size() == 3 && ((Item) game.shopItems.elementAt(0)).bacBuy == 500);
        shop.closeScreen();
        assertEquals(10, Char.gI().vang);
        // the bag's "Cửa hàng" (98) opens the shop in the bag's place
        game.pressKey(Input.Keys.B);
        LangLa_BagForm bag = (LangLa_BagForm) game.focusLayer;
        bag.onHit(new LangLa_TouchZone(5000, 0, 0, 0, 0, null, bag), 0, 0);
        until(() -> game.focusLayer instanceof LangLa_ShopPanel);
        // The shop replaces the bag instead of stacking over it.
        assertFalse(game.layers.contains(bag));
    }

    @Test
    public void b_aTradeMovesTheItemsAndSilverOnlyAfterBothConfirm() throws Exception {
        // Lục Đạo speaks; a click on the line in the chat panel offers the player actions, Giao dịch asks for a trade
        Writer w = new Writer();
        // Chat frame: a byte 0, an empty string, then the text. It gives the chat panel a line
        // from the partner to click.
        w.writeByte(0);
        w.writeUTF("");
        w.writeUTF("đổi đồ không?");
        other.send(0, 27, w);
        game.focusLayer = game;
        game.pressKey(Input.Keys.ENTER);
        LangLa_ChatPanel panel = game.expandedChatPanel;
        java.util.Vector lines = panel.tabs[0].lines;
        // The wait compares the text so that an older line cannot satisfy it.
        until(() -> lines.size() > 0 && "đổi đồ không?".equals(((LangLa_ChatEntry) lines.lastElement()).description));
        panel.tabs[0].onHit(new LangLa_TouchZone(5006, 0, 0, 0, 0, row(lines.size() - 1), panel.tabs[0]), 0, 0);
        LangLa_PopupMenu actions = (LangLa_PopupMenu) panel.focusedTarget;
        // Row 4 of the player actions is Giao dịch.
        actions.onHit(new LangLa_TouchZone(5006, 0, 0, 0, 0, row(4), panel), 0, 0);
        panel.closeScreen();
        until(() -> game.focusLayer instanceof LangLa_TradeScreen);
        LangLa_TradeScreen trade = (LangLa_TradeScreen) game.focusLayer;
        assertEquals("Lục Đạo", trade.partnerName);
        Reader r = other.receive(82);
        assertEquals("Hiệp Sĩ", r.readUTF());
        // the client offers its Bình khí nhỏ and 100 silver (more than it has is refused on the spot)
        Item offered = inBag(41);
        trade.notifyAction(7001, offered, trade);
        assertEquals(offered, trade.leftItems[0]);
        LangLa_AddSilverDialog silver = new LangLa_AddSilverDialog(game, trade);
        game.showDialog(silver);
        Field amount = LangLa_AddSilverDialog.class.getDeclaredField("amountField");
        amount.setAccessible(true);
        ((mTextBox) amount.get(silver)).setText("5000");
        silver.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, null, silver), 0, 0);
        assertEquals(0, trade.leftGold);
        ((mTextBox) amount.get(silver)).setText("100");
        silver.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, null, silver), 0, 0);
        assertEquals(100, trade.leftGold);
        // Offered silver leaves the purse at once: 900 − 100 = 800.
        assertEquals(800, Char.gI().bac);
        assertTrue(game.focusLayer == trade);
        // the client's own offer shows on the left: its silver beside the partner's (the grids' clip ends with them)
        java.util.List<String> drawn = Headless.painted(trade);
        assertTrue(drawn.contains("Hiệp Sĩ") && drawn.contains("100"));
        // both lock: the partner sees the offer, the client the partner's Giày vải
        trade.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, null, trade), 0, 0);
        // The lock frame reads in order: name, a byte 1, the silver 100, a byte 1, then item id
        // 41.
        r = other.receive(82);
        r.readUTF();
        assertEquals(1, r.dis.readByte());
        assertEquals(100, r.dis.readInt());
        assertEquals(1, r.dis.readByte());
        assertEquals(41, r.dis.readShort());
        // The partner's lock frame is an int 0, a byte 1 and a short 1. The client shows it as
        // item 6.
        w = new Writer();
        w.writeInt(0);
        w.writeByte(1);
        w.writeShort(1);
        other.send(0, 82, w);
        until(() -> trade.rightSelectedCount == 1);
        assertEquals(6, trade.rightItems[0].id);
        // the client confirms once its countdown has run; nothing moves until the partner confirms too
        trade.tEnd = Utlis.time();
        trade.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, null, trade), 0, 0);
        assertEquals(2, trade.leftSelectedCount);
        r = other.receive(82);
        r.readUTF();
        assertEquals(2, r.dis.readByte());
        // The client has confirmed but the partner has not, so item 6 must not be in the bag yet.
        assertNull(inBag(6));
        other.send(0, 81, new Writer());
        until(() -> !game.layers.contains(trade) && inBag(6) != null);
        assertNull(inBag(41));
        // Silver stays 800 at completion because the 100 was already taken when it was offered.
        assertEquals(800, Char.gI().bac);
    }

    @Test
    public void c_theWheelStopsOnTheServersSegmentAndItsPrizeReachesTheBag() throws Exception {
        npcEntry("Vòng quay may mắn");
        until(() -> game.focusLayer instanceof LangLa_LuckyWheel);
        LangLa_LuckyWheel wheel = (LangLa_LuckyWheel) game.focusLayer;
        // 10 gold is the amount left untouched by the refused purchase in a_.
        until(() -> wheel.gold == 10);
        wheel.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, null, wheel), 0, 0);
        until(() -> wheel.targetSegment >= 0 && wheel.stage == 1);
        // One spin costs one gold: 10 becomes 9.
        assertEquals(9, wheel.gold);
        int segment = wheel.targetSegment;
        // The count is the stopping segment plus two, and the prize amount equals it. For example,
        // segment 3 gives 5 of item 164.
        assertEquals(segment + 2, wheel.itemCount);
        Field segments = LangLa_LuckyWheel.class.getDeclaredField("segments");
        segments.setAccessible(true);
        LangLa_Position stop = ((LangLa_Position[]) segments.get(wheel))[segment];
        // For a segment, xPos and yPos bound the angle range the wheel must stop within.
        assertTrue(wheel.angle >= stop.xPos && wheel.angle <= stop.yPos);
        // Nhận thưởng: the prizes the count unlocks go into the bag
        assertFalse(inBag(164) != null);
        wheel.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, null, wheel), 0, 0);
        until(() -> wheel.stage == 2 && inBag(164) != null);
        assertEquals(segment + 2, inBag(164).getAmount());
        assertNotNull(inBag(364));
    }
}

package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static valvonix.Headless.until;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The item workshop, as Thợ Rèn (account thoren; stubs/items.txt gives 50,000,000 silver
 * and the bag: 0 Áo giáp +12, 1 Áo giáp +0, 2 Đá nâng cấp x300, 3 Đá chuyển cấp thượng x2, 4 Nhẫn bạc
 * +3 with a gem, 5 Hộ phù +2 naming a gem, 6 x6000 of item 751, 7 x60 of 752, 8 Thư nhiệm vụ x2,
 * 9 Giày vải). Each screen opens from the NPC's menu; its items go in through the item popup's action.
 */
public class WorkshopTest {
    private static Process gameServer;
    private static GameSrc game;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        gameServer = Headless.gameServer();
        Headless.enter("thoren", 0, () -> DataCenter.gI().currentScreen == GameSrc.gI() && Char.gI().arrItemBag.length == 36);
        game = GameSrc.gI();
    }

    @AfterClass
    public static void stop() {
        gameServer.destroy();
        Session.gI().close();
    }

    /** The NPC's menu entry with this label opens the screen. */
    private static LangLa_ItemTabScreen open(String entry) throws Exception {
        while (game.focusLayer instanceof LangLa_Dialog) {
            ((LangLa_Dialog) game.focusLayer).closeScreen();
        }
        game.onHit(new LangLa_TouchZone(1, 0, 0, game.width, game.height, null, game), 200 - game.camX(), 230 - game.camY());
        until(() -> game.focusLayer instanceof LangLa_ChoiceDialog);
        LangLa_ChoiceDialog menu = (LangLa_ChoiceDialog) game.focusLayer;
        Headless.pick(menu, entry);
        until(() -> game.focusLayer instanceof LangLa_ItemTabScreen);
        return (LangLa_ItemTabScreen) game.focusLayer;
    }

    /** The bag item's popup button "Đặt vào". */
    private static void put(LangLa_ItemTabScreen screen, int bagIndex) {
        Item item = Char.gI().arrItemBag[bagIndex];
        assertEquals(LangLa_ItemTabScreen.PUT_IN, screen.getItemActions(item)[0]);
        screen.notifyAction(LangLa_ItemTabScreen.PUT_IN, item, null);
    }

    /** The newest message box over the screen (its text), taken away. */
    private static String message(LangLa_Form top) throws Exception {
        Field lines = LangLa_TextDialog.class.getDeclaredField("lines");
        lines.setAccessible(true);
        for (int i = top.children.size() - 1; i >= 0; --i) {
            if (top.children.elementAt(i) instanceof LangLa_TextDialog) {
                String text = String.join(" ", (String[]) lines.get(top.children.elementAt(i)));
                top.children.removeElementAt(i);
                return text;
            }
        }
        return null;
    }

    /** A press of button id; a confirm box that opens is answered yes; then the server's answer. */
    private static String press(LangLa_ItemTabScreen screen, int id) throws Exception {
        screen.onHit(new LangLa_TouchZone(id, 0, 0, 0, 0, (LangLa_ScrollList) null, screen), 0, 0);
        for (int i = 0; i < screen.children.size(); i++) {
            if (screen.children.elementAt(i).getClass().getSimpleName().equals("Confirm")) {
                LangLa_Element box = (LangLa_Element) screen.children.elementAt(i);
                screen.removeChild(box);
                screen.dispatchAction(2001, null, box);
            }
        }
        until(() -> screen.children.stream().anyMatch(c -> c instanceof LangLa_TextDialog));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            Session.dispatch();
        }
        return message(screen);
    }

    private static Item bag(int i) {
        return Char.gI().arrItemBag[i];
    }

    /** 200 stones and 15,000,000 silver upgrade the armour (tier 2), as its preview shows; no stone: the screen asks for them. */
    @Test
    public void upgradeTakesTheStonesAndSilver() throws Exception {
        LangLa_ItemTabScreen s = open("Nâng cấp");
        put(s, 0);
        assertEquals("Cần: Đá nâng cấp", press(s, 0));
        put(s, 2);
        s.update();
        String preview = ((LangLa_UpgradeScreen) s).inputItems[1].strOptions;
        int silver = Char.gI().bac;
        assertEquals("Nâng cấp thành công: Áo giáp.", press(s, 0));
        assertEquals(preview, bag(0).strOptions);
        assertEquals(100, bag(2).getAmount());
        assertEquals(silver - 15000000, Char.gI().bac);
    }

    /** All gems come off the ring (levels 0-2: 7 gems, 7 silver); nothing in the slot: refused. */
    @Test
    public void removingGemsGivesThemBack() throws Exception {
        LangLa_ItemTabScreen s = open("Tháo ngọc");
        assertEquals("Chưa đặt vật phẩm.", press(s, 0));
        put(s, 4);
        int before = Char.gI().countItemInBag(30);
        assertEquals("Đã tháo ngọc, phí 7 bạc.", press(s, 0));
        assertEquals(before + 7, Char.gI().countItemInBag(30));
        assertEquals("298,0", bag(4).strOptions);
    }

    /** The preview (-52) lists what the charm gives, the socket (-51) gives it; an empty slot is refused, a click on it opens the bag tab. */
    @Test
    public void aSocketGivesTheNamedGem() throws Exception {
        LangLa_SocketScreen s = (LangLa_SocketScreen) open("Đục lỗ");
        assertEquals("Đục lỗ vật phẩm", press(s, 0));
        assertEquals("Hãy chọn vật phẩm cần đục lỗ.", press(s, 1001)); // the empty slot: to the bag tab
        assertEquals(s.getBagTab(), s.getCurrentTab());
        s.setSelectedIndex(0);
        put(s, 5);
        until(() -> s.cachedItems != null);
        assertEquals(30, s.cachedItems[1].id);
        int before = Char.gI().countItemInBag(30);
        assertEquals("Đục lỗ xong: nhận 1 vật phẩm.", press(s, 0));
        assertEquals(before + 1, Char.gI().countItemInBag(30));
        assertEquals(0, bag(5).level);
    }

    /** +12 goes from the first armour to the second for one stone; without the stone the screen refuses. */
    @Test
    public void transferMovesTheLevel() throws Exception {
        LangLa_ItemTabScreen s = open("Chuyển cấp");
        put(s, 0);
        put(s, 1);
        assertEquals("Cần đủ trang bị nguồn, trang bị nhận và đá.", press(s, 0));
        put(s, 3);
        assertEquals("Đã chuyển +12 sang Áo giáp.", press(s, 0));
        assertEquals(0, bag(0).level);
        assertEquals(12, bag(1).level);
        assertEquals(1, bag(3).getAmount());
    }

    /** The ring +3 goes back to +0 for a third of its silver (4800) and a third of its points as stones. */
    @Test
    public void dismantleRefundsStones() throws Exception {
        LangLa_ItemTabScreen s = open("Phân rã");
        assertEquals("Chưa đặt vật phẩm.", press(s, 0));
        put(s, 4);
        int silver = Char.gI().bac;
        assertEquals("Phân rã xong: nhận 4 đá, phí 4800 bạc.", press(s, 0));
        assertEquals(0, bag(4).level);
        assertEquals(silver - 4800, Char.gI().bac);
    }

    /** 5000 of item 751 and 50 of 752 make a Hộp chế tạo; one slot only: the screen asks for both. The tabs: the craft's and the bag. */
    @Test
    public void craftMakesTheBox() throws Exception {
        LangLa_ItemTabScreen s = open("Chế tạo");
        assertEquals(1, s.getBagTab()); // one bag tab, after the craft's own
        put(s, 6);
        assertEquals("Vui lòng đặt đủ vật phẩm vào 2 ô", press(s, 0));
        put(s, 7);
        assertEquals("Chế tạo thành công: Hộp chế tạo.", press(s, 0));
        assertEquals(1000, bag(6).getAmount());
        assertEquals(10, bag(7).getAmount());
        assertEquals(1, Char.gI().countItemInBag(753));
    }

    /** The shoes are submitted for 1,000,000 silver (-48); the quest items with the quest panel (-53). */
    @Test
    public void submittedItemsLeaveTheBag() throws Exception {
        LangLa_ItemTabScreen s = open("Nộp vật phẩm");
        assertNull(s.getSlotsFor(bag(8)));
        put(s, 9);
        int silver = Char.gI().bac;
        assertEquals("Đã nộp Giày vải.", press(s, 5002));
        assertNull(bag(9));
        assertEquals(silver - 1000000, Char.gI().bac);
        LangLa_ItemTabScreen quest = open("Nộp vật phẩm nhiệm vụ");
        put(quest, 8);
        assertEquals("Đã nộp 2 vật phẩm nhiệm vụ.", press(quest, 5002));
        assertNull(bag(8));
    }

    /** One stone is too few (the screen says so); three stones 0 (1 point each) make a stone 1 (Đá cấp 2) for 3000 silver. */
    @Test
    public void mergingStonesMakesTheNextStone() throws Exception {
        LangLa_ItemTabScreen s = open("Ghép đá");
        put(s, 10);
        s.update();
        assertEquals("Cần ít nhất 2 viên đá", press(s, 0));
        put(s, 11);
        put(s, 12);
        s.update();
        int silver = Char.gI().bac;
        assertEquals("Ghép thành công: Đá cấp 2, phí 3000 bạc.", press(s, 0));
        assertEquals(silver - 3000, Char.gI().bac);
        assertNull(bag(12));
    }

    /** Auto-fill after a stone put in by hand: the 16 slots fill, and the stones past them stay in the bag. */
    @Test
    public void autoFillLeavesTheStonesPastTheSlotsInTheBag() throws Exception {
        LangLa_StoneMergeScreen s = (LangLa_StoneMergeScreen) open("Ghép đá");
        Item[] bag = Char.gI().arrItemBag;
        java.util.List<Item> stones = new java.util.ArrayList<>();
        for (int i = 0; i < bag.length && stones.size() < 17; i++) { // 17 stones 0, locked as the screen's default option
            if (bag[i] == null) {
                bag[i] = new Item(0, true);
                bag[i].index = i;
                stones.add(bag[i]);
            }
        }
        put(s, stones.get(0).index);
        s.onHit(new LangLa_TouchZone(2002, 0, 0, 0, 0, (LangLa_ScrollList) null, s), 0, 0); // Tự động
        assertEquals(16, java.util.Arrays.stream(s.mergeItems).filter(java.util.Objects::nonNull).count());
        for (Item stone : stones) {
            assertTrue(bag[stone.index] == stone || java.util.Arrays.asList(s.mergeItems).contains(stone));
        }
        s.closeScreen();
        stones.forEach(stone -> bag[stone.index] = null);
    }

    /** The query (-39) names the cost; the stone button takes item 658 and -38 raises Phòng thủ 10 to 11 for 500,000 silver; no stone: refused. */
    @Test
    public void refiningRaisesTheOption() throws Exception {
        LangLa_ItemOptionScreen s = (LangLa_ItemOptionScreen) open("Tinh luyện");
        put(s, 1);
        until(() -> s.children.stream().anyMatch(c -> c instanceof LangLa_TextDialog));
        assertEquals("Tinh luyện: 1 Đá tinh luyện và 500000 bạc.", message(s));
        assertEquals("Đặt vật phẩm và đá tinh luyện vào ô", press(s, 100));
        s.onHit(new LangLa_TouchZone(102, 0, 0, 0, 0, (LangLa_ScrollList) null, s), 0, 0);
        int silver = Char.gI().bac;
        assertEquals("Tinh luyện xong: Phòng thủ +11.", press(s, 100));
        assertEquals("1,11", bag(1).strOptions);
        assertEquals(2, bag(14).getAmount());
        assertEquals(silver - 500000, Char.gI().bac);
    }

    /** The enhance (-20) raises the ring one level for 10000 silver times that level; nothing put in: refused. */
    @Test
    public void enhanceRaisesTheLevel() throws Exception {
        LangLa_ItemTabScreen s = open("Cường hóa");
        assertEquals("Hãy đặt trang bị vào.", press(s, 5002));
        int level = bag(4).level, silver = Char.gI().bac;
        put(s, 4);
        assertEquals("Cường hóa xong, phí " + 10000 * (level + 1) + " bạc.", press(s, 5002));
        assertEquals(level + 1, bag(4).level);
        assertEquals(silver - 10000 * (level + 1), Char.gI().bac);
    }

    /** Ten gems of a new kind put in with a ring reach level 2 (1 + 2 + 4 gems, 1000 silver each), as the preview item shows; a line opened reaches the screen. */
    @Test
    public void inlayRaisesTheGemLine() throws Exception {
        LangLa_ItemTabScreen s = open("Khảm ngọc");
        put(s, 15);
        put(s, 16);
        s.update();
        assertEquals("20,31,0,2", ((LangLa_GemInlayScreen) s).upgradeSlots[1].strOptions); // the preview takes the level
        assertEquals("Đã khảm Ngọc lam cấp 2, phí 7000 bạc.", press(s, 0));
        assertEquals("20,31,0,2", bag(15).strOptions);
        assertEquals(3, bag(16).getAmount());
        // a new gem line on the ring +3: the preview counts the gem lines (298) as the result does
        put(s, 4);
        put(s, 16);
        s.update();
        String preview = ((LangLa_GemInlayScreen) s).upgradeSlots[1].strOptions;
        press(s, 0);
        assertEquals(preview, bag(4).strOptions);
        // Mở dòng: 500 gold opens a line, the screen takes it (one more line, the next one 1000)
        assertEquals("Đã mở thêm dòng khảm thứ 1.", press(s, 1000));
        until(() -> ((LangLa_GemInlayScreen) s).tier == 1);
        assertEquals(1, ((LangLa_GemInlayScreen) open("Khảm ngọc")).tier); // and the screen opens with it
    }
}

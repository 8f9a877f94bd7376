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
 * In the game as Hiệp Sĩ (id 1001; stubs/items.txt gives 50000 silver, 20000 bound
 * silver, 300 gold, 100 bound gold and a gift of 5000 bound silver) against the stand-in game
 * server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {
    private static Process gameServer;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        gameServer = Headless.gameServer();
        // Slot 1 is entered. The wait ends once the game is shown with a map.
        Headless.enter("hiep01", 1, () -> DataCenter.gI().currentScreen == GameSrc.gI() && GameSrc.gI().mapID >= 0); // Lục Đạo, whose gift waits
    }

    @AfterClass
    public static void stop() {
        gameServer.destroy();
        Session.gI().close();
    }

    /** Frames with the server's messages until done (at most 6 s). */
    private static void frames(java.util.function.BooleanSupplier done) throws Exception {
        // 300 frames of 20 ms make the 6 s. It does not fail by itself.
        for (int i = 0; i < 300 && !done.getAsBoolean(); ++i) {
            Thread.sleep(20);
            Session.dispatch();
            AppListener.gI().canvas.update();
        }
    }

    /** The text of the newest message box on the top dialog, or null. */
    private static String message() throws Exception {
        LangLa_Form top = GameSrc.gI().focusLayer;
        // Searched from the end, so the newest box wins. It is taken off so the next call does not
        // return it again.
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
        // Closes dialog after dialog until something else is on top. Then the wait is for the top
        // to change from that.
        while (GameSrc.gI().focusLayer instanceof LangLa_Dialog) {
            ((LangLa_Dialog) GameSrc.gI().focusLayer).closeScreen();
        }
        LangLa_Form before = GameSrc.gI().focusLayer;
        GameSrc.openFunc(func);
        frames(() -> GameSrc.gI().focusLayer != before);
        return GameSrc.gI().focusLayer;
    }

    private static void press(LangLa_Form dialog, int id) throws Exception {
        // The null is cast to pick the zone constructor that takes a scroll list.
        dialog.onHit(new LangLa_TouchZone(id, 0, 0, 0, 0, (LangLa_ScrollList) null, dialog), 0, 0);
        // Waits for the answer's message box, at most 6 s.
        frames(ItemsTest::texted);
    }

    /** Whether the top dialog (or the game, when none is open) shows a message box. */
    private static boolean texted() {
        return GameSrc.gI().focusLayer.children.stream().anyMatch(c -> c instanceof LangLa_TextDialog);
    }

    private static void type(LangLa_Form dialog, String amount) {
        // Every currency box of the dialog gets the same amount.
        dialog.children.stream().filter(c -> c instanceof LangLa_CurrencyTextBox).forEach(c -> ((mTextBox) c).setText(amount));
    }

    /** The gift notice, then the NPC's gold to silver, gold to bound silver and paying silver; too much is
     * refused; each prompt closes when its button sends. */
    @Test
    public void o_theMoneyPromptsChangeTheMoney() throws Exception {
        Char me = Char.gI();
        LangLa_Form notice = open(83);
        assertTrue(notice instanceof LangLa_AmountNotice);
        press(notice, 1000);
        assertEquals("Đã nhận 5000 bạc khóa", message());
        // 20000 bound silver plus the 5000 gift makes 25000.
        assertEquals(25000, me.bacKhoa);
        assertTrue(GameSrc.gI().focusLayer != notice);

        LangLa_Form gold = npc("Đổi vàng lấy bạc", LangLa_GoldDialog.class);
        // 301 is one more than the 300 gold held.
        type(gold, "301");
        press(gold, 100);
        assertEquals("Không đủ vàng", message());
        // The refused prompt is closed as well.
        assertTrue(GameSrc.gI().focusLayer != gold);
        gold = npc("Đổi vàng lấy bạc", LangLa_GoldDialog.class);
        type(gold, "2");
        press(gold, 100);
        // 1 gold buys 1000 silver: 300 - 2 = 298 gold and 50000 + 2000 = 52000 silver.
        assertEquals("Đã đổi 2 vàng lấy 2000 bạc", message());
        assertEquals(298, me.vang);
        assertEquals(52000, me.bac);

        LangLa_Form exchange = npc("Đổi vàng lấy bạc khóa", LangLa_ExchangeDialog.class);
        type(exchange, "3");
        press(exchange, 100);
        // 1 gold buys 100 bound silver here: 298 - 3 = 295 and 25000 + 300 = 25300.
        assertEquals("Đã đổi 3 vàng lấy 300 bạc khóa", message());
        assertEquals(295, me.vang);
        assertEquals(25300, me.bacKhoa);

        LangLa_Form amount = npc("Trả bạc", LangLa_AmountDialog.class);
        type(amount, "1000");
        press(amount, 100);
        // The fee is 10 on 1000, so 1010 leaves the silver.
        assertEquals("Đã trả 1000 bạc, phí 10 bạc", message());
        assertEquals(52000 - 1010, me.bac);
    }

    /** The popup (its quick menu) of item index of the grid in form (zone id as the form numbers its grid). */
    private static LangLa_ItemQuickMenu popup(LangLa_Form form, LangLa_ScrollList grid, int zone, int index) {
        grid.clickedIndex = index;
        form.onHit(new LangLa_TouchZone(zone, 0, 0, 0, 0, grid, form), 0, 0);
        // The grid's zone hit leaves the quick menu as the form's focused target.
        return (LangLa_ItemQuickMenu) form.focusedTarget;
    }

    /** Presses the popup's button for action (its hit region's id); waits for the server's text when nothing opens. */
    private static void act(LangLa_ItemQuickMenu menu, int action) throws Exception {
        // Pressed only when the popup has a button with that id. Otherwise the wait below simply
        // runs out.
        for (int i = 0; i < menu.source.buttons.length; ++i) {
            if (menu.source.buttons[i].id == action) {
                menu.onHit(new LangLa_TouchZone(action, 0, 0, 0, 0, (LangLa_ScrollList) null, menu), 0, 0);
            }
        }
        // The action ends either in the server's text or in a dialog that asks for an amount.
        frames(() -> texted()
                || GameSrc.gI().focusLayer instanceof LangLa_QuantityDialog || GameSrc.gI().focusLayer instanceof LangLa_UseAmountDialog);
    }

    private static void amount(LangLa_Form dialog, String value, int button) throws Exception {
        dialog.children.stream().filter(c -> c instanceof mTextBox).forEach(c -> ((mTextBox) c).setText(value));
        dialog.onHit(new LangLa_TouchZone(button, 0, 0, 0, 0, (LangLa_ScrollList) null, dialog), 0, 0);
        frames(ItemsTest::texted);
    }

    /** B opens the bag (-56); split (118), too many to use refused, equip and drop (-25) change it. */
    @Test
    public void p_theBagUsesEquipsDropsAndSplits() throws Exception {
        Char me = Char.gI();
        while (GameSrc.gI().focusLayer instanceof LangLa_Dialog) {
            ((LangLa_Dialog) GameSrc.gI().focusLayer).closeScreen();
        }
        GameSrc.gI().pressKey(com.badlogic.gdx.Input.Keys.B);
        assertTrue(GameSrc.gI().focusLayer instanceof LangLa_BagForm);
        LangLa_BagForm bag = (LangLa_BagForm) GameSrc.gI().focusLayer;
        // The bag the server sends has 36 cells.
        frames(() -> me.arrItemBag.length == 36);
        bag.update();
        assertEquals(5, me.arrItemBag[0].getAmount());

        // Splitting 2 from a stack of 5 leaves 3 in cell 0 and puts 2 in cell 3.
        act(popup(bag, bag.grids[0], 5001, 0), LangLa_ItemPopup.SPLIT);
        amount(GameSrc.gI().focusLayer, "2", 1003);
        assertEquals("Đã tách 2 Bình máu nhỏ", message());
        assertEquals(3, me.arrItemBag[0].getAmount());
        assertEquals(2, me.arrItemBag[3].getAmount());

        act(popup(bag, bag.grids[0], 5001, 0), LangLa_ItemPopup.USE);
        // 4 is more than the 3 left in cell 0.
        amount(GameSrc.gI().focusLayer, "4", 1003);
        assertEquals("Số lượng không hợp lệ", message());
        ((LangLa_Dialog) GameSrc.gI().focusLayer).closeScreen();

        act(popup(bag, bag.grids[0], 5001, 1), LangLa_ItemPopup.EQUIP);
        assertEquals("Đã mặc Giày vải", message());
        // The shoes go into body slot 4 and leave bag cell 1 empty.
        assertEquals(6, me.arrItemBody[4].id);
        assertEquals(null, me.arrItemBag[1]);

        act(popup(bag, bag.grids[0], 5001, 2), LangLa_ItemPopup.DROP);
        assertEquals("Đã vứt Rương quà cấp", message());
        assertEquals(null, me.arrItemBag[2]);

        // a bag of 40 (its last row part full) keeps its grids and the picked cell from frame to frame
        Item[] kept = me.arrItemBag;
        // 4 empty cells past the 36. The bag is updated before and after the pick of the last one.
        me.arrItemBag = java.util.Arrays.copyOf(kept, 40);
        bag.update();
        LangLa_GridView grid = bag.grids[0];
        grid.clickedIndex = 39;
        bag.update();
        // The real bag is put back before the check, so later tests see it.
        me.arrItemBag = kept;
        assertTrue(grid == bag.grids[0] && grid.clickedIndex == 39);
    }

    /** C shows the worn set; the shoes the bag put on are taken off (-25) back into the bag. */
    @Test
    public void q_theEquipmentScreenTakesOff() throws Exception {
        Char me = Char.gI();
        GameSrc.gI().closeCurrentDialog();
        GameSrc.gI().pressKey(com.badlogic.gdx.Input.Keys.C);
        LangLa_EquipScreen equip = (LangLa_EquipScreen) GameSrc.gI().focusLayer;
        // The worn set opens on tab 1.
        assertEquals(1, equip.getCurrentTab());
        Field f = LangLa_EquipScreen.class.getDeclaredField("slotGrids");
        f.setAccessible(true);
        LangLa_ScrollList left = ((LangLa_ScrollList[][]) f.get(equip))[0][0];
        LangLa_ItemQuickMenu menu = popup(equip, left, 1010, 2);
        Thread.sleep(150); // a popup shows 100 ms after it opens
        java.util.List<String> drawn = Headless.painted(equip, "LangLa_ItemQuickMenu", "drawItems");
        // The popup's last draw comes after the worn set's last one.
        assertTrue(drawn.lastIndexOf("drawItems") < drawn.lastIndexOf("LangLa_ItemQuickMenu")); // the popup over the worn set
        act(menu, LangLa_ItemPopup.TAKE_OFF);
        assertEquals("Đã tháo Giày vải", message());
        assertEquals(null, me.arrItemBody[4]);
        // Taken off into bag cell 1, which putting the shoes on left empty.
        assertEquals(6, me.arrItemBag[1].id);
    }

    /** The NPC's "Rương đồ" opens the box (-82); sort (-82) packs it, an item goes in and out. */
    @Test
    public void r_theStorageBoxSortsAndStores() throws Exception {
        Char me = Char.gI();
        GameSrc.gI().closeCurrentDialog();
        // The same fields that npc sends: a short of 0, then the entry's index.
        Message pick = new Message((byte) 53);
        pick.writeShort(0);
        pick.writeByte(entry("Rương đồ"));
        pick.send();
        frames(() -> GameSrc.gI().focusLayer instanceof LangLa_ItemBoxScreen);
        LangLa_ItemBoxScreen box = (LangLa_ItemBoxScreen) GameSrc.gI().focusLayer;
        assertEquals(null, me.arrItemBox[1]);
        // Zone 2000 sorts the box.
        box.onHit(new LangLa_TouchZone(2000, 0, 0, 0, 0, (LangLa_ScrollList) null, box), 0, 0);
        frames(() -> box.children.stream().anyMatch(c -> c instanceof LangLa_TextDialog));
        assertEquals("Đã sắp xếp rương đồ", message());
        assertEquals(5, me.arrItemBox[0].id);
        assertEquals(40, me.arrItemBox[2].id);

        // The bag tab is shown, so grids[0] is the bag's grid.
        box.setSelectedIndex(box.getBagTab());
        act(popup(box, box.grids[0], 5001, 1), LangLa_ItemPopup.PUT_IN_BOX);
        assertEquals("Đã cất Giày vải", message());
        // The shoes go into box cell 3 and leave bag cell 1 empty.
        assertEquals(6, me.arrItemBox[3].id);
        assertEquals(null, me.arrItemBag[1]);

        // a click on the bag's silver where it is drawn offers to move it; 300 go into the box (-80)
        int silver = me.bac;
        // Where the bag's silver is drawn: 40 right of the box and 169 below its content top.
        int x = box.cx + 40, y = box.cy + box.getContentTop() + 169;
        // Refreshed first, so what is drawn matches the bag after the shoes went in.
        box.refreshAll();
        AppListener.gI().canvas.onPointerPressed(x, y);
        AppListener.gI().canvas.onPointerReleased(x, y);
        LangLa_PopupMenu move = (LangLa_PopupMenu) box.focusedTarget;
        LangLa_TouchZone row = (LangLa_TouchZone) move.getHitRegions().get(0);
        row.target.clickedIndex = 0;
        move.onHit(row, 0, 0);
        amount(GameSrc.gI().focusLayer, "300", 100);
        // Takes the answer off the screen.
        message();
        assertEquals(silver - 300, me.bac);

        // a box of 40 draws its last row, part full, and a click past its end opens nothing
        Item[] kept = me.arrItemBox;
        me.arrItemBox = java.util.Arrays.copyOf(kept, 40);
        LangLa_ItemBoxScreen bigger = new LangLa_ItemBoxScreen(GameSrc.gI());
        Headless.painted(bigger);
        Field grid = LangLa_ItemBoxScreen.class.getDeclaredField("itemGrid");
        grid.setAccessible(true);
        LangLa_GridView cells = (LangLa_GridView) grid.get(bigger);
        // Cell 42 lies past the last of the 40 cells.
        cells.clickedIndex = 42;
        bigger.onHit(new LangLa_TouchZone(5001, 0, 0, 0, 0, cells, bigger), 0, 0);
        // The real box is put back before the check, so later tests see it.
        me.arrItemBox = kept;
        assertEquals(null, bigger.focusedTarget);
    }

    /** The index of the NPC's menu entry with this label (stubs/npc_menus.txt, the stand-in's NPC 0). */
    private static int entry(String label) throws Exception {
        // Counts only the lines of NPC 0, those starting with "0|", so the index is among that
        // NPC's entries.
        int i = 0;
        for (String line : java.nio.file.Files.readAllLines(new java.io.File(Headless.PROJECT, "stubs/npc_menus.txt").toPath())) {
            if (line.startsWith("0|")) {
                if (line.split("\\|")[1].equals(label)) {
                    return i;
                }
                i++;
            }
        }
        // Fails when NPC 0 has no entry with this label.
        throw new AssertionError("no entry " + label);
    }

    private static LangLa_Form npc(String entry, Class<?> opens) throws Exception {
        while (GameSrc.gI().focusLayer instanceof LangLa_Dialog) {
            ((LangLa_Dialog) GameSrc.gI().focusLayer).closeScreen();
        }
        Message pick = new Message((byte) 53);
        pick.writeShort(0);
        pick.writeByte(entry(entry));
        pick.send();
        frames(() -> opens.isInstance(GameSrc.gI().focusLayer));
        return GameSrc.gI().focusLayer;
    }

    /** A click on the dialog's shown button with this id (a hidden button takes no hits). */
    private static void button(LangLa_Form dialog, int id) {
        // get() throws when the dialog holds no button with this id. The button's first hit region
        // is used.
        LangLa_Button b = (LangLa_Button) dialog.children.stream().filter(c -> c instanceof LangLa_Button && ((LangLa_Button) c).id == id).findFirst().get();
        b.onHit((LangLa_TouchZone) b.getHitRegions().get(0), 0, 0);
    }

    /** The offered items (-85) with their buttons drawn: Nhận without a pick is refused, a picked one goes
     * into the bag and the form closes; the level rewards show and their button closes them. */
    @Test
    public void s_anOfferedItemIsPickedAndTheRewardsShow() throws Exception {
        LangLa_ItemSelectForm offer = (LangLa_ItemSelectForm) npc("Nhận quà", LangLa_ItemSelectForm.class);
        assertEquals(3, offer.items.length);
        assertTrue(Headless.painted(offer, "LangLa_Button").contains("LangLa_Button"));
        // Pressing Nhận with nothing picked is refused.
        button(offer, 100);
        frames(ItemsTest::texted);
        assertEquals("Hãy chọn một món quà", message());
        // Opened again, since npc closes every dialog before it asks.
        offer = (LangLa_ItemSelectForm) npc("Nhận quà", LangLa_ItemSelectForm.class);
        Field grid = LangLa_ItemSelectForm.class.getDeclaredField("itemGrid");
        grid.setAccessible(true);
        // The third offered item is the Kunai, id 42.
        act(popup(offer, (LangLa_ScrollList) grid.get(offer), 5001, 2), LangLa_ItemPopup.PICK);
        button(offer, 100);
        frames(ItemsTest::texted);
        assertEquals("Đã nhận 1 Kunai", message());
        assertTrue(java.util.Arrays.stream(Char.gI().arrItemBag).anyMatch(it -> it != null && it.id == 42));
        assertTrue(GameSrc.gI().focusLayer != offer);

        LangLa_LevelRewardPanel rewards = (LangLa_LevelRewardPanel) npc("Quà cấp", LangLa_LevelRewardPanel.class);
        assertTrue(Headless.painted(rewards, "LangLa_Button").contains("LangLa_Button"));
        button(rewards, 1000);
        assertTrue(GameSrc.gI().focusLayer != rewards);
    }

    /** The bag's popup as its quick menu (LangLa_ItemQuickMenu): Mặc and Chi tiết, Chi tiết shows the full popup,
     * and the same item opened again within a second is put on (-25) at once. */
    @Test
    public void t_theQuickMenuPutsOnAtTheSecondOpening() throws Exception {
        Char me = Char.gI();
        while (GameSrc.gI().focusLayer instanceof LangLa_Dialog) {
            ((LangLa_Dialog) GameSrc.gI().focusLayer).closeScreen();
        }
        // Kept so the wait below ends only when the server sends a new bag array.
        Item[] before = me.arrItemBag;
        GameSrc.gI().pressKey(com.badlogic.gdx.Input.Keys.B);
        LangLa_BagForm bag = (LangLa_BagForm) GameSrc.gI().focusLayer;
        frames(() -> me.arrItemBag != before);
        bag.update();
        int kunai = 0;
        // The first cell that holds a Kunai (id 42).
        while (me.arrItemBag[kunai] == null || me.arrItemBag[kunai].id != 42) {
            kunai++;
        }
        LangLa_ItemQuickMenu menu = popup(bag, bag.grids[0], 5001, kunai);
        assertEquals("[100, 1, 101, 1011]", ids(menu));
        menu.onHit(new LangLa_TouchZone(101, 0, 0, 0, 0, (LangLa_ScrollList) null, menu), 0, 0);
        assertEquals("[1, 2]", ids(menu)); // the full popup's Mặc and Vứt
        // A second opening of the same item within a second puts it on without a menu.
        popup(bag, bag.grids[0], 5001, kunai);
        frames(() -> bag.children.stream().anyMatch(c -> c instanceof LangLa_TextDialog));
        assertEquals("Đã mặc Kunai", message());
        assertEquals(42, me.arrItemBody[1].id);
    }

    private static String ids(LangLa_Control c) {
        // The ids of the hit regions, in order.
        return ((java.util.Vector<?>) c.getHitRegions()).stream().map(z -> ((LangLa_TouchZone) z).id).collect(java.util.stream.Collectors.toList()).toString();
    }
}

/*
 * Plays through NPC and menu prompts in one game session, entered once through the client's
 * screens against a game server process. pick sets the clicked row of the menu on top by
 * reflection, hits it with touch id 1001, and waits until focus moves elsewhere. click converts a
 * world point to the touch point the game expects by subtracting the camera offset. The tests
 * share the session and set no order, so each one waits for its own dialog or message rather than
 * relying on another test's state.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valvonix.Headless.until;

import com.badlogic.gdx.Input;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In the game against the stand-in game server (NPC menus from stubs/npc_menus.txt): the NPC's
 * menu and a typed answer, the function menu, dying and going back to the village.
 */
public class PromptsTest {
    private static Process gameServer;
    private static GameSrc game;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        gameServer = Headless.gameServer();
        game = Headless.enterThroughScreens();
    }

    @AfterClass
    public static void stop() {
        gameServer.destroy();
        Session.gI().close();
    }

    /** A click on row index of the menu on top; the menu acts on it a few frames later. */
    private static void pick(int index) throws Exception {
        LangLa_ChoiceDialog menu = (LangLa_ChoiceDialog) game.focusLayer;
        Field list = LangLa_ChoiceDialog.class.getDeclaredField("optionList");
        list.setAccessible(true);
        LangLa_ScrollList rows = (LangLa_ScrollList) list.get(menu);
        rows.clickedIndex = index;
        menu.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, rows, menu), 0, 0);
        // until returns only once the menu has given up focus, so the next step sees whatever the
        // pick opened.
        until(() -> game.focusLayer != menu);
    }

    private static String messageText() throws Exception {
        // This reads lines from game.focusLayer, so it must only be called while a
        // LangLa_MessageDialog has focus; otherwise the reflective get throws.
        Field lines = LangLa_MessageDialog.class.getDeclaredField("lines");
        lines.setAccessible(true);
        return String.join(" ", (String[]) lines.get(game.focusLayer));
    }

    private static void click(int worldX, int worldY) {
        // Subtracting the camera position turns world coordinates into the screen point onHit
        // expects; for example, with the camera at 0,0, world 200,230 is hit at 200,230.
        game.onHit(new LangLa_TouchZone(1, 0, 0, game.width, game.height, null, game), worldX - game.camX(), worldY - game.camY());
    }

    @Test
    public void theNpcsMenuAsksForANameAndTheServerAnswersWithIt() throws Exception {
        click(200, 230); // Ông Lão stands at 200,240
        until(() -> game.focusLayer instanceof LangLa_ChoiceDialog);
        pick(2); // "Cho lão biết tên"
        until(() -> game.focusLayer instanceof LangLa_InputDialog);
        LangLa_InputDialog input = (LangLa_InputDialog) game.focusLayer;
        Field box = LangLa_InputDialog.class.getDeclaredField("input");
        box.setAccessible(true);
        ((mTextBox) box.get(input)).setText("Naruto");
        input.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, null, input), 0, 0);
        until(() -> game.focusLayer instanceof LangLa_MessageDialog);
        assertEquals("Lão đã nhớ tên cháu: Naruto", messageText());
        ((LangLa_MessageDialog) game.focusLayer).closeScreen();
        input.closeScreen(); // the input dialog stays open after sending
    }

    @Test
    public void theFunctionMenuSendsItsFunctionToTheServer() throws Exception {
        game.pressKey(Input.Keys.ESCAPE);
        assertTrue(game.focusLayer instanceof LangLa_ChoiceDialog);
        // Text dialogs already present are removed so that the until below only matches one raised
        // by this pick.
        game.children.removeIf(c -> c instanceof LangLa_TextDialog);
        pick(2); // "Chức năng 56": openFunc(56)
        until(() -> game.children.stream().anyMatch(c -> c instanceof LangLa_TextDialog));
    }

    @Test
    public void aPlayerBroughtDownByAMonsterGoesBackToTheVillage() throws Exception {
        Mob strong = game.findMob(3); // level 8: hits back for 80 of the player's 100 hp
        // Puts the player next to the monster so the skill can reach it.
        Char.gI().setXY(760, 220);
        game.targetEntity = strong;
        // Up to 20 casts, each at least 700 ms apart to respect the cooldown, leave time for the
        // monster's return hits to bring hp to 0 and open the leave dialog.
        for (int i = 0; i < 20 && !(game.focusLayer instanceof LangLa_LeaveDialog); ++i) {
            Thread.sleep(700); // the skill's cooldown
            game.pressKey(Input.Keys.Q);
            game.releaseKey(Input.Keys.Q);
            // Sixty rounds of dispatching server messages and updating the canvas let the hits and
            // the hp change be applied before the next cast.
            for (int j = 0; j < 60; ++j) {
                Session.dispatch();
                AppListener.gI().canvas.update();
            }
        }
        assertTrue(game.focusLayer instanceof LangLa_LeaveDialog);
        assertEquals(0, Char.gI().hp);
        LangLa_LeaveDialog leave = (LangLa_LeaveDialog) game.focusLayer;
        leave.onHit(new LangLa_TouchZone(101, 0, 0, 0, 0, null, leave), 0, 0); // "Về làng": msg 48
        until(() -> Char.gI().hp == 100);
        // cx of 120 is the village spot the server places the player on return.
        assertEquals(120, Char.gI().cx);
        assertTrue(!game.layers.stream().anyMatch(l -> l instanceof LangLa_LeaveDialog));
    }
    @Test
    public void theNpcsTextWindowAndWinLoseListAnswerTheServer() throws Exception {
        click(200, 230);
        until(() -> game.focusLayer instanceof LangLa_ChoiceDialog);
        pick(12); // "Giúp lão một việc": a text window with two buttons (4)
        until(() -> game.children.stream().anyMatch(c -> c instanceof LangLa_ConfirmPopup));
        LangLa_ConfirmPopup confirm = (LangLa_ConfirmPopup) game.children.stream().filter(c -> c instanceof LangLa_ConfirmPopup).findFirst().get();
        // Old text dialogs are cleared before the confirm, so the until below only accepts the
        // server's answer containing "đồng ý".
        game.children.removeIf(c -> c instanceof LangLa_TextDialog);
        confirm.onHit(new LangLa_TouchZone(3001, 0, 0, 0, 0, null, confirm), 0, 0); // the right button
        // The popup is expected to remove itself from the game's children as soon as one of its
        // buttons is hit.
        assertTrue(!game.children.contains(confirm));
        until(() -> game.children.stream().anyMatch(c -> c instanceof LangLa_TextDialog && String.join(" ", ((LangLa_TextDialog) c).lines).contains("đồng ý")));

        click(200, 230);
        until(() -> game.focusLayer instanceof LangLa_ChoiceDialog);
        pick(13); // "Bảng thắng thua": EntryDialog (-87)
        until(() -> game.focusLayer instanceof EntryDialog);
        EntryDialog list = (EntryDialog) game.focusLayer;
        Field entries = EntryDialog.class.getDeclaredField("entries");
        entries.setAccessible(true);
        java.util.Vector rows = (java.util.Vector) entries.get(list); // loadEntries refills the same list
        assertEquals(3, rows.size());
        list.onHit(new LangLa_TouchZone(102, 0, 0, 0, 0, null, list), 0, 0); // "Đăng ký": 169
        // Registering adds one row to the shared list, taking it from 3 to 4, and that row must
        // carry the player's own name.
        until(() -> rows.size() == 4);
        assertEquals(Char.gI().name, ((WinLoseEntry) rows.lastElement()).name);
        list.closeScreen();
    }
}

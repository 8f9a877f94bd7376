package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valvonix.Headless.frames;

import com.badlogic.gdx.Input;
import com.tgame.model.Caption;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The companion status panel (LangLa_bdh, key O) against the stand-in game server, with the
 * companion of stubs/companions.txt: its status, summon and recall, a second press too soon, dissolving;
 * its skill panel (LangLa_SkillPanel_bdh) first, before the companion is dissolved.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CompanionTest {
    private static Process gameServer;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        gameServer = Headless.gameServer();
        // Wait until the game screen is shown with a valid map id.
        Headless.enter("hiep01", 0, () -> DataCenter.gI().currentScreen == GameSrc.gI() && GameSrc.gI().mapID >= 0);
    }

    @AfterClass
    public static void stop() {
        gameServer.destroy();
        Session.gI().close();
    }

    private static String status(LangLa_bdh panel) throws Exception {
        Field lines = LangLa_bdh.class.getDeclaredField("lines");
        lines.setAccessible(true);
        // lines is private, so it is read through reflection and joined with spaces.
        return String.join(" ", (Vector<String>) lines.get(panel));
    }

    private static String messageBox() {
        for (Object c : GameSrc.gI().focusLayer.children) {
            if (c instanceof LangLa_TextDialog) {
                return String.join(" ", ((LangLa_TextDialog) c).lines);
            }
        }
        return null;
    }

    @Test
    public void thePanelShowsSummonsRecallsAndDissolvesTheCompanion() throws Exception {
        GameSrc game = GameSrc.gI();
        // The flag is cleared first, so the wait below sees the server's answer rather than a
        // stale true.
        GameSrc.companionBdhHasMateFromPrefs = false;
        game.pressKey(Input.Keys.ESCAPE); // the function menu; its "Bạn đồng hành" (907) opens the panel
        LangLa_ChoiceDialog menu = (LangLa_ChoiceDialog) game.focusLayer;
        Headless.pick(menu, "Bạn đồng hành");
        frames(() -> game.focusLayer instanceof LangLa_bdh);
        LangLa_bdh panel = (LangLa_bdh) game.focusLayer;
        frames(() -> GameSrc.companionBdhHasMateFromPrefs);
        assertTrue(status(panel).contains("Tiểu Hầu, cấp 12"));
        assertTrue(status(panel).contains("Chưa triệu hồi"));
        assertEquals(3, GameSrc.companionSkills.length);

        // Zone 2002 is the summon and recall toggle.
        panel.onHit(new LangLa_TouchZone(2002, 0, 0, 0, 0, null, panel), 0, 0);
        frames(() -> GameSrc.companionBdhSummoned);
        assertTrue(status(panel).contains("Đang ở bên cạnh"));
        LangLa_Button summon = new LangLa_Button(0, 0, 0, 0, "", panel, 0, 0);
        GameSrc.companionBdhSyncSummonToggleButtonCaption(summon);
        assertEquals(Caption.bdhRecall, summon.text);
        // pressed again at once: the client refuses it and sends nothing
        panel.onHit(new LangLa_TouchZone(2002, 0, 0, 0, 0, null, panel), 0, 0);
        assertEquals(Caption.bdhTooFast, messageBox());

        // Action 2924 dissolves the companion. The wait ends once the server has cleared the flag.
        game.dispatchAction(2924, null, game);
        frames(() -> !GameSrc.companionBdhHasMateFromPrefs);
        assertTrue(status(panel).contains("Chưa có bạn đồng hành"));
        assertFalse(GameSrc.companionBdhSummoned);
        // The panel is closed so the game's focus layer is left free.
        panel.closeScreen();
    }

    @Test
    public void theCompanionsSkillPanelPicksAnAssistingSkill() throws Exception {
        // Name order runs this test first ("theC" sorts before "theP"), while the companion still
        // exists.
        GameSrc game = GameSrc.gI();
        LangLa_bdh status = new LangLa_bdh(game);
        game.showDialog(status);
        // Wait for both the companion and its three skills before opening the skill panel.
        frames(() -> GameSrc.companionBdhHasMateFromPrefs && GameSrc.companionSkills.length == 3);
        status.onHit(new LangLa_TouchZone(2007, 0, 0, 0, 0, null, status), 0, 0); // its "Kỹ năng" button
        LangLa_SkillPanel_bdh panel = (LangLa_SkillPanel_bdh) game.focusLayer;
        assertEquals(3, panel.skills.length);
        LangLa_ScrollList list = panel.tabLists[3][0];
        // Step to the row whose skill template is 2. If no row has it, the loop runs off the array
        // and throws.
        for (list.clickedIndex = 0; panel.skills[list.clickedIndex].idTemplate != 2; ++list.clickedIndex) {
        }
        // a tap on the row's name picks the row only; one on its mark (the right 24) picks the skill to assist
        panel.onHit(new LangLa_TouchZone(1030, 0, 0, 0, 0, list, panel), list.cx + 10, 0);
        // A tap on the name alone must not add skill 2 to the picks.
        assertFalse(GameSrc.companionAssistVfxPickContains((short) 2));
        panel.onHit(new LangLa_TouchZone(1030, 0, 0, 0, 0, list, panel), list.cx + list.width - 10, 0);
        GameSrc.companionBdhHasMateFromPrefs = false; // until the server's -103 answers
        frames(() -> GameSrc.companionBdhHasMateFromPrefs);
        assertTrue(status(status).contains("trợ chiến: 2"));
        // The picks list holds 2 entries after this pick.
        assertEquals(2, GameSrc.companionAssistPicks.size());
        panel.closeScreen();
        status.closeScreen();
    }
}

/*
 * Runs the timed spots and events through one shared game session, in name order, so each test
 * starts where the previous one left the player. standAt drops the player on a map spot and ticks
 * once so the client reports the stop; frames then runs game frames until the server's answer
 * shows. messageBox reads and removes the resulting text dialog, and npcMenu with pickRow drive
 * the village NPC's menu. Later tests first walk back to map 1 because earlier ones end on map 2.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static valvonix.Headless.frames;

import com.badlogic.gdx.Input;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The timed actions and events against the stand-in game server (stubs/GameServer.java, its spots
 * in stubs/events.txt): the player walks onto a spot, the client says where it stopped (msg 1) and
 * shows what the server answers.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventsTest {
    private static Process gameServer;
    private static Process fileServer;
    /**
     * Set once in start and used by every test and helper; because it is shared, each test depends
     * on the state the tests before it leave.
     */
    private static GameSrc game;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        gameServer = Headless.gameServer();
        int files = Headless.freePort();
        // The file server runs on a free port serving stubs/files, and resourceUrl points at it
        // before the player enters, so resource fetches made while entering already reach it.
        fileServer = Headless.stub(files, "stubs/FileServer.java", String.valueOf(files), "stubs/files");
        DataCenter.gI().resourceUrl = "http://localhost:" + files + "/static/";
        // The player passes through the screens the client shows before play; the game screen it
        // ends on is kept for all tests.
        game = Headless.enterThroughScreens();
    }

    @AfterClass
    public static void stop() {
        gameServer.destroy();
        fileServer.destroy();
        Session.gI().close();
    }

    /** The player stands at x, y; the client tells the server once it stands still. */
    private static void standAt(int x, int y) throws Exception {
        // Clearing pointMove means no pending move target remains when the new position is set.
        Char.gI().pointMove = null;
        Char.gI().setXY(x, y);
        // A single tick lets the client notice the player standing still and send the stop to the
        // server.
        GameSrc.gI().tick();
    }

    /** The text of the message box the server's answer opens (it is taken off the screen). */
    private static String messageBox() throws Exception {
        // Waits until some text dialog is among the game's children; the server's answer may take
        // several frames.
        frames(() -> game.children.stream().anyMatch(c -> c instanceof LangLa_TextDialog));
        for (int i = 0; i < game.children.size(); ++i) {
            if (game.children.elementAt(i) instanceof LangLa_TextDialog) {
                Field lines = LangLa_TextDialog.class.getDeclaredField("lines");
                lines.setAccessible(true);
                Object box = game.children.elementAt(i);
                // Removing the dialog means a later call waits for a new answer instead of reading
                // this one again.
                game.children.removeElementAt(i);
                return String.join(" ", (String[]) lines.get(box));
            }
        }
        return null;
    }

    @Test
    public void a_theHarvestSpotShowsTheBarUntilItsTimeIsUpOrATouchStopsIt() throws Exception {
        standAt(200, 330);
        frames(() -> game.harvestProgressUi != null);
        LangLa_HarvestProgress bar = game.harvestProgressUi;
        assertNotNull(bar);
        assertEquals("Thu hoạch", bar.label);
        assertEquals(4000, bar.maxProgress);
        assertTrue(game.layers.contains(bar));
        frames(() -> game.harvestProgressUi == null);
        assertFalse(game.layers.contains(bar));
        // Against a maxProgress of 4000, this shows the bar ran close to full before the server
        // ended it.
        assertTrue(bar.progress > 3500); // the server ends it 4 s after it started it
        assertEquals("Thu hoạch: hoàn thành.", messageBox());

        // Stepping to another point first makes the return to the spot, a few pixels from the
        // first stop, a fresh stop the client reports again.
        standAt(400, 100);
        standAt(205, 335);
        frames(() -> game.harvestProgressUi != null);
        // The touch on the bar stops the harvest, and the server answers with the stopped text
        // instead of the finished one.
        game.harvestProgressUi.onHit(null, 0, 0);
        frames(() -> game.harvestProgressUi == null);
        assertNull(game.harvestProgressUi);
        assertEquals("Thu hoạch: đã dừng.", messageBox());
    }

    @Test
    public void b_aClickOnABuffsIconShowsWhatItDoes() throws Exception {
        standAt(860, 420);
        frames(() -> !Char.gI().vEffect.isEmpty());
        Effect buff = (Effect) Char.gI().vEffect.elementAt(0);
        assertEquals("Tăng tốc", buff.getEffectTemplate().name);
        assertEquals(60000, buff.maintain);
        // The zone passed next covers the whole screen, so the click at 10, 50 lands inside the
        // icon placed at 5, 47.
        buff.setXY(5, 47); // where the effect bar paints the first icon
        game.onHit(new LangLa_TouchZone(1, 0, 0, game.width, game.height, null, game), 10, 50);
        assertTrue(game.children.lastElement() instanceof LangLa_EffectInfo);
    }

    @Test
    public void c_theEventSpotStartsTheEventsCountdown() throws Exception {
        standAt(60, 420);
        frames(() -> game.eventDuration > 0);
        // Both durations are in milliseconds: 600000 is ten minutes of event, 120000 two more
        // minutes.
        assertEquals(600000L, game.eventDuration);
        assertEquals(120000L, game.extraDuration);
        assertTrue(game.children.lastElement() instanceof LangLa_EventTimeInfo);
    }

    @Test
    public void d_theWarMapShowsItsHudAndTheFactionTopList() throws Exception {
        standAt(900, 80);
        // Waits for the map change and both HUD lines together, since they can arrive in different
        // frames.
        frames(() -> game.mapID == 2 && game.eventHudLines.size() == 2);
        assertEquals("Chiến trường", game.zoneName);
        assertTrue(GameSrc.isDc3MapId(2));
        assertFalse(GameSrc.isDc3MapId(1));
        assertEquals("Làng Lá 200 - Làng Đá 300", game.eventHudLines.elementAt(1));
        standAt(480, 100);
        frames(() -> game.focusLayer instanceof LangLa_dC3Top);
        LangLa_dC3Top top = (LangLa_dC3Top) game.focusLayer;
        assertEquals(2, top.rowsLeaf.size());
        assertEquals("Hiệp Sĩ", ((LangLa_dC3Top.LangLa_dc3Row) top.rowsLeaf.elementAt(0)).name);
        assertEquals(1, ((LangLa_dC3Top.LangLa_dc3Row) top.rowsLeaf.elementAt(0)).rank);
        top.closeScreen();
    }

    @Test
    public void e_theArenaQueuesCancelsAndMatches() throws Exception {
        standAt(60, 60); // back to the village: on the war map the HUD shows the war, not the match
        frames(() -> game.mapID == 1);
        // The first stop opens the queue dialog; after the cancel, a stop at 805, 385 is a new
        // stop that queues the player again.
        standAt(800, 380);
        frames(() -> LangLa_loiDaiChien.findQueueDialog() != null);
        assertTrue(LangLa_loiDaiChien.inQueue);
        LangLa_loiDaiChien.onCancelFromDialog();
        frames(() -> LangLa_loiDaiChien.findQueueDialog() == null);
        assertNull(LangLa_loiDaiChien.findQueueDialog());
        standAt(805, 385);
        frames(() -> LangLa_loiDaiChien.queueWaitSec > 0);
        assertTrue(LangLa_loiDaiChien.queueWaitSec > 0); // "Đã chờ … giây" counts: the server sends the queue each second
        // Once the match starts, the queue dialog is gone and the match HUD is painted.
        frames(() -> LangLa_loiDaiChien.isInMatch());
        assertEquals("1 vs 1", LangLa_loiDaiChien.matchTitle);
        assertNull(LangLa_loiDaiChien.findQueueDialog());
        assertTrue(Headless.painted(game, "paintMatchHud").contains("paintMatchHud"));
        // Stopping on the arena spot again ends the match.
        standAt(800, 380);
        frames(() -> !LangLa_loiDaiChien.isInMatch());
        assertFalse(LangLa_loiDaiChien.isInMatch());
    }

    /** The schedule key (L) and the answer: the schedule with the row picked (its selector's index). */
    private static LangLa_Schedule schedule(int row) throws Exception {
        game.pressKey(Input.Keys.L);
        // Releasing the key as well leaves no key held for the tests that follow.
        game.releaseKey(Input.Keys.L);
        frames(() -> game.focusLayer instanceof LangLa_Schedule);
        LangLa_Schedule schedule = (LangLa_Schedule) game.focusLayer;
        Field selector = LangLa_Schedule.class.getDeclaredField("selector");
        selector.setAccessible(true);
        ((LangLa_ScrollList) selector.get(schedule)).clickedIndex = row;
        // The selector's clickedIndex is set through reflection first, so zone 1010 acts on the
        // chosen row.
        schedule.onHit(new LangLa_TouchZone(1010, 0, 0, 0, 0, null, schedule), 10, 10);
        return schedule;
    }

    @Test
    public void f_theScheduleShowsItsRowsFishingMapsAndAutoTravelGoesToItsMap() throws Exception {
        standAt(60, 60);
        frames(() -> game.mapID == 1);
        LangLa_Schedule fishing = schedule(1);
        // scheduleRows holds 15 rows; row 1 is the fishing one and opens the popup menu over the
        // schedule.
        assertEquals(15, LangLa_Schedule.scheduleRows().size());
        assertTrue(LangLa_cauCa.isScheduleOpen());
        LangLa_PopupMenu menu = (LangLa_PopupMenu) fishing.children.lastElement();
        LangLa_ScrollList pick = new LangLa_ScrollList((byte) 1, 0, 0, 60, 36, 18, 2);
        // A two-item list built only to carry the picked index 1 into the menu's zone 3000; the
        // pick closes the schedule and the server names the fishing map.
        pick.clickedIndex = 1;
        menu.onHit(new LangLa_TouchZone(3000, 0, 0, 60, 36, pick, menu), 0, 0);
        assertFalse(game.layers.contains(fishing));
        assertEquals("Chiến trường (map 2) — tự tìm đường đến khu câu.", messageBox());

        LangLa_Schedule travel = schedule(0);
        // Row 0 asks for confirmation first, checked by the dialog's simple class name.
        assertEquals("Confirm", travel.children.lastElement().getClass().getSimpleName());
        travel.onHit(new LangLa_TouchZone(2001, 0, 0, 0, 0, null, travel), 0, 0); // the confirm's button
        // Confirming auto-travel moves the player to map 2, and no harvest is left active there.
        frames(() -> game.mapID == 2);
        assertEquals("Chiến trường", game.zoneName);
        assertNull(game.activeHarvest);
    }
    @Test
    public void g_theZoneAndMatchListsOpenFromTheNpcAndAPickGoesToTheServer() throws Exception {
        standAt(60, 60); // back to the village, where Ông Lão stands
        frames(() -> game.mapID == 1);
        pickRow(npcMenu(), 15); // "Danh sách trận": -40
        frames(() -> game.focusLayer instanceof LangLa_MatchListDialog);
        LangLa_MatchListDialog matches = (LangLa_MatchListDialog) game.focusLayer;
        assertEquals("Thanh Vân", matches.entries[1].leftText);
        matches.notifyAction(2002, new LangLa_MenuData(1), null); // its menu's "Xem trận" on row 1
        matches.closeScreen(); // the answer then shows on the game
        assertEquals("Trận 102: Thanh Vân - Tiểu Phong, điểm 1", messageBox());

        pickRow(npcMenu(), 14); // "Các khu lôi đài": -7
        frames(() -> game.focusLayer instanceof LangLa_MatchListPanel);
        LangLa_MatchListPanel zones = (LangLa_MatchListPanel) game.focusLayer;
        assertEquals(3, zones.entries.size());
        zones.notifyAction(2005, new LangLa_MenuData(2), null); // "Đến khu" on row 2
        // The flag is set as soon as the pick is sent and is cleared by the server's answer, which
        // arrives during messageBox's frames.
        assertTrue(GameSrc.zoneChangePending);
        zones.closeScreen();
        assertEquals("Đã vào khu 2: Hồng Liên - Lục Diệp", messageBox());
        assertFalse(GameSrc.zoneChangePending);
    }

    private static LangLa_ChoiceDialog npcMenu() throws Exception {
        // The click targets world point 200, 230, where the NPC stands; subtracting the camera
        // offset turns it into the screen coordinates onHit takes.
        game.onHit(new LangLa_TouchZone(1, 0, 0, game.width, game.height, null, game), 200 - game.camX(), 230 - game.camY());
        frames(() -> game.focusLayer instanceof LangLa_ChoiceDialog);
        return (LangLa_ChoiceDialog) game.focusLayer;
    }

    private static void pickRow(LangLa_ChoiceDialog menu, int index) throws Exception {
        // optionList is private, so reflection sets its clickedIndex; zone 1001 then acts on that
        // row as a click on it would.
        Field list = LangLa_ChoiceDialog.class.getDeclaredField("optionList");
        list.setAccessible(true);
        LangLa_ScrollList rows = (LangLa_ScrollList) list.get(menu);
        rows.clickedIndex = index;
        menu.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, rows, menu), 0, 0);
    }
}

/*
 * Drives the desktop client without a display against a stub game server and a stub file server,
 * each run as a child process, and checks login, character select and play by pressing buttons and
 * running frames by hand. The class setup starts the headless runtime, picks free ports, launches
 * both stubs and points the resource URL at the file server; the teardown kills both processes and
 * closes the session. The tests share one login screen and the DataCenter, Session and GameSrc
 * singletons, so the name order is needed: g expects the name Minh that f created to be taken, and
 * i logs in after h has entered the game.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
 * Logging in from the desktop login screen against the stand-in game server (stubs/GameServer.java,
 * accounts from stubs/accounts.txt): the character screen, a wrong password, an empty account, the
 * saved accounts, a server that does not answer; then on the character screen: creating a
 * character, a taken or empty name, entering the game, going back, and the auto-select; then in
 * the game: walking, a path around an obstacle, targets, skills, damage, a monster's death and
 * stats, the minimap.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    private static Process gameServer;
    private static Process fileServer;
    private static int port;
    private static LoginPCScreen login;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        // runFrames and frames call canvas.update each frame, so a canvas must exist before any
        // test runs.
        AppListener.gI().canvas = new InputCanvas();
        port = Headless.freePort();
        // The game stub runs as a Java source file with the test classpath, so it can use the
        // client's classes; the port and the account file are its arguments.
        gameServer = Headless.stub(port, "-cp", System.getProperty("java.class.path"), "stubs/GameServer.java",
                String.valueOf(port), "stubs/accounts.txt");
        int files = Headless.freePort();
        fileServer = Headless.stub(files, "stubs/FileServer.java", String.valueOf(files), "stubs/files");
        // Resources such as the minimap image are then fetched over HTTP from the stub file server
        // serving stubs/files.
        DataCenter.gI().resourceUrl = "http://localhost:" + files + "/static/";
        // One login screen is fetched here, and every test reuses it and compares currentScreen
        // against it.
        login = (LoginPCScreen) LoginPCScreen.getScreenLogin();
    }

    @AfterClass
    public static void stop() {
        gameServer.destroy();
        fileServer.destroy();
        Session.gI().close();
    }

    /**
     * The login button pressed with these boxes on the server at port; frames run until an answer,
     * at most 26 s (a connect that hangs ends after the 20 s of RWaitTimeOut).
     */
    private static void pressLogin(String account, String password, int serverPort) throws Exception {
        Server server = new Server();
        server.name = "Ký ức";
        server.wsUrl = "ws://127.0.0.1:" + serverPort;
        server.ip = "127.0.0.1";
        server.port = (short) serverPort;
        DataCenter.gI().setServer(server);
        DataCenter.gI().setScreen(login);
        // Overlay layers that an earlier test left open are dropped, so the button press reaches
        // the screen itself.
        login.layers.setSize(1);
        // Old message boxes are removed; otherwise message() would find one at once and the wait
        // loop below would end before the server answers.
        login.children.removeIf(c -> c instanceof LangLa_TextDialog);
        LoginPCScreen.getUsernameBox(login).setText(account);
        login.passwordBox.setText(password);
        // One screen update and one frame run before the search for the button with id 1001, which
        // is then hit directly.
        login.updateScreen();
        login.update();
        for (int i = 0; i < login.children.size(); ++i) {
            if (login.children.elementAt(i) instanceof LangLa_Button && ((LangLa_Button) login.children.elementAt(i)).id == 1001) {
                ((LangLa_Button) login.children.elementAt(i)).onHit(null, 0, 0);
            }
        }
        // The loop stops when the screen changes, when a message box appears, or after 1300 × 20
        // ms = 26 s; Session.dispatch hands queued server messages to the client on this thread.
        for (int i = 0; i < 1300 && DataCenter.gI().currentScreen == login && message() == null; ++i) {
            Thread.sleep(20);
            Session.dispatch();
            login.updateScreen();
        }
    }

    /** The text of the message box on the login screen, or null. */
    private static String message() throws Exception {
        for (int i = 0; i < login.children.size(); ++i) {
            if (login.children.elementAt(i) instanceof LangLa_TextDialog) {
                // lines is a private field, so it is read by reflection; only the first message
                // box found is returned.
                Field lines = LangLa_TextDialog.class.getDeclaredField("lines");
                lines.setAccessible(true);
                return String.join(" ", (String[]) lines.get(login.children.elementAt(i)));
            }
        }
        return null;
    }

    @Test
    public void a_loggingInShowsTheAccountsCharacters() throws Exception {
        pressLogin("hiep01", "123456", port);
        assertTrue(DataCenter.gI().currentScreen instanceof SelectCharScreen);
        // slotList is private; its elements are the character previews in the order the server
        // sent them.
        Field slots = SelectCharScreen.class.getDeclaredField("slotList");
        slots.setAccessible(true);
        Vector list = (Vector) slots.get(DataCenter.gI().currentScreen);
        assertEquals(2, list.size());
        assertEquals("Hiệp Sĩ", ((LangLa_CharPreview) list.elementAt(0)).player.name);
        assertEquals(12, ((LangLa_CharPreview) list.elementAt(0)).player.level);
    }

    @Test
    public void b_aWrongPasswordIsRefusedOnTheLoginScreen() throws Exception {
        pressLogin("hiep01", "wrong", port);
        assertEquals(login, DataCenter.gI().currentScreen);
        assertEquals("Sai tài khoản hoặc mật khẩu", message());
    }

    @Test
    public void c_anEmptyAccountAsksForOne() throws Exception {
        pressLogin("", "123456", port);
        assertEquals(login, DataCenter.gI().currentScreen);
        assertEquals(Caption.enterAccount, message());
        assertTrue(LoginPCScreen.getUsernameBox(login).focused);
    }

    @Test
    public void d_theSavedAccountFillsTheBoxesAndCanBeDeleted() throws Exception {
        // The account box is cleared first, so the assertions below can only pass if the saved
        // account fills it.
        LoginPCScreen.getUsernameBox(login).setText("");
        // Menu action 1013 opens the saved-account dialog as the screen's focus layer.
        login.onMenuAction(1013, null, null);
        LangLa_SavedAccountDialog dialog = (LangLa_SavedAccountDialog) login.focusLayer;
        // This list's clickedIndex of 0 marks the first saved row as the one clicked; touch zone
        // 1002 picks it.
        LangLa_ScrollList rows = new LangLa_ScrollList((byte) 1, 0, 0, 100, 26, 26, 1);
        rows.clickedIndex = 0;
        dialog.onHit(new LangLa_TouchZone(1002, 0, 0, 100, 26, rows, dialog), 0, 0);
        // Four dialog updates give the dialog time to copy the saved account into both boxes.
        for (int i = 0; i < 4; ++i) {
            dialog.update();
        }
        assertEquals("hiep01", LoginPCScreen.getUsernameBox(login).getText());
        assertEquals("123456", login.passwordBox.getText());

        login.onMenuAction(1013, null, null);
        dialog = (LangLa_SavedAccountDialog) login.focusLayer;
        // Touch zone 3000 on the same row deletes the saved account.
        dialog.onHit(new LangLa_TouchZone(3000, 0, 0, 30, 18, rows, dialog), 0, 0);
        assertEquals(0, login.savedAccounts.size());
        // The stored record "arr_acc" starts with a short count of accounts, which must now be 0.
        assertEquals(0, new Reader(Binary.read("arr_acc")).dis.readShort());
    }

    @Test
    public void e_withTheGameServerStoppedTheLoginScreenSaysSo() throws Exception {
        // A fresh free port has nothing listening, so the connect fails and the connectFailed
        // caption is expected.
        pressLogin("hiep01", "123456", Headless.freePort());
        assertEquals(login, DataCenter.gI().currentScreen);
        assertNotNull(message());
        assertEquals(Caption.connectFailed, message());
    }

    /** Frames of the current screen, with the server's messages, until the screen changes or a message box shows. */
    private static void runFrames(MainScreen screen) throws Exception {
        // This bounds the wait at 300 × 20 ms = 6 s, which is shorter than the login wait.
        for (int i = 0; i < 300 && DataCenter.gI().currentScreen == screen && !hasMessageBox(screen); ++i) {
            Thread.sleep(20);
            Session.dispatch();
            AppListener.gI().canvas.update();
        }
    }

    private static boolean hasMessageBox(MainScreen screen) {
        return screen.children.stream().anyMatch(c -> c instanceof LangLa_TextDialog);
    }

    private static SelectCharScreen charScreen() throws Exception {
        pressLogin("hiep01", "123456", port);
        return (SelectCharScreen) DataCenter.gI().currentScreen;
    }

    private static Vector characters(SelectCharScreen screen) throws Exception {
        Field slots = SelectCharScreen.class.getDeclaredField("slotList");
        slots.setAccessible(true);
        return (Vector) slots.get(screen);
    }

    /** The create button with this name in the name box (create mode is entered first). */
    private static void create(SelectCharScreen screen, String name) throws Exception {
        // The first 2007 enters create mode; the second 2007, after the name is typed, submits it.
        screen.onMenuAction(2007, null, null);
        Field box = SelectCharScreen.class.getDeclaredField("nameInput");
        box.setAccessible(true);
        ((mTextBox) box.get(screen)).setText(name);
        screen.onMenuAction(2007, null, null);
        runFrames(screen);
    }

    @Test
    public void f_aNewCharacterShowsInTheList() throws Exception {
        pressLogin("test", "test", port);
        create((SelectCharScreen) DataCenter.gI().currentScreen, "Minh");
        create((SelectCharScreen) DataCenter.gI().currentScreen, "Lan");
        Vector list = characters((SelectCharScreen) DataCenter.gI().currentScreen);
        assertEquals(2, list.size());
        assertEquals("Minh", ((LangLa_CharPreview) list.elementAt(0)).player.name);
        assertEquals("Lan", ((LangLa_CharPreview) list.elementAt(1)).player.name);
    }

    /** Four characters: the panel's three columns show three of them, and none is drawn past the panel. */
    @Test
    public void f_fourCharactersShowThreeInThePanel() throws Exception {
        // The test writes its own account file with four characters and starts a second game stub
        // on another port.
        java.io.File accounts = java.io.File.createTempFile("accounts", ".txt"); // the client creates no fourth
        java.nio.file.Files.write(accounts.toPath(), java.util.Arrays.asList("bon|bon", "bon|char|3001|Hoa|0|1|1|0",
                "bon|char|3002|Mai|1|2|2|1", "bon|char|3003|Cúc|2|3|3|2", "bon|char|3004|Đào|3|4|4|3"));
        int four = Headless.freePort();
        Process server = Headless.stub(four, "-cp", System.getProperty("java.class.path"), "stubs/GameServer.java",
                String.valueOf(four), accounts.getPath());
        pressLogin("bon", "bon", four);
        // The second login builds a new character screen that starts from the list of four.
        pressLogin("bon", "bon", four); // a screen made after a list of four
        server.destroy();
        SelectCharScreen screen = (SelectCharScreen) DataCenter.gI().currentScreen;
        Vector list = characters(screen);
        assertEquals(4, list.size());
        Field scroll = SelectCharScreen.class.getDeclaredField("mainScroll");
        scroll.setAccessible(true);
        LangLa_SlideAnimator slide = (LangLa_SlideAnimator) scroll.get(screen);
        // Frames run until the slide animation stops, so the positions checked below are the final
        // ones.
        Headless.frames(() -> !slide.animating);
        AppListener.logo = new mImage(); // the background, which the login screen loads with a GL context
        Headless.painted(screen);
        int drawn = 0;
        for (Object c : list) {
            Char player = ((LangLa_CharPreview) c).player;
            // A character with cx of -100 was not drawn this frame; each drawn one must lie inside
            // the panel's 348 units.
            if (player.cx != -100) { // the characters not drawn stay where each frame parks them
                assertTrue(player.cx >= 0 && player.cx < 348);
                ++drawn;
            }
        }
        assertEquals(3, drawn);
    }

    @Test
    public void g_aTakenOrEmptyNameIsRefused() throws Exception {
        SelectCharScreen screen = charScreen();
        create(screen, "Minh");
        assertEquals(screen, DataCenter.gI().currentScreen);
        assertTrue(hasMessageBox(screen));
        // An empty name puts the text box dialog back as the focus layer, and no character is
        // added.
        create(screen, "");
        assertTrue(screen.focusLayer instanceof LangLa_TextBoxDialog);
        assertEquals(2, characters(screen).size());
    }

    @Test
    public void h_selectingACharacterEntersTheGame() throws Exception {
        SelectCharScreen screen = charScreen();
        // The list is 348 wide with 3 columns of 116, so clickedIndex 1 is the middle column;
        // touch zone 3000 picks it.
        LangLa_ScrollList rows = new LangLa_ScrollList((byte) 0, 0, 0, 348, 80, 116, 3);
        rows.clickedIndex = 1;
        screen.onHit(new LangLa_TouchZone(3000, 0, 0, 348, 80, rows, screen), 0, 0);
        runFrames(screen);
        assertEquals(GameSrc.gI(), DataCenter.gI().currentScreen);
        assertEquals("Hiệp Sĩ", Char.gI().name);
        assertTrue(GameSrc.gI().vEntity.contains(Char.gI()));
        assertEquals("Làng Lá", GameSrc.gI().zoneName);
    }

    @Test
    public void i_theNextLoginEntersTheCharacterPlayedLast() throws Exception {
        charScreen();
        runFrames(DataCenter.gI().currentScreen);
        assertEquals(GameSrc.gI(), DataCenter.gI().currentScreen);
        assertEquals("Hiệp Sĩ", Char.gI().name);
    }

    @Test
    public void j_backFromTheCharacterScreenGoesToTheLoginScreen() throws Exception {
        // With autoSelectState at 0, the character screen waits for a choice instead of entering
        // the game by itself.
        DataCenter.autoSelectState = 0;
        SelectCharScreen screen = charScreen();
        screen.onMenuAction(2008, null, null);
        // Menu action 2008 starts a 50-frame exit countdown; setting it to 1 lets a single
        // drawContent call finish the logout.
        assertEquals(50, AppListener.gI().exitCountdown);
        AppListener.gI().exitCountdown = 1; // the frames of the logout spinner, but the last
        screen.drawContent(null);
        assertEquals(login, DataCenter.gI().currentScreen);
    }

    /** A character picked while the server is gone: the screen goes on, and says the server can't be reached. */
    @Test(timeout = 15000)
    public void j_characterPickedWithTheServerGoneSaysSo() throws Exception {
        DataCenter.autoSelectState = 0;
        SelectCharScreen screen = charScreen();
        // The server URL now points at a port with nothing listening, and the session is closed,
        // so the pick has to reconnect and fails.
        DataCenter.gI().currentServer.wsUrl = "ws://127.0.0.1:" + Headless.freePort();
        Session.gI().close();
        LangLa_ScrollList rows = new LangLa_ScrollList((byte) 0, 0, 0, 348, 80, 116, 3);
        rows.clickedIndex = 1;
        screen.onHit(new LangLa_TouchZone(3000, 0, 0, 348, 80, rows, screen), 0, 0);
        runFrames(screen);
        assertEquals(screen, DataCenter.gI().currentScreen);
        assertTrue(hasMessageBox(screen));
    }

    /** In the game with Hiệp Sĩ (at 120,300; a wall from 300,160 to 300,420; Chó hoang at 450,300). */
    private static GameSrc play() throws Exception {
        // With autoSelectState at 1, runFrames only has to wait while the character screen enters
        // the game without a click.
        DataCenter.autoSelectState = 1;
        SelectCharScreen screen = charScreen();
        runFrames(screen);
        return GameSrc.gI();
    }

    /** n frames of the game with the server's messages. */
    private static void frames(int n) throws Exception {
        for (int i = 0; i < n; ++i) {
            Thread.sleep(5);
            Session.dispatch();
            AppListener.gI().canvas.update();
        }
    }

    @Test
    public void k_theArrowKeysWalkUpToAWall() throws Exception {
        GameSrc game = play();
        Char me = Char.gI();
        // Starting at x 120, 120 frames of walking right must stop short of the wall at x 300 and
        // keep y at 300.
        game.pressKey(Input.Keys.DPAD_RIGHT);
        frames(120);
        game.releaseKey(Input.Keys.DPAD_RIGHT);
        assertEquals(300, me.cy);
        assertTrue(me.cx > 250 && me.cx < 300);
    }

    @Test
    public void l_aClickBehindAWallGoesAroundIt() throws Exception {
        GameSrc game = play();
        Char me = Char.gI();
        // The touch point is given in screen coordinates, so the camera offset is taken off the
        // world target (500,380).
        game.onHit(new LangLa_TouchZone(1, 0, 0, game.width, game.height, null, game), 500 - game.camX(), 380 - game.camY());
        int crossed = 0;
        for (int i = 0; i < 600 && (me.cx != 500 || me.cy != 380); ++i) {
            XYEntity before = XYEntity.create(me.cx, me.cy);
            frames(1);
            // hasEdge checks each step taken in one frame against the wall; a single crossing
            // fails the test.
            crossed += game.hasEdge(before, me) ? 1 : 0;
        }
        assertEquals(500, me.cx);
        assertEquals(380, me.cy);
        assertEquals(0, crossed);
    }

    @Test
    public void m_theTargetKeyThenASkillKeyDamagesTheMonsterUntilItDies() throws Exception {
        GameSrc game = play();
        // Moving to (400,300) puts the monster at 450 within the 300 units in which damage text
        // floats.
        Char.gI().setXY(400, 300); // within the 300 units where damage floats
        game.pressKey(Input.Keys.F);
        assertTrue(game.targetEntity instanceof Mob);
        Mob mob = (Mob) game.targetEntity;
        assertEquals("Chó hoang", mob.getName());
        PcDamageLog.clear();
        game.pressKey(Input.Keys.Q);
        game.releaseKey(Input.Keys.Q);
        // At 14 damage a hit, the 120 hp monster needs 9 hits (8 × 14 = 112, 9 × 14 = 126), so the
        // loop below allows up to 20 rounds of 70 frames and a press.
        for (int i = 0; i < 100 && mob.hp == 120; ++i) {
            frames(1);
        }
        assertEquals(120 - 14, mob.hp);
        assertTrue(countFloating() > 0);
        assertEquals(14, PcDamageLog.linesForTab(1).elementAt(0).amount);
        for (int i = 0; i < 20 && game.vEntity.contains(mob); ++i) {
            frames(70);
            game.pressKey(Input.Keys.Q);
            game.releaseKey(Input.Keys.Q);
        }
        assertEquals(0, mob.hp);
        assertTrue(!game.vEntity.contains(mob));
    }

    private static int countFloating() throws Exception {
        // The first static Vector field of LangLa_FloatingText is taken as the list of floating
        // texts; 0 is returned if no such field exists.
        for (Field f : LangLa_FloatingText.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && Vector.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return ((Vector) f.get(null)).size();
            }
        }
        return 0;
    }

    @Test
    public void n_aSkillKeyWithoutTargetPlaysTheSkillAlone() throws Exception {
        GameSrc game = play();
        game.targetEntity = null;
        // The sleep and the 60 frames that follow let the previous test's skill cooldown end
        // before Q is pressed.
        Thread.sleep(700); // the skill's cooldown
        frames(60);
        game.pressKey(Input.Keys.Q);
        assertNotNull(Char.gI().skillAction);
        assertEquals(null, Char.gI().skillAction.target);
        // The skill action must end by itself within 70 frames and be cleared to null.
        frames(70);
        assertEquals(null, Char.gI().skillAction);
    }

    @Test
    public void o_aClickOnTheTargetShowsItsStats() throws Exception {
        GameSrc game = play();
        game.pressKey(Input.Keys.F);
        Mob mob = (Mob) game.targetEntity;
        // The click lands 5 units above the monster's position and opens its info popup.
        game.onHit(new LangLa_TouchZone(1, 0, 0, game.width, game.height, null, game), mob.cx - game.camX(), mob.cy - 5 - game.camY());
        LangLa_MobInfoPopup popup = LangLa_MobInfoPopup.current;
        assertNotNull(popup);
        // stats[1] stays 0 until the server's answer arrives; it must then equal the monster's
        // maxHp.
        for (int i = 0; i < 100 && popup.stats[1] == 0; ++i) {
            frames(1);
        }
        assertEquals(mob.maxHp, popup.stats[1]);
    }

    @Test
    public void p_theMinimapLoadsTheMapsImage() throws Exception {
        GameSrc game = play();
        assertTrue(game.children.contains(game.miniMap));
        try {
            game.miniMap.drawContent(null);
        } catch (NullPointerException e) {
            // no screen to draw on here; the image was asked for first
        }
        // The image is fetched from the file server, so its arrival is awaited for up to 100 × 50
        // ms = 5 s.
        for (int i = 0; i < 100 && Binary.read("mapscale_1") == null; ++i) {
            Thread.sleep(50);
        }
        assertNotNull(Binary.createImage("mapscale_1"));
    }
}

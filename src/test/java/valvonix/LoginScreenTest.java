/*
 * Drives the client's startup without a display, against a file server process started once for
 * the class from stubs/FileServer.java. Each test points DataCenter's URLs either at that server
 * or at a port where nothing listens. runCheck pumps CheckVersionScreen frames until the screen
 * changes, the static error flag is raised, or 1500 ten-millisecond frames pass. The tests run in
 * name order and share client state: b expects the unpacked file and the versions recorded by a.
 * The later tests load the server list over HTTP or from its fallback, pick a server in the
 * dialog, and type into the login screen's username box.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tgame.model.Caption;

import java.io.File;
import java.net.BindException;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * From the version check to the login screen, against the stand-in file server
 * (stubs/FileServer.java): the first start fetches and unpacks what is newer and ends on the login
 * screen, the next goes straight through, with the server stopped the screen says the update
 * failed; then the server list, the server dialog and the account box.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginScreenTest {
    /**
     * Handle of the file server process, kept so that stop can destroy it and the server does not
     * outlive the class.
     */
    private static Process fileServer;
    /**
     * Ends in "/static/" so the client can append relative file paths; the same base is later
     * given to serverUrl, resourceUrl and baseUrl.
     */
    private static String staticUrl;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        // The same port is given to the stub process both as its bind address and as its first
        // argument, so the server and staticUrl agree.
        int port = Headless.freePort();
        fileServer = Headless.stub(port, "stubs/FileServer.java", String.valueOf(port), "stubs/files");
        staticUrl = "http://localhost:" + port + "/static/";
    }

    @AfterClass
    public static void stop() {
        fileServer.destroy();
    }

    /** Runs the check screen's frames until another screen is shown or 15 s pass. */
    private static CheckVersionScreen runCheck(String url) throws Exception {
        // Both URLs get the same base so that every request the check makes goes to the one server
        // under test.
        DataCenter.gI().serverUrl = url;
        DataCenter.gI().resourceUrl = url;
        CheckVersionScreen screen = new CheckVersionScreen();
        DataCenter.gI().setScreen(screen);
        // The loop stops on success (the screen was replaced), on failure (hasError), or after
        // about 15 s, which is 1500 frames times the 10 ms sleep.
        for (int i = 0; i < 1500 && DataCenter.gI().currentScreen == screen && !CheckVersionScreen.hasError; ++i) {
            screen.updateScreen();
            Thread.sleep(10);
        }
        return screen;
    }

    @Test
    public void a_firstStartFetchesWhatIsNewerAndEndsOnTheLoginScreen() throws Exception {
        CheckVersionScreen screen = runCheck(staticUrl);
        assertTrue(DataCenter.gI().currentScreen instanceof LoginPCScreen);
        // A full bar, with progress equal to max, shows every download counted as done.
        assertEquals(screen.loadingPanel.bar.max, screen.loadingPanel.bar.progress);
        assertTrue(new File(Binary.dataDir(), "37.valvonix").isFile());
        assertEquals(1, DataCenter.versionOf("bitmap_client.zip"));
        assertEquals(1, DataCenter.versionOf("arr_data_game"));
        assertEquals(1, DataCenter.gI().VER1);
    }

    @Test
    public void b_nextStartWithNothingNewerGoesStraightThrough() throws Exception {
        File unpacked = new File(Binary.dataDir(), "37.valvonix");
        // The delete only succeeds if test a left the unpacked file behind; the assertFalse below
        // then shows that nothing was fetched again, since the recorded versions already match.
        assertTrue(unpacked.delete());
        runCheck(staticUrl);
        assertTrue(DataCenter.gI().currentScreen instanceof LoginPCScreen);
        assertFalse(unpacked.exists());
    }

    @Test
    public void c_withTheServerStoppedTheScreenSaysSo() throws Exception {
        // The port is free, so nothing answers there and every connection attempt is refused.
        int closed = Headless.freePort();
        CheckVersionScreen screen = runCheck("http://localhost:" + closed + "/static/");
        assertTrue(CheckVersionScreen.hasError);
        assertEquals(screen, DataCenter.gI().currentScreen);
        // The only child expected is the error message the screen shows.
        assertEquals(1, screen.children.size());
    }

    @Test
    public void c2_aFileMissingOnTheServerFailsAfterThreeTries() throws Exception {
        File root = Files.createTempDirectory("files").toFile();
        new File(root, "static/data").mkdirs();
        // The listing names one entry at version 2 whose file is never created under the root, so
        // each download attempt for it fails.
        Files.writeString(new File(root, "static/data/version").toPath(), "missing_data|2|0\n");
        int port = Headless.freePort();
        Process server = Headless.stub(port, "stubs/FileServer.java", String.valueOf(port), root.getPath());
        long start = System.currentTimeMillis();
        CheckVersionScreen screen = runCheck("http://localhost:" + port + "/static/");
        server.destroy();
        assertTrue(CheckVersionScreen.hasError);
        assertTrue(System.currentTimeMillis() - start >= 2000); // two pauses of 1 s between the tries
        // The version stays 0 because no download of the entry succeeded.
        assertEquals(0, DataCenter.versionOf("missing_data"));
        assertEquals(1, screen.children.size());
    }

    @Test
    public void d_theServerDialogShowsTheListGroupsWithTheirStatusAndAPickIsRemembered() throws Exception {
        ServerSocket gameServer = null;
        try {
            // Binding 2907 gives one listed server something to answer the ping.
            gameServer = new ServerSocket(2907);
        } catch (BindException e) {
            // a game server listens there already
        }
        DataCenter.gI().baseUrl = staticUrl;
        RLoadServer.loadServers();
        LoginPCScreen login = (LoginPCScreen) LoginPCScreen.getScreenLogin();
        LangLa_ServerSelect dialog = new LangLa_ServerSelect(DataCenter.gI().currentServer, login, 1005);
        ArrayServer[] groups = LangLa_ServerSelect.getServerGroups(dialog);
        // Group 0 is always the recent-servers group; the groups loaded from the server list
        // follow it.
        assertEquals(Caption.serverGroupRecent, groups[0].nameServers);
        assertEquals("Máy chủ", groups[1].nameServers);
        // the tab's servers in reverse order: Hoài Niệm (nothing listens), Ký ức (2907)
        Server idle = groups[1].servers[0];
        // Tab 1 is selected before the ping so that the ping runs with the server tab current.
        LangLa_ServerSelect.getTabBar(dialog).setSelected(1);
        // run() is called directly on the test thread, so both statuses are set by the time it
        // returns.
        new LangLa_ServerPing(dialog).run();
        assertEquals(Caption.statusOffline, idle.STR_STATUS);
        assertEquals(Caption.statusOnline, groups[1].servers[1].STR_STATUS);
        if (gameServer != null) {
            gameServer.close();
        }

        // A one-row list whose clicked index is 0 stands for a tap on the first row, which is the
        // idle server; the four update frames that follow let the dialog act on the pick.
        LangLa_ScrollList rows = new LangLa_ScrollList((byte) 1, 0, 0, 100, 54, 27, 2);
        rows.clickedIndex = 0;
        dialog.onHit(new LangLa_TouchZone(1002, 0, 0, 100, 54, rows, dialog), 0, 0);
        for (int i = 0; i < 4; ++i) {
            dialog.update();
        }
        assertEquals(idle, DataCenter.gI().currentServer);
        // Reloading the list must keep the chosen server, which shows the pick was stored and is
        // matched again by its wsUrl.
        RLoadServer.loadServers();
        assertEquals(idle.wsUrl, DataCenter.gI().currentServer.wsUrl);
    }

    @Test
    public void e_withoutTheFileServerTheFallbackListIsUsed() throws Exception {
        int closed = Headless.freePort();
        DataCenter.gI().baseUrl = "http://localhost:" + closed + "/static/";
        // The HTTP fetch fails, so loadServers falls back to its built-in list, whose second
        // server is the local one on 2907.
        RLoadServer.loadServers();
        assertEquals("Server", DataCenter.gI().arrayServers[0].nameServers);
        assertEquals("ws://127.0.0.1:2907", DataCenter.gI().arrayServers[0].servers[1].wsUrl);
    }

    @Test
    public void f_keysTypedGoIntoTheAccountBox() {
        LoginPCScreen login = (LoginPCScreen) LoginPCScreen.getScreenLogin();
        DataCenter.gI().setScreen(login);
        login.updateScreen();
        // A dialog may still be on top of the login screen (for example one opened by an earlier
        // test); it is closed so that typed keys reach the screen.
        if (login.focusLayer != login) {
            ((LangLa_Dialog) login.focusLayer).closeScreen();
        }
        // The box is cleared first so that the assertion compares only the characters typed here.
        LoginPCScreen.getUsernameBox(login).setText("");
        login.focusUsername();
        InputCanvas canvas = new InputCanvas();
        for (char c : "hiep01".toCharArray()) {
            // updateAll runs after each key so the screen takes in every typed character before
            // the next one arrives.
            canvas.onKeyTyped(c);
            login.updateAll();
        }
        assertEquals("hiep01", LoginPCScreen.getUsernameBox(login).getText());
    }
}

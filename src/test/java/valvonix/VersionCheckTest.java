package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The version check against the stand-in file server (stubs/FileServer.java): the first start
 * fetches and unpacks what is newer and ends on the login screen, the next goes straight through,
 * and with the server stopped the screen says the update failed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VersionCheckTest {
    private static Process fileServer;
    private static String staticUrl;

    @BeforeClass
    public static void start() throws Exception {
        File project = new File(System.getProperty("basedir", new File("").getAbsolutePath()));
        System.setProperty("user.dir", Files.createTempDirectory("langla").toString());
        new HeadlessApplication(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
        DataCenter.gI().setScreenSize(1280, 720);
        // no GL without a window: every GL call does nothing, so the fonts can be made for measuring
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
        mFont.refreshLangAvailability();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        fileServer = new ProcessBuilder("java", "stubs/FileServer.java", String.valueOf(port), "stubs/files")
                .directory(project).inheritIO().start();
        for (int i = 0; i < 100 && !listening(port); ++i) {
            Thread.sleep(100);
        }
        staticUrl = "http://localhost:" + port + "/static/";
    }

    @AfterClass
    public static void stop() {
        fileServer.destroy();
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the check screen's frames until another screen is shown or 15 s pass. */
    private static CheckVersionScreen runCheck(String url) throws Exception {
        DataCenter.gI().serverUrl = url;
        DataCenter.gI().resourceUrl = url;
        CheckVersionScreen screen = new CheckVersionScreen();
        DataCenter.gI().setScreen(screen);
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
        assertEquals(screen.loadingPanel.bar.max, screen.loadingPanel.bar.progress);
        assertTrue(new File(Binary.dataDir(), "37.valvonix").isFile());
        assertEquals(1, DataCenter.versionOf("bitmap_client.zip"));
        assertEquals(1, DataCenter.versionOf("arr_data_game"));
        assertEquals(1, DataCenter.gI().VER1);
    }

    @Test
    public void b_nextStartWithNothingNewerGoesStraightThrough() throws Exception {
        File unpacked = new File(Binary.dataDir(), "37.valvonix");
        assertTrue(unpacked.delete());
        runCheck(staticUrl);
        assertTrue(DataCenter.gI().currentScreen instanceof LoginPCScreen);
        assertFalse(unpacked.exists());
    }

    @Test
    public void c_withTheServerStoppedTheScreenSaysSo() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        CheckVersionScreen screen = runCheck("http://localhost:" + closed + "/static/");
        assertTrue(CheckVersionScreen.hasError);
        assertEquals(screen, DataCenter.gI().currentScreen);
        assertEquals(1, screen.children.size());
    }
}

package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.tgame.model.Caption;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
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
 * character, a taken or empty name, entering the game, going back, and the auto-select.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    private static Process gameServer;
    private static int port;
    private static LoginPCScreen login;

    @BeforeClass
    public static void start() throws Exception {
        File project = new File(System.getProperty("basedir", new File("").getAbsolutePath()));
        System.setProperty("user.dir", Files.createTempDirectory("langla").toString());
        new HeadlessApplication(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
        DataCenter.gI().setScreenSize(1280, 720);
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
        mFont.refreshLangAvailability();
        AppListener.gI().canvas = new InputCanvas();
        port = freePort();
        gameServer = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "stubs/GameServer.java",
                String.valueOf(port), "stubs/accounts.txt").directory(project).inheritIO().start();
        for (int i = 0; i < 100 && !listening(port); ++i) {
            Thread.sleep(100);
        }
        login = (LoginPCScreen) LoginPCScreen.getScreenLogin();
    }

    @AfterClass
    public static void stop() {
        gameServer.destroy();
        Session.gI().close();
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The login button pressed with these boxes on the server at port; frames run until an answer. */
    private static void pressLogin(String account, String password, int serverPort) throws Exception {
        Server server = new Server();
        server.name = "Ký ức";
        server.wsUrl = "ws://127.0.0.1:" + serverPort;
        server.ip = "127.0.0.1";
        server.port = (short) serverPort;
        DataCenter.gI().setServer(server);
        DataCenter.gI().setScreen(login);
        login.layers.setSize(1);
        login.children.removeIf(c -> c instanceof LangLa_TextDialog);
        LoginPCScreen.getUsernameBox(login).setText(account);
        login.passwordBox.setText(password);
        login.updateScreen();
        login.update();
        for (int i = 0; i < login.children.size(); ++i) {
            if (login.children.elementAt(i) instanceof LangLa_Button && ((LangLa_Button) login.children.elementAt(i)).id == 1001) {
                ((LangLa_Button) login.children.elementAt(i)).onHit(null, 0, 0);
            }
        }
        for (int i = 0; i < 300 && DataCenter.gI().currentScreen == login && message() == null; ++i) {
            Thread.sleep(20);
            Session.dispatch();
            login.updateScreen();
        }
    }

    /** The text of the message box on the login screen, or null. */
    private static String message() throws Exception {
        for (int i = 0; i < login.children.size(); ++i) {
            if (login.children.elementAt(i) instanceof LangLa_TextDialog) {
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
        LoginPCScreen.getUsernameBox(login).setText("");
        login.onMenuAction(1013, null, null);
        LangLa_SavedAccountDialog dialog = (LangLa_SavedAccountDialog) login.focusLayer;
        LangLa_Scroll rows = new LangLa_Scroll((byte) 1, 0, 0, 100, 26, 26, 1);
        rows.clickedIndex = 0;
        dialog.onHit(new LangLa_TouchZone(1002, 0, 0, 100, 26, rows, dialog), 0, 0);
        for (int i = 0; i < 4; ++i) {
            dialog.update();
        }
        assertEquals("hiep01", LoginPCScreen.getUsernameBox(login).getText());
        assertEquals("123456", login.passwordBox.getText());

        login.onMenuAction(1013, null, null);
        dialog = (LangLa_SavedAccountDialog) login.focusLayer;
        dialog.onHit(new LangLa_TouchZone(3000, 0, 0, 30, 18, rows, dialog), 0, 0);
        assertEquals(0, login.savedAccounts.size());
        assertEquals(0, new Reader(Binary.read("arr_acc")).dis.readShort());
    }

    @Test
    public void e_withTheGameServerStoppedTheLoginScreenSaysSo() throws Exception {
        pressLogin("hiep01", "123456", freePort());
        assertEquals(login, DataCenter.gI().currentScreen);
        assertNotNull(message());
        assertEquals(Caption.connectFailed, message());
    }

    /** Frames of the current screen, with the server's messages, until the screen changes or a message box shows. */
    private static void runFrames(MainScreen screen) throws Exception {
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
        screen.onMenuAction(2007, null, null);
        Field box = SelectCharScreen.class.getDeclaredField("nameInput");
        box.setAccessible(true);
        ((mTextBox) box.get(screen)).setText(name);
        screen.onMenuAction(2007, null, null);
        runFrames(screen);
    }

    @Test
    public void f_aNewCharacterShowsInTheList() throws Exception {
        create(charScreen(), "Naruto");
        assertEquals(3, characters((SelectCharScreen) DataCenter.gI().currentScreen).size());
        assertEquals("Naruto", ((LangLa_CharPreview) characters((SelectCharScreen) DataCenter.gI().currentScreen).elementAt(2)).player.name);
    }

    @Test
    public void g_aTakenOrEmptyNameIsRefused() throws Exception {
        DataCenter.gI().setScreen(new LoginPCScreen());
        pressLogin("test", "test", port);
        SelectCharScreen screen = (SelectCharScreen) DataCenter.gI().currentScreen;
        create(screen, "Naruto");
        assertEquals(screen, DataCenter.gI().currentScreen);
        assertTrue(hasMessageBox(screen));
        create(screen, "");
        assertTrue(screen.focusLayer instanceof LangLa_TextBoxDialog);
        assertEquals(0, characters(screen).size());
    }

    @Test
    public void h_selectingACharacterEntersTheGame() throws Exception {
        SelectCharScreen screen = charScreen();
        LangLa_Scroll rows = new LangLa_Scroll((byte) 0, 0, 0, 348, 80, 116, 3);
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
        DataCenter.autoSelectState = 0;
        SelectCharScreen screen = charScreen();
        screen.onMenuAction(2008, null, null);
        assertEquals(50, AppListener.gI().exitCountdown);
        AppListener.gI().exitCountdown = 1; // the frames of the logout spinner, but the last
        screen.drawContent(null);
        assertEquals(login, DataCenter.gI().currentScreen);
    }
}

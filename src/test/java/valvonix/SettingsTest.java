/*
 * Drives the game client headlessly through its settings flows against a game server run as a
 * separate process. The tests run in name order and depend on each other: the binding saved in
 * test a is the one test b expects back from the server, and later tests reuse the single
 * SettingsTab. start replaces Gdx.app with a proxy and points the server at a temporary file for
 * UI settings. Each test then logs in through play, opens the settings menu through pick and pumps
 * frames so that server messages are dispatched. stop undoes the shared state.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The settings in the game against the stand-in game server: the settings menu (key O), the
 * display and sound dialogs, the key bindings panel with a clash, the UI settings kept by the
 * server (msg -100) and sent back at the next login, logging out and exiting, auto play.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    private static Process gameServer;
    private static int port;
    private static File uiFile;
    private static Application headless;
    /**
     * Set by the proxy when the game calls exit. Test e reads it instead of letting the JVM end.
     */
    private static boolean exited;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        AppListener.gI().canvas = new InputCanvas();
        // the UI settings are synced on desktop only: the headless app, but a desktop one that does not exit
        headless = Gdx.app;
        // Only getType and exit are answered here. Every other call goes to the real headless app,
        // and an InvocationTargetException is unwrapped so the caller sees the game's own
        // exception.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] { Application.class }, (p, m, a) -> {
            if (m.getName().equals("getType")) {
                return Application.ApplicationType.Desktop;
            }
            if (m.getName().equals("exit")) {
                exited = true;
                return null;
            }
            try {
                return m.invoke(headless, a);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
        // The file is created and then deleted to get a unique path with no file behind it. That
        // way uiFile.exists() in test b means the server has written it.
        uiFile = File.createTempFile("ui_settings", ".txt");
        uiFile.delete();
        port = Headless.freePort();
        // The test classpath is passed so the server source can use the project's classes, and its
        // path to the settings file arrives as a system property.
        gameServer = Headless.stub(port, "-DuiSettings=" + uiFile, "-cp", System.getProperty("java.class.path"),
                "stubs/GameServer.java", String.valueOf(port), "stubs/accounts.txt");
    }

    @AfterClass
    public static void stop() {
        Session.gI().close();
        // Restores the default bindings, because test a saved a swapped pair for the character.
        KeyBindings.saveAndApply(KeyBindings.copyDefaults());
        SettingsTab.gI().setOpen(false);
        // Resets byte 9, which test c sets to 1 through the sound dialog.
        mConfig.gI().writeByte(9, 0);
        Gdx.app = headless;
        gameServer.destroy();
    }

    /** n frames with the server's messages. */
    private static void frames(int n) throws Exception {
        // Each frame sleeps 10 ms first, so n = 20 waits at least 200 ms.
        for (int i = 0; i < n; ++i) {
            Thread.sleep(10);
            Session.dispatch();
            AppListener.gI().canvas.update();
        }
    }

    /** Logs in as hiep01 and enters the game with the character played last. */
    private static GameSrc play() throws Exception {
        // Makes the login go straight into the game with the last played character instead of
        // stopping at the character list.
        DataCenter.autoSelectState = 1;
        logIn();
        assertSame(GameSrc.gI(), DataCenter.gI().currentScreen);
        return GameSrc.gI();
    }

    /** hiep01's login through the login screen; frames until the game shows (at most 6 s). */
    private static void logIn() throws Exception {
        Server server = new Server();
        server.name = "Ký ức";
        server.wsUrl = "ws://127.0.0.1:" + port;
        server.ip = "127.0.0.1";
        server.port = (short) port;
        DataCenter.gI().setServer(server);
        LoginPCScreen login = (LoginPCScreen) LoginPCScreen.getScreenLogin();
        DataCenter.gI().setScreen(login);
        LoginPCScreen.getUsernameBox(login).setText("hiep01");
        login.passwordBox.setText("123456");
        login.updateScreen();
        login.update();
        login.onMenuAction(1001, null, null);
        // The loop runs up to 600 frames of at least 10 ms each, about 6 s, and stops as soon as
        // the game screen is current. It asserts nothing; callers check the screen.
        for (int i = 0; i < 600 && DataCenter.gI().currentScreen != GameSrc.gI(); ++i) {
            frames(1);
        }
    }

    /** Key O opens the settings menu; the entry at index is picked (acted on three frames later). */
    private static MainScreen pick(GameSrc game, int index) throws Exception {
        game.focusLayer = game;
        game.pressKey(Input.Keys.O);
        LangLa_ChoiceDialog menu = (LangLa_ChoiceDialog) game.focusLayer;
        // optionList is private. It is read by reflection so its clickedIndex can be set before
        // the hit zone that carries the list is sent.
        Field f = LangLa_ChoiceDialog.class.getDeclaredField("optionList");
        f.setAccessible(true);
        LangLa_ScrollList list = (LangLa_ScrollList) f.get(menu);
        list.clickedIndex = index;
        menu.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, list, menu), 0, 0);
        // The menu acts on a pick three frames later, so fewer updates would return before the
        // chosen dialog is on top.
        for (int i = 0; i < 3; ++i) {
            menu.update();
        }
        return game;
    }

    @Test
    public void a_aClashingKeySwapsTwoSlotsKeptForTheCharacterAndTheNewKeyActs() throws Exception {
        GameSrc game = play();
        pick(game, 2);
        SettingsTab tab = (SettingsTab) game.focusLayer;
        assertSame(SettingsTab.gI(), tab);
        tab.onHit(new LangLa_TouchZone(3029, 0, 0, 0, 0, null, tab), 0, 0); // the target's row waits
        tab.pressKey(Input.Keys.Q); // Q is skill 1's
        KeyBindConflictDialog clash = (KeyBindConflictDialog) game.focusLayer;
        clash.onHit(new LangLa_TouchZone(8811, 0, 0, 0, 0, null, clash), 0, 0); // swap
        assertSame(tab, game.focusLayer); // the keys panel stays
        tab.closeScreen();
        // The key under which bindings are stored ends with the character's file key, so the
        // swapped bindings belong to this character only.
        assertTrue(LocalProfile.storageKey("arr_keys").endsWith("_" + LocalProfile.fileKeyFromInGameName(Char.gI().name)));
        short[] kept = Binary.readKeyBindings();
        // The stored bindings hold two shorts per slot. Index 58 is slot 29's first key, now Q,
        // and index 0 is slot 0's, which received F in the swap.
        assertEquals(Input.Keys.Q, kept[29 * 2]);
        assertEquals(Input.Keys.F, kept[0]);
        game.targetEntity = null;
        game.pressKey(Input.Keys.Q);
        game.releaseKey(Input.Keys.Q);
        // With no target beforehand, a Mob being targeted shows that Q now fires slot 29's action.
        assertTrue(game.targetEntity instanceof Mob);
    }

    @Test
    public void b_theServerKeepsTheUiSettingsAndSendsThemBackAtTheNextLogin() throws Exception {
        // Waits up to 60 × 10 frames (about 6 s) for the server to write a hiep01 entry into the
        // settings file.
        for (int i = 0; i < 60 && !(uiFile.exists() && new String(Files.readAllBytes(uiFile.toPath()), "UTF-8").contains("hiep01|{")); ++i) {
            frames(10);
        }
        assertTrue(uiFile.exists());
        Writer defaults = new Writer();
        for (short k : KeyBindings.copyDefaults()) {
            defaults.writeShort(k);
        }
        // The local bindings are overwritten with the defaults, so Q in slot 29 after the next
        // login can only come from the server's copy.
        Binary.write(LocalProfile.storageKey("arr_keys"), defaults.baos.toByteArray());
        DataCenter.gI().goToLogin();
        play();
        frames(20);
        assertEquals(Input.Keys.Q, Binary.readKeyBindings()[29 * 2]);
        // The stored copy and the live input table must both carry the server's binding.
        assertEquals(Input.Keys.Q, mInputProcessor.keys[29 * 2]);
    }

    @Test
    public void c_theDisplayAndSoundChoicesAreKept() throws Exception {
        GameSrc game = play();
        pick(game, 0);
        LangLa_ZoomSettingDialog zoom = (LangLa_ZoomSettingDialog) game.focusLayer;
        LangLa_RadioButton large = (LangLa_RadioButton) zoom.children.stream()
                .filter(c -> c instanceof LangLa_RadioButton && ((LangLa_RadioButton) c).cy == 75).findFirst().get();
        large.onHit(null, 0, 0);
        // Picking Lớn changes nothing in byte 2 until the confirmation below is accepted.
        assertEquals(0, mConfig.gI().readByte(2)); // asks first, in a box painted over the dialog
        assertTrue(Headless.painted(zoom, "MainScreen$Confirm").contains("MainScreen$Confirm"));
        LangLa_FieldContainer ask = (LangLa_FieldContainer) zoom.children.lastElement();
        // The confirmation box is the dialog's last child, and its first hit region accepts it.
        ask.onHit((LangLa_TouchZone) ask.getHitRegions().firstElement(), 0, 0); // its Xác nhận
        pick(game, 1);
        LangLa_SettingDialog sound = (LangLa_SettingDialog) game.focusLayer;
        ((LangLa_RadioButton) sound.children.lastElement()).onHit(null, 0, 0);
        mConfig.gI().reloadFromDisk();
        // Byte 2 holds 2 once the large zoom has been confirmed.
        assertEquals(2, mConfig.gI().readByte(2));
        assertEquals(1, mConfig.gI().readByte(9));
        play(); // entering again with the character: Lớn is zoom 3 on the 720-row window
        assertEquals(3, DataCenter.gI().zoomLevel);
        assertEquals(426, game.width);
        // Clearing byte 2 makes the next entry fall back to zoom level 2.
        mConfig.gI().writeByte(2, 0);
        play();
        assertEquals(2, DataCenter.gI().zoomLevel);
    }

    @Test
    public void d_autoPlayFromTheSettingsPanelLetsTheTrainingCharacterLeaveTheBounds() throws Exception {
        GameSrc game = play();
        pick(game, 2);
        SettingsTab tab = (SettingsTab) game.focusLayer;
        game.targetEntity = Char.gI();
        // Before auto play, the training character may not stand at (5, 5).
        assertFalse(Char.gI().canStandAt(5, 5));
        LangLa_CheckBox auto = (LangLa_CheckBox) tab.children.stream().filter(c -> c instanceof LangLa_CheckBox).findFirst().get();
        auto.onHit(null, 0, 0);
        assertTrue(SettingsTab.gI().autoTrain);
        assertTrue(Char.gI().canStandAt(5, 5));
        game.targetEntity = null;
    }

    @Test
    public void e_logOutToTheLoginScreenThenExit() throws Exception {
        GameSrc game = play();
        pick(game, 2);
        SettingsTab tab = (SettingsTab) game.focusLayer;
        // The settings panel's second-to-last child is used for logging out and its last child for
        // exiting. Actions -9 and -10 are sent with each element.
        tab.dispatchAction(-9, null, (LangLa_Element) tab.children.elementAt(tab.children.size() - 2));
        assertTrue(DataCenter.gI().currentScreen instanceof LoginPCScreen);
        assertFalse(Session.gI().isConnected);
        logIn(); // a chosen log-out leaves the character list to the user
        assertTrue(DataCenter.gI().currentScreen instanceof SelectCharScreen);
        // play relogs into the game, and the same tab instance is reused because SettingsTab is a
        // single shared instance.
        DataCenter.gI().goToLogin();
        play();
        tab.dispatchAction(-10, null, (LangLa_Element) tab.children.lastElement());
        // exited is true only because the proxy recorded exit, so the test process keeps running.
        assertTrue(exited);
    }
}

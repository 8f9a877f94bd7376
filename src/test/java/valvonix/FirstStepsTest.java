package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new user's way in against the stand-in game server: a click on a character's figure on the
 * character list enters the game with it; the login dialogs the server opens (accounts marked in
 * stubs/accounts.txt) take whole texts and their answer brings the account's characters.
 */
public class FirstStepsTest {
    private static Process gameServer;
    private static int port;
    private static LoginPCScreen login;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        // A new canvas, so that frames has one to update.
        AppListener.gI().canvas = new InputCanvas();
        port = Headless.freePort();
        // The test's class path is passed on, so the server program can use the project's classes.
        gameServer = Headless.stub(port, "-cp", System.getProperty("java.class.path"), "stubs/GameServer.java",
                String.valueOf(port), "stubs/accounts.txt");
        login = (LoginPCScreen) LoginPCScreen.getScreenLogin();
        // With 0, the character list waits for a pick instead of entering a character by itself.
        DataCenter.autoSelectState = 0;
    }

    @AfterClass
    public static void stop() {
        gameServer.destroy();
        Session.gI().close();
    }

    /** The login button with these boxes; frames run until the screen changes or a dialog opens. */
    private static void pressLogin(String account, String password) throws Exception {
        Server server = new Server();
        server.name = "Ký ức";
        server.wsUrl = "ws://127.0.0.1:" + port;
        server.ip = "127.0.0.1";
        server.port = (short) port;
        DataCenter.gI().setServer(server);
        // The server list holds only this one server.
        DataCenter.gI().arrayServers = new ArrayServer[] { new ArrayServer() };
        DataCenter.gI().arrayServers[0].servers = new Server[] { server };
        DataCenter.gI().setScreen(login);
        // Drops every layer above the screen itself, so a dialog left open by the previous case is
        // gone.
        login.layers.setSize(1);
        // Message boxes left by an earlier case are removed too.
        login.children.removeIf(c -> c instanceof LangLa_TextDialog);
        LoginPCScreen.getUsernameBox(login).setText(account);
        login.passwordBox.setText(password);
        login.updateScreen();
        login.update();
        button(login, 1001).onHit(null, 0, 0);
        // Stops once the loading screen or no dialog is on top, or once frames sees the screen
        // change.
        frames(login, () -> login.focusLayer instanceof LangLa_LoadingScreen || login.focusLayer == login);
    }

    /** Frames with the server's messages while the screen stays and notYet holds (at most 10 s). */
    private static void frames(MainScreen screen, BooleanSupplier notYet) throws Exception {
        // 500 frames of 20 ms make the 10 s. A change of screen also ends the wait, and the loop
        // never fails by itself.
        for (int i = 0; i < 500 && DataCenter.gI().currentScreen == screen && notYet.getAsBoolean(); ++i) {
            Thread.sleep(20);
            Session.dispatch();
            AppListener.gI().canvas.update();
        }
    }

    private static LangLa_Button button(LangLa_Form form, int id) {
        for (Object c : form.children) {
            if (c instanceof LangLa_Button && ((LangLa_Button) c).id == id) {
                return (LangLa_Button) c;
            }
        }
        return null;
    }

    @Test
    public void aClickOnACharactersFigurePicksThatCharacter() throws Exception {
        pressLogin("hiep01", "123456");
        SelectCharScreen screen = (SelectCharScreen) DataCenter.gI().currentScreen;
        // Regions 2 and 3 are the two figures, so the wait is for at least 4 regions.
        frames(screen, () -> screen.getHitRegions().size() < 4);
        // where drawContent puts the two figures: columns 1 and 2 of the list, feet 8 below its top
        LangLa_TouchZone list = (LangLa_TouchZone) screen.getHitRegions().elementAt(1);
        Char second = null;
        for (int i = 0; i < 2; ++i) {
            second = ((LangLa_CharPreview) ((LangLa_TouchZone) screen.getHitRegions().elementAt(2 + i)).data).player;
            // Columns are 116 wide with the figure in their middle: x is 174 for the first and 290
            // for the second.
            second.setXY(116 * (i + 1) + 58, 8);
        }
        // Rebuilt after the move so the hit map follows the new positions.
        screen.rebuildHitMap();
        // a click in the middle of the second figure, above the list
        screen.onPress(list.left + second.cx, list.top + second.cy - 16);
        screen.onRelease(list.left + second.cx, list.top + second.cy - 16);
        // The condition always holds, so the loop runs until the screen changes or 10 s pass.
        frames(screen, () -> true);
        assertEquals(GameSrc.gI(), DataCenter.gI().currentScreen);
        assertEquals("Lục Đạo", Char.gI().name);
        // Reset so that later logins again wait for a pick.
        DataCenter.autoSelectState = 0;
    }

    @Test
    public void theServerOpenedLoginDialogsTakeWholeTextsAndTheirAnswerIsAnswered() throws Exception {
        // Each case gives the account, the dialog that account opens and the id of the button that
        // sends it.
        String[][] cases = { { "dlg124", "LangLa_LoginDialog", "1002" }, { "dlg106", "LangLa_CredentialsDialog", "100" },
                { "dlg111", "LangLa_ServerAccountDialog", "1002" } };
        for (String[] c : cases) {
            pressLogin(c[0], "123456");
            LangLa_Form dialog = login.focusLayer;
            assertEquals(c[1], dialog.getClass().getSimpleName());
            List<mTextBox> boxes = new ArrayList<>();
            for (Object child : dialog.children) {
                if (child instanceof mTextBox) {
                    boxes.add((mTextBox) child);
                }
            }
            // typed: the account, then the password (the server account dialog), else the password and a server name
            String[] typed = c[0].equals("dlg111") ? new String[] { "hiep01", "123456" } : new String[] { "hiep01", "123456", "Ký ức" };
            // One typed text per box, in the order the dialog holds its boxes.
            for (int i = 0; i < boxes.size(); ++i) {
                boxes.get(i).insertText(typed[i]);
                assertEquals(typed[i], boxes.get(i).getText());
            }
            button(dialog, Integer.parseInt(c[2])).onHit(null, 0, 0);
            assertFalse(login.layers.contains(dialog)); // closed as it sends
            // Runs until the screen changes or 10 s pass.
            frames(login, () -> true);
            assertTrue(DataCenter.gI().currentScreen instanceof SelectCharScreen);
            Field slots = SelectCharScreen.class.getDeclaredField("slotList");
            slots.setAccessible(true);
            // The account's two characters fill the list's slots.
            assertEquals(2, ((Vector) slots.get(DataCenter.gI().currentScreen)).size());
        }
    }
}

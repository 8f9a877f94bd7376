package valvonix;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The game without a window for the tests, and the stand-ins of stubs/ started as programs. */
final class Headless {
    /**
     * Read when the class loads, before start changes user.dir.
     */
    static final File PROJECT = new File(System.getProperty("basedir", new File("").getAbsolutePath()));

    /** A new data folder, libGDX headless, GL calls that do nothing (so the fonts are made for measuring). */
    static void start() throws Exception {
        // Each start gets a new, empty folder, so nothing written by a run is seen by the next.
        System.setProperty("user.dir", Files.createTempDirectory("langla").toString());
        new HeadlessApplication(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
        // a 1280x720 window, with the camera and viewport AppListener.create makes over it
        com.badlogic.gdx.Graphics mock = Gdx.graphics;
        // Only the size is answered by the proxy; every other call goes on to the headless
        // graphics.
        Gdx.graphics = (com.badlogic.gdx.Graphics) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { com.badlogic.gdx.Graphics.class },
                (proxy, method, args) -> method.getName().equals("getWidth") ? 1280 : method.getName().equals("getHeight") ? 720 : method.invoke(mock, args));
        DataCenter.gI().setScreenSize(1280, 720);
        AppListener.gI().camera = new com.badlogic.gdx.graphics.OrthographicCamera();
        // 640x360 with Scaling.fit is half of 1280x720, so the world is drawn at twice its size.
        AppListener.gI().viewport = new MyViewport(com.badlogic.gdx.utils.Scaling.fit, 640, 360, AppListener.gI().camera);
        // shaders compile and link (a SpriteBatch can be made for Painted); all else answers 0, false or null
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class }, (proxy, method, args) -> {
            // Compile and link status report 1, so building a shader or program counts as a
            // success.
            if (method.getName().matches("glGet(Shader|Program)iv") && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((java.nio.IntBuffer) args[2]).put(0, 1);
            }
            // Creating a shader or program returns 1, a handle other than 0.
            return method.getName().matches("glCreate(Shader|Program)") ? 1 : method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
        });
        mFont.refreshLangAvailability();
    }

    static int freePort() throws Exception {
        // Port 0 lets the system choose a free port. The socket closes at once so the server can
        // take that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** java with the given arguments in the project folder, once it listens on port. */
    static Process stub(int port, String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "java";
        System.arraycopy(args, 0, command, 1, args.length);
        // The server's output shows among the test's own.
        Process p = new ProcessBuilder(command).directory(PROJECT).inheritIO().start();
        // Tries for at most 30 s, 300 times 100 ms. The process is returned whether or not it was
        // ever reached.
        for (int i = 0; i < 300; ++i) {
            try (Socket s = new Socket("localhost", port)) {
                return p;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        return p;
    }

    /** A click on the row of a menu (LangLa_ChoiceDialog) whose option shows this label. */
    static void pick(LangLa_ChoiceDialog menu, String label) throws Exception {
        java.lang.reflect.Field f = LangLa_ChoiceDialog.class.getDeclaredField("options");
        f.setAccessible(true);
        String[] options = (String[]) f.get(menu);
        java.lang.reflect.Field list = LangLa_ChoiceDialog.class.getDeclaredField("optionList");
        list.setAccessible(true);
        LangLa_ScrollList rows = (LangLa_ScrollList) list.get(menu);
        // -1 means no row yet. The loop stops at the first option that ends with label.
        rows.clickedIndex = -1;
        for (int i = 0; i < options.length && rows.clickedIndex < 0; ++i) {
            if (options[i].endsWith(label)) {
                rows.clickedIndex = i;
            }
        }
        if (rows.clickedIndex < 0) {
            throw new AssertionError("no menu row " + label);
        }
        menu.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, rows, menu), 0, 0);
    }

    /** The bag's item of this template, or null. */
    static Item inBag(int template) {
        for (Item i : Char.gI().arrItemBag) {
            if (i != null && i.id == template) {
                return i;
            }
        }
        return null;
    }

    /** Frames with the server's messages until done; fails after 10 s. */
    static void until(BooleanSupplier done) throws Exception {
        // 2000 waits of 5 ms make the 10 s. Unlike frames, this one fails if done still does not
        // hold.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); ++i) {
            Thread.sleep(5);
            Session.dispatch();
            AppListener.gI().canvas.update();
        }
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    /** The stand-in game server on a free port (with these java options) and the client's server pointed at it. */
    static Process gameServer(String... options) throws Exception {
        AppListener.gI().canvas = new InputCanvas();
        int port = freePort();
        // The options come first, ahead of -cp and the source file.
        String[] args = new String[options.length + 5];
        System.arraycopy(options, 0, args, 0, options.length);
        System.arraycopy(new String[] { "-cp", System.getProperty("java.class.path"), "stubs/GameServer.java",
                String.valueOf(port), "stubs/accounts.txt" }, 0, args, options.length, 5);
        Process p = stub(port, args);
        Server server = new Server();
        server.name = "Ký ức";
        server.wsUrl = "ws://127.0.0.1:" + port;
        server.ip = "127.0.0.1";
        server.port = (short) port;
        DataCenter.gI().setServer(server);
        return p;
    }

    /** Logs in as account (password 123456) with the login screen's -124, enters the character of slot (-127). */
    static void enter(String account, int slot, BooleanSupplier done) throws Exception {
        DataCenter.gI().setScreen(LoginPCScreen.getScreenLogin());
        // Fields in order: account, password, an empty string and two ints of 0.
        Message m = Message.create((byte) -124);
        m.writeUTF(account);
        m.writeUTF("123456");
        m.writeUTF("");
        m.writeInt(0);
        m.writeInt(0);
        m.createSession();
        frames(() -> DataCenter.gI().currentScreen instanceof SelectCharScreen);
        Message enter = Message.createLoginMessage((byte) -127);
        enter.writeByte(slot);
        enter.send();
        frames(done);
    }

    /** Logs in as hiep01 through the login screen's boxes and button, then picks Lục Đạo's row on the character list. */
    static GameSrc enterThroughScreens() throws Exception {
        logIn(0);
        frames(() -> DataCenter.gI().currentScreen instanceof SelectCharScreen);
        SelectCharScreen select = (SelectCharScreen) DataCenter.gI().currentScreen;
        // Three columns of 116 (348 = 3 × 116) with index 1 picked, the second character. Zone
        // 3000 carries the pick.
        LangLa_ScrollList rows = new LangLa_ScrollList((byte) 0, 0, 0, 348, 80, 116, 3);
        rows.clickedIndex = 1;
        select.onHit(new LangLa_TouchZone(3000, 0, 0, 348, 80, rows, select), 0, 0);
        frames(() -> DataCenter.gI().currentScreen == GameSrc.gI());
        return GameSrc.gI();
    }

    /** Logs in as hiep01 through the login screen, whose character list then enters the first character by itself. */
    static GameSrc enterFirst() throws Exception {
        logIn(1);
        // The wait is also for the bag to arrive, not only for the screen.
        frames(() -> DataCenter.gI().currentScreen == GameSrc.gI() && Char.gI().arrItemBag.length > 0);
        return GameSrc.gI();
    }

    /** The login screen with hiep01 and its password typed and its button (1001) pressed. */
    private static void logIn(int autoSelect) {
        LoginPCScreen login = (LoginPCScreen) LoginPCScreen.getScreenLogin();
        DataCenter.gI().setScreen(login);
        LoginPCScreen.getUsernameBox(login).setText("hiep01");
        login.passwordBox.setText("123456");
        DataCenter.autoSelectState = autoSelect;
        login.updateScreen();
        login.update();
        // Every button with id 1001 among the screen's children is pressed.
        for (int i = 0; i < login.children.size(); ++i) {
            if (login.children.elementAt(i) instanceof LangLa_Button && ((LangLa_Button) login.children.elementAt(i)).id == 1001) {
                ((LangLa_Button) login.children.elementAt(i)).onHit(null, 0, 0);
            }
        }
    }

    /**
     * What form paints, in order: for each fill, image or text drawn inside the clip, the first of marks (a
     * class's simple name or a method's name) on the stack, or when none is the text drawn ("" for a fill or image).
     */
    static java.util.List<String> painted(LangLa_Form form, String... marks) {
        java.util.List<String> drawn = new java.util.ArrayList<>();
        Graphics game = Graphics.instance;
        Graphics g = new Graphics() {
            private void note(int x, int y, String text) {
                // A draw that falls outside the clip is not recorded.
                if (x < getClipX() || y < getClipY() || x >= getClipX() + clipWidth || y >= getClipY() + clipHeight) {
                    return;
                }
                // The stack is read from the innermost call outward, so the deepest frame that
                // matches a mark decides.
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    for (String mark : marks) {
                        if (e.getClassName().endsWith("." + mark) || e.getMethodName().equals(mark)) {
                            drawn.add(mark);
                            return;
                        }
                    }
                }
                drawn.add(text);
            }

            @Override
            public void fillRect(int x, int y, int w, int h) {
                note(x, y, "");
            }

            @Override
            public void drawRegion(mImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, float scaleX, float scaleY, int anchor) {
                note(x, y, "");
            }

            @Override
            public void drawString(int langIndex, com.badlogic.gdx.graphics.g2d.BitmapFont font, String text, int x, int y, int align, int argb, float rotation) {
                note(x, y, text);
            }
        };
        // Put back to the value held before g was made, so only this paint uses g.
        Graphics.instance = game;
        // The clip covers the whole screen.
        g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        form.paint(g);
        return drawn;
    }

    /** Frames with the server's messages until done (at most 10 s). */
    static void frames(BooleanSupplier done) throws Exception {
        // 500 frames of 20 ms make the 10 s. It never fails by itself, so callers assert what they
        // waited for.
        for (int i = 0; i < 500 && !done.getAsBoolean(); ++i) {
            Thread.sleep(20);
            Session.dispatch();
            AppListener.gI().canvas.update();
        }
    }
}

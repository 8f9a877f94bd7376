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

/** The game without a window for the tests, and the stand-ins of stubs/ started as programs. */
final class Headless {
    static final File PROJECT = new File(System.getProperty("basedir", new File("").getAbsolutePath()));

    /** A new data folder, libGDX headless, GL calls that do nothing (so the fonts are made for measuring). */
    static void start() throws Exception {
        System.setProperty("user.dir", Files.createTempDirectory("langla").toString());
        new HeadlessApplication(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
        DataCenter.gI().setScreenSize(1280, 720);
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
        mFont.refreshLangAvailability();
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** java with the given arguments in the project folder, once it listens on port. */
    static Process stub(int port, String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "java";
        System.arraycopy(args, 0, command, 1, args.length);
        Process p = new ProcessBuilder(command).directory(PROJECT).inheritIO().start();
        for (int i = 0; i < 300; ++i) {
            try (Socket s = new Socket("localhost", port)) {
                return p;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        return p;
    }

    /** The row of a menu (LangLa_ChoiceDialog) whose option shows this label. */
    static int row(LangLa_ChoiceDialog menu, String label) throws Exception {
        java.lang.reflect.Field f = LangLa_ChoiceDialog.class.getDeclaredField("options");
        f.setAccessible(true);
        String[] options = (String[]) f.get(menu);
        for (int i = 0; i < options.length; ++i) {
            if (options[i].endsWith(label)) {
                return i;
            }
        }
        throw new AssertionError("no menu row " + label);
    }
}

/*
 * Starts the desktop game and serves as its platform listener. main sets the time zone and TLS,
 * fixes the working directory on macOS, picks a libGDX Files backend, reads the data path, and
 * registers the crash handler and event listener. It then launches one of three backends: LWJGL3
 * on macOS, LWJGL3 with ANGLE on Windows in VPS mode, or LWJGL2 otherwise. LWJGL3 classes are
 * reached only through reflection, so if they are absent the error is caught instead of stopping
 * class loading. Startup diagnostics go to stderr and log files only when the debug system
 * property is true.
 */
package com.valvonix.langlalau;

import valvonix.AutoPro;
import valvonix.Binary;
import valvonix.Utlis;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.valvonix.langlalau.handler.InputDialogHandler;
import com.valvonix.langlalau.handler.MyCrashHandler;
import com.boot.GameM;
import com.listener.AppEventListener;
import com.listener.IDialogTextListener;
import com.listener.VoiceRecordPermissionCallback;
import com.tgame.model.Caption;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Port;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.lwjgl.opengl.Display;

public class DesktopLauncher implements AppEventListener, IDialogTextListener {
    /**
     * Assigned once in main before any backend starts. It is handed to the crash handler, GameM
     * and the dialog listener, so all of them call back into the same instance.
     */
    private static DesktopLauncher launcher;

    /**
     * Shared between showOptionDialog, which replaces it with each new pane dialog, and
     * showTextInputDialog, which hides whatever instance is current before handing it to
     * InputDialogHandler.
     */
    private static JDialog dialog;

    private static Vector pendingQueue = new Vector<Object>();

    /**
     * Filled only by tryLaunchMacWithLwjgl3 on failure and read by main for the error dialog. It
     * starts empty, so main uses its built-in reason text when no exception was recorded.
     */
    private static String macLaunchError = "";

    public static boolean isVpsMode() {
        return PlatformRuntime.isVpsMode();
    }

    /**
     * The base log file name. log writes it under user.dir as is, and under tmpdir and home with a
     * "langla-" prefix.
     */
    private static final String LAUNCH_LOG = "launcher-startup.log";
    /** Bật khi cần log khởi động (stderr + file). Ví dụ: {@code -Dlangla.launcher.debug=true} trên dòng java. */
    private static final String PROP_LAUNCHER_DEBUG = "langla.launcher.debug";

    /** @return {@code true} nếu bật log khởi động debug (stderr + ghi file). */
    public static boolean isLauncherDebug() {
        // The property is read on every call, so it is not cached. A missing property defaults to
        // "false", and any value other than a case-insensitive "true" (for example "yes" or "1")
        // leaves debug off.
        return "true".equalsIgnoreCase(System.getProperty(PROP_LAUNCHER_DEBUG, "false"));
    }

    public static void main(String[] args) {
        // Time zone and TLS are set first, before any logging or network-touching class runs.
        Utlis.initGameTimeZone();
        NetworkCompat.configureTlsEarly();
        if (isLauncherDebug()) {
            System.err.println("[LangLa] main() entry");
            System.err.flush();
        }
        try {
            crashEarlySink("main() entry java=" + System.getProperty("java.version")
                    + " java.home=" + System.getProperty("java.home"));
            writeBootMarker("main() first line");
            log("=== launcher start ===");
            // The result is computed once and reused for the user-dir setup, the Files backend
            // choice and the launch path.
            boolean isMac = PlatformRuntime.isMac();
            log("platform mac=" + isMac + ", os=" + System.getProperty("os.name"));
            if (isMac) {
                // A failure here is logged and swallowed, so startup goes on with whatever
                // user.dir the JVM already had.
                try {
                    MacBundleUserDir.configure();
                } catch (Throwable t) {
                    crashEarlySink("MacBundleUserDir: " + unwrapThrowable(t));
                    log("MacBundleUserDir failed: " + unwrapThrowable(t));
                    if (isLauncherDebug()) t.printStackTrace();
                }
                log("after MacBundleUserDir user.dir=" + System.getProperty("user.dir"));
                // The asset check runs after the user.dir change, so the listing shows the
                // directory the game will actually read from.
                logAssetDiagnostics("after MacBundleUserDir");
            }
            launcher = new DesktopLauncher();
            // The Files backend is chosen before anything reads assets. macOS gets
            // DesktopResolvingFiles around Lwjgl3Files, VPS gets bare Lwjgl3Files, and all other
            // cases get LWJGL2's LwjglFiles. If either bridge fails, Gdx.files keeps its previous
            // value.
            if (isMac) {
                if (!installMacFilesBridge()) {
                    log("mac files bridge unavailable, keep default Gdx.files");
                }
            } else if (isVpsMode()) {
                if (!installLwjgl3FilesBridge(false)) {
                    log("vps Lwjgl3Files unavailable, keep default Gdx.files");
                }
            } else {
                Gdx.files = new LwjglFiles();
                log("Gdx.files=LwjglFiles");
            }
            try {
                // Sets the default before path.txt is checked, so the default stays if no path.txt
                // is found or it is empty.
                Binary.dataPath="animesoft/1/";
                // The classpath copy of path.txt is preferred. The file under user.dir is opened
                // only when the classloader finds none.
                InputStream is = DesktopLauncher.class.getClassLoader().getResourceAsStream("path.txt");
                if (is == null) {
                    File paf = new File(System.getProperty("user.dir", "."), "path.txt");
                    if (paf.isFile()) {
                        is = new FileInputStream(paf);
                    }
                }
                if (is != null) {
                    try (InputStream in = is; BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                        String line;
                        // Every line overwrites dataPath, so the last line of the file wins. For
                        // example, a file with "a/" then "b/" leaves "b/".
                        while ((line = reader.readLine()) != null) {
                            Binary.dataPath = line;
                        }
                    } catch (IOException e) {
                        // A read error is swallowed, leaving whatever dataPath the loop had
                        // reached.
                        if (isLauncherDebug()) e.printStackTrace();
                    }
                }
                log("path.txt loaded, Binary.a=" + Binary.dataPath);
                AutoPro.update();
                log("AutoPro.update done");
                // Installed after the data path and AutoPro update but before any backend starts,
                // so crashes on render threads reach MyCrashHandler.
                Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler(launcher));
                GameM.setAppEventListener(launcher);
                log("before Binary.b()");
                // Index 0 is the width and index 1 is the height. The same pair sizes every
                // backend below.
                final short[] size = Binary.getScreenSize();
                log("after Binary.b() => " + size[0] + "x" + size[1]);

                // Only logged: the macOS launch is tried whether or not the flag is present.
                if (isMac && !hasStartOnFirstThreadArg()) {
                    log("missing -XstartOnFirstThread (continue anyway)");
                }

                if (isMac) log("before tryLaunchMacWithLwjgl3");
                // On macOS, the LWJGL3 path is the only one tried. When it fails, the user sees a
                // dialog and main returns without falling back to LWJGL2.
                if (isMac && tryLaunchMacWithLwjgl3(size)) {
                    log("Lwjgl3 launch success");
                    Caption.loadVN();
                    return;
                }
                if (isMac) {
                    log("Lwjgl3 launch failed: " + macLaunchError);
                    // Uses the built-in reason when no exception text was recorded, and the
                    // recorded exception chain otherwise.
                    String reason = (macLaunchError == null || macLaunchError.length() == 0)
                            ? "Kh\u00c3\u0192\u00c2\u00b4ng r\u00c3\u0192\u00c2\u00b5 nguy\u00c3\u0192\u00c2\u00aan nh\u00c3\u0192\u00c2\u00a2n."
                            : macLaunchError;
                    launcher.showOptionDialog("Th\u00c3\u0192\u00c2\u00b4ng B\u00c3\u0192\u00c2\u00a1o",
                            "Kh\u00c3\u0192\u00c2\u00b4ng kh\u00c3\u00a1\u00c2\u00bb\u00c5\u00b8i ch\u00c3\u00a1\u00c2\u00ba\u00c2\u00a1y \u00c3\u201e\u00e2\u20ac\u02dc\u00c3\u2020\u00c2\u00b0\u00c3\u00a1\u00c2\u00bb\u00c2\u00a3c backend macOS (LWJGL3).\n"
                                    + reason
                                    + "\nVui l\u00c3\u0192\u00c2\u00b2ng b\u00c3\u00a1\u00c2\u00bb\u00e2\u20ac\u00a2 sung \u00c3\u201e\u00e2\u20ac\u02dc\u00c3\u0192\u00c2\u00bang th\u00c3\u2020\u00c2\u00b0 vi\u00c3\u00a1\u00c2\u00bb\u00e2\u20ac\u00a1n LWJGL3 r\u00c3\u00a1\u00c2\u00bb\u00e2\u20ac\u0153i ch\u00c3\u00a1\u00c2\u00ba\u00c2\u00a1y l\u00c3\u00a1\u00c2\u00ba\u00c2\u00a1i.");
                    return;
                }
                // VPS mode on a non-Windows OS skips this block and falls through to the LWJGL2
                // path.
                if (isVpsMode() && PlatformRuntime.isWindows()) {
                    log("VPS mode: launch LWJGL3+ANGLE");
                    if (!tryLaunchWindowsVpsWithLwjgl3(size)) {
                        launcher.showOptionDialog("Thông Báo",
                                "Không khởi tạo được đồ họa (ANGLE/Direct3D).\n"
                                        + "Kiểm tra lib/vps đủ JAR natives, Visual C++ Runtime, và Desktop Experience trên Windows Server.");
                        return;
                    }
                    log("VPS lwjgl3 launch success");
                    Caption.loadVN();
                    return;
                }
                log("fallback launch lwjgl2");
                LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
                config.width = size[0];
                config.height = size[1];
                // Icons are given as Internal paths, so they resolve through the Files backend
                // chosen above.
                config.addIcon("resource/4.png", Files.FileType.Internal);
                config.addIcon("resource/5.png", Files.FileType.Internal);
                config.addIcon("resource/6.png", Files.FileType.Internal);
                config.title = "Nhẫn Giả Lục Đạo";
                config.resizable = false;
                config.vSyncEnabled = true;
                config.foregroundFPS = 60;
                // The dialog listener is registered before the application is constructed, so
                // text-input requests during startup already have a target.
                GameM.setDialogTextListener(launcher);
                new LwjglApplication(GameM.getGame(), config);
                log("lwjgl2 launched");
                // Gdx.graphics is assigned by the LwjglApplication constructor, so this call must
                // stay after it.
                Gdx.graphics.setWindowedMode(size[0], size[1]);
                Caption.loadVN();
            } catch (Throwable e) {
                log("main inner throwable: " + unwrapThrowable(e));
                if (isLauncherDebug()) e.printStackTrace();
                if (launcher != null) {
                    launcher.showOptionDialog("Th\u00c3\u0192\u00c2\u00b4ng B\u00c3\u0192\u00c2\u00a1o",
                            "R\u00c3\u00a1\u00c2\u00ba\u00c2\u00a5t ti\u00c3\u00a1\u00c2\u00ba\u00c2\u00bfc! M\u00c3\u0192\u00c2\u00a1y t\u00c3\u0192\u00c2\u00adnh c\u00c3\u00a1\u00c2\u00bb\u00c2\u00a7a b\u00c3\u00a1\u00c2\u00ba\u00c2\u00a1n c\u00c3\u00a1\u00c2\u00ba\u00c2\u00a7n h\u00c3\u00a1\u00c2\u00bb\u00e2\u20ac\u00a2 tr\u00c3\u00a1\u00c2\u00bb\u00c2\u00a3 t\u00c3\u00a1\u00c2\u00bb\u00e2\u20ac\u02dci thi\u00c3\u00a1\u00c2\u00bb\u00c6\u2019u phi\u00c3\u0192\u00c2\u00aan b\u00c3\u00a1\u00c2\u00ba\u00c2\u00a3n OpenGL 2.0 tr\u00c3\u00a1\u00c2\u00bb\u00c5\u00b8 l\u00c3\u0192\u00c2\u00aan \u00c3\u201e\u00e2\u20ac\u02dc\u00c3\u00a1\u00c2\u00bb\u00c6\u2019 c\u00c3\u0192\u00c2\u00b3 th\u00c3\u00a1\u00c2\u00bb\u00c6\u2019 ch\u00c3\u2020\u00c2\u00a1i \u00c3\u201e\u00e2\u20ac\u02dc\u00c3\u2020\u00c2\u00b0\u00c3\u00a1\u00c2\u00bb\u00c2\u00a3c.");
                }
            }
        } catch (Throwable t) {
            log("main outer throwable: " + unwrapThrowable(t));
            if (isLauncherDebug()) t.printStackTrace();
        }
    }

    /**
     * Native methods: calling either one needs a matching native library linked at runtime, or the
     * JVM throws UnsatisfiedLinkError.
     */
    public native int set(byte[] bytes);

    public native byte[] jc(byte[] bytes);

    @Override
    public void storeBytes(byte[] bytes) {
        set(bytes);
    }

    @Override
    public byte[] transformBytes(byte[] bytes) {
        // Returns the native method's output unchanged.
        return jc(bytes);
    }

    @Override
    public void requestVoiceRecordPermission(VoiceRecordPermissionCallback callback) {
        // Grants at once: no permission prompt exists on desktop, so the callback runs
        // synchronously on the caller's thread.
        callback.onGranted();
    }

    @Override
    public boolean isMicrophoneAvailable() {
        try {
            // Reports only whether a microphone port line is supported; any audio-system exception
            // is treated as no microphone.
            return AudioSystem.isLineSupported(Port.Info.MICROPHONE);
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public void onPlatformEvent() {
    }

    @Override
    public void showTextInputDialog(Input.TextInputListener textInputListener, String s, String s1, String s2) {
        // Hides any dialog left from an earlier call and re-enables it before the new handler
        // takes it over.
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.setEnabled(true);
        }
        // Runs on the Swing event thread because the handler builds and shows Swing components.
        // The three strings are passed in the order received.
        SwingUtilities.invokeLater(new InputDialogHandler(dialog, textInputListener, s, s1, s2));

    }

    @Override
    public int showOptionDialog(String title, String message) {
        // The icon path is relative to the working directory, not to the resource folder.
        ImageIcon icon = new ImageIcon("5.png");
        JOptionPane pane = (new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, icon, (Object[]) null, null));
        // createDialog returns a modal dialog, so setVisible(true) below blocks the caller until
        // the user closes it.
        dialog = pane.createDialog((Component) null, title);
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
        dialog.dispose();
        try {
            // With DEFAULT_OPTION and no custom options, pressing OK leaves Integer 0 as the
            // value. Closing the window leaves null, and the resulting exception turns into -1.
            return Integer.parseInt(pane.getValue().toString());
        } catch (Exception ex) {
        }
        return -1;
    }

    @Override
    public boolean isWindowHidden() {
        // macOS is always reported visible.
        if (PlatformRuntime.isMac()) return false;
        if (isVpsMode()) {
            // VPS mode runs LWJGL3, so the window state is read through reflection on
            // Lwjgl3Graphics and GLFW. If the graphics object is not Lwjgl3, or any reflective
            // step fails, the result is false.
            try {
                Class<?> graphicsClass = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics");
                if (Gdx.graphics == null || !graphicsClass.isInstance(Gdx.graphics)) return false;
                Object window = graphicsClass.getMethod("getWindow").invoke(Gdx.graphics);
                Class<?> windowClass = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window");
                boolean minimized = (Boolean) windowClass.getMethod("isIconified").invoke(window);
                long handle = (Long) windowClass.getMethod("getWindowHandle").invoke(window);
                Class<?> glfwClass = Class.forName("org.lwjgl.glfw.GLFW");
                int visible = (Integer) glfwClass.getField("GLFW_VISIBLE").get(null);
                int attr = (Integer) glfwClass.getMethod("glfwGetWindowAttrib", long.class, int.class).invoke(null, handle, visible);
                int glfwFalse = (Integer) glfwClass.getField("GLFW_FALSE").get(null);
                // The window counts as hidden when it is iconified or when GLFW reports its
                // VISIBLE attribute as false.
                return minimized || attr == glfwFalse;
            } catch (Throwable t) {
                return false;
            }
        }
        // The non-VPS path relies on LWJGL2's Display, which is the backend started in the
        // fallback launch.
        return !Display.isVisible();
    }

    private static boolean installMacFilesBridge() {
        return installLwjgl3FilesBridge(true);
    }

    /**
     * Loads Lwjgl3Files by name so this class still loads without the LWJGL3 jar, in which case
     * the method returns false. The flag decides whether the instance is wrapped in
     * DesktopResolvingFiles (macOS) or installed as is (VPS).
     */
    private static boolean installLwjgl3FilesBridge(boolean resolveUserDirPaths) {
        try {
            Class<?> filesClass = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files");
            Object filesInstance = filesClass.newInstance();
            if (!(filesInstance instanceof Files)) return false;
            if (resolveUserDirPaths) {
                Gdx.files = new DesktopResolvingFiles((Files) filesInstance);
                log("Gdx.files=DesktopResolvingFiles(Lwjgl3Files)");
            } else {
                Gdx.files = (Files) filesInstance;
                log("Gdx.files=Lwjgl3Files");
            }
            return true;
        } catch (Throwable t) {
            log("installLwjgl3FilesBridge failed: " + unwrapThrowable(t));
            return false;
        }
    }

    private static boolean tryLaunchMacWithLwjgl3(short[] size) {
        try {
            log("lwjgl3: ensure Lwjgl3Files bridge");
            // Installs the bridge again even though main already tried, so this launch never runs
            // with a non-LWJGL3 Files backend. A failure aborts into the catch.
            if (!installMacFilesBridge()) {
                throw new IllegalStateException("Missing LWJGL3 files backend");
            }
            log("lwjgl3: create config");
            Class<?> configClass = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration");
            Object config = configClass.newInstance();
            configClass.getMethod("setWindowedMode", int.class, int.class).invoke(config, (int) size[0], (int) size[1]);
            applyMacWindowIconsIfPresent(configClass, config);
            configClass.getMethod("setTitle", String.class).invoke(config, "Nhẫn Giả Lục Đạo");
            configClass.getMethod("setResizable", boolean.class).invoke(config, false);
            // Frame-rate and vsync setters sit in their own try, so their absence does not abort
            // the launch.
            try {
                configClass.getMethod("setForegroundFPS", int.class).invoke(config, 60);
                configClass.getMethod("useVsync", boolean.class).invoke(config, true);
            } catch (Throwable ignored) {
            }
            GameM.setDialogTextListener(launcher);
            log("lwjgl3: new Lwjgl3Application");
            Class<?> appClass = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application");
            appClass.getConstructor(ApplicationListener.class, configClass)
                    .newInstance(GameM.getGame(), config);
            // The Lwjgl3Application constructor assigns its own Gdx.files. The
            // DesktopResolvingFiles wrap is reapplied only if the current instance is not already
            // one, so the wrapper is never nested.
            if (PlatformRuntime.isMac() && Gdx.files != null && !(Gdx.files instanceof DesktopResolvingFiles)) {
                Gdx.files = new DesktopResolvingFiles(Gdx.files);
                log("lwjgl3: re-wrap Gdx.files after Lwjgl3Application ctor (LWJGL may reset Files after create())");
            }
            log("lwjgl3: constructor returned");
            return true;
        } catch (Throwable t) {
            // Keeps the flattened exception chain for the error dialog in main.
            macLaunchError = unwrapThrowable(t);
            log("lwjgl3: exception => " + macLaunchError);
            return false;
        }
    }

    /**
     * Follows the same steps as the macOS launch, plus forcing ANGLE GLES emulation. Files are
     * installed unwrapped, and on failure the error is only logged, not kept in macLaunchError.
     */
    private static boolean tryLaunchWindowsVpsWithLwjgl3(short[] size) {
        try {
            log("vps lwjgl3: ensure Lwjgl3Files");
            if (!installLwjgl3FilesBridge(false)) {
                throw new IllegalStateException("Missing LWJGL3 files backend");
            }
            log("vps lwjgl3: create config + ANGLE_GLES20");
            Class<?> configClass = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration");
            Object config = configClass.newInstance();
            Class<?> emulationClass = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration$GLEmulation");
            // The raw Class cast is needed because Enum.valueOf needs an enum class type and
            // emulationClass is only Class<?>.
            Object angle = Enum.valueOf((Class) emulationClass, "ANGLE_GLES20");
            configClass.getMethod("setOpenGLEmulation", emulationClass, int.class, int.class)
                    .invoke(config, angle, 0, 0);
            configClass.getMethod("setWindowedMode", int.class, int.class).invoke(config, (int) size[0], (int) size[1]);
            applyMacWindowIconsIfPresent(configClass, config);
            configClass.getMethod("setTitle", String.class).invoke(config, "Nhẫn Giả Lục Đạo");
            configClass.getMethod("setResizable", boolean.class).invoke(config, false);
            try {
                configClass.getMethod("setForegroundFPS", int.class).invoke(config, 60);
                configClass.getMethod("useVsync", boolean.class).invoke(config, true);
            } catch (Throwable ignored) {
            }
            GameM.setDialogTextListener(launcher);
            log("vps lwjgl3: new Lwjgl3Application");
            Class<?> appClass = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application");
            appClass.getConstructor(ApplicationListener.class, configClass)
                    .newInstance(GameM.getGame(), config);
            log("vps lwjgl3: constructor returned");
            return true;
        } catch (Throwable t) {
            log("vps lwjgl3: exception => " + unwrapThrowable(t));
            return false;
        }
    }

    /**
     * Passes only icons that exist as files under user.dir, with slashes converted to the local
     * separator for the check. For example, if only 5.png and 6.png exist, two paths are set. If
     * none exist, setWindowIcon is never called. Reflection errors propagate to the caller's
     * catch.
     */
    private static void applyMacWindowIconsIfPresent(Class<?> configClass, Object config) throws Exception {
        String[] iconPaths = {"resource/4.png", "resource/5.png", "resource/6.png"};
        ArrayList<String> existing = new ArrayList<String>();
        String userDir = System.getProperty("user.dir", ".");
        for (int i = 0; i < iconPaths.length; i++) {
            File f = new File(userDir, iconPaths[i].replace('/', File.separatorChar));
            if (f.isFile()) {
                existing.add(iconPaths[i]);
            }
        }
        if (existing.isEmpty()) {
            log("lwjgl3: window icons skipped (no resource/4|5|6.png under user.dir=" + userDir + ")");
            return;
        }
        String[] paths = existing.toArray(new String[0]);
        configClass.getMethod("setWindowIcon", Files.FileType.class, String[].class)
                .invoke(config, Files.FileType.Internal, paths);
        log("lwjgl3: setWindowIcon count=" + paths.length);
    }

    /**
     * Flattens up to four levels of the cause chain into one line. For example, a
     * RuntimeException("boot") caused by an IOException("disk") gives "RuntimeException: boot ->
     * IOException: disk". Blank messages are left out, so a wrapper without a message shows just
     * its class name before its cause.
     */
    private static String unwrapThrowable(Throwable t) {
        StringBuilder sb = new StringBuilder();
        Throwable cur = t;
        int depth = 0;
        while (cur != null && depth < 4) {
            if (depth > 0) sb.append(" -> ");
            sb.append(cur.getClass().getSimpleName());
            if (cur.getMessage() != null && cur.getMessage().trim().length() > 0) {
                sb.append(": ").append(cur.getMessage());
            }
            cur = cur.getCause();
            depth++;
        }
        return sb.toString();
    }

    private static boolean hasStartOnFirstThreadArg() {
        try {
            // Matches the exact flag among the JVM's startup arguments. If the management bean is
            // unavailable, the result is false.
            List<String> jvmArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();
            for (int i = 0; i < jvmArgs.size(); i++) {
                if ("-XstartOnFirstThread".equals(jvmArgs.get(i))) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private static void logAssetDiagnostics(String tag) {
        String userDir = System.getProperty("user.dir", ".");
        log("[assets] phase=" + tag);
        log("[assets] user.dir=" + userDir);
        log("[assets] user.dir abs=" + new File(userDir).getAbsolutePath());
        File res = new File(userDir, "resource");
        log("[assets] resource/ isDirectory=" + res.isDirectory() + " abs=" + res.getAbsolutePath());
        if (res.isDirectory()) {
            String[] names = res.list();
            // A null listing from an I/O error counts as zero entries, which skips both listing
            // branches.
            int n = names == null ? 0 : names.length;
            log("[assets] resource/ entryCount=" + n);
            // Up to 50 names are logged in full. Beyond that, only the first 50 in sorted order
            // are logged, with the total count.
            if (n > 0 && n <= 50) {
                Arrays.sort(names);
                log("[assets] resource/ listing: " + String.join(", ", names));
            } else if (n > 50) {
                Arrays.sort(names);
                StringBuilder head = new StringBuilder();
                for (int i = 0; i < 50; i++) {
                    if (i > 0) head.append(", ");
                    head.append(names[i]);
                }
                log("[assets] resource/ (first 50 of " + n + "): " + head);
            }
        }
        // The listed font files are checked one by one. A missing file reports size -1.
        String[] expected = {"font3.ttf", "font6.ttf", "font8.fnt", "font9.fnt", "font9b.fnt"};
        for (int i = 0; i < expected.length; i++) {
            File f = new File(res, expected[i]);
            log("[assets] check " + expected[i] + " exists=" + f.isFile()
                    + " size=" + (f.isFile() ? f.length() : -1)
                    + " abs=" + f.getAbsolutePath());
        }
    }

    /**
     * Writes raw bytes directly instead of going through log, so it works even before other
     * logging is set up. The tmp file and the home file share one try, so a failure writing the
     * first skips the second.
     */
    private static void crashEarlySink(String msg) {
        if (!isLauncherDebug()) {
            return;
        }
        try {
            byte[] data = ("[" + System.currentTimeMillis() + "] " + msg + "\n").getBytes(StandardCharsets.UTF_8);
            File tmp = new File(System.getProperty("java.io.tmpdir", "."), "langla-crash-early.txt");
            try (FileOutputStream fos = new FileOutputStream(tmp, true)) {
                fos.write(data);
            }
            String home = System.getProperty("user.home");
            if (home != null && home.length() > 0) {
                File libDir = new File(home, "Library/Logs/LangLa");
                if (!libDir.isDirectory()) {
                    libDir.mkdirs();
                }
                try (FileOutputStream fos = new FileOutputStream(new File(libDir, "crash-early.txt"), true)) {
                    fos.write(data);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Unlike crashEarlySink, each target has its own try, so failing to write the tmp marker does
     * not stop the home marker.
     */
    private static void writeBootMarker(String tag) {
        if (!isLauncherDebug()) {
            return;
        }
        String line = "[" + System.currentTimeMillis() + "] " + tag + " user.dir=" + System.getProperty("user.dir") + "\n";
        byte[] data = line.getBytes(StandardCharsets.UTF_8);
        try {
            File tmp = new File(System.getProperty("java.io.tmpdir", "."), "langla-main-entry.txt");
            java.nio.file.Files.write(tmp.toPath(), data, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Throwable ignored) {
        }
        String home = System.getProperty("user.home");
        if (home != null && home.length() > 0) {
            try {
                File libDir = new File(home, "Library/Logs/LangLa");
                if (!libDir.isDirectory()) {
                    libDir.mkdirs();
                }
                java.nio.file.Files.write(new File(libDir, "boot.txt").toPath(), data, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Volatile so that a log call on another thread sees the flag once the list of log paths has
     * been printed.
     */
    private static volatile boolean logPathAnnounced;

    /**
     * Each call reopens every candidate file for append, so no handle is held between calls.
     * Directories are created as needed, and a file that cannot be written is skipped silently.
     */
    private static void log(String msg) {
        if (!isLauncherDebug()) {
            return;
        }
        String line = "[" + System.currentTimeMillis() + "] " + msg;
        System.err.println("[LangLa] " + msg);
        System.err.flush();

        List<File> candidates = new ArrayList<File>();
        candidates.add(new File(System.getProperty("user.dir", "."), LAUNCH_LOG));
        String tmp = System.getProperty("java.io.tmpdir");
        if (tmp != null && tmp.length() > 0) {
            candidates.add(new File(tmp, "langla-" + LAUNCH_LOG));
        }
        String home = System.getProperty("user.home");
        if (home != null && home.length() > 0) {
            candidates.add(new File(home, "langla-" + LAUNCH_LOG));
            candidates.add(new File(home, "Library/Logs/LangLa/" + LAUNCH_LOG));
        }

        int written = 0;
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < candidates.size(); i++) {
            File f = candidates.get(i);
            try {
                File parent = f.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                FileWriter fw = new FileWriter(f, true);
                fw.write(line + "\n");
                fw.flush();
                fw.close();
                written++;
                if (paths.length() > 0) paths.append(" | ");
                paths.append(f.getAbsolutePath());
            } catch (Exception ignored) {
            }
        }
        // The list of writable paths is printed only on the first call that wrote at least one
        // file.
        if (!logPathAnnounced && paths.length() > 0) {
            logPathAnnounced = true;
            System.err.println("[LangLa] Log file(s): " + paths);
            System.err.flush();
        }
        // The warning is printed on every call that writes nowhere, not just once.
        if (written == 0) {
            System.err.println("[LangLa] WARNING: could not write launcher log to disk (tried user.dir, tmpdir, home, ~/Library/Logs/LangLa/)");
            System.err.flush();
        }
    }

    static {
        // Runs when the class loads, before main, so this marker shows the JVM reached the
        // launcher even if main never logs.
        if (isLauncherDebug()) {
            System.err.println("[LangLa] DesktopLauncher class loaded (static)");
            System.err.flush();
            try {
                String tmp = System.getProperty("java.io.tmpdir", ".");
                java.io.File marker = new java.io.File(tmp, "langla-jvm-boot.txt");
                java.io.FileWriter fw = new java.io.FileWriter(marker, true);
                fw.write("[" + System.currentTimeMillis() + "] JVM started, DesktopLauncher class loaded\n");
                fw.close();
            } catch (Throwable ignored) {
            }
        }
    }
}

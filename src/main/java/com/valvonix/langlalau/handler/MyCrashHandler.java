package com.valvonix.langlalau.handler;

import com.valvonix.langlalau.DesktopLauncher;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import valvonix.Utlis;

/**
 * Last stop for exceptions no thread caught: logs them (stderr and crash.log in user.dir) and, when
 * the game's own render thread died, tells the player with a message box.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private final DesktopLauncher launcher;

    public MyCrashHandler(DesktopLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        System.err.println("Uncaught exception in thread " + thread.getName());
        Utlis.println(throwable);
        // Opened in append mode so earlier crashes stay in the log. A failure to write it is
        // swallowed so the handler itself never throws.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(System.getProperty("user.dir", "."), "crash.log"), true))) {
            // The time and thread name head each entry so appended entries can be told apart.
            out.println("[" + new Date() + "] thread " + thread.getName());
            throwable.printStackTrace(out);
        } catch (Exception ignored) {
        }
        // The LWJGL2 backend runs the game in the thread named "LWJGL Application"; once it is
        // gone the window no longer reacts.
        if (launcher != null && thread.getName().startsWith("LWJGL")) {
            launcher.showOptionDialog("Lỗi", "Trò chơi gặp lỗi và phải dừng lại:\n" + throwable);
        }
    }
}

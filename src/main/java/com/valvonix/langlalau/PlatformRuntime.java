package com.valvonix.langlalau;

import java.util.Locale;

/** What the launcher needs to know about the machine it runs on. */
public class PlatformRuntime {
    /** Set with {@code -Dlangla.vps=true} to start the LWJGL3/ANGLE backend on a Windows server. */
    public static final String PROP_VPS = "langla.vps";

    public static boolean isVpsMode() {
        // Only "true", in any case, turns it on. Unset or any other value means false.
        return "true".equalsIgnoreCase(System.getProperty(PROP_VPS, "false"));
    }

    private static String osName() {
        // Lowercased with Locale.ROOT so the checks don't depend on the default locale. An unset
        // os.name gives "", so every check is false.
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    }

    public static boolean isMac() {
        String os = osName();
        return os.contains("mac") || os.contains("darwin");
    }

    public static boolean isWindows() {
        return osName().startsWith("windows");
    }
}

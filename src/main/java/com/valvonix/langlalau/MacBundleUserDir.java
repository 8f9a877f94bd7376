package com.valvonix.langlalau;

import java.io.File;
import java.net.URI;

/**
 * A macOS app bundle starts with user.dir = "/", so the game's relative paths (resource/, path.txt,
 * the data folder) would miss. This points user.dir at the nearest folder above the running jar
 * that holds a resource/ folder.
 */
public class MacBundleUserDir {
    public static void configure() throws Exception {
        File current = new File(System.getProperty("user.dir", "."));
        // If user.dir already holds resource/, for example when the game is launched from its own
        // folder, it is left alone.
        if (new File(current, "resource").isDirectory()) {
            return;
        }
        // This is the jar or class folder this class was loaded from. new File(URI) decodes
        // escapes such as %20 in the path.
        URI location = MacBundleUserDir.class.getProtectionDomain().getCodeSource().getLocation().toURI();
        File dir = new File(location);
        if (dir.isFile()) {
            dir = dir.getParentFile();
        }
        // Looks upwards a few levels, e.g. Contents/Java/app.jar -> Contents/Resources.
        for (int i = 0; dir != null && i < 4; i++, dir = dir.getParentFile()) {
            // Each level checks dir itself, then dir/Resources. There are at most four levels (the
            // start folder and three parents); with no match user.dir stays unchanged.
            if (new File(dir, "resource").isDirectory()) {
                System.setProperty("user.dir", dir.getAbsolutePath());
                return;
            }
            File resources = new File(dir, "Resources");
            if (new File(resources, "resource").isDirectory()) {
                System.setProperty("user.dir", resources.getAbsolutePath());
                return;
            }
        }
    }
}

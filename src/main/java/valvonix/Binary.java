package valvonix;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Where the game's data lives, the window size, and the small named records the game keeps on disk
 * (files in the data folder under user.dir).
 */
public class Binary {
   /** The data folder, relative to user.dir; set from path.txt by the launcher. */
   public static String dataPath = "animesoft/1/";

   /** Default window size; -Dlangla.screen=WIDTHxHEIGHT overrides it. */
   public static final short DEFAULT_WIDTH = 1280;
   public static final short DEFAULT_HEIGHT = 720;

   /** The window size in pixels: {width, height}. */
   public static short[] getScreenSize() {
      short[] size = { DEFAULT_WIDTH, DEFAULT_HEIGHT };
      String value = System.getProperty("langla.screen");
      if (value != null) {
         try {
            String[] parts = value.toLowerCase().split("x");
            short w = Short.parseShort(parts[0].trim());
            short h = Short.parseShort(parts[1].trim());
            if (w >= 320 && h >= 240) {
               size[0] = w;
               size[1] = h;
            }
         } catch (Exception e) {
            Utlis.println("langla.screen ignored: " + value);
         }
      }
      return size;
   }

   /** The data folder on disk. */
   public static File dataDir() {
      return new File(System.getProperty("user.dir", "."), dataPath);
   }

   /** The bytes of a record, or null when it was never written. */
   public static byte[] read(String name) {
      try {
         File file = new File(dataDir(), name);
         if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
         }
      } catch (Exception e) {
         Utlis.println(e);
      }
      return null;
   }

   /** Stores a record, replacing an older one. */
   public static void write(String name, byte[] data) {
      try {
         File dir = dataDir();
         if (!dir.isDirectory()) {
            dir.mkdirs();
         }
         try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(data);
         }
      } catch (Exception e) {
         Utlis.println(e);
      }
   }

   /**
    * Deletes every stored record except the settings ("arr_config"), e.g. the data made for the old
    * zoom when the zoom or the image quality changes; the game builds them again.
    */
   public static void deleteAll() {
      File[] files = dataDir().listFiles();
      if (files == null) {
         return;
      }
      for (int i = 0; i < files.length; i++) {
         if (files[i].isFile() && !files[i].getName().equals("arr_config") && !files[i].delete()) {
            Utlis.println("cannot delete " + files[i].getAbsolutePath());
         }
      }
   }
}

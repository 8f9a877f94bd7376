package valvonix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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
            // Lower-casing lets "1920X1080" through. A value without an x fails on parts[1] and
            // lands in the catch, keeping the default. A side over 32767 fails in parseShort.
            String[] parts = value.toLowerCase().split("x");
            short w = Short.parseShort(parts[0].trim());
            short h = Short.parseShort(parts[1].trim());
            // A size below 320x240 is dropped without a log line, and the default stays.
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
      // dataPath is relative, so the folder moves with user.dir. It falls back to "." when
      // user.dir is unset.
      return new File(System.getProperty("user.dir", "."), dataPath);
   }

   /** The bytes of a record, or null when it was never written. */
   public static byte[] read(String name) {
      try {
         File file = new File(dataDir(), name);
         // A missing record and a folder under that name both give null.
         if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
         }
      } catch (Exception e) {
         Utlis.println(e);
      }
      return null;
   }

   /** A Reader over a record, or null when it was never written. */
   public static Reader createReader(String name) {
      byte[] data = read(name);
      return data == null ? null : new Reader(data);
   }

   /** The image stored as the record name (e.g. a downloaded png), or null when it is not stored. */
   public static mImage createImage(String name) {
      byte[] data = read(name);
      return data == null ? null : mImage.fromBytes(data, 0, data.length);
   }

   /** Lets go of an image's pixels and texture (LangLa_FriendListPanel's buffer before it is built again); null is nothing. */
   public static void cleanImage(mImage img) {
      if (img != null) {
         img.releaseResources();
      }
   }

   /** Stores a record, replacing an older one. */
   public static void write(String name, byte[] data) {
      try {
         File dir = dataDir();
         // The folder is made on demand, so a write still works if the folder was removed after
         // start-up.
         if (!dir.isDirectory()) {
            dir.mkdirs();
         }
         // FileOutputStream truncates the old record first. A failure midway leaves a partial file
         // and is only logged; the caller is not told.
         try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(data);
         }
      } catch (Exception e) {
         Utlis.println(e);
      }
   }

   /** Stores a record as the file name.ext, for programs that go by the extension (e.g. a sound). */
   public static void write(String name, byte[] data, String ext) {
      write(name + "." + ext, data);
   }

   /** Deletes the stored records whose names start with prefix. */
   public static void deleteStartsWith(String prefix) {
      File[] files = dataDir().listFiles();
      for (int i = 0; files != null && i < files.length; i++) {
         if (files[i].isFile() && files[i].getName().startsWith(prefix) && !files[i].delete()) {
            Utlis.println("cannot delete " + files[i].getAbsolutePath());
         }
      }
   }

   /**
    * Deletes every stored record except the settings ("arr_config", and each character's
    * "arr_config_<character>"), e.g. the data made for the old zoom when the zoom or the image
    * quality changes; the game builds them again.
    */
   public static void deleteAll() {
      File[] files = dataDir().listFiles();
      if (files == null) {
         return;
      }
      for (int i = 0; i < files.length; i++) {
         if (files[i].isFile() && !files[i].getName().startsWith("arr_config") && !files[i].delete()) {
            Utlis.println("cannot delete " + files[i].getAbsolutePath());
         }
      }
   }

   /** A stored int (4 bytes), 0 when never written. */
   public static int readInt(String name) {
      byte[] data = read(name);
      // ByteBuffer is big-endian, so 1 is stored as 00 00 00 01. A record shorter than 4 bytes
      // reads as 0, like one never written.
      return data != null && data.length >= 4 ? ByteBuffer.wrap(data).getInt() : 0;
   }

   public static void writeInt(String name, int value) {
      write(name, ByteBuffer.allocate(4).putInt(value).array());
   }

   /** A stored flag, false when never written. */
   public static boolean readBoolan(String name) {
      byte[] data = read(name);
      // An empty record reads as false.
      return data != null && data.length > 0 && data[0] != 0;
   }

   public static void writeBoolean(String name, boolean value) {
      write(name, new byte[] { (byte) (value ? 1 : 0) });
   }

   /** A stored text (UTF-8), null when never written. */
   public static String readUTF(String name) {
      byte[] data = read(name);
      return data == null ? null : new String(data, StandardCharsets.UTF_8);
   }

   public static void writeUTF(String name, String value) {
      // A null value throws here, outside any catch, before anything is written.
      write(name, value.getBytes(StandardCharsets.UTF_8));
   }

   /** The body of an HTTP GET, or null when the server cannot be reached or answers with an error. */
   public static byte[] fetchBytes(String url) {
      try {
         HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
         // The read timeout limits the wait between reads, not the whole download.
         con.setConnectTimeout(5000);
         con.setReadTimeout(15000);
         // Only 200 counts; any other status, 204 included, gives null.
         if (con.getResponseCode() != 200) {
            con.disconnect();
            return null;
         }
         try (InputStream in = con.getInputStream()) {
            return in.readAllBytes();
         }
      } catch (Exception e) {
         Utlis.println("fetch " + url + ": " + e);
         return null;
      }
   }

   public static String downloadText(String url) {
      byte[] data = fetchBytes(url);
      return data == null ? null : new String(data, StandardCharsets.UTF_8);
   }

   /**
    * Downloads the zip at url and writes its files into the data folder. Returns the number of bytes
    * written, or -1 when the download or the zip fails. all: the pack holds every image (the task
    * that unpacks all pending packs); the files go to the same folder either way.
    */
   public static long cUnpackZip(String url, boolean all, String zipName) {
      byte[] zip = fetchBytes(url);
      if (zip == null) {
         return -1;
      }
      long size = 0;
      try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
         File dir = dataDir();
         for (ZipEntry e; (e = in.getNextEntry()) != null;) {
            File out = new File(dir, e.getName());
            // Entries whose path leaves the data folder, for example through "..", are skipped.
            // The separator is appended so a sibling folder whose name starts with the same text
            // does not pass.
            if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
               continue;
            }
            if (e.isDirectory()) {
               out.mkdirs();
               continue;
            }
            // Zips may list files without their folder entries, so the parent folders are made
            // here.
            out.getParentFile().mkdirs();
            try (FileOutputStream fo = new FileOutputStream(out)) {
               // The total counts the unpacked bytes written, not the size of the download.
               size += in.transferTo(fo);
            }
         }
         return size;
      } catch (Exception e) {
         Utlis.println("unpack " + zipName + ": " + e);
         return -1;
      }
   }

   /**
    * The current character's record (LocalProfile.storageKey), or the shared one under the bare name
    * while the character has none yet; null when neither was written.
    */
   public static byte[] readLocalWithMigrate(String name) {
      byte[] data = read(LocalProfile.storageKey(name));
      // The shared record is only read, never copied to the character's key.
      return data != null ? data : read(name);
   }

   /** A stored int of the current character, else the shared one; 0 when neither was written. */
   public static int readIntWithMigrate(String name) {
      byte[] data = readLocalWithMigrate(name);
      return data != null && data.length >= 4 ? ByteBuffer.wrap(data).getInt() : 0;
   }

   /**
    * The key bindings of the current character ("arr_keys", shorts in the KeyBindings layout: key
    * code and modifier mask per slot). An old 10- or 16-key record is converted, the slots a record
    * does not hold keep their defaults, and with no record at all the defaults are returned.
    */
   public static short[] readKeyBindings() {
      byte[] data = readLocalWithMigrate("arr_keys");
      if (data == null) {
         return KeyBindings.copyDefaults();
      }
      // ByteBuffer reads big-endian shorts; an odd trailing byte is dropped.
      short[] stored = new short[data.length / 2];
      ByteBuffer buf = ByteBuffer.wrap(data);
      for (int i = 0; i < stored.length; i++) {
         stored[i] = buf.getShort();
      }
      short[] keys;
      // Only a length of exactly 10 or 16 shorts counts as an old layout. Any other length is laid
      // over the defaults, and the extra shorts of a longer record are dropped.
      if (stored.length == 10) {
         keys = KeyBindings.expandLegacy10(stored);
      } else if (stored.length == 16) {
         keys = KeyBindings.migrateLegacy16(stored);
      } else {
         keys = KeyBindings.copyDefaults();
         System.arraycopy(stored, 0, keys, 0, Math.min(stored.length, keys.length));
      }
      // Runs on converted, copied and partial records alike, but not when no record exists.
      KeyBindings.applyFriendsTargetKeysMigration(keys);
      return keys;
   }

   /**
    * Fills ids with the item quick bar of the current character ("item_quick_bar": one int item id
    * per slot); a slot the record does not hold gets -1 (empty).
    */
   public static void readItemQuickBar(int[] ids) {
      byte[] data = readLocalWithMigrate("item_quick_bar");
      for (int i = 0; i < ids.length; i++) {
         // Slot i takes bytes i*4 to i*4+3. With an 8-byte record and 3 slots, slots 0 and 1 are
         // read and slot 2 gets -1.
         ids[i] = data != null && data.length >= (i + 1) * 4 ? ByteBuffer.wrap(data, i * 4, 4).getInt() : -1;
      }
   }
}

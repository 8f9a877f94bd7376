package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.boot.GameM;

import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

/** Small helpers shared by the whole game: logging, time, text, random numbers, transforms. */
public class Utlis {
   private static final Random random = new Random();

   /** Prints a message, or the stack trace of an exception. */
   public static void println(Object o) {
      if (o instanceof Throwable) {
         ((Throwable) o).printStackTrace();
      } else {
         // Ordinary messages go to standard output.
         System.out.println(o);
      }
   }

   /** The game shows server times in Vietnam's time zone. */
   public static void initGameTimeZone() {
      // Sets the JVM default, which Calendar and SimpleDateFormat below use; call it before they
      // run.
      TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
   }

   public static long time() {
      return System.currentTimeMillis();
   }

   /** Whole seconds until the given time in ms (never negative). */
   public static int secondsLeft(long endTime) {
      // Integer division drops the fraction: 1999 ms left gives 1.
      long left = (endTime - time()) / 1000L;
      return left > 0 ? (int) left : 0;
   }

   /** Seconds as "m:ss", or "h:mm:ss" from one hour up. */
   public static String formatTime(int seconds) {
      // Negative input shows as "0:00". Examples: 125 gives "2:05", 3725 gives "1:02:05".
      if (seconds < 0) {
         seconds = 0;
      }
      int h = seconds / 3600;
      int m = seconds / 60 % 60;
      int s = seconds % 60;
      String ss = (s < 10 ? "0" : "") + s;
      if (h > 0) {
         return h + ":" + (m < 10 ? "0" : "") + m + ":" + ss;
      }
      return m + ":" + ss;
   }

   /** Today as the schedule counts days: 0 Monday to 6 Sunday (game time zone). */
   public static int getDay() {
      // Calendar counts Sunday 1 to Saturday 7; adding 5 modulo 7 maps Monday 2 to 0 and Sunday 1
      // to 6.
      return (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
   }

   /** A moment (ms since 1970) in the game's time zone as "HH:mm dd/MM/yyyy". */
   public static String formatTime(long time) {
      // Uses the default time zone set by initGameTimeZone.
      return new java.text.SimpleDateFormat("HH:mm dd/MM/yyyy").format(new java.util.Date(time));
   }

   /** Splits on every occurrence of the literal separator; empty pieces are kept. */
   public static String[] split(String text, String separator) {
      Vector parts = new Vector();
      int start = 0;
      int index;
      while ((index = text.indexOf(separator, start)) >= 0) {
         parts.addElement(text.substring(start, index));
         start = index + separator.length();
      }
      // The text after the last separator is always added: "a,,b" gives "a", "", "b", and "" gives
      // one empty piece.
      parts.addElement(text.substring(start));
      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }

   /** Drops the spaces at both ends of a wrapped line. */
   public static String trimLine(String line) {
      int start = 0;
      int end = line.length();
      while (start < end && line.charAt(start) == ' ') {
         start++;
      }
      while (end > start && line.charAt(end - 1) == ' ') {
         end--;
      }
      return line.substring(start, end);
   }

   /** Puts value in the place of every "#" of a Caption template. */
   public static String replaceAll(String template, String value) {
      return template.replace("#", value);
   }

   /** Groups thousands with dots, the Vietnamese way: 1234567 -> "1.234.567". */
   public static String numberFormat(long number) {
      String digits = String.valueOf(Math.abs(number));
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < digits.length(); i++) {
         // A dot goes before each group of three counted from the right: 1234567 gives 1.234.567.
         if (i > 0 && (digits.length() - i) % 3 == 0) {
            sb.append('.');
         }
         sb.append(digits.charAt(i));
      }
      return (number < 0 ? "-" : "") + sb;
   }

   public static int positive(int value) {
      return value < 0 ? -value : value;
   }

   /** A random int in [0, bound). */
   public static int nextInt(int bound) {
      // bound must be above 0, else Random throws IllegalArgumentException.
      return random.nextInt(bound);
   }

   /** A random int in [min, max). */
   public static int nextInt(int min, int max) {
      // max must be above min; max == min throws.
      return min + random.nextInt(max - min);
   }

   public static boolean nextBoolean() {
      return random.nextBoolean();
   }

   /** True when (x, y) lies in the rectangle from (x1, y1) to (x2, y2), edges included. */
   public static boolean inRange(int x1, int y1, int x2, int y2, int x, int y) {
      return x >= x1 && x <= x2 && y >= y1 && y <= y2;
   }

   /** Straight-line distance between two points. */
   public static int getRange2(int x1, int y1, int x2, int y2) {
      int dx = x2 - x1;
      int dy = y2 - y1;
      // Doubles keep the squares from overflowing an int; the result is truncated: (0,0) to (3,4)
      // gives 5.
      return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
   }

   /** The colour (ARGB) of an element, in Caption.elementNames order; white for none. */
   public static int elementColor(int element) {
      switch (element) {
         case 1: return 0xFFFF4A3A; // Hỏa
         case 2: return 0xFF5CE65C; // Phong
         case 3: return 0xFFFFE135; // Lôi
         case 4: return 0xFFD99A4E; // Thổ
         case 5: return 0xFF4AB4FF; // Thủy
         // -1 is 0xFFFFFFFF, opaque white.
         default: return -1;
      }
   }

   /** The colour tag (LangLa_TextTag) of an element for tagged text lines, the nearest to elementColor; white for none. */
   public static String elementTag(int element) {
      // Indexed by element - 1, so only 1 to 5 get a colour.
      return element >= 1 && element <= 5 ? new String[] { "c#red", "c#green", "c#yellow", "c#orange", "c#blue" }[element - 1] : "c#white";
   }

   // Data files store a frame part's transform as 0 none, 1 flipped horizontally, 2 flipped
   // vertically, 3 turned 180 degrees; drawing takes the J2ME Sprite constants (TRANS_NONE 0,
   // TRANS_MIRROR_ROT180 1, TRANS_MIRROR 2, TRANS_ROT180 3).
   private static final int[] TRANSFORM = { 0, 2, 1, 3 };
   /**
    * The same codes facing left: a stored horizontal flip (1) becomes no transform, a vertical
    * flip (2) becomes ROT180.
    */
   private static final int[] MIRROR_TRANSFORM = { 2, 0, 3, 1 };

   /** The drawing transform for a stored transform code. */
   public static int getTransform(int code) {
      // An unknown code draws untransformed.
      return code >= 0 && code < TRANSFORM.length ? TRANSFORM[code] : 0;
   }

   /** The drawing transform for a stored transform code, mirrored left-right (facing left). */
   public static int getMirrorTransform(int code) {
      // An unknown code draws as a plain mirror, like code 0.
      return code >= 0 && code < MIRROR_TRANSFORM.length ? MIRROR_TRANSFORM[code] : 2;
   }

   /** True while the window is hidden (minimized): nothing drawn would be seen. */
   /**
    * The point where segment a1-a2 crosses segment b1-b2, or null when they do not cross (parallel
    * segments count as not crossing).
    */
   public static XYEntity intersectSegments(XYEntity a1, XYEntity a2, XYEntity b1, XYEntity b2) {
      long rx = a2.cx - a1.cx, ry = a2.cy - a1.cy, sx = b2.cx - b1.cx, sy = b2.cy - b1.cy;
      // Cross product of the two directions; 0 means parallel or collinear, overlapping collinear
      // segments included.
      long den = rx * sy - ry * sx;
      if (den == 0) {
         return null;
      }
      long qx = b1.cx - a1.cx, qy = b1.cy - a1.cy;
      long t = qx * sy - qy * sx;
      long u = qx * ry - qy * rx;
      // Signs are flipped so that t and u compare against a positive den; 0 <= t, u <= den means
      // both segments are crossed, ends included.
      if (den < 0) {
         den = -den;
         t = -t;
         u = -u;
      }
      if (t < 0 || t > den || u < 0 || u > den) {
         return null;
      }
      // Truncated toward zero. Example: (0,0)-(10,0) and (5,-5)-(5,5) give den 100 and t 50, so
      // the point is (5, 0).
      return XYEntity.create((int) (a1.cx + rx * t / den), (int) (a1.cy + ry * t / den));
   }

   /**
    * The foot of the perpendicular from p on the segment a-b, or null when it falls outside the
    * segment (or the segment is a point).
    */
   public static XYEntity projectToSegment(XYEntity p, XYEntity a, XYEntity b) {
      long abx = b.cx - a.cx, aby = b.cy - a.cy;
      long len2 = abx * abx + aby * aby;
      if (len2 == 0) {
         return null;
      }
      long dot = (p.cx - a.cx) * abx + (p.cy - a.cy) * aby;
      // The foot lies on the segment, ends included, only for 0 <= dot <= len2. Example: a (0,0),
      // b (10,0), p (4,7) gives dot 40 and len2 100, so the foot is (4, 0).
      if (dot < 0 || dot > len2) {
         return null;
      }
      return XYEntity.create((int) (a.cx + abx * dot / len2), (int) (a.cy + aby * dot / len2));
   }

   /** The frame number of an animation showing each frame ticksPerFrame game frames; 0 for a still one. */
   public static int frameIndex(int ticksPerFrame) {
      // Callers take this modulo their frame count. Example: frameCount 25 at 4 ticks per frame
      // gives 6.
      return ticksPerFrame > 0 ? DataCenter.gI().frameCount / ticksPerFrame : 0;
   }

   public static boolean skipPaint() {
      try {
         return GameM.appEventListener != null && GameM.appEventListener.isWindowHidden();
      } catch (Exception e) {
         // On an error the window counts as visible, so painting goes on.
         return false;
      }
   }

   /** A file of the game's own resources (Gdx internal: classpath or working directory). */
   public static FileHandle internal(String path) {
      return Gdx.files.internal(path);
   }

   /** The resources ship plain: the data is handed back unchanged. */
   public static byte[] decode(byte[] data) {
      return data;
   }

   /** The music files ship plain: the data is handed on unchanged. */
   public static byte[] decodeBytes(byte[] data) {
      return data;
   }

   /**
    * A voice message's payload (LangLa_SoundMessageTask): the protocol carries the clip's bytes as
    * Base64 text; null when the text is not Base64.
    */
   public static byte[] decodeBytes(String data) {
      try {
         // The basic Base64 alphabet; any malformed text gives null.
         return java.util.Base64.getDecoder().decode(data);
      } catch (IllegalArgumentException e) {
         return null;
      }
   }

   /** A file under the working folder (user.dir), where the data folder (Binary.dataPath) lives. */
   public static FileHandle external(String path) {
      // An absolute path below user.dir, or below "." when that property is unset.
      return Gdx.files.absolute(new java.io.File(System.getProperty("user.dir", "."), path).getPath());
   }

   /**
    * Low graphics: config flag 11, under which LangLa_EffectSprite draws no effect sprites but the target
    * marker; ground markers are left out too.
    */
   public static boolean isLowGraphics() {
      return mConfig.gI().readBoolean(11);
   }

   /** Stored strings are handed on unchanged (no encoding scheme). */
   public static String encodeString(String text) {
      return text;
   }

   /** Stored strings are handed on unchanged (no encoding scheme). */
   public static String decodeString(String text) {
      return text;
   }

   /** The clock in whole seconds (for end times the server gives in seconds). */
   public static long currentTimeSeconds() {
      return time() / 1000L;
   }

   /** a / b rounded up (b > 0). */
   public static int ceilDiv(int a, int b) {
      // Example: ceilDiv(7, 2) is 4 and ceilDiv(0, 3) is 0.
      return (a + b - 1) / b;
   }

   /** Clips drawing to (0, 0, w, h) at the current origin. */
   public static void clipToSize(Graphics g, int w, int h) {
      g.setClip(0, 0, w, h);
   }

   /** Whether a network interface is up (the loopback counts: servers may run on this machine). */
   public static boolean haveNetwork() {
      try {
         java.util.Enumeration<java.net.NetworkInterface> e = java.net.NetworkInterface.getNetworkInterfaces();
         while (e != null && e.hasMoreElements()) {
            // The first interface that is up ends the scan; an error is printed and gives false.
            if (e.nextElement().isUp()) {
               return true;
            }
         }
      } catch (Exception ex) {
         Utlis.println(ex);
      }
      return false;
   }

   /** Whether a login may start: the network is up. */
   public static boolean canConnect() {
      return haveNetwork();
   }

   /** Whether something listens on host:port (a TCP connect within 2 s). */
   public static boolean isReachable(String host, short port) {
      try (java.net.Socket s = new java.net.Socket()) {
         // & 0xffff restores ports above 32767 that were stored as negative shorts. Any failure, a
         // timeout included, gives false, and the caller blocks for up to 2 s.
         s.connect(new java.net.InetSocketAddress(host, port & 0xffff), 2000);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   public static void sleep(long ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException e) {
         // An interrupt is printed and the sleep ends early.
         Utlis.println(e);
      }
   }

   /**
    * Whether a recorded clip (16-bit little-endian mono) holds the spoken phrase. The desktop has no
    * speech recogniser, so this checks only that someone spoke: at least a quarter of the 0.1 s
    * blocks are louder than a quiet-room level, and there is a phrase to say.
    */
   public static boolean matchSpeech(byte[] pcm, String phrase) {
      if (pcm == null || phrase == null || phrase.length() == 0) {
         return false;
      }
      // An odd last byte is ignored, and so are the samples left after the last whole block of
      // 200.
      int samples = pcm.length / 2;
      int block = 200;
      int blocks = 0;
      int loud = 0;
      for (int start = 0; start + block <= samples; start += block) {
         long sum = 0;
         for (int i = start; i < start + block; ++i) {
            // Low byte unsigned, high byte signed, so the 16-bit sample keeps its sign.
            int v = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            sum += (long) v * v;
         }
         ++blocks;
         // A block whose RMS is above 500 counts as loud.
         if (Math.sqrt(sum / (double) block) > 500) {
            ++loud;
         }
      }
      // Example: 10 blocks with 3 loud gives 12 >= 10, true; with 2 loud, false. A clip shorter
      // than one block gives false.
      return blocks > 0 && loud * 4 >= blocks;
   }

   /** Paints the whole screen black (all that LangLa_BlankLoginScreen draws). */
   public static void paintScreen() {
      Graphics g = Graphics.instance;
      g.setColor(0xff000000);
      g.fillRect(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
   }

   /** The text cut to at most max characters, "..." ending a cut one. */
   public static String truncate(String text, int max) {
      // Example: "abcdefghijkl" with max 10 gives "abcdefg...".
      return text.length() <= max ? text : text.substring(0, Math.max(0, max - 3)) + "...";
   }
}

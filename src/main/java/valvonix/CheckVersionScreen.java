package valvonix;

/**
 * The screen after the splash, where the resource version check runs (the check itself is still
 * to be written); ScreenLogin draws it as the logo alone.
 */
public class CheckVersionScreen extends ScreenLogin {
   /** Set when the game must go through the version check again (e.g. after changing account). */
   public static boolean needsCheck;
}

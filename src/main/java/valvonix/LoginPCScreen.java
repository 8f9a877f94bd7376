package valvonix;

/** The desktop login screen; one instance is kept and shown again when the player goes back. */
public class LoginPCScreen extends ScreenLogin {
   private static LoginPCScreen instance;

   public static ScreenLogin getScreenLogin() {
      if (instance == null) {
         instance = new LoginPCScreen();
      }
      return instance;
   }
}

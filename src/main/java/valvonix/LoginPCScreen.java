package valvonix;

import java.util.Vector;

/**
 * The desktop login screen: LangLa_LoginScreen with an account box and a password box above the
 * login button. One instance is kept and shown again when the player goes back.
 */
public class LoginPCScreen extends LangLa_LoginScreen {
   private static LoginPCScreen instance;

   private final LangLa_AccountTextBox usernameBox;
   public final mTextBox passwordBox;
   /** Saved accounts as {account, password}. */
   public Vector savedAccounts = new Vector();

   public LoginPCScreen() {
      int x = this.width / 2 - 61;
      int y = this.height / 2 + 34;
      this.usernameBox = new LangLa_AccountTextBox(this, x, y, 122, com.tgame.model.Caption.accountLabels[0], this, 0, 0);
      this.passwordBox = new mTextBox(x, y + 26, 122, com.tgame.model.Caption.passwordLabel, this, -11, 0);
      this.passwordBox.inputType = 3;
      this.addChild(this.usernameBox);
      this.addChild(this.passwordBox);
      // the server field is 120 wide with the picker button beside it; the login button goes below the boxes
      for (int i = 0; i < this.children.size(); ++i) {
         LangLa_Element c = (LangLa_Element) this.children.elementAt(i);
         if (c instanceof LangLa_Button && ((LangLa_Button) c).id == 1004) {
            if (((LangLa_Button) c).iconId == 12) {
               c.setXY(this.width / 2 + 65, c.cy);
               ((LangLa_Button) c).text = "...";
            } else {
               c.setSize(120, 22);
            }
         } else if (c instanceof LangLa_Button && ((LangLa_Button) c).id == 1001) {
            c.setXY(c.cx, y + 54);
         }
      }
   }

   public static ScreenLogin getScreenLogin() {
      if (instance == null) {
         instance = new LoginPCScreen();
      }
      return instance;
   }

   public static mTextBox getUsernameBox(LoginPCScreen screen) {
      return screen.usernameBox;
   }

   public void focusUsername() {
      this.passwordBox.setFocused(false);
      this.bringToFront(this.usernameBox);
   }

   /** The account box's text becomes the account to log in with (an empty box gives none). */
   public void takeAccount() {
      String text = this.usernameBox.getText().trim();
      AppListener.gI().account = text.length() > 0 ? text : null;
   }
}

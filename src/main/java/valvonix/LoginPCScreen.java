package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The desktop login screen: LangLa_LoginScreen with an account box, a password box and the saved
 * accounts button (1013) above the login button. The account in the box is the account to log in
 * with; logging in sends msg -124 (account, password, server, VER1, VER2, as LangLa_LoginDialog
 * writes it) as the first message of a new session. One instance is kept and shown again when the
 * player goes back.
 */
public class LoginPCScreen extends LangLa_LoginScreen {
   private static LoginPCScreen instance;

   private final LangLa_AccountTextBox usernameBox;
   public final mTextBox passwordBox;
   /** Saved accounts as {account, password} (record "arr_acc"). */
   public Vector savedAccounts = new Vector();

   public LoginPCScreen() {
      // The boxes are 122 wide and start 61 left of the middle. The password box sits 26 pixels
      // below and the login button 54 below.
      int x = this.width / 2 - 61;
      int y = this.height / 2 + 34;
      this.usernameBox = new LangLa_AccountTextBox(this, x, y, 122, Caption.accountLabels[0], this, 0, 0);
      this.passwordBox = new mTextBox(x, y + 26, 122, Caption.passwordLabel, this, -11, 0);
      this.passwordBox.inputType = 3;
      this.addChild(this.usernameBox);
      this.addChild(this.passwordBox);
      // The "..." label opens the saved accounts (1013). It sits 5 pixels right of the boxes,
      // since x + 127 is the box end plus 5.
      this.addLabel(x + 127, y + 2, "...", this, 1013, 12);
      // the server field is 120 wide with the picker button beside it; the login button goes below the boxes
      for (int i = 0; i < this.children.size(); ++i) {
         LangLa_Element c = (LangLa_Element) this.children.elementAt(i);
         if (c instanceof LangLa_Button && ((LangLa_Button) c).id == 1004) {
            // Id 1004 covers both the server field and its picker; iconId 12 tells the picker
            // apart.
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
      this.readSavedAccounts();
   }

   /**
    * Only the two boxes' text is copied to a rebuilt instance. savedAccounts is read again from
    * storage by the new constructor.
    */
   public static ScreenLogin getScreenLogin() {
      if (instance == null || instance.width != DataCenter.gI().widthScreen) {
         // made anew for a screen sized anew (a character's zoom setting), keeping what was typed
         LoginPCScreen old = instance;
         instance = new LoginPCScreen();
         if (old != null) {
            instance.usernameBox.setText(old.usernameBox.getText());
            instance.passwordBox.setText(old.passwordBox.getText());
         }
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

   /** No account in the box: the player is asked for one there. */
   public void requestAccount() {
      this.showAlert(Caption.enterAccount);
      this.focusUsername();
   }

   @Override
   public void update() {
      String account = this.usernameBox.getText().trim();
      // This runs every frame, so the account is always current; a blank box gives null, not an
      // empty string.
      AppListener.gI().account = account.length() > 0 ? account : null;
      super.update();
   }

   /** Logging in from the desktop: the spinner, then the login message on a new session. */
   @Override
   public void login() {
      prepareLogin();
      // The session work runs on its own thread, and prepareLogin has already run on this one.
      new Thread(new LangLa_SessionTask(this)).start();
   }

   /** Before a login message goes out: the session goes to the current server, the spinner shows. */
   public static void prepareLogin() {
      DataCenter.gI().ipServer = DataCenter.gI().currentServer.ip;
      DataCenter.gI().portServer = DataCenter.gI().currentServer.port;
      DataCenter.gI().currentScreen.showLoading();
   }

   /** msg -124 from the boxes: account, password, server name, VER1, VER2. */
   public static Message createLoginMessage() {
      Message msg = Message.create((byte) -124);
      // This reads the static instance, so getScreenLogin must have built one. The account is
      // trimmed; the password is sent as typed.
      msg.writeUTF(instance.usernameBox.getText().trim());
      msg.writeUTF(instance.passwordBox.getText());
      msg.writeUTF(DataCenter.gI().currentServer.name);
      msg.writeInt(DataCenter.gI().VER1);
      msg.writeInt(DataCenter.gI().VER2);
      return msg;
   }

   @Override
   public void onMenuAction(int idAction, Object p, LangLa_Control component) {
      if (idAction == 1013) {
         this.showDialog(new LangLa_SavedAccountDialog(this.savedAccounts, this, 0));
      } else if (idAction == 1014) {
         // a picked saved account fills the boxes (null: the list was emptied)
         if (p != null) {
            this.usernameBox.setText(((String[]) p)[0]);
            this.passwordBox.setText(((String[]) p)[1]);
         }
      } else {
         super.onMenuAction(idAction, p, component);
      }
   }

   private void readSavedAccounts() {
      byte[] data = Binary.read("arr_acc");
      if (data == null) {
         return;
      }
      Reader r = new Reader(data);
      try {
         // The count is a short. A read failure keeps the accounts read so far.
         for (int n = r.dis.readShort(), i = 0; i < n; ++i) {
            this.savedAccounts.addElement(new String[] { Utlis.decodeString(r.readUTF()), Utlis.decodeString(r.readUTF()) });
         }
      } catch (Exception e) {
         Utlis.println(e);
      }
      // This is reached after a failure too, because the catch does not rethrow.
      r.close();
   }

   /** After a login: the account of the boxes goes first in the saved accounts, stored as the dialog stores them. */
   public void saveAccount() {
      String account = this.usernameBox.getText().trim();
      // Any earlier entry for the same account is dropped, so the account appears once, at the
      // front.
      for (int i = this.savedAccounts.size() - 1; i >= 0; --i) {
         if (((String[]) this.savedAccounts.elementAt(i))[0].equals(account)) {
            this.savedAccounts.removeElementAt(i);
         }
      }
      this.savedAccounts.insertElementAt(new String[] { account, this.passwordBox.getText() }, 0);
      Writer writer = new Writer();
      try {
         writer.writeShort(this.savedAccounts.size());
         for (int i = 0; i < this.savedAccounts.size(); ++i) {
            String[] rec = (String[]) this.savedAccounts.elementAt(i);
            writer.writeUTF(Utlis.encodeString(rec[0]));
            writer.writeUTF(Utlis.encodeString(rec[1]));
         }
      } catch (Exception e) {
         Utlis.println(e);
      }
      // The whole list is rewritten each time, count first, in the layout readSavedAccounts
      // expects.
      writer.close("arr_acc");
   }
}

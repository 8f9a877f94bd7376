/*
 * Login form with three text boxes and an OK button (id 1002). On OK it closes the dialog, reads
 * the boxes and calls LoginPCScreen.prepareLogin. It then sends a message of type -124 built from
 * the box texts and the two version ints in DataCenter.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_LoginDialog extends LangLa_Dialog {
   private mTextBox userField;
   private mTextBox passField;
   private mTextBox serverField;
   private int fieldX;
   private int labelBaseY;
   public String account;
   public String password;
   /**
    * Set by the constructor, so getInstance returns the most recently built dialog, or null before
    * any.
    */
   private static LangLa_LoginDialog instance;

   public LangLa_LoginDialog(MainScreen screen) {
      this.mainScreen = screen;
      instance = this;
      this.setDialogSize(210, 147);
      this.fieldX = 68;
      this.labelBaseY = 35;
      this.userField = this.addTextBox(74, 34, 124, "", this, 0);
      this.userField.maxLength = 16;
      this.passField = this.addTextBox(74, 60, 124, "", this, 1);
      this.serverField = this.addTextBox(74, 86, 124, "", this, 1);
      this.createCenterButton(Caption.okLabel, 1002);
   }

   public static LangLa_LoginDialog getInstance() {
      return instance;
   }

   @Override
   public void notifyAction(int index, Object data) {
   }

   @Override
   public void notifyAction(int id, Object data, LangLa_Control view) {
   }

   @Override
   public void onHit(LangLa_TouchZone region, int touchX, int touchY) {
      switch (region.id) {
         case 1002:
            this.mainScreen.closeCurrentDialog();
            LangLa_LoginDialog page = this;
            mainScreen.closeCurrentDialog();
            // account and password must be set before buildLoginMessage runs, because it reads
            // them. password here holds the third box's text.
            this.account = this.userField.getText();
            this.password = this.serverField.getText();
            LoginPCScreen.prepareLogin();
            Message msg = null;

            try {
               // An exception while sending, including a null message, is printed and the click
               // ends. The message is closed only when one was created.
               msg = page.buildLoginMessage();
               msg.send();
            } catch (Exception e) {
               Utlis.println(e);
            } finally {
               if (msg != null) {
                  msg.close();
               }
            }
            break;
         default:
            break;
      }
   }

   @Override
   public void drawContent(Graphics g) {
      this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.loginTitle, (byte)2, true);
      // The three labels sit 25 px apart, each level with one of the text boxes at y 34, 60 and
      // 86.
      mFont.drawTextColored(mFont.fontSlot0, g, Caption.accountLabels[0], 15, this.labelBaseY + 10, 0, -1);
      mFont.drawTextColored(mFont.fontSlot0, g, Caption.passwordLabel, 15, this.labelBaseY + 25 + 10, 0, -1);
      mFont.drawTextColored(mFont.fontSlot0, g, Caption.serverLabel, 15, this.labelBaseY + 50 + 10, 0, -1);
      this.paintButtons(g);
   }

   @Override
   public void update() {
   }

   /**
    * Writes, in order: account, the second box's text, the third box's text, VER1 and VER2. If
    * Message.create fails, null is returned; if a later write fails, the partly written message is
    * returned.
    */
   private Message buildLoginMessage() {
      Message msg = null;

      try {
         msg = Message.create((byte)-124);
         msg.writeUTF(this.account);
         msg.writeUTF(this.passField.getText());
         msg.writeUTF(this.password);
         msg.writeInt(DataCenter.gI().VER1);
         msg.writeInt(DataCenter.gI().VER2);
      } catch (Exception e) {
         Utlis.println(e);
      }

      return msg;
   }
}

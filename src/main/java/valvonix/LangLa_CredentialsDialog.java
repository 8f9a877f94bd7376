/*
 * Collects an account name and a password in a non-closable dialog and sends them to the server
 * when the centered confirm button (id 100) is tapped. paint draws the titled frame, the hint and
 * the two field labels beside their boxes, then the buttons. getHitRegions exposes one full-dialog
 * zone tied to the toolbar, and onHit reacts only to id 100.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_CredentialsDialog extends LangLa_Dialog {
  private mTextBox userBox;
  
  private mTextBox passBox;
  
  public LangLa_CredentialsDialog(MainScreen screen) {
    this.layer = 2;
    this.mainScreen = screen;
    this.closable = false;
    // the hint on top, then each box beside its label
    setDialogSize(200, 150);
    this.userBox = addTextBox(75, 60, 110, "", this, 0x0, 
        0);
    this.userBox.inputType = 12;
    this.passBox = addTextBox(75, 85, 110, "", this, 0x0, 
        0);
    this.passBox.inputType = 3;
    this.passBox.inputType = 3;
    createCenterButton(Caption.confirmLabel, 100);
  }
  
  @Override
  public void notifyAction(int i, Object value, LangLa_Control actionId) {}
  
  @Override
  public void notifyAction(int i, Object p1) {}
  
  @Override
  public void paint(Graphics g) {
    paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.credentialsDialogTitle, (byte)2, true);
    mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.credentialsHint, 10, getContentTop() + 20, 0, -1, 
        
        -16777216);
    mFont.drawTextColored(mFont.fontSlot0, g, Caption.accountLabel, 15, 70, 0, -1);
    mFont.drawTextColored(mFont.fontSlot0, g, Caption.passwordLabel, 15, 95, 0, -1);
    paintButtons(g);
  }
  
  @Override
  public void update() {}
  
  @Override
  public Vector getHitRegions() {
    super.getHitRegions();
    Vector<LangLa_TouchZone> regions;
    (regions = new Vector()).addElement(new LangLa_TouchZone(0, 0, 0, this.width, this.height, this.toolbar, this));
    return regions;
  }
  
  @Override
  public void onHit(LangLa_TouchZone fa, int x, int y) {
    try {
      switch (fa.id) {
        case 100:
          // The dialog is removed before the message is built, so it is gone even if writing or
          // sending fails.
          this.mainScreen.removeDialog(this);
          Message message;
          (message = Message.create((byte)-106)).writeUTF(this.userBox.getText());
          // Message -106 carries two UTF strings, account first and password second, and the
          // receiver must read them in that order.
          message.writeUTF(this.passBox.getText());
          message.send();
          break;
      } 
    } catch (Exception e) {}
  }
}

/*
 * Shows a fixed-size, non-closable input dialog with one text box and Send and Cancel labels, and
 * routes taps through onHit. Send (id 1001) passes the box text to GameSrc.sendGuildChat when it
 * holds any non-blank character. Cancel (id 1002) closes the screen. Sending leaves the dialog
 * open.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ChatInputDialog extends LangLa_Dialog {
  private mTextBox inputBox;
  
  public LangLa_Callback callback;
  
  public LangLa_ChatInputDialog(MainScreen screen, LangLa_Callback callback) {
    this.layer = 2;
    this.mainScreen = screen;
    this.closable = false;
    this.callback = callback;
    setDialogSize(180, 112);
    this.inputBox = addTextBox(10, 40, 100, "", this, 0x0);
    addLabel(26, this.height - 35, Caption.sendLabel, this, 
        1001, -8);
    addLabel(this.width - 86, this.height - 35, Caption.cancelLabel, this, 
        1002, -8);
  }
  
  @Override
  public void notifyAction(int i, Object value, LangLa_Control actionId) {}
  
  @Override
  public void notifyAction(int i, Object value) {}
  
  @Override
  public void drawContent(Graphics g) {
    drawFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
    mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.chatInputLabel, 10, 25, 0, -1, 
        
        -16777216);
  }
  
  @Override
  public void update() {}
  
  @Override
  public Vector getHitRegions() {
    // The superclass result is not kept; the returned vector holds one zone with id 0 that spans
    // the whole dialog.
    super.getHitRegions();
    Vector<LangLa_TouchZone> regions;
    (regions = new Vector()).addElement(new LangLa_TouchZone(0, 0, 0, this.width, this.height, null, this));
    return regions;
  }
  
  @Override
  public void onHit(LangLa_TouchZone fa, int x, int y) {
    switch (fa.id) {
      case 1001:
        try {
          // Text made only of spaces trims to length zero and is not sent. When text is sent, the
          // untrimmed string is used, so "  hi " goes out with its spaces.
          if (this.inputBox.getText().trim().length() != 0) {
            GameSrc.gI();
            GameSrc.sendGuildChat(this.inputBox.getText());
          } 
        } catch (Exception e) {
          Utlis.println(e);
        } 
        return;
      case 1002:
        closeScreen();
        return;
    } 
  }
}

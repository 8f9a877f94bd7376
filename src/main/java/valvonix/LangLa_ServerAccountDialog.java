package valvonix;

import com.tgame.model.Caption;

/**
 * Dialog that sends a server id, account and password in message -111.
 */
public class LangLa_ServerAccountDialog extends LangLa_Dialog {
  private mTextBox accountBox;
  
  private mTextBox passwordBox;
  
  private LangLa_ComboBox selector;
  
  private int rowY;
  
  private int[] serverIds;
  
  @Override
  public void onEvent(int i, Object value, LangLa_EventSource actionId) {}
  
  @Override
  public void onButton(LangLa_TouchZone fa, int x, int y) {
    switch (fa.zoneId) {
      case 1002:
        try {
          Message message = Message.create((byte)-111);
          // Maps the selected combo index to its server id. serverIds and the selector must hold
          // the same number of entries in the same order.
          message.writeShort(this.serverIds[this.selector.list.selectedIndex]);
          message.writeUTF(this.accountBox.getText());
          message.writeUTF(this.passwordBox.getText());
          message.send();
          return;
        } catch (Exception e) {}
      default:
        return;
    } 
  }
  
  @Override
  public void paint(Graphics g) {
    drawTitledFrame(g, this.cx, this.cy, this.width, this.height, Caption.accountDialogTitle, (byte)2, true);
    mFont.drawTextColored(mFont.fontSlot0, g, Caption.accountLabel, 15, this.rowY + 10, 0, -1);
    mFont.drawTextColored(mFont.fontSlot0, g, Caption.passwordLabel, 15, this.rowY + 35 + 20, 0, 
        
        -1);
    // The label for the middle row depends on the selection: index 0 uses the default label and
    // any other index uses fieldLabels[2].
    if (this.selector.list.selectedIndex == 0) {
      mFont.drawTextColored(mFont.fontSlot0, g, Caption.defaultFieldLabel, 15, this.rowY + 35, 0, 
          -1);
    } else {
      mFont.drawTextColored(mFont.fontSlot0, g, Caption.fieldLabels[2], 15, this.rowY + 35, 0, 
          -1);
    } 
  }
  
  @Override
  public void update() {}
  
  @Override
  public void onEvent(int i, Object p1) {}
}

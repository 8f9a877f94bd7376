/*
 * Lets the user pick a server from a dropdown and enter an account and a password, then sends all
 * three in one message when OK (id 1002) is tapped. The constructor flattens every server group
 * into parallel name and id arrays, so the dropdown's selected position indexes serverIds
 * directly.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ServerAccountDialog extends LangLa_Dialog {
  private mTextBox accountBox;
  
  private mTextBox passwordBox;
  
  private LangLa_Dropdown selector;
  
  /**
   * Top of the first row; the boxes, the selector and the labels sit at fixed offsets below it.
   */
  private int rowY;
  
  private int[] serverIds;

  /** Rows: account, server (from the server list), password; OK sends them. */
  public LangLa_ServerAccountDialog(MainScreen screen) {
    this.mainScreen = screen;
    this.setDialogSize(220, 150);
    this.rowY = this.getContentTop() + 6;
    // Groups are walked in order, so with groups [A, B] and [C], position 2 is C and carries C's
    // id.
    Vector names = new Vector();
    Vector ids = new Vector();
    for (int g = 0; g < DataCenter.gI().arrayServers.length; ++g) {
      Server[] servers = DataCenter.gI().arrayServers[g].servers;
      for (int i = 0; i < servers.length; ++i) {
        names.addElement(servers[i].name);
        ids.addElement(Integer.valueOf(servers[i].id));
      }
    }
    String[] labels = new String[names.size()];
    names.copyInto(labels);
    this.serverIds = new int[ids.size()];
    for (int i = 0; i < this.serverIds.length; ++i) {
      this.serverIds[i] = ((Integer) ids.elementAt(i)).intValue();
    }
    this.accountBox = this.addTextBox(80, this.rowY, 120, "", this, 0);
    // model.price is read as the selected position, both for the id that is sent and for the
    // middle row label.
    this.selector = this.addSlider(80, this.rowY + 25, 120, 5, new LangLa_MenuData(0, labels), this, 0);
    this.passwordBox = this.addTextBox(80, this.rowY + 45 + 5, 120, "", this, 0);
    this.passwordBox.inputType = 3;
    this.createCenterButton(Caption.okLabel, 1002);
  }
  
  @Override
  public void notifyAction(int i, Object value, LangLa_Control actionId) {}
  
  @Override
  public void onHit(LangLa_TouchZone fa, int x, int y) {
    switch (fa.id) {
      case 1002:
        // The dialog is removed first. Message -111 holds the server id as a short, then account
        // and password as UTF strings.
        this.mainScreen.removeDialog(this);
        try {
          Message message = Message.create((byte)-111);
          message.writeShort(this.serverIds[this.selector.model.price]);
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
  public void drawContent(Graphics g) {
    paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.accountDialogTitle, (byte)2, true);
    mFont.drawTextColored(mFont.fontSlot0, g, Caption.accountLabel, 15, this.rowY + 10, 0, -1);
    mFont.drawTextColored(mFont.fontSlot0, g, Caption.passwordLabel, 15, this.rowY + 35 + 20, 0, 
        
        -1);
    // The middle label is defaultFieldLabel while the first server is selected, and fieldLabels[2]
    // for any other server.
    if (this.selector.model.price == 0) {
      mFont.drawTextColored(mFont.fontSlot0, g, Caption.defaultFieldLabel, 15, this.rowY + 35, 0, 
          -1);
    } else {
      mFont.drawTextColored(mFont.fontSlot0, g, Caption.fieldLabels[2], 15, this.rowY + 35, 0, 
          -1);
    } 
    this.paintButtons(g);
  }
  
  @Override
  public void update() {}
  
  @Override
  public void notifyAction(int i, Object p1) {}
}

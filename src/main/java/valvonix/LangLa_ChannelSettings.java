/*
 * Shows a settings dialog of fourteen check boxes. Slots 0–7 switch chat channels in
 * LangLa_ChatPanel.channels, and slots 8–13 mirror boolean keys in mConfig. The box array is
 * static, so the static load, default and sync methods act on whichever dialog built it last, and
 * they do nothing to boxes before one exists. Every toggle goes through notifyAction, which writes
 * the new state, re-syncs all boxes and saves the channel array under "chanels".
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ChannelSettings extends LangLa_Dialog {
  /**
   * Static and shared by all instances; it is null until a dialog is built, which is why
   * syncCheckboxes checks it.
   */
  private static LangLa_CheckBox[] items;
  /**
   * Value a channel slot takes when switched on; loadDefaults makes each entry its own index, so
   * switching on slot 5 stores 5, and switching off stores -1.
   */
  public static byte[] defaultValues;
  
  public LangLa_ChannelSettings(int x, MainScreen gamescreen) {
    layer = 2;
    closable = false;
    setDialogSize(250, 200);
    mainScreen = gamescreen;
    LangLa_Button baseButton;
    (baseButton = createCenterButton(Caption.defaultSettings, 2001)).setXY(baseButton.cx, baseButton.cy - 5);
    items = new LangLa_CheckBox[14];
    // Each of the seven passes places two boxes, 18 px apart per row. Passes 0–2 put slot v on the
    // left at x 20 and slot v+4 on the right at x 135. Pass 3 swaps the columns, so slot 7 sits on
    // the left at y 79. Passes 4–6 fill slots 8–13 with the left box one row lower: pass 4 gives
    // slot 8 (20, 118) and slot 9 (135, 100).
    for (int v = 0; v < items.length / 2; v++) {
      switch (v) {
        case 3:
          items[4 + v] = createButton(20, 25 + v * 18, Caption.channelOptions[v], 4 + v);
          items[v] = createButton(135, 25 + v * 18, Caption.channelOptions[4 + v], v);
          break;
        case 4:
        case 5:
          items[v * 2] = createButton(20, 28 + (v + 1) * 18, Caption.channelOptions[v * 2], v * 2);
          items[v * 2 + 1] = createButton(135, 28 + v * 18, Caption.channelOptions[v * 2 + 1], v * 2 + 1);
          break;
        case 6:
          items[v * 2] = createButton(20, 28 + (v + 1) * 18, Caption.channelOptions[v * 2], v * 2);
          items[v * 2].active = true;
          items[v * 2 + 1] = createButton(135, 28 + v * 18, Caption.channelOptions[v * 2 + 1], v * 2 + 1);
          break;
        default:
          items[v] = createButton(20, 25 + v * 18, Caption.channelOptions[v], v);
          items[4 + v] = createButton(135, 25 + v * 18, Caption.channelOptions[4 + v], 4 + v);
          break;
      } 
    } 
    items[9].active = true;
    // Must come after the boxes exist, because it ends by setting their checked state from the
    // stored values.
    loadSettings();
  }
  
  @Override
  public void notifyAction(int kindevent, Object obj) {}
  
  @Override
  public void drawContent(Graphics g) {
    drawFrame(g, 0, 0, width, height, 80, 55, 56);
    mFont.drawTextColored(mFont.fontSlot0, g, Caption.chatChannels, 15, 15, 0, -1);
    mFont.drawTextColored(mFont.fontSlot0, g, Caption.otherSettings, 15, 105, 0, -1);
    paintButtons(g);
  }
  
  @Override
  public void onHit(LangLa_TouchZone event, int dx, int dy) {
    switch (event.id) {
      case 2001:
        // Resets only keys 16, 20, 21 and 22; keys 0 and 1, behind slots 11 and 13, keep their
        // values.
        mConfig.gI().writeBoolean(16, false);
        mConfig.gI().writeBoolean(20, true);
        mConfig.gI().writeBoolean(21, false);
        mConfig.gI().writeBoolean(22, false);
        loadDefaults();
        saveChannels();
        break;
    } 
  }
  
  @Override
  public void notifyAction(int index, Object options, LangLa_Control parentgui) {
    switch (index) {
      default:
        // Slots 0–7 land here. Channel entry 8 has no box and is never changed by a toggle.
        LangLa_ChatPanel.channels[index] = (items[index]).checked ? defaultValues[index] : -1;
        break;
      case 8:
        mConfig.gI().writeBoolean(20, (items[index]).checked);
        break;
      case 9:
        mConfig.gI().writeBoolean(16, (items[index]).checked);
        break;
      case 10:
        mConfig.gI().writeBoolean(21, (items[index]).checked);
        break;
      case 11:
        mConfig.gI().writeBoolean(1, (items[index]).checked);
        SettingsTab.gI().refresh();
        LangLa_ConfigListener.getInstance().onSecondaryToggle((items[index]).checked);
        break;
      case 12:
        mConfig.gI().writeBoolean(22, (items[index]).checked);
        break;
      case 13:
        mConfig.gI().writeBoolean(0, (items[index]).checked);
        SettingsTab.gI().refresh();
        LangLa_ConfigListener.getInstance().onPrimaryToggle((items[index]).checked);
        break;
    } 
    // Re-syncing after each toggle keeps every box matched to the stored values, and the channel
    // array is saved even when only a config key changed.
    syncCheckboxes();
    saveChannels();
  }
  
  public static void loadSettings() {
    try {
      loadDefaults();
      byte[] data;
      // Defaults load first, so the length check compares against the 9-entry array. A missing
      // file or one of another length keeps the defaults; an exception is logged and the final
      // sync still runs.
      if ((data = Binary.read("chanels")) != null && data.length == LangLa_ChatPanel.channels.length) {
        for (int i = 0; i < data.length; i++)
          LangLa_ChatPanel.channels[i] = data[i]; 
      } 
    } catch (Exception e) {
      Utlis.println(e);
    } 
    syncCheckboxes();
  }
  
  private static void loadDefaults() {
    defaultValues = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
    // Channels 0, 1, 2, 7 and 8 start on; 3 to 6 start off as -1.
    LangLa_ChatPanel.channels = new byte[] { 0, 1, 2, -1, -1, -1, -1, 7, 8 };
    syncCheckboxes();
  }
  
  private static void syncCheckboxes() {
    try {
      if (items != null)
        for (int i = 0; i < items.length; i++) {
          if (items[i] != null)
            switch (i) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
                (items[i]).checked = LangLa_ChatPanel.channels[i] >= 0;
                break;
              case 8:
                (items[i]).checked = mConfig.gI().readBoolean(20);
                break;
              case 9:
                (items[i]).checked = mConfig.gI().readBoolean(16);
                break;
              case 10:
                (items[i]).checked = mConfig.gI().readBoolean(21);
                break;
              case 11:
                (items[i]).checked = mConfig.gI().readBoolean(1);
                break;
              case 12:
                (items[i]).checked = mConfig.gI().readBoolean(22);
                break;
              case 13:
                (items[i]).checked = mConfig.gI().readBoolean(0);
                break;
            }  
        }  
    } catch (Exception e) {
      Utlis.println(e);
    } 
  }
  
  private static void saveChannels() {
    Binary.write("chanels", LangLa_ChatPanel.channels);
  }
  
  @Override
  public void update() {}
  
  @Override
  public Vector getHitRegions() {
    super.getHitRegions();
    Vector components = new Vector();
    components.addElement(new LangLa_TouchZone(0, 0, 0, width, height, null, this));
    return components;
  }
}

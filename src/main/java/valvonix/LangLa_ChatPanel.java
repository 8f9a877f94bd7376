/*
 * Builds and runs a chat dialog: a tab strip over five message tabs, an 80-character input box, a
 * speaker channel dropdown, and send, voice, emoticon, colour and channel-settings buttons. It
 * also has a toggle, kept in GameSrc.autoAttack, that makes tabs scroll to their end. The panel
 * registers itself as GameSrc's expandedChatPanel when built and clears that slot in release if it
 * still holds it. The chat controls respond only while the last menu page, labelled
 * Caption.chatTitle, is selected. The strip's model.price is the index of the shown tab. applyTab
 * turns that index into a refreshed tab, unread counts, a speaker channel and the shared lastTab,
 * which setSelectedIndex restores when the chat page is shown again.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ChatPanel extends LangLa_TabPanel {
   public mTextBox chatInput;
   public LangLa_TabStrip optionList;
   public LangLa_IconDropdown speakerSelector;
   public LangLa_CheckBox modeToggle;
   public LangLa_ChatTab[] tabs;
   /**
    * Shared by all panels: the tab shown last, so a newly built panel or a return to the chat page
    * starts on it; only applyTab writes it.
    */
   private static int lastTab = 0;
   /**
    * Its non-negative entries, 0, 1, 2, 7 and 8, are the same values action 6001 accepts as the
    * tab-0 channel.
    */
   public static byte[] channels = new byte[] { 0, 1, 2, -1, -1, -1, -1, 7, 8 };
   /**
    * The voice button: while held, update starts a recording, and its hit (5555) in onHit finishes
    * it.
    */
   private LangLa_Button sendButton;

   public LangLa_ChatPanel(MainScreen screen, int channel, String[] labels) {
      super(screen);
      // Lets GameSrc reach the open panel; release clears it only if it still points here.
      GameSrc.gI().expandedChatPanel = this;
      this.closable = false;
      this.setDialogSize(260, 188);
      LangLa_MenuData menu;
      (menu = new LangLa_MenuData(5000)).labels = new String[1];
      if (labels != null) {
         menu.labels = new String[labels.length + 1];

         for(int index = 0; index < labels.length; ++index) {
            menu.labels[index] = labels[index];
         }
      }

      // The chat page is always the last label, which is why every chat check compares the
      // selected index with getLastIndex().
      menu.labels[menu.labels.length - 1] = Caption.chatTitle;
      if (menu.labels.length <= 3) {
         this.setMenu(menu, 170, 88, menu.labels.length);
      } else {
         this.setMenu(menu, 170, 66, menu.labels.length);
         this.hidden[4] = true;
      }

      int barY = this.getContentTop() + 3;
      byte barHeight = 20;
      int tabY = barY + barHeight + 3;
      int tabHeight;
      // The tabs fill the space down to 4 above the input row at height - 23, but never less than
      // 56; for example, height 188 and tabY 60 give 188 - 27 - 60 = 101.
      if ((tabHeight = this.height - 23 - 4 - tabY) < 56) {
         tabHeight = 56;
      }

      // model.price of this strip indexes tabs everywhere, and collectTabData indexes tabs by
      // label, so Caption.chatTabNames must not have more than five entries.
      this.optionList = new LangLa_TabStrip(new LangLa_MenuData(5005, Caption.chatTabNames), 4, barY, this.width - 8, barHeight, 50, this, false);
      // The box uses zone id 5002, the same as the send label at width - 23, so both lead to
      // sendChatInput in onHit.
      this.chatInput = this.addTextBox(25, this.height - 23, this.width - 111, "", this, 5002, 0);
      this.chatInput.maxLength = 80;
      this.chatInput.height = 18;
      this.chatInput.setFocused(false);
      this.chatInput.submitOnInput = true;
      // Each control joins the group of the last page, the chat page.
      this.addToGroup(this.chatInput, this.getLastIndex());
      this.speakerSelector = this.createMenuPanel(5, this.height - 24, 10, this, 6001);
      // The dropdown's model.price holds the chosen channel, starting at the constructor's channel
      // argument; action 6001 reads it back.
      this.speakerSelector.model.price = channel;
      this.addChild(this.speakerSelector);
      this.addToGroup(this.speakerSelector, this.getLastIndex());
      // By zone id, 5002 sends, 5003 opens the icon picker, 5004 the channel settings and 5006 the
      // colour picker, as handled in onHit.
      this.addToGroup(this.addLabel(this.width - 23, this.height - 23, "", this, 5002, 33), this.getLastIndex());
      this.addToGroup(this.addLabel(this.width - 43, this.height - 23, "", this, 5003, 38), this.getLastIndex());
      this.addToGroup(this.addLabel(this.width - 23, this.height - 45, "", this, 5004, 39), this.getLastIndex());
      this.addToGroup(this.addLabel(this.width - 83, this.height - 23, "", this, 5006, -25), this.getLastIndex());
      // the chat colour has run out
      if (Utlis.currentTimeSeconds() > GameSrc.gI().timeChatColor) {
         GameSrc.gI().focusMenuIndex = -1;
         GameSrc.gI().chatPrefix = "";
      }

      this.sendButton = this.addLabel(this.width - 63, this.height - 23, "", this, 5555, 942);
      this.addToGroup(this.sendButton, this.getLastIndex());
      this.modeToggle = this.addButton(this.width - 43, this.height - 45, "", this, 6002);
      // Starts from the shared GameSrc flag that action 6002 writes back.
      this.modeToggle.checked = GameSrc.gI().autoAttack;
      this.addToGroup(this.modeToggle, this.getLastIndex());
      (this.tabs = new LangLa_ChatTab[5])[0] = new LangLa_ChatTab(4, tabY, this.width - 8, tabHeight, this, (byte)0, 5006, (byte)16);
      this.tabs[1] = new LangLa_ChatTab(4, tabY, this.width - 8, tabHeight, this, (byte)1, 5006, (byte)16);
      this.tabs[2] = new LangLa_ChatTab(4, tabY, this.width - 8, tabHeight, this, (byte)2, 5006, (byte)16);
      this.tabs[3] = new LangLa_ChatTab(4, tabY, this.width - 8, tabHeight, this, (byte)3, 5006, (byte)16);
      this.tabs[4] = new LangLa_ChatTab(4, tabY, this.width - 8, tabHeight, this, (byte)4, 5006, (byte)16);

      for(int index = 0; index < this.tabs.length; ++index) {
         this.addChild(this.tabs[index]);
      }

      // Also restores lastTab at once when page 0 is itself the last page, as in the chat-only
      // case.
      this.setSelectedIndex(0);
   }

   @Override
   public void notifyAction(int id, Object value) {
   }

   @Override
   public void paint(Graphics g) {
      // A single-page panel draws its own titled frame instead of calling the parent's paint;
      // getHitRegions drops the parent's first region in the same case.
      if (this.getLastIndex() <= 0) {
         this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.chatTitle, (byte)2, this.closable);
      } else {
         super.paint(g);
      }
      this.paintButtons(g);

      if (this.getSelectedIndex() == this.getLastIndex()) {
         this.optionList.paint(g);
      }
      // the emoticon and colour pickers, the line menu, the channel list and message boxes, over the panel
      this.paintPopups(g);
   }

   @Override
   public Vector getHitRegions() {
      Vector zones = super.getHitRegions();
      // Mirrors paint: when the parent's paint is skipped, the first region it reports is removed
      // too.
      if (this.getLastIndex() <= 0) {
         zones.removeElementAt(0);
      }

      if (this.getSelectedIndex() == this.getLastIndex()) {
         zones.addElement(this.optionList.getTouchZone());
      }

      return zones;
   }

   @Override
   public void onHit(LangLa_TouchZone zone, int x, int y) {
      // The parent handles its own regions first; the chat ids below act only on the chat page.
      super.onHit(zone, x, y);
      if (this.getSelectedIndex() == this.getLastIndex()) {
         switch(zone.id) {
         case 5000:
            return;
         case 5001:
            return;
         case 5002:
            GameSrc.gI().sendChatInput(this.chatInput);
            return;
         case 5003:
            this.focusedTarget = new LangLa_IconPicker(((LangLa_Rect)zone.owner).cx - 86, ((LangLa_Rect)zone.owner).cy - 88, 6003, this);
            this.addChild(this.focusedTarget);
            return;
         case 5004:
            LangLa_ChannelSettings settings = new LangLa_ChannelSettings(5001, this.mainScreen);
            // over the panel (its own layer 2 is under the dialogs' 3)
            settings.layer = (byte) (this.layer + 1);
            this.mainScreen.addDialog(settings);
            return;
         case 5005:
            // Ignored when no strip entry was clicked.
            if (zone.target.clickedIndex >= 0) {
               this.optionList.selectIndex(zone.target.clickedIndex);
               this.applyTab();
               // Tab 1 keeps one picked sender; LangLa_ChatTab.selectedName is static, so it
               // survives tab switches and new panels.
               if (this.optionList.model.price == 1) {
                  LangLa_ChatTab tab = this.tabs[this.optionList.model.price];

                  // keep the selected name if it is still listed, else take the first line
                  for(int index = 0; index < tab.lines.size(); ++index) {
                     if (((LangLa_ChatEntry)tab.lines.elementAt(index)).name.equals(LangLa_ChatTab.selectedName)) {
                        return;
                     }
                  }

                  if (tab.lines.size() > 0) {
                     LangLa_ChatTab.selectedName = ((LangLa_ChatEntry)tab.lines.firstElement()).name;
                     tab.selectName(LangLa_ChatTab.selectedName);
                  }

                  return;
               }
            }
            break;
         case 5006:
            // The colour's expiry is checked again at tap time, since it can run out while the
            // panel stays open.
            if (Utlis.currentTimeSeconds() > GameSrc.gI().timeChatColor) {
               GameSrc.gI().focusMenuIndex = -1;
               GameSrc.gI().chatPrefix = "";
               this.mainScreen.showMessage(Caption.chatColorExpiredText, -1);
            } else {
               this.focusedTarget = new LangLa_ColorPicker(((LangLa_Rect)zone.owner).cx - 40, ((LangLa_Rect)zone.owner).cy - 88, 6010, this);
               this.addChild(this.focusedTarget);
            }
            break;
         case 5555:
            // Releasing the voice button ends the recording that update started while it was held.
            LangLa_VoiceRecorder.getInstance().finishRecording();
         }

      }
   }

   @Override
   public void notifyAction(int action, Object value, LangLa_Control source) {
      // Actions from child controls count only on the chat page.
      if (this.getSelectedIndex() == this.getLastIndex()) {
         // Every action except 6002, the toggle, and 6009 brings the input box to the front.
         if (action != 6002 && action != 6009) {
            this.bringToFront(this.chatInput);
         }

         switch(action) {
         case 5006:
            // A picked line (LangLa_ChatTab): the player actions 6004-6008 on its sender in a popup menu;
            // nothing in the first commit offered them.
            this.focusedTarget = this.showMenu(this, 20, this.getContentTop() + 30, new LangLa_MenuData(5006, new short[] { 6004, 6005, 6006, 6007, 6008 }, Caption.chatLineActions));
            break;
         case 6001:
            // Only the tab-0 speaker choice changes the outgoing channel, and only to 0, 1, 2, 7
            // or 8; the other tabs get a fixed channel from selectSpeaker.
            if (this.optionList.model.price == 0) {
               if (this.speakerSelector.model.price == 1 || this.speakerSelector.model.price == 8 || this.speakerSelector.model.price == 7 || this.speakerSelector.model.price == 0 || this.speakerSelector.model.price == 2) {
                  GameSrc.gI().chatChannel = (byte)this.speakerSelector.model.price;
               }
            }
            break;
         case 6002:
            // Saved in config slot 6. When on, the current tab jumps to its end now, and applyTab
            // repeats that on every tab change.
            mConfig.gI().writeBoolean(6, this.modeToggle.checked);
            if (this.modeToggle.checked) {
               this.tabs[this.optionList.model.price].scrollToEnd();
               this.mainScreen.showMessage(Caption.autoAttackOnText, -1);
            } else {
               this.mainScreen.showMessage(Caption.autoAttackOffText, -1);
            }

            GameSrc.gI().autoAttack = this.modeToggle.checked;
            break;
         case 6003:
            // value is the picked icon's text, inserted into the input.
            this.chatInput.insertText(value.toString());
            break;
         // Actions 6004 to 6008 act on the sender of the line last picked in a tab, read from the
         // static LangLa_ChatTab.selectedLine; the ones wrapped in try print their errors rather
         // than throw them.
         case 6005:
            try {
               GameSrc.gI();
               String name = LangLa_ChatTab.selectedLine.name;
               GameSrc.sendPartyChat(name);
            } catch (Exception e) {
               Utlis.println(e);
            }
            break;
         case 6006:
            LangLa_ChatPanel panel = this;

            try {
               // The cast needs this panel to be a LangLa_BasicChatPanel; otherwise the
               // ClassCastException is caught and printed like any other failure.
               GameSrc.gI().openForTarget(LangLa_ChatTab.selectedLine.name, (LangLa_BasicChatPanel)panel);
            } catch (Exception e) {
               Utlis.println(e);
            }
            break;
         case 6007:
            GameSrc.gI();
            GameSrc.gI().sendPlayerChat(LangLa_ChatTab.selectedLine.name);
            break;
         case 6008:
            try {
               String name = LangLa_ChatTab.selectedLine.name;
               GameSrc.gI();
               GameSrc.requestTrade(name);
            } catch (Exception e) {
               Utlis.println(e);
               break;
            }
            return;
         case 6004:
            try {
               String name = LangLa_ChatTab.selectedLine.name;
               GameSrc.gI();
               GameSrc.sendChat(name);
            } catch (Exception e) {
               Utlis.println(e);
            }
         }

      }
   }

   @Override
   public void update() {
      super.update();
      // the voice button held down starts a recording; its release (5555) ends it
      if (this.getSelectedIndex() == this.getLastIndex() && this.sendButton.isPressed(0)) {
         // The trimmed input text is passed on every frame that the button stays pressed.
         GameSrc.gI().startVoice(this.chatInput.getText().trim());
      }

      // Every tab is updated each frame even while hidden; only the selected one is unhidden
      // below.
      for(int index = 0; index < this.tabs.length; ++index) {
         this.tabs[index].hidden = true;
         this.tabs[index].update();
      }

      if (this.getSelectedIndex() == this.getLastIndex()) {
         this.optionList.update();
         this.tabs[this.optionList.model.price].hidden = false;
      }

   }

   @Override
   public void release() {
      GameSrc src;
      // Clears the shared slot only if it still points at this panel, so releasing an older panel
      // leaves a newer one registered.
      if ((src = GameSrc.gI()).expandedChatPanel == this) {
         src.expandedChatPanel = null;
      }

   }

   private void applyTab() {
      // Refreshes the newly shown tab, then rebuilds the strip's icons array with one slot per
      // label and fills it with each tab's unread count.
      this.tabs[this.optionList.model.price].refresh();
      this.optionList.model.icons = new short[this.optionList.model.labels.length];
      this.collectTabData();
      if (this.modeToggle.checked) {
         this.tabs[this.optionList.model.price].scrollToEnd();
      }

      // Tab 0 shows the channel the player last chose, GameSrc.chatChannel; the other tabs force
      // their own.
      if (this.optionList.model.price == 0) {
         this.speakerSelector.select(GameSrc.gI().chatChannel);
      } else {
         this.selectSpeaker(this.optionList.model.price);
      }

      // Remembered for the next panel built or the next return to the chat page.
      lastTab = this.optionList.model.price;
   }

   private void collectTabData() {
      // Expects at most five labels; a sixth would index past the end of tabs.
      for(int index = 0; index < this.optionList.model.labels.length; ++index) {
         this.optionList.model.icons[index] = this.tabs[index].getUnreadCount();
      }

   }

   // each tab other than the first speaks on a fixed channel
   private void selectSpeaker(int tab) {
      // Tabs 1 to 4 map to channels 6, 1 (the party), 2 (the guild) and 3.
      if (tab == 1) {
         this.speakerSelector.select((byte)6);
      } else if (tab == 2) {
         this.speakerSelector.select((byte)1);
      } else if (tab == 3) {
         this.speakerSelector.select((byte)2);
      } else if (tab == 4) {
         this.speakerSelector.select((byte)3);
      }

   }

   /** Called by the social screen's chat tab before it shows the panel (mode 3); the desktop panel has one
    * layout, so it shows its picked message tab again. */
   public void setMode(int mode) {
      this.reloadList();
   }

   public void reloadList() {
      // Selecting the current index again re-runs applyTab without changing tab, refreshing its
      // lines and unread counts.
      this.optionList.selectIndex(this.optionList.model.price);
      this.applyTab();
   }

   @Override
   public void setSelectedIndex(int index) {
      super.setSelectedIndex(index);
      // Returning to the chat page restores the last tab used in any panel, since lastTab is
      // static.
      if (this.getSelectedIndex() == this.getLastIndex()) {
         this.optionList.selectIndex(lastTab);
         this.applyTab();
      }

   }

   public void resetList() {
      // Drops any pending press handler and gives the strip a fresh slide animator sized to its
      // label count.
      this.pressHandler = null;
      LangLa_TabStrip bar = this.optionList;
      bar.scrollBar = new LangLa_SlideAnimator(0, 0, 0, 0, (byte)7, bar.model.labels.length);
   }
}

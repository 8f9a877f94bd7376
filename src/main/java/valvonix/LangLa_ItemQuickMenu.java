/*
 * Shows a small quick-action menu for an item popup, or falls back to drawing and driving that
 * full popup when no quick action applies. The constructor picks the action from the popup's
 * buttons, sizes and places the menu inside the parent, and builds the button widgets. update
 * repositions the menu and places tutorial guide arrows, and drawContent draws it. getHitRegions
 * and onHit route taps and forward chosen actions back to the popup. The delegating flag selects
 * the mode and is never cleared once set, and static fields remember the last opened item so a
 * quick second open fires the action at once.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ItemQuickMenu extends LangLa_FieldContainer {
  public LangLa_ItemPopup source;
  
  /**
   * Requested top-left of the menu within the parent; the constructor shifts it so the menu stays
   * on screen.
   */
  private int posX, posY;
  
  /**
   * menuWidth starts at 157 and can only grow to fit the item name; menuHeight stays 50.
   */
  private int menuWidth = 157, menuHeight = 50;
  
  /**
   * When true, painting, updating, hit regions and taps all go to the source popup instead of this
   * menu.
   */
  private boolean delegating;
  
  /**
   * Slot 0 is the close button, 1 the quick action, 2 details and 3 the popup's optional extra
   * button; slot 4 is never filled.
   */
  private LangLa_Button[] buttons = new LangLa_Button[5];
  
  private LangLa_ScrollList[] buttonActions = new LangLa_ScrollList[3];
  
  /**
   * Shared by all instances: the item and time of the last open that did not trigger the repeat
   * action, plus the time of the most recent open.
   */
  private static Item lastItem;
  
  private static long lastItemOpenTime, openTime;
  
  /**
   * Set when a repeat open has already run the action, so the next draw removes the menu.
   */
  private boolean autoClose;
  
  public LangLa_ItemQuickMenu(int x, int y, LangLa_ItemPopup lcm) {
    this.source = lcm;
    this.source.quickMenu = this;
    setSize(lcm.width, lcm.height);
    this.parent = lcm.parent;
    posX = x;
    posY = y;
    LangLa_Button actionButton = null;
    // The first button with the primary or tertiary caption wins. The secondary caption counts
    // only when the popup has more than two buttons.
    for (int i = 0; i < lcm.buttons.length; i++) {
      if (lcm.buttons[i].text.equals(Caption.primaryActionCaption) || (lcm.buttons[i].text.equals(Caption.secondaryActionCaption) && lcm.buttons.length > 2) || (lcm.buttons[i].text.equals(Caption.tertiaryActionCaption))) {
        actionButton = lcm.buttons[i];
        break;
      } 
    } 
    openTime = Utlis.time();
    // Without a quick action the full item popup is shown instead.
    if (actionButton == null) {
      this.delegating = true;
      return;
    } 
    Item item = this.source.item;
    int nameWidth = mFont.getTextWidth(mFont.fontSlot2, item.getItemTemplate().name + " (+" + item.level + ")");
    // The menu is at least the name width plus 32 wide; a name 140 pixels wide gives a width of
    // 172.
    if (this.menuWidth < nameWidth + 32)
      this.menuWidth = nameWidth + 32; 
    // Steps left 32 pixels at a time until the right edge fits; with posX 300, width 157 and
    // parent width 400, posX goes 300, 268, 236.
    while (this.posX + this.menuWidth > this.parent.width)
      this.posX -= 32; 
    // Keeps an 8-pixel margin above the bottom of the screen.
    if (this.posY + this.menuHeight + 8 > DataCenter.gI().heightScreen)
      this.posY = DataCenter.gI().heightScreen - this.menuHeight - 8; 
    this.buttons[0] = new LangLa_Button(this.menuWidth - 17, 3, 0, 0, "", this.parent, 100, 52);
    this.buttons[1] = new LangLa_Button(8, 23, 50, 0, actionButton.text, this.parent, actionButton.id, 15);
    this.buttons[2] = new LangLa_Button(58, 23, 50, 0, Caption.detailsCaption, this.parent, 101, 15);
    LangLa_Button secondaryButton;
    if ((secondaryButton = this.source.getExtraButton()) != null)
      this.buttons[3] = new LangLa_Button(108, 23, 50, 0, secondaryButton.text, this.parent, secondaryButton.id, 15); 
    // Only the text buttons get 45 by 20; the close button in slot 0 keeps its own size.
    for (int j = 1; j < this.buttons.length; j++) {
      if (this.buttons[j] != null)
        this.buttons[j].setSize(45, 20); 
    } 
    this.buttonActions = toListWidgets(this.buttons);
    // Opening the same item again within a second runs the quick action directly.
    if (item.equals(lastItem) && openTime - lastItemOpenTime < 1000L) {
      this.autoClose = true;
      this.parent.focusedTarget = null;
      // The tap is simulated with the details widget's zone but the action button's id, so onHit
      // takes its default branch, closes the menu and forwards the action. lastItem is not updated
      // here, so a third quick open is measured from the first.
      onHit(this.buttonActions[2].createTouchZone(this.buttons[1]
            .id, this), 0, 0);
    } else {
      lastItem = item;
      lastItemOpenTime = openTime;
    } 
  }
  
  @Override
  public void drawContent(Graphics g) {
    // The action already ran in the constructor, so the menu removes itself on its first draw.
    if (this.autoClose) {
      close();
      this.parent.focusedTarget = null;
    } else if (Utlis.time() - openTime >= 100L) {
      // Nothing is drawn in the first 100 ms after opening; the translate offsets are captured for
      // paintFields.
      int i = g.translateX, j = g.translateY;
      if (this.delegating) {
        this.source.paint(g);
      } else {
        drawFrame(g, 0, 0, this.menuWidth, this.menuHeight, -11, 55, 56, 1, 
            1);
        this.source.drawItemInfo(g, 8, 10);
        paintFields(g, this.buttons, i, j);
      } 
    } 
  }
  
  @Override
  public void update() {
    // In delegating mode the menu tracks the popup's position and lets the popup update itself.
    if (this.delegating) {
      setXY(((LangLa_ItemPopup)this.source).cx, ((LangLa_ItemPopup)this.source).cy);
      this.source.update();
    } else {
      setXY(this.posX, this.posY);
      syncFieldVisibility(this.buttons, this.buttonActions);
    } 
    // Tutorial guide arrow for the early tasks.
    if (GameSrc.gI().Task <= 12)
      if (this.equals(this.parent.focusedTarget)) {
        // Arrows appear only while this menu holds the parent's focus. Each task case checks the
        // step and, for most, the item id, then returns once the arrow is shown.
        Step step = GameSrc.gI().getCurrentStep();
        // Screen coordinates of the menu's bottom-right corner, used to anchor the arrow.
        int focusRightX = ((LangLa_Form)this.parent).cx + this.cx + this.width, focusRightY = ((LangLa_Form)this.parent).cy + this.cy + this.height;
        switch (GameSrc.gI().Task) {
          case 0:
            if (GameSrc.gI().idStep == 0 && this.source.item.id == 28) {
              showGuideArrow(focusRightX, focusRightY);
              return;
            } 
            break;
          case 1:
            if (GameSrc.gI().idStep == 1 && this.source.item.id == 378) {
              showGuideArrow(focusRightX, focusRightY);
              return;
            } 
            break;
          case 2:
            if (GameSrc.gI().idStep == 1 && this.source.item.id == 194) {
              showGuideArrow(focusRightX, focusRightY);
              return;
            } 
            break;
          case 3:
            if (GameSrc.gI().idStep == 1) {
              showGuideArrow(focusRightX, focusRightY);
              return;
            } 
            if (GameSrc.gI().idStep == 4 && this.source.item.id == 379) {
              showGuideArrow(focusRightX, focusRightY);
              return;
            } 
            break;
          case 6:
            if (GameSrc.gI().idStep >= 0 && this.source.item.id == 380 && step != null && 
              Utlis.getRange2(((Char)Char.gI()).cx, ((Char)Char.gI()).cy, step.x, step.y) <= 40) {
              showGuideArrow(focusRightX, focusRightY);
              return;
            } 
            break;
          case 8:
            {
              Item beltItem = Char.gI().getBeltItem();
              if (GameSrc.gI().idStep == 9 && beltItem != null && this.source.item.id == beltItem.id) {
                showGuideArrow(focusRightX, focusRightY);
                return;
              } 
              break;
            }
          case 9:
            if (GameSrc.gI().idStep == 10 && this.parent instanceof LangLa_ItemTabScreen) {
              int screenX = ((LangLa_Form)this.parent).cx + this.cx, screenY = ((LangLa_Form)this.parent).cy + this.cy;
              // The top-left arrow is repositioned only when the tab is not the target or the
              // template type is 1 or 21. Visibility is set either way, so otherwise the arrow
              // keeps its earlier position.
              if ((((LangLa_ItemTabScreen)this.parent).getCurrentTab() != ((LangLa_ItemTabScreen)this.parent).getTargetTab() || this.source.item.getItemTemplate().type == 1 || this.source.item.getItemTemplate().type == 21))
                showGuideArrow(screenX, screenY); 
              DataCenter.gI().guideArrow.visible = true;
              return;
            } 
            break;
          case 10:
            if (GameSrc.gI().idStep == 5 && this.parent instanceof LangLa_EquipScreen) {
              DataCenter.gI().guideArrow.setPosition(focusRightX - 70, focusRightY - 12);
              DataCenter.gI().guideArrow.visible = true;
              return;
            } 
            break;
          case 11:
            // Requires the character to stand exactly on the step point, whereas task 6 accepts a
            // distance of up to 40.
            if (this.parent instanceof LangLa_BagForm && this.source.item.id == 383 && step != null && ((Char)
              Char.gI()).cx == step.x && ((Char)
              Char.gI()).cy == step.y) {
              DataCenter.gI().guideArrow.setPosition(focusRightX - 35, focusRightY - 12);
              DataCenter.gI().guideArrow.visible = true;
            } 
            break;
        } 
      }  
  }
  
  /**
   * When not delegating, the arrow sits 28 right and 35 below the given point. When delegating,
   * the point is ignored and the arrow sits left of the bottom-right corner: 70 pixels for a stack
   * of two or more, otherwise 35.
   */
  private void showGuideArrow(int x, int y) {
    if (!this.delegating) {
      DataCenter.gI().guideArrow.setPosition(x + 28, y + 35);
    } else {
      int focusRightX = ((LangLa_Form)this.parent).cx + this.cx + this.width, focusRightY = ((LangLa_Form)this.parent).cy + this.cy + this.height;
      if (this.source.item.getAmount() >= 2) {
        DataCenter.gI().guideArrow.setPosition(focusRightX - 70, focusRightY - 12);
      } else {
        DataCenter.gI().guideArrow.setPosition(focusRightX - 35, focusRightY - 12);
      } 
    } 
    DataCenter.gI().guideArrow.visible = true;
  }
  
  @Override
  public Vector getHitRegions() {
    // In delegating mode only the popup's regions are exposed.
    Vector<LangLa_TouchZone> regions = new Vector();
    if (this.delegating)
      return this.source.getHitRegions(); 
    // Button zones come before the full-menu zone with id 1011, which catches taps that miss every
    // button.
    for (int i = 0; i < this.buttonActions.length; i++) {
      if (this.buttons[i] != null)
        regions.addElement(this.buttonActions[i].createTouchZone(this.buttons[i]
              .id, this)); 
    } 
    regions.addElement(new LangLa_TouchZone(1011, 0, 0, this.menuWidth, this.menuHeight, (LangLa_ScrollList)null, this));
    return regions;
  }
  
  @Override
  public void onHit(LangLa_TouchZone tz, int x, int y) {
    if (this.delegating) {
      this.source.onHit(tz, x, y);
    } else {
      // Close (100) only removes the menu, details (101) switches to the full popup and 1011 is
      // ignored. Any other id is an action, so the menu closes and the popup handles it.
      switch (tz.id) {
        case 100:
          close();
          return;
        case 101:
          this.delegating = true;
          return;
        case 1011:
          return;
      } 
      close();
      this.source.onHit(tz, x, y);
    } 
  }
  
  private void close() {
    this.parent.removeChild(this);
  }
}

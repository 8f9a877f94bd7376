/*
 * Runs a two-tab item submission panel. Tab 0 shows a 16-slot grid of items moved in from the bag,
 * plus a confirm button. On the other tab, refreshItems rebuilds the bag list every frame with
 * only the accepted item ids, the same set getSlotsFor checks. Confirm sends the bag indexes of
 * the filled slots, and returnItems puts each slotted item back at its bag index. update also
 * places a tutorial arrow during early tasks while the panel is the top layer.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_QuestItemSubmitPanel extends LangLa_ItemTabScreen {
  private LangLa_GridView itemGrid;
  
  private LangLa_Button confirmButton;
  
  /**
   * Each held item keeps its bag position in index, which both confirm and returnItems rely on.
   */
  public Item[] items = new Item[16];
  
  public LangLa_QuestItemSubmitPanel(MainScreen screen) {
    super(screen, Caption.itemSubmitTitle);
    this.confirmButton = addLabel(this.width / 2 - 35, this.height - 33, Caption.confirmLabel, 
        this, 5002, -8);
    addToGroup(this.confirmButton, 0);
    // Four columns of 32-pixel cells; ceilDiv(16, 4) gives 4 rows, filling the 128 by 128 area.
    this.itemGrid = new LangLa_GridView((byte)1, 7, getContentTop() + 3, 128, 128, 32, Utlis.ceilDiv(this.items.length, 4), 4);
  }
  
  // Lists the bag items that can be put into this panel.
  @Override
  public void refreshItems() {
    // Sized to the whole bag; matching items are packed from the front and the tail stays null.
    // With matches at bag slots 2 and 7, entries 0 and 1 hold them.
    this.bagItems = new Item[(Char.gI()).arrItemBag.length];
    int count = 0;
    for (int i = 0; i < (Char.gI()).arrItemBag.length; i++) {
      Item item;
      if ((item = (Char.gI()).arrItemBag[i]) != null && (item.id == 171 || item.id == 172 || item.id == 173 || item.id == 355 || item.id == 356 || item.id == 357 || item.id == 358 || item.id == 359 || item.id == 360 || item.id == 361 || item.id == 362 || item.id == 363)) {
        this.bagItems[count] = (Char.gI()).arrItemBag[i];
        count++;
      } 
    } 
  }
  
  @Override
  public void onHit(LangLa_TouchZone tz, int x, int y) {
    // Id 0 on the bag tab first sends every slotted item back to the bag, then the superclass
    // handles the tap.
    if (getCurrentTab() == getBagTab() && tz.id == 0)
      returnItems(); 
    super.onHit(tz, x, y);
    if (getCurrentTab() == 0)
      switch (tz.id) {
        case 5001:
          this.focusedTarget = focusItem(tz, this, this.items[tz.target.clickedIndex]);
          break;
        case 5002:
          try {
            // Message -53 holds a count byte and then one short bag index per filled slot. With
            // slots 0 and 5 holding bag indexes 3 and 9, it is 2, 3, 9. The slots are not emptied
            // here.
            Message message = Message.create((byte)-53);
            int count = 0;
            for (int j = 0; j < this.items.length; j++) {
              if (this.items[j] != null)
                count++; 
            } 
            message.writeByte(count);
            for (int j = 0; j < this.items.length; j++) {
              if (this.items[j] != null)
                message.writeShort((this.items[j]).index); 
            } 
            message.send();
          } catch (Exception e) {
            Utlis.println(e);
          } 
          break;
      }  
  }
  
  @Override
  public void notifyAction(int i, Object p1) {}
  
  @Override
  public void drawContent(Graphics g) {
    super.drawContent(g);
    if (getCurrentTab() == 0) {
      mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.submitGuideLine1, 144, getContentTop() + 20, 0, 
          
          -1, -16777216);
      mFont.drawTextWithColor(mFont.fontSlot0, g, 
          Caption.submitGuideLine2, 144, getContentTop() + 36, 0, -1, -16777216);
      mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.submitGuideLine3, 144, 
          getContentTop() + 52, 0, -1, -16777216);
      mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.submitGuideLine4, 144, 
          getContentTop() + 68, 0, -1, -16777216);
      drawGridFrame(g, this.itemGrid);
      // j walks rows and i walks columns, and the slot is j times gridLimit plus i, so row 2,
      // column 1 is slot 9. Rows outside the visible range are skipped.
      for (int j = 0; j < this.itemGrid.itemCount; j++) {
        for (int i = 0; i < this.itemGrid.gridLimit; i++) {
          if (this.itemGrid.isVisibleIndex(j))
            drawItemSlot(g, i * this.itemGrid.itemSize, j * this.itemGrid.itemSize, this.items[j * this.itemGrid.gridLimit + i], 
                (j * this.itemGrid.gridLimit + i == this.itemGrid.clickedIndex), ""); 
        } 
      } 
      setClipToScreen(g);
      translateGraphics(g, this.cx + 4, this.cy + getContentTop());
    } 
  }
  
  @Override
  public void update() {
    super.update();
    if (getCurrentTab() == 0) {
      this.itemGrid.update();
    } else {
      refreshItems();
    } 
    // Tutorial guide arrow for the early tasks.
    if (GameSrc.gI().Task <= 12 && this.mainScreen.layers.lastElement().equals(this)) {
      // Each task and step maps to one item id for showHint; checks run in order and the first
      // match returns.
      if (GameSrc.gI().Task == 1 && GameSrc.gI().idStep == 1) {
        showHint(378);
        return;
      } 
      if (GameSrc.gI().Task == 2 && GameSrc.gI().idStep == 1) {
        showHint(194);
        return;
      } 
      if (GameSrc.gI().Task == 3 && GameSrc.gI().idStep == 4) {
        showHint(379);
        return;
      } 
      if (GameSrc.gI().Task == 6 && GameSrc.gI().idStep >= 0 && GameSrc.gI().idStep < 3) {
        showHint(380);
        return;
      } 
      int i, n, x, y;
      // Follows showHint's pattern for item 207. When the bag has none, it points at item 208
      // before falling back to the fixed point.
      if (GameSrc.gI().Task == 7 && GameSrc.gI().idStep == 3) {
        i = 1;
        n = 1;
        if (getCurrentTab() == 0) {
          if (countItem(207) > 0) {
            x = this.cx + this.width / 2;
            y = this.cy + this.height;
            DataCenter.gI().guideArrow.setPosition(x, y - 20);
          } else {
            x = this.cx + 160;
            y = this.cy + 10;
            DataCenter.gI().guideArrow.setPosition(x, y);
          } 
          (DataCenter.gI()).guideArrow.visible = true;
        } else if (this.focusedTarget == null) {
          if ((Char.gI()).countItemInBag(207) > 0) {
            int[] arrPointItemInBag;
            if ((arrPointItemInBag = Char.gI().getItemPointInBag(207)) != null) {
              x = this.cx + arrPointItemInBag[0] + 15;
              y = this.cy + 25 + arrPointItemInBag[1] + 15;
              DataCenter.gI().guideArrow.setPosition(x, y);
            } 
          } else if ((Char.gI()).countItemInBag(208) > 0) {
            int[] arrPointItemInBag;
            if ((arrPointItemInBag = Char.gI().getItemPointInBag(208)) != null) {
              x = this.cx + arrPointItemInBag[0] + 15;
              y = this.cy + 25 + arrPointItemInBag[1] + 15;
              DataCenter.gI().guideArrow.setPosition(x, y);
            } 
          } else {
            x = this.cx + 70;
            y = this.cy + 10;
            DataCenter.gI().guideArrow.setPosition(x, y);
          } 
          (DataCenter.gI()).guideArrow.visible = true;
        } 
        return;
      } 
      if (GameSrc.gI().Task == 10 && GameSrc.gI().idStep == 5) {
        showHint(381);
        return;
      } 
      // On tab 0 the arrow points near the bottom-left until an item 382 is slotted, then at the
      // confirm button. On the other tab it goes to the fixed point even when an item is focused.
      if (GameSrc.gI().Task == 11 && GameSrc.gI().idStep == 5) {
        n = 1;
        if (getCurrentTab() == 0) {
          if (countItem(382) == 0) {
            x = this.cx + 40;
            y = this.cy + this.height;
            DataCenter.gI().guideArrow.setPosition(x, y - 35);
          } else {
            x = this.cx + this.width / 2;
            y = this.cy + this.height;
            DataCenter.gI().guideArrow.setPosition(x, y - 20);
          } 
          (DataCenter.gI()).guideArrow.visible = true;
        } else {
          x = this.cx + 70;
          y = this.cy + 10;
          DataCenter.gI().guideArrow.setPosition(x, y);
          (DataCenter.gI()).guideArrow.visible = true;
        } 
      } 
    } 
  }
  
  /**
   * On tab 0 the arrow points at the confirm button when the item is already slotted, otherwise at
   * a fixed point. On the bag tab with nothing focused, it points at the item's bag cell; a cell
   * at 64, 32 gives cx plus 79 and cy plus 72.
   */
  private void showHint(int itemId) {
    int x, y;
    if (getCurrentTab() == 0) {
      if (countItem(itemId) > 0) {
        x = this.cx + this.width / 2;
        y = this.cy + this.height;
        DataCenter.gI().guideArrow.setPosition(x, y - 20);
      } else {
        x = this.cx + 160;
        y = this.cy + 10;
        DataCenter.gI().guideArrow.setPosition(x, y);
      } 
      (DataCenter.gI()).guideArrow.visible = true;
    } else if (this.focusedTarget == null) {
      int[] arrPointItemInBag;
      if ((Char.gI()).countItemInBag(itemId) > 0) {
        if ((arrPointItemInBag = Char.gI().getItemPointInBag(itemId)) != null) {
          x = this.cx + arrPointItemInBag[0] + 15;
          y = this.cy + 25 + arrPointItemInBag[1] + 15;
          DataCenter.gI().guideArrow.setPosition(x, y);
        } 
      } else {
        x = this.cx + 70;
        y = this.cy + 10;
        DataCenter.gI().guideArrow.setPosition(x, y);
      } 
      (DataCenter.gI()).guideArrow.visible = true;
    } 
  }
  
  /**
   * Sums stack amounts, not slots, so two slots holding 3 and 2 give 5.
   */
  private int countItem(int itemId) {
    int total = 0;
    for (int i = 0; i < this.items.length; i++) {
      if (this.items[i] != null && (this.items[i]).id == itemId)
        total += (this.items[i]).getAmount(); 
    } 
    return total;
  }
  
  @Override
  public Vector getHitRegions() {
    Vector<LangLa_TouchZone> base = super.getHitRegions();
    if (getCurrentTab() == 0)
      base.addElement(this.itemGrid.createTouchZone(5001, this)); 
    return base;
  }
  
  @Override
  public void returnItems() {
    super.returnItems();
    // Each item goes back to the bag position it came from and its slot is cleared, so a second
    // call returns nothing.
    for (int i = 0; i < this.items.length; i++) {
      if (this.items[i] != null) {
        int bagIndex = (this.items[i]).index;
        (Char.gI()).arrItemBag[bagIndex] = this.items[i];
        this.items[i] = null;
      } 
    } 
  }

  @Override
  public Item[] getSlotsFor(Item item) {
    // Ids 171 to 173 and 355 to 363 get the slot array as their destination; any other item gets
    // null.
    return item.id == 171 || item.id == 172 || item.id == 173 || item.id >= 355 && item.id <= 363 ? this.items : null;
  }
}

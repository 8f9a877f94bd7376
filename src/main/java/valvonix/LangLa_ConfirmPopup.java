/*
 * Shows wrapped text in a scrolling list with a close button and up to two action buttons. The
 * constructor sizes the popup from the line count and builds the buttons and the list. update
 * drives scrolling and button state, and getHitRegions turns the buttons and the list into touch
 * zones. onHit routes hits to LangLa_ConfirmActions and removes the popup from its parent.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ConfirmPopup extends LangLa_FieldContainer {
 private LangLa_Button[] buttons = new LangLa_Button[3];
 private LangLa_ScrollList[] controls;
 private LangLa_ScrollList list;
 public String[] lines;

 public LangLa_ConfirmPopup(int paramInt1, int paramInt2, int paramInt3, LangLa_Form paramContainer, String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3) {
  this.parent = paramContainer;
  setXY(paramInt1, paramInt2);

  this.lines = mFont.splitLinesArray(mFont.fontSlot0, paramString, paramInt3 - 20);

  // At most 10 rows set the height, at 13 each plus 10 and never under 100: 3 lines give 100, and
  // 12 lines give 140.
  int i = this.lines.length > 10 ? 10 : this.lines.length;
  int j = i;

  i = i * 13 + 10;
  if (i < 100) i = 100;

  setSize(paramInt3, i);

  // Ids 2001, 3001 and 3000 are matched in onHit; the two action buttons sit 26 above the bottom
  // edge.
  this.buttons[0] = new LangLa_Button(paramInt3 - 17, 3, 0, 0, "", paramContainer, 2001, 52);

  this.buttons[1] = new LangLa_Button(paramInt3 - 45, this.height - 26, 0, 0, Caption.popupRightLabel, paramContainer, 3001, 7);

  this.buttons[1].setSize(40, 20);
  this.buttons[1].setVisible(paramBoolean2);

  this.buttons[2] = new LangLa_Button(paramInt3 - 90, this.height - 26, 0, 0, Caption.popupLeftLabel, paramContainer, 3000, 7);

  this.buttons[2].setSize(40, 20);
  this.buttons[2].setVisible(paramBoolean1);

  // Built while all three buttons exist, so controls keeps an entry for each even if the action
  // buttons are dropped below.
  this.controls = toListWidgets(this.buttons);

  // The list stops above the button row at
  // the bottom.
  this.list = new LangLa_ScrollList((byte) 1, 0, 5, paramInt3, this.height - 36, 13, this.lines.length);

  // Without action buttons the popup loses their 26-high row; the list height was already fixed
  // from the taller size.
  if (!paramBoolean3) {
   this.buttons[1] = null;
   this.buttons[2] = null;
   setSize(paramInt3, this.height - 26);
  }
 }

 @Override
 public void drawContent(Graphics paramGraphics) {
  drawFrame(paramGraphics, 0, 0, this.width, this.height, -11, 55, 56);

  int i = paramGraphics.translateX;
  int j = paramGraphics.translateY;

  drawSkin(paramGraphics, this.list);

  for (int k = 0; k < this.lines.length; k++) {
   mFont.drawTextMeasured(mFont.fontSlot0, paramGraphics, this.lines[k], 8, k * this.list.itemSize + 5, 0, -1, -16777216);
  }

  setClipToScreen(paramGraphics);

  // Restores the translation saved before drawSkin, so the scroll bar and buttons are placed in
  // popup coordinates.
  translateGraphics(paramGraphics, i, j);

  this.list.paintScrollBarAt(paramGraphics, -21, 0);

  paintFields(paramGraphics, this.buttons, i, j);
 }

 @Override
 public void update() {
  this.list.update();

  syncFieldVisibility(this.buttons, this.controls);
 }

 @Override
 public Vector getHitRegions() {
  Vector localVector = new Vector();

  for (int i = 0; i < this.buttons.length; i++) {
   // Null buttons get no zone.
   if ((this.buttons[i] != null) && 
    (!this.buttons[i].active) && (!this.buttons[i].visible)) {
    localVector.addElement(this.controls[i].createTouchZone(this.buttons[i].id, this));
   }
  }

  localVector.add(this.list.createTouchZone(2000, this));

  localVector.addElement(new LangLa_TouchZone(1011, 0, 0, this.width, this.height, this.list, this));

  return localVector;
 }

 @Override
 public void onHit(LangLa_TouchZone paramTouchZone, int paramInt1, int paramInt2) {
  // Action hits run the shared handler before removing the popup; the close hit only removes it.
  switch (paramTouchZone.id) {
  case 2001:
   this.parent.removeChild(this);
   return;
  case 3001:
   if (!this.buttons[1].visible) {
    LangLa_ConfirmActions.getInstance().onRightButton();
    this.parent.removeChild(this);
   }
   break;
  case 3000:
   if (!this.buttons[2].visible) {
    LangLa_ConfirmActions.getInstance().onLeftButton();
    this.parent.removeChild(this);
    return;
   }
   break;
  case 2000:
   break;
  }
 }
}

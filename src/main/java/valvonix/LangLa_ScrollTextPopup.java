/*
 * Read-only variant of the confirm popup: wrapped text in a scrolling list with only a close
 * button (id 2001), which removes the popup from its parent. Sizing matches LangLa_ConfirmPopup,
 * but the list is exactly as tall as the visible rows.
 */
package valvonix;

import java.util.Vector;

public class LangLa_ScrollTextPopup extends LangLa_FieldContainer {
 private LangLa_Button[] buttons = new LangLa_Button[1];
 private LangLa_ScrollList[] controls;
 private LangLa_ScrollList list;
 public String[] lines;

 public LangLa_ScrollTextPopup(int paramInt1, int paramInt2, int paramInt3, LangLa_Form paramContainer, String paramString) {
  this.parent = paramContainer;
  setXY(paramInt1, paramInt2);

  this.lines = mFont.splitLinesArray(mFont.fontSlot0, paramString, paramInt3 - 20);

  int i = this.lines.length > 10 ? 10 : this.lines.length;
  int j = i;

  i = i * 13 + 10;
  if (i < 100) i = 100;

  setSize(paramInt3, i);

  this.buttons[0] = new LangLa_Button(paramInt3 - 17, 3, 0, 0, "", paramContainer, 2001, 52);

  this.controls = toListWidgets(this.buttons);

  // List height is visible rows × 13: 4 lines give a 52-high list inside a 100-high popup, and 15
  // lines give 130 inside 140.
  this.list = new LangLa_ScrollList((byte) 1, 0, 5, paramInt3, j * 13, 13, this.lines.length);
 }

 @Override
 public void drawContent(Graphics paramGraphics) {
  drawFrame(paramGraphics, 0, 0, this.width, this.height, -11, 55, 56);

  int i = paramGraphics.translateX;
  int j = paramGraphics.translateY;

  drawSkin(paramGraphics, this.list);

  for (int k = 0; k < this.lines.length; k++) {
   mFont.drawTextWithColor(mFont.fontSlot0, paramGraphics, this.lines[k], 8, k * this.list.itemSize + 5, 0, -1, -16777216);
  }

  setClipToScreen(paramGraphics);

  // Buttons are painted before the saved translation is restored; the scroll bar is drawn after
  // it, at (-21, -5).
  paintFields(paramGraphics, this.buttons, i, j);

  translateGraphics(paramGraphics, i, j);

  this.list.paintScrollBarAt(paramGraphics, -21, -5);
 }

 @Override
 public void update() {
  this.list.update();

  syncFieldVisibility(this.buttons, this.controls);
 }

 @Override
 public Vector getHitRegions() {
  Vector localVector = new Vector();

  // Two zones: the close button's, and the list's with id 2000.
  localVector.addElement(this.controls[0].createTouchZone(this.buttons[0].id, this));

  localVector.add(this.list.createTouchZone(2000, this));

  return localVector;
 }

 @Override
 public void onHit(LangLa_TouchZone paramTouchZone, int paramInt1, int paramInt2) {
  switch (paramTouchZone.id) {
  case 2001:
   this.parent.removeChild(this);
   break;
  case 2000:
   break;
  }
 }
}

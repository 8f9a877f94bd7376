/*
 * Shows wrapped text in a framed box with a close button and an optional confirm button, scrolling
 * when there are more than ten lines. The confirm button closes the dialog and, when the parent
 * clan skill screen is on tab 5, checks money and level for the selected clan skill. It then
 * either asks for confirmation or shows an error.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_TextDialog extends LangLa_FieldContainer
{
	private LangLa_Button[] buttons;
	private LangLa_ScrollList[] button_lits;
	private LangLa_ScrollList textList;
	public String[] lines;
	/** The text's colour (MainScreen.showMessage's caller's). */
	public int color = -1;
	
	public LangLa_TextDialog(final int x, final int y, final int w, final LangLa_Form parent, final String text, final boolean onlyBtnClose) {
		this.buttons = new LangLa_Button[2];
		this.parent = parent;
		this.setXY(x, y);
		this.lines = mFont.splitLinesArray(mFont.fontSlot0, text, w - 20);
		// At most ten lines are visible; e.g. 14 lines give h = 10 * 13 + 28 = 158, or 140 with
		// only a close button.
		int maxLineView = (this.lines.length > 10) ? 10 : this.lines.length;
		int h = maxLineView * 13 + 28;
		int lineH = maxLineView;
		if (onlyBtnClose) {
			h = maxLineView * 13 + 10;
		}
		this.setSize(w, h);
		// Button 0 is the close button at the top right; button 1 is the confirm button, 26 pixels
		// above the bottom and hidden when onlyBtnClose is set.
		this.buttons[0] = new LangLa_Button(w - 17, 3, 0, 0, "", parent, 2001, 52);
		this.buttons[1] = new LangLa_Button(w - 55, this.height - 26, 0, 0, Caption.confirmLabel, parent, 3001, 7);
		this.buttons[1].setSize(50, 20);
		this.buttons[1].setHidden(onlyBtnClose);
		this.button_lits = this.toListWidgets(this.buttons);
		// The scroll list spans only the visible lines but counts all of them, so the extra lines
		// scroll.
		this.textList = new LangLa_ScrollList((byte)1, 0, 5, w, lineH * 13, 13, this.lines.length);
	}
	
	@Override
	public void drawContent(final Graphics g) {
		this.drawFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
		final int _tx = g.translateX;
		final int _ty = g.translateY;
		this.drawSkin(g, this.textList);
		for (int i = 0; i < this.lines.length; ++i) {
			mFont.drawTextWithColor(mFont.fontSlot0, g, this.lines[i], 8, i * this.textList.itemSize + 5, 0, this.color, -16777216);
		}
		this.setClipToScreen(g);
		// Buttons are painted after the clip is reset, so the text list does not cut them off; the
		// saved translation is restored afterwards.
		this.paintFields(g, this.buttons, _tx, _ty);
		this.translateGraphics(g, _tx, _ty);
	}

	@Override
    public void update() {
		this.textList.update();
        this.syncFieldVisibility(this.buttons, this.button_lits);
	}

	@Override
    public Vector getHitRegions() {
        final Vector v = new Vector();
        for (int i = 0; i < this.buttons.length; ++i) {
            if (this.buttons[i] != null && !this.buttons[i].active && !this.buttons[i].visible) {
                v.addElement(this.button_lits[i].createTouchZone(this.buttons[i].id, this));
            }
        }
		// onHit ignores zone 2000, and zone 1011, which covers the whole dialog, has no case in
		// onHit.
		v.add(this.textList.createTouchZone(2000, this));
		v.addElement(new LangLa_TouchZone(1011, 0, 0, this.width, this.height, this.textList, this));
		return v;
	}
	
	@Override
    public void onHit(final LangLa_TouchZone s, final int x, final int y) {
		switch (s.id) {
			case 2000: {
				break;
			}
			case 2001: {
				this.parent.removeChild(this);
				break;
			}
			case 3001: {
				this.parent.removeChild(this);
				// The parent is cast to LangLa_ClanSkillScreen, so this path needs that parent
				// type; any exception in the checks is swallowed.
				final LangLa_ClanSkillScreen md = (LangLa_ClanSkillScreen)this.parent;
				try {
					// Only tab 5 goes on, and the skill comes from the selection in the third
					// slot.
					if (md.tab != 5) {
						return;
					}
					final SkillClan temp = DataCenter.gI().SkillClan[md.slots[2].selectedIndex];
					// Money is checked first, then level; only when both pass is a confirm with id
					// 2003 shown, with the formatted price in its message.
					if (md.money < temp.moneyBuy) {
						DataCenter.gI().currentScreen.showMessage(Caption.notEnoughMoneyMessage, -65536);
					}
					else if (md.level >= temp.levelNeed) {
						DataCenter.gI().currentScreen.showConfirm(Utlis.replaceAll(Caption.learnSkillConfirmMessage, Utlis.numberFormat(temp.moneyBuy)), 2003, md);
					}
					else {
						DataCenter.gI().currentScreen.showMessage(Caption.levelTooLowMessage, -65536);
					}
					break;
				}
				catch (Exception ex) {}
			}
		}
	}
}

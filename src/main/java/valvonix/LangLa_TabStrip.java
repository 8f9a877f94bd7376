/*
 * A horizontal tab bar built from a scroll list of the menu model's labels, plus per-tab groups of
 * controls that live in the owner form's children. selectIndex records the chosen tab and swaps
 * the owner's children so that, of all grouped controls, only the selected tab's remain. paint
 * draws the bar in the owner's coordinates and highlights the selected tab. addItem fills the
 * groups, while clearItems, collectItems and setItemsEnabled act on every group.
 */
package valvonix;

import java.util.Vector;

public class LangLa_TabStrip
extends LangLa_Rect {
    public LangLa_ScrollList list;
    public LangLa_MenuData model;
    public LangLa_SlideAnimator scrollBar;
    /**
     * One control list per label, with the same index as the tab; the same objects are also placed
     * in owner.children.
     */
    private Vector[] itemGroups;
    private LangLa_Form owner;
    private short rowHeight = 21;

    public LangLa_TabStrip(LangLa_MenuData model, int x, int y, int w, int h, int rowH, LangLa_Form owner) {
        // Both constructors build a strip 23 high in the non-transparent form.
        this.init(model, x, y, w, 23, rowH, owner, false);
    }

    public LangLa_TabStrip(LangLa_MenuData model, int x, int y, int w, int h, int rowH, LangLa_Form owner, boolean transparent) {
        this.init(model, x, y, w, 23, rowH, owner, false);
    }

    private void init(LangLa_MenuData model, int x, int y, int w, int h, int rowH, LangLa_Form owner, boolean transparent) {
        int visibleWidth;
        this.setXY(x, y);
        this.setSize(w, h);
        this.owner = owner;
        this.model = model;
        // If the tabs do not fit in width minus 4, the visible width is cut to whole tabs: 7 tabs
        // of 30 in w 150 give 146 / 30 * 30 = 120, four tabs. Otherwise it is exactly the tabs'
        // total width.
        if (model.labels.length * rowH > w - 4) {
            visibleWidth = (w - 4) / rowH * rowH;
        } else {
            visibleWidth = model.labels.length * rowH;
        }
        this.list = new LangLa_ScrollList((byte)0, 2, 2, visibleWidth, h - 3, rowH, model.labels.length);
        if (!transparent) {
            this.scrollBar = new LangLa_SlideAnimator(0, 0, 0, 2, (byte)7, model.labels.length);
        } else {
            this.scrollBar = new LangLa_SlideAnimator(0, 0, 25, 2, (byte)7, model.labels.length);
        }
        this.itemGroups = new Vector[model.labels.length];
        for (int i = 0; i < this.itemGroups.length; ++i) {
            this.itemGroups[i] = new Vector();
        }
    }

    /**
     * Takes every tab's controls out of the owner but keeps them in their groups, so selectIndex
     * can add them back.
     */
    public void clearItems() {
        for (int i = 0; i < this.itemGroups.length; ++i) {
            for (int j = 0; j < this.itemGroups[i].size(); ++j) {
                this.owner.children.removeElement(this.itemGroups[i].elementAt(j));
            }
        }
    }

    public void update() {
        this.list.update();
        this.scrollBar.update();
    }

    public LangLa_TouchZone getTouchZone() {
        // The touch zone carries the model id and is offset by this strip's position inside the
        // owner.
        return this.list.createOffsetTouchZone(this.model.id, this.cx, this.cy, this.owner);
    }

    public void selectIndex(int index) {
        this.model.selectedIndex = index;
        // the callers read the selected tab as model.price too (LangLa_ShopPanel, LangLa_ChatPanel)
        this.model.price = index;
        // Only the controls of the selected tab stay in the owner.
        int i = 0;
        // Every group is removed first, including the selected one, so adding it back does not
        // leave duplicate entries in owner.children.
        while (i < this.itemGroups.length) {
            for (int j = 0; j < this.itemGroups[i].size(); ++j) {
                this.owner.children.removeElement(this.itemGroups[i].elementAt(j));
            }
            ++i;
        }
        // selectedIndex must be a valid group index, or the array access throws.
        for (i = 0; i < this.itemGroups[this.model.selectedIndex].size(); ++i) {
            this.owner.children.addElement(this.itemGroups[this.model.selectedIndex].elementAt(i));
        }
    }

    public void paint(Graphics g) {
        // Saves the current translation so it can be restored at the end.
        int clipX = g.translateX;
        int clipY = g.translateY;
        this.translateGraphics(g, ((LangLa_Form)this.owner).cx + this.cx, ((LangLa_Form)this.owner).cy + this.cy);
        // When all tabs fit (total width at most width minus 4), the highlight and background are
        // drawn at a 2-pixel inset and the list paints within its area. Otherwise they are drawn
        // at offset 0 after the scrolling list paint.
        if (this.model.labels.length * this.list.itemSize <= this.width - 4) {
            Binary2.drawRectIf(g, 24, 0, 2 + this.model.selectedIndex * this.list.itemSize, 2, this.list.itemSize, 20, 20, 20);
            Binary2.drawRectIf(g, 60, 0, 2, 2, this.width - 4, 20, 20, 20);
        }
        Utlis.clipToSize(g, this.width, this.height);
        if (!this.scrollBar.animating && this.model.labels.length * this.list.itemSize <= this.width - 4) {
            this.list.paintInArea(g, ((LangLa_Form)this.owner).cx + this.cx, ((LangLa_Form)this.owner).cy + this.cy, this.list.width, this.list.height);
        } else {
            this.list.paint(g, ((LangLa_Form)this.owner).cx + this.cx, ((LangLa_Form)this.owner).cy + this.cy, this.list.width, this.list.height);
            if (this.model.labels.length * this.list.itemSize > this.width - 4) {
                Binary2.drawRectIf(g, 24, 0, this.model.selectedIndex * this.list.itemSize, 0, this.list.itemSize, 20, 20, 20);
                Binary2.drawRectIf(g, 60, 0, 0, 0, this.model.labels.length * this.list.itemSize, 20, 20, 20);
            }
        }
        for (int i = 0; i < this.list.itemCount; ++i) {
            if (!this.list.isVisibleIndex(i)) continue;
            String label = this.model.labels[i];
            if (this.owner instanceof LangLa_ChatPanel && this.model.icons != null && this.model.icons[i] > 0) {
                label = label + " (" + this.model.icons[i] + ")";
            }
            if (i == this.model.selectedIndex) {
                // Each label is centred in its tab: tab 2 with size 30 is centred at 1 + 60 + 15 -
                // 1 = 75. The hovered label sits 1 pixel right and 1 lower than the others, and
                // the selected one uses its own colour.
                mFont.drawTextWithColor(mFont.fontSlot1, g, label, 1 + i * this.list.itemSize + this.list.itemSize / 2 - 1, 11 + this.scrollBar.getY(i) - 2, 2, -2560, -11184811);
                continue;
            }
            if (i == this.list.hoverIndex) {
                mFont.drawTextWithColor(mFont.fontSlot1, g, label, 1 + i * this.list.itemSize + this.list.itemSize / 2, 12 + this.scrollBar.getY(i) - 2, 2, -1, -11184811);
                continue;
            }
            mFont.drawTextWithColor(mFont.fontSlot1, g, label, 1 + i * this.list.itemSize + this.list.itemSize / 2 - 1, 11 + this.scrollBar.getY(i) - 2, 2, -1, -11184811);
        }
        // The scrolling or animating path resets the translation and opens the clip to the whole
        // screen before the saved translation comes back.
        if (this.scrollBar.animating || this.model.labels.length * this.list.itemSize > this.width - 4) {
            this.translateGraphics(g, 0, 0);
            g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        }
        this.translateGraphics(g, clipX, clipY);
    }

    public void addItem(LangLa_Control item, int groupIndex) {
        this.itemGroups[groupIndex].addElement(item);
    }

    /**
     * Appends every item to group 0 in order; each element must be a LangLa_Control, or the cast
     * throws.
     */
    public void addItemsToFirstGroup(Vector items, int n) {
        for (int i = 0; i < items.size(); ++i) {
            this.itemGroups[0].addElement((LangLa_Control)items.elementAt(i));
        }
    }

    public void collectItems(Vector target) {
        for (int i = 0; i < this.itemGroups.length; ++i) {
            for (int j = 0; j < this.itemGroups[i].size(); ++j) {
                target.addElement(this.itemGroups[i].elementAt(j));
            }
        }
    }

    /**
     * When false, buttons are disabled and text boxes hidden, and other controls stay as they are;
     * every element must be a LangLa_Element for the cast.
     */
    public void setItemsEnabled(boolean visible) {
        for (int i = 0; i < this.itemGroups.length; ++i) {
            for (int j = 0; j < this.itemGroups[i].size(); ++j) {
                LangLa_Element item = (LangLa_Element)this.itemGroups[i].elementAt(j);
                if (item instanceof LangLa_Button) {
                    ((LangLa_Button)item).setDisabled(!visible);
                    continue;
                }
                if (!(item instanceof mTextBox)) continue;
                item.setVisible(visible);
            }
        }
    }

    public int getBottom() {
        // Bottom edge is cy plus height: cy 40 with height 23 gives 63.
        return this.cy + this.height;
    }
}

package valvonix;

import java.util.Vector;

/**
 * A drop-down list over an option set. Closed, it is one row showing the chosen label
 * (model.price is the chosen index); a click opens the list below the row (openDirection 0) or
 * above it (1). A picked row stays lit for 4 ticks, then becomes the choice, the list closes and
 * model.id is sent to the parent form's dispatchAction with the model (so it reaches notifyAction). While open it stays the form's pressed
 * target, so a press elsewhere closes it (LangLa_Form.onPress).
 */
public class LangLa_Dropdown extends LangLa_Element {
    /**
     * This is a bit number, not a mask: hasFlag tests 1 << flag.
     */
    public static final int FLAG_DISABLED = 0;

    public LangLa_MenuData model;
    public String[] texts;
    public LangLa_ScrollList list;
    public boolean opened;
    public int rowHeight = 20;
    public int visibleRows;
    public int openDirection;
    public int openWidth;
    public int openHeight;
    public int cooldown;
    private int closedWidth;
    private int flags;

    public LangLa_Dropdown(int x, int y, int w, int rows, LangLa_MenuData model, LangLa_Form parent, int openDirection, boolean fitLabels) {
        this.parent = parent;
        this.model = model;
        this.visibleRows = rows;
        this.openDirection = openDirection;
        this.texts = model.labels == null ? new String[0] : model.labels;
        // An out-of-range choice, or any choice over an empty label set, becomes 0.
        if (model.price < 0 || model.price >= this.texts.length) {
            model.price = 0;
        }
        model.selectedIndex = model.price;
        int widest = w;
        if (fitLabels) {
            for (int i = 0; i < this.texts.length; ++i) {
                // The open width grows to the widest label plus 24, leaving room beside the text.
                widest = Math.max(widest, mFont.getTextWidth(mFont.fontSlot0, this.texts[i]) + 24);
            }
        }
        this.closedWidth = w;
        this.openWidth = widest;
        // The list rows plus one for the closed row; e.g. rows 5, 3 labels and rowHeight 20 give
        // 80, of which the list is 60.
        this.openHeight = (Math.min(rows, Math.max(1, this.texts.length)) + 1) * this.rowHeight;
        this.setXY(x, y);
        this.setSize(w, this.rowHeight);
    }

    /** Another list of options, rows of them shown when open (the choice goes back to the first). */
    public void setModel(LangLa_MenuData model, int rows) {
        this.model = model;
        this.texts = model.labels == null ? new String[0] : model.labels;
        this.visibleRows = rows;
        this.openHeight = (Math.min(rows, Math.max(1, this.texts.length)) + 1) * this.rowHeight;
        // Dropped so the next open builds a list sized for the new labels.
        this.list = null;
        this.close();
    }

    public boolean hasFlag(int flag) {
        return (this.flags & 1 << flag) != 0;
    }

    public void setDisabled(boolean b) {
        if (b) {
            this.flags |= 1 << FLAG_DISABLED;
            // Disabling also closes an open list.
            this.close();
        } else {
            this.flags &= ~(1 << FLAG_DISABLED);
        }
    }

    /** Right edge of the closed row, in the dropdown's own coordinates. */
    /** Makes index the chosen option (out-of-range indexes are ignored); sends no action. */
    public void select(int index) {
        if (index >= 0 && this.model.labels != null && index < this.model.labels.length) {
            this.model.price = index;
            this.model.selectedIndex = index;
        }
    }

    /**
     * The closed width, even while the list is open and width holds openWidth.
     */
    public int getRightEdge() {
        return this.closedWidth;
    }

    public void close() {
        this.opened = false;
        this.cooldown = 0;
        // Shrinking back also shrinks the hit area to the closed row.
        this.setSize(this.closedWidth, this.rowHeight);
    }

    @Override
    public void drawContent(Graphics g) {
        if (this.hasFlag(FLAG_DISABLED)) {
            // The tint is cleared again before the open list is drawn.
            g.setTint(30);
        }
        this.drawFrame(g, 0, 0, this.closedWidth, this.rowHeight, -14, 84, 5, 1, 1);
        if (this.model.price >= 0 && this.model.price < this.texts.length) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, this.texts[this.model.price], 5, this.rowHeight / 2, 0, -1, -11184811);
        }
        mFont.drawTextWithColor(mFont.fontSlot0, g, this.opened ? "^" : "v", this.closedWidth - 8, this.rowHeight / 2, 2, -1, -11184811);
        g.clearTint();
        if (this.opened && this.list != null) {
            this.drawFrame(g, this.list.cx, this.list.cy, this.list.width, this.list.height, -11, 55, 56);
            this.drawSkin(g, this.list);
            for (int i = 0; i < this.texts.length; ++i) {
                if (this.list.isVisibleIndex(i)) {
                    if (i == this.list.clickedIndex || i == this.list.hoverIndex) {
                        g.setColor(0xFFD8C08A);
                        // A row is lit when it is either clicked or hovered; rows sit at i *
                        // itemSize in the list's coordinates after drawSkin.
                        g.fillRect(1, i * this.list.itemSize, this.list.width - 2, this.list.itemSize);
                    }
                    mFont.drawTextWithColor(mFont.fontSlot0, g, this.texts[i], 5, i * this.list.itemSize + this.list.itemSize / 2, 0, -1, -11184811);
                }
            }
            // Restores the translation and clip that drawSkin saved.
            this.setClipToScreen(g);
        }
    }

    @Override
    public void update() {
        if (this.list != null) {
            this.list.update();
        }
        // The pick takes effect when the 4-tick cooldown reaches 0, using clickedIndex at that
        // moment.
        if (this.cooldown > 0 && --this.cooldown == 0 && this.list != null) {
            int chosen = this.list.clickedIndex;
            this.close();
            if (chosen >= 0 && chosen < this.texts.length) {
                this.model.price = chosen;
                this.model.selectedIndex = chosen;
                this.parent.dispatchAction(this.model.id, this.model, this);
            }
        }
    }

    @Override
    public void release() {
    }

    @Override
    public Vector getHitRegions() {
        Vector v = new Vector();
        if (this.hasFlag(FLAG_DISABLED)) {
            return v;
        }
        if (this.opened && this.list != null) {
            // While open, one zone covers the list and another covers the whole open area; the
            // second one closes the list.
            v.addElement(this.list.createTouchZone(-1002, this));
            v.addElement(new LangLa_TouchZone(-1001, 0, 0, this.width, this.height, null, this));
        } else {
            v.addElement(new LangLa_TouchZone(-1000, 0, 0, this.closedWidth, this.rowHeight, null, this));
        }
        return v;
    }

    /** -1000 opens the list, -1001 (the row or frame) closes it, -1002 picks the clicked row. */
    @Override
    public void onHit(LangLa_TouchZone event, int x, int y) {
        // Clicks are ignored while a pick is lit, so a second click cannot change it.
        if (this.cooldown > 0) {
            return;
        }
        switch (event.id) {
            case -1002:
                if (event.target.clickedIndex >= 0) {
                    this.cooldown = 4;
                }
                break;
            case -1001:
                this.close();
                break;
            case -1000:
                this.opened = true;
                this.setSize(this.openWidth, this.openHeight);
                int listH = this.openHeight - this.rowHeight;
                // Direction 1 puts the list above the row, at a negative y.
                int listY = this.openDirection == 1 ? -listH : this.rowHeight;
                // The list is reused unless its width or its position has changed.
                if (this.list == null || this.list.width != this.width || this.list.cy != listY) {
                    this.list = new LangLa_ScrollList((byte) 1, 0, listY, this.width, listH, this.rowHeight, this.texts.length);
                }
                // Scrolls so the chosen row is near the middle; e.g. choice 10 with 5 visible rows
                // starts at index 8.
                this.list.setIndex(this.model.price - this.visibleRows / 2);
                this.list.clickedIndex = this.model.price;
                break;
        }
    }
}

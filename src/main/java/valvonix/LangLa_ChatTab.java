package valvonix;

import java.util.Vector;

/**
 * One page of the chat panel: the lines (LangLa_ChatEntry) of one chat channel in a scrolling
 * list. Lines added to lines since the page was last refreshed count as unread. A click on a line
 * picks it (selectedLine, which the panel's player actions use) and reports it to the parent with
 * the page's action. On the private page (index 1) the picked line's sender is also the private-chat
 * recipient, selectedName.
 */
public class LangLa_ChatTab extends LangLa_Element {
    /** The private-chat recipient. */
    public static String selectedName = "";
    /** The line last picked on any page. */
    public static LangLa_ChatEntry selectedLine;

    /** The page's lines: GameSrc keeps them (chatLines) while no panel is open. */
    public Vector lines;
    public boolean hidden;
    public byte index;
    private final int action;
    private final int lineHeight;
    private int seenCount;
    private final LangLa_ScrollList list;

    public LangLa_ChatTab(int x, int y, int w, int h, LangLa_Form parent, byte index, int action, byte lineHeight) {
        this.parent = parent;
        this.index = index;
        this.action = action;
        this.lineHeight = lineHeight;
        // This is GameSrc's own vector for the channel, so lines added there appear here.
        this.lines = GameSrc.gI().chatLines[index];
        this.setXY(x, y);
        this.setSize(w, h);
        this.list = new LangLa_ScrollList((byte) 1, 0, 0, w, h, lineHeight, 0);
    }

    /** Lines added since the last refresh. */
    public short getUnreadCount() {
        // Clamped at 0 in case lines holds fewer than seenCount.
        return (short) Math.max(0, this.lines.size() - this.seenCount);
    }

    /** Marks every line read and fits the list to them. */
    public void refresh() {
        this.seenCount = this.lines.size();
        this.list.setItemLayout(this.lineHeight, this.lines.size());
    }

    public void scrollToEnd() {
        this.list.setItemLayout(this.lineHeight, this.lines.size());
        // An index of size() scrolls to the end.
        this.list.setIndex(this.lines.size());
    }

    /** Picks the newest line from the named sender, if there is one. */
    public void selectName(String name) {
        // Walks backwards so the newest line from that sender wins; if none matches, the selection
        // is unchanged.
        for (int i = this.lines.size() - 1; i >= 0; --i) {
            LangLa_ChatEntry e = (LangLa_ChatEntry) this.lines.elementAt(i);
            if (e.name.equals(name)) {
                selectedLine = e;
                this.list.clickedIndex = i;
                return;
            }
        }
    }

    @Override
    public void drawContent(Graphics g) {
        if (this.hidden) {
            return;
        }
        // Saved so the translation can be restored after the list is drawn.
        int oX = g.translateX;
        int oY = g.translateY;
        this.drawFrame(g, 0, 0, this.width, this.height, -14, 0, 0);
        this.drawSkin(g, this.list);
        for (int i = 0; i < this.lines.size(); ++i) {
            if (!this.list.isVisibleIndex(i)) {
                continue;
            }
            LangLa_ChatEntry e = (LangLa_ChatEntry) this.lines.elementAt(i);
            int y = i * this.lineHeight;
            // selectedLine is shared by all pages, so only the page holding that very entry
            // highlights it.
            if (e == selectedLine) {
                g.setColor(0x40FFFFFF);
                g.fillRect(0, y, this.width, this.lineHeight);
            }
            // A line with no name shows only its text.
            String text = e.name.length() > 0 ? e.name + ": " + e.description : e.description;
            // Own lines are drawn in -2560; other lines in -1.
            mFont.drawTextWithColor(mFont.fontSlot0, g, text, 4, y + this.lineHeight / 2, 0, e.isSelf ? -2560 : -1, -11184811);
        }
        this.setClipToScreen(g);
        this.translateGraphics(g, oX, oY);
    }

    @Override
    public void update() {
        this.list.update();
        // A hidden page does not refresh, so its unread count keeps growing.
        if (!this.hidden && this.seenCount != this.lines.size()) {
            // Checked before refresh() moves seenCount: this tells whether the last read line was
            // in view.
            boolean atEnd = this.list.index + this.height / this.lineHeight >= this.seenCount;
            this.refresh();
            // The list follows new lines if the reader was at the end or autoAttack is on;
            // otherwise the reader keeps their place.
            if (atEnd || GameSrc.gI().autoAttack) {
                this.scrollToEnd();
            }
        }
    }

    @Override
    public void release() {
    }

    @Override
    public Vector getHitRegions() {
        Vector v = new Vector();
        if (!this.hidden) {
            v.addElement(this.list.createTouchZone(this.action, this));
        }
        return v;
    }

    @Override
    public void onHit(LangLa_TouchZone zone, int x, int y) {
        // A zone with no target, or an index outside lines, picks nothing.
        int i = zone.target == null ? -1 : zone.target.clickedIndex;
        if (i < 0 || i >= this.lines.size()) {
            return;
        }
        selectedLine = (LangLa_ChatEntry) this.lines.elementAt(i);
        // Only the private page changes the private-chat recipient.
        if (this.index == 1) {
            selectedName = selectedLine.name;
        }
        this.parent.dispatchAction(this.action, selectedLine, this);
    }
}

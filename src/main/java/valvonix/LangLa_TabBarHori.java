/*
 * Draws a horizontal strip of tabs from model.labels and switches which controls of the owning
 * form are shown. Each tab owns a list of controls. setSelected stores the chosen index in
 * model.price, swaps the form's children to that tab's controls and then scrolls the list until
 * the chosen tab is visible. The scroll list lays out 60 px tabs and handles hover, visibility and
 * hit testing, the slide animator supplies each label's y offset, and update advances both for
 * paint.
 */
package valvonix;

import java.util.Vector;

public class LangLa_TabBarHori extends LangLa_Rect {
    public LangLa_MenuData model;
    public LangLa_ScrollList list;
    private int totalWidth;
    public boolean[] marked;
    public boolean[] disabled;
    private Vector[] tabItems;
    private LangLa_Form screen;
    private short iconId = 307;
    private String[][] lines;
    private LangLa_SlideAnimator scroller;

    public LangLa_TabBarHori(LangLa_MenuData model, int totalWidth, int x, int y, int width, int height, int itemSize, LangLa_Form screen) {
        super();
        // The x, width, height and itemSize arguments are not read; the strip sits 4 px in and 3
        // px below y, is 23 px high and is totalWidth minus 8 wide.
        this.setXY(4, y + 3);
        DataCenter.gI();
        this.setSize(totalWidth - 8, 23);
        this.totalWidth = totalWidth;
        this.screen = screen;
        this.model = model;
        int size = 60;
        // The list width is 60 px per tab, capped at totalWidth minus 20. For example, totalWidth
        // 300 with 6 tabs gives 360, which is cut to 280, so not every tab shows at once.
        int w = model.labels.length * size;
        if (w > totalWidth - 20) {
            w = totalWidth - 20;
        }

        DataCenter.gI();
        this.list = new LangLa_ScrollList((byte)0, 10, 10, w, 40, size, model.labels.length);
        this.list.setXY(2, 2);
        // The size set here replaces the 40 px list height given to the constructor with 20.
        this.list.setSize(w, 20);
        // Mode 7 with offset 0 starts every tab on its target, so at speed 2 each update lands one
        // tab and the slide ends after one update per tab.
        this.scroller = new LangLa_SlideAnimator(0, 0, 0, 2, (byte)7, model.labels.length);
        this.tabItems = new Vector[model.labels.length];
        this.lines = new String[model.labels.length][];
        this.marked = new boolean[model.labels.length];
        this.disabled = new boolean[model.labels.length];

        for(int i = 0; i < this.tabItems.length; ++i) {
            this.tabItems[i] = new Vector();
            String[] s;
            // Single-line labels of three or more words are split into two lines; others are wrapped by the font.
            if ((s = model.labels[i].trim().split(" ")).length >= 3 && !model.labels[i].contains("\n")) {
                this.lines[i] = new String[2];
                if (s.length >= 4) {
                    this.lines[i][0] = s[0] + " " + s[1];
                    this.lines[i][1] = "";

                    for(int j = 2; j < s.length; ++j) {
                        this.lines[i][1] = this.lines[i][1] + s[j] + " ";
                    }

                    this.lines[i][1] = this.lines[i][1].trim();
                } else {
                    this.lines[i][0] = s[0];
                    this.lines[i][1] = "";

                    for(int j = 1; j < s.length; ++j) {
                        this.lines[i][1] = this.lines[i][1] + s[j] + " ";
                    }

                    this.lines[i][1] = this.lines[i][1].trim();
                }
            } else {
                this.lines[i] = mFont.splitLinesArray(mFont.fontSlot1, model.labels[i], 70);
            }
        }

    }

    public void update() {
        this.list.update();
        this.scroller.update();
    }

    public void scrollEnsureSelectedTabVisible() {
        try {
            if (this.list != null && this.model != null && this.model.labels != null) {
                int selected = this.model.price;
                // A selection outside the label range leaves the scroll position as it is.
                if (selected < 0 || selected >= this.model.labels.length) {
                    return;
                }

                int maxPages = this.model.labels.length;

                // Tries scroll positions 0, 1, 2 and so on, at most one per tab, and stops at the
                // first where the selected tab is visible. If none shows it, the list stays at the
                // last position tried.
                for(int guard = 0; guard < maxPages; ++guard) {
                    this.list.setIndex(guard);
                    if (this.list.isVisibleIndex(selected)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // The exception is printed and not rethrown, so setSelected still returns normally.
            Utlis.println(e);
        }

    }

    public LangLa_TouchZone createHitArea() {
        return this.list.createOffsetTouchZone(this.model.id, this.cx, this.cy, this.screen);
    }

    public int getMargin() {
        return 1;
    }

    public void setSelected(int index) {
        if (!this.disabled[index]) {
            this.model.price = index;

            int i;
            int j;
            for(i = 0; i < this.tabItems.length; ++i) {
                for(j = 0; j < this.tabItems[i].size(); ++j) {
                    this.screen.children.removeElement(this.tabItems[i].elementAt(j));
                }
            }

            for(i = 0; i < this.tabItems[this.model.price].size(); ++i) {
                this.screen.children.addElement(this.tabItems[this.model.price].elementAt(i));
            }

            // Scrolling runs after the swap, so the form already holds the new tab's controls.
            this.scrollEnsureSelectedTabVisible();
        }

    }

    public void paint(Graphics g, int bgColor) {
        DataCenter.gI();
        int oldX = g.translateX;
        int oldY = g.translateY;
        if (this.list != null) {
            translateGraphics(g, this.screen.cx + this.cx, this.screen.cy + this.cy);
            // When every tab fits in width minus 4, two rectangles are drawn before clipping. The
            // first covers only the selected tab, at x 2 + price * itemSize, and the second covers
            // the whole inner strip.
            if (this.model.labels.length * this.list.itemSize <= this.width - 4) {
                Binary2.drawRectIf(g, 24, 0, 2 + this.model.price * this.list.itemSize, 2, this.list.itemSize, 20, 20, 20);
                Binary2.drawRectIf(g, 60, 0, 2, 2, this.width - 4, 20, 20, 20);
            }

            // From here on, drawing is clipped to the strip's own width and height.
            Utlis.clipToSize(g, this.width, this.height);
            if (!this.scroller.animating && this.model.labels.length * this.list.itemSize <= this.list.width) {
                this.list.paintInArea(g, this.screen.cx + this.cx, this.screen.cy + this.cy, this.list.width + 6, this.list.height);
            } else {
                this.list.paint(g, this.screen.cx + this.cx, this.screen.cy + this.cy, this.list.width + 6, this.list.height);
                // When the tabs overflow, the same two rectangles are drawn after the list at x 0
                // instead of 2, and the second spans all tabs together rather than the strip.
                if (this.model.labels.length * this.list.itemSize > this.width - 4) {
                    Binary2.drawRectIf(g, 24, 0, this.model.price * this.list.itemSize, 0, this.list.itemSize, 20, 20, 20);
                    Binary2.drawRectIf(g, 60, 0, 0, 0, this.model.labels.length * this.list.itemSize, 20, 20, 20);
                }
            }

            for(int i = 0; i < this.model.labels.length; ++i) {
                if (this.list.isVisibleIndex(i) && !this.disabled[i]) {
                    String label = this.model.labels[i];
                    // tx reduces to the tab's centre, i * itemSize + itemSize / 2. For example,
                    // itemSize 60 and tab 2 give 150.
                    int tx = 1 + i * this.list.itemSize + this.list.itemSize / 2 - 1;
                    // Once the slide has ended, every scroller item sits at y 0, so labels are
                    // drawn at y 9.
                    int ty = 11 + this.scroller.getY(i) - 2;
                    if (i == this.model.price) {
                        mFont.drawTextWithColor(mFont.fontSlot1, g, label, tx, ty, 2, -2560, -11184811);
                    } else if (i == this.list.hoverIndex) {
                        // A hovered tab draws its label one pixel right and down from the normal
                        // spot.
                        mFont.drawTextWithColor(mFont.fontSlot1, g, label, tx + 1, ty + 1, 2, -1, -11184811);
                    } else {
                        mFont.drawTextWithColor(mFont.fontSlot1, g, label, tx, ty, 2, -1, -11184811);
                    }

                    if (this.marked[i]) {
                        // The badge sits 5 px in from the tab's right edge and 12 px down.
                        LangLa_ImageDrawer.drawImage(g, 713, 0, i * this.list.itemSize + this.list.itemSize - 5, 12, 0);
                    }
                }
            }

            // Translation and clip are always reset to the whole screen here, which undoes
            // clipToSize, before the caller's translation is restored.
            translateGraphics(g, 0, 0);
            g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);

            translateGraphics(g, oldX, oldY);
        } else {
            translateGraphics(g, this.screen.cx + this.cx, this.screen.cy + this.cy);
            drawFrame(g, this.width + 1, 6, this.totalWidth - this.width - 8, 28, bgColor, 55, 56);
            g.setColor(1429672720);
            g.fillRect(8, 8, this.totalWidth - 18, 1);
            g.fillRect(8, 33, this.totalWidth - 18, 1);
            if (!this.scroller.animating && this.model.labels.length * this.list.itemSize <= this.list.width) {
                this.list.paintInArea(g, this.screen.cx + this.cx, this.screen.cy + this.cy, this.list.width + 6, this.list.height);
            } else {
                this.list.paint(g, this.screen.cx + this.cx, this.screen.cy + this.cy, this.list.width + 6, this.list.height);
            }

            for(int i = 0; i < this.model.labels.length; ++i) {
                if (this.list.isVisibleIndex(i) && !this.disabled[i]) {
                    int left = i * 60;
                    short y = 0;
                    if (i == this.model.price) {
                        g.setColor(1722903077);
                        g.fillRect(left + 1, y, 58, 35);
                        g.setColor(-1712275360);
                        g.fillRect(left + 1, y + 34, 58, 1);
                    } else if (this.list.hoverIndex == i) {
                        g.setColor(864572970);
                        g.fillRect(left + 1, y, 58, 35);
                    }

                    g.setColor(1714885392);
                    g.fillRect(left, y + 2, 1, 31);
                    int dy = this.list.itemSize / 3;
                    if (this.lines[i].length >= 2) {
                        dy = 0;
                    }

                    for(int j = 0; j < this.lines[i].length; ++j) {
                        if (i == this.model.price) {
                            mFont.drawTextWithColor(mFont.fontSlot5, g, this.lines[i][j], left + 32, y + dy + j * 10, 2, -2560, -16777216);
                        } else if (this.list.hoverIndex == i) {
                            mFont.drawTextWithColor(mFont.fontSlot5, g, this.lines[i][j], left + 32, y + dy + j * 10 + 1, 2, -1, -16777216);
                        } else {
                            mFont.drawTextWithColor(mFont.fontSlot5, g, this.lines[i][j], left + 32, y + dy + j * 10, 2, -663852, -16777216);
                        }
                    }

                    if (this.marked[i]) {
                        LangLa_ImageDrawer.drawImage(g, 713, 0, left + 55, y + this.list.itemSize / 2 + 2, 0);
                    }
                }
            }

            if (this.scroller.animating || this.model.labels.length * 65 > this.list.width) {
                translateGraphics(g, 0, 0);
                g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
            }

            translateGraphics(g, oldX, oldY);
        }
    }

    public void addItem(LangLa_Control item, int index) {
        // Controls added here reach the form only when setSelected picks this tab.
        this.tabItems[index].addElement(item);
    }

    public void addItems(Vector items, int index) {
        for(int i = 0; i < items.size(); ++i) {
            this.tabItems[index].addElement((LangLa_Control)items.elementAt(i));
        }

    }

    public void clearItems() {
        // Removes the controls from the form but keeps them in their tab lists, so a later
        // setSelected can show them again.
        for(int i = 0; i < this.tabItems.length; ++i) {
            for(int j = 0; j < this.tabItems[i].size(); ++j) {
                this.screen.children.removeElement(this.tabItems[i].elementAt(j));
            }
        }

    }

    public void setActive(boolean active) {
        // Buttons and check boxes are enabled or disabled, and text boxes are shown or hidden; any
        // other control is left alone.
        for(int i = 0; i < this.tabItems.length; ++i) {
            for(int j = 0; j < this.tabItems[i].size(); ++j) {
                LangLa_Element s = (LangLa_Element)this.tabItems[i].elementAt(j);
                if (s instanceof LangLa_Button) {
                    ((LangLa_Button)s).setActive(active);
                } else if (s instanceof mTextBox) {
                    s.setVisible(active);
                } else if (s instanceof LangLa_CheckBox) {
                    s.setActive(active);
                }
            }
        }

    }
}

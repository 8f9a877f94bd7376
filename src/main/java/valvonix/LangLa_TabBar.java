/*
 * Draws a vertical column of tabs from model.labels beside a framed content panel and switches
 * which controls of the owning form are shown. Each tab owns a list of controls filled through
 * addItem or addItems. setSelected stores the chosen index in model.price, removes every tab's
 * controls from the form's children and adds back only the chosen tab's. The scroll list handles
 * row visibility, hover and hit testing, and the slide animator supplies each icon's x offset;
 * update advances both, and paint reads their state.
 */
package valvonix;

import java.util.Vector;

public class LangLa_TabBar extends LangLa_Rect {
    public LangLa_MenuData model;
    public LangLa_ScrollList list;
    /**
     * Width of the whole panel; the content frame takes whatever the 87 px column leaves.
     */
    private int totalWidth;
    /**
     * Per-tab flag that draws badge image 713 on the tab.
     */
    public boolean[] marked;
    /**
     * Per-tab flag; a disabled tab is neither drawn nor selectable.
     */
    public boolean[] disabled;
    /**
     * Controls that belong to each tab, kept off the form until that tab is selected.
     */
    private Vector[] tabItems;
    private LangLa_Form screen;
    private short iconId = 307;
    /**
     * Each tab's label broken into the lines drawn over its icon.
     */
    private String[][] lines;
    private LangLa_SlideAnimator scroller;

    public LangLa_TabBar(LangLa_MenuData model, int totalWidth, int x, int y, int width, int height, int itemSize, LangLa_Form screen) {
        super();
        // The x, width and itemSize arguments are not read; the column sits at x 1 and is always
        // 87 px wide.
        this.setXY(1, y);
        DataCenter.gI();
        this.setSize(87, height);
        this.totalWidth = totalWidth;
        this.screen = screen;
        this.model = model;
        int h = 20;
        // The visible list height is cut to whole 33 px rows that fit in height minus 20. For
        // example, height 200 with 8 labels gives 264 > 180, so h = 180 / 33 * 33 = 165, which is
        // five rows; 4 labels give 132.
        if (model.labels.length * 33 > height - h) {
            h = (height - h) / 33 * 33;
        } else {
            h = model.labels.length * 33;
        }

        DataCenter.gI();
        this.list = new LangLa_ScrollList((byte)1, 10, 10, 87 - 18, h, 33, model.labels.length);
        // With offset 0 and speed 16, every tab starts on its target, so each update lands one tab
        // and the slide ends after one update per tab.
        this.scroller = new LangLa_SlideAnimator(0, 0, 0, 16, (byte)0, model.labels.length);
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
                this.lines[i] = mFont.splitLinesArray(mFont.fontSlot0, model.labels[i], 77);
            }
        }

    }

    public void update() {
        this.list.update();
        this.scroller.update();
    }

    public LangLa_TouchZone createHitArea() {
        return this.list.createOffsetTouchZone(this.model.id, this.cx, this.cy, this.screen);
    }

    public int getRight() {
        return this.cx + this.width;
    }

    /**
     * The scroll bar of the tab list, with the owner at (x, y) on the screen; it shows only when
     * the tabs do not all fit. The bar runs inside the column's right edge, from the list's top.
     */
    public void paintAt(Graphics g, int x, int y) {
        // The translation is saved and restored so the caller's origin is unchanged after drawing.
        int oldX = g.translateX;
        int oldY = g.translateY;
        this.translateGraphics(g, x + this.cx, y + this.cy);
        this.list.paintScrollBarAt(g, -8, -20);
        this.translateGraphics(g, oldX, oldY);
    }

    public void setSelected(int index) {
        // Choosing a disabled tab does nothing, so the current selection and its controls stay.
        if (!this.disabled[index]) {
            this.model.price = index;

            int i;
            int j;
            // All tabs' controls are removed first, so reselecting the current tab does not add
            // its controls to the form twice.
            for(i = 0; i < this.tabItems.length; ++i) {
                for(j = 0; j < this.tabItems[i].size(); ++j) {
                    this.screen.children.removeElement(this.tabItems[i].elementAt(j));
                }
            }

            for(i = 0; i < this.tabItems[this.model.price].size(); ++i) {
                this.screen.children.addElement(this.tabItems[this.model.price].elementAt(i));
            }

        }
    }

    public void paint(Graphics g, int bgColor) {
        DataCenter.gI();
        int oldX = g.translateX;
        int oldY = g.translateY;
        translateGraphics(g, this.screen.cx + this.cx, this.screen.cy + this.cy);
        // The content frame starts one pixel right of the column and is inset 6 px at the top and
        // bottom.
        drawFrame(g, this.width + 1, 6, this.totalWidth - this.width - 8, this.height - 12, bgColor, 55, 56);
        // paintInArea is used only when the slide has ended and every row fits in height minus 20;
        // otherwise list.paint draws the list.
        if (!this.scroller.animating && this.model.labels.length * this.list.itemSize <= this.height - 20) {
            this.list.paintInArea(g, this.screen.cx + this.cx, this.screen.cy + this.cy, this.list.width + 6, this.list.height);
        } else {
            this.list.paint(g, this.screen.cx + this.cx, this.screen.cy + this.cy, this.list.width + 6, this.list.height);
        }

        for(int i = 0; i < this.model.labels.length; ++i) {
            if (this.list.isVisibleIndex(i) && !this.disabled[i]) {
                if (i == this.model.price) {
                    // Only the selected tab's icon is tinted, and clearTint right after the icon
                    // keeps the tint off everything drawn later.
                    g.setTint(-2908119);
                }

                LangLa_ImageDrawer.drawImage(g, this.iconId, 0, this.scroller.getX(i) + this.list.width / 2 + 1, i * this.list.itemSize + this.list.itemSize / 2, 3);
                g.clearTint();
                // Text is centred on the row, and two-line labels move up 5 so that their two
                // lines, 10 px apart, straddle the centre. For example, with itemSize 33, row 2
                // centres at 81, and its two lines sit at 76 and 86.
                int dy = i * this.list.itemSize + this.list.itemSize / 2 - 1;
                if (this.lines[i].length >= 2) {
                    dy -= 5;
                }

                for(int j = 0; j < this.lines[i].length; ++j) {
                    if (i == this.model.price) {
                        mFont.drawTextWithColor(mFont.fontSlot5, g, this.lines[i][j], this.list.width / 2, dy + j * 10, 2, -16427443, 0);
                    } else if (this.list.hoverIndex == i) {
                        // A hovered tab draws its text one pixel right and down from the normal
                        // spot.
                        mFont.drawTextWithColor(mFont.fontSlot5, g, this.lines[i][j], this.list.width / 2 + 1, dy + j * 10 + 1, 2, -11131643, 0);
                    } else {
                        mFont.drawTextWithColor(mFont.fontSlot5, g, this.lines[i][j], this.list.width / 2, dy + j * 10, 2, -11131643, 0);
                    }
                }

                if (this.marked[i]) {
                    // The badge sits 28 px in from the column's right edge and 3 px below the row
                    // top, and it follows the same slide offset as the icon.
                    LangLa_ImageDrawer.drawImage(g, 713, 0, this.scroller.getX(i) + this.width - 28, i * this.list.itemSize + 3, 0);
                }
            }
        }

        // In the cases that used list.paint, translation is reset to the screen origin and the
        // clip opened to the full screen before the caller's translation is restored.
        if (this.scroller.animating || this.model.labels.length * this.list.itemSize > this.height - 20) {
            translateGraphics(g, 0, 0);
            g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        }

        translateGraphics(g, oldX, oldY);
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

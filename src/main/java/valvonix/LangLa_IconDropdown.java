/*
 * A dropdown whose closed face shows the icon of the selected entry (model.price) and whose open
 * list draws an icon and label per row, with a fill for the clicked row and a one-pixel shift for
 * the hovered one. Hit id -1000 opens it, creating the list on first use and scrolling to the
 * selection, -1001 closes it, and -1002 acts on a clicked row, showing a notice for rows 7 and 8.
 * A cooldown blocks every hit while it is positive. getIndex translates the stored selection, so
 * it is not the inverse of setIndex.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_IconDropdown extends LangLa_Dropdown {

    public LangLa_IconDropdown(int x, int y, int iconWidth, int iconHeight, int rows, LangLa_MenuData model, LangLa_Form event, boolean autoWidth) {
        super(x, y, 20, rows, model, event, 1, true);

        // One empty text per label.
        this.texts = new String[model.labels.length];
        setXY(x, y);
        openWidth = 100;
        // The open height fits rows entries of rowHeight each; onHit applies both values when the
        // list opens.
        openHeight = rows * rowHeight;

        for(int i = 0; i < this.texts.length; ++i) {
            this.texts[i] = "";
            mFont.getTextWidth(mFont.fontSlot0, model.labels[i]);
        }

    }

    @Override
    public void drawContent(Graphics g) {
        // An out-of-range selection is reset to 0 before it indexes icons, so the closed face
        // reads a valid entry as long as icons is not empty.
        if(model.price < 0 || model.price >= model.icons.length) {
            model.price = 0;
        }

        short icon = model.icons[model.price];
        // Flag 0 tints the icon; the tint is cleared right after so it does not carry over to
        // later drawing.
        if(this.hasFlag(0)) {
            g.setTint(30);
        }

        LangLa_ImageDrawer.drawImage(g, icon, 0, this.getRightEdge() -1, 2, 24);
        g.clearTint();
        if(this.opened) {
            // the list's background, as LangLa_Dropdown's (the image -16 the data lacks drew nothing)
            this.drawFrame(g, ((LangLa_ScrollList)list).cx, ((LangLa_ScrollList)list).cy, list.width, list.height, -11, 55, 56);
            this.drawSkin(g, this.list);
            int iconx = 0;
            // Labels start at x 25 and icons are drawn 15 pixels to their left with anchor 3.
            int textispacex = 25;

            try {
                for(int i = 0; i < this.model.labels.length; ++i) {
                    if(this.list.isVisibleIndex(i)) {
                        // The clicked row gets a solid fill and a frame behind its icon and text.
                        if(i == this.list.clickedIndex) {
                            g.setColor(0xFFD8C08A);
                            g.fillRect(1, i * this.list.itemSize, this.list.width - 2, this.list.itemSize);
                            Binary2.drawScaledRect(g, -7, 0, 0, i * this.list.itemSize, this.list.width, this.list.itemSize);
                        }

                        // The hovered row is drawn one pixel right and one pixel down from its
                        // normal spot.
                        if(i == this.list.hoverIndex) {
                            LangLa_ImageDrawer.drawImage(g, this.model.icons[i], iconx, textispacex - 14, 1 + i * this.list.itemSize + this.list.itemSize / 2, 3);
                            mFont.drawTextWithColor(mFont.fontSlot0, g, this.model.labels[i], textispacex + 1, 0 + i * this.list.itemSize + this.list.itemSize / 2, 0, -1, -11184811);
                        } else {
                            LangLa_ImageDrawer.drawImage(g, this.model.icons[i], iconx, textispacex - 15, i * this.list.itemSize + this.list.itemSize / 2, 3);
                            mFont.drawTextWithColor(mFont.fontSlot0, g, this.model.labels[i], textispacex, -1 + i * this.list.itemSize + this.list.itemSize / 2, 0, -1, -11184811);
                        }

                        // animated marker on the ninth entry
                        if(i == 8) {
                            // The marker image steps through base id plus 0 to 3, changing every
                            // 10 frames: frames 0 to 9 give +0 and frames 10 to 19 give +1.
                            LangLa_ImageDrawer.drawImage(g, 752 + DataCenter.gI().frameCount / 10 % 4, 0, this.list.width - 3, 2 + i * this.list.itemSize + this.list.itemSize / 2 - 3, 10);
                        }
                    }
                }
            } catch (Exception e) {
                // The log line records the icon and label counts for comparison when a row fails
                // to draw.
                Utlis.println("loiiii: " + this.model.icons.length + ", " + this.model.labels.length + ", iii: " + (byte) iconx);
                Utlis.println(e);
            }

            // The clip goes back to the screen after the list has been drawn.
            this.setClipToScreen(g);
        }

    }

    @Override
    public void onHit(LangLa_TouchZone event, int component, int id) {
        // While cooldown is positive, every hit is ignored.
        if(this.cooldown <= 0) {
            try {
                switch(event.id) {
                    case -1002:
                        if(event.target.clickedIndex >= 0) {
                            // Acting on a row sets the cooldown to 4; rows 7 and 8 also show a
                            // notice.
                            this.cooldown = 4;
                            if(this.list.clickedIndex == 7) {
                                GameSrc.gI().showMessage(Caption.optionSevenNotice, -3407617);
                            } else if(this.list.clickedIndex == 8) {
                                GameSrc.gI().showMessage(Caption.optionEightNotice, -7812062);
                            }
                        }
                        break;
                    case -1001:
                        this.close();
                        break;
                    case -1000:
                        this.opened = true;
                        this.setSize(openWidth, openHeight);
                        // The list is built only once; direction 0 opens it below the face at y 21
                        // and direction 1 above it at 21 - height.
                        if(this.list == null) {
                            if(openDirection == 0) {
                                this.list = new LangLa_ScrollList((byte)1, 0, 21 , width, height - rowHeight, rowHeight, this.model.labels.length);
                            } else if(openDirection == 1) {
                                this.list = new LangLa_ScrollList((byte)1, 0, 21 - height, width, height - rowHeight, rowHeight, this.model.labels.length);
                            }
                        }

                        // scroll the list when the selection is out of view
                        if(this.list.index < 0 || this.list.index >= this.model.labels.length || this.list.index > this.model.price + this.visibleRows / 2 + 1 || this.list.index < this.model.price - (this.visibleRows / 2 + 1)) {
                            // With visibleRows 5, the margin is 5 / 2 + 1 = 3; for selection 10, a
                            // list index of 14 exceeds 13 and scrolls, while 12 stays put.
                            this.list.setIndex(this.model.price);
                        }

                        // The current selection is highlighted each time the list opens.
                        this.list.clickedIndex = this.model.price;
                }
                return;
            } catch (Exception e) {
                // Any exception while handling a hit is dropped without logging.
                ;
            }
        }

    }

    public void setIndex(byte val) {
        // Stores the raw value with no range check; drawContent later resets it to 0 if it is out
        // of range.
        this.model.price = val;
    }

    public byte getIndex() {
        // Values 0 to 6 come back unchanged, 7 becomes 8, and 8 or more becomes 9, so setIndex(8)
        // followed by getIndex returns 9.
        return (byte)(this.model.price >= 8 ? 9 : (this.model.price >= 7 ? 8 : this.model.price));
    }
}

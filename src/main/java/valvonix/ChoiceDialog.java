/*
 * The constructor sizes the popup from the option count and adds a close button and a scroll list
 * with 15-pixel rows. update keeps the list ticking. getHitRegions exposes the close button as
 * zone 2001 and the list as zone 2000, and onHit acts on those ids.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/** Popup de seleção: mostra uma lista rolável de opções; a escolhida vai para o painel pai e o popup fecha. */
public class ChoiceDialog extends LangLa_FieldContainer {
    private LangLa_Button[] buttons = new LangLa_Button[1];
    private LangLa_ScrollList[] buttonGroups;
    private LangLa_ScrollList scrollList;
    private Vector options;

    public ChoiceDialog(int x, int y, int width, LangLa_Form parent, Vector options) {
        this.parent = parent;
        this.options = options;
        int height = options.size();
        setXY(x - width / 2, y);
        // Each option gets a 15-pixel row, plus 25 pixels for the title and border. Four options
        // give a panel 85 high.
        setSize(width, 15 * height + 25);
        buttons[0] = new LangLa_Button(width - 17, 3, 0, 0, "",
                parent, 2001, 52);
        buttonGroups = toListWidgets(buttons);
        scrollList = new LangLa_ScrollList((byte) 1, 5, 20, width - 10, height * 15, 15, options.size());
    }

    @Override
    public void drawContent(Graphics g) {
        drawFrame(g, 0, 0, width, height, 0xFFFFFFF2
                , 0x54,
                5, 1, 1);
        mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.choiceTitle, 5, 10,
                0, -6488, -10275328);
        // The origin is saved before drawSkin so that the close button and the scroll bar are
        // drawn against the dialog's own origin afterwards.
        int ox = g.translateX;
        int oy = g.translateY;
        drawSkin(g, scrollList);
        for (int i = 0; i < options.size(); i++) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, (String) options.get(i),
                    3, i * scrollList.itemSize + 6,
                    0, -1, -16777216);
        }
        setClipToScreen(g);
        paintFields(g, buttons, ox, oy);
        translateGraphics(g, ox, oy);
        scrollList.paintScrollBarAt(g, -21, -5);
    }

    @Override
    public void update() {
        scrollList.update();
        syncFieldVisibility(buttons, buttonGroups);
    }

    @Override
    public Vector getHitRegions() {
        Vector v = new Vector();
        v.addElement(buttonGroups[0].createTouchZone(buttons[0].id, this));
        v.add(scrollList.createTouchZone(2000, this));
        return v;
    }

    @Override
    public void onHit(LangLa_TouchZone h, int x, int y) {
        switch (h.id) {
            case 2000: {
                LangLa_SendMailDialog mailPanel = (LangLa_SendMailDialog) parent;
                // clickedIndex picks the tapped row. The parent must be a LangLa_SendMailDialog,
                // or the cast throws.
                String str = (String) options.get(scrollList.clickedIndex);
                mailPanel.titleBox.setText(str);
            }
            // Case 2000 has no break, so choosing an option also runs this branch and closes the
            // popup.
            case 2001:
                parent.removeChild(this);
                break;
        }
    }
}

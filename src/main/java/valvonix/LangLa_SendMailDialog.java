/*
 * A three-tab mail screen for writing a letter, with the mailbox, bag and letter tabs. On the
 * letter tab it lays out recipient name, title and note boxes, an amount box, an item slot and
 * cancel and send buttons. Receiver names saved for the current character are read at construction
 * for a dropdown, and buildGrids writes them back in the same format. Picking ATTACH in the bag
 * takes an item out of its bag slot; returnItems and onClose put it back. Send checks the balance
 * and the required fields, then sends message 87.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_SendMailDialog extends LangLa_ItemTabScreen {
    public mTextBox noteBox;
    public mTextBox nameBox;
    public mTextBox titleBox;
    public LangLa_CurrencyTextBox amountSlider;
    private LangLa_ScrollList itemSlot;
    public Item attachedItem;

    private boolean pendingItemDrop;
    public Vector receivers;
    public LangLa_Button receiverField;

    public LangLa_SendMailDialog(MainScreen mainScreen, String[] tabs) {
        super(mainScreen, tabs);
        // the bag is tab 1 (getBagTab); BagForm would paint its own over the letter, the last tab
        this.noBag = true;
        this.closable = false;
        // the mailbox's size (LangLa_MailDialog, the only one made), so the letter's boxes sit where drawContent labels them
        this.setDialogSize(320, 222);
        LangLa_MenuData draw;
        (draw = new LangLa_MenuData(-1000)).labels = new String[3];

        // Runs once, copying the caller's first tab label, so tabs needs at least one element.
        for (int i = 0; i <= 0; ++i) {
            draw.labels[0] = tabs[0];
        }

        draw.labels[1] = Caption.mailboxTabLabel;
        draw.labels[2] = Caption.sendMailTitle;
        this.setMenu(draw, 210, 88, 3);
        // The three input rows sit 25 px apart (content top + 5, + 30, + 55), matching the labels
        // drawContent draws at + 14, + 39 and + 63.
        this.nameBox = this.addTextBox(65, this.getContentTop() + 5, 175, "", this, 0);
        this.nameBox.maxLength = 26;
        this.nameBox.setHint(Caption.nameBoxHint);
        this.nameBox.setSize(175, 21);
        // Every letter control joins the group of the last tab, index 2 with three labels.
        this.addToGroup(this.nameBox, this.getTabCount() - 1);
        this.titleBox = this.addTextBox(65, this.getContentTop() + 30, 175, "", this, 0);
        this.titleBox.maxLength = 26;
        this.titleBox.setText("");
        this.titleBox.setHint(Caption.titleBoxHint);
        this.titleBox.setSize(175, 21);
        this.addToGroup(this.titleBox, this.getTabCount() - 1);
        // The button id 1003 opens the receiver dropdown in onHit; it sits 5 px right of the title
        // box.
        this.receiverField = this.addLabel(this.titleBox.cx + this.titleBox.width + 5, this.titleBox.cy + 3, "", this, 1003, 12);
        this.addToGroup(this.receiverField, this.getTabCount() - 1);
        this.noteBox = this.addInputField(65, this.getContentTop() + 55, 174, Caption.noteBoxHint, this, 3);
        this.addToGroup(this.noteBox, this.getTabCount() - 1);
        // The amount box shares the row at height - 77 with the item slot at x 210.
        this.amountSlider = new LangLa_CurrencyTextBox(65, this.height - 77, 80, "", this, 0, 2, 0);
        this.amountSlider.setText("");
        this.addToGroup(this.amountSlider, this.getTabCount() - 1);
        // Ids 0 (cancel) and 1 (send) are the cases handled in onHit.
        this.addToGroup(this.addLabel(this.width - 70, this.height - 33, Caption.cancelButtonLabel, this, 0, -8), this.getTabCount() - 1);
        this.addToGroup(this.addLabel(this.width - 136, this.height - 33, Caption.sendButtonLabel, this, 1, -8), this.getTabCount() - 1);
        this.itemSlot = new LangLa_ScrollList((byte) 1, 210, this.height - 77, 28, 28, 28, 1);
        LangLa_SendMailDialog self = this;
        self.receivers = new Vector();
        Reader reader = null;
        try {
            // receivers saved earlier for this character
            if ((reader = Binary.createReader("arr_mail_receiver" + Char.gI().idEntity)) != null) {
                // Record layout is a short count followed by that many encoded UTF strings. A
                // missing record leaves the list empty, a failed read keeps names already read,
                // and the reader is closed in finally.
                int size = reader.dis.readShort();

                for (int i = 0; i < size; ++i) {
                    self.receivers.add(Utlis.decodeString(reader.readUTF()));
                }
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        // The dropdown button is disabled while no receiver names exist.
        this.receiverField.setDisabled(this.receivers.isEmpty());

    }


    /**
     * Saves the receiver list under the same per-character key and in the layout the constructor
     * reads: a short count, then each name encoded.
     */
    public void buildGrids() {
        boolean closePending = false;
        Writer writer = null;
        try {
            closePending = true;
            (writer = new Writer()).writeShort(this.receivers.size());
            for (int i = 0; i < this.receivers.size(); i++) {
                writer.writeUTF(Utlis.encodeString((String) this.receivers.elementAt(i)));
            }
            writer.close("arr_mail_receiver" + Char.gI().idEntity);
            closePending = false;
        } catch (Exception ex) {
            Utlis.println(ex);
            closePending = false;
        } finally {
            if (closePending) {
                if (writer != null) {
                    writer.close();
                }
            }
        }

        if (writer != null) {
            writer.close();
        }
    }

    @Override
    public void notifyAction(int cmd, Object ayudante) {
    }

    @Override
    public void update() {
        super.update();
        // The item slot is only updated while the letter tab is showing.
        if (this.getCurrentTab() == this.getTabCount() - 1) {
            this.itemSlot.update();
        }

    }

    @Override
    public void drawContent(Graphics g) {
        // Without tabs, a plain frame titled with the send-mail caption replaces the tabbed frame.
        if (this.getTabCount() <= 0) {
            this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.sendMailTitle, (byte) 2, this.closable);
        } else {
            super.drawContent(g);
        }

        if (this.getCurrentTab() == this.getTabCount() - 1) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.subjectLabel, 60, this.getContentTop() + 14, 1, 0xFFFFE6A8, 0xFF633600);
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.titleLabel, 60, this.getContentTop() + 39, 1, 0xFFFFE6A8, 0xFF633600);
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.noteLabel, 60, this.getContentTop() + 63, 1, 0xFFFFE6A8, 0xFF633600);
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.amountLabel, 60, this.height - 68, 1, 0xFFFFE6A8, 0xFF633600);
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.itemLabel, 204, this.height - 68, 1, 0xFFFFE6A8, 0xFF633600);
            mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.feeLabel, 60, this.height - 28, 1, 0xFFFFE6A8, 0xFF633600);
            // The fee line is always drawn; a second "1%" line appears only when the amount is
            // above zero.
            mFont.drawTextWithColor(mFont.fontSlot0, g, "10", 65, this.height - 28, 0, 0xFFD0D9DE, 0xFF000000);
            this.drawCurrencyIcon(g, 65, this.height - 28, "1.000", (byte) 0);
            if (this.amountSlider.getValue() > 0) {
                mFont.drawTextWithColor(mFont.fontSlot0, g, "1%", 65, this.height - 11, 0, 0xFFD0D9DE, 0xFF000000);
                this.drawCurrencyIcon(g, 65, this.height - 11, "1%", (byte) 0);
            }

            this.drawItemSlot(g, this.itemSlot.cx, this.itemSlot.cy, this.attachedItem, this.pendingItemDrop, "");
        }

    }

    @Override
    public Vector getHitRegions() {
        Vector vec = super.getHitRegions();
        if (this.getTabCount() <= 0) {
            vec.removeElementAt(0);
        }

        if (this.getCurrentTab() == this.getTabCount() - 1) {
            // Id 2000 is the item slot. Id 2001 spans the screen measured from the dialog's offset
            // and has no case in onHit, so a touch there only clears pendingItemDrop and goes to
            // super.onHit.
            vec.add(this.itemSlot.createTouchZone(2000, this));
            vec.add(new LangLa_TouchZone(2001, -this.cx, -this.cy, DataCenter.gI().widthScreen * 2,
                    DataCenter.gI().heightScreen + this.cy * 2, null, this));
        }

        return vec;
    }

    @Override
    public void onHit(LangLa_TouchZone touch, int px, int py) {
        // Every touch clears pendingItemDrop; only case 2000 sets it again.
        this.pendingItemDrop = false;
        if (this.getCurrentTab() == this.getTabCount() && touch.id == 0) {
            this.returnItems();
        }

        super.onHit(touch, px, py);
        // The button cases apply only on the letter tab.
        if (this.getCurrentTab() == this.getTabCount() - 1) {
            Utlis.println("" + touch.id);
            switch (touch.id) {
                case 0:
                    this.closeScreen();
                    return;
                case 1:
                    LangLa_SendMailDialog self=this;
                    try {
                        int amountToPay = self.amountSlider.getValue();
                        // The amount plus 10 must be covered; e.g. bac 500 with amount 495 needs
                        // 505, so the message shows 490 as available.
                        if (Char.gI().bac < (long) (amountToPay + 10)) {
                            DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.notEnoughMoneyMessage, Utlis.numberFormat(Char.gI().bac - 10L)), -65536);
                            return;
                        }

                        String random;
                        // An empty name is replaced by Caption.defaultName before the length check
                        // below.
                        if ((random = self.nameBox.getText().trim()) == null || random.equals("")) {
                            random = Caption.defaultName;
                        }

                        String title = self.titleBox.getText().trim();
                        String note = self.noteBox.getText().trim();
                        if (random.length() <= 0) {
                            DataCenter.gI().currentScreen.showMessage(Caption.emptyNameMessage, -65536);
                            return;
                        }

                        if (title.length() <= 0) {
                            DataCenter.gI().currentScreen.showMessage(Caption.emptyTitleMessage, -65536);
                            return;
                        }

                        Message message;
                        (message = new Message((byte) 87)).writeUTF(title);
                        message.writeUTF(random);
                        message.writeUTF(note);
                        message.writeInt(amountToPay);
                        if (self.attachedItem == null) {
                            message.writeShort(-1);
                        } else {
                            message.writeShort(self.attachedItem.index);
                        }
                        message.send();
                        return;
                    } catch (Exception ex) {
                        Utlis.println(ex);
                        return;
                    }
                case 2000:
                    // The slot tap shows a pick-an-item hint when empty, or the attached item's
                    // focus view 32 px right of the slot.
                    this.pendingItemDrop = true;
                    if (this.attachedItem == null) {
                        this.focusedTarget = this.showHint(Caption.selectItemHint, this, this.itemSlot.cx + 30, this.itemSlot.cy, 30);
                    } else {
                        this.focusedTarget = this.focusItem(this, touch.target.cx + 32, touch.target.cy, 28, this.attachedItem);
                    }
                    break;
                case 1003:
                    // The dropdown opens at the touch point shifted by the button's position and
                    // 22 px lower, 120 px wide, listing saved receivers. It becomes a child and
                    // the focus target.
                    int px1 = px + this.receiverField.cx;
                    int py1 = py + this.receiverField.cy + 22;
                    Vector poll = this.receivers;
                    int b = 1;
                    ChoiceDialog dropdown = new ChoiceDialog(px1, py1, 120, this, poll);
                    this.addChild(dropdown);
                    this.focusedTarget = dropdown;
                    return;
                default:
                    break;
            }

        }
    }


    @Override
    public void returnItems() {
        super.returnItems();
        if (this.attachedItem != null) {
            Char.gI().arrItemBag[this.attachedItem.index] = this.attachedItem;
            this.attachedItem = null;
        }

    }

    /** The tabs: the mailbox, the bag (where an item is picked to send) and the letter being written. */
    public int getTabCount() {
        // Three here, so the letter tab is index 2.
        return this.menu.labels.length;
    }

    @Override
    public int getBagTab() {
        return 1;
    }

    /** Closing gives the attached item back to its bag slot (nothing else calls returnItems on close). */
    @Override
    public void onClose() {
        this.returnItems();
    }

    /**
     * Offered for every bag item as the single action, with the attach label.
     */
    public static final int ATTACH = 3001;

    @Override
    public String[] getItemActionLabels(Item item) {
        return new String[] { Caption.attachLabel };
    }

    @Override
    public int[] getItemActions(Item item) {
        return new int[] { ATTACH };
    }

    /** The bag popup's button: the item leaves its bag slot for the letter (returnItems puts it back). */
    @Override
    public void notifyAction(int action, Object data, LangLa_Control source) {
        if (action == ATTACH && data instanceof Item) {
            // Any earlier attachment goes back first, so only one item leaves the bag; then its
            // slot is emptied and the letter tab is selected.
            this.returnItems();
            this.attachedItem = (Item) data;
            Char.gI().arrItemBag[this.attachedItem.index] = null;
            this.setSelectedIndex(this.getTabCount() - 1);
        }
    }
}

/*
 * A bottom-left menu dialog that shows wrapped prompt text above a list of choices and turns a
 * chosen row into a game action. Each choice string is parsed once: a "#" middle part becomes the
 * prompt of a follow-up menu, and any parts after the first comma become that menu's options. A
 * touch on the list only starts a three-tick countdown in onHit; update() then acts on
 * optionList.clickedIndex. Depending on requestId, npcId and isLoiDaiQueueDialog, it sends a
 * network message, opens a sub-menu, leaves the arena queue or runs the actionIds entry through a
 * large switch. update() also places the tutorial guide arrow on a marked option while the task's
 * NPC is close to the player.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Each instance holds one menu; sub-menus and follow-up menus are new instances pushed onto the
 * screen, and the current one is closed first in most branches.
 */
public class LangLa_ChoiceDialog extends LangLa_Dialog
{
    /**
     * List widget that owns row layout, scrolling, hover and click state; drawContent and update
     * read its clickedIndex, hoverIndex and itemSize.
     */
    private LangLa_ScrollList optionList;
    /**
     * Non-empty choices after parsing, each starting with a tag (":-chat" is added when none is
     * found); any ",a,b" tail is kept here and read again in update.
     */
    private String[] options;
    /**
     * True when prompt lines plus choices reach 11 rows; it moves the prompt text 16 pixels up and
     * picks the other list offset and arrow offset.
     */
    private boolean scrolling;
    /**
     * Parallel to options and indexed by clickedIndex; read only in the default branch of update,
     * when requestId is not at least 0, -2, -3 or -4.
     */
    private int[] actionIds;
    /**
     * Update ticks left before a pick is acted on; onHit sets it to 3 and update counts it down to
     * 0.
     */
    private int closeCountdown;
    /**
     * Selects the dispatch path: 0 or more sends the pick to the server (30000 uses message -25,
     * others message 53), -2 is a server menu answered with message 5, -3 and -4 send message 53
     * without closing, and -1 uses actionIds.
     */
    public int requestId = -1;
    /**
     * Only the private constructor sets this; the sub-menu built in update receives the parent's
     * picked index here, and it is written into messages -25 and 53 ahead of the sub-menu's own
     * pick.
     */
    public int npcId = -1;
    /**
     * Entity that actions 50 to 64 act on; they cast it to Char, so a null or non-Char target
     * throws and the pick is only logged.
     */
    public Entity target;
    /**
     * Prompt split into lines that fit width - 18; an empty Vector when there is no prompt, so
     * size() is safe everywhere.
     */
    private Vector textLines;
    /**
     * One entry per raw choiceList position, "" unless the choice had "text#extra#rest"; passed as
     * the prompt of the sub-menu opened for that pick.
     */
    private String[] optionExtras;
    /**
     * Checked only after the requestId >= 0 and -2 branches, so it takes effect for other negative
     * requestIds.
     */
    public boolean isLoiDaiQueueDialog;
    
    /**
     * Shared by all constructors; must run first because it builds options, optionExtras,
     * textLines, the size, the position, the list and the close label that every other method
     * reads.
     */
    private void setupDialog(final MainScreen screen, final String text, final String[] choiceList) {
        this.mainScreen = screen;
        this.closable = false;
        // Filled with "" before parsing so every index has a value even for choices without a "#"
        // part.
        this.optionExtras = new String[choiceList.length];
        int i = 0;
        while (i < choiceList.length) {
            this.optionExtras[i] = "";
            ++i;
        }
        final Vector<String> vector = new Vector<String>();
        i = 0;
        while (i < choiceList.length) {
            // Empty choices are dropped here, so options can be shorter than choiceList.
            if (choiceList[i].length() > 0) {
                final String[] split2;
                // Example: "Shop#Pick one#,Sword,Bow" gives s = "Shop,Sword,Bow" and
                // optionExtras[i] = "Pick one"; with only one "#" the text after it is dropped and
                // no extra is kept.
                final String[] split = split2 = Utlis.split(choiceList[i], "#");
                String s = split[0];
                // "text#extra#suffix": the middle part is kept as the sub-menu text of this option
                if (split.length > 2) {
                    s = split2[0] + split2[2];
                    this.optionExtras[i] = split2[1];
                }
                // Options without a tag found by findTag get ":-chat"; update marks an option only
                // for ":-!" or ":-?", so a row given this prefix never attracts the guide arrow.
                if (LangLa_FontRenderer.findTag(s) == null) {
                    s = ":-chat" + s;
                }
                vector.addElement(s);
            }
            ++i;
        }
        // Copy into a plain array because paint and update index options on every frame.
        this.options = new String[vector.size()];
        int j = 0;
        while (j < vector.size()) {
            this.options[j] = (String)vector.elementAt(j);
            ++j;
        }

        // A fresh int array is all zeros; the int[] constructors overwrite it afterwards with the
        // caller's ids.
        this.actionIds = new int[this.options.length];
        int k = 0;
        while (k < this.actionIds.length) {
            final int n = k;
            actionIds[n] = actionIds[n];
            ++k;
        }
        // Starting size 160 wide and 200 high; the width may grow below and the height is
        // recomputed further down.
        this.setSize(160, 200);
        int width = 0;
        // The width ends at the widest choice: each choice's text before the first comma is
        // measured plus 50, and setSize runs only when that beats the current width. Example: a
        // 130-pixel label gives 180, which replaces 160.
        for(int ai = 0; ai < choiceList.length; ai++){
                final String text2 = Utlis.split(choiceList[ai], ",")[0];
                // Choices that contain "#" are never measured, so their label and their extra
                // cannot widen the dialog.
                if (!text2.contains("#")) {
                        width = (mFont.getTextWidthScaled(mFont.fontSlot0, text2) + 50);
                        if (width > this.width) {
                                this.setSize(width, this.height);
                        }
                }
        }
        // Wrapping runs after the widening loop, so the prompt uses the final width minus 18 for
        // margins.
        if (text.length() > 0) {
                this.textLines = mFont.wrapText(mFont.fontSlot0, text, this.width - 18);
        }               
        else {
                this.textLines = new Vector<String>();
        }
        // Rows are counted from the raw choiceList plus prompt lines and capped at 11. Example: 8
        // choices and 4 lines give 12, capped to 11, which turns on scrolling with 10 visible
        // rows.
        int displayCount = choiceList.length + this.textLines.size();
        if (displayCount > 11) {
                displayCount = 11;
        }
        int visibleCount;
        if ((visibleCount = displayCount) > 10) {
                this.scrolling = true;
                visibleCount = 10;
        }
        // Height is 17 pixels per visible row plus 68 for frame and button, with a floor of 172.
        // Example: 3 choices and 2 lines give 5 * 17 + 68 = 153, raised to 172; 10 visible rows
        // give 238.
        int boxHeight = visibleCount * 17 + 68;
        // Rows left for choices after the prompt lines. In the 8 + 4 example that is 11 - 4 = 7.
        final int optionCount = displayCount - this.textLines.size();
        if (boxHeight < 172) {
                boxHeight = 172;
        }
        this.setSize(this.width, boxHeight);
        // Placed after the final setSize because y uses this.height: the dialog's bottom sits 5
        // pixels above the screen bottom and its left edge 5 pixels right of the app offset.
        this.setXY(5 + AppListener.gI().offsetX, DataCenter.gI().heightScreen - this.height - 5);
        if (this.scrolling) {
                // When scrolling, the list starts 16 pixels higher than otherwise. This matches
                // the text offsets used in paint.
                // Without text it starts at the content's top (not under the title strip) and
                // holds 10 rows, which end above the close button.
                this.optionList = new LangLa_ScrollList((byte) 1, 15, getContentTop() + Math.max(0, this.textLines.size() * 14 - 8), this.width - 20, 17 * Math.min(optionCount, 10), 17, choiceList.length);
        }
        else {
                // Without scrolling the list starts 8 pixels below the last prompt line (14 pixels
                // per line) and is exactly one 17-pixel row per choice tall.
                this.optionList = new LangLa_ScrollList((byte) 1, 15, getContentTop() + this.textLines.size() * 14 + 8, this.width - 20, 17 * optionCount, 17, choiceList.length);
        }
        // Close label with id 1000, 67 pixels in from the right and 30 up from the bottom; onHit
        // handles its touch.
        this.addLabel(this.width - 67, this.height - 30, Caption.closeLabel, this, 1000, -8);
    }
    
    /**
     * Refills an existing dialog with a new prompt and choices using the same parsing as
     * setupDialog. A null choice array counts as empty and a null prompt as no text. It keeps the
     * current width instead of widening it and adds no new close label.
     */
    public void applyDialogContent(String text, String[] choiceList) {
        if (choiceList == null) {
            choiceList = new String[0];
        }
        // Replaced rather than cleared, so extras from the previous content cannot leak into the
        // new options.
        this.optionExtras = new String[choiceList.length];
        
        for (int idx = 0; idx < choiceList.length; idx++) {
            this.optionExtras[idx] = "";
        }
        
        Vector<String> visibleOptions = new Vector<String>();
        for (int idx = 0; idx < choiceList.length; idx++) {
            if (choiceList[idx].length() > 0) {
                String[] parts = Utlis.split(choiceList[idx], "#");
                String optionText = parts[0];
                
                if (parts.length > 2) {
                    optionText = parts[0] + parts[2];
                    this.optionExtras[idx] = parts[1];
                }
                
                // Same tagging rule as setupDialog: untagged labels get ":-chat" so drawContent
                // and update see a uniform prefix.
                if (LangLa_FontRenderer.findTag(optionText) == null) {
                    optionText = ":-chat" + optionText;
                }
                
                visibleOptions.addElement(optionText);
            }
        }
        
        this.options = new String[visibleOptions.size()];
        for (int idx = 0; idx < visibleOptions.size(); idx++) {
            this.options[idx] = visibleOptions.elementAt(idx);
        }
        
        // All entries are zero afterwards and no ids are taken here, so with requestId -1 any pick
        // runs case 0 of the action switch.
        this.actionIds = new int[this.options.length];
        
        // Unlike setupDialog, a null prompt is accepted here and treated like an empty one.
        if (text != null && text.length() > 0) {
            this.textLines = mFont.wrapText(mFont.fontSlot0, text, this.width - 18);
        } else {
            this.textLines = new Vector<String>();
        }
        
        int displayCount = choiceList.length + this.textLines.size();
        if (displayCount > 11) {
            displayCount = 11;
        }
        
        int visibleCount = displayCount;
        // A local flag is built and then stored, so a refill with fewer rows turns scrolling off
        // again.
        boolean scrolling = false;
        if (visibleCount > 10) {
            scrolling = true;
            visibleCount = 10;
        }
        this.scrolling = scrolling;
        
        // Same height rule as setupDialog: 17 per visible row plus 68, at least 172.
        int boxHeight = visibleCount * 17 + 68;
        int optionCount = displayCount - this.textLines.size();
        
        if (boxHeight < 172) {
            boxHeight = 172;
        }
        
        this.setSize(this.width, boxHeight);
        // Repositioned after the resize so the bottom edge stays 5 pixels above the screen bottom
        // when the height changes.
        this.setXY(AppListener.gI().offsetX + 5, DataCenter.gI().heightScreen - this.height - 5);
        
        // The list is rebuilt, so the row count, scroll position and click state start fresh for
        // the new content.
        if (this.scrolling) {
            this.optionList = new LangLa_ScrollList((byte) 1, 15, getContentTop() + this.textLines.size() * 14 - 8, 
                this.width - 20, 17 * optionCount, 17, choiceList.length);
        } else {
            this.optionList = new LangLa_ScrollList((byte) 1, 15, getContentTop() + this.textLines.size() * 14 + 8, 
                this.width - 20, 17 * optionCount, 17, choiceList.length);
        }
    }
    
    /**
     * Menu whose picks run local actions: requestId stays -1, so update uses actionIds. array2
     * must hold at least as many ids as there are non-empty choices, matched in order.
     */
    public LangLa_ChoiceDialog(final MainScreen screen, final String s, final String[] array, final int[] array2) {
        this.setupDialog(screen, s, array);
        // Rebuilt at the size of options after parsing, so ids line up with visible rows even when
        // some choices were empty.
        this.actionIds = new int[this.options.length];
        int i = 0;
        while (i < this.actionIds.length) {
            this.actionIds[i] = array2[i];
            ++i;
        }
    }
    
    /**
     * Same as the id-array constructor but keeps target, which actions 50 to 64 read as a Char.
     */
    public LangLa_ChoiceDialog(final MainScreen screen, final String s, final String[] array, final int[] array2, final Entity target) {
        this.setupDialog(screen, s, array);
        this.target = target;
        this.actionIds = new int[this.options.length];
        int i = 0;
        while (i < this.actionIds.length) {
            this.actionIds[i] = array2[i];
            ++i;
        }
    }
    
    /**
     * Server-driven menu: picks are sent as message 53 with this requestId, or as message -25 for
     * 30000, unless the pick has a comma sub-menu.
     */
    public LangLa_ChoiceDialog(final MainScreen screen, final String text, final String[] choiceList, final int requestId) {
        this.setupDialog(screen, text, choiceList);
        this.requestId = requestId;
    }
    
    /**
     * Used only by update to open a comma sub-menu; npcId holds the parent's picked index, so the
     * sub-menu's pick is sent together with it.
     */
    private LangLa_ChoiceDialog(final MainScreen screen, final String text, final String[] array, final int requestId, final int npcId) {
        this.setupDialog(screen, text, array);
        this.npcId = npcId;
        this.requestId = requestId;
    }
    
    @Override
    public void drawContent(final Graphics g) {
        // Frame with an empty title and the close flag that setupDialog set to false.
        paintFrame(g, this.cx, this.cy, this.width, this.height, "", (byte)2, this.closable);
        if (this.scrolling) {
            int i = 0;
            while (i < this.textLines.size()) {
                // With scrolling the prompt starts 16 pixels above the content top; this matches
                // the smaller list offset chosen in setupDialog.
                mFont.drawTextMeasured(mFont.fontSlot0, g, (String)this.textLines.elementAt(i), 10, this.getContentTop() - 16 + i * 14, 0, -1, -16777216);
                ++i;
            }
        }
        else {
            int j = 0;
            while (j < this.textLines.size()) {
                // Without scrolling lines start 10 pixels below the content top, 14 pixels apart,
                // ending just above the list that begins at lines * 14 + 8.
                mFont.drawTextMeasured(mFont.fontSlot0, g, (String)this.textLines.elementAt(j), 10, this.getContentTop() + 10 + j * 14, 0, -1, -16777216);
                ++j;
            }
        }
        // After drawSkin the rows are drawn in the list's own space and clip: row n is at y = n *
        // itemSize, and the list handles the scroll offset.
        drawSkin(g, this.optionList);
        int n = 0;
        while (n < this.options.length) {
            // Only rows the list reports as visible are drawn, so scrolled-away rows cost nothing.
            if (optionList.isVisibleIndex(n)) {
              if (n == this.optionList.clickedIndex) {
                // The row the player tapped gets a highlight bar until the countdown closes the
                // dialog.
                Binary2.drawScaledRect(g, -7 , 0, 20, n * this.optionList.itemSize, this.optionList.width - 25, this.optionList.itemSize);
              }
              
              // Only the text before the first comma is shown; sub-menu entries stay hidden until
              // the option is chosen.
              final String text = Utlis.split(this.options[n], ",")[0];
              if (n == this.optionList.hoverIndex) {
                // The hovered row is drawn 1 pixel right and 1 pixel down from the normal position
                // at x 0, y 7, as a pressed look.
                mFont.drawTextMeasured(mFont.fontSlot0, g, text, 1, 8 + n * this.optionList.itemSize, 0, -1, -16777216);
              }
              else {
                mFont.drawTextMeasured(mFont.fontSlot0, g, text, 0, 7 + n * this.optionList.itemSize, 0, -1, -16777216);
              }
            }
            ++n;
        }
        // back from the list's clip to the whole screen before the buttons (and the layers above)
        this.setClipToScreen(g);
        // Drawn after the clip reset so the close label outside the list area is not cut off.
        paintButtons(g);
    }
    
    @Override
    public void update() {
        try {
            // Updated first so clickedIndex and scrolling are current before the arrow and the
            // dispatch read them.
            this.optionList.update();
            // Option the task pointer points at: the first marked option, else one fixed by the current task.
            int n = -1;
            int index = 0;
            // Finds the first option whose label starts with ":-!" or ":-?". Example:
            // [":-chatBye", ":-?Quest"] gives n = 1. With no marked option, task 3 step 0, task 9,
            // and task 10 steps 0 or 2 point at index 1; anything else leaves n at -1.
            while (true) {
                if (index >= this.options.length) {
                    if (GameSrc.gI().Task == 3 && GameSrc.gI().idStep == 0) {
                        n = 1;
                    }
                    else if (GameSrc.gI().Task == 9) {
                        n = 1;
                    }
                    else if (GameSrc.gI().Task == 10 && (GameSrc.gI().idStep == 0 || GameSrc.gI().idStep == 2)) {
                        n = 1;
                    }
                    else {
                        n = -1;
                    }
                    break;
                }
                final String s = Utlis.split(this.options[index], ",")[0];
                if (s.startsWith(":-!") || s.startsWith(":-?")) {
                    n = index;
                    break;
                }
                ++index;
            }
            
            final int n2 = n;
            Step step = null;
            int idNpc = -1;
            // The NPC to check is the current step's, else the current task's when the step has
            // none or is missing; -1 leaves npcById null and no arrow.
            step = GameSrc.gI().getCurrentStep();
            if (step != null) {
                idNpc = step.idNpc;
            }
            if (idNpc == -1) {
                final Task task = GameSrc.gI().getCurrentTask();
                if (task != null) {
                    idNpc = task.idNpc;
                }
            }
            final Npc npcById = GameSrc.gI().getNpcById(idNpc);
            // The arrow is shown only when this dialog is the top layer, an option index was
            // found, the NPC exists and the player is within range 40 of it.
            if (this.mainScreen.layers.lastElement().equals(this) && n2 >= 0 && npcById != null && Utlis.getRange2(Char.gI().cx, Char.gI().cy, npcById.cx, npcById.cy) < 40) {
                if (this.scrolling) {
                    // The arrow's y advances 14 pixels per index, the prompt's line spacing rather
                    // than the 17-pixel row height. Example: index 1 while scrolling gives cy +
                    // contentTop + 24; without scrolling it is 16 more.
                    DataCenter.gI().guideArrow.setPosition(this.cx + 60, this.cy + this.getContentTop() + 10 + n2 * 14);
                }
                else {
                    DataCenter.gI().guideArrow.setPosition(this.cx + 60, this.cy + this.getContentTop() + 16 + 10 + n2 * 14);
                }
                DataCenter.gI().guideArrow.visible = true;
            }
            // onHit sets 3, so the pick is handled on the third update after the tap (3 to 2, 2 to
            // 1, 1 to 0). The dispatch also needs clickedIndex to still be a valid option index at
            // that moment.
            if (this.closeCountdown > 0) {
                --this.closeCountdown;
                if (this.closeCountdown == 0 && this.optionList.clickedIndex >= 0 && this.optionList.clickedIndex < this.options.length) {
                    // Server requests close the dialog before sending, so a sub-menu opened below
                    // is not covered by this one.
                    if (this.requestId >= 0) {
                        this.closeScreen();
                        // Sub-menu path: the parent's index (npcId) is written before this menu's
                        // index. With 30000 the message is -25 and leads with GameSrc's selected
                        // index; otherwise it is 53 and leads with the requestId.
                        if (this.npcId >= 0) {
                            if (this.requestId == 30000) {
                                final Message message = new Message((byte)(-25));
                                message.writeShort(GameSrc.gI().getSelectedIndex());
                                message.writeByte(this.npcId);
                                message.writeByte(this.optionList.clickedIndex);
                                message.send();
                            }
                            else {
                                final Message message = new Message((byte)53);
                                message.writeShort(this.requestId);
                                message.writeByte(this.npcId);
                                message.writeByte(this.optionList.clickedIndex);
                                message.send();
                            }
                        }
                        else {
                            final String[] split;
                            // Splits the stored option on commas; split[0] is the tagged label and
                            // any further parts are sub-menu entries.
                            if ((split = Utlis.split(this.options[this.optionList.clickedIndex], ",")).length < 2) {
                                // A plain pick sends one byte: message 53 carries the requestId
                                // first, and message -25 (request 30000) carries GameSrc's
                                // selected index instead.
                                if (this.requestId != 30000) {
                                    final Message message = new Message((byte)53);
                                    message.writeShort(this.requestId);
                                    message.writeByte(this.optionList.clickedIndex);
                                    message.send();
                                }
                                else {
                                    final Message message = new Message((byte)(-25));
                                    message.writeShort(GameSrc.gI().getSelectedIndex());
                                    message.writeByte(this.optionList.clickedIndex);
                                    message.send();
                                }
                            }
                            else {
                                // The remaining comma-separated parts open as a sub-menu of the chosen option.
                                final String[] subOptions = new String[split.length - 1];
                                index = 0;
                                while (index < subOptions.length) {
                                    subOptions[index] = split[index + 1];
                                    ++index;
                                }
                                // The sub-menu keeps this requestId and receives the picked index
                                // as its npcId, so its own pick takes the two-index messages
                                // above.
                                GameSrc.gI().addDialog(new LangLa_ChoiceDialog(this.mainScreen, this.optionExtras[this.optionList.clickedIndex], subOptions, this.requestId, this.optionList.clickedIndex));
                            }
                        }
                    }
                    else if (this.requestId == -2) {
                        // a server menu (5) closes with its pick, as the -25 and NPC menus do
                        this.closeScreen();
                        // The byte is the row index; onHit sends -1 on the same message when the
                        // close label is used instead.
                        final Message message = new Message((byte)5);
                        message.writeByte(this.optionList.clickedIndex);
                        message.send();
                    }
                    else if (this.isLoiDaiQueueDialog && this.optionList.clickedIndex >= 0) {
                        // Leave the arena queue and close the dialog.
                        LangLa_loiDaiChien.onCancelFromDialog();
                        this.closeScreen();
                    }
                    else if (this.requestId == -3 || this.requestId == -4) {
                        // Unlike the other server paths the dialog stays open; closeCountdown is
                        // already 0, so nothing more is sent until the next tap.
                        final Message message = new Message((byte)53);
                        message.writeShort(this.requestId);
                        message.writeByte(this.optionList.clickedIndex);
                        message.send();
                    }
                    else {
                        // Local actions close the dialog first, so menus opened by the cases
                        // appear on top of the remaining layers; ids with no case only close it.
                        this.closeScreen();
                        // Follow-up menus built here feed ids back into this switch: 100 to 105
                        // come from the rank menus, 106, 107 and 127 from case 3, 108 to 121 from
                        // cases 4 to 6, and 122 to 126 and 202 to 205 from showRankUpMenu.
                        switch (this.actionIds[this.optionList.clickedIndex]) {
                            case 10: {
                                this.showRankUpMenu();
                                break;
                            }
                            case 7: {
                                openFunc50();
                                break;
                            }
                            case 8: {
                                GameSrc.gI();
                                // Argument 0 of function 8; ids 108 to 112 send the same function
                                // with arguments 1 to 5.
                                GameSrc.sendOpenFuncWithArg(8, 0);
                                break;
                            }
                            case 9: {
                                openFunc50();
                                break;
                            }
                            case 103: {
                                GameSrc.gI();
                                GameSrc.openFunc(3);
                                break;
                            }
                            case 102: {
                                GameSrc.gI();
                                GameSrc.openFunc(2);
                                break;
                            }
                            case 125: {
                                GameSrc.gI();
                                GameSrc.openFunc(84);
                                break;
                            }
                            case 124: {
                                GameSrc.gI();
                                GameSrc.openFunc(83);
                                break;
                            }
                            case 123: {
                                GameSrc.gI();
                                GameSrc.openFunc(82);
                                break;
                            }
                            case 113: {
                                GameSrc.gI();
                                // Ids 113 to 121 send functions 9 to 17 in order together with the
                                // player's idhe value.
                                GameSrc.sendOpenFuncWithArg(9, Char.gI().idhe);
                                break;
                            }
                            case 114: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(10, Char.gI().idhe);
                                break;
                            }
                            case 104: {
                                GameSrc.gI();
                                GameSrc.openFunc(4);
                                break;
                            }
                            case 108: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(8, 1);
                                break;
                            }
                            case 109: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(8, 2);
                                break;
                            }
                            case 110: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(8, 3);
                                break;
                            }
                            case 111: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(8, 4);
                                break;
                            }
                            case 112: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(8, 5);
                                break;
                            }
                            case 116: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(12, Char.gI().idhe);
                                break;
                            }
                            case 115: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(11, Char.gI().idhe);
                                break;
                            }
                            case 117: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(13, Char.gI().idhe);
                                break;
                            }
                            case 118: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(14, Char.gI().idhe);
                                break;
                            }
                            case 119: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(15, Char.gI().idhe);
                                break;
                            }
                            case 0: {
                                try {
                                    // Rank gate: below rank 2 only a message built from
                                    // rankRequired and "2" is shown; otherwise a two-option menu
                                    // whose ids 100 and 101 open functions 0 and 1.
                                    if (Char.gI().rank < 2) {
                                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "2"), -1);
                                        break;
                                    }
                                    this.mainScreen.addDialog(new LangLa_ChoiceDialog(this.mainScreen, "", Caption.rankTwoOptions, new int[] { 100, 101 }));
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 1: {
                                try {
                                    // Rejects only rank 0, so rank 1 and up get the menu with ids
                                    // 102 and 103 (functions 2 and 3).
                                    if (Char.gI().rank <= 0) {
                                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "1"), -1);
                                        break;
                                    }
                                    this.mainScreen.addDialog(new LangLa_ChoiceDialog(this.mainScreen, "", Caption.rankOneOptions, new int[] { 102, 103 }));
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 2: {
                                try {
                                    // Rank 3 gate for the menu with ids 104 and 105, which open
                                    // functions 4 and 5.
                                    if (Char.gI().rank < 3) {
                                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "3"), -1);
                                        break;
                                    }
                                    this.mainScreen.addDialog(new LangLa_ChoiceDialog(this.mainScreen, "", Caption.rankThreeOptions, new int[] { 104, 105 }));
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 3: {
                                try {
                                    // No rank check; ids 106, 107 and 127 open functions 18, 19
                                    // and 30.
                                    this.mainScreen.addDialog(new LangLa_ChoiceDialog(this.mainScreen, "", Caption.functionOptions, new int[] { 106, 107, 127 }));
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 4: {
                                try {
                                    // Five rows mapped to 108 to 112, which send function 8 with
                                    // arguments 1 to 5.
                                    this.mainScreen.addDialog(new LangLa_ChoiceDialog(this.mainScreen, Caption.groupEightTitle, Caption.groupEightOptions, new int[] { 108, 109, 110, 111, 112 }));
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 5: {
                                try {
                                    // Five rows mapped to 113 to 117, which send functions 9 to 13
                                    // with idhe.
                                    this.mainScreen.addDialog(new LangLa_ChoiceDialog(this.mainScreen, Caption.elementTitle, Caption.elementOptions, new int[] { 113, 114, 115, 116, 117 }));
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 6: {
                                try {
                                    // Four rows mapped to 118 to 121, which send functions 14 to
                                    // 17 with idhe.
                                    this.mainScreen.addDialog(new LangLa_ChoiceDialog(this.mainScreen, Caption.elementExtraTitle, Caption.elementExtraOptions, new int[] { 118, 119, 120, 121 }));
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 11: {
                                try {
                                    GameSrc.gI();
                                    GameSrc.openFunc(86);
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 100: {
                                GameSrc.gI();
                                GameSrc.openFunc(0);
                                break;
                            }
                            case 101: {
                                GameSrc.gI();
                                GameSrc.openFunc(1);
                                break;
                            }
                            case 50: {
                                try {
                                    // Cases 50 to 64 cast target to Char; a null or non-Char
                                    // target throws, and the inner catch only logs because the
                                    // dialog is already closed.
                                    final Char character = (Char)this.target;
                                    GameSrc.gI();
                                    GameSrc.sendWorldChat2(character.name);
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 200: {
                                GameSrc.gI().addDialog(new LangLa_GamePanel(GameSrc.gI()));
                                break;
                            }
                            case 201: {
                                try {
                                    // Rank 4 gate in front of the same function 50 that cases 7
                                    // and 9 open without a check.
                                    if (Char.gI().rank < 4) {
                                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "4"), -1);
                                        break;
                                    }
                                    GameSrc.gI();
                                    GameSrc.openFunc(50);
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 202: {
                                GameSrc.gI();
                                GameSrc.openFunc(87);
                                break;
                            }
                            case 203: {
                                GameSrc.gI();
                                GameSrc.openFunc(90);
                                break;
                            }
                            case 204: {
                                GameSrc.gI();
                                GameSrc.openFunc(94);
                                break;
                            }
                            case 205: {
                                GameSrc.gI();
                                GameSrc.openFunc(95);
                                break;
                            }
                            case 206: {
                                this.showRankUpMenu();
                                break;
                            }
                            case 207: {
                                try {
                                    // Like case 201, but only rank 0 is refused before function 49
                                    // is opened.
                                    if (Char.gI().rank <= 0) {
                                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "2"), -1);
                                        break;
                                    }
                                    GameSrc.gI();
                                    GameSrc.openFunc(49);
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 208: {
                                GameSrc.gI();
                                GameSrc.openFunc(99);
                                break;
                            }
                            case 51: {
                                // Unlike its neighbours this case has no inner try, so a bad
                                // target is caught and logged by the outer catch of update.
                                final Char character = (Char)this.target;
                                GameSrc.gI();
                                GameSrc.sendGuildChat(character.name);
                                break;
                            }
                            case 52: {
                                try {
                                    final Char character = (Char)this.target;
                                    final Message message = new Message((byte)32);
                                    message.writeUTF(character.name);
                                    message.send();
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 53: {
                                try {
                                    final Char character = (Char)this.target;
                                    LangLa_ChatTab.selectedName = character.name;
                                    final LangLa_BasicChatPanel action = new LangLa_BasicChatPanel(GameSrc.gI(), 6);
                                    GameSrc.gI().openForTarget(character.name, action);
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 54: {
                                try {
                                    final Char character = (Char)this.target;
                                    GameSrc.gI().sendPlayerChat(character.name);
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 55: {
                                try {
                                    final Char character = (Char)this.target;
                                    GameSrc.gI();
                                    // A companion's caption may carry its mate's name, which is
                                    // used as the chat nick when it is non-empty; otherwise the
                                    // entity's own name is used.
                                    final String mateName = GameSrc.companionMateCharNameFromCaption(character.name);
                                    final String nick = (mateName != null && mateName.length() > 0) ? mateName : character.name;
                                    int ownerId = 0;
                                    // Synthetic companion ids map back to an owner id, which is
                                    // sent with the nick; ordinary entities leave ownerId at 0 and
                                    // use plain sendChat.
                                    if (GameSrc.isCompanionSyntheticEntityId(character.idEntity)) {
                                        ownerId = GameSrc.ownerEntityIdFromCompanionSynthetic(character.idEntity);
                                    }
                                    if (ownerId != 0) {
                                        GameSrc.sendChatWithId(nick, ownerId);
                                    }
                                    else {
                                        GameSrc.sendChat(nick);
                                    }
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 58: {
                                try {
                                    final Char character = (Char)this.target;
                                    final Message message = new Message((byte)19);
                                    message.writeUTF(character.name);
                                    message.send();
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 59: {
                                try {
                                    final Char character = (Char)this.target;
                                    GameSrc.gI();
                                    GameSrc.openTextDialog(character.name);
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 64: {
                                try {
                                    final Char character = (Char)this.target;
                                    final Message message = Message.createSub((byte)(-114));
                                    message.writeUTF(character.name);
                                    message.send();
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 900: {
                                this.mainScreen.addDialog(new LangLa_ZoomSettingDialog(this.mainScreen));
                                break;
                            }
                            case 901: {
                                // Log-out path: empties the account panel list, asks for a version
                                // check, and sets restartDelay to 50.
                                GameSrc.gI().findPanel(Caption.accountPanelName).items.clear();
                                CheckVersionScreen.needsCheck = true;
                                AppListener.gI().restartDelay = 50;
                                // a chosen log-out: the next login leaves the character list to the user
                                DataCenter.autoSelectState = 0;
                                break;
                            }
                            case 902: {
                                // Asks for confirmation with action id 2991; the current screen
                                // receives the answer, not this dialog, which is already closed.
                                DataCenter.gI().currentScreen.showConfirm(Caption.confirmText, 2991, DataCenter.gI().currentScreen);
                                break;
                            }
                            case 903: {
                                GameSrc.gI();
                                GameSrc.openFunc(56);
                                break;
                            }
                            case 904: {
                                this.mainScreen.addDialog(new LangLa_SettingDialog(this.mainScreen));
                                break;
                            }
                            case 905: {
                                this.mainScreen.addDialog(new LangLa_ToolsPanel(this.mainScreen));
                                break;
                            }
                            case 906: {
                                SettingsTab.gI().open(this.mainScreen);
                                break;
                            }
                            case 907: {
                                this.mainScreen.showDialog(new LangLa_bdh(this.mainScreen));
                                break;
                            }
                            case 918: {
                                this.mainScreen.showDialog(new LangLa_MailDialog(this.mainScreen));
                                break;
                            }
                            case 908: {
                                this.mainScreen.showDialog(new LangLa_RankingScreen(this.mainScreen));
                                break;
                            }
                            case 909: {
                                this.mainScreen.showDialog(new LangLa_PlayerListDialog(this.mainScreen));
                                break;
                            }
                            case 60: {
                                try {
                                    final Char character = (Char)this.target;
                                    final Message message = Message.createSub((byte)(-104));
                                    message.writeUTF(character.name);
                                    message.send();
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 61: {
                                try {
                                    final Char character = (Char)this.target;
                                    final Message message = Message.createSub((byte)(-105));
                                    message.writeUTF(character.name);
                                    message.send();
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 62: {
                                try {
                                    final Char character = (Char)this.target;
                                    GameSrc.gI();
                                    GameSrc.sendPartyChat(character.name);
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 122: {
                                GameSrc.gI();
                                GameSrc.openFunc(81);
                                break;
                            }
                            case 126: {
                                GameSrc.gI();
                                GameSrc.openFunc(85);
                                break;
                            }
                            case 127: {
                                GameSrc.gI();
                                GameSrc.openFunc(30);
                                break;
                            }
                            case 106: {
                                GameSrc.gI();
                                GameSrc.openFunc(18);
                                break;
                            }
                            case 107: {
                                GameSrc.gI();
                                GameSrc.openFunc(19);
                                break;
                            }
                            case 121: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(17, Char.gI().idhe);
                                break;
                            }
                            case 120: {
                                GameSrc.gI();
                                GameSrc.sendOpenFuncWithArg(16, Char.gI().idhe);
                                break;
                            }
                            case 105: {
                                GameSrc.gI();
                                GameSrc.openFunc(5);
                                break;
                            }
                            case 13: {
                                try {
                                    this.mainScreen.addDialog(new LangLa_TextPanel(Caption.textPanelTitle, this.mainScreen, (byte)78));
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 14: {
                                try {
                                    this.mainScreen.addDialog(new LangLa_SubPanel(this.mainScreen));
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 15: {
                                try {
                                    this.mainScreen.addDialog(new LangLa_AuxPanel(this.mainScreen));
                                    break;
                                }
                                catch (Exception e) {
                                    Utlis.println(e);
                                    break;
                                }
                            }
                            case 16: {
                                int npcIndex = 0;
                                // Requests the first NPC whose idd is 59; the inner break only
                                // leaves the while loop, and the break after it leaves the switch.
                                // With no match nothing happens.
                                while (npcIndex < GameSrc.gI().vNpc.size()) {
                                    final Npc npc = (Npc) GameSrc.gI().vNpc.get(npcIndex);
                                    if (npc.idd == 59) {
                                        GameSrc.gI();
                                        GameSrc.requestNpc(npc);
                                        break;
                                    }
                                    ++npcIndex;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            // One catch for the whole tick, so a failure in the arrow lookup or a dispatch skips
            // the rest of that frame only.
            Utlis.println(exception);
        }
    }
    
    @Override
    public void onHit(final LangLa_TouchZone eventZone, final int n, final int n2) {
        // Zone ids come from setupDialog (1000 for the close label) and getHitRegions (1001 for
        // the list); other ids are ignored.
        switch (eventZone.id) {
            case 1000: {
                // A server menu is told it was dismissed by sending -1 in place of a row index;
                // send failures are ignored so the dialog still closes.
                if (this.requestId == -2) {
                    try {
                        final Message message = new Message((byte)5);
                        message.writeByte(-1);
                        message.send();
                    }
                    catch (Exception e) { }
                }
                this.closeScreen();
                return;
            }
            case 1001: {
                // A tap only arms the countdown when it landed on a row; a second tap within the
                // three ticks resets it to 3 and the latest clickedIndex wins.
                if (eventZone.target.clickedIndex >= 0) {
                    this.closeCountdown = 3;
                }
                break;
            }
        }
    }
    
    @Override
    public void notifyAction(final int n, final Object o) {
    }
    
    @Override
    public void notifyAction(final int n, final Object o, final LangLa_Control source) {
    }
    
    @Override
    public Vector getHitRegions() {
        final Vector vector;
        (vector = super.getHitRegions()).addElement(this.optionList.createTouchZone(1001, this));
        return vector;
    }
    
    /**
     * Shared by action ids 7 and 9 so both open function 50 with the same logging on failure.
     */
    private static void openFunc50() {
        try {
            GameSrc.gI();
            GameSrc.openFunc(50);
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }
    
    /**
     * Shared by action ids 10 and 206: below rank 5 only a message built from rankRequired and "5"
     * is shown; otherwise a nine-option menu whose ids map to functions 81 to 85 and 87, 90, 94
     * and 95.
     */
    private void showRankUpMenu() {
        try {
            if (Char.gI().rank < 5) {
                DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "5"), -1);
            }
            else {
                this.mainScreen.addDialog(new LangLa_ChoiceDialog(this.mainScreen, "", Caption.rankFiveOptions, new int[] { 122, 123, 124, 125, 126, 202, 203, 204, 205 }));
            }
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }
}

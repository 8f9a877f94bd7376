/*
 * Shows a companion panel with wrapped text at the top and a skills button at the top right. When
 * GameSrc says the combat buttons should show, a bottom row also holds an auto-summon box and the
 * summon, refresh and dissolve buttons. Buttons are created at the origin and placed by
 * layoutBdhPanel, which also sizes the dialog to fit the text. replaceBody and
 * syncCombatButtonsFromPrefs both call it again after changing text or visibility. The constructor
 * sends message -111 with no body, and onHit sends each button's request, keeping the auto-summon
 * state in GameSrc's static fields.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_bdh
extends LangLa_Dialog {
    /**
     * Wrapped text lines, replaced as a whole by replaceBody; their count sets the dialog height.
     */
    private Vector lines = new Vector();
    private LangLa_Button bdhBtnRefresh;
    private LangLa_Button bdhBtnSummon;
    private LangLa_Button bdhBtnDissolve;
    private LangLa_Button bdhBtnAutoSummon;
    /** Opens the companion's skill panel (LangLa_SkillPanel_bdh, which nothing in the first commit opens). */
    private LangLa_Button bdhBtnSkills;

    public LangLa_bdh(MainScreen mainScreen) {
        this.mainScreen = mainScreen;
        this.setDialogSize(BDH_W, BDH_MIN_H);
        // Every button starts at 0,0 with an id that onHit switches on; layoutBdhPanel gives each
        // its position.
        this.bdhBtnRefresh = this.addLabel(0, 0, Caption.bdhRefresh, this, 2001, 15);
        this.bdhBtnSummon = this.addLabel(0, 0, Caption.bdhSummon, this, 2002, 15);
        this.bdhBtnSummon.setSize(52, 22);
        this.bdhBtnDissolve = this.addLabel(0, 0, Caption.bdhDissolve, this, 2004, -7);
        this.bdhBtnDissolve.setSize(42, 18);
        this.bdhBtnAutoSummon = this.addLabel(0, 0, "", this, 2006, 0);
        this.bdhBtnAutoSummon.setSize(14, 14);
        this.bdhBtnSkills = this.addLabel(0, 0, "K\u1ef9 n\u0103ng", this, 2007, 15);
        this.bdhBtnSkills.setSize(56, 18);
        this.layoutBdhPanel();
        this.syncCombatButtonsFromPrefs();
        this.requestRefreshFromServer();
    }

    private void requestRefreshFromServer() {
        try {
            Message m = Message.create((byte) -111);
            m.send();
        } catch (Exception ignored) {
        }
    }

    public void replaceBody(String title, String body) {
        // A null body counts as empty. GameSrc's one-line prefs status, when not null, is added on
        // its own line before the text is wrapped to the width minus 16.
        String b = body != null ? body : "";
        String dbg = GameSrc.companionBdhPrefsStatusOneLine();
        if (dbg != null) {
            b = b + "\n" + dbg;
        }
        this.lines = mFont.splitLines(mFont.fontSlot0, b, this.width - 16);
        // The layout is redone because the line count changes the dialog height.
        this.layoutBdhPanel();
    }

    public void syncCombatButtonsFromPrefs() {
        // Each button's active flag is set to the opposite of show, while its visibility follows
        // show. drawContent reads the auto-summon button's active flag to decide which state to
        // draw.
        boolean show = GameSrc.companionBdhShowCombatButtons();
        if (this.bdhBtnSummon != null) {
            this.bdhBtnSummon.setActive(!show);
        }
        if (this.bdhBtnDissolve != null) {
            this.bdhBtnDissolve.setActive(!show);
        }
        if (this.bdhBtnRefresh != null) {
            this.bdhBtnRefresh.setActive(!show);
        }
        if (this.bdhBtnAutoSummon != null) {
            this.bdhBtnAutoSummon.setActive(!show);
            this.bdhBtnAutoSummon.text = "";
        }
        // without a companion they are hidden, not only disabled: layoutBdhPanel does not place the
        // summon then, and a dissolve left it under refresh
        LangLa_Button[] combat = { this.bdhBtnSummon, this.bdhBtnDissolve, this.bdhBtnRefresh, this.bdhBtnAutoSummon, this.bdhBtnSkills };
        for (int i = 0; i < combat.length; ++i) {
            if (combat[i] != null) {
                combat[i].setHidden(!show);
            }
        }
        // The size is set back to 52x22 after the caption sync; drawContent and onActivate repeat
        // the same pair of calls.
        GameSrc.companionBdhSyncSummonToggleButtonCaption(this.bdhBtnSummon);
        if (this.bdhBtnSummon != null) {
            this.bdhBtnSummon.setSize(52, 22);
        }
        this.layoutBdhPanel();
    }

    /** Wide enough for the auto-summon box and its label left of summon, refresh and dissolve (8 + 68 + 8 + 52 + 8 + 56 + 8 + 42 + 8). */
    private static final int BDH_W = 258;
    private static final int BDH_MIN_H = 180;
    private static final int BDH_LINE_H = 14;
    private static final int BDH_TEXT_TOP_PAD = 8;
    private static final int BDH_GAP_TEXT_TO_BTNS = 10;
    private static final int BDH_ROW_H = 22;
    private static final int BDH_SMALL_TOGGLE_W = 52;
    private static final int BDH_REFRESH_ROW_W = 56;
    private static final int BDH_H_GAP_BTNS = 8;
    private static final int BDH_BOTTOM_PAD = 6;
    /** Ô vuông + nhãn tự triệu. */
    private static final int BDH_AUTO_BOX_W = 14;
    private static final int BDH_AUTO_DRAW_ICON_W = 10;
    private static final int BDH_AUTO_LABEL_W = 50;
    /**
     * 68 pixels: a 14-pixel box, a 4-pixel gap and a 50-pixel label.
     */
    private static final int BDH_AUTO_AREA_W = BDH_AUTO_BOX_W + 4 + BDH_AUTO_LABEL_W;

    private void layoutBdhPanel() {
        boolean show = GameSrc.companionBdhShowCombatButtons();
        // Height example: with combat buttons and 12 lines, the content needs contentTop + 8 + 168
        // + 42 pixels. The result is kept between 180 and the screen height minus 28, and that
        // upper limit is never below 180.
        int lineCount = this.lines == null ? 0 : this.lines.size();
        int needBtnTop = show ? 42 : 14;
        int contentH = this.getContentTop() + 8 + lineCount * BDH_LINE_H + needBtnTop;
        int maxH = DataCenter.gI().heightScreen - 28;
        if (maxH < BDH_MIN_H) {
            maxH = BDH_MIN_H;
        }
        int h = Math.max(BDH_MIN_H, Math.min(maxH, contentH));
        if (h != this.height) {
            this.setDialogSize(BDH_W, h);
        }
        // Top of the bottom button row, 6 pixels above the dialog's bottom edge.
        int y0 = this.height - 6 - BDH_ROW_H;
        if (this.bdhBtnSkills != null) {
            // The skills button sits at the top right, at x 194 for width 258 and 2 pixels below
            // the content top.
            this.bdhBtnSkills.setXY(this.width - 8 - 56, this.getContentTop() + 2);
        }
        if (show) {
            // With width 258: dissolve 42 wide at x 208, refresh at 144, summon at 84, after the auto-summon box.
            int dissW = BDH_SMALL_TOGGLE_W - 10;
            int xR = this.width - 8 - dissW;
            int xM = xR - 8 - BDH_REFRESH_ROW_W;
            int xL = xM - 8 - BDH_SMALL_TOGGLE_W;
            int minSpan = BDH_AUTO_BOX_W + 4 + BDH_AUTO_LABEL_W;
            int autoL = 8;
            // dời nhóm nút sang phải nếu đè lên ô tự triệu
            if (this.bdhBtnAutoSummon != null && xL < autoL + minSpan + 8) {
                int shift = autoL + minSpan + 8 - xL;
                xL += shift;
                xM += shift;
                xR += shift;
                if (xR + dissW > this.width - 8) {
                    xR = this.width - 8 - dissW;
                    xM = xR - 8 - BDH_REFRESH_ROW_W;
                    xL = xM - 8 - BDH_SMALL_TOGGLE_W;
                }
            }
            if (this.bdhBtnAutoSummon != null) {
                // The 14-pixel box sits 4 pixels below the row top, so it is centred against the
                // 22-pixel-high summon and refresh buttons.
                this.bdhBtnAutoSummon.setXY(autoL, y0 + 4);
                this.bdhBtnAutoSummon.setSize(BDH_AUTO_BOX_W, 14);
            }
            this.bdhBtnSummon.setXY(xL, y0);
            this.bdhBtnSummon.setSize(52, 22);
            this.bdhBtnRefresh.setXY(xM, y0);
            this.bdhBtnRefresh.setSize(BDH_REFRESH_ROW_W, 22);
            this.bdhBtnDissolve.setXY(xR, y0);
            this.bdhBtnDissolve.setSize(dissW, 18);
        } else {
            // Without combat buttons, refresh is centred (x 101 at width 258) and dissolve is
            // aligned to the right edge.
            this.bdhBtnRefresh.setXY((this.width - BDH_REFRESH_ROW_W) / 2, y0);
            this.bdhBtnRefresh.setSize(BDH_REFRESH_ROW_W, BDH_ROW_H);
            this.bdhBtnDissolve.setXY(this.width - this.bdhBtnDissolve.width - 8, y0);
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void notifyAction(int idNotify, Object p) {
    }

    @Override
    public void notifyAction(int idAction, Object p, LangLa_Control source) {
    }

    @Override
    public void drawContent(Graphics g) {
        // The summon caption is synced with GameSrc on every draw, not only in
        // syncCombatButtonsFromPrefs and onActivate.
        GameSrc.companionBdhSyncSummonToggleButtonCaption(this.bdhBtnSummon);
        if (this.bdhBtnSummon != null) {
            this.bdhBtnSummon.setSize(52, 22);
        }
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.bdhTitle, (byte) 2, false);
        int x = 14;
        // The header title is drawn 10 pixels above y, with a one-pixel rule at y - 6. Text lines
        // start 8 pixels further down, one every 14 pixels.
        int y = this.getContentTop() + 18;
        g.setColor(0x55371310);
        g.fillRect(x - 8, y - 6, this.width - 2 * x + 16, 1);
        mFont.drawTextWithColor(mFont.fontSlot1, g, "Tr\u1ea1ng th\u00e1i", x, y - 10, 0, -2560, -16777216);
        y += BDH_TEXT_TOP_PAD;
        for (int i = 0; i < this.lines.size(); ++i) {
            mFont.drawTextMeasured(mFont.fontSlot0, g, (String)this.lines.elementAt(i), x, y, 0, -1, -16777216);
            y += 14;
        }
        this.paintButtons(g);
        if (GameSrc.companionBdhShowCombatButtons()) {
            // Dòng ngăn + nhãn
            int sepY = this.height - 6 - BDH_ROW_H - 18;
            g.setColor(0x55371310);
            g.fillRect(x - 8, sepY + 12, this.width - 2 * x + 16, 1);
            mFont.drawTextWithColor(mFont.fontSlot1, g, "Tác vụ", x, sepY + 8, 0, -2560, -16777216);
            int row0 = this.height - 6 - BDH_ROW_H;
            int ax = 8;
            // The drawn box is at y0 + 6, 2 pixels below the button's own area at y0 + 4.
            int ay = row0 + 4 + 2;
            int innerPad = 5;
            int iconW = BDH_AUTO_DRAW_ICON_W;
            int iconX = ax + innerPad;
            int iconY = ay + innerPad;
            // khi isActive() trả về true thì vẽ trạng thái đảo ngược
            boolean on = GameSrc.companionBdhAutoSummonWhenMateOffline;
            if (this.bdhBtnAutoSummon != null && this.bdhBtnAutoSummon.isActive()) {
                on = !on;
            }
            if (on) {
                // When on, image 11 is drawn 5 pixels in from the box corner; when off, a 10-pixel
                // filled square stands for the box.
                LangLa_ImageDrawer.drawImage(g, 11, 0, iconX, iconY, 3);
            } else {
                g.setColor(0xFF88A512);
                g.fillRect(ax, ay, iconW, iconW);
            }
            // The label starts at x 26, to the right of the 14-pixel box and the 4-pixel gap.
            mFont.drawTextMeasured(mFont.fontSlot0, g, "T\u1ef1 tri\u1ec7u", ax + BDH_AUTO_BOX_W + 4, ay + 4, 0, -1, -16777216);
        }
    }

    @Override
    public void onActivate() {
        GameSrc.companionBdhSyncSummonToggleButtonCaption(this.bdhBtnSummon);
        if (this.bdhBtnSummon != null) {
            this.bdhBtnSummon.setSize(52, 22);
        }
    }

    @Override
    public void onHit(LangLa_TouchZone continuous, int x, int y) {
        switch (continuous.id) {
            case 2006: {
                // The toggle is ignored unless GameSrc records a companion from prefs. Otherwise
                // the static flag flips and is synced to the server.
                if (!GameSrc.companionBdhHasMateFromPrefs) {
                    break;
                }
                GameSrc.companionBdhAutoSummonWhenMateOffline = !GameSrc.companionBdhAutoSummonWhenMateOffline;
                if (this.bdhBtnAutoSummon != null) {
                    this.bdhBtnAutoSummon.text = "";
                }
                GameSrc.sendCompanionAutoSummonPrefsSync();
                break;
            }
            case 2007: {
                // Opens the skill panel with the player character and GameSrc's companion skill
                // list.
                this.mainScreen.showDialog(new LangLa_SkillPanel_bdh(this.mainScreen, Char.gI(), GameSrc.companionSkills));
                break;
            }
            case 2001: {
                try {
                    Message m = Message.create((byte)-103);
                    m.send();
                }
                catch (Exception ignored) {
                }
                break;
            }
            case 2004: {
                // The confirm box reports its ids 2924 and 2925 to GameSrc, not to this dialog, so
                // the dissolve itself is handled there.
                DataCenter.gI().currentScreen.showConfirmTitled(
                    Caption.bdhDissolveTitle,
                    Caption.bdhDissolveConfirm,
                    2924, 2925, GameSrc.gI());
                break;
            }
            case 2002: {
                // A non-null reason blocks the summon: the reason is shown and no message is sent.
                String blocked = GameSrc.companionBdhSummonBlockedReasonShort();
                if (blocked != null) {
                    DataCenter.gI().currentScreen.showMessage(blocked, -65536);
                    break;
                }
                try {
                    Message m = Message.create((byte)-112);
                    // Only byte 1 is sent when the assist mate is already summoned in this zone.
                    // Otherwise the message holds byte 0, int 0 and the skill bar tail that
                    // GameSrc writes.
                    if (GameSrc.companionAssistMateSummonedInCurrentZone()) {
                        m.writeByte(1);
                    } else {
                        m.writeByte(0);
                        m.writeInt(0);
                        GameSrc.writeBanDongHanhSkillBarTail(m);
                    }
                    m.send();
                    // This runs only after a successful send; any exception skips it without
                    // notice.
                    GameSrc.companionSummonRecallClientBump();
                } catch (Exception ignored) {
                }
                break;
            }
        }
    }
}

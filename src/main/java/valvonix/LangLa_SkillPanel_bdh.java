/*
 * Extends the skill panel for the companion with a footer strip: an auto-summon box and
 * summon/recall, refresh and dissolve buttons. The constructor saves the base size, grows the
 * dialog by the strip height, then lays out the skill grid and the strip;
 * syncCombatButtonsFromPrefs repeats this when preferences change. Shared companion state lives in
 * static GameSrc members, which update and drawContent read each frame. Taps on strip buttons and
 * on a skill cell's right edge become server messages or preference changes; other events go to
 * the superclass.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_SkillPanel_bdh extends LangLa_SkillPanel {

    private static final int BDH_ROW_H = 20;
    private static final int BDH_SMALL_TOGGLE_W = 52;
    private static final int BDH_REFRESH_ROW_W = 56;
    private static final int BDH_DISSOLVE_TOP_W = 42;
    private static final int BDH_DISSOLVE_TOP_H = 18;
    private static final int BDH_H_GAP = 6;
    /** Inset from panel left/right for the button row. */
    private static final int BDH_PAD = 18;
    /** Lifts the status line, button row and backdrop by this many px. */
    private static final int BDH_SHIFT_UP = 5;
    private static final int BDH_STATUS_Y = 9;
    private static final int BDH_ROW_Y = 24;
    /** Auto-summon check box size. */
    private static final int BDH_AUTO_BOX_W = 14;
    private static final int BDH_AUTO_DRAW_ICON_W = 10;
    private static final int BDH_LINE_H = 14;
    private static final int BDH_AUTO_LABEL_W = 50;
    private static final int BDH_AUTO_AREA_W = BDH_AUTO_BOX_W + 4 + BDH_AUTO_LABEL_W;
    private LangLa_Button klBdhBtnAutoSummon;
    private LangLa_Button klBdhBtnSummon;
    private LangLa_Button klBdhBtnDissolve;
    private LangLa_Button klBdhBtnRefresh;

    /** Panel size before the button strip is added. */
    private int klBdhPanelW;
    private int klBdhBaseH;

    /**
     * The 20 px button row plus 32 px gives a 52 px strip; the dynamic variant returns the same
     * value.
     */
    private static int klBdhStripHeightFull() {
        return 32 + BDH_ROW_H;
    }

    private static int klBdhStripHeightDynamic() {
        return klBdhStripHeightFull();
    }

    private static boolean klBdhShowCombatStrip() {
        return GameSrc.companionBdhShowCombatButtons();
    }

    public LangLa_SkillPanel_bdh(MainScreen screen, Char owner, Skill[] mateSkills) {
        // A null skill array becomes an empty one, both for the superclass and for the GameSrc
        // calls below.
        super(screen, owner, mateSkills != null ? mateSkills : new Skill[0]);
        final Skill[] safeMate = mateSkills != null ? mateSkills : new Skill[0];
        final GameSrc gb = GameSrc.gI();
        if (gb != null && gb.isCompanionSkillBarWireEmpty()) {
            gb.initCompanionSkillBarFromMateSkills(safeMate);
        }
        // The previous inspect array is read before it is overwritten, so its skill times can be
        // merged onto the new one.
        final Skill[] inspectPrev = GameSrc.lastBdInspectMateSkillsForBar;
        GameSrc.lastBdInspectMateSkillsForBar = safeMate;
        GameSrc.mergeCompanionSkillTimesOntoInspect(safeMate, inspectPrev);
        // The base size is saved before growing, because the strip layout, the backdrop and the
        // status line all measure from klBdhBaseH, not from the grown height.
        this.klBdhPanelW = this.width;
        this.klBdhBaseH = this.height;
        int footerH = klBdhStripHeightDynamic();
        this.setDialogSize(klBdhPanelW, klBdhBaseH + footerH);
        layoutBdhSkillTab();
        layoutKlBdhButtonStrip();
        syncCombatButtonsFromPrefs();
    }

    @Override
    protected String panelTitle() {
        return "Bạn Đồng hành";
    }

    /**
     * Centers the companion skill grid horizontally below the tab bar.
     */
    private void layoutBdhSkillTab() {
        try {
            // Tab 3's first list is the companion skill grid. If any piece is missing, centering
            // is skipped, and exceptions are swallowed.
            if (this.tabLists != null && this.tabLists[3] != null && this.tabLists[3][0] != null) {
                int sx = (this.width - this.tabLists[3][0].width) / 2;
                int sy = tabBar != null ? ((LangLa_TabBarHori) tabBar).cy + tabBar.height + 16 : ((LangLa_ScrollList) this.tabLists[3][0]).cy + 24;
                this.tabLists[3][0].setXY(sx, sy);
            }
        } catch (Exception e) {
        }
    }

    /** Auto-summon box on the left; summon, refresh and dissolve aligned to the right. */
    private void layoutKlBdhButtonStrip() {
        // Dissolve, refresh and summon are packed right to left from the right inset. With width
        // 272 (LangLa_SkillPanel): dissolve at 212, refresh at 150, summon at 92, after the auto-summon box.
        int innerL = BDH_PAD;
        int innerR = this.width - BDH_PAD;
        // The row top is klBdhBaseH + 19, so the row sits inside the grown part of the dialog.
        int y0 = klBdhBaseH + BDH_ROW_Y - BDH_SHIFT_UP;
        int wRf = BDH_REFRESH_ROW_W;
        int wDissolve = BDH_DISSOLVE_TOP_W;
        int xDissolve = innerR - wDissolve;
        int xRf = xDissolve - BDH_H_GAP - wRf;
        int xSum = xRf - BDH_H_GAP - BDH_SMALL_TOGGLE_W;
        int xAutoLbl = innerL;
        int minSum = xAutoLbl + BDH_AUTO_AREA_W + BDH_H_GAP;
        // On a narrower panel the shift can be undone. Width 260 gives dissolve 200, refresh 138
        // and summon 80, under the 92 minimum. Shifting by 12 moves dissolve to 212, whose right
        // edge of 254 passes innerR 242, so the row is packed from the right again, back to 80.
        if (xSum < minSum) {
            int dx = minSum - xSum;
            xSum += dx;
            xRf += dx;
            xDissolve += dx;
            if (xDissolve + wDissolve > innerR) {
                xDissolve = innerR - wDissolve;
                xRf = xDissolve - BDH_H_GAP - wRf;
                xSum = xRf - BDH_H_GAP - BDH_SMALL_TOGGLE_W;
            }
        }
        // The refresh button marks creation. The first call creates all four buttons; later calls
        // only move and resize them.
        if (klBdhBtnRefresh == null) {
            // Ids 5106, 5102, 5101 and 5104 are the ones handleEvent switches on.
            this.klBdhBtnAutoSummon = this.addLabel(xAutoLbl, y0 + 3, "", this, 5106, 0);
            this.klBdhBtnAutoSummon.setSize(BDH_AUTO_BOX_W, BDH_AUTO_BOX_W);
            this.klBdhBtnSummon = this.addLabel(xSum, y0, Caption.bdhSummon, this, 5102, 15);
            this.klBdhBtnSummon.setSize(BDH_SMALL_TOGGLE_W, BDH_ROW_H);
            this.klBdhBtnRefresh = this.addLabel(xRf, y0, Caption.bdhRefresh, this, 5101, 15);
            this.klBdhBtnRefresh.setSize(wRf, BDH_ROW_H);
            this.klBdhBtnDissolve = this.addLabel(xDissolve, y0, Caption.bdhDissolve, this, 5104, -7);
            this.klBdhBtnDissolve.setSize(wDissolve, BDH_DISSOLVE_TOP_H);
        } else {
            if (this.klBdhBtnAutoSummon != null) {
                this.klBdhBtnAutoSummon.setXY(xAutoLbl, y0 + 3);
                this.klBdhBtnAutoSummon.setSize(BDH_AUTO_BOX_W, BDH_AUTO_BOX_W);
            }
            this.klBdhBtnSummon.setXY(xSum, y0);
            this.klBdhBtnSummon.setSize(BDH_SMALL_TOGGLE_W, BDH_ROW_H);
            this.klBdhBtnRefresh.setXY(xRf, y0);
            this.klBdhBtnRefresh.setSize(wRf, BDH_ROW_H);
            this.klBdhBtnDissolve.setXY(xDissolve, y0);
            this.klBdhBtnDissolve.setSize(wDissolve, BDH_DISSOLVE_TOP_H);
        }
        syncAutoSummonButtonCaption();
    }

    private void syncAutoSummonButtonCaption() {
        if (this.klBdhBtnAutoSummon == null) return;
        // The box carries no text, because its mark and label are painted in drawContent; it is
        // hidden whenever the combat strip preference is off.
        this.klBdhBtnAutoSummon.text = "";
        this.klBdhBtnAutoSummon.setHidden(!klBdhShowCombatStrip());
    }

    /**
     * Applies the combat-strip preference to the buttons, then resizes and re-lays out the panel.
     */
    public void syncCombatButtonsFromPrefs() {
        boolean on = klBdhShowCombatStrip();
        if (this.klBdhBtnSummon != null) {
            this.klBdhBtnSummon.setHidden(!on);
        }
        if (this.klBdhBtnDissolve != null) {
            this.klBdhBtnDissolve.setHidden(!on);
        }
        if (this.klBdhBtnRefresh != null) {
            this.klBdhBtnRefresh.setHidden(!on);
        }
        GameSrc.companionBdhSyncSummonToggleButtonCaption(this.klBdhBtnSummon);
        // The size is set again after each caption sync, here and in update and drawContent, so
        // the toggle stays 52 × 20.
        if (this.klBdhBtnSummon != null) {
            this.klBdhBtnSummon.setSize(BDH_SMALL_TOGGLE_W, BDH_ROW_H);
        }
        syncAutoSummonButtonCaption();
        // The strip height is constant, so the resize keeps the same size, but both layouts run
        // again with the current buttons.
        int footerH = klBdhStripHeightDynamic();
        this.setDialogSize(klBdhPanelW, klBdhBaseH + footerH);
        layoutBdhSkillTab();
        layoutKlBdhButtonStrip();
    }

    @Override
    public void update() {
        // Runs every frame, so the summon caption follows GameSrc state before the superclass
        // updates.
        GameSrc.companionBdhSyncSummonToggleButtonCaption(this.klBdhBtnSummon);
        if (this.klBdhBtnSummon != null) {
            this.klBdhBtnSummon.setSize(BDH_SMALL_TOGGLE_W, BDH_ROW_H);
        }
        syncAutoSummonButtonCaption();
        super.update();
    }

    @Override
    public void drawContent(Graphics g1) {
        GameSrc.companionBdhSyncSummonToggleButtonCaption(this.klBdhBtnSummon);
        if (this.klBdhBtnSummon != null) {
            this.klBdhBtnSummon.setSize(BDH_SMALL_TOGGLE_W, BDH_ROW_H);
        }
        super.drawContent(g1);
        try {
            int inset = 10;
            // The backdrop starts 5 px above the base bottom. With the 52 px strip, blockH is 55,
            // so the block is 45 px tall from klBdhBaseH - 1 and 20 px narrower than the panel.
            int oy = klBdhBaseH - BDH_SHIFT_UP;
            int blockH = this.height - oy - 2;
            if (blockH > 0) {
                int bx = inset;
                int by = oy + 4;
                int bw = this.width - inset * 2;
                int bh = blockH - 10;
                g1.setColor(1715805963);
                g1.fillRect(bx, by, bw, bh);
                g1.setColor(-1712275360);
                g1.fillRect(bx + 2, by, bw - 4, 1);
                mFont.drawTextWithColor(mFont.fontSlot0, g1, "Trợ chiến", bx + 10, by + 6, 0, -2560, -16777216);
            }
            String status = GameSrc.companionBdhPrefsStatusOneLine();
            if (status != null && status.length() > 0) {
                // Drawn at x 86, y klBdhBaseH + 4, above the button row; skipped when null or
                // empty.
                mFont.drawTextMeasured(mFont.fontSlot0, g1, status, 86, klBdhBaseH + BDH_STATUS_Y - BDH_SHIFT_UP, 0, -1, -6703912);
            }
            if (GameSrc.companionBdhShowCombatButtons()) {
                int pad = 10;
                int rowY = klBdhBaseH + BDH_ROW_Y - BDH_SHIFT_UP;
                // cx 18 equals the auto-summon button's x (BDH_PAD). rowCy is klBdhBaseH + 24, 2
                // px below that button's y of klBdhBaseH + 22.
                int cx = pad + 8;
                int rowCy = rowY + 5;
                /* Center of the 10px box. */
                int ix = cx + 5;
                int iy = rowCy + 5;
                boolean logicalAuto = GameSrc.companionBdhAutoSummonWhenMateOffline;
                // While the box is held, the shown state is flipped, so the mark previews the
                // value the tap will set.
                if (this.klBdhBtnAutoSummon != null && this.klBdhBtnAutoSummon.isPressed(0)) {
                    logicalAuto = !logicalAuto;
                }
                if (logicalAuto) {
                    /* Check mark */
                    LangLa_ImageDrawer.drawImage(g1, 11, 0, ix, iy, 3);
                } else {
                    g1.setColor(-7822062);
                    g1.fillRect(cx, rowCy, BDH_AUTO_DRAW_ICON_W, BDH_AUTO_DRAW_ICON_W);
                }
                /* Label to the right of the check */
                int tx = cx + BDH_AUTO_BOX_W + 4;
                int ty = rowCy + 4;
                mFont.drawTextMeasured(mFont.fontSlot0, g1, "Tự triệu", tx, ty, 0, -1, 0xFF000000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws the assist mark at the right of a companion skill cell: a check when picked, a plain box otherwise.
     */
    @Override
    protected void paintKlBdhSkillBarMark(Graphics g, int k, int startX) {
        try {
            // Returns without drawing for an index out of range, a missing list or template, or a
            // skill of level 0 or below.
            if (this.skills == null || k < 0 || k >= this.skills.length || this.tabLists == null || this.tabLists[3] == null || this.tabLists[3][0] == null) {
                return;
            }
            Skill sk = this.skills[k];
            if (sk == null || sk.getSkillTemplate() == null || sk.level <= 0) {
                return;
            }
            short tid = sk.idTemplate;
            // startX is used as the row's vertical offset. The mark is centred 16 px from the
            // list's right edge, inside the 24 px tap zone that handleEvent checks.
            int cy = startX + this.tabLists[3][0].itemSize / 2;
            int cx = this.tabLists[3][0].width - 16;
            if (GameSrc.companionAssistVfxPickContains(tid)) {
                LangLa_ImageDrawer.drawImage(g, 11, 0, cx, cy, 3);
            } else {
                g.setColor(-7822062);
                g.fillRect(cx - 5, cy - 4, 10, 10);
            }
        } catch (Exception e) {
        }
    }

    /** Sends -112 type 2 with the skill bar tail, then -103. */
    private void bdRequestSnapshotUpdate() {
        try {
            // Errors while building or sending are swallowed, so a failed refresh gives no
            // feedback.
            Message m = Message.create((byte) -112);
            m.writeByte(2);
            m.writeInt(0);
            GameSrc.writeBanDongHanhSkillBarTail(m);
            m.send();
            Message.create((byte) -103).send();
        } catch (Exception e) {
        }
    }

    @Override
    public void handleEvent(LangLa_TouchZone ev, int x, int y) {
        /* Tap on the right 24px of a companion skill cell toggles its assist mark. */
        if (ev.id == 1030 && ev.target != null && ev.target.clickedIndex >= 0 && getSubTab() == 0
            && tabBar != null && selectedTab == 3
            && skills != null && ev.target.clickedIndex < skills.length) {
            // relX is measured from the list's cx; for a 200 px cell, taps from 176 to 200 toggle.
            // A tap on an unlearned skill falls through the switch, which has no 1030 case, to the
            // superclass.
            int relX = x - ((LangLa_ScrollList) ev.target).cx;
            int cw = ev.target.width;
            if (relX >= cw - 24 && relX <= cw) {
                Skill sk0 = skills[ev.target.clickedIndex];
                if (sk0 != null && sk0.getSkillTemplate() != null && sk0.level > 0) {
                    GameSrc.companionAssistVfxPickToggle(sk0.idTemplate);
                    GameSrc.sendCompanionAutoSummonPrefsSync();
                    return;
                }
            }
        }
        switch (ev.id) {
            case 5106: {
                // Ignored unless the preferences record a mate. Otherwise the flag flips and the
                // new preferences are sent at once.
                if (!GameSrc.companionBdhHasMateFromPrefs) {
                    return;
                }
                GameSrc.companionBdhAutoSummonWhenMateOffline = !GameSrc.companionBdhAutoSummonWhenMateOffline;
                syncAutoSummonButtonCaption();
                GameSrc.sendCompanionAutoSummonPrefsSync();
                return;
            }
            case 5101: {
                bdRequestSnapshotUpdate();
                return;
            }
            case 5102: {
                /* Recalls the mate when it is summoned in this zone, otherwise summons it. */
                String block = GameSrc.companionBdhSummonBlockedReasonShort();
                // Any non-null reason stops here with a message, and nothing is sent.
                if (block != null) {
                    DataCenter.gI().currentScreen.showMessage(block, -65536);
                    return;
                }
                try {
                    Message m = Message.create((byte) -112);
                    // A recall sends type 1 alone. A summon sends type 0, an int 0 and the skill
                    // bar tail, the same body as the refresh request but with a different type.
                    if (GameSrc.companionAssistMateSummonedInCurrentZone()) {
                        m.writeByte(1);
                    } else {
                        m.writeByte(0);
                        m.writeInt(0);
                        GameSrc.writeBanDongHanhSkillBarTail(m);
                    }
                    m.send();
                    // The bump runs only when the send completes; an exception skips it.
                    GameSrc.companionSummonRecallClientBump();
                } catch (Exception e) {
                }
                return;
            }
            case 5104: {
                // The answer to the confirm goes to the GameSrc instance under ids 2924 and 2925.
                DataCenter.gI().currentScreen.showConfirmTitled(Caption.bdhDissolveTitle, Caption.bdhDissolveConfirm, 2924, 2925, GameSrc.gI());
                return;
            }
            default:
                break;
        }
        // Only events not returned above reach the superclass, including 1030 taps outside the
        // mark zone.
        super.handleEvent(ev, x, y);
    }
}

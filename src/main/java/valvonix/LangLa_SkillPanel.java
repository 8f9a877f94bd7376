package valvonix;

import java.util.Vector;

/**
 * The skill panel: a tab bar over lists of a character's skills, tabLists[tab id][sub tab], a row
 * per skill (its name and level). The first commit holds only its companion form
 * (LangLa_SkillPanel_bdh) and what that calls on it, so it has the one tab that form lists, the
 * companion's skills (id 3, sub tab 0). A tap on a row picks it (list id 1030).
 */
public class LangLa_SkillPanel extends LangLa_Dialog {
    public Char owner;
    public Skill[] skills;
    public LangLa_TabBarHori tabBar;
    /**
     * There are four slots by tab id, but only slot 3 is filled. selectedTab must stay 3, or
     * update, drawContent and getHitRegions fail on a null slot.
     */
    public LangLa_ScrollList[][] tabLists = new LangLa_ScrollList[4][];
    /** The id of the selected tab (its lists are tabLists[selectedTab]). */
    public int selectedTab = 3;
    /**
     * This is never changed here, so it stays 0, the one list in tabLists[3].
     */
    private int subTab;

    public LangLa_SkillPanel(MainScreen screen, Char owner, Skill[] skills) {
        this.mainScreen = screen;
        this.owner = owner;
        this.skills = skills;
        this.setDialogSize(272, 180);
        this.tabBar = new LangLa_TabBarHori(new LangLa_MenuData(1031, new String[] { "Kỹ năng" }), this.width, 0, this.getContentTop(), this.width, 23, 60, this);
        this.tabBar.model.price = 0;
        int top = this.tabBar.cy + this.tabBar.height + 6;
        // Rows are 24 pixels, so the 96-pixel viewport shows four skills, and more than four
        // scroll.
        this.tabLists[3] = new LangLa_ScrollList[] { new LangLa_ScrollList((byte) 1, 10, top, this.width - 20, 96, 24, skills.length) };
    }

    /** Shows these skills instead (the companion's from a later -103), one row each. */
    public void setSkills(Skill[] skills) {
        this.skills = skills;
        // The row size is kept and only the row count follows the new array, which drawContent
        // also loops over.
        this.tabLists[3][0].setLayout(1, this.tabLists[3][0].itemSize, skills.length);
    }

    protected String panelTitle() {
        return "Kỹ năng";
    }

    public int getSubTab() {
        return this.subTab;
    }

    /** Drawn at the right of skill row k (y its top in the list); the companion panel marks the assisting skills. */
    protected void paintKlBdhSkillBarMark(Graphics g, int k, int y) {
    }

    @Override
    public void update() {
        this.tabBar.update();
        this.tabLists[this.selectedTab][this.subTab].update();
    }

    @Override
    public void drawContent(Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, this.panelTitle(), (byte) 2, false);
        this.tabBar.paint(g, 0);
        LangLa_ScrollList list = this.tabLists[this.selectedTab][this.subTab];
        this.drawSkin(g, list);
        for (int k = 0; k < this.skills.length; ++k) {
            if (list.isVisibleIndex(k)) {
                int y = k * list.itemSize;
                // A skill without a template is still listed, with the name "?".
                LangLa_Skill t = this.skills[k].getSkillTemplate();
                // The row last tapped (clickedIndex) gets a different frame colour from the
                // others.
                this.drawFrame(g, 0, y + 1, list.width, list.itemSize - 2, k == list.clickedIndex ? -20 : -14, 0x54, 5, 1, 1);
                mFont.drawTextWithColor(mFont.fontSlot0, g, t != null ? t.name : "?", 8, y + list.itemSize / 2, 0, -1, -16777216);
                mFont.drawTextWithColor(mFont.fontSlot0, g, "Cấp " + this.skills[k].level, list.width - 28, y + list.itemSize / 2, 1, -2560, -16777216);
                this.paintKlBdhSkillBarMark(g, k, y);
            }
        }
        // The clip is reset before the buttons so they are not cut off by the list viewport.
        this.setClipToScreen(g);
        // the panel's children (as LangLa_bdh, before what the companion panel paints over them)
        this.paintButtons(g);
        this.translateGraphics(g, this.cx, this.cy);
    }

    @Override
    public Vector getHitRegions() {
        Vector regions = super.getHitRegions();
        // Only the list of the shown tab gets a zone.
        regions.addElement(this.tabLists[this.selectedTab][this.subTab].createTouchZone(1030, this));
        return regions;
    }

    @Override
    public void onHit(LangLa_TouchZone zone, int x, int y) {
        // Hits go through handleEvent, so a subclass can override that one method to take them.
        this.handleEvent(zone, x, y);
    }

    @Override
    public void notifyAction(int action, Object data, LangLa_Control source) {
    }

    @Override
    public void notifyAction(int action, Object data) {
    }

    /** A hit on the panel (x, y in the panel); a row's tap has picked it already (the list's clickedIndex). */
    public void handleEvent(LangLa_TouchZone zone, int x, int y) {
        super.onHit(zone, x, y);
    }
}

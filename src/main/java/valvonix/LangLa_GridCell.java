package valvonix;

/**
 * One grid position, with col and row in the owning grid.
 */
class LangLa_GridCell {
    LangLa_Grid owner;
    public int col;
    public int row;

    public LangLa_GridCell(LangLa_Grid owner, int col, int row) {
        this.owner = owner;
        this.col = col;
        this.row = row;
    }
}

/*
 * Records one grid position, a column and a row, along with the grid view it belongs to.
 */
package valvonix;

class LangLa_GridCell {
    LangLa_GridView owner;
    public int col;
    public int row;

    public LangLa_GridCell(LangLa_GridView owner, int col, int row) {
        this.owner = owner;
        this.col = col;
        this.row = row;
    }
}

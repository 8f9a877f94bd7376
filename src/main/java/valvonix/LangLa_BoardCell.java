/*
 * Ties a column and row to the grid view that owns the cell.
 */
package valvonix;

class LangLa_BoardCell {
	LangLa_GridView board;
	public int column, row;

	public LangLa_BoardCell(LangLa_GridView board, int x, int y) {
		this.board = board;
		this.column = x;
		this.row = y;
	}
}

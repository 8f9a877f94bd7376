package valvonix;

/**
 * One row of a match list: the two sides' names, as LangLa_MatchListPanel (-7, with the result:
 * 1 or 2 the winning side, else not played) and LangLa_MatchListDialog (-40, with the match's id
 * and score) read them.
 */
public class LangLa_MatchEntry {
	public short id;
	public String leftText;
	public String rightText;
	/**
	 * 1 or 2 names the winning side; any other value means the match was not played.
	 */
	public byte resultCode;
	public int score;
}

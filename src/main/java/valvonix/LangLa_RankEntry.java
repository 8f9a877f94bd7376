package valvonix;

/** A row of LangLa_RankingScreen: name, value, class (or a progress total on the group tab), info text, count. */
public class LangLa_RankEntry {
	public String name;
	public long value;
	public int classId;
	/**
	 * Starts as an empty string, not null, until assigned.
	 */
	public String info = "";
	public int count;
}

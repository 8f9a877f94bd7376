package valvonix;

/**
 * A friend of the player (msg 43): name, status (0 friends, 1 asked by the player and waiting,
 * 2 asking the player), online.
 */
public class Friend {
	public static final LangLa_FriendComparator comparator = new LangLa_FriendComparator();
	public String name;
	/**
	 * Kept as the byte msg 43 sends; no value is checked here.
	 */
	public int status;
	public boolean online;
	/** Sorts first when higher; the server sends none, so all friends have 0. */
	public int priority;
}

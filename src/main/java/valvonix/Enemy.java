package valvonix;

/** An enemy of the player (msg 43): name, and marked while it is online. */
public class Enemy {
	public static final EnemyComparator comparator = new EnemyComparator();
	public String name;
	/**
	 * Set from the boolean msg 43 sends right after each name.
	 */
	public boolean marked;
}

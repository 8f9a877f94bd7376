package valvonix;

/**
 * A learned skill on the quick bar: time is when its cooldown ends (ms), coolDown its length,
 * castEndTime when the current cast finishes.
 */
public class Skill {
    public short id;
    public long time;
    public int coolDown;
    public long castEndTime;

    /**
     * Milliseconds left of the current cast, 0 when not casting.
     */
    public float castTimeLeft() {
        long left = this.castEndTime - Utlis.time();
        return left > 0L ? (float) left : 0.0F;
    }
}

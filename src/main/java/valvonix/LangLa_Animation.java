package valvonix;

/**
 * An animation: its frames in play order and the draw order (type) of sprites that play it.
 */
public class LangLa_Animation {
    public AnimFrame[] frames;
    /**
     * Type 5 on a bullet's animation also brings it in from eight points around the target
     * (LangLa_Bullet).
     */
    public byte type;
}

package valvonix;

/**
 * NPC template: size, name lines, hp/mp shown in its info, and per status the frame sequence
 * (animations[status][i] is an index into frames).
 */
public class NpcTemplate {
    public short width;
    public short height;
    public String name = "";
    public String detail = "";
    public int hp;
    public int mp;
    public short indexData;
    /**
     * animations[status][i] is an index into frames, so each entry must be below frames.length.
     */
    public byte[][] animations;
    public LangLa_Frame[] frames;
}

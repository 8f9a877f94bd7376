package valvonix;

/**
 * One NPC frame: the image parts drawn together, each with its offset from the NPC's anchor.
 */
public class LangLa_Frame {
    /**
     * The frame has no position of its own; only its parts are placed.
     */
    public AnimFrame[] parts;
}

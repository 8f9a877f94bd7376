package valvonix;

/**
 * The template of a map block (LangLa_MapBlock, by blockId in GameSrc.blockMaps): its kind, which
 * is the block's draw order, and its size in units.
 */
public class DataBlockMap {
    /**
     * Blocks are drawn in order of this value; sizes below are shorts.
     */
    public int type;
    public short width;
    public short height;
}

package valvonix;

/**
 * Map template: its name and map type (5, 6, 8, 10, 16, 17 ... are activity maps).
 */
public class MapTemplate {
    public short id;
    public String name;
    public byte type;

    public MapTemplate(int id, String name, int type) {
        // Both values are narrowed by cast, so values beyond the short or byte range wrap.
        this.id = (short) id;
        this.name = name;
        this.type = (byte) type;
    }
}

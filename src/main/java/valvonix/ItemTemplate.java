package valvonix;

/**
 * An item template (DataCenter.ItemTemplate, by Item.id): its id, name and the image id of its icon,
 * its type, who may wear it (gioiTinh 0 male, 1 female, 2 both) and the level it needs.
 */
public class ItemTemplate {
    public short id;
    /**
     * Starts as "" rather than null.
     */
    public String name = "";
    public short idIcon;
    public byte type;
    public byte gioiTinh;
    public short levelNeed;
}

package valvonix;

/**
 * An item template (DataCenter.ItemTemplate, by Item.id): its id, name and the image id of its icon.
 */
public class ItemTemplate {
    public short id;
    public String name = "";
    public short idIcon;
}

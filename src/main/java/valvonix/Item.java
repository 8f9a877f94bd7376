package valvonix;

/**
 * An item: its template id, whether it is locked (bound), and how many there are.
 */
public class Item {
    public short id;
    public boolean isLock;
    public int quantity;

    public Item(int id, boolean isLock) {
        this(id, isLock, 1);
    }

    public Item(int id, boolean isLock, int quantity) {
        this.id = (short) id;
        this.isLock = isLock;
        this.quantity = quantity;
    }

    public ItemTemplate getItemTemplate() {
        return DataCenter.gI().ItemTemplate[this.id];
    }
}

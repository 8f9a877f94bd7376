package valvonix;

/**
 * An item: its template id, whether it is locked (bound), how many there are, and, as the server
 * sends it (read), its expiry, element (he), level and options ("id,value;..." , see ItemOption);
 * index is its place in the list that holds it.
 */
public class Item {
    public short id;
    public boolean isLock;
    public int quantity;
    public int index;
    /** The array the item is in: 0 bag, 1 storage box, 2 and 3 the worn sets (Char.getItemsByType). */
    public byte TYPE_TEMP;
    public long expiry;
    public byte he;
    public byte level;
    public String strOptions = "";

    public Item() {
    }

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

    public int getAmount() {
        return this.quantity;
    }

    public void setAmount(int amount) {
        this.quantity = amount;
    }

    /** short id, boolean lock, long expiry, int amount, byte he, byte level, UTF options. */
    public void read(Message m) throws java.io.IOException {
        this.id = m.reader.dis.readShort();
        this.isLock = m.reader.dis.readBoolean();
        this.expiry = m.reader.dis.readLong();
        this.quantity = m.reader.dis.readInt();
        this.he = m.reader.dis.readByte();
        this.level = m.reader.dis.readByte();
        this.strOptions = m.readUTF();
    }

    public Item copy() {
        Item item = new Item(this.id, this.isLock, this.quantity);
        item.index = this.index;
        item.expiry = this.expiry;
        item.he = this.he;
        item.level = this.level;
        item.strOptions = this.strOptions;
        return item;
    }

    public ItemOption[] getOptions() {
        if (this.strOptions == null || this.strOptions.length() == 0) {
            return new ItemOption[0];
        }
        String[] parts = this.strOptions.split(";");
        ItemOption[] options = new ItemOption[parts.length];
        for (int i = 0; i < parts.length; ++i) {
            options[i] = new ItemOption(parts[i]);
        }
        return options;
    }
}

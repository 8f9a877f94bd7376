package valvonix;

/**
 * A letter in the mailbox (GameSrc.vThu), as the server's 96 sends it (read): its id, sender,
 * title, text, whether it was read, when it expires (seconds since 1970), whether it is protected
 * from deleting, and what it carries: silver, bound silver, gold, bound gold (currency0-3),
 * currency6 and an item.
 */
public class Thu {
    public short id;
    public String sender;
    public String title;
    public String content;
    public boolean read;
    public long expireTime;
    public boolean locked;
    public int currency0;
    public int currency1;
    public int currency2;
    public int currency3;
    public long currency6;
    public Item item;

    /** short id, UTF sender, UTF title, UTF text, boolean read, long expiry (s), boolean protected,
     * 4 ints and a long (the money it carries), boolean item [the item as Item.read]. */
    public void read(Message m) throws java.io.IOException {
        // Fields are read in exactly this order; it must match what the server's 96 writes.
        this.id = m.reader.dis.readShort();
        this.sender = m.readUTF();
        this.title = m.readUTF();
        this.content = m.readUTF();
        this.read = m.reader.dis.readBoolean();
        // Seconds rather than ms: compare with Utlis.currentTimeSeconds.
        this.expireTime = m.reader.dis.readLong();
        this.locked = m.reader.dis.readBoolean();
        this.currency0 = m.reader.dis.readInt();
        this.currency1 = m.reader.dis.readInt();
        this.currency2 = m.reader.dis.readInt();
        this.currency3 = m.reader.dis.readInt();
        this.currency6 = m.reader.dis.readLong();
        // A false flag leaves item as it was, null on a new letter.
        if (m.reader.dis.readBoolean()) {
            this.item = new Item();
            this.item.read(m);
        }
    }

    public boolean isProtected() {
        return this.locked;
    }

    public boolean hasAttachments() {
        // Zero or negative amounts count as nothing attached.
        return this.currency0 > 0 || this.currency1 > 0 || this.currency2 > 0 || this.currency3 > 0
                || this.currency6 > 0L || this.item != null;
    }
}

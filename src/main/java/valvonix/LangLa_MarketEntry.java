package valvonix;

/**
 * One listing of the market (LangLa_MarketScreen: GameSrc.dropItems, a page of the market, and
 * GameSrc.effectArray, the player's own), as the server sends it in 100 and 101: long id, UTF name,
 * int price in silver, long expireTime (seconds since 1970), then the item as Item.read reads it.
 */
public class LangLa_MarketEntry {
	public long id;
	public String name;
	public int price;
	public long expireTime;
	public Item item;

	/**
	 * Fields are read in wire order: id, name, price, expireTime, then the item. Reordering these
	 * reads shifts everything after them.
	 */
	public static LangLa_MarketEntry read(Message m) throws java.io.IOException {
		LangLa_MarketEntry e = new LangLa_MarketEntry();
		e.id = m.reader.dis.readLong();
		e.name = m.readUTF();
		e.price = m.reader.dis.readInt();
		e.expireTime = m.reader.dis.readLong();
		e.item = new Item(0, false);
		e.item.read(m);
		// index is set to -1 after the read, whatever Item.read left in it.
		e.item.index = -1;
		return e;
	}
}

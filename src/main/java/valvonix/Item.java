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
        // id is an index into the template array; an id outside it throws.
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
        // The fields are read in the server's order; changing the order misreads everything after.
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
        // Null or empty options give an empty array. String.split drops trailing empty parts, so
        // "1,5;" gives one option.
        if (this.strOptions == null || this.strOptions.length() == 0) {
            return new ItemOption[0];
        }
        String[] parts = this.strOptions.split(";");
        ItemOption[] options = new ItemOption[parts.length];
        for (int i = 0; i < parts.length; ++i) {
            // Fresh option objects are made on each call. Changes to them reach strOptions only
            // when written back with toOptionString.
            options[i] = new ItemOption(parts[i]);
        }
        return options;
    }

    // The workshop. Kinds by the template's type: 1 a weapon, 0, 2, 3, 4 clothes
    // (equipment), 5 to 9 accessories; all below 10 are worn.

    public Item(int id) {
        this(id, false, 1);
    }

    public void setLevel(int level) {
        this.level = (byte) level;
    }

    /** Options back to Item.strOptions' text ("id,value,...;..."). */
    public static String toOptionString(java.util.Vector options) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            // Each element is appended through its toString.
            sb.append(i > 0 ? ";" : "").append(options.elementAt(i));
        }
        return sb.toString();
    }

    /** The upgrade's extra option from tier 6 on (levelNeed / 10): option 42, 20 a tier above 5. */
    public void addUpgradeOptions(java.util.Vector options) {
        // levelNeed 70 is tier 7, giving "42,40,-1". The option is always added, so levelNeed 50
        // gives a value of 0.
        options.add(new ItemOption("42," + (this.getItemTemplate().levelNeed / 10 - 5) * 20 + ",-1"));
    }

    public boolean isWeapon() {
        return this.getItemTemplate().type == 1;
    }

    public boolean isEquipment() {
        int t = this.getItemTemplate().type;
        // && binds tighter than ||: type 0, or 2 to 4.
        return t == 0 || t >= 2 && t <= 4;
    }

    public boolean isAccessory() {
        int t = this.getItemTemplate().type;
        return t >= 5 && t <= 9;
    }

    /** What an upgrade takes: worn items of type 2, 7 or 8 (the preview has base options for those) and its stone, item 565. */
    public boolean isUpgradable() {
        int t = this.getItemTemplate().type;
        return t == 2 || t == 7 || t == 8 || this.id == 565;
    }

    /** Worn items with a level above 0. */
    public boolean isDismantlable() {
        return this.getItemTemplate().type < 10 && this.level > 0;
    }

    /** What a transfer takes: worn items (a level goes from one to another of the same type) and stones (type 26). */
    public boolean isTransferable() {
        return this.getItemTemplate().type < 10 || this.getItemTemplate().type == 26;
    }

    /** Worn items that are not locked. */
    public boolean isSubmittable() {
        return this.getItemTemplate().type < 10 && !this.isLock;
    }

    /** An item with an option of type 14 (it names an item the socket gives). */
    public boolean isExtractable() {
        for (ItemOption o : this.getOptions()) {
            if (o.getItemOptionTemplate().type == 14) {
                return true;
            }
        }
        return false;
    }

    /** An item with an option of type 0 to 2 (what LangLa_ItemOptionScreen refines). */
    public boolean canRefine() {
        for (ItemOption o : this.getOptions()) {
            if (o.getItemOptionTemplate().type <= 2) {
                return true;
            }
        }
        return false;
    }

    public boolean hasGems() {
        for (ItemOption o : this.getOptions()) {
            if (o.getGemId() >= 0) {
                return true;
            }
        }
        return false;
    }

    /** On sale: the shop's id for it, its price in one money (vàng, vàng khóa, bạc, bạc khóa, tinh thạch), a sale's old price and how many are left (-1: no limit). */
    public short idBuy;
    public int vangBuy, vangKhoaBuy, bacBuy, bacKhoaBuy, tinhThachBuy, moneyOld, amountBuy = -1;

    /** The price in the money it is sold for (the first one set). */
    public int getPrice() {
        // The first nonzero price wins in this order. When all are 0 the result is tinhThachBuy,
        // which is 0.
        return this.vangBuy > 0 ? this.vangBuy : this.vangKhoaBuy > 0 ? this.vangKhoaBuy : this.bacBuy > 0 ? this.bacBuy : this.bacKhoaBuy > 0 ? this.bacKhoaBuy : this.tinhThachBuy;
    }

    /** The icon of its template. */
    public int getIconId() {
        return this.getItemTemplate().idIcon;
    }

    /** A stone the merge takes: its id is its place in the stone points (DataCenter.pointGhepDa). */
    public boolean isMergeStone() {
        return this.id >= 0 && this.id < DataCenter.gI().pointGhepDa.length;
    }

    /** The enhance screen's rule (as the stand-in's): a worn item's next level costs 10000 silver times that level. */
    public int getUpgradeFee() {
        // A level-3 worn item costs 10000 * 4 = 40000.
        return this.getItemTemplate().type < 10 ? 10000 * (this.level + 1) : 0;
    }

    /** Weapons and clothes. */
    public boolean isNormalEquip() {
        return this.isWeapon() || this.isEquipment();
    }

    public boolean isSpecialEquip() {
        return this.isAccessory();
    }

    /** The enhance materials (items 353, 565, 563, 567): no enhance rule takes them (the fee is silver only). */
    public boolean needsFirstMaterial() {
        return false;
    }

    public boolean needsSecondMaterial() {
        return false;
    }

    public boolean needsThirdMaterial() {
        return false;
    }

    public boolean needsFourthMaterial() {
        return false;
    }

    // Gem inlay (LangLa_GemInlayScreen): a gem option is "20,gem id,0,level" (level -1: none
    // yet); a level holds DataCenter.ngocKhamUpgrade[0..level] gems; gems are items of type 32.

    /** Worn items and gems. */
    public boolean canInlay() {
        return this.getItemTemplate().type < 10 || this.getItemTemplate().type == 32;
    }

    /** Puts the gem options into gems; the one holding gem gemId, else null. */
    public ItemOption findOption(java.util.Vector gems, int gemId) {
        ItemOption found = null;
        for (ItemOption o : this.getOptions()) {
            if (o.getGemId() >= 0) {
                gems.add(o);
                // The scan goes on after a match so gems gets every gem line; when a gem id
                // repeats, the last line wins.
                found = o.getGemId() == gemId ? o : found;
            }
        }
        return found;
    }

    /** Gem lines an item takes before any are opened (-69). */
    public int getBaseOptionSlots() {
        return 3;
    }

    public int getMaxInlayLevel() {
        return DataCenter.gI().ngocKhamUpgrade.length - 1;
    }

    /** The gem count option (298) comes last. */
    public boolean hasTrailingOption() {
        ItemOption[] o = this.getOptions();
        return o.length > 0 && o[o.length - 1].id == 298;
    }

    /** {gem id, level now, level after, gems used}: each next level takes ngocKhamUpgrade[level] gems.
     * The item (the inlay screen's preview) takes the level after in the gem's line and its gem line count (298). */
    public int[] computeInlayPreview(int gemCount, int gemId) {
        ItemOption o = this.findOption(new java.util.Vector(), gemId);
        // values[2] is the gem's level; -1 when there is no line or no level yet.
        int now = o == null ? -1 : o.values[2], after = now, used = 0;
        int[] table = DataCenter.gI().ngocKhamUpgrade;
        // Levels are added while the gems last. With table {1, 2, 3}, now -1 and gemCount 4: level
        // 0 uses 1, level 1 uses 2 more (3 in all), and level 2 would need 6, so after is 1 and
        // used is 3.
        while (after + 1 < table.length && used + table[after + 1] <= gemCount) {
            used += table[++after];
        }
        ItemOption[] lines = this.getOptions();
        int gemLines = 0;
        for (ItemOption line : lines) {
            if (line.getGemId() == gemId) {
                line.setValue(after);
            }
            gemLines += line.getGemId() >= 0 ? 1 : 0;
        }
        for (ItemOption line : lines) {
            if (line.id == 298) {
                line.setValue(gemLines); // the gem count option counts the gem lines, a new one too
            }
        }
        // This rewrites this item's own strOptions; the item itself becomes the preview.
        this.strOptions = toOptionString(new java.util.Vector(java.util.Arrays.asList(lines)));
        return new int[] { gemId, now, after, used };
    }
}

package valvonix;

/**
 * One option of an item ("id,value,..." in Item.strOptions): the template id
 * (DataCenter.itemOptionTemplates) and its values; the last value is the one shown.
 */
public class ItemOption {
    public short id;
    public int[] values;

    public ItemOption(String text) {
        // Fields are trimmed and split on ','. "20,5,0,-1" gives id 20 and values {5, 0, -1}; a
        // field that is not a number throws NumberFormatException.
        String[] f = text.trim().split(",");
        this.id = Short.parseShort(f[0]);
        this.values = new int[f.length - 1];
        for (int i = 1; i < f.length; ++i) {
            this.values[i - 1] = Integer.parseInt(f[i].trim());
        }
    }

    public ItemOptionTemplate getItemOptionTemplate() {
        return DataCenter.gI().itemOptionTemplates[this.id];
    }

    /** The template's name with the value in place of '#'. */
    public String getDescription() {
        // An option with no values shows 0.
        int value = this.values.length > 0 ? this.values[this.values.length - 1] : 0;
        return Utlis.replaceAll(this.getItemOptionTemplate().name, Utlis.numberFormat(value));
    }

    /** The item id of the gem this option holds (a type 8 option: "id,gem item id,0,gem level"), else -1. */
    public int getGemId() {
        // It needs at least three values; values[0] is the gem's item id.
        return this.getItemOptionTemplate().type == 8 && this.values.length > 2 ? this.values[0] : -1;
    }

    /** Sets the value shown (the last one). */
    public void setValue(int value) {
        this.values[this.values.length - 1] = value;
    }

    /** Back to its "id,value,..." text. */
    public String toString() {
        StringBuilder sb = new StringBuilder().append(this.id);
        for (int v : this.values) {
            sb.append(',').append(v);
        }
        return sb.toString();
    }

    /** A gem option at its top level (Item.getMaxInlayLevel). */
    public boolean isFull(Item item) {
        // values[2] is the gem level; an option with fewer than three values throws here.
        return this.values[2] >= item.getMaxInlayLevel();
    }

    /** A new, empty gem line (option 20, level -1) for the gem. */
    public static ItemOption forGem(int gemId) {
        return new ItemOption("20," + gemId + ",0,-1");
    }
}

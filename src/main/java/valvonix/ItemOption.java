package valvonix;

/**
 * One option of an item ("id,value,..." in Item.strOptions): the template id
 * (DataCenter.itemOptionTemplates) and its values; the last value is the one shown.
 */
public class ItemOption {
    public short id;
    public int[] values;

    public ItemOption(String text) {
        String[] f = text.trim().split(",");
        this.id = Short.parseShort(f[0]);
        this.values = new int[f.length - 1];
        for (int i = 1; i < f.length; ++i) {
            this.values[i - 1] = Integer.parseInt(f[i].trim());
        }
    }

    public ItemOptionTemplate getTemplate() {
        return DataCenter.gI().itemOptionTemplates[this.id];
    }

    /** The template's name with the value in place of '#'. */
    public String getDescription() {
        int value = this.values.length > 0 ? this.values[this.values.length - 1] : 0;
        return Utlis.replaceAll(this.getTemplate().name, Utlis.numberFormat(value));
    }
}

/*
 * Holds an achievement template with its reward amounts and an '@'-separated item string that
 * buildItem turns into an Item. buildItem parses the fixed fields first. When an options field is
 * present, it may replace the item id with a template matching the current Char's gioiTinh, and
 * for type-13 items it rewrites options according to Char's idhe. Any parse failure is logged and
 * yields null.
 */
package valvonix;

public class DataTemplateAchievement {
    public int id;
    public String name;
    public int target;
    public int amountExp;
    public int amountVangKhoa;
    public int amountBac;
    public int amountBacKhoa;
    public String strItem;

    public Item buildItem() {
        try {
            if (this.strItem == null || this.strItem.length() <= 0) return null;
            // Layout is id@isLock@expiry@amount@he@level[@options]; "12@true@0@1@0@5" gives id 12,
            // locked, amount 1, level 5 and no options, while fewer than six fields throws into
            // the catch.
            String[] strs = this.strItem.split("@");
            Item item = new Item();
            item.id = Short.parseShort(strs[0]);
            item.isLock = Boolean.parseBoolean(strs[1]);
            item.expiry = Long.parseLong(strs[2]);
            item.setAmount(Integer.parseInt(strs[3]));
            item.he = Byte.parseByte(strs[4]);
            item.level = Byte.parseByte(strs[5]);
            if (strs.length > 6) {
                item.strOptions = strs[6];
                // gioiTinh 2 counts as matching any character; otherwise the first DataCenter
                // template with Char's gioiTinh, the same type and the same levelNeed supplies the
                // new id, and if none matches the parsed id stays.
                if (item.getItemTemplate().gioiTinh != 2 && item.getItemTemplate().gioiTinh != Char.gI().gioiTinh) {
                    for (int i = 0; i < DataCenter.gI().ItemTemplate.length; i++) {
                        ItemTemplate it = DataCenter.gI().ItemTemplate[i];
                        if (it.gioiTinh == Char.gI().gioiTinh && it.type == item.getItemTemplate().type
                                && it.levelNeed == item.getItemTemplate().levelNeed) {
                            item.id = it.id;
                            break;
                        }
                    }
                }
                // getItemTemplate is read after the possible id swap, so the type test uses the
                // replacement template; he 0 or any value outside 1 to 5 keeps the parsed options.
                if (item.getItemTemplate().type == 13) {
                    item.he = Char.gI().idhe;
                    switch (item.he) {
                        case 0:
                            break;
                        case 1: {
                            item.strOptions = "54,0,500;62,0,500";
                            break;
                        }

                        case 2: {
                            item.strOptions = "55,0,500;58,0,500";
                            break;
                        }

                        case 3: {
                            item.strOptions = "56,0,500;59,0,500";
                            break;
                        }

                        case 4: {
                            item.strOptions = "57,0,500;60,0,500";
                            break;
                        }

                        case 5: {
                            item.strOptions = "53,0,500;61,0,500";
                            break;
                        }
                    }
                }
            }
            return item;
        } catch (Exception e) {
            Utlis.println(e);
            return null;
        }
    }
}

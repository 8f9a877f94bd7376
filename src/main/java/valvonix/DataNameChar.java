/*
 * Holds a byte id, narrowed from the int argument, plus name, icon and flag.
 */
package valvonix;

public class DataNameChar {

    public byte id;
    public String name;
    public short idIcon;
    public byte flag;

    public DataNameChar(int id) {
        this.id = (byte) id;
    }
}

/*
 * Pairs a byte id, narrowed from the int argument, with an icon number.
 */
package valvonix;

public class DataIconChar {

    public byte id;
    public short idIcon;

    public DataIconChar(int id) {
        this.id = (byte) id;
    }

}

/*
 * Holds a name and a byte id; ids above 127 wrap when cast.
 */
package valvonix;

public class DataNameClass {

    public byte id;
    public String name;

    public DataNameClass(int id) {
        this.id = (byte) id;
    }
}

/*
 * Describes an effect: a byte id narrowed from the int argument, a name, a detail, a type, an icon
 * id and a mob id.
 */
package valvonix;

public class EffectTemplate {

    public byte id;
    public String name;
    public String detail;
    public short type;
    public short idIcon;
    public short idMob;

    public EffectTemplate(int id) {
        this.id = (byte) id;
    }

}

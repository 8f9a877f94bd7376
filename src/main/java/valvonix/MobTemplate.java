package valvonix;

/**
 * Monster template. Type 10 monsters show no target panel.
 */
public class MobTemplate {
    public short id;
    public String name = "";
    public byte type;
}

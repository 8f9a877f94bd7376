package valvonix;

/**
 * One entry of a command menu: the command it sends and its caption.
 */
public class LangLa_MenuItem {
    public int commandId;
    public String text;

    /**
     * commandId is the command the entry sends when picked.
     */
    public LangLa_MenuItem(int id, String text) {
        this.commandId = id;
        this.text = text;
    }
}

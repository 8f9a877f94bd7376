/*
 * A line of text with a type tag and an optional child list; the shared static comparator orders
 * lines alphabetically by their text.
 */
package valvonix;

import java.util.Comparator;
import java.util.Vector;

public class LangLa_TextLine {
    public int type;
    public String text;
    public Vector children;
    public static Comparator textOrder = new LangLa_TextLineComparator();

    public LangLa_TextLine(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public LangLa_TextLine(int type, String text, Vector children) {
        this.type = 1;
        this.text = text;
        this.children = children;
    }
}

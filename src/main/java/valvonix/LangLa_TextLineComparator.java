/*
 * Orders text lines by String.compareTo on their text, so a line with null text throws.
 */
package valvonix;

import java.util.Comparator;

class LangLa_TextLineComparator
implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        LangLa_TextLine a = (LangLa_TextLine)o1;
        LangLa_TextLine b = (LangLa_TextLine)o2;
        return a.text.compareTo(b.text);
    }
}

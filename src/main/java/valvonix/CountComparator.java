/*
 * Orders LangLa_LevelEntry objects by ascending count, using the difference of the two counts.
 */
package valvonix;

import java.util.Comparator;

class CountComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        return ((LangLa_LevelEntry) obj1).count - ((LangLa_LevelEntry) obj2).count;
    }
}

/*
 * Orders Enemy objects with marked ones first. Within the same marked state, names run in
 * descending order.
 */
package valvonix;

import java.util.Comparator;

class EnemyComparator implements Comparator {
    @Override
    public int compare(Object arg0, Object arg1) {
        final Enemy e1 = (Enemy) arg0;
        final Enemy e2 = (Enemy) arg1;
        return (e1.marked == e2.marked) ? e2.name.compareTo(e1.name) : (e2.marked ? 1 : -1);
    }
}

/*
 * Sorts items by required level, highest first, then locked before unlocked, then by ascending
 * index within the same level and lock state.
 */
package valvonix;

import java.util.Comparator;

class LangLa_ItemLevelComparator implements Comparator {

   @Override
   public int compare(Object first, Object second) {
      Item item = (Item)first;
      Item other = (Item)second;
      return item.getItemTemplate().levelNeed == other.getItemTemplate().levelNeed?(item.isLock == other.isLock?item.index - other.index:(item.isLock?-1:1)):other.getItemTemplate().levelNeed - item.getItemTemplate().levelNeed;
   }
}

/*
 * Orders friends by higher priority first, then online before offline, then by name in reverse
 * natural order, so "b" comes before "a".
 */
package valvonix;

import java.util.Comparator;

class LangLa_FriendComparator
implements Comparator {

 @Override
 public int compare(Object paramObject1, Object paramObject2)
 {
  Friend localFriend1 = (Friend)paramObject1;
  Friend localFriend2 = (Friend)paramObject2;
  if (localFriend2.priority == localFriend1.priority) {
   if (localFriend2.online == localFriend1.online) {
    return localFriend2.name.compareTo(localFriend1.name);
   }
   return localFriend2.online ? 1 : -1;
  }

  return localFriend2.priority - localFriend1.priority;
 }
}

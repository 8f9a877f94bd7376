/*
 * Orders entities when picking a player target. Characters other than the local one come first,
 * nearest first by getRange2, and any other pair falls back to Entity.tabTargetOrder.
 */
package valvonix;

import java.util.Comparator;

class LangLa_TargetPlayerComparator
    implements Comparator
{

    // other players come first, ordered by distance to the player
    @Override
    public int compare(Object a, Object b)
    {
        Entity ca = (Entity)a;
        Entity cb = (Entity)b;
        boolean pa = (ca instanceof Char) && !((Char)ca).isMe();
        boolean pb = (cb instanceof Char) && !((Char)cb).isMe();
        if(pa != pb)
            return pa ? -1 : 1;
        if(pa)
        {
            Char me = Char.gI();
            return Utlis.getRange2(me.cx, me.cy, ca.cx, ca.cy) - Utlis.getRange2(me.cx, me.cy, cb.cx, cb.cy);
        } else
        {
            return Entity.tabTargetOrder.compare(ca, cb);
        }
    }
}

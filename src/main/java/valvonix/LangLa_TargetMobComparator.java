/*
 * Orders entities when picking a mob target. A mob whose id equals GameSrc's lastAttackedMobId
 * sorts first, and every other pair is ordered nearest first by getRange2 from the local
 * character.
 */
package valvonix;

import java.util.Comparator;

class LangLa_TargetMobComparator
    implements Comparator
{

    // the mob with the remembered id comes first, the rest by distance to the player
    @Override
    public int compare(Object a, Object b)
    {
        Entity ca = (Entity)a;
        Entity cb = (Entity)b;
        // Returns -1 only when a alone matches, so two matching mobs fall through to distance.
        if((ca instanceof Mob) && ((Mob)ca).id == GameSrc.gI().lastAttackedMobId && (!(cb instanceof Mob) || ((Mob)cb).id != GameSrc.gI().lastAttackedMobId))
            return -1;
        if((cb instanceof Mob) && ((Mob)cb).id == GameSrc.gI().lastAttackedMobId && (!(ca instanceof Mob) || ((Mob)ca).id != GameSrc.gI().lastAttackedMobId))
            return 1;
        else
            return Utlis.getRange2(((Char) Char.gI()).cx, ((Char) Char.gI()).cy, ca.cx, ca.cy) - Utlis.getRange2(((Char) Char.gI()).cx, ((Char) Char.gI()).cy, cb.cx, cb.cy);
    }
}

package valvonix;

import java.util.Vector;

public class LangLa_Group {
    public Vector members = new Vector();
    public boolean locked;
    public int rank;
    /** Whether others may ask to join (the leader's box on the social screen). */
    public boolean allowJoin;
    /** An open party (msg 45) the player has asked to join. */
    public boolean requested;

    public boolean isLeader() {
        // The first member is taken as leader, matched by name against the current character.
        return this.members.size() > 0 && ((LangLa_CharEntry)this.members.firstElement()).key.equals(Char.gI().name);
    }

    public boolean hasMember(String name) {
        if (this.members.size() > 0) {
            for (int i = 0; i < this.members.size(); ++i) {
                if (!((LangLa_CharEntry)this.members.elementAt(i)).key.equals(name)) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Same result as hasMember.
     */
    public boolean isMemberPresent(String name) {
        for (int i = 0; i < this.members.size(); ++i) {
            if (!((LangLa_CharEntry)this.members.elementAt(i)).key.equals(name)) continue;
            return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return this.members.size() == 0;
    }

    public boolean isReady() {
        // Ready from rank 6 up.
        return this.rank >= 6;
    }
}

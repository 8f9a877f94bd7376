package valvonix;

/**
 * Where auto-travel goes (GameSrc.activeHarvest): a map and a point on it, or an NPC on a map (its
 * id; -1 for a point). GameSrc.autoTravel asks for the map, then walks there.
 */
public class LangLa_MoveTarget {
    public int npcId = -1;
    public int mapId;
    public int x;
    public int y;
    /** The map was asked for (msg 30) and not reached yet. */
    public boolean mapRequested;

    /** The NPC npcId on map mapId (x, y: a point when the NPC is not found; -1 none). */
    public LangLa_MoveTarget(int npcId, int x, int y, int mapId, int unused1, int unused2) {
        this.npcId = npcId;
        this.x = x;
        this.y = y;
        this.mapId = mapId;
    }

    /** The point x, y on map mapId. */
    public LangLa_MoveTarget(int mapId, int x, int y) {
        // npcId stays -1 here, which marks a point target.
        this.mapId = mapId;
        this.x = x;
        this.y = y;
    }
}

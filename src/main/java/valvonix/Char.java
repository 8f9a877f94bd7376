package valvonix;

import java.util.Vector;

/**
 * A character on the map; gI() is the player's own character. (cx, cy) is its bottom centre.
 */
public class Char extends Entity {
    private static Char me;

    public int idChar;
    public String name = "";
    public byte idClass;
    public byte idhe;
    public byte rank = -1;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    /**
     * PK mode: 0 is peaceful; any other mode draws the hp bar in a flat colour.
     */
    public byte typePk;
    /**
     * Active buffs (Effect).
     */
    public Vector vEffect = new Vector();
    /**
     * A move forced on the character (knock-back, pull); null when it moves freely.
     */
    public XYEntity forcedMove;

    public static Char gI() {
        if (me == null) {
            me = new Char();
        }
        return me;
    }

    public boolean isMe() {
        return this == me;
    }

    /**
     * The ground point below x, y on the current map, or null when there is no map or no ground.
     */
    public static XYEntity findGround(int x, int y) {
        XYBlockMap map = GameSrc.gI().xyBlockMap;
        return map != null ? map.findGroundXY(x, y) : null;
    }

    private static int barWidth(int value, int max, int fullWidth) {
        if (max <= 0 || value <= 0) {
            return 0;
        }
        return (int) ((long) fullWidth * Math.min(value, max) / max);
    }

    public int hpBarWidth(int fullWidth) {
        return barWidth(this.hp, this.maxHp, fullWidth);
    }

    public int mpBarWidth(int fullWidth) {
        return barWidth(this.mp, this.maxMp, fullWidth);
    }

    /**
     * 0 (use the normal bar image) when peaceful, else the PK colour.
     */
    public int pkHpBarFillColor() {
        return this.typePk == 0 ? 0 : -65536;
    }

    /**
     * The body parts come with the character data the server sends on entering the game (a later
     * issue); until then nothing is drawn.
     */
    @Override
    public void paintBody(Graphics g) {
    }

    @Override
    public void paintOverlay(Graphics g) {
        if (!GameSrc.gI().hudHidden && !this.isHidden()) {
            mFont.drawDefaultText(g, this.name, this.cx, this.cy - this.height - 12, 2, this.isMe() ? -1 : -2560);
        }
    }

    @Override
    public int getDrawOrder() {
        return 3;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * hp text, "hp/maxHp".
     */
    @Override
    public String getDetail() {
        return this.hp + "/" + this.maxHp;
    }

    /**
     * mp text, "mp/maxMp".
     */
    @Override
    public String getInfo() {
        return this.mp + "/" + this.maxMp;
    }
}

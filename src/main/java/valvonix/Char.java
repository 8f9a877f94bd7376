package valvonix;

import java.io.IOException;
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
    public int level;
    /**
     * The body parts worn, bottom layer first: ids into DataCenter.bodyParts.
     */
    public short[] parts = new short[0];
    /**
     * The image ids of the look as collectDrawParts last gave them; paintBody draws them.
     */
    public Vector drawParts = new Vector();
    /** The skill playing now (the own character's starts with GameSrc.useSkill); null when none. */
    public LangLa_SkillAction skillAction;
    /** Not shown to other players (a buff); the own character still sees itself. */
    public boolean invisible;
    /** Colours a buff lays over the character (yellow, pink, blue, ice); nothing sets them yet. */
    public boolean tintYellow;
    public boolean tintPink;
    public boolean tintBlue;
    public boolean tintIce;
    /** Where the character walks to (PointMove.cx, cy, at its speed); null while it stands. */
    public PointMove pointMove;
    /** Walking speed in units per frame. */
    public short speedMove = 3;
    /** The last chat line the character said, over its head for 10 seconds (as Npc's). */
    public LangLa_ChatBubble bubble;

    /**
     * The figure's size around its bottom centre (cx, cy): what a click on it hits (the character
     * list's zone 3001); the name is drawn 12 above it, at cy - 56 as on the character list.
     */
    {
        // An instance initializer runs in both constructors, before their bodies.
        this.setSize(32, 44);
    }
    /** Money: silver, bound silver, gold, bound gold (the server's message 56 sets them). */
    public int bac;
    public int bacKhoa;
    public int vang;
    public int vangKhoa;
    /** Gender: 0 male, 1 female (item templates of the other gender do not fit). */
    public byte gioiTinh;

    public Char() {
    }

    public Char(int idEntity) {
        this.idEntity = idEntity;
    }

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
     * The weapon worn: frame set 1 of a skill plays when armed. The client holds no worn equipment
     * yet (the equipment screen's issue brings it), so the character counts as unarmed.
     */
    public Item getWeapon() {
        return null;
    }

    /** A skill starts: status 3 (attacking) from pose 0; LangLa_SkillAction sets the poses. */
    public void startAttack() {
        this.status = 3;
        this.frame = 0;
    }

    /**
     * The ground point below x, y on the current map, or null when there is no map or no ground.
     */
    public static XYEntity findGround(int x, int y) {
        XYBlockMap map = GameSrc.gI().xyBlockMap;
        return map != null ? map.findGroundXY(x, y) : null;
    }

    /** Starts walking to pm; onUpdate moves the character there and then clears pointMove. */
    public void startMove(PointMove pm) {
        this.pointMove = pm;
        // Facing changes only when x differs, so a purely vertical move keeps the old facing: 2
        // when the target is to the left, 3 when it is to the right.
        if (pm != null && pm.cx != this.cx) {
            this.dir = pm.cx < this.cx ? (byte) 2 : (byte) 3;
        }
    }

    /** Each frame: a step of pointMove.speed units toward pointMove, which is cleared on arrival. */
    @Override
    public void onUpdate() {
        // The bubble is placed over the head every frame, even while the character stands, and is
        // dropped once placeAt returns true.
        if (this.bubble != null && this.bubble.placeAt(this.cx, this.cy - this.height - 12)) {
            this.bubble = null;
        }
        PointMove pm = this.pointMove;
        if (pm == null) {
            return;
        }
        int dx = pm.cx - this.cx;
        int dy = pm.cy - this.cy;
        // Squares are taken in double so a large dx or dy cannot overflow int.
        int dist = (int) Math.sqrt((double) dx * dx + (double) dy * dy);
        // At least 1 unit per frame, so a speed of 0 or below still arrives.
        int step = Math.max(1, (int) pm.speed);
        // Snapping on the last step keeps the character from overshooting. From (0, 0) to (6, 8)
        // at speed 3, dist is 10 and the step goes to (2, 2).
        if (dist <= step) {
            this.setXY(pm.cx, pm.cy);
            this.pointMove = null;
        } else {
            this.setXY(this.cx + Math.round((float) dx * step / dist), this.cy + Math.round((float) dy * step / dist));
        }
    }

    /**
     * The nearest point to p, up to range units away, where the character can stand: at each
     * distance the points right, below, left and above, then (with diagonals) the four corners, as
     * XYBlockMap.findFreeXY looks. Null when there is none.
     */
    public XYEntity findNearestWalkable(XYEntity p, int range, boolean diagonals) {
        int[][] dirs = { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 }, { 1, 1 }, { -1, 1 }, { 1, -1 }, { -1, -1 } };
        // r starts at 1, so p itself is never tested. A range below 1 gives null.
        for (int r = 1; r <= range; ++r) {
            for (int k = 0; k < (diagonals ? 8 : 4); ++k) {
                int x = p.cx + dirs[k][0] * r;
                int y = p.cy + dirs[k][1] * r;
                if (this.canStandAt(x, y)) {
                    return XYEntity.create(x, y);
                }
            }
        }
        return null;
    }

    private static int barWidth(int value, int max, int fullWidth) {
        if (max <= 0 || value <= 0) {
            return 0;
        }
        // The product is taken in long against overflow, and a value over max fills the bar. hp 50
        // of 200 on an 80-wide bar gives 20.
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
        // -65536 is 0xFFFF0000.
        return this.typePk == 0 ? 0 : -65536;
    }

    public int level() {
        return this.level;
    }

    /**
     * What the character list shows of a character, in this order (a server writes the same; the
     * int id before it is read by SelectCharScreen.read):
     * UTF name; byte idChar (its look, 0-10: the class slot it was created with, an index into
     * DataCenter.DataIconChar); byte idClass (an index into DataCenter.DataNameChar); short level;
     * byte n, then n shorts: the body part ids (DataCenter.bodyParts), bottom layer first.
     */
    public void read(Message msg) throws IOException {
        this.name = msg.reader.readUTF();
        this.idChar = msg.reader.dis.readByte();
        this.idClass = msg.reader.dis.readByte();
        this.level = msg.reader.dis.readShort();
        // readByte is signed: a count over 127 reads negative, and the array creation throws
        // NegativeArraySizeException.
        this.parts = new short[msg.reader.dis.readByte()];
        for (int i = 0; i < this.parts.length; ++i) {
            this.parts[i] = msg.reader.dis.readShort();
        }
    }

    /**
     * The image ids of the look at the current frame: row 0 of each body part's frames, bottom
     * layer first. A character without parts (the create preview) shows the base part of its
     * look, bodyParts[idChar]. A part the table does not hold shows nothing.
     */
    public Vector collectDrawParts() {
        Vector images = new Vector();
        // Without parts, idChar itself is used as the body part id.
        short[] ids = this.parts.length > 0 ? this.parts : new short[] { (short) this.idChar };
        LangLa_BodyPart[] table = DataCenter.gI().bodyParts;
        for (int i = 0; i < ids.length; ++i) {
            // Ids outside the table, missing entries and empty rows are skipped, so there can be
            // fewer images than parts.
            if (ids[i] >= 0 && ids[i] < table.length && table[ids[i]] != null && table[ids[i]].frames[0].length > 0) {
                short[] row = table[ids[i]].frames[0];
                // A frame past the end of the row shows the row's last image.
                images.addElement(Short.valueOf(row[Math.min(this.frame, row.length - 1)]));
            }
        }
        return images;
    }

    /**
     * Draws the images of drawParts at the bottom centre (cx, cy).
     */
    @Override
    public void paintBody(Graphics g) {
        PhongYClient.paintIfHasEffect122Behind(g, this);
        for (int i = 0; i < this.drawParts.size(); ++i) {
            LangLa_ImageDrawer.drawImage(g, ((Short) this.drawParts.elementAt(i)).intValue(), 0, this.cx, this.cy, 33);
        }
        PhongYClient.paintIfHasEffect122InFront(g, this);
    }

    @Override
    public void paintOverlay(Graphics g) {
        if (!GameSrc.gI().hudHidden && !this.isHidden()) {
            mFont.drawDefaultText(g, this.name, this.cx, this.cy - this.height - 12, 2, this.isMe() ? -1 : -2560);
        }
        if (this.bubble != null) {
            this.bubble.paint(g);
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

    /** The bag (kind 0), the storage box (1) and the two worn sets (2, 3), as the server's -56 sends them. */
    public Item[] arrItemBag = new Item[0], arrItemBox = new Item[0], arrItemBody = new Item[0], arrItemBody2 = new Item[0];
    /** The bag's extension slots (kind 4): the bags that widen it (LangLa_ExtendBagPanel). */
    public Item[] arrItemExtend = new Item[0];

    /** The worn belt (Đai: body slot 9, the last right-hand slot of the equipment screen), or null. */
    public Item getBeltItem() {
        // A worn set of 9 slots or fewer has no belt slot and gives null.
        return this.arrItemBody.length > 9 ? this.arrItemBody[9] : null;
    }

    /** The array of an item kind (Item.TYPE_TEMP) = getItems, getItemArray in the first commit. */
    public Item[] getItemsByType(int kind) {
        switch (kind) {
            case 1: return this.arrItemBox;
            case 2: return this.arrItemBody;
            case 3: return this.arrItemBody2;
            case 4: return this.arrItemExtend;
            default: return this.arrItemBag;
        }
    }

    /** The server's -56: byte kind (Item.TYPE_TEMP), short size, then per slot boolean present and Item.read. */
    public void readItems(Message m) throws java.io.IOException {
        byte kind = m.reader.dis.readByte();
        // A negative size read here throws NegativeArraySizeException.
        Item[] items = new Item[m.reader.dis.readShort()];
        for (int i = 0; i < items.length; ++i) {
            if (m.reader.dis.readBoolean()) {
                items[i] = new Item();
                items[i].read(m);
                // index is the slot's position in the message, and TYPE_TEMP is the kind of the
                // whole message.
                items[i].index = i;
                items[i].TYPE_TEMP = kind;
            }
        }
        // Unknown kinds go to the bag, as getItemsByType maps them there too.
        switch (kind) {
            case 1: this.arrItemBox = items; break;
            case 2: this.arrItemBody = items; break;
            case 3: this.arrItemBody2 = items; break;
            case 4: this.arrItemExtend = items; break;
            default: this.arrItemBag = items;
        }
        // an open bag window shows the new arrays (it builds its grids anew only when the size changes)
        MainScreen screen = DataCenter.gI().currentScreen;
        // The null check in the condition covers having no screen at all.
        for (int i = 0; screen != null && i < screen.layers.size(); ++i) {
            if (screen.layers.elementAt(i) instanceof LangLa_BagForm) {
                ((LangLa_BagForm) screen.layers.elementAt(i)).refreshItems();
            }
        }
    }

    /** The summed amount of an item in the bag. */
    public int countItemInBag(int id) {
        int n = 0;
        for (Item it : this.arrItemBag) {
            if (it != null && it.id == id) {
                n += it.getAmount();
            }
        }
        return n;
    }

    /** Where the item's cell is on an item tab screen's bag grid (x, y past its header), or null. */
    public int[] getItemPointInBag(int id) {
        for (int i = 0; i < this.arrItemBag.length; i++) {
            if (this.arrItemBag[i] != null && this.arrItemBag[i].id == id) {
                // Slot i sits at column i % BAG_COLUMNS and row i / BAG_COLUMNS, 90 to the right.
                // Only the first matching slot counts.
                return new int[] { 90 + i % LangLa_ItemTabScreen.BAG_COLUMNS * LangLa_ItemTabScreen.SLOT, i / LangLa_ItemTabScreen.BAG_COLUMNS * LangLa_ItemTabScreen.SLOT };
            }
        }
        return null;
    }

    /** The images of the body wearing worn (LangLa_EquipScreen's preview): the item data names no body parts, so the body as it is drawn. */
    public Vector getParts(Item[] worn, boolean withWeapon) {
        return this.drawParts;
    }

    /** The body of parts (image ids) at the bottom centre x, y. */
    public void paintBody(Graphics g, int x, int y, Vector parts, int frame, int dir, boolean flip) {
        for (int i = 0; i < parts.size(); ++i) {
            // The image is mirrored (2) when dir is 1 or flip is set.
            LangLa_ImageDrawer.drawImage(g, ((Short) parts.elementAt(i)).intValue(), dir == 1 || flip ? 2 : 0, x, y, 33);
        }
    }

    /** The effect drawn in front of the character, at x, y instead of its place. */
    public void paintEffect(Graphics g, int x, int y, int layer) {
        // The position is moved for the draw and put back, so the effect is drawn at x, y while
        // the character stays where it was.
        short ox = this.cx, oy = this.cy;
        this.setXY(x, y);
        PhongYClient.paintIfHasEffect122InFront(g, this);
        this.setXY(ox, oy);
    }
}

package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The in-game screen: the current map with its entities, the target, the HUD groups, and the
 * requests the game menus send. It starts empty (no map) until entering the game brings a map.
 */
public class GameSrc extends MainScreen {
    private static GameSrc instance;

    /**
     * Command ids this class sends. Open-function requests use 122 (func id, then an optional
     * byte argument), as LangLa_loiDaiChien does; the chat and player commands are not fixed by
     * the first commit and are decided here.
     */
    public static final byte CMD_OPEN_FUNC = 122;
    public static final byte CMD_CHAT = 27;
    public static final byte CMD_PLAYER_ACTION = 28;
    public static final byte CMD_REQUEST_NPC = 29;

    /** Chat channels of CMD_CHAT. */
    public static final byte CHANNEL_WORLD = 0;
    public static final byte CHANNEL_PARTY = 1;
    public static final byte CHANNEL_GUILD = 2;
    public static final byte CHANNEL_PRIVATE = 6;

    /** Player actions of CMD_PLAYER_ACTION (each followed by the player's name). */
    public static final byte ACTION_WORLD_CALL = 0;
    public static final byte ACTION_GUILD_INVITE = 1;
    public static final byte ACTION_PARTY_INVITE = 2;
    public static final byte ACTION_VIEW_PLAYER = 3;
    public static final byte ACTION_ADD_FRIEND = 4;

    /**
     * Entity ids from this base up stand for a companion; the owner's id is the rest.
     */
    public static final int COMPANION_ID_BASE = 1000000000;

    /** The animation drawn over the selected target. */
    public static final int TARGET_MARKER_SPRITE = 0;

    // the map
    public int mapID = -1;
    /**
     * Starts as a template with id -1, so isSpecialMapType can read its type before a map arrives.
     */
    private MapTemplate mapTemplate = new MapTemplate(-1, "", 0);
    /**
     * Start as the screen size; enterGame replaces them with the map's size in units.
     */
    public int maxX;
    public int maxY;
    /**
     * An empty block list: hasEdge finds no obstacle and drawContent draws none until enterGame.
     */
    public XYBlockMap xyBlockMap = new XYBlockMap(new BlockMap[0]);
    /** The minimap scale: one minimap pixel is tileSize * 2 units (8, as its markers are drawn). */
    public int tileSize = 4;
    /** The map block templates (DataBlockMap) by block id; null while none are loaded. */
    public DataBlockMap[] blockMaps;
    /** The items lying on the map (ItemMap). */
    public Vector vItemMap = new Vector();
    /** The map's ground lines (BlockMap) that things land on, besides the blocks. */
    public Vector skillList2 = new Vector();
    public Vector vNpc = new Vector();
    /** Entities drawn this frame (sorted by Entity.drawOrder before painting). */
    public Vector vEntity = new Vector();
    /** Effect sprites playing on the map. */
    public Vector effects = new Vector();
    /** Visual effects (LangLa_Effect) skills start: each frame they hand their sprites to effects. */
    public Vector floatTexts = new Vector();
    /** Bullets (LangLa_Bullet) flying to their targets. */
    public Vector enemyList = new Vector();
    /** The damage log HUD (LangLa_pcDamageLog), made by the first paintCombat. */
    public LangLa_pcDamageLog damageLog;
    /** The target order in PK mode: other players first. */
    private static final java.util.Comparator pkTargetOrder = new LangLa_TargetPlayerComparator();
    public Entity targetEntity;
    /**
     * -1 while no monster has been attacked.
     */
    public int lastAttackedMobId = -1;
    public LangLa_EffectSprite bgFillRedColor = new LangLa_EffectSprite(TARGET_MARKER_SPRITE, 0, 0, -1);
    public boolean hudHidden;

    // NPC 72 shows the name and look set by the server's chat data
    public String chatName = "";
    public int chatValue;

    // task
    public int Task = -1;
    public int idStep = -1;

    // points to spend
    public int diemTiemNang;
    public int diemKyNang;

    // the quick bar (Skill per slot)
    public Vector skillList = new Vector();

    {
        // the quick bar every character starts with (DataCenter.skillBar)
        int[][] bar = DataCenter.gI().skillBar;
        // One quick bar slot per DataCenter.skillBar row, in the same order.
        for (int i = 0; i < bar.length; ++i) {
            // A null row leaves the slot null, which useSkill refuses; otherwise the row's first
            // two ints make the Skill.
            this.skillList.addElement(bar[i] != null ? new Skill(bar[i][0], bar[i][1]) : null);
        }
    }

    // activity on special maps
    public long timeHoatDong;
    public long timeStartHoatDong;
    public boolean isHoatDongTime;
    public int activityProgress;
    public int activityScore;

    // territory war
    public byte tdltPhase;
    public boolean tdltMapOccupied;

    /** Lines of the event HUD of the current event map, and of the territory occupancy HUD. */
    public Vector eventHudLines = new Vector();
    public Vector territoryHudLines = new Vector();

    /** Map ids of the event maps; they come with the event data. */
    public static int[] dc3MapIds = new int[0];
    public static int[] sonCapMapIds = new int[0];
    public static int[] territoryMapIds = new int[0];

    /**
     * A titled list the game keeps for a menu panel (e.g. the account panel's entries).
     */
    public static class MenuPanel {
        public String title;
        public Vector items = new Vector();

        public MenuPanel(String title) {
            this.title = title;
        }
    }

    /** The menu panels of the game, found by title. */
    public Vector panels = new Vector();
    /** Index of the selected entry the server asked about (menu 30000). */
    public int selectedIndex;
    public String zoneName = "";
    public String chatTarget = "";

    /** HUD: player and target panel, and the quick bar. */
    public LangLa_widgetGroup hudChrome = new LangLa_widgetGroup(this, (byte)0, 4);
    public LangLa_widgetGroup quickBar = new LangLa_widgetGroup(this, (byte)0, 5);

    /**
     * Made on first use; the static helpers below all act on this one instance.
     */
    public static GameSrc gI() {
        if (instance == null) {
            instance = new GameSrc();
        }
        return instance;
    }

    public GameSrc() {
        this.maxX = DataCenter.gI().widthScreen;
        this.maxY = DataCenter.gI().heightScreen;
    }

    public MapTemplate getMapTemplate() {
        return this.mapTemplate;
    }

    /**
     * Activity maps (types 5, 6, 8, 10, 16, 17) show the activity timer.
     */
    public boolean isSpecialMapType() {
        int t = this.mapTemplate.type;
        return t == 5 || t == 6 || t == 8 || t == 10 || t == 16 || t == 17;
    }

    public boolean isZoneNameReady() {
        return this.zoneName != null && this.zoneName.length() > 0;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public Npc getNpcById(int idNpc) {
        for (int i = 0; i < this.vNpc.size(); ++i) {
            Npc npc = (Npc) this.vNpc.elementAt(i);
            if (npc.idd == idNpc) {
                return npc;
            }
        }
        return null;
    }

    public Task getCurrentTask() {
        Task[] tasks = DataCenter.gI().tasks;
        // Task -1 (none), an index past the table or a table not yet loaded all give null.
        return tasks != null && this.Task >= 0 && this.Task < tasks.length ? tasks[this.Task] : null;
    }

    public Step getCurrentStep() {
        Task task = this.getCurrentTask();
        return task != null ? task.getStep(this.idStep) : null;
    }

    /**
     * The menu panel with the given title; an empty one is made the first time.
     */
    public MenuPanel findPanel(String title) {
        // Linear search by title; equal titles share one panel.
        for (int i = 0; i < this.panels.size(); ++i) {
            MenuPanel p = (MenuPanel) this.panels.elementAt(i);
            if (p.title.equals(title)) {
                return p;
            }
        }
        MenuPanel p = new MenuPanel(title);
        this.panels.addElement(p);
        return p;
    }

    /**
     * Adds an entity to the ones drawn this frame (once).
     */
    public void addEntity(Entity e) {
        // An entity already listed is not added again, however often it is passed in.
        if (e != null && !this.vEntity.contains(e)) {
            this.vEntity.addElement(e);
        }
    }

    /**
     * Whether the segment a-b crosses an obstacle: a segment of a block of xyBlockMap. Touching a
     * block at a or b (within a unit) does not count, so a path may run to and along a block's
     * outline.
     */
    public boolean hasEdge(XYEntity a, XYEntity b) {
        BlockMap[] blocks = this.xyBlockMap.blocks;
        // No blocks, null or empty, means no obstacle.
        for (int i = 0; blocks != null && i < blocks.length; ++i) {
            XYEntity[] points = blocks[i].arrayXY;
            // A block of n points makes n - 1 segments; it is not closed back to its first point,
            // and a one-point block has none.
            for (int j = 0; j < points.length - 1; ++j) {
                XYEntity hit = Utlis.intersectSegments(a, b, points[j], points[j + 1]);
                // A crossing within a unit of either end is ignored: with a at (10, 20), a hit at
                // (11, 19) counts as touching.
                if (hit != null && !isNear(hit, a) && !isNear(hit, b)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isNear(XYEntity p, XYEntity q) {
        // Within 1 unit on both axes, ends included: a 3 x 3 square around q.
        return Math.abs(p.cx - q.cx) <= 1 && Math.abs(p.cy - q.cy) <= 1;
    }

    /** The character with this name among the map's entities, or null. */
    public Char getCharByName(String name) {
        for (int i = 0; i < this.vEntity.size(); ++i) {
            Object o = this.vEntity.elementAt(i);
            if (o instanceof Char && ((Char) o).name.equals(name)) {
                return (Char) o;
            }
        }
        return null;
    }

    /**
     * Leaving the game for the character list: the map's things, the target and the dialogs open on
     * this screen are dropped, so the next character enters a clean screen.
     */
    public void reset() {
        // mapID -1 is the no-map state that tick, pressKey and getHitRegions check.
        this.mapID = -1;
        this.vNpc.removeAllElements();
        this.vEntity.removeAllElements();
        this.vChar.removeAllElements();
        this.effects.removeAllElements();
        this.targetEntity = null;
        this.lastAttackedMobId = -1;
        this.floatTexts.removeAllElements();
        this.enemyList.removeAllElements();
        // The floating texts are static, so they are cleared here along with the instance lists.
        LangLa_FloatingText.clearAll();
        this.children.removeAllElements();
        // The layer stack keeps only this screen, which takes the focus, so no dialog of the old
        // character stays open.
        this.layers.removeAllElements();
        this.layers.addElement(this);
        this.focusLayer = this;
    }

    /** The player's position: msg 1 (short x, short y), sent when the player stops somewhere new. */
    public static final byte CMD_MOVE = 1;

    /** The key slots held down (KeyBindings: 0-11 skills, 12-15 up, down, left, right; 29 next target). */
    private final boolean[] heldSlots = new boolean[KeyBindings.COUNT];
    /**
     * -1 until entering the game sets them to the arrival point.
     */
    private int sentX = -1;
    private int sentY = -1;
    /**
     * MoveSmart's worker starts once; later entries reuse it.
     */
    private boolean pathWorkerStarted;
    public LangLa_MiniMap miniMap;

    /**
     * The answer to msg -127 (select a character): the player's character (int id, then Char.read),
     * the map (short id, UTF name, short width, short height, in units), where the character stands
     * (short x, short y), the obstacles (byte count; each a byte count of points, short x and y
     * each), the monsters (byte count; each int id, short template, short x, y, int hp, int max hp,
     * short level, byte element) and the NPCs (byte count; each short id, short template, short x,
     * y). The game screen is shown with it.
     */
    public void enterGame(Message m) throws java.io.IOException {
        Char me = Char.gI();
        // The id comes first, before Char.read consumes the rest of the character.
        me.idEntity = m.reader.dis.readInt();
        me.read(m);
        // reset runs after the character is read and before anything is added, so the old map's
        // entities go and the player is added back below.
        this.reset();
        // the character's settings are read as it enters; its display size (LangLa_ZoomSettingDialog) sizes the screen
        LocalProfile.onEnterGameCharacter(me.idEntity, me.name);
        AppListener.gI().sizeScreen();
        if (this.width != DataCenter.gI().widthScreen) {
            this.setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
            this.damageLog = null; // placed for the old width
        }
        this.mapID = m.reader.dis.readShort();
        this.zoneName = m.reader.readUTF();
        // Entering a map ends any zone change that was waiting for it.
        zoneChangePending = false;
        this.maxX = m.reader.dis.readShort();
        this.maxY = m.reader.dis.readShort();
        // Java evaluates arguments left to right, so x is read before y, as on the wire.
        me.setXY(m.reader.dis.readShort(), m.reader.dis.readShort());
        me.drawParts = me.collectDrawParts();
        this.addEntity(me);
        // Counts are signed bytes: at most 127 blocks, each of at most 127 points.
        BlockMap[] blocks = new BlockMap[m.reader.dis.readByte()];
        for (int i = 0; i < blocks.length; ++i) {
            blocks[i] = new BlockMap();
            blocks[i].arrayXY = new XYEntity[m.reader.dis.readByte()];
            for (int j = 0; j < blocks[i].arrayXY.length; ++j) {
                blocks[i].arrayXY[j] = XYEntity.create(m.reader.dis.readShort(), m.reader.dis.readShort());
            }
        }
        this.xyBlockMap = new XYBlockMap(blocks);
        // n is read once, before the first monster.
        for (int n = m.reader.dis.readByte(), i = 0; i < n; ++i) {
            Mob mob = new Mob(m.reader.dis.readInt(), m.reader.dis.readShort(), m.reader.dis.readShort(), m.reader.dis.readShort());
            mob.hp = m.reader.dis.readInt();
            mob.maxHp = m.reader.dis.readInt();
            mob.level = m.reader.dis.readShort();
            mob.he = m.reader.dis.readByte();
            this.addEntity(mob);
        }
        for (int n = m.reader.dis.readByte(), i = 0; i < n; ++i) {
            short id = m.reader.dis.readShort();
            // The id was read on its own first; the constructor's reads then take template, x and
            // y in wire order.
            Npc npc = new Npc((byte) 0, m.reader.dis.readShort(), m.reader.dis.readShort(), m.reader.dis.readShort());
            npc.idEntity = id;
            this.vNpc.addElement(npc);
            this.addEntity(npc);
        }
        // The arrival point counts as already sent, so tick does not send it back as a move.
        this.sentX = me.cx;
        this.sentY = me.cy;
        if (!this.pathWorkerStarted) {
            this.pathWorkerStarted = true;
            MoveSmart.start2();
        }
        // A new minimap on each entry; reset has already dropped the old one from the children.
        this.miniMap = new LangLa_MiniMap(0, 20, 84, 50, this);
        this.addChild(this.miniMap);
        this.miniMap.setMapId(this.mapID);
        // Cleared first, so the column holds only this entry's minimap and not one per map
        // entered.
        this.infoColumn.widgets.removeAllElements();
        this.infoColumn.addWidget(this.miniMap);
        // the party list on the HUD, under the minimap; a click on it opens the social screen
        LangLa_FriendListPanel party = new LangLa_FriendListPanel(0, 100, 84, 32, this);
        this.addChild(party);
        // Cleared first for the same reason: one party list, not one per entry.
        this.bottomPanel.widgets.removeAllElements();
        this.bottomPanel.addWidget(party);
        DataCenter.autoSelectState = 1;
        // The screen is shown only after the map and its entities are in place.
        DataCenter.gI().setScreen(this);
    }

    /** Where the camera looks at the map: on the player, kept inside the map. */
    public int camX() {
        // Clamped to 0..maxX - width: with width 800, maxX 2000 and the player at x 1900,
        // min(1500, 1200) gives 1200; on a map narrower than the screen, max makes it 0.
        return Math.max(0, Math.min(Char.gI().cx - this.width / 2, this.maxX - this.width));
    }

    public int camY() {
        return Math.max(0, Math.min(Char.gI().cy - this.height / 2, this.maxY - this.height));
    }

    /**
     * Each frame in the game: the arrow keys walk the player (not through an obstacle), a click's
     * path is walked, the combat runs, and a new standing place goes to the server.
     */
    @Override
    public void tick() {
        // No map: nothing moves and nothing is sent.
        if (this.mapID < 0) {
            return;
        }
        Char me = Char.gI();
        // Right (15) minus left (14); holding both gives 0.
        int dx = (this.heldSlots[15] ? 1 : 0) - (this.heldSlots[14] ? 1 : 0);
        // Down (13) minus up (12); holding both gives 0.
        int dy = (this.heldSlots[13] ? 1 : 0) - (this.heldSlots[12] ? 1 : 0);
        if (dx != 0 || dy != 0) {
            // An arrow key cancels a click's walk.
            me.pointMove = null;
            // The step is speedMove units per axis, clamped into the map: at x 3 with speed 5, a
            // step left lands on 0.
            XYEntity next = XYEntity.create(Math.max(0, Math.min(this.maxX, me.cx + dx * me.speedMove)), Math.max(0, Math.min(this.maxY, me.cy + dy * me.speedMove)));
            // the probe reaches 2 units past the step, so a wall the step would touch stops it
            if (!this.hasEdge(me, XYEntity.create(next.cx + dx * 2, next.cy + dy * 2))) {
                me.setXY(next.cx, next.cy);
            }
        }
        // Auto-travel may set a new path target before MoveSmart advances this frame.
        this.autoTravel();
        MoveSmart.advance();
        // each character on the map walks and places or ends its chat bubble
        for (int i = 0; i < this.vEntity.size(); ++i) {
            if (this.vEntity.elementAt(i) instanceof Char) {
                ((Char) this.vEntity.elementAt(i)).onUpdate();
            }
        }
        this.updateCombat();
        // Sent only once the player stands still (no arrow, no path) and only if the place
        // changed, so a walk sends one CMD_MOVE at its end, not one per frame.
        if (dx == 0 && dy == 0 && me.pointMove == null && (me.cx != this.sentX || me.cy != this.sentY)) {
            this.sentX = me.cx;
            this.sentY = me.cy;
            Message msg = new Message(CMD_MOVE);
            msg.writeShort(me.cx);
            msg.writeShort(me.cy);
            msg.send();
            msg.close();
        }
    }

    /** A key of the game (not taken by a text box): its KeyBindings slot acts. */
    @Override
    public boolean pressKey(int key) {
        // Dialogs get the key first; with no map every key is taken and nothing else acts.
        if (super.pressKey(key) || this.mapID < 0) {
            return true;
        }
        // Enter opens a chat panel only while none is expanded.
        if (key == com.badlogic.gdx.Input.Keys.ENTER && this.expandedChatPanel == null) {
            this.addDialog(new LangLa_BasicChatPanel(this, this.chatChannel));
            return true;
        }
        if (key == com.badlogic.gdx.Input.Keys.ESCAPE) {
            this.onBack();
            return true;
        }
        // The player's own bindings when loaded, otherwise the stored ones.
        short[] keys = mInputProcessor.keys != null ? mInputProcessor.keys : KeyBindings.loadKeys();
        for (int slot = 0; slot < KeyBindings.COUNT; ++slot) {
            if (KeyBindings.slotMatches(keys, slot, key)) {
                // Marked as held so tick keeps walking while an arrow is down; releaseKey clears
                // it.
                this.heldSlots[slot] = true;
                if (slot < 12) {
                    this.useSkill(slot);
                } else if (slot == 29) {
                    this.selectNextTarget();
                } else if (slot == 30) {
                    this.openSettingsMenu();
                } else if (slot == 28) {
                    openFunc(FUNC_SCHEDULE);
                } else if (slot == 16) {
                    // the friends key (TAB): nothing in the first commit opened the social screen
                    this.showDialog(new LangLa_SocialScreen(this));
                } else if (slot == 18) {
                    this.showDialog(new LangLa_BagForm(this, null));
                } else if (slot == 19) {
                    LangLa_EquipScreen equip = new LangLa_EquipScreen(this, com.tgame.model.Caption.equipTabs);
                    equip.setSelectedIndex(1);
                    this.showDialog(equip);
                }
                // The first matching slot wins; later slots bound to the same key do not act.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean releaseKey(int key) {
        short[] keys = mInputProcessor.keys != null ? mInputProcessor.keys : KeyBindings.loadKeys();
        for (int slot = 0; slot < KeyBindings.COUNT; ++slot) {
            // Each slot takes two entries in keys, and this compares the one at slot * 2; & 0xFFFF
            // reads the short as 0..65535.
            if ((keys[slot * 2] & 0xFFFF) == key) {
                this.heldSlots[slot] = false;
            }
        }
        // Passed on even when a slot matched, so dialogs also see the release.
        return super.releaseKey(key);
    }

    /** The whole screen is the map: a click lands on the map (see onHit). */
    @Override
    public Vector getHitRegions() {
        Vector v = new Vector();
        if (this.mapID >= 0) {
            // One zone (id 1) over the whole screen; onHit answers only to it.
            v.addElement(new LangLa_TouchZone(1, 0, 0, this.width, this.height, null, this));
        }
        return v;
    }

    /**
     * A click on the map: a monster there becomes the target, a click on the target shows its
     * stats (LangLa_MobInfoPopup, msg 13); anywhere else the player walks there around the
     * obstacles (MoveSmart); a player down at 0 hp who chose to wait does not walk: the click opens
     * the leave dialog again.
     */
    @Override
    public void onHit(LangLa_TouchZone region, int x, int y) {
        if (region == null || region.id != 1) {
            return;
        }
        // Buff icons are on the HUD, so they are tested with the screen point, before the camera
        // offset is added.
        if (this.openEffectInfo(x, y)) {
            return;
        }
        // Screen to map units, the space the entities stand in.
        int wx = x + this.camX();
        int wy = y + this.camY();
        // The first entity in vEntity order under the click wins, not the one drawn on top.
        for (int i = 0; i < this.vEntity.size(); ++i) {
            Entity e = (Entity) this.vEntity.elementAt(i);
            // An entity's box is width wide, centred on cx, and height tall above cy, so cy is its
            // foot line.
            if (e instanceof Npc && Utlis.inRange(e.cx - e.width / 2, e.cy - e.height, e.cx + e.width / 2, e.cy, wx, wy)) {
                requestNpc((Npc) e);
                return;
            }
            if (e instanceof Char && !((Char) e).isMe() && Utlis.inRange(e.cx - e.width / 2, e.cy - e.height, e.cx + e.width / 2, e.cy, wx, wy)) {
                this.openTargetActions((Char) e);
                return;
            }
            // Monsters use a fixed 32 x 32 box above their point; dead ones are passed over.
            if (e instanceof Mob && !((Mob) e).isDead() && Utlis.inRange(e.cx - 16, e.cy - 32, e.cx + 16, e.cy, wx, wy)) {
                // A second click on the current target shows its stats instead of targeting again.
                if (e == this.targetEntity) {
                    this.addChild(new LangLa_MobInfoPopup(x, y, this, (Mob) e));
                } else {
                    this.targetEntity = e;
                }
                return;
            }
        }
        Char me = Char.gI();
        // maxHp 0 means no stats have come yet; only a known hp of 0 counts as down.
        if (me.maxHp > 0 && me.hp <= 0) {
            this.showDialog(new LangLa_LeaveDialog(this));
            return;
        }
        MoveSmart.setTarget(0, wx, wy);
    }

    /** The map seen from a camera on the player (kept inside the map), then its things by draw order. */
    @Override
    public void drawContent(Graphics g) {
        int camX = this.camX();
        int camY = this.camY();
        // Map space from here until the HUD: everything is drawn shifted by the camera.
        this.translateGraphics(g, -camX, -camY);
        g.setColor(0xFF3E5A2E);
        g.fillRect(0, 0, this.maxX, this.maxY);
        g.setColor(0xFF8A6A3A);
        // Each block segment is drawn as a rectangle padded by 2 units on every side: (10, 10) to
        // (50, 10) fills 44 x 4 at (8, 8).
        for (int i = 0; i < this.xyBlockMap.blocks.length; ++i) {
            XYEntity[] p = this.xyBlockMap.blocks[i].arrayXY;
            for (int j = 0; j + 1 < p.length; ++j) {
                g.fillRect(Math.min(p[j].cx, p[j + 1].cx) - 2, Math.min(p[j].cy, p[j + 1].cy) - 2, Math.abs(p[j + 1].cx - p[j].cx) + 4, Math.abs(p[j + 1].cy - p[j].cy) + 4);
            }
        }
        // A sorted copy, so vEntity keeps its order for hit tests and lookups.
        Vector sorted = new Vector(this.vEntity);
        java.util.Collections.sort(sorted, Entity.drawOrder);
        for (int i = 0; i < sorted.size(); ++i) {
            ((Entity) sorted.elementAt(i)).paintBody(g);
        }
        // Overlays come after every body, so no body covers another entity's overlay.
        for (int i = 0; i < sorted.size(); ++i) {
            ((Entity) sorted.elementAt(i)).paintOverlay(g);
        }
        // Back to screen space for the HUD.
        this.translateGraphics(g, 0, 0);
        this.paintCombat(g);
        this.effectBar.paint(g);
        this.infoColumn.paint(g);
        this.bottomPanel.paint(g);
        this.translateGraphics(g, 0, 0);
        mFont.drawTextWithColor(mFont.fontSlot0, g, this.zoneName, this.width / 2, 10, 2, -1, -16777216);
    }

    // --- combat ---------------------------------------------------------------------------

    /** The monster with this id on the map, or null. */
    public Mob findMob(int id) {
        for (int i = 0; i < this.vEntity.size(); ++i) {
            Object o = this.vEntity.elementAt(i);
            if (o instanceof Mob && ((Mob) o).id == id) {
                return (Mob) o;
            }
        }
        return null;
    }

    /**
     * A skill key: the own character starts the skill of quick bar slot (0-11) on the target
     * (targetEntity; none is allowed). LangLa_SkillAction sends the attack (msg 61 or 20); the
     * server answers with the damage (Mob.onDamage). False when the slot is empty, the skill cools
     * down or another skill is playing.
     */
    public boolean useSkill(int slot) {
        Char me = Char.gI();
        // A slot below 0 or past the quick bar's size does nothing.
        if (slot < 0 || slot >= this.skillList.size()) {
            return false;
        }
        Skill skill = (Skill) this.skillList.elementAt(slot);
        // skill.time is when the cooldown ends; each character plays one skill at a time.
        if (skill == null || me.skillAction != null || skill.time > Utlis.time()) {
            return false;
        }
        Entity target = this.targetEntity;
        if (target instanceof Mob) {
            // A dead target is dropped, and the skill goes on without one.
            if (((Mob) target).isDead()) {
                target = null;
            } else {
                // Remembered for Entity.tabTargetOrder, which puts this monster first.
                this.lastAttackedMobId = ((Mob) target).id;
            }
        }
        me.setDir(target);
        // The cooldown is set before the action starts, so a second press in the same frame is
        // refused.
        skill.time = Utlis.time() + skill.coolDown;
        me.skillAction = new LangLa_SkillAction(skill, me.dir, me, target);
        return true;
    }

    /**
     * The target key: the next living monster, in Entity.tabTargetOrder (the one last attacked,
     * then by distance), after the current target; in PK mode (typePk != 0) other players come
     * first. None left clears the target.
     */
    public Entity selectNextTarget() {
        Char me = Char.gI();
        Vector v = new Vector();
        for (int i = 0; i < this.vEntity.size(); ++i) {
            Entity e = (Entity) this.vEntity.elementAt(i);
            // Hidden entities are never targeted.
            if (e.isHidden()) {
                continue;
            }
            // Other players are added only in PK mode; the own character never is.
            if ((e instanceof Mob && !((Mob) e).isDead()) || (me.typePk != 0 && e instanceof Char && !((Char) e).isMe())) {
                v.addElement(e);
            }
        }
        if (v.isEmpty()) {
            this.targetEntity = null;
            return null;
        }
        java.util.Collections.sort(v, me.typePk != 0 ? pkTargetOrder : Entity.tabTargetOrder);
        // indexOf gives -1 for a target not in the list, so the first entry is picked; the modulo
        // wraps past the last: with 3 candidates and the target at index 2, (2 + 1) % 3 = 0.
        this.targetEntity = (Entity) v.elementAt((v.indexOf(this.targetEntity) + 1) % v.size());
        return this.targetEntity;
    }

    /** The end of skill 39 (a test): three monsters of template 0 beside the own character. */
    public void spawnTestMobs() {
        Char me = Char.gI();
        for (int i = 0; i < 3; ++i) {
            // Ids -1, -2 and -3, placed at cx - 40, cx and cx + 40.
            Mob mob = new Mob(-1 - i, 0, me.cx - 40 + i * 40, me.cy);
            mob.maxHp = 100;
            mob.hp = 100;
            this.addEntity(mob);
        }
    }

    /**
     * Once a frame: the skills playing (LangLa_SkillAction.update, then the poses they set), the
     * monsters (Mob.update), the bullets (enemyList), the skill effects (floatTexts, which start
     * sprites into effects), the effect sprites and fades (effects) and the floating texts.
     * Finished things leave their lists; an effect whose template is missing is dropped.
     */
    public void updateCombat() {
        // A snapshot, so an update that adds or removes entities does not upset this pass.
        Object[] entities = this.vEntity.toArray();
        for (int i = 0; i < entities.length; ++i) {
            if (entities[i] instanceof Char && ((Char) entities[i]).skillAction != null) {
                Char c = (Char) entities[i];
                c.skillAction.update();
                // Draw parts are collected again after the skill has set the pose.
                c.drawParts = c.collectDrawParts();
            } else if (entities[i] instanceof Mob) {
                ((Mob) entities[i]).update();
            }
        }
        // Walked backwards, as are the loops below, so removing entry i does not skip the one
        // after it.
        for (int i = this.enemyList.size() - 1; i >= 0; --i) {
            LangLa_Bullet b = (LangLa_Bullet) this.enemyList.elementAt(i);
            b.update();
            if (b.finished) {
                this.enemyList.removeElementAt(i);
            }
        }
        for (int i = this.floatTexts.size() - 1; i >= 0; --i) {
            LangLa_Effect e = (LangLa_Effect) this.floatTexts.elementAt(i);
            // An effect whose template is missing throws here; repeatCount 0 ends it, and it is
            // removed below.
            try {
                e.advanceFrames();
            } catch (Exception ex) {
                Utlis.println("effect " + e.templateId + ": " + ex);
                e.repeatCount = 0;
            }
            if (e.isFinished()) {
                this.floatTexts.removeElementAt(i);
            }
        }
        for (int i = this.effects.size() - 1; i >= 0; --i) {
            Object o = this.effects.elementAt(i);
            if (o instanceof LangLa_EffectSprite) {
                ((LangLa_EffectSprite) o).advance();
                if (((LangLa_EffectSprite) o).isFinished()) {
                    this.effects.removeElementAt(i);
                }
            } else if (o instanceof LangLa_FadeEffect) {
                ((LangLa_FadeEffect) o).fade();
            } else if (o instanceof RoiDocFx) {
                ((RoiDocFx) o).update();
                if (((RoiDocFx) o).isDone()) {
                    this.effects.removeElementAt(i);
                }
            } else if (o instanceof VuRoiFx) {
                ((VuRoiFx) o).advance();
                if (((VuRoiFx) o).isDone()) {
                    this.effects.removeElementAt(i);
                }
            }
        }
        LangLa_FloatingText.updateAll();
    }

    /**
     * Once a frame after the map's entities: in the map's camera the effect sprites (effects), the
     * bullets and the floating texts; then, on the screen, the damage log HUD.
     */
    public void paintCombat(Graphics g) {
        Char me = Char.gI();
        // The same clamp as camX(), so effects line up with the entities drawn in drawContent.
        int camX = Math.max(0, Math.min(me.cx - this.width / 2, this.maxX - this.width));
        int camY = Math.max(0, Math.min(me.cy - this.height / 2, this.maxY - this.height));
        this.translateGraphics(g, -camX, -camY);
        for (int i = 0; i < this.effects.size(); ++i) {
            ((Entity) this.effects.elementAt(i)).paintBody(g);
        }
        for (int i = 0; i < this.enemyList.size(); ++i) {
            ((LangLa_Bullet) this.enemyList.elementAt(i)).paint(g);
        }
        LangLa_FloatingText.drawAll(g);
        this.translateGraphics(g, 0, 0);
        // Made at the first paint; enterGame clears it when the width changes, so it is placed
        // again 142 from the right edge.
        if (this.damageLog == null) {
            this.damageLog = new LangLa_pcDamageLog(DataCenter.gI().widthScreen - 142, 70, this);
        }
        this.damageLog.paint(g);
    }

    // --- requests -------------------------------------------------------------------------

    public static void openFunc(int func) {
        // A failed send is printed, not thrown, here and in the senders below, so the caller goes
        // on.
        try {
            Message m = new Message(CMD_OPEN_FUNC);
            // func goes as one byte.
            m.writeByte(func);
            m.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    public static void sendOpenFuncWithArg(int func, int arg) {
        try {
            Message m = new Message(CMD_OPEN_FUNC);
            m.writeByte(func);
            m.writeByte(arg);
            m.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    private static void sendChatLine(byte channel, String to, String text) {
        try {
            Message m = new Message(CMD_CHAT);
            m.writeByte(channel);
            m.writeUTF(to);
            m.writeUTF(text);
            m.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    private static void sendPlayerAction(byte action, String name, int id) {
        try {
            Message m = new Message(CMD_PLAYER_ACTION);
            m.writeByte(action);
            m.writeUTF(name);
            m.writeInt(id);
            m.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Sends a line on the world channel, or privately when a chat target is set.
     */
    public static void sendText(String text) {
        GameSrc g = gI();
        // A non-empty chat target makes every line private to that player.
        if (g.chatTarget != null && g.chatTarget.length() > 0) {
            sendChatLine(CHANNEL_PRIVATE, g.chatTarget, text);
        } else {
            sendChatLine(CHANNEL_WORLD, "", text);
        }
    }

    public static void sendWorldChat2(String name) {
        sendPlayerAction(ACTION_WORLD_CALL, name, 0);
    }

    public static void sendGuildChat(String name) {
        sendPlayerAction(ACTION_GUILD_INVITE, name, 0);
    }

    public static void sendPartyChat(String name) {
        sendPlayerAction(ACTION_PARTY_INVITE, name, 0);
    }

    public void sendPlayerChat(String name) {
        sendPlayerAction(ACTION_VIEW_PLAYER, name, 0);
    }

    public static void sendChat(String name) {
        sendPlayerAction(ACTION_ADD_FRIEND, name, 0);
    }

    public static void sendChatWithId(String name, int id) {
        sendPlayerAction(ACTION_ADD_FRIEND, name, id);
    }

    public static void requestNpc(Npc npc) {
        try {
            Message m = new Message(CMD_REQUEST_NPC);
            m.writeShort(npc.idd);
            m.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Opens the private chat with the named player.
     */
    public void openForTarget(String name, LangLa_BasicChatPanel panel) {
        this.chatTarget = name;
        // The private tab speaks to LangLa_ChatTab.selectedName, so both names are set before the
        // panel opens.
        LangLa_ChatTab.selectedName = name;
        this.addDialog(panel);
        // the private tab (it speaks on channel 6 to selectedName)
        panel.optionList.selectIndex(1);
        panel.reloadList();
    }

    /**
     * Opens the chat addressed to the named player.
     */
    public static void openTextDialog(String name) {
        gI().openForTarget(name, new LangLa_BasicChatPanel(gI(), CHANNEL_PRIVATE));
    }

    // --- map kinds --------------------------------------------------------------------------

    private static boolean contains(int[] ids, int mapId) {
        for (int i = 0; i < ids.length; ++i) {
            if (ids[i] == mapId) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDc3MapId(int mapId) {
        return contains(dc3MapIds, mapId);
    }

    public static boolean isSonCapMapId(int mapId) {
        return contains(sonCapMapIds, mapId);
    }

    public static boolean isTerritoryWorldMapId(int mapId) {
        return contains(territoryMapIds, mapId);
    }

    public static boolean isLoiDaiChienMapId(int mapId) {
        return LangLa_loiDaiChien.isLoiDaiChienMapId(mapId);
    }

    // --- companions -------------------------------------------------------------------------

    public static boolean isCompanionSyntheticEntityId(int id) {
        // Any id at or above the base counts as a companion.
        return id >= COMPANION_ID_BASE;
    }

    public static int ownerEntityIdFromCompanionSynthetic(int id) {
        // 1000000042 gives owner 42, and an id that is not a companion's gives 0; since ids are
        // ints, owner ids up to 1147483647 fit.
        return isCompanionSyntheticEntityId(id) ? id - COMPANION_ID_BASE : 0;
    }

    /**
     * A companion is captioned "name (owner)": the owner's name, or null without one.
     */
    public static String companionMateCharNameFromCaption(String caption) {
        if (caption == null) {
            return null;
        }
        // The last pair counts: Wolf (Owner) gives Owner, while a)(b has its ')' before its '('
        // and gives null.
        int open = caption.lastIndexOf('(');
        int close = caption.lastIndexOf(')');
        return open >= 0 && close > open ? caption.substring(open + 1, close).trim() : null;
    }

    /**
     * The player's own companion is tinted like a party mate.
     */
    public static boolean isCompanionTreatedAsPartyMateForNameAndHpTint(Char c) {
        return isCompanionSyntheticEntityId(c.idEntity) && ownerEntityIdFromCompanionSynthetic(c.idEntity) == Char.gI().idEntity;
    }

    /**
     * Another player's companion shows no hp/mp bars overhead or in the target panel.
     */
    public static boolean isBanDongHanhPhantomForOverheadUi(Char c) {
        return isCompanionSyntheticEntityId(c.idEntity) && !isCompanionTreatedAsPartyMateForNameAndHpTint(c);
    }

    // --- HUD --------------------------------------------------------------------------------

    /**
     * Screen y where the event HUDs start: under the player panel.
     */
    public static int daiHoiHudScreenY() {
        return 50 + AppListener.gI().screenInset;
    }

    private static int paintLines(Graphics g, Vector lines, int x, int y) {
        for (int i = 0; i < lines.size(); ++i) {
            // The first line is drawn in a title colour, the rest in the default colour.
            mFont.drawDefaultText(g, (String) lines.elementAt(i), x, y, 0, i == 0 ? -2560 : -1);
            // 14 per line: three lines from y 50 return 92, where the next HUD can start.
            y += 14;
        }
        return y;
    }

    public int paintTerritoryMapOccupancyHud(Graphics g, int x, int y) {
        return paintLines(g, this.territoryHudLines, x, y);
    }

    public void paintDaiHoiHud(Graphics g, int x, int y) {
        paintLines(g, this.eventHudLines, x, y);
    }

    public void paintDc3Hud(Graphics g, int x, int y) {
        paintLines(g, this.eventHudLines, x, y);
    }

    public void paintSonCapHud(Graphics g, int x, int y) {
        paintLines(g, this.eventHudLines, x, y);
    }

    public void paintTranhDoatHud(Graphics g, int x, int y) {
        paintLines(g, this.eventHudLines, x, y);
    }

    /**
     * The portrait box of the target panel, for targets without a portrait of their own.
     */
    public void paintPcHudTargetPortraitInHud(Graphics g) {
        g.setColor(-14540254);
        g.fillRect(118, 0, 26, 26);
        g.setColor(-11184811);
        g.drawRect(118, 0, 26, 26);
    }

    /**
     * The player's summoned companion panel, drawn under the player panel while one is out.
     */
    public void paintOwnedSummonedRoiHudPanel(Graphics g) {
        for (int i = 0; i < this.vEntity.size(); ++i) {
            Object o = this.vEntity.elementAt(i);
            // Only the first own companion found is drawn.
            if (o instanceof Char && isCompanionTreatedAsPartyMateForNameAndHpTint((Char) o)) {
                Char c = (Char) o;
                mFont.drawDefaultText(g, c.getName(), 35, 36, 0, -16711681);
                g.setColor(-65536);
                g.fillRect(35, 48, c.hpBarWidth(60), 3);
                return;
            }
        }
    }

    public void paintPcHudChromeOnTopOfOverlay(Graphics g) {
        this.hudChrome.paint(g);
    }

    public void paintQuickBarOnTopOfOverlay(Graphics g) {
        this.quickBar.paint(g);
        // the windows under the top one cover the HUD again (the canvas paints the top one next)
        for (int i = 0; i < this.layers.size() - 1; ++i) {
            // This screen is a layer too, and it is skipped.
            if (this.layers.elementAt(i) != this) {
                ((LangLa_Form) this.layers.elementAt(i)).paintPcOnTopOfHud(g);
            }
        }
    }

    // --- chat panel (LangLa_ChatPanel) ------------------------------------------------------

    /** The chat panel that is open, if any; the panel clears it in release(). */
    public LangLa_ChatPanel expandedChatPanel;
    /** End (Utlis.currentTimeSeconds) of the bought chat colour; focusMenuIndex is the picked colour (-1 none), chatPrefix its tag put before each line. */
    public long timeChatColor;
    public int focusMenuIndex = -1;
    public String chatPrefix = "";
    /** The chat panel's toggle (config slot 6): chat tabs follow the newest line. */
    public boolean autoAttack = mConfig.gI().readBoolean(6);
    /** The channel the first chat tab speaks on (0, 1, 2, 7 or 8). */
    public byte chatChannel;
    /** The tab last picked in a LangLa_SubTabPanel. */
    public byte subTabIndex;
    /** When the voice button was pressed (Utlis.time()); 0 while it is not held. */
    public long focusLastUpdateMs;

    /** The chat panel's channel whose lines go to one player (its second tab, LangLa_ChatTab.selectedName). */
    public static final byte CHAT_CHANNEL_PRIVATE = 6;
    public static final byte ACTION_TRADE = 5;

    public static void requestTrade(String name) {
        sendPlayerAction(ACTION_TRADE, name, 0);
    }

    /**
     * Sends the box's text on the speaking channel of the chat panel that holds it (not expandedChatPanel, which
     * the panel's release() clears at the end of each frame), with the colour tag, and empties the box.
     */
    public void sendChatInput(mTextBox box) {
        String text = box.getText().trim();
        if (text.length() == 0) {
            return;
        }
        // The channel comes from the panel's speaker selector, so box.parent must be a
        // LangLa_ChatPanel.
        byte channel = (byte) ((LangLa_ChatPanel) box.parent).speakerSelector.model.price;
        // Only the private channel names a recipient, and only while one is selected.
        String to = channel == CHAT_CHANNEL_PRIVATE && LangLa_ChatTab.selectedName != null ? LangLa_ChatTab.selectedName : "";
        sendChatLine(channel, to, this.chatPrefix + text);
        // Emptied only after a send; a blank box is left as it was.
        box.setText("");
    }

    /** A picture of the last game frame, drawn behind the loading bar; none is taken on desktop. */
    public static mImage cachedImage;

    /** The party the player is in (the minimap marks its members); empty while in none (the social screen reads its members). */
    public LangLa_Group friendList2 = new LangLa_Group();

    /** The skill bar layout as stored ("skill_bar_layout"); null while none was saved. */
    public byte[] skillBarLayout;
    /** The item id in each item quick bar slot P1..P6; -1 for an empty slot. */
    public int[] itemQuickBarItemId = { -1, -1, -1, -1, -1, -1 };
    /** The item on the item shortcut, from the current character's record "shortcutItem". */
    public int shortcutItem;

    /** Reads the current character's skill bar layout record into skillBarLayout. */
    public void loadSkillBarLayoutFromDisk() {
        this.skillBarLayout = Binary.readLocalWithMigrate("skill_bar_layout");
    }

    /**
     * The settings menu (key slot 30, O): display (900), sound (904), keys and auto play (906),
     * log in again (901), exit (902); LangLa_ChoiceDialog acts on the pick.
     */
    public void openSettingsMenu() {
        this.addDialog(new LangLa_ChoiceDialog(this, "", com.tgame.model.Caption.settingsMenuOptions, new int[] { 900, 904, 906, 901, 902 }));
    }

    /** Reads the current character's item quick bar record into itemQuickBarItemId. */
    public void loadItemQuickBarFromDisk() {
        Binary.readItemQuickBar(this.itemQuickBarItemId);
    }

    // --- chat lines and voice messages from the server --------------------------------------

    /**
     * The server's chat line (space 0, CMD_CHAT): int sender id, UTF sender name, byte channel,
     * UTF text. A voice message (space 0, VOICE): one UTF, the clip as LangLa_SoundMessageTask reads it.
     */
    public static final byte VOICE = -33;
    /** Lines kept per chat tab (oldest dropped first). */
    public static final int CHAT_LINES_KEPT = 50;
    /** The lines of the chat panel's five tabs (LangLa_ChatTab.lines), kept while no panel is open. */
    public Vector[] chatLines = { new Vector(), new Vector(), new Vector(), new Vector(), new Vector() };

    /**
     * A line said on a channel: it goes to the tab that speaks on that channel (6, 1, 2, 3 are tabs
     * 1 to 4, as LangLa_ChatPanel picks them) and to the first tab when the channel settings show
     * that channel (LangLa_ChatPanel.channels); a line not private rises over the sender's head when
     * the sender is on the map, and a world line also runs in the banner.
     */
    public void onChat(int id, String name, byte channel, String text) {
        LangLa_ChatEntry line = new LangLa_ChatEntry(id, name, text);
        // Channel 6 goes to tab 1, 1 to tab 2, 2 to tab 3 and 3 to tab 4; any other channel goes
        // to tab 0.
        int tab = channel == 6 ? 1 : channel == 1 ? 2 : channel == 2 ? 3 : channel == 3 ? 4 : 0;
        addChatLine(tab, line);
        // A line already in tab 0 is not added twice; any other line joins tab 0 only when that
        // channel's setting is 0 or more.
        if (tab != 0 && channel >= 0 && channel < LangLa_ChatPanel.channels.length && LangLa_ChatPanel.channels[channel] >= 0) {
            addChatLine(0, line);
        }
        if (channel != CHAT_CHANNEL_PRIVATE) {
            for (int i = 0; i < this.vEntity.size(); ++i) {
                Object o = this.vEntity.elementAt(i);
                // Every character with the sender's id gets the bubble; a sender who is not on the
                // map gets none.
                if (o instanceof Char && ((Char) o).idEntity == id) {
                    ((Char) o).bubble = new LangLa_ChatBubble(text);
                }
            }
        }
        if (channel == CHANNEL_WORLD) {
            MessageBanner.getInstance().addMessage(name + ": " + text, null, -1);
        }
    }

    private void addChatLine(int tab, LangLa_ChatEntry line) {
        this.chatLines[tab].addElement(line);
        // At the 51st line the oldest one (index 0) goes, keeping 50.
        if (this.chatLines[tab].size() > CHAT_LINES_KEPT) {
            this.chatLines[tab].removeElementAt(0);
        }
    }

    /**
     * The chat panel's voice button is pressed: the recording starts, with the chat box's text as
     * the phrase to say (LangLa_VoiceRecorder.expectedText); its release (LangLa_ChatPanel, 5555)
     * ends it, and a clip that holds the phrase sends -33. Without a microphone
     * (LangLa_VoiceRecorder.canRecord) the player is told that nothing can be recorded.
     */
    public void startVoice(String phrase) {
        // A recording already running (non-zero start time) or a disabled button: nothing starts.
        if (this.focusLastUpdateMs != 0 || !LangLa_RecordButton.gI().enabled) {
            return;
        }
        // the platform's answer, asked once (no microphone: nothing is recorded)
        if (!LangLa_VoiceRecorder.canRecord()) {
            // said once per press (the held button asks each frame); the release enables the button again
            LangLa_RecordButton.gI().enabled = false;
            this.showMessage(com.tgame.model.Caption.voiceRecordError, -65536);
            return;
        }
        // The start time and the button are set before the recorder starts, so the next frame's
        // call returns at once.
        this.focusLastUpdateMs = Utlis.time();
        LangLa_RecordButton.gI().enabled = false;
        LangLa_VoiceRecorder.start(true, phrase);
    }

    // --- the companion (LangLa_bdh, LangLa_SkillPanel_bdh) ------------------------------------

    /** The companion's state as the server's -103 last told it (GameSrc.readCompanion). */
    public static boolean companionBdhHasMateFromPrefs;
    public static boolean companionBdhAutoSummonWhenMateOffline;
    public static boolean companionBdhSummoned;
    /** The template ids of the companion's skills picked to assist (the skill bar sent with -112). */
    public static Vector companionAssistPicks = new Vector();
    /** The companion's skills, as the server lists them. */
    public static Skill[] companionSkills = new Skill[0];
    /** When the last summon or recall was sent (Utlis.time()); another waits a second. */
    private static long companionSummonRecallAt;

    /** The summon, refresh and dissolve buttons (and the auto-summon box) show once there is a companion. */
    public static boolean companionBdhShowCombatButtons() {
        return companionBdhHasMateFromPrefs;
    }

    /** One line of the companion's state, or null without a companion. */
    public static String companionBdhPrefsStatusOneLine() {
        if (!companionBdhHasMateFromPrefs) {
            return null;
        }
        // The first part follows the summoned flag, the second the auto-summon flag.
        return (companionBdhSummoned ? "\u0110ang tri\u1ec7u h\u1ed3i" : "Ch\u01b0a tri\u1ec7u h\u1ed3i") + " - T\u1ef1 tri\u1ec7u: " + (companionBdhAutoSummonWhenMateOffline ? "b\u1eadt" : "t\u1eaft");
    }

    /** The summon button recalls while the companion is out. */
    public static void companionBdhSyncSummonToggleButtonCaption(LangLa_Button b) {
        if (b != null) {
            b.text = companionBdhSummoned ? Caption.bdhRecall : Caption.bdhSummon;
        }
    }

    /** Why a summon or recall cannot be sent now, or null. */
    public static String companionBdhSummonBlockedReasonShort() {
        if (!companionBdhHasMateFromPrefs) {
            return Caption.bdhNoMate;
        }
        // Within 1000 ms of companionSummonRecallClientBump, a new summon or recall is refused.
        if (Utlis.time() - companionSummonRecallAt < 1000) {
            return Caption.bdhTooFast;
        }
        return null;
    }

    public static boolean companionAssistMateSummonedInCurrentZone() {
        return companionBdhSummoned;
    }

    public static void companionSummonRecallClientBump() {
        companionSummonRecallAt = Utlis.time();
    }

    /** The tail of -112 (summon and type 2): boolean auto-summon, byte count, the picked skills' template ids (short). */
    public static void writeBanDongHanhSkillBarTail(Message m) {
        m.writeBoolean(companionBdhAutoSummonWhenMateOffline);
        // The count goes as one byte.
        m.writeByte(companionAssistPicks.size());
        for (int i = 0; i < companionAssistPicks.size(); ++i) {
            // Only Short values may be put in companionAssistPicks, or this cast fails.
            m.writeShort(((Short) companionAssistPicks.elementAt(i)).shortValue());
        }
    }

    /** -112 type 2: stores the auto-summon flag and the skill bar on the server. */
    public static void sendCompanionAutoSummonPrefsSync() {
        try {
            Message m = Message.create((byte) -112);
            m.writeByte(2);
            m.writeInt(0);
            writeBanDongHanhSkillBarTail(m);
            m.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /** The companion's skills the last companion skill panel showed (LangLa_SkillPanel_bdh). */
    public static Skill[] lastBdInspectMateSkillsForBar;

    /** No assisting skill is picked: -112 sends an empty skill bar. */
    public boolean isCompanionSkillBarWireEmpty() {
        return companionAssistPicks.isEmpty();
    }

    /** Picks every learned skill of the companion to assist. */
    public void initCompanionSkillBarFromMateSkills(Skill[] mate) {
        for (int i = 0; i < mate.length; ++i) {
            // Only learned skills (level above 0) are added, each once; picks already made stay.
            if (mate[i] != null && mate[i].level > 0 && !companionAssistVfxPickContains(mate[i].idTemplate)) {
                companionAssistPicks.addElement(Short.valueOf(mate[i].idTemplate));
            }
        }
    }

    /** A skill shown again keeps the cooldown end (time) it had in the previous array. */
    public static void mergeCompanionSkillTimesOntoInspect(Skill[] now, Skill[] prev) {
        // A null prev changes nothing; when prev lists a template twice, the last one's time wins.
        for (int i = 0; prev != null && i < now.length; ++i) {
            for (int j = 0; j < prev.length; ++j) {
                if (now[i] != null && prev[j] != null && now[i].idTemplate == prev[j].idTemplate) {
                    now[i].time = prev[j].time;
                }
            }
        }
    }

    public static boolean companionAssistVfxPickContains(short idTemplate) {
        // Vector.contains compares by equals, so the id's value matters, not the boxed object.
        return companionAssistPicks.contains(Short.valueOf(idTemplate));
    }

    /** Picks the skill to assist, or unpicks it. */
    public static void companionAssistVfxPickToggle(short idTemplate) {
        // removeElement gives false when the id was not picked, and only then is it added.
        if (!companionAssistPicks.removeElement(Short.valueOf(idTemplate))) {
            companionAssistPicks.addElement(Short.valueOf(idTemplate));
        }
    }

    /**
     * The server's -103: UTF title, UTF body (the status text), boolean has a companion, boolean
     * summoned, boolean auto-summon, byte count + the picked skills' template ids (short), byte
     * count + the companion's skills (short template id, byte level). Open companion panels show it.
     */
    public static void readCompanion(Message m) throws java.io.IOException {
        String title = m.readUTF();
        String body = m.readUTF();
        companionBdhHasMateFromPrefs = m.reader.dis.readBoolean();
        companionBdhSummoned = m.reader.dis.readBoolean();
        companionBdhAutoSummonWhenMateOffline = m.reader.dis.readBoolean();
        // The server's picks replace the local ones.
        companionAssistPicks.removeAllElements();
        for (int n = m.reader.dis.readByte(), i = 0; i < n; ++i) {
            companionAssistPicks.addElement(Short.valueOf(m.reader.dis.readShort()));
        }
        // The count is a signed byte.
        companionSkills = new Skill[m.reader.dis.readByte()];
        for (int i = 0; i < companionSkills.length; ++i) {
            companionSkills[i] = new Skill(m.reader.dis.readShort(), m.reader.dis.readByte());
        }
        // Open companion panels show the new state at once.
        Vector layers = gI().layers;
        for (int i = 0; i < layers.size(); ++i) {
            if (layers.elementAt(i) instanceof LangLa_bdh) {
                ((LangLa_bdh) layers.elementAt(i)).replaceBody(title, body);
                ((LangLa_bdh) layers.elementAt(i)).syncCombatButtonsFromPrefs();
            }
            if (layers.elementAt(i) instanceof LangLa_SkillPanel_bdh) {
                ((LangLa_SkillPanel_bdh) layers.elementAt(i)).setSkills(companionSkills);
                ((LangLa_SkillPanel_bdh) layers.elementAt(i)).syncCombatButtonsFromPrefs();
            }
        }
    }

    // --- NPC and server prompts, death ------------------------------------------

    /** The text of the open server notice (LangLa_NoticeDialog); closing it clears it. */
    public String noticeText = "";
    /** Who brought the player down last, shown by LangLa_LeaveDialog ("" when not known). */
    public static String lastChatText = "";

    /** The function menu's entries (Caption.functionMenuLabels) and their action ids (LangLa_ChoiceDialog). */
    public static final int[] FUNCTION_MENU_IDS = { 100, 101, 903, 900, 904, 905, 907, 918, 908, 909, 901, 902 };

    /**
     * The dissolve confirm (2924, from the companion panels) sends -112 type 3; the confirm of the
     * function menu's exit (902, action 2991) ends the program.
     */
    @Override
    public void onMenuAction(int action, Object data, LangLa_Control source) {
        // 2924 and 2991 are handled here and not passed on; every other action goes to the parent.
        if (action == 2924) {
            try {
                Message m = Message.create((byte) -112);
                m.writeByte(3);
                m.send();
            } catch (Exception e) {
                Utlis.println(e);
            }
            return;
        }
        if (action == 2991) {
            AppListener.exit();
            return;
        }
        super.onMenuAction(action, data, source);
    }

    /** The back key (Esc) in the game opens the function menu. */
    @Override
    public void onBack() {
        this.addDialog(new LangLa_ChoiceDialog(this, "", com.tgame.model.Caption.functionMenuLabels, FUNCTION_MENU_IDS));
    }

    /**
     * The player was hit (server msg 48): the hp drops and floats over the player; at 0 the
     * player is down and the leave dialog opens (LangLa_LeaveDialog: 48 back to the village, 49
     * up again where it fell, -41 off a special map).
     */
    public void onPlayerHit(int damage, int hp, int maxHp, String by) {
        Char me = Char.gI();
        me.hp = hp;
        me.maxHp = maxHp;
        LangLa_FloatingText.spawn("-" + damage, me, me.height + 10, 0);
        if (hp <= 0) {
            lastChatText = by;
            this.showDialog(new LangLa_LeaveDialog(this));
        } else {
            // up again (respawned or back in the village): the leave dialog closes
            for (int i = this.layers.size() - 1; i > 0; --i) {
                if (this.layers.elementAt(i) instanceof LangLa_LeaveDialog) {
                    ((LangLa_LeaveDialog) this.layers.elementAt(i)).closeScreen();
                }
            }
        }
    }

    // --- timed actions and events ---------------------------------------------------------

    /** The timed action's bar while one runs (LangLa_HarvestProgress); msg 7 starts and ends it. */
    public LangLa_HarvestProgress harvestProgressUi;
    /** The event's countdown (LangLa_EventTimeInfo): when it started, its time and the extra time after it, in ms. */
    public long eventStartTime;
    public long eventDuration;
    public long extraDuration;
    /** The player's buff icons (LangLa_widgetGroup layout 6); a click on one shows LangLa_EffectInfo. */
    public LangLa_widgetGroup effectBar = new LangLa_widgetGroup(this, (byte) 0, 6);

    /**
     * msg 7: a timed action starts (int time in ms, UTF label, int id) or ends (time 0 or less);
     * the bar it replaces closes.
     */
    public void readHarvest(Message m) throws java.io.IOException {
        int max = m.reader.dis.readInt();
        // The old bar closes whether a new action starts or the current one ends.
        if (this.harvestProgressUi != null) {
            this.harvestProgressUi.closeScreen();
        }
        // The label and id follow only when the time is above 0.
        if (max > 0) {
            this.harvestProgressUi = new LangLa_HarvestProgress(this, max, m.reader.readUTF(), m.reader.dis.readInt());
            this.addDialog(this.harvestProgressUi);
        }
    }

    /**
     * msg 70: a buff on the player (short template id, UTF name, UTF text, short icon, int time in
     * ms); a time below 0 takes it off. The template comes with it, as the game holds no buff table.
     */
    public void readEffect(Message m) throws java.io.IOException {
        int id = m.reader.dis.readShort();
        EffectTemplate t = new EffectTemplate(id);
        t.name = m.reader.readUTF();
        t.detail = m.reader.readUTF();
        t.idIcon = m.reader.dis.readShort();
        int time = m.reader.dis.readInt();
        DataCenter dc = DataCenter.gI();
        // Grown to id + 1, keeping the old entries: length 5 and id 9 give length 10.
        if (dc.EffectTemplate == null || dc.EffectTemplate.length <= id) {
            dc.EffectTemplate = java.util.Arrays.copyOf(dc.EffectTemplate != null ? dc.EffectTemplate : new EffectTemplate[0], id + 1);
        }
        dc.EffectTemplate[id] = t;
        Vector v = Char.gI().vEffect;
        // Backwards, so removals skip nothing; every old buff of the same template goes, so at
        // most one is kept per template.
        for (int i = v.size() - 1; i >= 0; --i) {
            if (((Effect) v.elementAt(i)).templateId == id) {
                v.removeElementAt(i);
            }
        }
        // A time of 0 still adds the buff; only a time below 0 removes it.
        if (time >= 0) {
            v.addElement(new Effect(id, Utlis.time(), time));
        }
    }

    /** A click at x, y on one of the player's buff icons (16 x 16, placed by the effect bar) opens what it does. */
    public boolean openEffectInfo(int x, int y) {
        Vector v = Char.gI().vEffect;
        for (int i = 0; i < v.size(); ++i) {
            Effect e = (Effect) v.elementAt(i);
            // A 16 x 16 box: its left and top edges count as inside, its right and bottom edges do
            // not.
            if (x >= e.cx && x < e.cx + 16 && y >= e.cy && y < e.cy + 16) {
                this.addChild(new LangLa_EffectInfo(x, y + 10, this, e));
                return true;
            }
        }
        return false;
    }

    /** msg 71: the event's countdown (int seconds, int extra seconds) starts now and shows for a moment. */
    public void readEventTime(Message m) throws java.io.IOException {
        this.eventStartTime = Utlis.time();
        // 1000L makes the product a long, so a large seconds value does not overflow an int.
        this.eventDuration = m.reader.dis.readInt() * 1000L;
        this.extraDuration = m.reader.dis.readInt() * 1000L;
        this.addChild(new LangLa_EventTimeInfo(0, 60, this));
    }

    /** The minimap with the info column under it and the event HUDs (LangLa_widgetGroup layout 2). */
    public LangLa_widgetGroup infoColumn = new LangLa_widgetGroup(this, (byte) 0, 2);

    private static int[] readIds(Message m) throws java.io.IOException {
        // A signed byte count; each id is a short kept as an int.
        int[] ids = new int[m.reader.dis.readByte()];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = m.reader.dis.readShort();
        }
        return ids;
    }

    /**
     * msg 72: the event maps and the event HUD: the map ids (byte count, shorts) of the faction war
     * (dc3MapIds), of the second event (sonCapMapIds) and of the territory war (territoryMapIds),
     * then the HUD's lines (byte count, UTF each; the first is its title).
     */
    public void readEventMaps(Message m) throws java.io.IOException {
        // Read in this order: faction war, second event, territory war, then the HUD lines.
        dc3MapIds = readIds(m);
        sonCapMapIds = readIds(m);
        territoryMapIds = readIds(m);
        this.eventHudLines.removeAllElements();
        for (int n = m.reader.dis.readByte(), i = 0; i < n; ++i) {
            this.eventHudLines.addElement(m.reader.readUTF());
        }
    }

    // --- the activity schedule and auto-travel -----------------------------------------------

    /** The open-function request for the activity schedule (key slot 28, L); msg 73 answers with its text. */
    public static final int FUNC_SCHEDULE = 73;
    /** Asks the server to go to another map (short map id) for auto-travel; it answers by entering it (msg 2). */
    public static final byte CMD_GO_TO_MAP = 30;
    /** Auto-travel is on while no activity of the schedule is open today (LangLa_Schedule). */
    public boolean isAutoMove;
    /** Where auto-travel goes (the schedule's pick), or null. */
    public LangLa_MoveTarget activeHarvest;

    /** Auto-travel to the NPC npcId on this map. */
    public static void setNpcTarget(int npcId) {
        // On the current map, by NPC only: x and y of -1 mean no point.
        gI().activeHarvest = new LangLa_MoveTarget(npcId, -1, -1, gI().mapID, 0, 0);
    }

    /**
     * Each frame: on another map than the target, the server is asked once for that map (msg 30);
     * on the target's map the player walks to the NPC (or the point) and the travel ends.
     */
    public void autoTravel() {
        LangLa_MoveTarget t = this.activeHarvest;
        if (t == null) {
            return;
        }
        if (t.mapId != this.mapID) {
            // The map is asked for once per target; mapRequested stays set on it.
            if (!t.mapRequested) {
                t.mapRequested = true;
                Message m = new Message(CMD_GO_TO_MAP);
                m.writeShort(t.mapId);
                m.send();
                m.close();
            }
            return;
        }
        Npc npc = t.npcId >= 0 ? this.getNpcById(t.npcId) : null;
        // Cleared before walking, so the travel ends on arrival whether or not the NPC is found.
        this.activeHarvest = null;
        if (npc != null) {
            // Walks to the NPC's x and to 20 units past its y.
            MoveSmart.setTarget(0, npc.cx, npc.cy + 20);
        } else if (t.x >= 0 && t.y >= 0) {
            MoveSmart.setTarget(0, t.x, t.y);
        }
    }
    // --- text windows (msg 4) and zones (msg -7) ---

    /** The zone of the map the player is in, as the server's zone list (-7) says. */
    public int zoneID;
    /** Set when a zone change (-7) was sent; the next entering of the map (2) clears it. */
    public static boolean zoneChangePending;

    /**
     * The server's text window (msg 4: byte kind, UTF title, UTF text), in the middle of the game
     * screen: 0 a small text (LangLa_TextPopup), 1 a titled window (LangLa_TitledTextPopup, lines
     * split at "\r\n"), 2 a scrolling text with a close button (LangLa_ScrollTextPopup), 3 a text
     * with two buttons (LangLa_ConfirmPopup, answered by LangLa_ConfirmActions).
     */
    public void showTextWindow(byte kind, String title, String text) {
        // Kind 0 is 120 wide; the other kinds are 220.
        int w = kind == 0 ? 120 : 220;
        // Centred on the screen, in this form's coordinates: with screen width 800, w 220 and cx 0
        // this gives 290; y is a third of the way down.
        int x = DataCenter.gI().widthScreen / 2 - w / 2 - this.cx;
        int y = DataCenter.gI().heightScreen / 3 - this.cy;
        LangLa_FieldContainer popup;
        if (kind == 0) {
            // a small text closes at the next press elsewhere, as the form's focused popup
            popup = this.focusedTarget = new LangLa_TextPopup(x, y, this, text);
        } else if (kind == 1) {
            popup = new LangLa_TitledTextPopup(x, y, this, text, title);
        } else if (kind == 2) {
            popup = new LangLa_ScrollTextPopup(x, y, w, this, text);
        } else {
            // a button's visible flag hides it (as LangLa_Button has it): both stay shown
            popup = new LangLa_ConfirmPopup(x, y, w, this, text, false, false, true);
        }
        this.addChild(popup);
        this.bringToFront(popup);
    }


    // --- Mail ---------------------------------------------------------------------

    /** The mailbox (Thu), as the server's 96 last sent it. */
    public Vector vThu = new Vector();

    /** The server's 96: short count, then each letter (Thu.read). An open mailbox lists them again. */
    public static void readMail(Message m) throws java.io.IOException {
        // Built apart and then swapped in, so a failed read leaves the old mailbox.
        Vector v = new Vector();
        for (int n = m.reader.dis.readShort(), i = 0; i < n; ++i) {
            Thu thu = new Thu();
            thu.read(m);
            v.addElement(thu);
        }
        gI().vThu = v;
        for (int i = 0; i < gI().layers.size(); ++i) {
            if (gI().layers.elementAt(i) instanceof LangLa_MailDialog) {
                ((LangLa_MailDialog) gI().layers.elementAt(i)).buildList();
            }
        }
    }

    /** The server's 87 (UTF the recipient): the letter went; the name joins the saved recipients. */
    public static void mailSent(Message m) throws java.io.IOException {
        String to = m.readUTF();
        for (int i = 0; i < gI().layers.size(); ++i) {
            if (gI().layers.elementAt(i) instanceof LangLa_SendMailDialog) {
                LangLa_SendMailDialog d = (LangLa_SendMailDialog) gI().layers.elementAt(i);
                // The attached item is cleared in every open send dialog, whether the name is
                // known or not.
                d.attachedItem = null;
                // Each recipient is saved once.
                if (!d.receivers.contains(to)) {
                    d.receivers.addElement(to);
                    d.buildGrids();
                    d.receiverField.setDisabled(false);
                }
            }
        }
    }


    /** A workshop screen the server opens (msg 110; the NPC's menu asks for it); tier: the gem inlay's lines opened. */
    public void openWorkshop(int job, int tier) {
        // A job id not listed here opens nothing.
        LangLa_ItemTabScreen w = job == 17 ? new LangLa_UpgradeScreen(this) : job == 20 ? new LangLa_GemRemoveScreen(this)
                : job == 21 ? new LangLa_SocketScreen(this) : job == 22 ? new LangLa_TransferScreen(this)
                : job == 23 ? new LangLa_DismantleScreen(this) : job == 19 ? new LangLa_GemInlayScreen(this, tier) : job == 24 ? new LangLa_StoneMergeScreen(this) : job == 26 ? new LangLa_craft(this)
                : job == 27 ? new LangLa_ItemSubmitPanel(this) : job == -27 ? new LangLa_QuestItemSubmitPanel(this) : job == 25 ? new LangLa_ItemOptionScreen(this)
                : job == 78 ? new LangLa_EnhanceScreen(this, com.tgame.model.Caption.enhanceTabs, (byte) 78) : null;
        if (w != null) {
            this.showDialog(w);
        }
    }


    // --- shops ----------------------------------------------------------------------

    /** The stock the server sent last for a shop tab (LangLa_ShopPanel, LangLa_ShopForm read it). */
    public Vector shopItems = new Vector();
    /** The Lục Đạo card shop and the event point shop, with their balances; nothing opens either yet. */
    public boolean isOpenShopLucDao, isOpenShopEventPoint;
    public int theLucDao, itemCountBv;
    public long pointTieuXaiShop;
    /** The points a sent event-shop buy spends, and when it was sent (0: none waiting). */
    public int shop41PendingSpend;
    public long eventShopRequestTime;

    /** Whether the bag has a free slot for the item. */
    public static boolean eventPointShopBagHasSpace(Item item, int amount) {
        for (Item i : Char.gI().arrItemBag) {
            // The first empty (null) slot is enough; a full bag gives false.
            if (i == null) {
                return true;
            }
        }
        return false;
    }

    public String eventPointShopLabelVi() {
        return Caption.eventPointLabel;
    }

    /** One event-shop buy at a time: refused while one sent less than a second ago waits. */
    public boolean tryBeginEventShopBuyRequest() {
        long now = Utlis.time();
        // Refused within a second of the last accepted buy; the time is taken only when a buy is
        // accepted.
        if (now - this.eventShopRequestTime < 1000) {
            return false;
        }
        this.eventShopRequestTime = now;
        return true;
    }

    // --- other players on the map, actions on them ------------------------------------------

    /** The other characters on the map (Char), as the server's msg 8 puts them there. */
    public Vector vChar = new Vector();

    /**
     * A character on the map (msg 8: int id, Char.read, short x, short y): a new one is added, one
     * already there moves; msg 9 (int id) takes it off the map.
     */
    public void readPlayer(Message m) throws java.io.IOException {
        int id = m.reader.dis.readInt();
        Char c = this.findChar(id);
        // A new id is added to vChar and to the drawn entities; a known one is read over in place.
        if (c == null) {
            c = new Char(id);
            this.vChar.addElement(c);
            this.addEntity(c);
        }
        c.read(m);
        c.setXY(m.reader.dis.readShort(), m.reader.dis.readShort());
        c.drawParts = c.collectDrawParts();
    }

    public void removePlayer(int id) {
        // An unknown id gives null: nothing is removed and the target stays.
        Char c = this.findChar(id);
        this.vChar.removeElement(c);
        this.vEntity.removeElement(c);
        // A removed character does not stay targeted.
        if (this.targetEntity == c) {
            this.targetEntity = null;
        }
    }

    public Char findChar(int id) {
        for (int i = 0; i < this.vChar.size(); ++i) {
            if (((Char) this.vChar.elementAt(i)).idEntity == id) {
                return (Char) this.vChar.elementAt(i);
            }
        }
        return null;
    }

    /** The actions of LangLa_ChoiceDialog on a character (its cases 50-64), by Caption.targetActionLabels. */
    public static final int[] TARGET_ACTION_IDS = { 53, 54, 55, 62, 51, 52, 58, 60, 61, 64 };

    /** A click on another character opens its actions (the dialog's target). */
    public void openTargetActions(Char c) {
        this.targetEntity = c;
        this.addDialog(new LangLa_ChoiceDialog(this, c.name, com.tgame.model.Caption.targetActionLabels, TARGET_ACTION_IDS, c));
    }

    // --- friends, enemies, party --------------------------------------------------

    /** The player's friends (Friend) and enemies (Enemy), as the server's msg 43 gives them. */
    public Vector vFriend = new Vector();
    public Vector vEnemy = new Vector();
    /** The social screen's box: accept party invitations without asking (kept while the game runs). */
    public boolean autoAccept;

    /** msg 43: byte count, friends (UTF name, byte status, boolean online); byte count, enemies (UTF name, boolean online). */
    public void readSocial(Message m) throws java.io.IOException {
        // Each msg 43 replaces both lists whole.
        this.vFriend.removeAllElements();
        for (int n = m.reader.dis.readByte(), i = 0; i < n; ++i) {
            Friend f = new Friend();
            f.name = m.reader.readUTF();
            f.status = m.reader.dis.readByte();
            f.online = m.reader.dis.readBoolean();
            this.vFriend.addElement(f);
        }
        this.vEnemy.removeAllElements();
        for (int n = m.reader.dis.readByte(), i = 0; i < n; ++i) {
            Enemy e = new Enemy();
            e.name = m.reader.readUTF();
            e.marked = m.reader.dis.readBoolean();
            this.vEnemy.addElement(e);
        }
        LangLa_SocialScreen social = LangLa_MessageHandler.layerOf(this, LangLa_SocialScreen.class);
        if (social != null) {
            social.applyTab();
            social.collectTabData();
        }
    }

    public boolean isFriend(String name) {
        for (int i = 0; i < this.vFriend.size(); ++i) {
            if (((Friend) this.vFriend.elementAt(i)).name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** msg 41, the party: byte count, members (UTF name, short level, byte class, byte look), boolean open to asking; none without a party. */
    public void readParty(Message m) throws java.io.IOException {
        // A new group replaces the old one, so a count of 0 leaves the player in no party.
        LangLa_Group g = new LangLa_Group();
        for (int n = m.reader.dis.readByte(), i = 0; i < n; ++i) {
            g.members.addElement(readMember(m));
        }
        g.allowJoin = m.reader.dis.readBoolean();
        this.friendList2 = g;
        LangLa_SocialScreen social = LangLa_MessageHandler.layerOf(this, LangLa_SocialScreen.class);
        if (social != null) {
            social.updateButtons();
        }
    }

    public static LangLa_CharEntry readMember(Message m) throws java.io.IOException {
        LangLa_CharEntry c = new LangLa_CharEntry();
        c.key = m.reader.readUTF();
        c.level = (byte) m.reader.dis.readShort();
        c.race = m.reader.dis.readByte();
        c.charIndex = m.reader.dis.readByte();
        return c;
    }

    /**
     * msg -22, the ranking (byte tab; byte count; each UTF name, short level, byte class, boolean
     * online) into the open LangLa_RankingScreen: value the level, classId the class, info online.
     */
    public void readRanking(Message m) throws java.io.IOException {
        // The tab byte is read and dropped; the count that follows is unsigned, 0 to 255.
        m.reader.dis.readByte();
        LangLa_RankEntry[] rows = new LangLa_RankEntry[m.reader.dis.readUnsignedByte()];
        for (int i = 0; i < rows.length; ++i) {
            rows[i] = new LangLa_RankEntry();
            rows[i].name = m.reader.readUTF();
            rows[i].value = m.reader.dis.readShort();
            rows[i].classId = m.reader.dis.readByte();
            rows[i].info = m.reader.dis.readBoolean() ? com.tgame.model.Caption.onlineText : com.tgame.model.Caption.offlineText;
        }
        for (int i = 0; i < this.layers.size(); ++i) {
            if (this.layers.elementAt(i) instanceof LangLa_RankingScreen) {
                ((LangLa_RankingScreen) this.layers.elementAt(i)).entries = rows;
                ((LangLa_RankingScreen) this.layers.elementAt(i)).createList();
            }
        }
    }

    /**
     * msg -53, the player list (byte tab; short count; each UTF name, int value, UTF detail, byte
     * kind: 6 online, 7 offline) into the open LangLa_PlayerListDialog, then its filter.
     */
    public void readPlayerList(Message m) throws java.io.IOException {
        // The tab byte is dropped; here the count is a short.
        m.reader.dis.readByte();
        LangLa_PlayerEntry[] rows = new LangLa_PlayerEntry[m.reader.dis.readShort()];
        for (int i = 0; i < rows.length; ++i) {
            rows[i] = new LangLa_PlayerEntry();
            rows[i].name = m.reader.readUTF();
            rows[i].value = m.reader.dis.readInt();
            rows[i].detail = m.reader.readUTF();
            rows[i].kind = m.reader.dis.readByte();
        }
        for (int i = 0; i < this.layers.size(); ++i) {
            if (this.layers.elementAt(i) instanceof LangLa_PlayerListDialog) {
                ((LangLa_PlayerListDialog) this.layers.elementAt(i)).allItems = rows;
                ((LangLa_PlayerListDialog) this.layers.elementAt(i)).applyFilter();
            }
        }
    }


    /** An item action on the server (-25: short index, byte action as LangLa_ItemPopup numbers them, byte kind). */
    public static void sendItemAction(int index, int action, int kind) {
        Message m = new Message((byte) -25);
        m.writeShort(index);
        m.writeByte(action);
        m.writeByte(kind);
        m.send();
    }

    /** Uses one of the item (LangLa_UseAmountDialog sends one per unit). */
    public void sendUseItem(Item item) {
        sendItemAction(item.index, LangLa_ItemPopup.USE, item.TYPE_TEMP);
    }

    /** Closes the item screen (0 the bag, 1 the storage box) and asks the server for that array again (-81 byte kind). */
    public static void sendSelectIndex(int kind) {
        gI().closeCurrentDialog();
        Message m = new Message((byte) -81);
        m.writeByte(kind);
        m.send();
    }

    /** The server's -82: the storage box with its money (long gold, silver, copper, gem), opened or refreshed. */
    public void openItemBox(Message m) throws java.io.IOException {
        // A storage box already on top is refreshed in place rather than opened again.
        LangLa_ItemBoxScreen box = this.focusLayer instanceof LangLa_ItemBoxScreen ? (LangLa_ItemBoxScreen) this.focusLayer : new LangLa_ItemBoxScreen(this);
        box.goldAmount = m.reader.dis.readLong();
        box.silverAmount = m.reader.dis.readLong();
        box.copperAmount = m.reader.dis.readLong();
        box.gemAmount = m.reader.dis.readLong();
        box.showDetail = true;
        if (box != this.focusLayer) {
            this.showDialog(box);
        }
    }

    /** Closing the level rewards (LangLa_LevelRewardPanel's button) asks nothing of the server: as its name says. */
    public void noOp() {
    }

    // --- the party list on the HUD (LangLa_FriendListPanel) --------------------------------------

    /**
     * The HUD group that holds the party list (LangLa_FriendListPanel sizes it to the list and draws
     * the names while it is open). Nothing in the first commit creates the list; enterGame puts it here.
     */
    public LangLa_widgetGroup bottomPanel = new LangLa_widgetGroup(this, (byte) 0, 7);

    /**
     * Fills box's area at (x, y) units of an image of the box's zoomed size with the colour argb
     * (0xAARRGGBB). style 0, the one the party list uses, is the plain fill.
     */
    public static void paintBackground(com.badlogic.gdx.graphics.Pixmap pm, LangLa_Control box, int x, int y, int style, int argb) {
        int zoom = DataCenter.gI().zoomLevel;
        // ARGB to the RGBA that Pixmap takes: 0x80FF0000 gives 0xFF000080.
        pm.setColor((argb << 8) | (argb >>> 24));
        // Units times zoomLevel give pixels.
        pm.fillRectangle(x * zoom, y * zoom, box.width * zoom, box.height * zoom);
    }

    // --- the social screen (LangLa_SocialScreen) -----------------------------

    /** Xem trang bị: asks for the named player's equipment (19, UTF name), as the target actions do. */
    public void inspectPlayer(String name) {
        Message m = new Message((byte) 19);
        m.writeUTF(name);
        m.send();
    }

    /** Asks to join the open party of the named leader (40, UTF leader). */
    public void requestJoinParty(String leader) {
        Message m = new Message((byte) 40);
        m.writeUTF(leader);
        m.send();
    }

    /** A gift to the named player: the mailbox opens on its letter, addressed to that player (a letter carries silver and an item). */
    public void sendGift(String name) {
        LangLa_MailDialog mail = new LangLa_MailDialog(this);
        mail.nameBox.setText(name);
        mail.setSelectedIndex(mail.getTabCount() - 1);
        this.showDialog(mail);
    }

    /** The social screen's chat with a player: its chat tab speaks privately to that player. */
    public void openChat(String name, LangLa_ItemTabScreen screen) {
        this.chatTarget = name;
        LangLa_ChatTab.selectedName = name;
        // Index 1 of the chat tabs is the private one, as in openForTarget.
        screen.chatTabs.model.price = 1;
        screen.updateChatTab();
    }

    /** msg 45, the open parties (byte count; each byte members, boolean asked, the leader as in 41) into the open social screen. */
    public void readOpenParties(Message m) throws java.io.IOException {
        Vector parties = new Vector();
        for (int n = m.reader.dis.readByte(), i = 0; i < n; ++i) {
            LangLa_Group g = new LangLa_Group();
            g.rank = m.reader.dis.readByte();
            g.requested = m.reader.dis.readBoolean();
            // Each open party carries only its leader.
            g.members.addElement(readMember(m));
            parties.addElement(g);
        }
        LangLa_SocialScreen social = LangLa_MessageHandler.layerOf(this, LangLa_SocialScreen.class);
        if (social != null) {
            social.pendingRequests = parties;
            social.updateButtons();
        }
    }

    // --- the market ---------------------------------------------------------

    /** The market's listings as the server sent them: a page of the market (101) and the player's own (100); LangLa_MarketScreen shows them. */
    public LangLa_MarketEntry[] dropItems = new LangLa_MarketEntry[0];
    public LangLa_MarketEntry[] effectArray = new LangLa_MarketEntry[0];
    /** The market's last sort filter (its radio group's index), kept while the market is closed. */
    public int cursorX;

    /** 100 the player's own listings (short count, the entries), which opens the market when it is not
     * open; 101 a page of the market (short page, short count, the entries: LangLa_MarketEntry.read). */
    public void readMarket(Message m) throws java.io.IOException {
        // 100 is the own list, which has no page; 101 carries a page first.
        boolean own = m.command == 100;
        int page = own ? 0 : m.reader.dis.readShort();
        LangLa_MarketEntry[] entries = new LangLa_MarketEntry[m.reader.dis.readShort()];
        for (int i = 0; i < entries.length; ++i) {
            entries[i] = LangLa_MarketEntry.read(m);
        }
        LangLa_MarketScreen market = LangLa_MessageHandler.layerOf(this, LangLa_MarketScreen.class);
        if (own) {
            this.effectArray = entries;
        } else {
            this.dropItems = entries;
        }
        // With no market open, only the own list opens one; a page is just stored.
        if (market == null) {
            if (own) {
                this.showDialog(new LangLa_MarketScreen(this));
            }
        } else if (own) {
            market.buildSecondList();
        } else {
            market.page = page;
            market.buildFirstList();
        }
    }
}

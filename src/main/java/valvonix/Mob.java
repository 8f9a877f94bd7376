package valvonix;

/**
 * A monster on the map. (cx, cy) is its bottom centre; he is its element (1-based).
 * Status (Entity.status): 1 standing, 3 attacking (a hit does not make it flinch), 4 flinching
 * after a hit, 5 dead (it fades for DEATH_FRAMES frames, then leaves the map), 6 hidden.
 */
public class Mob extends Entity {
    /**
     * Length of a flinch in frames; update counts it down once a frame, so a hit keeps the monster
     * in status 4 for 4 frames.
     */
    public static final int HURT_FRAMES = 4;
    /**
     * Also the divisor of the fade in paintBody, so the alpha runs from 100% down to about 7% over
     * the 15 frames.
     */
    public static final int DEATH_FRAMES = 15;

    public int id;
    public short templateId;
    public byte he;
    public int hp;
    public int maxHp;
    /** Its level, the template's unless the server says otherwise. */
    public int level;
    /** Boss rank; 8 and 9 get a bigger ground marker. */
    public byte levelBoss;
    /** A one-frame push away from the attacker, set when a skill lands (LangLa_SkillAction). */
    public int knockbackX;
    public int knockbackY;
    /** Frames left in status 4 or 5. */
    private int statusTicks;

    public Mob(int id, int templateId, int x, int y) {
        this.id = id;
        // The Entity id is kept equal to the server's monster id.
        this.idEntity = id;
        this.templateId = (short) templateId;
        this.setXY(x, y);
        this.status = 1;
        MobTemplate t = this.getMobTemplate();
        if (t != null) {
            // A missing template leaves level at 0.
            this.level = t.level;
        }
    }

    /**
     * The template, or null when the table does not hold it.
     */
    public MobTemplate getMobTemplate() {
        MobTemplate[] templates = DataCenter.gI().MobTemplate;
        return templates != null && this.templateId >= 0 && this.templateId < templates.length ? templates[this.templateId] : null;
    }

    /**
     * Width of the hp bar filled for a bar fullWidth wide.
     */
    public int hpBarWidth(int fullWidth) {
        if (this.maxHp <= 0 || this.hp <= 0) {
            return 0;
        }
        // Multiplied as a long so that fullWidth * hp cannot overflow an int. hp is capped at
        // maxHp, so the bar never overruns: a bar 30 wide at 450/1000 hp fills 13.
        return (int) ((long) fullWidth * Math.min(this.hp, this.maxHp) / this.maxHp);
    }

    /** The element its damage is of: its own. */
    public int getDamageElement() {
        return this.he;
    }

    /** The element it resists: its own. */
    public int getResistElement() {
        return this.he;
    }

    public boolean isDead() {
        return this.status == 5;
    }

    /**
     * The answer to the own character's attack (msg 61): the damage it dealt and the hp left.
     */
    public void onDamage(int damage, int hpLeft) {
        this.onDamage(damage, hpLeft, false, Char.gI());
    }

    /**
     * The server's word that this monster took damage: hp drops to hpLeft, the damage floats over
     * it (LangLa_FloatingText, type 1 for a critical hit, else 0) and, when the own character dealt
     * it, goes into the damage log (PcDamageLog); at 0 hp it dies. attacker may be null when the
     * server does not say who hit.
     */
    public void onDamage(int damage, int hpLeft, boolean crit, Char attacker) {
        // A negative hpLeft is clamped to 0, so the monster still dies.
        this.hp = Math.max(0, hpLeft);
        // Zero or negative damage floats and logs nothing, but hp is still updated.
        if (damage > 0) {
            LangLa_FloatingText.spawn("-" + damage, this, this.height + 10, crit ? 1 : 0);
            if (attacker != null && attacker.isMe()) {
                PcDamageLog.pushOutgoing(damage, crit, attacker.name, this.getName());
            }
        }
        if (this.hp <= 0) {
            this.die();
        }
    }

    /**
     * Dies (status 5): it fades for DEATH_FRAMES frames, then leaves the map.
     */
    public void die() {
        this.hp = 0;
        // A second call keeps the fade already running instead of restarting it.
        if (this.status != 5) {
            this.status = 5;
            this.frame = 0;
            this.statusTicks = DEATH_FRAMES;
        }
    }

    /**
     * Leaves the map at once: no longer drawn, updated or targeted.
     */
    public void leaveMap() {
        GameSrc.gI().vEntity.removeElement(this);
        if (GameSrc.gI().targetEntity == this) {
            GameSrc.gI().targetEntity = null;
        }
    }

    @Override
    public void startHurt() {
        // A dead monster does not flinch, so HURT_FRAMES cannot overwrite the death countdown.
        if (this.status != 5) {
            super.startHurt();
            this.statusTicks = HURT_FRAMES;
        }
    }

    /**
     * Once a frame (GameSrc.updateCombat): the knock-back push, the end of a flinch, and leaving
     * the map when the death fade is over.
     */
    public void update() {
        // The push is applied once and then cleared, so a knock-back lasts one frame.
        if (this.knockbackX != 0 || this.knockbackY != 0) {
            this.setXY(this.cx + this.knockbackX, this.cy + this.knockbackY);
            this.knockbackX = 0;
            this.knockbackY = 0;
        }
        // statusTicks counts down only in status 4 or 5.
        if (this.status == 4 && --this.statusTicks <= 0) {
            this.status = 1;
        } else if (this.status == 5 && --this.statusTicks <= 0) {
            this.leaveMap();
        }
    }

    /**
     * The template's image at the bottom centre (fading while dead); its size becomes the
     * monster's size.
     */
    @Override
    public void paintBody(Graphics g) {
        MobTemplate t = this.getMobTemplate();
        if (t == null || this.isHidden()) {
            return;
        }
        if (this.status == 5) {
            // The alpha follows the frames left: 15 gives 100%, 3 gives 20%.
            g.setAlphaPercent(this.statusTicks * 100 / DEATH_FRAMES);
        }
        short[] size = LangLa_ImageDrawer.drawImage(g, t.imageId, 0, this.cx, this.cy, 33);
        // Reset on every call, so anything drawn afterwards is opaque again.
        g.alpha = 1f;
        // A width of 0 (nothing drawn) keeps the last known size.
        if (size[0] > 0) {
            this.setSize(size[0], size[1]);
        }
    }

    /**
     * The hp bar over the monster while it is the target (not for type 10).
     */
    @Override
    public void paintOverlay(Graphics g) {
        MobTemplate t = this.getMobTemplate();
        if (GameSrc.gI().targetEntity != this || this.isHidden() || t == null || t.type == 10) {
            return;
        }
        int w = 30;
        // The bar sits 6 px above the top of the body; height comes from setSize in paintBody.
        int y = this.cy - this.height - 6;
        g.setColor(-16777216);
        // A black border one pixel wide around the 30x3 red fill.
        g.fillRect(this.cx - w / 2 - 1, y - 1, w + 2, 5);
        g.setColor(-65536);
        g.fillRect(this.cx - w / 2, y, this.hpBarWidth(w), 3);
    }

    @Override
    public int getDrawOrder() {
        return 3;
    }

    @Override
    public String getName() {
        MobTemplate t = this.getMobTemplate();
        return t != null ? t.name : "";
    }

    @Override
    public String getDetail() {
        return this.hp + "/" + this.maxHp;
    }

    @Override
    public String getInfo() {
        return "";
    }
}

package valvonix;

/**
 * A monster on the map. (cx, cy) is its bottom centre; he is its element (1-based).
 */
public class Mob extends Entity {
    public int id;
    public short templateId;
    public byte he;
    public int hp;
    public int maxHp;

    public Mob(int id, int templateId, int x, int y) {
        this.id = id;
        this.templateId = (short) templateId;
        this.setXY(x, y);
    }

    public MobTemplate getMobTemplate() {
        return DataCenter.gI().MobTemplate[this.templateId];
    }

    /**
     * Width of the hp bar filled for a bar fullWidth wide.
     */
    public int hpBarWidth(int fullWidth) {
        if (this.maxHp <= 0 || this.hp <= 0) {
            return 0;
        }
        return (int) ((long) fullWidth * Math.min(this.hp, this.maxHp) / this.maxHp);
    }

    /**
     * The body images come with the map's monster data, which only entering a map brings (a later
     * issue); until then a monster has no look of its own and nothing is drawn.
     */
    @Override
    public void paintBody(Graphics g) {
    }

    @Override
    public void paintOverlay(Graphics g) {
    }

    @Override
    public int getDrawOrder() {
        return 3;
    }

    @Override
    public String getName() {
        return this.getMobTemplate().name;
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

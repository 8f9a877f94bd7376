package valvonix;

/**
 * A learned skill on the quick bar: idTemplate its template (DataCenter.skillTemplates), level its
 * learned level, time when its cooldown ends (ms), coolDown its length, castEndTime when the
 * current cast finishes.
 */
public class Skill {
    public short idTemplate;
    public int level;
    public long time;
    public int coolDown;
    public long castEndTime;

    public Skill() {
    }

    /**
     * A skill of template idTemplate at the given level; its cooldown is the template's.
     */
    public Skill(int idTemplate, int level) {
        this.idTemplate = (short) idTemplate;
        this.level = level;
        LangLa_Skill template = this.getSkillTemplate();
        if (template != null) {
            // The cooldown is copied once, at creation; a missing template leaves it 0.
            this.coolDown = template.coolDown;
        }
    }

    /**
     * The template, or null when the table does not hold it.
     */
    public LangLa_Skill getSkillTemplate() {
        LangLa_Skill[] templates = DataCenter.gI().skillTemplates;
        return templates != null && this.idTemplate >= 0 && this.idTemplate < templates.length ? templates[this.idTemplate] : null;
    }

    /**
     * Milliseconds left of the current cast, 0 when not casting.
     */
    public float castTimeLeft() {
        // castEndTime is on the Utlis.time clock; a past or zero end gives 0.
        long left = this.castEndTime - Utlis.time();
        return left > 0L ? (float) left : 0.0F;
    }
}

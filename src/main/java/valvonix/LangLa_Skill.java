package valvonix;

/**
 * A skill template (DataCenter.skillTemplates, from resource/skill_data.txt): its name, kind, the
 * character level it needs and its cooldown in ms. A copy carries a learned level.
 */
public class LangLa_Skill {
    public int id;
    public int kind;
    public int level = 0;
    public LangLa_SkillOption[] effects;
    public String name = "";
    public int levelNeed;
    public int coolDown;

    /**
     * The copy is shallow: the effects array is shared with the original, so changing an element
     * in one changes it in both.
     */
    public LangLa_Skill copy() {
        LangLa_Skill instance = new LangLa_Skill();
        instance.id = this.id;
        instance.kind = this.kind;
        instance.level = this.level;
        instance.effects = this.effects;
        instance.name = this.name;
        instance.levelNeed = this.levelNeed;
        instance.coolDown = this.coolDown;
        return instance;
    }

    public boolean isKindThree() {
        return this.kind == 3;
    }

    public boolean isKindFour() {
        return this.kind == 4;
    }

    public boolean isKindTwo() {
        return this.kind == 2;
    }

    public boolean isKindOne() {
        return this.kind == 1;
    }

    @Override
    public Object clone() {
        return this.copy();
    }
}

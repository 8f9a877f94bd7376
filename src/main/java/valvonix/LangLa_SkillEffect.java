/*
 * Counts down a skill's effect on its user: template 36 gets 50 frames and an effect sprite,
 * others 20 frames and no sprite; each isExpired call uses up one frame.
 */
package valvonix;

public class LangLa_SkillEffect {
	public Skill skill;
	public Entity user;
	public LangLa_EffectSprite effectSprite;
	public int framesLeft;

	public LangLa_SkillEffect(Skill skill, Entity user) {
		this.skill = skill;
		this.user = user;
		if (skill.idTemplate == 36) {
			this.framesLeft = 50;
			this.effectSprite = new LangLa_EffectSprite(390, 0, -18);
		} else {
			this.framesLeft = 20;
		}
	}

	public boolean isExpired() {
		this.framesLeft--;
		return this.framesLeft <= 0;
	}
}

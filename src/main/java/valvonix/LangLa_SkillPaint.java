package valvonix;

/**
 * How a skill plays (DataCenter.skillEffects, by skill template id, from resource/skill_data.txt):
 * its frames, set 0 unarmed and set 1 armed, and the effect played on the target when it hits
 * (hitEffectMode 1 puts it at the target's centre, otherwise at its feet).
 */
public class LangLa_SkillPaint {
	/**
	 * Both sets start as empty arrays, so a skill without data has no frames instead of null sets.
	 */
	public Frame[][] frames = { new Frame[0], new Frame[0] };
	public int hitEffectId;
	public int hitEffectMode;

	/**
	 * One frame of a skill: the attacker's pose, an effect (LangLa_Effect template, 0 none) at an
	 * offset from the attacker, and a bullet (its animation id, 0 none) fired from an offset.
	 */
	public static class Frame {
		public byte pose;
		public int effectId;
		public int effectX;
		public int effectY;
		public int bulletId;
		public int bulletX;
		public int bulletY;
	}
}

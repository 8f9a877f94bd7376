/*
 * Sorts skills by their template's levelNeed from highest to lowest; any non-Skill argument throws
 * ClassCastException.
 */
package valvonix;

import java.util.Comparator;

public class LangLa_SkillLevelDescending implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		Skill s1 = (Skill) a;
		Skill s2 = (Skill) b;
		return s2.getSkillTemplate().levelNeed - s1.getSkillTemplate().levelNeed;
	}
}

/*
 * Sorts skills by their template's levelNeed from lowest to highest; any non-Skill argument throws
 * ClassCastException.
 */
package valvonix;

import java.util.Comparator;

public class LangLa_SkillLevelAscending implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		Skill s1 = (Skill) a;
		Skill s2 = (Skill) b;
		return s1.getSkillTemplate().levelNeed - s2.getSkillTemplate().levelNeed;
	}
}

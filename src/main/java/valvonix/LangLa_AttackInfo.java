/*
 * Holds the data of one attack: attacker, defender and skill ids, an index and a baseValue that
 * every constructor sets to the same value, power, range, an effects vector, delay and priority.
 * Ids, baseValue, index and priority stay at -1 when a constructor leaves them unset; power, range
 * and delay start at 0.
 */
package valvonix;

import java.util.Vector;

public class LangLa_AttackInfo implements Cloneable {
	public int attackerId = -1;
	public int defenderId = -1;
	public int skillId = -1;
	public int baseValue = -1;
	public int power;
	public int range;
	public Vector effects;
	public int index = -1;
	public int delay = 0;
	public int priority = -1;

	/**
	 * Shallow copy through Object.clone, so the copy shares the same effects Vector; logs and
	 * returns null if cloning throws.
	 */
	public LangLa_AttackInfo duplicate() {
		try {
			return (LangLa_AttackInfo) super.clone();
		} catch (Exception e) {
			Utlis.println(e);
			return null;
		}
	}

	public LangLa_AttackInfo(int index, int power, int range) {
		this.index = index;
		this.baseValue = index;
		this.power = power;
		this.range = range;
	}

	public LangLa_AttackInfo(int cIndex, int geoId, int skillType, int indexOfLocalMon, int power, int range) {
		this.index = indexOfLocalMon;
		this.defenderId = geoId;
		this.attackerId = cIndex;
		this.skillId = skillType;
		this.baseValue = indexOfLocalMon;
		this.power = power;
		this.range = range;
	}

	public LangLa_AttackInfo(int cIndex, int geoId, int skillType, int indexOfLocalMon, int power, int range,
			int delay) {
		this.index = indexOfLocalMon;
		this.defenderId = -1;
		this.attackerId = cIndex;
		this.skillId = -1;
		this.baseValue = indexOfLocalMon;
		this.power = 0;
		this.range = 0;
		this.delay = delay;
	}

	@Override
	public Object clone() {
		return duplicate();
	}
}

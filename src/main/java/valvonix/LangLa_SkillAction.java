/*
 * Plays one skill use by a character, frame by frame. The constructor looks up the skill's paint
 * data and picks frame set 1 if the attacker has a weapon. For the local player it also sends the
 * use to the server. update is called once per tick and advances frameIndex: each frame sets the
 * attacker's pose and may spawn an effect and bullets. After the last frame, update clears
 * attacker.skillAction, resets the attacker and applies the hit effect and knockback to a Mob
 * target; an exception ends the action in the same way.
 */
package valvonix;

public class LangLa_SkillAction {
	public LangLa_SkillPaint effect;
	public Skill skill;
	public Char attacker;
	public Entity target;
	public boolean bulletFired;
	/**
	 * frameIndex starts at -1, so the first update shows frame 0.
	 */
	public int frameIndex = -1;
	public int variant;

	public LangLa_SkillAction(Skill skill, int dir, Char attacker, Entity target) {
		this.skill = skill;
		effect = (LangLa_SkillPaint) DataCenter.gI().skillEffects.get(skill.idTemplate);
		this.attacker = attacker;
		this.target = target;
		if (attacker.getWeapon() != null) variant = 1;
		else variant = 0;
		try {
			// No message is sent for any attacker other than Char.gI().
			if (!attacker.equals(Char.gI())) return;
			Char charz = attacker;
			Skill sk = skill;
			Entity en = target;
			try {
				if (charz.isMe()) {
					charz.startAttack();
					// With no target or a non-character target, message 61 is sent with the skill
					// id and, if present, a short target id. A character target uses message 20
					// with an int id.
					if (en == null || !(en instanceof Char)) {
						Message ms = new Message((byte) 61);
						ms.writeShort(sk.idTemplate);
						if (en != null) ms.writeShort(en.idEntity);
						ms.send();
					} else {
						Message msg = new Message((byte) 20);
						msg.writeShort(sk.idTemplate);
						msg.writeInt(en.idEntity);
						msg.send();
					}
				}
			} catch (Exception ex) {
				Utlis.println(ex);
			}
		} catch (Exception ex) {
		}
	}

	public void update() {
		try {
			frameIndex++;
			if (frameIndex < effect.frames[variant].length) {
				attacker.frame = effect.frames[variant][frameIndex].pose;
				if (effect.frames[variant][frameIndex].effectId > 0) {
					LangLa_Effect ft;
					// Facing dir 3 mirrors the effect's x offset and sets facingLeft. Bullets
					// below use the opposite sign for dir 3.
					if (attacker.dir == 3) {
						ft = new LangLa_Effect(effect.frames[variant][frameIndex].effectId, ((Char) attacker).cx - effect.frames[variant][frameIndex].effectX, ((Char) attacker).cy + effect.frames[variant][frameIndex].effectY);
						ft.facingLeft = true;
					} else {
						ft = new LangLa_Effect(effect.frames[variant][frameIndex].effectId, ((Char) attacker).cx + effect.frames[variant][frameIndex].effectX, ((Char) attacker).cy + effect.frames[variant][frameIndex].effectY);
					}
					GameSrc.gI().floatTexts.add(ft);
				}
				if (effect.frames[variant][frameIndex].bulletId > 0 && target != null) {
					bulletFired = true;
					int spawnX;
					if (attacker.dir == 3) spawnX = ((Char) attacker).cx + effect.frames[variant][frameIndex].bulletX;
					else spawnX = ((Char) attacker).cx - effect.frames[variant][frameIndex].bulletX;
					int spawnY = ((Char) attacker).cy + effect.frames[variant][frameIndex].bulletY;
					// j is half the screen width; the eight extra bullets start j pixels from the
					// target and fly to a PointEntity placed at the target's position on this
					// frame.
					int j = DataCenter.gI().widthScreen / 2;
					int bulletId = effect.frames[variant][frameIndex].bulletId;
					GameSrc.gI().enemyList.add(new LangLa_Bullet(bulletId, spawnX, spawnY, target, effect.hitEffectId, effect.hitEffectMode));
					if (new LangLa_Bullet(bulletId, spawnX, spawnY, target, effect.hitEffectId, effect.hitEffectMode).getTemplate().type == 5) {
						// Type 5 also fires from eight points around the target
						GameSrc.gI().enemyList.add(new LangLa_Bullet(bulletId, target.cx + j, target.cy, new PointEntity(target.cx, target.cy), effect.hitEffectId, effect.hitEffectMode));
						GameSrc.gI().enemyList.add(new LangLa_Bullet(bulletId, target.cx + j, target.cy + j, new PointEntity(target.cx, target.cy), effect.hitEffectId, effect.hitEffectMode));
						GameSrc.gI().enemyList.add(new LangLa_Bullet(bulletId, target.cx + j, target.cy - j, new PointEntity(target.cx, target.cy), effect.hitEffectId, effect.hitEffectMode));
						GameSrc.gI().enemyList.add(new LangLa_Bullet(bulletId, target.cx - j, target.cy, new PointEntity(target.cx, target.cy), effect.hitEffectId, effect.hitEffectMode));
						GameSrc.gI().enemyList.add(new LangLa_Bullet(bulletId, target.cx - j, target.cy + j, new PointEntity(target.cx, target.cy), effect.hitEffectId, effect.hitEffectMode));
						GameSrc.gI().enemyList.add(new LangLa_Bullet(bulletId, target.cx - j, target.cy - j, new PointEntity(target.cx, target.cy), effect.hitEffectId, effect.hitEffectMode));
						GameSrc.gI().enemyList.add(new LangLa_Bullet(bulletId, target.cx, target.cy + j, new PointEntity(target.cx, target.cy), effect.hitEffectId, effect.hitEffectMode));
						GameSrc.gI().enemyList.add(new LangLa_Bullet(bulletId, target.cx, target.cy - j, new PointEntity(target.cx, target.cy), effect.hitEffectId, effect.hitEffectMode));
					}
				}
			} else {
				// Skill template 39 also calls spawnTestMobs when it ends.
				if (skill.idTemplate == 39) GameSrc.gI().spawnTestMobs();
				attacker.skillAction = null;
				if (attacker.isMe()) attacker.resetAction();
				else attacker.status = 0;
				// A separate hit effect is shown only if no bullet was fired during the action.
				// Mode 1 places it at the target's centre instead of cx, cy.
				if (!bulletFired && target != null && effect.hitEffectId > 0) {
					LangLa_Effect ft2 = new LangLa_Effect(effect.hitEffectId, target.cx, target.cy);
					if (effect.hitEffectMode == 1) ft2 = new LangLa_Effect(effect.hitEffectId, target.getCenterX(), target.getCenterY());
					GameSrc.gI().floatTexts.add(ft2);
				}
				if (target != null && target instanceof Mob) {
					Mob mob = (Mob) target;
					target.setDir(attacker);
					// The knockback pushes the mob away from the attacker: -2 or 2 on x, -1 or 1
					// on y. The hurt animation is skipped when the status is 3.
					if (target.cx < ((Char) attacker).cx) mob.knockbackX = -2;
					else mob.knockbackX = 2;
					if (target.cy < ((Char) attacker).cy) mob.knockbackY = -1;
					else mob.knockbackY = 1;
					if (target.status != 3) target.startHurt();
				}
			}
		} catch (Exception e2) {
			// Any failure, such as missing paint data for the template, ends the action and resets
			// the attacker.
			attacker.skillAction = null;
			attacker.resetAction();
		}
	}
}

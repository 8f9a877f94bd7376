package valvonix;

/**
 * A bullet of a skill (GameSrc.enemyList): its animation flies from where it was fired to the
 * target, SPEED units a frame; on arrival the hit effect plays there (LangLa_SkillPaint's
 * hitEffectId and hitEffectMode) and the bullet is finished.
 */
public class LangLa_Bullet {
	public static final int SPEED = 12;

	public LangLa_EffectSprite sprite;
	public Entity target;
	public int hitEffectId;
	public int hitEffectMode;
	public boolean finished;

	public LangLa_Bullet(int bulletId, int x, int y, Entity target, int hitEffectId, int hitEffectMode) {
		this.sprite = new LangLa_EffectSprite(bulletId, x, y, -1);
		this.target = target;
		this.hitEffectId = hitEffectId;
		this.hitEffectMode = hitEffectMode;
	}

	/**
	 * The bullet's animation; its type 5 marks a bullet that also comes in from eight points
	 * around the target.
	 */
	public LangLa_Animation getTemplate() {
		return this.sprite.getAnimation();
	}

	public void update() {
		// A finished bullet never moves again.
		if (this.finished) {
			return;
		}
		this.sprite.advance();
		int tx = this.target.getCenterX();
		int ty = this.target.getCenterY();
		int dx = tx - this.sprite.cx;
		int dy = ty - this.sprite.cy;
		// Coming within SPEED units counts as arrival. This also means dist is at least 13 below,
		// so the division never divides by zero.
		int dist = Utlis.getRange2(this.sprite.cx, this.sprite.cy, tx, ty);
		if (dist <= SPEED) {
			this.finished = true;
			// A hitEffectId of 0 or below plays no hit effect.
			if (this.hitEffectId > 0) {
				// Mode 1 plays the hit at the target's centre; any other mode plays it at the
				// target's cx, cy.
				LangLa_Effect hit = this.hitEffectMode == 1 ? new LangLa_Effect(this.hitEffectId, tx, ty) : new LangLa_Effect(this.hitEffectId, this.target.cx, this.target.cy);
				GameSrc.gI().floatTexts.add(hit);
			}
			return;
		}
		this.sprite.flipped = dx < 0;
		// A step of dx * SPEED / dist, with integer division: dx 30, dy 40, dist 50 moves by 7 and
		// 9.
		this.sprite.setXY(this.sprite.cx + dx * SPEED / dist, this.sprite.cy + dy * SPEED / dist);
	}

	public void paint(Graphics g) {
		if (!this.finished) {
			this.sprite.drawAt(g, 0, 0);
		}
	}
}

/*
 * Draws a ground marker under its owner entity: a sprite drawn with alpha at the marker's
 * position, after the marker is moved down to the ground found below it. Its bounds are all zero,
 * and it paints no overlay and has no name, info or detail. The sprite, width and vertical offset
 * are picked by the Mob owner's template data, boss level or id.
 */
package valvonix;

public class LangLa_EntityMarker extends Entity {
	public boolean visible;
	private Entity owner;

	public LangLa_EntityMarker(boolean v, int x, int y, Entity e) {
		setXY(x, y);
		visible = v;
		owner = e;
	}

	@Override
	public int getDrawOrder() {
		return 4;
	}

	@Override
	public int getLeft() {
		return 0;
	}

	@Override
	public int getRight() {
		return 0;
	}

	@Override
	public int getTop() {
		return 0;
	}

	@Override
	public int getBottom() {
		return 0;
	}

	@Override
	public void paintOverlay(Graphics g) {
	}

	@Override
	public void paintBody(Graphics g) {
		// Nothing is drawn in low graphics mode. Nothing is drawn for a character that is hidden,
		// or that is invisible and is not the player's own.
		if (Utlis.isLowGraphics()) return;
		if (owner instanceof Char) {
			Char other = (Char) owner;
			if ((!other.isMe() && other.invisible) || other.isHidden()) return;
		}
		// Defaults are sprite 642, width 100 and no vertical offset, and only a Mob owner changes
		// them. The branches are tried in order and the first match wins, so id 178 gets sprite 21
		// and width 70 from the earlier list, not the later branch.
		int sprite = 642;
		int ws = 100;
		int fy = 0;
		if (owner instanceof Mob) {
			Mob mob = (Mob) owner;
			if (mob.getMobTemplate().indexData == 255) {
				ws = 120;
			} else if (mob.getMobTemplate().indexData == 256) {
				sprite = 21;
				ws = 75;
			} else if (mob.levelBoss == 8 || mob.id == 265 || mob.id == 266 || mob.id == 263 || mob.id == 276 || mob.id == 278) {
				ws = 120;
			} else if (mob.id == 163) {
				sprite = 21;
				ws = 62;
				fy -= 5;
			} else if (mob.id == 188) {
				sprite = 21;
				fy -= 2;
			} else if (mob.id == 179 || mob.id == 173 || mob.id == 183 || mob.id == 273 || mob.id == 275 || mob.id == 277 || mob.id == 274) {
				sprite = 21;
				ws = 52;
			} else if (mob.id == 180 || mob.id == 120 || mob.id == 66 || mob.id == 176 || mob.id == 121
					|| mob.id == 182 || mob.id == 262) {
				sprite = 21;
				ws = 62;
				fy -= 2;
			} else if (mob.id == 166 || mob.id == 178 || mob.id == 185 || mob.id == 97 || mob.id == 264) {
				sprite = 21;
				ws = 70;
			} else if (mob.id == 189) {
				sprite = 21;
				ws = 88;
			} else if (mob.id == 190) {
				sprite = 21;
				ws = 130;
			} else if (mob.id == 192) {
				sprite = 21;
				ws = 110;
			} else if (mob.id == 193) {
				sprite = 21;
				ws = 115;
			} else if (mob.id >= 285 && mob.id <= 289) {
				ws = 105;
			} else if (mob.id == 172 || mob.id == 178 || mob.id == 236 || mob.levelBoss == 9 ||
					(mob.getMobTemplate().category == 3 && (!GameSrc.gI().isSpecialMapType() || GameSrc.gI().getMapTemplate().type == 16))) {
				sprite = 21;
			}
		}
		// When Char.findGround returns an entity, the marker's stored cy is replaced with that
		// entity's cy, so the change lasts past this frame.
		XYEntity entity = Char.findGround(cx, cy);
		if (entity != null) cy = entity.cy;
		// fy only shifts the drawn position and never changes cy.
		Binary2.drawRectWithAlpha(g, sprite, 0, cx, cy + fy, ws, (byte) 3);
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getInfo() {
		return null;
	}

	@Override
	public String getDetail() {
		return null;
	}
}

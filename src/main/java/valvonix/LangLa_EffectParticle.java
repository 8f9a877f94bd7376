/*
 * Moves one looping background sprite inside an area of areaWidth by areaHeight, with pattern
 * choosing how it is placed, how fast it goes and where it re-enters. move shifts the sprite left
 * by speedX and down by speedY each frame, and once it is fully left of x 0 or below the area,
 * respawn(false) repositions it in place of that step. Patterns 1 and 4 are tiled strips that jump
 * back by spawnDistance tiles; the others are scattered drops that come back at the top or, for
 * pattern 0, past the right edge. paintBody can limit drawing to a clip rectangle.
 */
package valvonix;

public class LangLa_EffectParticle extends Entity {
	public LangLa_EffectSprite sprite;
	private byte pattern;
	public byte maxSpeedX, maxSpeedY, speedX, speedY;
	private int areaWidth,areaHeight, spriteWidth, spriteHeight,spawnDistance;
	private int clipX, clipY, clipWidth, clipHeight;
	private int forcedDepth = -1;

	public LangLa_EffectParticle(int spriteId, int speedX, int speedY, int pattern, int index, int spawnDistance, int w,
			int h) {
		// This random start is overwritten below for patterns 1 and 4, and by respawn(true) for
		// patterns 0, 2, 3 and 5 to 8.
		this.sprite = new LangLa_EffectSprite(spriteId, Utlis.nextInt(w), Utlis.nextInt(h), -1);
		// Pattern 1 lays tiles side by side: with sprite 2, 269 wide, and index 2, cx is 538 - 134
		// = 404, and cy sits half a tile above h.
		if (pattern == 1) {
			if (spriteId == 2) {
				this.spriteWidth = 269;
				this.spriteHeight = 150;
			} else if (spriteId == 229) {
				this.spriteWidth = 112;
				this.spriteHeight = 10;
			}
			((LangLa_EffectSprite) this.sprite).cx = (short) ((index * this.spriteWidth) - (this.spriteWidth / 2));
			((LangLa_EffectSprite) this.sprite).cy = (short) (h - (this.spriteHeight / 2));
		} else if (pattern == 4) {
			if (spriteId == 242) {
				this.spriteWidth = 32;
				this.spriteHeight = 146;
			}
			((LangLa_EffectSprite) this.sprite).cx = (short) (GameSrc.gI().maxX / 2);
			((LangLa_EffectSprite) this.sprite).cy = (short) (index * this.spriteHeight);
		}
		this.maxSpeedX = (byte) speedX;
		this.maxSpeedY = (byte) speedY;
		this.pattern = (byte) pattern;
		this.areaWidth = w;
		this.areaHeight = h;
		this.spawnDistance = spawnDistance;
		respawn(true);
	}

	public LangLa_EffectParticle(int spriteId, int speedX, int speedY, int pattern, int index, int spawnDistance,
			int startX, int w, int h) {
		// Speeds, pattern and spawn distance are fixed here at 8, 8, 8 and 95; x is set again
		// after respawn because respawn(true) places it between 0 and w without the startX offset.
		this.sprite = new LangLa_EffectSprite(spriteId, startX + Utlis.nextInt(w), Utlis.nextInt(h), -1);
		this.maxSpeedX = 8;
		this.maxSpeedY = 8;
		this.pattern = 8;
		this.areaWidth = w;
		this.areaHeight = h;
		this.spawnDistance = 95;
		respawn(true);
		setX(startX + Utlis.nextInt(w));
	}

	public void setClip(int x, int y, int z, int v) {
		this.clipX = x;
		this.clipY = y;
		this.clipWidth = z;
		this.clipHeight = v;
	}

	public void setX(int x) {
		((LangLa_EffectSprite) this.sprite).cx = (short) x;
	}

	public void setY(int y) {
		((LangLa_EffectSprite) this.sprite).cy = (short) y;
	}

	public void setDepth(int n) {
		this.forcedDepth = n;
	}

	// z is true for the first placement, false when the particle left the area
	private void respawn(boolean z) {
		if (this.pattern == 0) {
			// Pattern 0 drifts left only, at a random speed between 1 and maxSpeedX; re-entry
			// starts 100 pixels past the right edge so it slides back in.
			this.speedX = (byte) Utlis.nextInt(1, this.maxSpeedX);
			this.speedY = 0;
			if (z == false) {
				this.sprite.setXY(this.areaWidth + 100, Utlis.nextInt(this.areaHeight));
			} else {
				this.sprite.setXY(Utlis.nextInt(this.areaWidth), Utlis.nextInt(this.areaHeight));
			}
			return;
		} else if (this.pattern == 1) {
			this.speedX = this.maxSpeedX;
			this.speedY = 0;
			if (z == false) {
				((LangLa_EffectSprite) this.sprite).cx += (this.spawnDistance * this.spriteWidth) - this.speedX;
				return;
			} else {
				return;
			}
		} else if (this.pattern == 4) {
			this.speedX = 0;
			this.speedY = this.maxSpeedY;
			if (z == false) {
				((LangLa_EffectSprite) this.sprite).cy = (short) (((LangLa_EffectSprite) this.sprite).cy
						- ((this.spawnDistance * this.spriteHeight) - this.speedY));
				return;
			} else {
				return;
			}
		} else if (this.pattern == 2) {
			this.speedX = (byte) Utlis.nextInt(1, this.maxSpeedX);
			this.speedY = (byte) Utlis.nextInt(1, this.maxSpeedY);
			if (z == false) {
				this.sprite.setXY(Utlis.nextInt(this.areaWidth), 0);
				return;
			}
			this.sprite.setXY(Utlis.nextInt(this.areaWidth), Utlis.nextInt(this.areaHeight));
			return;
		} else if (this.pattern == 3 || this.pattern == 6) {
			this.speedX = (byte) Utlis.nextInt(1, this.maxSpeedX);
			this.speedY = (byte) (this.maxSpeedY + Utlis.nextInt(1, 5));
			if (z == false) {
				this.sprite.setXY(Utlis.nextInt(this.areaWidth), 0);
				return;
			}
			this.sprite.setXY(Utlis.nextInt(this.areaWidth), Utlis.nextInt(this.areaHeight));
			return;
		} else if (this.pattern == 8) {
			// Pattern 8 can draw a negative speedX, which makes move carry it to the right.
			this.speedX = (byte) Utlis.nextInt(-this.maxSpeedX, this.maxSpeedX);
			this.speedY = (byte) (this.maxSpeedY + Utlis.nextInt(1, 5));
			if (z == false) {
				this.sprite.setXY(Utlis.nextInt(this.areaWidth), 0);
				return;
			}
			this.sprite.setXY(Utlis.nextInt(this.areaWidth), Utlis.nextInt(this.areaHeight));
			return;
		} else if (this.pattern == 7) {
			// Pattern 7 changes only speedY, so speedX keeps its last value, which starts at 0.
			this.speedY = (byte) (this.maxSpeedY + Utlis.nextInt(1, 15));
			if (z == false) {
				this.sprite.setXY(Utlis.nextInt(this.areaWidth), 0);
				return;
			}
			this.sprite.setXY(Utlis.nextInt(this.areaWidth), Utlis.nextInt(this.areaHeight));
			return;
		} else if (this.pattern == 5) {
			this.speedX = (byte) Utlis.nextInt(1, this.maxSpeedX);
			this.speedY = (byte) (this.maxSpeedY + Utlis.nextInt(1, 3));
			if (z == false) {
				this.sprite.setXY(Utlis.nextInt(this.areaWidth), 0);
				return;
			}
			this.sprite.setXY(Utlis.nextInt(this.areaWidth), Utlis.nextInt(this.areaHeight));
			return;
		} else {
			return;
		}
	}

	@Override
	public int getLeft() {
		// For pattern 1 the horizontal extent is a full sprite width on each side of cx; pattern 4
		// does the same vertically in getTop and getBottom.
		return this.pattern == 1 ? ((LangLa_EffectSprite) this.sprite).cx - this.spriteWidth : this.sprite.getLeft();
	}

	@Override
	public int getTop() {
		return this.pattern == 4 ? ((LangLa_EffectSprite) this.sprite).cy - this.spriteHeight : this.sprite.getTop();
	}

	@Override
	public int getRight() {
		return this.pattern == 1 ? ((LangLa_EffectSprite) this.sprite).cx + this.spriteWidth : this.sprite.getRight();
	}

	@Override
	public int getBottom() {
		return this.pattern == 4 ? ((LangLa_EffectSprite) this.sprite).cy + this.spriteHeight
				: this.sprite.getBottom();
	}

	public void move() {
		this.sprite.advance();
		// The test uses the sprite's own bounds, not the widened ones from getLeft and getRight.
		if (this.sprite.getRight() < 0 || this.sprite.getTop() > this.areaHeight) {
			respawn(false);
			return;
		}
		((LangLa_EffectSprite) this.sprite).cx -= this.speedX;
		((LangLa_EffectSprite) this.sprite).cy += this.speedY;
	}

	@Override
	public void paintBody(Graphics g) {
		int i = g.translateX;
		int j = g.translateY;
		if (!(this.clipWidth == 0 && this.clipHeight == 0)) {
			g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
		}
		this.sprite.drawAt(g, 0, 0);
		if (!(this.clipWidth == 0 && this.clipHeight == 0)) {
			// Resets the origin to 0,0 so the full-screen clip is set in screen coordinates, then
			// re-applies the saved offset i,j so later drawing keeps its translation.
			g.translate(-g.translateX, -g.translateY);
			g.translate(0, 0);
			g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
			g.translate(i, j);
		}
	}

	@Override
	public int getDrawOrder() {
		// A depth set with setDepth of 0 or more wins over the animation's type; the default -1
		// falls through.
		return this.forcedDepth >= 0 ? this.forcedDepth : (int) this.sprite.getAnimation().type;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getDetail() {
		return null;
	}

	@Override
	public String getInfo() {
		return null;
	}

	@Override
	public void paintOverlay(Graphics g) {
	}
}

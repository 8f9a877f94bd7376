/*
 * Represents an item lying on the map, drawn with its template icon, which can slide from a start
 * point toward a target and is removed from GameSrc's vItemMap list. moveTo must run first to set
 * the target and per-tick steps. After that, each update call moves the item, counts down its
 * life, fades it in and animates its frames. paintBody draws the item, and paintOverlay adds its
 * name only while it is the game's target entity. Its bounds are centred horizontally on cx and
 * rest on cy as the bottom edge.
 */
package valvonix;

public class ItemMap extends Entity {

	public Item		item;
	public short	targetX;
	public short	targetY;
	public short	stepX;
	public short	stepY;
	public boolean	autoPickup;
	/**
	 * Opacity percent, raised by update while autoPickup is set; capped at 100, so the byte never
	 * overflows.
	 */
	private byte	alpha		= 70;

	/**
	 * Frame ids drawn over the icon in turn for the item template with id 224.
	 */
	private int		iconFrames[]= { 41, 42, 43 };
	private int		frameIndex	= 0;

	/**
	 * Countdown of updates; 0 means no timed removal.
	 */
	public int		lifeTicks	= 0;
	public int		idChar;

	public ItemMap() {
		setSize(25, 25);
		height = 17;
	}

	/**
	 * Each step is a sixth of the distance, at least 1. For example, moving from 100 to 160 gives
	 * a step of 10 and takes six updates. A distance of 4 gives a step of 0, which is raised to 1.
	 */
	public void moveTo(int xTo, int yTo, int xFrom, int yFrom) {
		targetX = (short) xTo;
		targetY = (short) yTo;
		setXY(xFrom, yFrom);

		int deltaX = Utlis.positive(xTo - xFrom);
		int deltaY = Utlis.positive(yTo - yFrom);
		stepX = (short) (deltaX / 6);
		stepY = (short) (deltaY / 6);

		if (stepX <= 0) {
			stepX = 1;
		}

		if (stepY <= 0) {
			stepY = 1;
		}
	}

	@Override
	public int getLeft() {
		return cx - width / 2;
	}

	@Override
	public int getRight() {
		return cx + width / 2;
	}

	@Override
	public int getTop() {
		return cy - height;
	}

	@Override
	public int getBottom() {
		return cy;
	}

	public void update() {
		if (lifeTicks > 0) {
			lifeTicks--;
			// Removal happens once the decremented count reaches 1, so a start value of 3 removes
			// the item on the second update.
			if (lifeTicks == 1) {
				GameSrc.gI().vItemMap.remove(this);
			}
		}

		if (cx != targetX) {
			int deltaX = Utlis.positive(cx - targetX);
			// Snaps to the target when the remaining gap is smaller than a step, so it never
			// overshoots: at 155 with target 160 and step 10 it lands on 160.
			if (deltaX < stepX) {
				cx = targetX;
			} else if (cx > targetX) {
				cx -= stepX;
			} else {
				cx += stepX;
			}
		}

		if (cy != targetY) {
			int deltaY = Utlis.positive(cy - targetY);
			if (deltaY < stepY) {
				cy = targetY;
			} else if (cy > targetY) {
				cy -= stepY;
			} else {
				cy += stepY;
			}
		}

		// With autoPickup set, the item fades in while moving and is removed on arrival.
		if (autoPickup) {
			if (cx == targetX && cy == targetY) {
				GameSrc.gI().vItemMap.remove(this);
			} else {
				alpha += 5;
				if (alpha > 100) {
					alpha = 100;
				}
			}
		}

		if (this.item != null && this.item.getItemTemplate().id == 224) {
			// Advances the frame on every third global frame and wraps after the last one.
			if (DataCenter.gI().frameCount % 3 == 0) {
				this.frameIndex++;
				if (this.frameIndex >= this.iconFrames.length) {
					this.frameIndex = 0;
				}
			}
		}
	}

	@Override
	public void paintBody(Graphics g) {
		g.setAlphaPercent(alpha);
		LangLa_ImageDrawer.drawImage(g, item.getItemTemplate().idIcon, 0, cx, cy, 33);
		// Restores full opacity so later drawing is not faded.
		g.alpha = 1f;
		if (item.getItemTemplate().id == 224) {
			LangLa_ImageDrawer.drawImage(g, this.iconFrames[this.frameIndex], 0, cx, cy, 33);
		}
	}

	@Override
	public String getName() {
		return item.getItemTemplate().name;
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
		if (GameSrc.gI().targetEntity != null && GameSrc.gI().targetEntity.equals(this)) {
			// Draws the name 8 pixels above the top edge and the background marker 20 pixels above
			// it.
			mFont.drawTextWithColor(mFont.fontSlot0, g, item.getItemTemplate().name, cx, cy - height - 8, 2, 0xFF01FEE9, 0xFF000000);
			int sC = cy - height;
			GameSrc.gI().bgFillRedColor.setXY(cx, sC - 20);
			GameSrc.gI().bgFillRedColor.drawAt(g, 0, 0);
		}
	}

	@Override
	public int getDrawOrder() {
		return 3;
	}

}

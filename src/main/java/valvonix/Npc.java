/*
 * Represents a map NPC whose look, size, animation and name come from a DataCenter template
 * indexed by idd. update advances the frame for the current status and ticks effects and the chat
 * bubble; paintBody draws that frame's parts and paintOverlay draws labels, target marker and
 * bubble above the head. Status 6 hides the NPC from all three, and id 72 toggles between hidden
 * and shown from GameSrc.chatName.
 */
package valvonix;

import java.util.Vector;

public class Npc extends Entity {
	public short idd;
	public Vector effects2 = new Vector();
	public byte frame2;
	public LangLa_ChatBubble bubble;

	/**
	 * Size comes from the template, so idd must index a loaded template before construction;
	 * facing is random between dir 3 and 2.
	 */
	public Npc(byte status, int npcId, int x, int y) {
		this.status = status;
		this.idd = (short) npcId;
		setXY(x, y);
		setSize(getNpcTemplate().width, getNpcTemplate().height);
		if (Utlis.nextInt(2) == 0) {
			this.dir = 3;
		} else {
			this.dir = 2;
		}
		if (npcId == 28) {
			this.effects2.addElement(new LangLa_Effect(182, 0, 0, -1));
		}
	}

	public NpcTemplate getNpcTemplate() {
		// No bounds check: an idd outside the array throws, which update and paintBody swallow.
		return DataCenter.gI().NpcTemplate[this.idd];
	}

	public void snapToGround() {
		if (this.status != 6) {
			// Hidden NPCs keep their cy; otherwise cy moves to any ground point findGround
			// reports.
			XYEntity p = Char.findGround(this.cx, this.cy);
			if (p != null) {
				this.cy = p.cy;
			}
		}

		setXY(this.cx, this.cy);
	}

	@Override
	public int getLeft() {
		// cx is the horizontal centre and cy the feet; integer halving makes an odd width 31 span
		// cx-15 to cx+15.
		return this.cx - this.width / 2;
	}

	@Override
	public int getRight() {
		return this.cx + this.width / 2;
	}

	@Override
	public int getTop() {
		return this.cy - this.height;
	}

	@Override
	public int getBottom() {
		return this.cy;
	}

	public void update() {
		try {
			if (this.idd == 72) {
				if (GameSrc.gI().chatName.length() > 0) {
					this.status = 0;
				} else {
					this.status = 6;
				}
			}

			// Writes to the shared template, so a non-positive hp or mp becomes 100 for every NPC
			// using it.
			if (getNpcTemplate().hp <= 0) {
				getNpcTemplate().hp = 100;
			}

			if (getNpcTemplate().mp <= 0) {
				getNpcTemplate().mp = 100;
			}

			if (this.status != 6) {
				if (this.bubble != null) {
					if (this.bubble.placeAt(this.getCenterX(), this.cy - this.height + 2)) {
						this.bubble = null;
					}
				}

				this.frame++;
				// frame wraps within the current status's animation, and frame2 takes the frame
				// index stored there, e.g. {4,5,4} at frame 2 gives 4.
				if (this.frame >= (getNpcTemplate().animations[this.status]).length) {
					this.frame = 0;
				}

				this.frame2 = (getNpcTemplate().animations[this.status])[this.frame];

				// Walks backwards so removing a finished effect does not skip the next one.
				for (int i = this.effects2.size() - 1; i >= 0; --i) {
					LangLa_Effect e = (LangLa_Effect) this.effects2.elementAt(i);
					e.attachTo(this);
					if (e.isFinished()) {
						this.effects2.removeElement(e);
					}
				}
			}
		} catch (Exception ex) {
		}

	}

	@Override
	public void paintBody(Graphics g) {
		try {
			if (this.status != 6 && !Utlis.skipPaint()) {
				LangLa_Frame frame = getNpcTemplate().frames[this.frame2];
				if (this.idd == 72) {
					// Id 72 borrows the frames of the template chosen by chatValue, keeping its
					// own frame2.
					frame = DataCenter.gI().NpcTemplate[GameSrc.gI().chatValue].frames[this.frame2];
				}

				for (int i = 0; i < frame.parts.length; ++i) {
					if (this.idd == 72) {
						LangLa_ImageDrawer.drawImage(g, (frame.parts[i]).imageId, Utlis.getTransform((frame.parts[i]).transform),
								this.cx + (frame.parts[i]).offsetX, this.cy + (frame.parts[i]).offsetY, 33);
					} else if (this.isFacingLeft() || getNpcTemplate().indexData == 235 || this.idd == 72) {
						LangLa_ImageDrawer.drawImage(g, (frame.parts[i]).imageId, Utlis.getMirrorTransform((frame.parts[i]).transform),
								this.cx - (frame.parts[i]).offsetX, this.cy + (frame.parts[i]).offsetY, 33);
					} else {
						LangLa_ImageDrawer.drawImage(g, (frame.parts[i]).imageId, Utlis.getTransform((frame.parts[i]).transform),
								this.cx + (frame.parts[i]).offsetX, this.cy + (frame.parts[i]).offsetY, 33);
					}
				}

				if (this.idd == 47) {
					LangLa_ImageDrawer.drawImage(g, 4139, 0, this.cx + 30, this.cy, 33);
				}
			}
		} catch (Exception ex) {
		}

	}

	@Override
	public String getName() {
		return this.idd == 72 ? GameSrc.gI().chatName : getNpcTemplate().name;
	}

	@Override
	public String getDetail() {
		return getNpcTemplate().hp + "/" + getNpcTemplate().hp;
	}

	@Override
	public String getInfo() {
		return getNpcTemplate().mp + "/" + getNpcTemplate().mp;
	}

	public int getVariant() {
		// For non-negative ids this is 1 to 5, e.g. idd 72 gives 3.
		return this.idd % 5 + 1;
	}

	@Override
	public void paintOverlay(Graphics g) {
		if (getNpcTemplate().indexData != 235 && !GameSrc.gI().hudHidden && this.status != 4 && this.status != 6) {
			int py = this.cy - this.height + 2;
			// Labels stack upward 10 px per line from just above the head; ids below 2 get none.
			if (this.idd >= 2) {
				if (this.idd == 72) {
					py -= 10;
					mFont.drawDefaultText(g, GameSrc.gI().chatName, this.cx, py, 2, -1);
					py -= 10;
					mFont.drawTextOutlined(mFont.fontSlot4, g, getNpcTemplate().name, this.cx, py, 2, -16648198, 3, 0);
				} else {
					py -= 10;
					mFont.drawDefaultText(g, getNpcTemplate().name, this.cx, py, 2, -1);
					if (getNpcTemplate().detail.length() > 0) {
						py -= 10;
						mFont.drawDefaultText(g, getNpcTemplate().detail, this.cx, py, 2, -7812062);
					}
				}
			}

			if (GameSrc.gI().targetEntity != null && GameSrc.gI().targetEntity.equals(this)) {
				// The marker sits 20 px above the head: cy 300 and height 50 give y 230.
				GameSrc.gI().bgFillRedColor.setXY(this.cx, this.cy - this.height - 2 - 8 - 10);
				GameSrc.gI().bgFillRedColor.drawAt(g, 0, 0);
			}

			if (this.bubble != null) {
				this.bubble.paint(g);
			}
		}

	}

	@Override
	public int getDrawOrder() {
		return this.idd == 47 ? 4 : 3;
	}
}

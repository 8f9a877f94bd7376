/*
 * Builds a small popup describing an effect: its name, optional time lines, its description and
 * each sub-effect's description, word-wrapped into typed text lines. The constructor works out the
 * lines once, and drawContent renders them through a scroll list, filling in the total and
 * remaining time on each draw. The popup removes itself from its parent 5 seconds after creation
 * or the last touch, and touching the list restarts that timer.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_EffectInfo extends LangLa_FieldContainer
{
	private LangLa_ScrollList list;
	private Effect effect;
	private LangLa_TextLine[] lines;
	private long lastTouch;
	
	public LangLa_EffectInfo(final int x, final int y, final LangLa_Form parent, final Effect effect) {
		this.parent = parent;
		this.effect = effect;
		this.setXY(x, y);
		this.lastTouch = Utlis.time();
		final Vector v = new Vector();
		// Index 0 is always the name; it is the only entry wrapped and drawn in fontSlot1.
		v.addElement("c#yellow" + effect.getEffectTemplate().name);
		// Templates 37 and 67 get no time lines, so their description moves up to index 1.
		if (effect.templateId != 37 && effect.templateId != 67) {
			v.addElement("c#white" + Caption.effectTimeLabels[0]);
			v.addElement("c#white" + Caption.effectTimeLabels[1]);
		}
		v.addElement("c#white" + effect.getDescription());
		for (int i = 0; i < effect.subEffects.size(); ++i) {
			v.addElement("c#white" + ((Effect) effect.subEffects.get(i)).getDescription());
		}
		// The width is set before wrapping because the wrap width is this.width - 10, i.e. 140.
		this.setSize(150, 62);
		final Vector vs = new Vector();
		for (int j = 0; j < v.size(); ++j) {
			final String s = String.valueOf(v.elementAt(j));
			if (j == 0) {
				final Vector vL = mFont.wrapText(mFont.fontSlot1, s, this.width - 10);
				for (int k = 0; k < vL.size(); ++k) {
					vs.add(new LangLa_TextLine(0, (String)vL.elementAt(k)));
				}
			}
			else {
				// type 2: total duration line, type 3: remaining time line
				byte type = 1;
				// Indices 1 and 2 are time lines only when they were added above; otherwise every
				// non-title line is plain type 1.
				if (effect.templateId != 37 && effect.templateId != 67) {
					if (j == 1) {
						type = 2;
					}
					else if (j == 2) {
						type = 3;
					}
				}
				final Vector vL = mFont.wrapText(mFont.fontSlot0, s, this.width - 10);
				for (int k = 0; k < vL.size(); ++k) {
					vs.add(new LangLa_TextLine(type, (String)vL.elementAt(k)));
				}
			}
		}
		this.lines = new LangLa_TextLine[vs.size()];
		for (int l = 0; l < vs.size(); ++l) {
			this.lines[l] = (LangLa_TextLine)vs.elementAt(l);
		}
		// Fewer than four wrapped lines shrink the box from 62 to 49 pixels high; the scroll list
		// below takes height - 10, so it follows this choice.
		if (this.lines.length < 4) {
			this.setSize(150, 49);
		}
		// Rows are 13 pixels apart, matching the 5 + i * itemSize y used when drawing.
		this.list = new LangLa_ScrollList((byte)1, 0, 5, this.width, this.height - 10, 13, this.lines.length);
	}
	
	@Override
	public void drawContent(final Graphics g) {
		this.drawFrame(g, 0, 0, this.width, this.height, 314, -11657441, -9490898);
        LangLa_ImageDrawer.drawImage(g, 366, 0, 3, 0, 36);
		this.drawSkin(g, this.list);
		for (int i = 0; i < this.lines.length; ++i) {
			if (this.lines[i].type == 0) {
				mFont.drawTextMeasured(mFont.fontSlot1, g, this.lines[i].text, 6, 5 + i * this.list.itemSize, 0, -1, -16777216);
			}
			else if (this.lines[i].type == 2) {
				// maintain is in milliseconds; dividing by 1000 gives seconds for formatTime, e.g.
				// 90000 shows as 90 seconds.
				mFont.drawTextMeasured(mFont.fontSlot0, g, this.lines[i].text + " " + Utlis.formatTime(this.effect.maintain / 1000), 6, 5 + i * this.list.itemSize, 0, -1, -16777216);
			}
			else if (this.lines[i].type == 3) {
				// Remaining time is maintain minus the time elapsed since timeStart, so it counts
				// down on each frame; e.g. maintain 60000 with 15000 ms elapsed gives 45 seconds.
				mFont.drawTextMeasured(mFont.fontSlot0, g, this.lines[i].text + " " + Utlis.formatTime((this.effect.maintain - (int)(Utlis.time() - this.effect.timeStart)) / 1000), 6, 5 + i * this.list.itemSize, 0, -1, -16777216);
			}
			else {
				mFont.drawTextMeasured(mFont.fontSlot0, g, this.lines[i].text, 6, 5 + i * this.list.itemSize, 0, -1, -16777216);
			}
		}
		this.setClipToScreen(g);
	}

	@Override
    public void update() {
		this.list.update();
		// Closes 5000 ms after creation or the last touch.
		if (Utlis.time() - this.lastTouch >= 5000L) {
			this.parent.removeChild(this);
		}
    }

	@Override
    public Vector getHitRegions() {
		final Vector v = new Vector();
		// A single zone covers the list; hits on it only refresh lastTouch.
		v.addElement(new LangLa_TouchZone(1001, this.list.cx, this.list.cy, this.list.cx + this.list.width, this.list.cy + this.list.height, this.list, this));
		return v;
    }

	@Override
    public void onHit(final LangLa_TouchZone z, final int x, final int y) {
		this.lastTouch = Utlis.time();
    }
}

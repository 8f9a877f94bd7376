/*
 * Shows a 190x90 panel against the right edge of the screen with the event's remaining time, the
 * extra time and three fixed info lines, and closes itself 5 seconds after creation.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_EventTimeInfo extends LangLa_FieldContainer
{
	private long startTime;
	
	public LangLa_EventTimeInfo(final int min, final int sec, final LangLa_Form parent) {
		this.parent = parent;
		this.setSize(190, 90);
		// Right-aligned against the screen width; the second argument sets the y position.
		this.setXY(DataCenter.gI().widthScreen - this.width, sec);
		this.startTime = Utlis.time();
	}
	
	@Override
	public void drawContent(final Graphics g) {
		this.drawFrame(g, 0, 0, this.width, this.height, 314, -11657441, -9490898);
        LangLa_ImageDrawer.drawImage(g, 366, 0, this.width - 50, 0, 36);
        // mt is the event time left in ms; e.g. duration 60000 with 70000 elapsed gives -10000, so
        // mt becomes 0 and x 10000, and extra time 30000 then shows 20 seconds.
        long mt = GameSrc.gI().eventDuration - (Utlis.time() - GameSrc.gI().eventStartTime);
		long x = 0L;
		// time past the first countdown is taken from the second one
		if (mt < 0L) {
			x = 0L - mt;
			mt = 0L;
		}
		// Extra time left is clamped at zero.
		if ((x = GameSrc.gI().extraDuration - x) < 0L) {
			x = 0L;
		}
		mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.eventTimeLabel + Utlis.formatTime((int)(mt / 1000L)), 6, 15, 0, -1, -16777216);
		mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.extraTimeLabel + Utlis.formatTime((int)(x / 1000L)), 6, 30, 0, -1, -16777216);
		mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.eventInfoFirst, 6, 45, 0, -1, -16777216);
		mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.eventInfoSecond, 6, 60, 0, -1, -16777216);
		mFont.drawTextMeasured(mFont.fontSlot0, g, Caption.eventInfoThird, 6, 75, 0, -1, -16777216);
	}

	@Override
    public void update() {
		if (Utlis.time() - this.startTime >= 5000L) {
			this.parent.removeChild(this);
		}
    }
	
	@Override
    public void onHit(final LangLa_TouchZone z, final int x, final int y) {
		this.startTime = Utlis.time();
    }

	@Override
    public Vector getHitRegions() {
		return null;
    }
}

/*
 * Draws a HUD panel listing up to six members of friendList2 with their head icons, key and
 * headId, and opens the social screen when tapped. The background and icons are painted into a
 * shared static buffer image, which is rebuilt whenever dirty is false; drawContent then sets
 * dirty to true. update keeps count in step with the member count and sets dirty back to false
 * when the count changes or when every shown icon resolves, so the next draw rebuilds and
 * late-loaded icons appear. Each rebuild also resizes GameSrc's bottom panel to fit this panel.
 */
package valvonix;

import com.badlogic.gdx.graphics.Pixmap;
import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_FriendListPanel extends LangLa_Element
{
	/**
	 * false means the buffer must be rebuilt on the next draw; true means the buffer is current.
	 */
	private boolean dirty;
	/**
	 * Number of members shown, capped at 6; update compares it against the list to detect changes.
	 */
	public int count;
    /**
     * Shared across instances; holds the rendered background and icons at zoom scale.
     */
    public static mImage bufferImage;
	
	public LangLa_FriendListPanel(int x, int y, int width, int height, LangLa_Form parent) {
		this.setXY(x, y);
		// At zoom level 1 the width argument is replaced by 100.
		if (DataCenter.gI().zoomLevel == 1) {
			width = 100;
		}
		this.setSize(width, 32);
		this.parent = parent;
		this.dirty = false;
	}
	
	@Override
	public void drawContent(final Graphics g) {
		try {
			if (!this.dirty) {
				this.dirty = true;
				// The previous buffer is freed before a new one, sized width and height times
				// zoomLevel, replaces it.
				Binary.cleanImage(LangLa_FriendListPanel.bufferImage);
				final Pixmap pm = (LangLa_FriendListPanel.bufferImage = mImage.createEmpty(this.width * DataCenter.gI().zoomLevel, this.height * DataCenter.gI().zoomLevel)).pixmap;
				GameSrc.gI();
				GameSrc.paintBackground(pm, this, 0, 0, 0, -1278446549);
				try {
					if (GameSrc.gI().friendList2 != null && GameSrc.gI().friendList2.members.size() != 0) {
						// Only the first six members get icons, each row 15 pixels lower at zoom
						// 1.
						for (int i = 0; i < GameSrc.gI().friendList2.members.size() && i < 6; ++i) {
							final int headId = ((LangLa_CharEntry) GameSrc.gI().friendList2.members.get(i)).getIconId();
							LangLa_ImageDrawer.ensureClientIconForHudPublic(headId);
							// try the regular icon, then the alternative one, then the default icon 72
							mImage icon = LangLa_ImageDrawer.getIcon(headId);
							if (icon == null || icon.pixmap == null || (icon.width <= 1 && icon.height <= 1)) {
								final mImage fallback = LangLa_ImageDrawer.getAltIcon(headId);
								if (fallback != null && fallback.pixmap != null && (fallback.width > 1 || fallback.height > 1)) {
									icon = fallback;
								}
							}
							// The last resort is icon 72; if even that is missing, the row gets no
							// icon.
							if (icon == null || icon.pixmap == null || (icon.width <= 1 && icon.height <= 1)) {
								icon = LangLa_ImageDrawer.getIcon(72);
							}
							if (icon != null && icon.pixmap != null && (icon.width > 1 || icon.height > 1)) {
								// The icon is scaled into a 14x14 logical square at x 5, with
								// every coordinate multiplied by zoomLevel because the pixmap is
								// at device scale.
								Binary2.drawPixmapRegion(pm, icon.pixmap, 0, 0, icon.width, icon.height, 5 * DataCenter.gI().zoomLevel, 3 + i * 15 * DataCenter.gI().zoomLevel, 14 * DataCenter.gI().zoomLevel, 14 * DataCenter.gI().zoomLevel, Pixmap.Blending.SourceOver);
							}
						}
					}
				}
				catch (Exception e) {
					Utlis.println(e);
				}
				// resize the bottom panel to fit this list
				final LangLa_widgetGroup panel = GameSrc.gI().bottomPanel;
				// The bottom panel gets 14 pixels more height than this list, e.g. 32 + 14 = 46
				// for an empty list.
				final short panelHeight = (short)(this.height + 14);
				final short panelWidth = this.width;
				panel.width = panelWidth;
				panel.height = panelHeight;
				panel.widthTween.setTarget(panelWidth);
				panel.heightTween.setTarget(panelHeight);
				panel.maxWidth = panelWidth;
				panel.maxHeight = panelHeight;
				// State 2 collapses and state 1 expands with the new size; otherwise the tweens go
				// to full size if the panel is visible, or to 0 if it is hidden.
				if (panel.state == 2) {
					panel.setExpanded(false);
				}
				else if (panel.state == 1) {
					panel.setExpanded(true);
				}
				else if (panel.visible) {
					panel.widthTween.setTarget(panelWidth);
					panel.heightTween.setTarget(panelHeight);
				}
				else {
					panel.widthTween.setTarget(0);
					panel.heightTween.setTarget(0);
				}
				DataCenter.gI().hudDirty = false;
			}
			// Text is drawn on top of the cached buffer each frame, and only while the bottom
			// panel is open.
			g.drawImage(LangLa_FriendListPanel.bufferImage, 0, 0);
			if (!GameSrc.gI().bottomPanel.isOpen()) {
				return;
			}
			try {
				if (GameSrc.gI().friendList2 == null || GameSrc.gI().friendList2.members.size() == 0) {
					// A missing or empty list shows the title with a count of zero.
					mFont.drawTextWithColor(mFont.fontSlot1, g, Caption.friendListTitle + " (0)", this.cx + 4, 8, 0, -7812062, 0);
				}
				else {
					for (int j = 0; j < GameSrc.gI().friendList2.members.size() && j < 6; ++j) {
						final LangLa_CharEntry p = (LangLa_CharEntry) GameSrc.gI().friendList2.members.get(j);
						if (j == 0) {
							// The first member's name is coloured yellow through the c#yellow
							// prefix.
							mFont.drawTextWithColor(mFont.fontSlot3, g, "c#yellow" + p.key + " (" + p.headId + ")", 22, 9 + j * 15, 0, -1, -10275328);
						}
						else {
							mFont.drawTextWithColor(mFont.fontSlot3, g, p.key + " (" + p.headId + ")", 22, 9 + j * 15, 0, -1, -10275328);
						}
					}
				}
			}
			catch (Exception ex) {}
		}
		catch (Exception ex2) {}
	}
	
	@Override
    public void update() {  
		int cValue = 0;
		if (GameSrc.gI().friendList2 != null) {
			cValue = GameSrc.gI().friendList2.members.size();
		}
		if (cValue > 6) {
			cValue = 6;
		}
        if (cValue != this.count) {
            this.count = cValue;
            // Height is 16 per member with a floor of 32, e.g. 3 members give 48 and 1 member
            // gives 32.
            int vv = this.count * 16;
            if (vv < 32) {
                vv = 32;
            }
            this.setSize(this.width, vv);
            this.dirty = false;
        }
        try {
			// redraw once all icons are loaded
			if (this.dirty && GameSrc.gI().friendList2 != null && GameSrc.gI().friendList2.members != null && GameSrc.gI().friendList2.members.size() > 0) {
				boolean missingIcon = false;
				for (int j = 0; j < GameSrc.gI().friendList2.members.size() && j < 6; ++j) {
					final int headId = ((LangLa_CharEntry) GameSrc.gI().friendList2.members.get(j)).getIconId();
					LangLa_ImageDrawer.ensureClientIconForHudPublic(headId);
					mImage icon = LangLa_ImageDrawer.getIcon(headId);
					if (icon == null || icon.pixmap == null || (icon.width <= 1 && icon.height <= 1)) {
						final mImage fallback = LangLa_ImageDrawer.getAltIcon(headId);
						if (fallback != null && fallback.pixmap != null && (fallback.width > 1 || fallback.height > 1)) {
							icon = fallback;
						}
					}
					if (icon == null || icon.pixmap == null || (icon.width <= 1 && icon.height <= 1)) {
						missingIcon = true;
						break;
					}
				}
				if (!missingIcon) {
					this.dirty = false;
				}
			}
		}
		catch (Exception ex) {}
    }

	@Override
    public Vector getHitRegions() {
		final Vector v = new Vector();
		if (!GameSrc.gI().bottomPanel.isOpen()) {
			return v;
		}
		// One zone covers the whole panel, only while the bottom panel is open; hitting it opens
		// the social screen.
		v.addElement(new LangLa_TouchZone(4000, 0, 0, this.width, this.height, (LangLa_ScrollList) null, this));
		return v;
	}
	
	@Override
    public void onHit(final LangLa_TouchZone s, final int x, final int y) {
		switch (s.id) {
			case 4000: {
				GameSrc.gI().showDialog(new LangLa_SocialScreen(GameSrc.gI()));
				break;
			}
		}
	}
	
	@Override
    public void onActivate() {
		super.onActivate();
	}

	/** Nothing of its own to let go of: the shared buffer is replaced on the next rebuild. */
	@Override
	public void release() {
	}
}

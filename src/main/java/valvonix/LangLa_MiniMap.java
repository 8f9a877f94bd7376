/*
 * Draws a mini map: a scaled map image clipped to a viewport centred on the own character, plus
 * markers for friends, NPCs and the own character. setMapId must run before drawing or updating,
 * because it creates the viewport, sized from the map bounds divided by scale. While config flag
 * 18 is off, the first draw after setMapId releases the old image and loads the new one from the
 * local cache, queuing a download if it is not there. mapId then returns to -1, so this load
 * happens once per map.
 */
package valvonix;

import java.util.Hashtable;
import java.util.Vector;

public class LangLa_MiniMap extends LangLa_Element
{
	private LangLa_Scroll2D viewport;
	/**
	 * Shared by all instances and replaced on each map change.
	 */
	private static mImage mapImage;
	public int mapId;
	private int scale;

	public LangLa_MiniMap(int x, int y, int width, int height, LangLa_Form parent) {
		this.mapId = -1;
		this.setXY(0, y);
		this.setSize(84, 50);
		this.parent = parent;
		// Map units per mini-map pixel for the viewport: twice the tile size.
		this.scale = GameSrc.gI().tileSize * 2;
	}

	public void setMapId(final int id) {
		this.mapId = id;
		// The viewport content size is the map size in mini-map pixels, e.g. maxX 4800 with scale
		// 48 gives 100.
		this.viewport = new LangLa_Scroll2D((byte)2, 0, 0, this.width, this.height, GameSrc.gI().maxX / this.scale, GameSrc.gI().maxY / this.scale);
	}

	@Override
	public void drawContent(final Graphics g) {
		if (!mConfig.gI().readBoolean(18)) {
			// mapId >= 0 flags a pending load set by setMapId; it is cleared before loading, so a
			// failed load is not retried every frame.
			if (this.mapId >= 0) {
				this.mapId = -1;
				if (LangLa_MiniMap.mapImage != null) LangLa_MiniMap.mapImage.releaseResources();
				try {
					final String path = "mapscale_" + GameSrc.gI().mapID;
					if ((LangLa_MiniMap.mapImage = Binary.createImage(path)) == null) {
						// scaled map image is not cached yet: queue it for download
						final LangLa_FileInfo request = new LangLa_FileInfo();
						request.attributes = new Hashtable<>();
						request.kind = GameSrc.gI().mapID;
						request.fileName = "mapscale/" + GameSrc.gI().mapID + ".png";
						request.path = path;
						LangLa_Downloader.queue.add(request);
						LangLa_Downloader.startNext();
					}
				}
				catch (Exception ex) {}
				if (LangLa_MiniMap.mapImage != null) {
					LangLa_MiniMap.mapImage.uploadToTexture();
				}
			}
			this.translateGraphics(g, this.cx + this.viewport.cx, this.cy + this.viewport.cy);
			int x = this.viewport.pos;
			int y = this.viewport.xPos;
			// The source offsets are clamped to the image's top-left corner; the right and bottom
			// edges are then clamped by shifting the start back, so the region stays inside the
			// image.
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			int w = x + this.viewport.width;
			int h = y + this.viewport.height;
			if (LangLa_MiniMap.mapImage != null && w > LangLa_ImageUtil.getWidth(LangLa_MiniMap.mapImage)) {
				w = LangLa_ImageUtil.getWidth(LangLa_MiniMap.mapImage);
				x = w - this.viewport.width;
			}
			if (LangLa_MiniMap.mapImage != null && h > LangLa_ImageUtil.getHeight(LangLa_MiniMap.mapImage)) {
				h = LangLa_ImageUtil.getHeight(LangLa_MiniMap.mapImage);
				y = h - this.viewport.height;
			}
			// The source region is scaled by zoomLevel because the image pixels are at device
			// scale.
			int ww = (w - x) * DataCenter.gI().zoomLevel;
			int hh = (h - y) * DataCenter.gI().zoomLevel;
			if (LangLa_MiniMap.mapImage != null) {
				// If the image is smaller than the viewport, the whole image is drawn from its
				// origin.
				if (this.viewport.width * DataCenter.gI().zoomLevel > LangLa_MiniMap.mapImage.width) {
					x = 0;
					ww = LangLa_MiniMap.mapImage.width;
				}
				if (this.viewport.height * DataCenter.gI().zoomLevel > LangLa_MiniMap.mapImage.height) {
					y = 0;
					hh = LangLa_MiniMap.mapImage.height;
				}
				g.drawRegion(LangLa_MiniMap.mapImage, x * DataCenter.gI().zoomLevel, y * DataCenter.gI().zoomLevel, ww, hh, 0, 0, 0, 0);
			}
			this.translateGraphics(g, this.cx, this.cy);
		}
		final int tw = g.translateX;
		final int th = g.translateY;
		this.translateGraphics(g, this.getAbsX(), this.getAbsY());
		this.drawSkin(g, this.viewport);
		if (GameSrc.gI().friendList2 != null) {
			for (int i = 0; i < GameSrc.gI().friendList2.members.size(); ++i) {
				final LangLa_CharEntry member = (LangLa_CharEntry)GameSrc.gI().friendList2.members.elementAt(i);
				final Char ch = GameSrc.gI().getCharByName(member.key);
				// A friend is marked only when getCharByName finds them and they are not the
				// player's own character.
				if (ch != null && !ch.name.equals(Char.gI().name)) {
					// Markers use world coordinates divided by 8, not the scale used for the
					// viewport.
					final int px = ch.cx / 8;
					final int py = ch.cy / 8;
					g.setColor(-16711681);
					g.fillRect(px - 2, py - 2, 4, 4);
					mFont.drawTextWithColor(mFont.fontSlot3, g, ch.name, px, py - 7, 2, -16711681, -13553359);
				}
			}
		}
		for (int j = 0; j < GameSrc.gI().vNpc.size(); ++j) {
			final Npc n = (Npc)GameSrc.gI().vNpc.elementAt(j);
			// NPCs with status 6 are skipped.
			if (n != null && n.status != 6) {
				final int px2 = n.cx / 8;
				final int py2 = n.cy / 8;
				g.setColor(-2560);
				g.fillRect(px2 - 1, py2 - 1, 3, 3);
				String text = n.getNpcTemplate().name;
				final String detail = n.getNpcTemplate().detail;
				if (detail != null && detail.trim().length() > 0) {
					text = text + " (" + detail + ")";
				}
				mFont.drawTextWithColor(mFont.fontSlot3, g, text, px2 + 3, py2 - 6, 0, -2560, -16777216);
			}
		}
		final int x2 = Char.gI().cx / 8;
		final int y2 = Char.gI().cy / 8;
		// blinking marker for the own character
		if (DataCenter.gI().frameCount % 30 < 10) {
			g.setColor(-1);
		}
		else {
			g.setColor(-16742145);
		}
		g.fillRect(x2 - 2, y2 - 2, 4, 4);
		this.setClipToScreen(g);
    }

	@Override
    public void update() {
		if (this.viewport != null) {
			// Centres the viewport on the character: its position in mini-map pixels minus half
			// the viewport size.
			this.viewport.index = Char.gI().cx / this.scale - this.viewport.width / 2;
			this.viewport.xIndex = Char.gI().cy / this.scale - this.viewport.height / 2;
			this.viewport.update();
		}
    }

	@Override
    public void release() {
    }

	@Override
    public Vector getHitRegions() {
		return null;
    }

	@Override
    public void onHit(final LangLa_TouchZone z, final int x, final int y) {
    }
}

/*
 * One measured chunk of a line: text whose width is its font measurement plus the zoom level, or
 * an id-only part sized by zoom.
 */
package valvonix;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class LangLa_TextPart {

	public String text;
	public int value, id;
	public float width;

	public LangLa_TextPart(int f, BitmapFont font, String text, int value) {
		this.text = text;
		this.value = value;
		width = Graphics.measureText(f, font, text).width + DataCenter.gI().zoomLevel;
	}

	public LangLa_TextPart(int id, int zoomLevel) {
		this.id = id;
		this.width = (zoomLevel + 2) * DataCenter.gI().zoomLevel;
	}
}

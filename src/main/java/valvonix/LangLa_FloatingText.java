/*
 * Keeps a shared static list of short-lived floating texts. spawn adds one near the player and
 * caps how many entries of types 0 and 3, and how many in total, are kept. Each updateAll call
 * ages every entry and drops it after 21 calls. drawAll renders each entry by type, either above
 * its target entity and rising one unit per unit of age, or fixed near the bottom centre of the
 * screen. The constructor picks the shown text from a caption chosen by type.
 */
package valvonix;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_FloatingText {
    /**
     * Outline and core colours for types 1 and 4, packed from RGBA floats; the outline is drawn
     * first, 1 unit down and right.
     */
    private static final int CRIT_FLOAT_OUTLINE = Color.rgba8888(0.22F, 0.02F, 0.04F, 1.0F);
    private static final int CRIT_FLOAT_CORE = Color.rgba8888(1.0F, 0.93F, 0.28F, 1.0F);
    private static final float CRIT_FLOAT_FONT_PT = 38.0F;

    /**
     * Shared by every instance; spawn, updateAll, drawAll and clearAll all act on this one list.
     */
    private static Vector instances = new Vector();
    public byte type;
    public String text;
    public XYEntity target;
    /**
     * Height above the target's cy, fixed at spawn after the jitter.
     */
    public int offsetY;
    /**
     * Count of updateAll calls since spawn; drawAll also uses it as the upward drift.
     */
    public int age;

    public static void clearAll() { instances.clear(); }

    public static void spawn(String paramString, XYEntity paramXYEntity, int paramInt1, int paramInt2) {
        // A random amount lowers the offset so texts spawned together are spread apart.
        paramInt1 -= Utlis.nextInt(10);
        // Texts more than 300 from the player, by Utlis.getRange2, are dropped without being
        // added.
        if (Utlis.getRange2(paramXYEntity.cx, paramXYEntity.cy, Char.gI().cx, Char.gI().cy) <= 300) {
            Vector localVector = new Vector();
            for (int i = 0; i < instances.size(); i++) {
                LangLa_FloatingText localText;
                if (((localText = (LangLa_FloatingText) instances.elementAt(i)).type == 0) || (localText.type == 3))
                    localVector.add(localText);
            }
            int j;
            // Keeps at most 10 existing type 0 and 3 texts, removing the oldest first: with 13
            // present the first 3 go, so after adding one there are 11.
            if ((j = localVector.size() - 10) > 0) {
                for (int k = 0; k < j; k++) {
                    LangLa_FloatingText localText2 = (LangLa_FloatingText) localVector.elementAt(k);
                    instances.remove(localText2);
                }
            }
            // When 81 entries are present the oldest goes first, so the list never exceeds 81.
            if (instances.size() > 80) instances.remove(0);
            instances.addElement(new LangLa_FloatingText(paramString, paramXYEntity, paramInt1, paramInt2));
        }
    }

    public static void updateAll() {
        for (int i = 0; i < instances.size(); i++) {
            LangLa_FloatingText localText = (LangLa_FloatingText) instances.elementAt(i);
            localText.age++;
            // Removed once age passes 20, that is after 21 updateAll calls.
            if (localText.age > 20) instances.removeElement(localText);
        }
    }

    public static void drawAll(Graphics paramGraphics) {
        for (int i = 0; i < instances.size(); i++) {
            LangLa_FloatingText localText;
            // Any type not listed here is kept and aged but never drawn.
            switch ((localText = (LangLa_FloatingText) instances.elementAt(i)).type) {
                case 7:
                case 8: {
                    // Types 7 to 10 and 12 ignore the target. The translation is reset to zero,
                    // the text is centred 90 above the screen bottom and rises with age, and then
                    // the saved translation is restored.
                    int x = paramGraphics.translateX;
                    int y = paramGraphics.translateY;
                    resetTranslate(paramGraphics, 0, 0);
                    mFont.drawTextWithFont(Graphics.getFont(28.0F), paramGraphics, localText.text,
                            DataCenter.gI().widthScreen / 2,
                            DataCenter.gI().heightScreen - 90 - localText.age, 2, -1, 0);

                    resetTranslate(paramGraphics, x, y);

                    break;
                }
                case 9:
                case 10: {
                    int x = paramGraphics.translateX;
                    int y = paramGraphics.translateY;
                    resetTranslate(paramGraphics, 0, 0);
                    mFont.drawTextWithFont(Graphics.getEmphasisFont(25.0F), paramGraphics, localText.text,
                            DataCenter.gI().widthScreen / 2,
                            DataCenter.gI().heightScreen - 90 - localText.age, 2, -2560, 0);

                    resetTranslate(paramGraphics, x, y);

                    break;
                }
                case 11:
                    // Type 11 sets a colour on the graphics around the draw and resets it
                    // afterwards.
                    paramGraphics.setColor(-268370181);
                    mFont.drawTextWithFont(Graphics.getFont(24.0F), paramGraphics, localText.text, localText.target.cx,
                            localText.target.cy - localText.offsetY - localText.age, 2, -65536, 0);

                    paramGraphics.resetColor();
                    break;
                // World-anchored types draw centred at target.cx, at cy minus offsetY minus age;
                // types 14, 6 and 13 sit 5 lower.
                case 0:
                case 2:
                case 5:
                    mFont.drawTextWithFont(Graphics.getFont(24.0F), paramGraphics, localText.text, localText.target.cx,
                            localText.target.cy - localText.offsetY - localText.age, 2, -2560, 0);

                    break;
                case 3:
                    mFont.drawTextWithFont(Graphics.getFont(24.0F), paramGraphics, localText.text, localText.target.cx,
                            localText.target.cy - localText.offsetY - localText.age, 2, -48128, 0);

                    break;
                case 12: {
                    int x = paramGraphics.translateX;
                    int y = paramGraphics.translateY;
                    resetTranslate(paramGraphics, 0, 0);
                    mFont.drawTextWithFont(Graphics.getEmphasisFont(25.0F), paramGraphics, localText.text,
                            DataCenter.gI().widthScreen / 2,
                            DataCenter.gI().heightScreen - 90 - localText.age, 2, -16711681, 0);

                    resetTranslate(paramGraphics, x, y);

                    break;
                }
                case 14:
                    mFont.drawTextWithFont(Graphics.getFont(24.0F), paramGraphics, localText.text, localText.target.cx,
                            localText.target.cy - localText.offsetY - localText.age + 5, 2, -7812062, 0);

                    break;
                case 6:
                    mFont.drawTextWithFont(Graphics.getFont(26.0F), paramGraphics, localText.text, localText.target.cx,
                            localText.target.cy - localText.offsetY - localText.age + 5, 2, -3407617, 0);

                    break;
                case 13:
                    mFont.drawTextWithFont(Graphics.getFont(24.0F), paramGraphics, localText.text, localText.target.cx,
                            localText.target.cy - localText.offsetY - localText.age + 5, 2, -16742145, 0);

                    break;
                case 1:
                case 4: {
                    short s = localText.target.cx;
                    int j = localText.target.cy - localText.offsetY - localText.age;
                    // Types 1 and 4 use a larger emphasis font, drawn twice so the core sits over
                    // a shadow offset by 1 unit.
                    BitmapFont font = Graphics.getEmphasisFont(38.0F);

                    mFont.drawTextWithFont(font, paramGraphics, localText.text, s + 1, j + 1, 2, CRIT_FLOAT_OUTLINE, 0);
                    mFont.drawTextWithFont(font, paramGraphics, localText.text, s, j, 2, CRIT_FLOAT_CORE, 0);
                }
            }
        }
    }

    private LangLa_FloatingText(String paramString, XYEntity paramXYEntity, int paramInt1, int paramInt2) {
        // Types 2, 5 and 14 ignore the passed string and show a fixed caption; types 6 to 10 and
        // 12 prefix it, and all others show it unchanged.
        switch (paramInt2) {
            case 7:
                this.text = (Caption.floatPrefix7 + paramString);
                break;
            case 8:
                this.text = (Caption.floatPrefix8 + paramString);
                break;
            case 9:
                this.text = (Caption.floatPrefix9 + paramString);
                break;
            case 10:
                this.text = (Caption.floatPrefix10 + paramString);
                break;
            case 6:
                this.text = (Caption.floatPrefix6 + paramString);
                break;
            case 2:
            case 5:
                this.text = Caption.floatText2;
                break;
            case 14:
                this.text = Caption.floatText14;
                break;
            case 12:
                this.text = (Caption.floatPrefix12 + paramString);
                break;
            default:
                this.text = paramString;
        }

        this.target = paramXYEntity;
        this.offsetY = paramInt1;
        // Stored as a byte, so type values must fit in -128..127 for the switches to match.
        this.type = (byte) paramInt2;
    }

    // Undoes the current translation, then translates to the given offset.
    private static void resetTranslate(Graphics paramGraphics, int paramInt1, int paramInt2) {
        paramGraphics.translate(-paramGraphics.translateX, -paramGraphics.translateY);
        paramGraphics.translate(paramInt1, paramInt2);
    }
}

package valvonix;

/**
 * Visual effect template (not the buff EffectTemplate): the sprite parts it starts and its colour
 * variant; variants above 2 tint the sprites with colour index variant - 2.
 */
public class LangLa_EffectTemplate {
    public LangLa_EffectPart[] parts;
    /**
     * Variants 3 to 7 give LangLa_EffectSprite colour indexes 1 to 5.
     */
    public byte variant;
}

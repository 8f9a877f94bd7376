package valvonix;

/**
 * Monster template (DataCenter.MobTemplate, from resource/skill_data.txt). Type 10 monsters show no
 * target panel; imageId is the look drawn with LangLa_ImageDrawer (a missing image draws nothing).
 * indexData 255 and 256 and category 3 pick a bigger or another ground marker (LangLa_EntityMarker).
 */
public class MobTemplate {
    public short id;
    public String name = "";
    public byte type;
    /**
     * The level a new Mob starts with, until the server gives another.
     */
    public int level;
    public int imageId;
    public int indexData;
    public byte category;
}

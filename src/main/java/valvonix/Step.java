package valvonix;

/**
 * One step of a task; idNpc is the NPC to talk to for this step, -1 when none.
 */
public class Step {
    /** The step's number in its task (LangLa_RowListDialog's tutorial hook checks 44); nothing sets it yet. */
    public short id = -1;
    /**
     * -1 until set, which means the step needs no NPC.
     */
    public short idNpc = -1;
    /** Where on the map the step is done (LangLa_ItemQuickMenu's guide arrow compares the character's position); nothing sets them yet. */
    public short x, y;
}

package valvonix;

/**
 * One step of a task; idNpc is the NPC to talk to for this step, -1 when none.
 */
public class Step {
    public short idNpc = -1;
}

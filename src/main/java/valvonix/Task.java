package valvonix;

/**
 * A task (quest): the NPC that gives it (-1 when none) and its steps in order.
 */
public class Task {
    public short id;
    public short idNpc = -1;
    public Step[] steps;

    public Step getStep(int idStep) {
        // Returns null for an index out of range or when steps is unset; it never throws.
        return this.steps != null && idStep >= 0 && idStep < this.steps.length ? this.steps[idStep] : null;
    }
}

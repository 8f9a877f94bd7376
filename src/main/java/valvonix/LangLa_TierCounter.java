/*
 * Maps the counter to a tier: 0 up to 20, 1 for 21 to 25, and 2 above 25.
 */
package valvonix;

public class LangLa_TierCounter {
    public int counter;

    public LangLa_TierCounter(int c) {
        this.counter = 0;
    }

    public int getTier() {
        if (this.counter > 25) {
            return 2;
        }
        return this.counter > 20 ? 1 : 0;
    }
}

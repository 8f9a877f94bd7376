package valvonix;

/**
 * Sine of 0 to 90 whole degrees, scaled by 1000.
 */
public class LangLa_trig {
    public static final int[] sinTable = new int[91];

    static {
        for (int i = 0; i <= 90; ++i) {
            // The value is rounded, not truncated: 30 degrees gives 500 and 90 gives 1000.
            sinTable[i] = (int) Math.round(Math.sin(Math.toRadians(i)) * 1000.0);
        }
    }
}

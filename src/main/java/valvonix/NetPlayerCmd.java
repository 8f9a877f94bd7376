/*
 * Constant holder for one network command byte; never instantiated.
 */
package valvonix;

public final class NetPlayerCmd {
	public static final byte CLIENT_UI_CONFIG_JSON = -100;

	private NetPlayerCmd() {
	}
}

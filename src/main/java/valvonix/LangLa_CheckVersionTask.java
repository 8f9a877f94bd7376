/*
 * Runnable that, when run, hands its stored screen to CheckVersionScreen.checkVersion.
 */
package valvonix;

public class LangLa_CheckVersionTask implements Runnable
{
	public CheckVersionScreen screen;
	
	public LangLa_CheckVersionTask(final CheckVersionScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void run() {
		CheckVersionScreen.checkVersion(this.screen);
	}
}

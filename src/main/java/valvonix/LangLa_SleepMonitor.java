/*
 * Sleeps five seconds at a time and adds to the session's sleep drift whenever the sleep returns
 * early.
 */
package valvonix;

class LangLa_SleepMonitor implements Runnable {

	@Override
	public void run() {
		while (!LangLa_AppState.isExiting()) {
			try {
				long now = System.currentTimeMillis();
				Utlis.sleep(5000);

				long span = System.currentTimeMillis() - now;
				// A span of 4600 ms adds (5000 - 4600) / 20 = 20; a span under 4000 ms adds a flat
				// 150.
				if (span < 4000) {
					Session.sleepDrift += 150;
				} else if (span < 5000) {
					Session.sleepDrift += (5000 - span) / 20;
				}
			} catch (Exception e) {
				Utlis.println(e);
			}
		}
		LangLa_ResourceLoader.threadsRunning = false;
	}
}

/*
 * Waits on the request lock, loads everything queued in the resource loader in order, then wakes
 * one waiter on the done lock, repeating until the app is exiting.
 */
package valvonix;

class LangLa_LoadWorker implements Runnable {

	@Override
	public void run() {
		while (!LangLa_AppState.isExiting()) {
			try {
				synchronized (LangLa_ResourceLoader.requestLock) {
					try {
						// Wakes on a notify or after one hour at most.
						LangLa_ResourceLoader.requestLock.wait(3600000);
					} catch (Exception e) {
						Utlis.println(e);
					}
				}
				while (LangLa_ResourceLoader.queue.size() > 0) {
					LangLa_ResourceLoader.load((LangLa_FileInfo) LangLa_ResourceLoader.queue.remove(0));
				}
				synchronized (LangLa_ResourceLoader.doneLock) {
					LangLa_ResourceLoader.doneLock.notify();
				}
			} catch (Exception e) {
				Utlis.println(e);
			}
		}
		LangLa_ResourceLoader.threadsRunning = false;
	}
}

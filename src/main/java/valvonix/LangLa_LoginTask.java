package valvonix;

/**
 * Logs in from the login screen on its own thread: msg -76 (LangLa_LoginScreen.d()) goes out over
 * the session, which connects to the current server first when it must.
 */
class LangLa_LoginTask implements Runnable {
	LangLa_LoginScreen screen;

	LangLa_LoginTask(LangLa_LoginScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		// d() may return null, and then nothing is sent. A sent message is closed right after
		// send().
		Message message = LangLa_LoginScreen.d();
		if (message != null) {
			message.send();
			message.close();
		}
	}
}

/*
 * Creates a message from the login screen, starts a session on it, logs any failure, and closes
 * the message whenever one was created.
 */
package valvonix;

class LangLa_SessionTask implements Runnable {
	LoginPCScreen screen;
	LangLa_SessionTask(LoginPCScreen s) {
		this.screen = s;
	}

	@Override
	public void run() {
		Message message = null;
		try {
			message = screen.createMessage();
			message.createSession();
		} catch (Exception e) {
			Utlis.println(e);
		} finally {
			if (message != null) {
				message.close();
			}
		}
	}
}

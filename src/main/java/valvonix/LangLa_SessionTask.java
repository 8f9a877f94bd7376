/*
 * Runnable that builds the login message, asks it to create a session, logs any exception, and
 * closes the message whenever it was created.
 */
package valvonix;

class LangLa_SessionTask implements Runnable {
    final LoginPCScreen owner;

    LangLa_SessionTask(LoginPCScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Message message = null;

        try {
            message = LoginPCScreen.createLoginMessage();
            message.createSession();
        } catch (Exception ex) {
            Utlis.println(ex);
        } finally {
            if (message != null) {
                message.close();
            }
        }

    }
}

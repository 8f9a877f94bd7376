package valvonix;

class LangLa_SessionTask implements Runnable {
    final LangLa_Connection owner;

    LangLa_SessionTask(LangLa_Connection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Message message = null;

        // The message is closed in finally whether session creation succeeds or throws.
        try {
            message = LangLa_Connection.createLoginMessage();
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

/*
 * Guards a connection attempt by waiting on lockTimeOut for up to 20 seconds, or less if notified,
 * then closing the session if it is still marked as connecting.
 */
package valvonix;

public class RWaitTimeOut implements Runnable {
   public Session session;

   public RWaitTimeOut(Session session) {
      this.session = session;
   }

   @Override
   public void run() {
      try {
         synchronized(this.session.lockTimeOut) {
            try {
               this.session.lockTimeOut.wait(20000L);
            } catch (Exception e) {
               Utlis.println(e);
            }
         }

         // A notify ends the wait early, but the session is still closed if isConnecting has not
         // been cleared by then.
         if (this.session.isConnecting) {
            Utlis.println(
               "[RWaitTimeOut] Hết ~20s mà session vẫn isConnecting — đóng kết nối (handshake không xong hoặc thread send/recv chưa sẵn sàng)."
            );
            this.session.close();
         }
      } catch (Exception e) {
         Thread.currentThread().interrupt();
      }

   }
}

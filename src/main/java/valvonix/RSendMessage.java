/*
 * Drains the session's outgoing queue on its own thread, writing each queued byte array to the
 * session writer, flushing it and adding its length to countSend. When the queue is empty, it
 * waits on lockSendMessage for up to one hour. A write failure closes the session and sets the
 * thread's interrupt flag, and the loop continues only while isConnected holds.
 */
package valvonix;

public class RSendMessage implements Runnable {
   public Session session;

   public RSendMessage(Session session) {
      this.session = session;
   }

   @Override
   public void run() {
      int countWebsocketBufferFull = 0;

      while(this.session.isConnected) {
         try {
            this.session.waitThreadSend = false;

            while(this.session.vMessage.size() > 0) {
               byte[] msg = (byte[])this.session.vMessage.firstElement();
               // removeElement compares arrays by identity, so it removes exactly the array just
               // taken from the front.
               this.session.vMessage.removeElement(msg);
               byte[] allMessageBytes = msg;
               Writer w = this.session.writer;

               for(int i = 0; i < allMessageBytes.length; ++i) {
                  w.dos.writeByte(allMessageBytes[i]);
               }

               this.session.writer.dos.flush();
               this.session.countSend += msg.length;
            }

            synchronized(this.session.lockSendMessage) {
               try {
                  // The queue is rechecked inside the lock so the thread sleeps only when nothing
                  // is pending; 3600000 ms is one hour.
                  if (this.session.vMessage.size() == 0) {
                     this.session.lockSendMessage.wait(3600000L);
                  }
               } catch (Exception e) {
                  Utlis.println(e);
               }
            }
         } catch (Exception e) {
            this.session.close();
            Thread.currentThread().interrupt();
         }
      }

   }
}

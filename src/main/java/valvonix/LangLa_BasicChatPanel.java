/*
 * Chat panel built with no extra menu labels, so its chat page is the only page.
 */
package valvonix;

public class LangLa_BasicChatPanel extends LangLa_ChatPanel {
   public LangLa_BasicChatPanel(MainScreen screen, int channel) {
      super(screen, channel, (String[])null);
   }
}

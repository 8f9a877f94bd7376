package valvonix;

class LangLa_AlertPopupEntry {
   public String text;
   public mFont font;
   public int timer;
   public int color;
   MessageBanner owner;

   public LangLa_AlertPopupEntry(MessageBanner owner, String text, mFont font, int color) {
      this.owner = owner;
      this.font = font;
      this.text = text;
      this.color = color;
      // The timer starts at 50 ticks; MessageBanner.layoutCurrent replaces it when the entry is shown.
      this.timer = 50;
   }
}

package valvonix;

class LangLa_AlertPopupEntry {
   public String text;
   public mFont font;
   public int timer;
   public int color;
   LangLa_AlertPopup owner;

   public LangLa_AlertPopupEntry(LangLa_AlertPopup owner, String text, mFont font, int color) {
      this.owner = owner;
      this.font = font;
      this.text = text;
      this.color = color;
      // The timer starts at 50 ticks; the code shown never changes it afterwards.
      this.timer = 50;
   }
}

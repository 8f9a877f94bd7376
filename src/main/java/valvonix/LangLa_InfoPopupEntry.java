/*
 * Holds one queued popup message: text, font, color and display time. LangLa_InfoPopup.layout
 * replaces the initial 50-tick timer.
 */
package valvonix;

class LangLa_InfoPopupEntry {
   public String text;
   public mFont font;
   public int timer;
   public int color;
   LangLa_InfoPopup owner;

   public LangLa_InfoPopupEntry(LangLa_InfoPopup owner, String text, mFont font, int color) {
      this.owner = owner;
      this.font = font;
      this.text = text;
      this.color = color;
      this.timer = 50;
   }
}

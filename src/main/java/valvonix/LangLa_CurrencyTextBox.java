/*
 * Amount entry box for one of four currencies: getValue parses the typed text, release stores its
 * formatted form in displayText, and drawContent paints a background, the text box and, outside
 * dialogs, a line under the box with the formatted amount and the currency name.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_CurrencyTextBox extends mTextBox {

   /**
    * 2 shows currencyNames[0], 3 shows [1], 0 shows [2] and 1 shows [3]; any other value draws no
    * amount line.
    */
   private byte currencyType;
   private String displayText = "";


   public LangLa_CurrencyTextBox(int x, int y, int boxWidth, String text, LangLa_Form panel, int style, int limit, int type) {
      super(x, y, boxWidth, text, panel, 0, 2);
      this.inputType = 8;
      // the super call's 2 is no length (every amount box passes it): an amount takes the digits it needs
      this.maxLength = Integer.MAX_VALUE;
      this.currencyType = (byte)type;
      this.list = new LangLa_ScrollList((byte)0, 5, 2, this.width - 10 - 22, this.height - 4, this.width, 0);
   }

   /** The amount typed, 0 when empty; past the int range it keeps the int's low bits. */
   public int getValue() {
      try {
         // Example: 5000000000 parses as a long and casts to 705032704; text that is not a plain
         // integer, such as one with separators, gives 0.
         return (int)Long.parseLong(this.getText().trim());
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   @Override
   public void release() {
      super.release();
      this.displayText = Utlis.numberFormat(this.getValue());
   }

   @Override
   public void drawContent(Graphics g) {
      Binary2.drawScaledRect(g, 305, 0, 0, 2, this.width, this.height * 2 - 6);
      super.drawContent(g);
      // A parent that is not a dialog must be a LangLa_Form for these casts; the amount line is
      // drawn 29 pixels below the box origin.
      if(!(this.parent instanceof LangLa_Dialog)) {
         this.translateGraphics(g, ((LangLa_Form)this.parent).cx + this.cx, ((LangLa_Form)this.parent).cy + this.cy);
         if(this.currencyType == 2) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.numberFormat(this.getValue()) + " " + Caption.currencyNames[0], 5, 29, 0, -2560, -16777216);
         } else if(this.currencyType == 3) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.numberFormat(this.getValue()) + " " + Caption.currencyNames[1], 5, 29, 0, -2560, -16777216);
         } else if(this.currencyType == 0) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.numberFormat(this.getValue()) + " " + Caption.currencyNames[2], 5, 29, 0, -3089954, -16777216);
         } else if(this.currencyType == 1) {
            mFont.drawTextWithColor(mFont.fontSlot0, g, Utlis.numberFormat(this.getValue()) + " " + Caption.currencyNames[3], 5, 29, 0, -3089954, -16777216);
         }
      }

   }
}

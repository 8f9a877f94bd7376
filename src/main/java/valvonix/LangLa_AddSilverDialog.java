/*
 * Asks for an amount of silver to put into a trade and, on confirmation, takes it from the
 * character's local bac balance and adds it to the owning trade screen's leftGold. The constructor
 * builds a fixed 180x137 box with one amount box and two labels whose ids 1001 and 1002 come back
 * through onHit. drawContent paints the frame, the buttons and the prompt each frame, while update
 * and both notifyAction callbacks do nothing.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_AddSilverDialog extends LangLa_Dialog {
   private LangLa_CurrencyTextBox amountField;
   private LangLa_TradeScreen owner;

   public LangLa_AddSilverDialog(MainScreen screen, LangLa_TradeScreen owner) {
      this.dialogType = 2;
      this.mainScreen = screen;
      this.owner = owner;
      // The dialog cannot be dismissed by the generic close path, so it ends only through the OK
      // or cancel label, which both lead to closeScreen.
      this.closable = false;
      this.setSize(180, 137);
      // Centers the box on screen: on an 800x480 screen it sits at x = 400 - 90 = 310, y = 240 -
      // 68 = 172.
      this.setXY(DataCenter.gI().widthScreen / 2 - this.width / 2, DataCenter.gI().heightScreen / 2 - this.height / 2);
      this.amountField = new LangLa_CurrencyTextBox(10, 45, 100, "", this, 0, 2, 0);
      // Nine digits cap the typed value at 999,999,999, which still fits in an int.
      this.amountField.maxLength = 9;
      this.addChild(this.amountField);
      // Both labels sit 35 px above the bottom edge; their ids 1001 (OK) and 1002 (cancel) are the
      // cases handled in onHit.
      this.addLabel(26, this.height - 35, Caption.okLabel, this, 1001, -8);
      this.addLabel(this.width - 86, this.height - 35, Caption.cancelLabel, this, 1002, -8);
   }

   @Override
   public void notifyAction(int index, Object data, LangLa_Control item) {
   }

   @Override
   public void notifyAction(int boxId, Object data) {
   }

   @Override
   public void drawContent(Graphics g) {
      this.drawFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
      this.paintButtons(g);
      mFont.drawTextWithColor(mFont.fontSlot0, g, Caption.amountPrompt, 10, 30, 0, -1, -16777216);
   }

   @Override
   public void update() {
   }

   @Override
   public Vector getHitRegions() {
      super.getHitRegions();
      Vector list = new Vector();
      // The only hit region returned is one zone covering the whole dialog, from (0, 0) to (width,
      // height).
      list.addElement(new LangLa_TouchZone(0, 0, 0, this.width, this.height, this.toolbar, this));
      return list;
   }

   @Override
   public void onHit(LangLa_TouchZone region, int touchX, int touchY) {
      switch (region.id) {
         case 1001:
            {
               boolean success = true;
               // Zero or negative amounts and amounts above the current bac are both rejected with
               // a message, and success is cleared.
               if (this.amountField.getValue() <= 0) {
                  DataCenter.gI().currentScreen.showMessage(Caption.invalidAmount, -65536);
                  success = false;
               } else if (this.amountField.getValue() > Char.gI().bac) {
                  DataCenter.gI().currentScreen.showMessage(Caption.notEnoughSilver, -65536);
                  success = false;
               } else {
                  // Only reached when 0 < amount <= bac, so bac cannot go negative here.
                  Char.gI().bac -= this.amountField.getValue();
                  LangLa_TradeScreen target = this.owner;
                  target.leftGold = target.leftGold + this.amountField.getValue();
               }

               // A failed check breaks out and leaves the dialog open for another try; success
               // falls through into case 1002 and closes it as cancel would.
               if (!success) {
                  break;
               }
            }
         case 1002:
            this.closeScreen();
            break;
         default:
            break;
      }
   }
}

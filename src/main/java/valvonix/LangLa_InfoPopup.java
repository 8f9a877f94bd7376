/*
 * Shows one queued message at a time as a centered popup near the bottom of the screen. addMessage
 * merges new text into matching queued entries where it can and appends otherwise. update lays out
 * the head entry, counts ticks until its timer runs out, then removes it. paint draws the current
 * entry's wrapped lines inside two frames.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_InfoPopup extends LangLa_Rect {
   public Vector messages = new Vector();
   public LangLa_InfoPopupEntry current;
   private String[] lines;
   private int elapsed;
   /**
    * Single shared popup, created lazily by getInstance.
    */
   private static LangLa_InfoPopup instance;

   public static LangLa_InfoPopup getInstance() {
      if (instance == null) {
         instance = new LangLa_InfoPopup();
      }

      // Each call resets y to 10, while layout later places the box near the bottom when it lays
      // out the next message.
      instance.setXY(instance.cx, 10);
      return instance;
   }

   public void paint(Graphics g) {
      try {
         // The old translation is saved so it can be restored after drawing in popup-local
         // coordinates.
         int clipX = g.translateX;
         int clipY = g.translateY;
         this.translateGraphics(g, this.cx, this.cy);
         if (this.current != null) {
            this.drawFrame(g, -10, -8, this.width + 20, this.height + 16, -10, 55, 56);
            this.drawFrame(g, -10, -8, this.width + 20, this.height + 16, 24, 55, 56);

            for (int i = 0; i < this.lines.length; i++) {
               // Lines are centered vertically on the box. With 2 lines, line height 12 and height
               // 24, they sit at y = 5 and y = 17.
               mFont.drawTextColored(
                  this.current.font,
                  g,
                  this.lines[i],
                  this.width / 2,
                  -1
                     + this.height / 2
                     + mFont.getLineHeight(this.current.font) / 2
                     + i * mFont.getLineHeight(this.current.font)
                     - this.lines.length * mFont.getLineHeight(this.current.font) / 2,
                  2,
                  this.current.color
               );
            }
         }

         this.translateGraphics(g, clipX, clipY);
      } catch (Exception e) {
         Utlis.println(e);
      }
   }

   /**
    * Takes the head message and sets elapsed back to 0, so laying out again after a merge restarts
    * the display time.
    */
   private void layout() {
      this.elapsed = 0;
      this.current = (LangLa_InfoPopupEntry)this.messages.firstElement();
      this.width = (short)mFont.getTextWidth(this.current.font, this.current.text);
      // Width is capped at screen width minus 200, and longer text wraps into more lines.
      if (this.width > DataCenter.gI().widthScreen - 200) {
         this.width = (short)(DataCenter.gI().widthScreen - 200);
      }

      this.lines = mFont.splitLinesArray(this.current.font, this.current.text, this.width);
      // Display time is 50 ticks per line, with at least 80: one line shows for 80 ticks and three
      // lines for 150.
      this.current.timer = this.lines.length * 50;
      if (this.current.timer < 80) {
         this.current.timer = 80;
      }

      this.height = (short)(this.lines.length * mFont.getLineHeight(this.current.font));
      // The box is centered horizontally and placed 24 px above the bottom edge.
      this.setXY(DataCenter.gI().widthScreen / 2 - this.width / 2, DataCenter.gI().heightScreen - this.height - 24);
   }

   public void update() {
      try {
         // The next message is only laid out after the current one has been cleared.
         if (this.current == null && this.messages.size() > 0) {
            this.layout();
         }

         if (this.current != null) {
            this.elapsed++;
            // The head entry is removed once its timer is reached, and the next update lays out
            // the following one.
            if (this.elapsed == this.current.timer) {
               this.current = null;
               this.messages.removeElementAt(0);
            }
         }
      } catch (Exception e) {
      }
   }

   public void addMessage(String text, mFont font, int color) {
      // A null font falls back to fontSlot0 so the font equality checks below have a value to
      // compare.
      if (font == null) {
         font = mFont.fontSlot0;
      }

      // Merge into a queued entry with the same font and color instead of queuing a near duplicate.
      for (int i = 0; i < this.messages.size(); i++) {
         LangLa_InfoPopupEntry msg = (LangLa_InfoPopupEntry)this.messages.elementAt(i);
         // Count merge: both texts start with the count prefix, and the queued one has the same
         // font and color and is under 80 chars.
         if (msg.font.equals(font) && msg.color == color && msg.text != null && msg.text.length() < 80 && msg.text.startsWith(Caption.countPrefix) && text.startsWith(Caption.countPrefix)) {
            // The number is read from just past the prefix and the single character after it.
            int start = Caption.countPrefix.length() + 1;
            int val1 = 0;
            int val2 = 0;
            // A trailing space is added so the digit scan always finds a terminator, even when the
            // number ends the text.
            String msg1 = msg.text + " ";
            String msg2 = text + " ";

            int pos;
            // The substring grows one character at a time with dots removed, and the last
            // successful parse before the space is kept. A missing or non-positive count is
            // treated as 1.
            for (pos = start; pos < msg1.length(); pos++) {
               try {
                  val1 = Integer.parseInt(replaceAll(msg1.substring(start, pos), ".", "").trim());
               } catch (Exception e) {
               }

               if (msg1.charAt(pos) == ' ') {
                  break;
               }
            }

            if (val1 <= 0) {
               val1 = 1;
            }

            String oldRest = msg1.substring(pos).trim();

            for (pos = start; pos < msg2.length(); pos++) {
               try {
                  val2 = Integer.parseInt(replaceAll(msg2.substring(start, pos), ".", "").trim());
               } catch (Exception e) {
               }

               if (msg2.charAt(pos) == ' ') {
                  break;
               }
            }

            if (val2 <= 0) {
               val2 = 1;
            }

            String newRest = msg2.substring(pos).trim();
            // With the same trailing text, the counts are summed: "prefix 1.000 X" plus "prefix
            // 500 X" becomes the prefix, numberFormat(1500) and X. Otherwise ", 500 X" is
            // appended.
            if (newRest.equals(oldRest)) {
               msg.text = Caption.countPrefix
                  + " "
                  + Utlis.numberFormat(val1 + val2)
                  + " "
                  + newRest;
            } else {
               msg.text = msg.text + ", " + Utlis.numberFormat(val2) + " " + newRest;
            }

            // Index 0 is the message on screen, so it is laid out again to resize the box and
            // restart its time.
            if (i == 0) {
               this.layout();
            }
            return;
         }

         if (msg.font.equals(font)
            && msg.color == color
            && msg.text != null
            && msg.text.length() < 80) {
            // Text that is identical or already contained is dropped, and only the head is laid
            // out again.
            if (!msg.text.equals(text) && msg.text.indexOf(text) < 0) {
               // When the first 8 chars match, only the differing tail is appended. "Received
               // sword" plus "Received bow" has 9 common chars and becomes "Received sword, bow".
               if (msg.text.length() >= 8 && text.length() >= 8 && text.substring(0, 8).equals(msg.text.substring(0, 8))) {
                  int common;
                  for (common = 7;
                     common < text.length()
                        && common < msg.text.length()
                        && text.charAt(common) == msg.text.charAt(common);
                     common++
                  ) {
                  }

                  String str = text.substring(common, text.length());
                  msg.text = msg.text + ", " + str;
                  if (i == 0) {
                     this.layout();
                  }
                  return;
               }
            } else {
               if (i == 0) {
                  this.layout();
               }

               return;
            }
         }
      }

      // Past 15 queued entries, the head is dropped before the new one is added.
      if (this.messages.size() > 15) {
         this.messages.removeElementAt(0);
      }

      this.messages.addElement(new LangLa_InfoPopupEntry(this, text, font, color));
   }

   /**
    * Replaces every literal occurrence of target. target must be non-empty, because an empty
    * target is matched at index 0 on every pass and the loop never advances.
    */
   private static String replaceAll(String source, String target, String replacement) {
      StringBuffer str = new StringBuffer();

      int index;
      String s;
      for (s = source; (index = s.indexOf(target)) != -1; s = s.substring(index + target.length())) {
         str.append(s.substring(0, index) + replacement);
      }

      str.append(s);
      return str.toString();
   }
}

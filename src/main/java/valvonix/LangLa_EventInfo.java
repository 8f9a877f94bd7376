/*
 * Holds an event's two labels, start and end times, extras and item and reward lists. describe
 * turns the times into one line, and a negative time counts as absent.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_EventInfo {
   public String[] labels = new String[2];
   public long startTime;
   public long endTime;
   public String[] extras;
   public Vector items = new Vector();
   public Vector rewards = new Vector();

   public String describe() {
      String text1 = "";
      String text2 = "";
      if (this.startTime >= 0L) {
         text1 = Caption.startTimePrefix + Utlis.formatTime(this.startTime);
      }

      if (this.endTime >= 0L) {
         text2 = Caption.endTimePrefix + Utlis.formatTime(this.endTime);
      }

      String text;
      // With both times you get "start - end", with one you get just that part, and with neither
      // you get an empty string.
      if (this.startTime >= 0L && this.endTime >= 0L) {
         text = text1 + " - " + text2;
      } else {
         text = text1 + text2;
      }

      return text;
   }
}

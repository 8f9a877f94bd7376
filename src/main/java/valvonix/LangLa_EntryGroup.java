package valvonix;

import java.util.Vector;

public class LangLa_EntryGroup {
   public int columns;
   public int rows;
   public Vector entries = new Vector();

   public LangLa_EntryGroup(int cols) {
      this.columns = cols;
   }

   public LangLa_EntryGroup(int cols, int rows) {
      this.columns = cols;
      this.rows = rows;
   }

   /**
    * Returns the index of the first selected entry, or -1 when none is selected. Only the first
    * selected entry is found.
    */
   public int findSelected() {
      for(int i = 0; i < this.entries.size(); ++i) {
         if (((LangLa_Entry)this.entries.elementAt(i)).selected) {
            return i;
         }
      }

      return -1;
   }
}

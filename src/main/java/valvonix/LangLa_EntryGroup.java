package valvonix;

import java.util.Vector;

public class LangLa_EntryGroup {
   /** The action id a pick sends to the form (LangLa_RadioButton.onHit). */
   public int columns;
   /** The selected index: given at the start, kept up to date by the picks. */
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
         if (((LangLa_RadioButton)this.entries.elementAt(i)).selected) {
            return i;
         }
      }

      return -1;
   }
}

package valvonix;

/** The arrow that points the player at a button during guides and tasks. */
public class LangLa_GuideArrow {
   /**
    * x and y are kept while hidden, so showing the arrow again uses the last spot.
    */
   public boolean visible;
   public int x;
   public int y;

   /** Places the arrow's tip at (x, y) in screen units. */
   public void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }
}

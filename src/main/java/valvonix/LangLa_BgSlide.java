package valvonix;

/**
 * One piece of a sliding background: count pieces side by side fill an area of areaWidth x
 * areaHeight, and each moves speed units per tick; a piece that leaves the area comes back on the
 * other side, so the band scrolls without end. The pieces are half transparent: the splash paints
 * them over its logo.
 */
public class LangLa_BgSlide {
   private static final int[][] COLORS = {
      { 0x801B2A41, 0x8022344F },  // 0: night blue
      { 0x802B1B3F, 0x8035224D },  // 1: violet
      { 0x803A2416, 0x804A2F1C },  // 2: dusk brown
      { 0x8015332A, 0x801B4036 },  // 3: forest green
   };

   private final int style;
   private final int speed;
   private final int direction;
   private final boolean alternate;
   private final int pieceWidth;
   private final int count;
   private final int areaHeight;
   private final int index;
   private int x;

   /**
    * @param style     colour set (0-3)
    * @param speed     units moved per tick
    * @param direction 0 moves left, 1 moves right
    * @param alternate 1 shades every other piece darker
    * @param index     this piece's place in the band
    * @param count     pieces in the band
    */
   public LangLa_BgSlide(int style, int speed, int direction, int alternate, int index, int count, int areaWidth, int areaHeight) {
      // A style outside 0-3 is clamped to the nearest set, e.g. 7 gives 3.
      this.style = Math.max(0, Math.min(COLORS.length - 1, style));
      this.speed = speed;
      this.direction = direction;
      this.alternate = alternate == 1;
      this.index = index;
      // At least 1, so the divisions below never divide by zero.
      this.count = Math.max(1, count);
      // Rounds up so the pieces cover the whole area: 100 wide in 3 pieces gives 34 each and a
      // band of 102.
      this.pieceWidth = (areaWidth + this.count - 1) / this.count;
      this.areaHeight = areaHeight;
      this.x = index * this.pieceWidth;
   }

   public void move() {
      int bandWidth = this.pieceWidth * this.count;
      if (this.direction == 0) {
         this.x -= this.speed;
         // Wraps only once the piece is wholly off the left edge; adding bandWidth places it after
         // the last piece.
         if (this.x + this.pieceWidth <= 0) {
            this.x += bandWidth;
         }
      } else {
         this.x += this.speed;
         // Moving right, the piece wraps once x reaches the band's end.
         if (this.x >= bandWidth) {
            this.x -= bandWidth;
         }
      }
   }

   public void draw(Graphics g) {
      // With alternate, odd pieces take colour 0 and even ones colour 1; without it, every piece
      // takes colour 1.
      int color = COLORS[this.style][this.alternate && this.index % 2 == 1 ? 0 : 1];
      g.setColor(color);
      // One unit wider, so no seam opens between neighbours.
      g.fillRect(this.x, 0, this.pieceWidth + 1, this.areaHeight);
      // A piece partly out on one side shows the rest of itself on the other, so no gap opens.
      int bandWidth = this.pieceWidth * this.count;
      if (this.x < 0) {
         g.fillRect(this.x + bandWidth, 0, this.pieceWidth + 1, this.areaHeight);
      } else if (this.x + this.pieceWidth > bandWidth) {
         g.fillRect(this.x - bandWidth, 0, this.pieceWidth + 1, this.areaHeight);
      }
   }
}

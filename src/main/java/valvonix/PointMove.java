/*
 * Holds a point with a target, a speed and the map id current at creation, plus a phase counter
 * that callers advance through moveTo and read as starting, moving or finished.
 */
package valvonix;

public class PointMove extends XYEntity {
   public short targetX;
   public short targetY;
   public byte speed = 1;
   public int mapId;
   public int startY;
   public int moveTicks;
   public int elapsedTicks;
   public int phase;
   public int destX;
   public int destY;
   public boolean visible;
   public boolean reversed;
   int tag;
   private int stepSize = 8;

   public PointMove(short x, short y, short targetX, short targetY) {
      this.cx = x;
      this.cy = y;
      this.targetX = targetX;
      this.targetY = targetY;
      // The speed is taken from the player's speedMove and truncated to a byte.
      this.speed = (byte)Char.gI().speedMove;

      this.mapId = GameSrc.gI().mapID;
   }

   public PointMove(short x, short y, int size) {
      this.cx = x;
      this.cy = y;
      this.targetX = (short)size;
      this.targetY = (short)size;
      // The one size value serves as both target coordinates and as the speed.
      this.speed = (byte)size;
      this.mapId = GameSrc.gI().mapID;
   }

   public void moveTo(int x, int y) {
      // Each call records the current cy as startY, resets both tick counters and increments phase
      // from its default 0. The first call therefore reads as starting, the second as moving and
      // the third as finished; beyond 3, none of the checks is true.
      this.startY = this.cy;
      this.elapsedTicks = 0;
      this.moveTicks = 0;
      this.moveTicks = 0;
      this.phase++;
      this.destX = x;
      this.destY = y;
   }

   public boolean isStarting() {
      return this.phase == 1;
   }

   public boolean isFinished() {
      return this.phase == 3;
   }

   public boolean isMoving() {
      return this.phase == 2;
   }
}

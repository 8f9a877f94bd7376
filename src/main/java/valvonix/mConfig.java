package valvonix;

/**
 * The player's settings: one byte per setting, kept in the record "arr_config" of the current
 * character (LocalProfile.storageKey) and written back on every change.
 */
public class mConfig {
   private static final String RECORD = "arr_config";
   private static final int SIZE = 64;
   private static mConfig instance;

   private byte[] data;

   /**
    * Synchronized so that two threads never create two instances. The first call reads the record
    * from disk.
    */
   public static synchronized mConfig gI() {
      if (instance == null) {
         instance = new mConfig();
      }
      return instance;
   }

   private mConfig() {
      reloadFromDisk();
   }

   /**
    * Reads the settings again: the current character's record, or the shared one while the
    * character has none yet (after a profile switch or a sync from the server).
    */
   public synchronized void reloadFromDisk() {
      byte[] stored = Binary.readLocalWithMigrate(RECORD);
      // The array is at least SIZE bytes, so a short or missing record reads as 0 past its end. A
      // longer record is kept whole.
      byte[] fresh = new byte[Math.max(SIZE, stored == null ? 0 : stored.length)];
      if (stored != null) {
         System.arraycopy(stored, 0, fresh, 0, stored.length);
      }
      this.data = fresh;
   }

   /** A setting; 0 for one never written. */
   public byte readByte(int index) {
      // A negative or out-of-range index gives 0 instead of throwing.
      return index >= 0 && index < this.data.length ? this.data[index] : 0;
   }

   public boolean readBoolean(int index) {
      // Only a stored 1 counts as true. Any other byte, such as 2 or -1, reads as false.
      return readByte(index) == 1;
   }

   public void writeBoolean(int index, boolean value) {
      writeByte(index, value ? 1 : 0);
   }

   public synchronized void writeByte(int index, int value) {
      // An index past the end grows the array to exactly index + 1 bytes. A negative index still
      // throws on the store below.
      if (index >= this.data.length) {
         byte[] grown = new byte[index + 1];
         System.arraycopy(this.data, 0, grown, 0, this.data.length);
         this.data = grown;
      }
      // The cast keeps the low 8 bits: 200 is stored and read back as -56.
      this.data[index] = (byte) value;
      // The whole array is rewritten on every change, under the current character's key.
      Binary.write(LocalProfile.storageKey(RECORD), this.data);
   }
}

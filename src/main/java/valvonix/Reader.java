/*
 * Wraps a DataInputStream, built from a stream, a byte array or an existing data stream, and reads
 * packet fields: unsigned values, length-prefixed byte blocks, and strings in either standard
 * modified UTF-8 or a compact character-table form.
 */
package valvonix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Reader {
   public DataInputStream dis = null;

   public Reader(InputStream inputStream) {
      this.dis = new DataInputStream(inputStream);
   }

   public Reader(byte[] pack) {
      this.dis = new DataInputStream(new ByteArrayInputStream(pack));
   }

   public Reader(DataInputStream dataInputStream) {
      this.dis = dataInputStream;
   }

   public short readUnsignedByte() throws IOException {
      return (short)this.dis.readUnsignedByte();
   }

   public int readUnsignedShort() throws IOException {
      return this.dis.readUnsignedShort();
   }

   public byte[] read() throws IOException {
      // A 4-byte signed length precedes the data, and negative values are rejected.
      int length = this.dis.readInt();
      if (length < 0) {
         throw new IOException("Invalid length: " + length);
      }

      // Copies in chunks of at most 8192 bytes rather than allocating the whole claimed length at
      // once. A length of 20000 reads 8192, 8192 and then 3616; a length of 0 returns an empty
      // array.
      ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
      byte[] buf = new byte[Math.min(length, 8192)];
      int remaining = length;

      while(remaining > 0) {
         int n = Math.min(buf.length, remaining);
         this.dis.readFully(buf, 0, n);
         out.write(buf, 0, n);
         remaining -= n;
      }

      return out.toByteArray();
   }

   public byte[] read(byte[] b, int offset, int length) throws IOException {
      // Blocks until length bytes are read; throws if the stream ends first.
      this.dis.readFully(b, offset, length);
      return b;
   }

   public byte[] readFully() throws IOException {
      byte[] data = new byte[this.dis.available()];
      this.dis.read(data);
      return data;
   }

   public String readUTF() throws IOException {
      short len;
      // A leading byte of 0 selects standard readUTF. Any other value is the count of following
      // bytes, each mapped to one character of mFont.charTable, so 3 reads three index bytes.
      if ((len = (short)this.dis.readUnsignedByte()) == 0) {
         return this.dis.readUTF();
      } else {
         // Chuỗi nén: mỗi byte là chỉ số trong bảng ký tự của mFont.
         String result = "";

         for(int j = 0; j < len; ++j) {
            int index = this.dis.readUnsignedByte();
            result = String.valueOf(result) + mFont.charTable.charAt(index);
         }

         return result;
      }
   }

   public void close() {
      try {
         if (this.dis != null) {
            this.dis.close();
         }
      } catch (Exception e) {
      }

   }
}

/*
 * Wraps a DataOutputStream, either given or backed by an in-memory buffer, with big-endian writers
 * for primitives, length-prefixed byte arrays and a custom string format. close(String) stores the
 * buffered bytes under a storage name through Binary.write; those bytes exist only when the
 * no-argument constructor was used.
 */
package valvonix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Writer {

	public ByteArrayOutputStream baos = null;
	public DataOutputStream dos = null;
	
	public Writer(DataOutputStream dos){
		this.dos = dos;
	}
	
	public Writer(){
		baos = new ByteArrayOutputStream();
		dos = new DataOutputStream(baos);
	}
	
	public void writeBoolean(boolean b) throws IOException {
		dos.writeBoolean(b);
	}
	
	public void writeByte(int i) throws IOException {
		dos.writeByte(i);
	}

	/**
	 * Writes a 4-byte length before the bytes; e.g. {7,9} becomes 00 00 00 02 07 09.
	 */
	public void write(byte[] b) throws IOException {
		dos.writeInt(b.length);
		dos.write(b);
	}
	
	public void writeShort(int i) throws IOException {
		dos.writeShort(i);
	}
	
	public void writeInt(int i) throws IOException {
		dos.writeInt(i);
	}
	
	public void writeLong(long i) throws IOException {
		dos.writeLong(i);
	}
	
	/**
	 * A string of 1 to 255 chars is written as a length byte followed by one byte per char, giving
	 * its index in mFont.charset, with unknown chars written as 0. Otherwise a 0 byte comes first,
	 * then standard writeUTF; e.g. a 300-char or empty string takes this path. The reader must
	 * decode the same way.
	 */
	public void writeUTF(String utf) throws IOException {
		if (utf.length() > 0 && utf.length() <= 255 ){
			dos.writeByte(utf.length());
			for(int i = 0; i < utf.length(); i++){
				int  a = mFont.charset.indexOf(utf.charAt(i));
				if (a < 0){
					a = 0;
				}
				dos.writeByte(a);
				
			}
		} else {
			dos.writeByte(0);
			dos.writeUTF(utf);
		}
	}
	
	public void close(){
		try{
			if (dos != null){
				dos.close();
			}
			if (baos != null){
				baos.close();
			}
		}catch (Exception e){
			Utlis.println(e);
		}
	}
	
	/**
	 * Both streams are nulled after closing, so this method cannot store twice.
	 */
	public void close(String nameBinary){
		try{
			Binary.write(nameBinary, baos.toByteArray());
			if (dos != null){
				dos.close();
				dos = null;
			}
			if (baos != null){
				baos.close();
				baos = null;
			}
		}catch (Exception e){
			Utlis.println(e);
		}
	}
}

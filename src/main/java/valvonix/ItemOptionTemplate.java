/*
 * Holds one option definition, and parseValues turns its semicolon-separated strOption into ints.
 * The result keeps at most 59 values, or 18 for ids 207 and 208, with no cap when type is 8. For
 * example, "4;7;9" gives [4,7,9], an empty string gives an empty array, and a non-numeric part
 * throws NumberFormatException.
 */
package valvonix;

public class ItemOptionTemplate {

	public short	id;
	public String	name;
	public byte		type;
	public byte		level;
	public String	strOption;

	public ItemOptionTemplate(int id) {
		this.id = (short) id;
	}

	public int[] parseValues() {
		if (strOption.length() == 0)
			return new int[0];
		String[] strArr = strOption.split(";");
		int count = strArr.length;
		int expectedLength = 59;
		if (this.id == 207 || this.id == 208)
			expectedLength = 18;
		if (this.type == 8)
			expectedLength = count;

		if (count > expectedLength)
			count = expectedLength;

		int[] result = new int[count];
		for (int i = 0; i < result.length; i++) {
			result[i] = Integer.parseInt(strArr[i]);
		}
		return result;
	}
}

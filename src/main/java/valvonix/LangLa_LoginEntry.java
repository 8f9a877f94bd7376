/*
 * Holds one login record for a login screen, with slot, row and page indexes starting at -1.
 */
package valvonix;

class LangLa_LoginEntry {
	LoginPCScreen screen;
	String accountName;
	String password;
	int slotIndex;
	int rowIndex;
	int pageIndex;
	String note;
	short flags;
	String sessionKey;

	LangLa_LoginEntry(LoginPCScreen x) {
		this.screen = x;
		this.slotIndex = -1;
		this.rowIndex = -1;
		this.pageIndex = -1;
	}
}

/*
 * Downloads and unpacks one data file, reloads the fonts or images it holds, and records its size.
 * The URL joins the server URL, the data directory, the file's version plus one and the file name.
 * Up to three unpack attempts are made one second apart, and a third negative result reports
 * failure to the screen. On success the size is stored under a key built from the file kind, the
 * file is marked loaded and the screen is told.
 */
package valvonix;

import java.util.Locale;

public class LangLa_UnpackTask implements Runnable {

	public LangLa_FileInfo dataFile;

	public CheckVersionScreen screen;

	public LangLa_UnpackTask(CheckVersionScreen screen, LangLa_FileInfo dataFile) {
		this.screen = screen;
		this.dataFile = dataFile;
	}

	@Override
	public void run() {
		try {
			String fullPath = DataCenter.gI().serverUrl + DataCenter.gI().dataDir
					+ (DataCenter.versionOf(dataFile.fileName) + 1) + "/" + dataFile.fileName;
			long size = Binary.cUnpackZip(fullPath, false, dataFile.fileName);
			if (size < 0) {
				Utlis.sleep(1000);
				size = Binary.cUnpackZip(fullPath, false, dataFile.fileName);
				if (size < 0) {
					Utlis.sleep(1000);
					size = Binary.cUnpackZip(fullPath, false, dataFile.fileName);
					if (size < 0) {
						CheckVersionScreen.onDownloadFailed(screen);
						return;
					}
				}
			}
			// A null name becomes an empty string, which matches no branch, so nothing reloads.
			// The first match wins, so "font" takes priority over every other branch.
			String zipName = dataFile.fileName != null ? dataFile.fileName.toLowerCase(Locale.ROOT) : "";
			if (zipName.contains("font")) {
				mFont.refreshLangAvailability();
			} else if (zipName.startsWith("icon") && zipName.contains("client")) {
				LangLa_ImageDrawer.reloadClientIcons(true);
			} else if (zipName.startsWith("icon") && zipName.contains("char")) {
				LangLa_ImageDrawer.refreshCharIconsAfterIconZipUnpack();
			} else if (zipName.contains("bitmap") && zipName.contains("client")) {
				LangLa_ImageDrawer.reloadClientImages();
			} else if (zipName.contains("bitmap") && zipName.contains("char")) {
				LangLa_ImageDrawer.reloadCharImages();
			} else if (zipName.contains("client")) {
				LangLa_ImageDrawer.reloadClientImages();
			} else if (zipName.contains("char")) {
				LangLa_ImageDrawer.reloadCharImages();
			}
			// Clamped to the int maximum so the cast cannot wrap to a negative value.
			if (size > 2147483647L) {
				size = 2147483647L;
			}
			Binary.writeInt("arr_check_" + dataFile.kind, (int) size);
			dataFile.loaded = true;
			CheckVersionScreen.onDownloadDone(screen);
		} catch (Exception e) {
			// Any exception also empties the screen's download queue and sets the global error
			// flag.
			CheckVersionScreen.onDownloadFailed(screen);
			CheckVersionScreen.getDownloadQueue(screen).clear();
			CheckVersionScreen.hasError = true;
		}
	}
}

/*
 * Downloads and unpacks, in the background, each zip named in DataCenter's pendingZips, then
 * reloads resources and Vietnamese captions and resets the mini map. The arr_full flag is written
 * only when every unpack returned a non-negative result. Any exception outside the mini map step
 * falls back to a new CheckVersionScreen.
 */
package valvonix;

import com.tgame.model.Caption;

class LangLa_FullUnpackTask implements Runnable {
	@Override
	public void run() {
		try {
			int index = 0;
			boolean allOk = true;

			String zipName;
			while (index < DataCenter.gI().pendingZips.size()) {
				zipName = (String) DataCenter.gI().pendingZips.get(index);
				// The URL is resourceUrl, followed by imagePath with each "img" replaced by
				// "imgios", then the zip's version plus 1, a slash and the zip name.
				String baseUrl = DataCenter.gI().resourceUrl + DataCenter.gI().imagePath.replaceAll("img", "imgios");
				if (Binary.cUnpackZip(new StringBuilder().append(baseUrl).append(DataCenter.versionOf(zipName) + 1)
						.append("/").append(zipName).toString(), true, zipName) < 0L) {
					allOk = false;
				}

				++index;
			}

			LangLa_ResourceLoader.downloading = false;
			if (allOk) {
				Binary.writeBoolean("arr_full", true);
			}
			DataCenter.gI().loadResources(false);
			DataCenter.resourceMode = 1;
			Caption.loadVN();
			GameSrc game = GameSrc.gI();

			// A mini map failure is ignored so that busy is still cleared afterwards.
			try {
				game.miniMap.setMapId(game.mapID);
			} catch (Exception e) {
				;
			}

			DataCenter.gI().busy = false;
		} catch (Exception e) {
			DataCenter.gI().setScreen(new CheckVersionScreen());
		}

	}
}

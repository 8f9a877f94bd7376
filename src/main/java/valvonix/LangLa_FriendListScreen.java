package valvonix;

import com.tgame.model.Caption;

/**
 * What a click on the HUD's party list (LangLa_FriendListPanel, zone 4000) opens: the party's
 * members, name and level, as the server's msg 41 gave them (GameSrc.friendList2), and the close
 * button. The first commit holds nothing more of it; the social screen's party tab
 * (LangLa_SocialScreen, not in the build) is the fuller form.
 */
public class LangLa_FriendListScreen extends LangLa_BasePanel {

	public LangLa_FriendListScreen(MainScreen screen) {
		this.mainScreen = screen;
		this.resizeCentered(180, 140);
	}

	@Override
	public void drawContent(Graphics g) {
		LangLa_Group party = GameSrc.gI().friendList2;
		int n = party == null ? 0 : party.members.size();
		this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.friendListTitle + " (" + n + ")", (byte) 2, false);
		for (int i = 0; i < n; ++i) {
			LangLa_CharEntry p = (LangLa_CharEntry) party.members.elementAt(i);
			mFont.drawTextColored(mFont.fontSlot0, g, p.key + " (" + p.level + ")", 10, this.getTopOffset() + 8 + i * 14, 0, 0xFF000000);
		}
		this.paintButtons(g);
	}

	@Override
	public void update() {
	}

	@Override
	public void notifyAction(int action, Object data, LangLa_Control source) {
	}

	@Override
	public void notifyAction(int action, Object data) {
	}
}

package valvonix;

import com.tgame.model.Caption;

/**
 * Hands each message of the game server to the screen or dialog that reads it (on the game's
 * thread, from Session.dispatch). The server's messages are in the space of new Message: 0 a text
 * for the player, 1 the account's characters (SelectCharScreen.read, the answer to a login or to a
 * new character), 2 entering the game (GameSrc.enterGame, the answer to a selected character),
 * 61 the damage of the player's skill on a monster (int id, int damage, int hp left: Mob.onDamage),
 * 13 a monster's stats (LangLa_MobInfoPopup.readInfo);
 * -124, -106 and -111 open the dialog that answers with that command.
 * Money: 55 the character's money (int silver, bound silver, gold, bound gold); the prompts open on
 * the command they answer with: -89 LangLa_ExchangeDialog, -88 LangLa_GoldDialog, -98
 * LangLa_AmountDialog (UTF the kind), -83 LangLa_AmountNotice (int the amount).
 */
public class LangLa_MessageHandler {
	public static final byte TEXT = 0;
	public static final byte CHAR_LIST = 1;
	public static final byte ENTER_GAME = 2;

	public static void onMessage(Message m) {
		MainScreen screen = DataCenter.gI().currentScreen;
		try {
			switch (m.command) {
			case TEXT:
				closeLoading(screen);
				screen.showAlert(m.readUTF());
				break;
			case CHAR_LIST:
				closeLoading(screen);
				if (screen instanceof LoginPCScreen) {
					((LoginPCScreen) screen).saveAccount();
				}
				SelectCharScreen select = new SelectCharScreen();
				select.read(m);
				DataCenter.gI().setScreen(select);
				break;
			case ENTER_GAME:
				closeLoading(screen);
				GameSrc.gI().enterGame(m);
				break;
			case 61:
				Mob mob = GameSrc.gI().findMob(m.reader.dis.readInt());
				if (mob != null) {
					mob.onDamage(m.reader.dis.readInt(), m.reader.dis.readInt());
				}
				break;
			case 13:
				LangLa_MobInfoPopup.readInfo(m);
				break;
			case -124:
				screen.showDialog(new LangLa_LoginDialog(screen));
				break;
			case -106:
				screen.showDialog(new LangLa_CredentialsDialog(screen));
				break;
			case -111:
				screen.showDialog(new LangLa_ServerAccountDialog(screen));
				break;
			case 55:
				Char.gI().bac = m.reader.dis.readInt();
				Char.gI().bacKhoa = m.reader.dis.readInt();
				Char.gI().vang = m.reader.dis.readInt();
				Char.gI().vangKhoa = m.reader.dis.readInt();
				break;
			case -89:
				screen.showDialog(new LangLa_ExchangeDialog(screen));
				break;
			case -88:
				screen.showDialog(new LangLa_GoldDialog(screen));
				break;
			case -98:
				screen.showDialog(new LangLa_AmountDialog(screen, m.readUTF()));
				break;
			case -83:
				screen.showDialog(new LangLa_AmountNotice(screen, m));
				break;
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
		m.close();
	}

	/** The connect failed or timed out: the waiting ends and the screen says so. */
	public static void onConnectFailed() {
		MainScreen screen = DataCenter.gI().currentScreen;
		closeLoading(screen);
		screen.showAlert(Caption.connectFailed);
	}

	private static void closeLoading(MainScreen screen) {
		if (screen.focusLayer instanceof LangLa_LoadingScreen) {
			screen.closeCurrentDialog();
		}
	}
}

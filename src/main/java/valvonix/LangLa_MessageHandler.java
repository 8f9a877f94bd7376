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
 * Timed actions and events: 7 starts (int ms, UTF label, int id) or ends (ms 0) the timed action's
 * bar (GameSrc.readHarvest), 70 puts a buff on the player or takes it off (GameSrc.readEffect),
 * 71 starts the event countdown (GameSrc.readEventTime), 72 the event maps and the event HUD's
 * lines (GameSrc.readEventMaps), 74 the faction top list (LangLa_dC3Top), 122 the arena's state
 * (LangLa_loiDaiChien.handleSync), 73 the activity schedule's text (LangLa_Schedule: @SCHEDULE_V1
 * rows, @CAU_CA_* blocks, @NOTICE), the answer to open-function 73 (key L).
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
			case 7:
				GameSrc.gI().readHarvest(m);
				break;
			case 70:
				GameSrc.gI().readEffect(m);
				break;
			case 71:
				GameSrc.gI().readEventTime(m);
				break;
			case 72:
				GameSrc.gI().readEventMaps(m);
				break;
			case 74:
				screen.showDialog(new LangLa_dC3Top(screen, m));
				break;
			case 122:
				LangLa_loiDaiChien.handleSync(m);
				break;
			case 73:
				screen.showDialog(new LangLa_Schedule(screen, m));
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

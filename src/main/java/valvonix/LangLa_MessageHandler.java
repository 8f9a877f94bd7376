package valvonix;

import com.tgame.model.Caption;

/**
 * Hands each message of the game server to the screen or dialog that reads it (on the game's
 * thread, from Session.dispatch). The server's messages are in the space of new Message: 0 a text
 * for the player, 1 the account's characters (SelectCharScreen.read, the answer to a login or to a
 * new character), 2 entering the game (GameSrc.enterGame, the answer to a selected character),
 * 61 the damage of the player's skill on a monster (int id, int damage, int hp left: Mob.onDamage),
 * 13 a monster's stats (LangLa_MobInfoPopup.readInfo);
 * -124, -106 and -111 (no payload) end the login's waiting and open the dialog that answers
 * with that command.
 * 27 a chat line (int sender id, UTF name, byte channel, UTF text: GameSrc.onChat), -33 a voice
 * message (one UTF, the clip: LangLa_SoundMessageTask).
 * -103 the companion's state and status text (GameSrc.readCompanion), the answer to -111, -103 and -112.
 * NPC and server prompts (issue 12), each opening the dialog that answers with the same command:
 * 53 an NPC's menu (short request id, UTF text, byte count, UTF options: LangLa_ChoiceDialog, the
 * pick comes back as 53), 5 a server menu (UTF text, byte count, UTF options; the pick comes back
 * as 5), -25 a menu on the selected thing (the same payload; back as -25), -26 a yes/no choice
 * (byte option: LangLa_OptionDialog), -89 a notice (UTF text: LangLa_NoticeDialog, closing it
 * sends -89), -110 and -93 a typed answer (LangLa_InputDialog, LangLa_TextInputDialog), 3 a
 * message (UTF text: LangLa_MessageDialog), 48 the player is hit (int damage, int hp left, int max
 * hp, UTF by whom; at 0 hp LangLa_LeaveDialog opens and answers 48, 49 or -41), -92 a name and
 * an amount (UTF text, byte max length, short button id, short code: LangLa_TwoBoxInputDialog,
 * whose button 100 answers -93, 101 -92, 102 164 and 300 223).
 * Timed actions and events: 7 starts (int ms, UTF label, int id) or ends (ms 0) the timed action's
 * bar (GameSrc.readHarvest), 70 puts a buff on the player or takes it off (GameSrc.readEffect),
 * 71 starts the event countdown (GameSrc.readEventTime), 72 the event maps and the event HUD's
 * lines (GameSrc.readEventMaps), 74 the faction top list (LangLa_dC3Top), 122 the arena's state
 * (LangLa_loiDaiChien.handleSync), 73 the activity schedule's text (LangLa_Schedule: @SCHEDULE_V1
 * rows, @CAU_CA_* blocks, @NOTICE), the answer to open-function 73 (key L).
 * -100 (NetPlayerCmd.CLIENT_UI_CONFIG_JSON) the UI settings kept for the account (one UTF, the JSON
 * of UiOnlineConfig.applyFromServerJson), sent after entering the game.
 * Money: 55 the character's money (int silver, bound silver, gold, bound gold); the prompts open on
 * the command they answer with (the exchange on 89: -89 is the notice): 89 LangLa_ExchangeDialog, -88 LangLa_GoldDialog, -98
 * LangLa_AmountDialog (UTF the kind), -83 LangLa_AmountNotice (int the amount).
 * Items: -56 one item array (byte kind 0 bag, 1 storage box, 2 and 3 the worn sets; short size; per
 * slot boolean present, then Item.read: Char.readItems), sent after entering and after each change;
 * -82 opens the storage box (LangLa_ItemBoxScreen) or refreshes the open one: long gold, silver, copper,
 * gem as the box names its sums (kinds 2, 3, 0, 1); -85 the items offered to pick one from (short
 * count, Item.read each: LangLa_ItemSelectForm, answered with -85 in space 1: short id, int amount);
 * -84 the level rewards (4 x Item.read: LangLa_LevelRewardPanel).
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
				closeLoading(screen);
				screen.showDialog(new LangLa_LoginDialog(screen));
				break;
			case -106:
				closeLoading(screen);
				screen.showDialog(new LangLa_CredentialsDialog(screen));
				break;
			case -111:
				closeLoading(screen);
				screen.showDialog(new LangLa_ServerAccountDialog(screen));
				break;
			case GameSrc.CMD_CHAT:
				GameSrc.gI().onChat(m.reader.dis.readInt(), m.reader.readUTF(), m.reader.dis.readByte(), m.reader.readUTF());
				break;
			case GameSrc.VOICE:
				new LangLa_SoundMessageTask(GameSrc.gI(), m).run();
				break;
			case -103:
				GameSrc.readCompanion(m);
				break;
			case 53:
				int requestId = m.reader.dis.readShort();
				screen.addDialog(new LangLa_ChoiceDialog(screen, m.readUTF(), readOptions(m), requestId));
				break;
			case 5:
				screen.addDialog(new LangLa_ChoiceDialog(screen, m.readUTF(), readOptions(m), -2));
				break;
			case -25:
				screen.addDialog(new LangLa_ChoiceDialog(screen, m.readUTF(), readOptions(m), 30000));
				break;
			case -26:
				screen.showDialog(new LangLa_OptionDialog(screen, m.reader.dis.readByte()));
				break;
			case -89:
				GameSrc.gI().noticeText = m.readUTF();
				screen.showDialog(new LangLa_NoticeDialog(GameSrc.gI().noticeText, screen));
				break;
			case -110:
				screen.showDialog(new LangLa_InputDialog(screen));
				break;
			case -93:
				screen.showDialog(new LangLa_TextInputDialog(screen));
				break;
			case 3:
				screen.showDialog(new LangLa_MessageDialog(m.readUTF(), screen));
				break;
			case 48:
				GameSrc.gI().onPlayerHit(m.reader.dis.readInt(), m.reader.dis.readInt(), m.reader.dis.readInt(), m.readUTF());
				break;
			case -92:
				LangLa_TwoBoxInputDialog twoBox = new LangLa_TwoBoxInputDialog(screen, m.readUTF(), m.reader.dis.readByte(), m.reader.dis.readShort());
				twoBox.code = m.reader.dis.readShort();
				screen.showDialog(twoBox);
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
			case NetPlayerCmd.CLIENT_UI_CONFIG_JSON:
				UiOnlineConfig.applyFromServerJson(m.readUTF());
				break;
			case 55:
				Char.gI().bac = m.reader.dis.readInt();
				Char.gI().bacKhoa = m.reader.dis.readInt();
				Char.gI().vang = m.reader.dis.readInt();
				Char.gI().vangKhoa = m.reader.dis.readInt();
				break;
			case 89:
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
			case -56:
				Char.gI().readItems(m);
				break;
			case -82:
				GameSrc.gI().openItemBox(m);
				break;
			case -85:
				screen.showDialog(new LangLa_ItemSelectForm(screen, m));
				break;
			case -84:
				screen.showDialog(new LangLa_LevelRewardPanel(screen, m));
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

	/** A byte count, then that many UTF options. */
	private static String[] readOptions(Message m) throws java.io.IOException {
		String[] options = new String[m.reader.dis.readByte()];
		for (int i = 0; i < options.length; ++i) {
			options[i] = m.readUTF();
		}
		return options;
	}

	private static void closeLoading(MainScreen screen) {
		if (screen.focusLayer instanceof LangLa_LoadingScreen) {
			screen.closeCurrentDialog();
		}
	}
}

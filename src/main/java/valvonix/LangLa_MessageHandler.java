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
 * NPC and server prompts, each opening the dialog that answers with the same command:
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
 * Other players: 8 a character on the map or its new place (int id, Char.read, short x, short y:
 * GameSrc.readPlayer), 9 it left the map (int id).
 * Friends and the party: 43 the friends and enemies (GameSrc.readSocial), 41 the party (GameSrc.readParty);
 * -22 the ranking (GameSrc.readRanking into LangLa_RankingScreen), -53 the player list
 * (GameSrc.readPlayerList into LangLa_PlayerListDialog); 45 the open parties (byte count; byte members,
 * boolean asked, the leader as in 41: GameSrc.readOpenParties into LangLa_SocialScreen's party tab).
 * Items: -56 one item array (byte kind 0 bag, 1 storage box, 2 and 3 the worn sets; short size; per
 * slot boolean present, then Item.read: Char.readItems), sent after entering and after each change.
 * Text windows, EntryDialog, match lists: 4 a text window (byte kind, UTF title, UTF text:
 * GameSrc.showTextWindow; the two-button one answers 4 in space 1), -87 EntryDialog's list
 * (boolean may sign up, byte count, per row UTF name, int amount, int rate, int extra; its button
 * answers 169, i.e. -87 in space 1; an open one takes the new list), -7 the zone and match list
 * (LangLa_MatchListPanel: byte the player's zone, byte, int seconds, UTF title, UTF status, long,
 * byte count, per row UTF, UTF, byte result; a zone pick answers -7 with byte zone), -40 the match
 * list (LangLa_MatchListDialog: short count, per row short id, UTF, UTF, int score; a pick
 * answers -40 in space 1 with short id).
 * Mail: 96 the mailbox (short count, each letter as Thu.read: short id, UTF sender, title, text,
 * boolean read, long expiry in seconds, boolean protected, 4 ints and a long of money, boolean
 * item [Item.read]; GameSrc.readMail), 87 a sent letter (UTF the recipient; GameSrc.mailSent).
 * The workshop: 110 opens a workshop screen (byte: 17 upgrade, 19 inlay gems, 20 remove gems, 21 sockets,
 * 22 transfer, 23 dismantle, 26 craft, 27 submit, -27 submit quest items: GameSrc.openWorkshop; after 19 a byte,
 * the gem lines opened, which an open inlay screen takes as its tier), 109 the
 * answer to a workshop request (boolean done, UTF text: LangLa_ItemTabScreen.readWorkshopResult; the
 * changed arrays follow as -56), -52 the items a socket gives (byte count, Item.read each:
 * LangLa_SocketScreen.readPreview), the answer to the client's -52. 25 opens LangLa_ItemOptionScreen,
 * whose -39 (space 1) is answered with a text (0) and -38 (space 1) with 109.
 * The lucky wheel: -10 its state (int gold, byte class, byte count, byte stage), -11 a spin's
 * segment (byte 0-4) then the state; either opens LangLa_LuckyWheel when it is not open.
 * The NPC shop: 121 a shop tab's stock (byte mode, UTF tab name, short count, per item short
 * idBuy, short template id, byte money 0 bạc, 1 bạc khóa, 2 vàng, 3 vàng khóa, int price:
 * GameSrc.shopItems); it opens LangLa_ShopPanel when none is open, else fills its selected tab.
 * Trade: 82 the partner's side (UTF name, byte state 0 open, 1 locked, 2 confirmed, int silver,
 * byte count, the offered items as Item.read reads them; opens LangLa_TradeScreen when none is
 * open), 83 the trade ended (byte 1 done, 0 not; the screen closes, its own offer back in the bag).
 * slot boolean present, then Item.read: Char.readItems), sent after entering and after each change;
 * -82 opens the storage box (LangLa_ItemBoxScreen) or refreshes the open one: long gold, silver, copper,
 * gem as the box names its sums (kinds 2, 3, 0, 1); -85 the items offered to pick one from (short
 * count, Item.read each: LangLa_ItemSelectForm, answered with -85 in space 1: short id, int amount);
 * -84 the level rewards (4 x Item.read: LangLa_LevelRewardPanel).
 * The market (LangLa_MarketScreen): 100 the player's own listings (short count, each entry as
 * LangLa_MarketEntry.read: long id, UTF name, int price, long expiry in seconds, Item.read), which
 * opens the market when it is not open; 101 a page of the market (short page, short count, the
 * entries: GameSrc.readMarket). The answers to a sale (99), a purchase (98) and a withdrawal (-19)
 * are 109 (done, text), then the bag (-56), the money (55) and the changed lists.
 */
public class LangLa_MessageHandler {
	public static final byte TEXT = 0;
	public static final byte CHAR_LIST = 1;
	public static final byte ENTER_GAME = 2;

	/**
	 * Each case must read its payload fields in the order the server writes them. Java evaluates
	 * call arguments left to right, so the nested reads below follow that order.
	 */
	public static void onMessage(Message m) {
		MainScreen screen = DataCenter.gI().currentScreen;
		// A read failure is only printed; close() still runs, so a malformed payload never stops
		// dispatch of the next message. Commands without a case are closed unread.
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
				// The monster id is read first; damage and hp left come next as onDamage's two
				// arguments, in that order.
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
				// The short request id comes before the text, so it is read into a local before
				// the text and the options.
				int requestId = m.reader.dis.readShort();
				screen.addDialog(new LangLa_ChoiceDialog(screen, m.readUTF(), readOptions(m), requestId));
				break;
			case 5:
				// -2 takes the request id's place, because a server menu carries no id of its own.
				screen.addDialog(new LangLa_ChoiceDialog(screen, m.readUTF(), readOptions(m), -2));
				break;
			case -25:
				// The menu on the selected thing passes 30000 where 53 passes the server's request
				// id.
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
				// The text, the byte max length and the short button id go to the constructor; the
				// second short is read only after them.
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
			case 8:
				GameSrc.gI().readPlayer(m);
				break;
			case 9:
				GameSrc.gI().removePlayer(m.reader.dis.readInt());
				break;
			case 43:
				GameSrc.gI().readSocial(m);
				break;
			case 41:
				GameSrc.gI().readParty(m);
				break;
			case -22:
				GameSrc.gI().readRanking(m);
				break;
			case -53:
				GameSrc.gI().readPlayerList(m);
				break;
			case -56:
				Char.gI().readItems(m);
				break;
			case LangLa_ConfirmActions.CMD:
				GameSrc.gI().showTextWindow(m.reader.dis.readByte(), m.readUTF(), m.readUTF());
				break;
			case -87:
				// A focused EntryDialog takes the new list in place, so a second one is not
				// stacked over it.
				if (screen.focusLayer instanceof EntryDialog) {
					((EntryDialog) screen.focusLayer).loadEntries(m);
				} else {
					screen.showDialog(new EntryDialog(screen, m));
				}
				break;
			case -7:
				screen.showDialog(new LangLa_MatchListPanel(screen, m));
				break;
			case -40:
				screen.showDialog(new LangLa_MatchListDialog(screen, m));
				break;
			case 96:
				GameSrc.readMail(m);
				break;
			case 87:
				GameSrc.mailSent(m);
				break;
			case 110: {
				// the gem inlay (19) comes with the gem lines opened, again after each one opened (-69)
				byte job = m.reader.dis.readByte();
				LangLa_GemInlayScreen inlay = layerOf(screen, LangLa_GemInlayScreen.class);
				// With the inlay screen already open, 19 only updates its tier. Otherwise the tier
				// byte is read only for 19, and other jobs open with 0.
				if (job == 19 && inlay != null) {
					inlay.tier = m.reader.dis.readByte();
				} else {
					GameSrc.gI().openWorkshop(job, job == 19 ? m.reader.dis.readByte() : 0);
				}
				break;
			}
			case 109:
				LangLa_ItemTabScreen.readWorkshopResult(m);
				break;
			case -52:
				LangLa_SocketScreen.readPreview(m);
				break;
			case -10:
			case -11:
				readWheel(screen, m);
				break;
			case 121:
				readShop(screen, m);
				break;
			case 82:
				readTrade(screen, m);
				break;
			case 83:
				// The byte of 83 (done or not) is not read here; closing the screen is the same
				// either way.
				LangLa_TradeScreen trade = layerOf(screen, LangLa_TradeScreen.class);
				if (trade != null) {
					trade.closeScreen();
				}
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
			case 45:
				GameSrc.gI().readOpenParties(m);
				break;
			case 100:
			// Both the own listings (100) and a market page (101) go to readMarket, which tells
			// them apart by m.command.
			case 101:
				GameSrc.gI().readMarket(m);
				break;
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
		// This runs after every command, including one whose read threw, so each message is closed
		// exactly once here.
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

	/** The open dialog of this class on the screen, or null. */
	static <T> T layerOf(MainScreen screen, Class<T> c) {
		// The search runs from the top layer down, so the topmost match wins. Layer 0 is never
		// checked, so it is never returned.
		for (int i = screen.layers.size() - 1; i > 0; --i) {
			if (c.isInstance(screen.layers.elementAt(i))) {
				return c.cast(screen.layers.elementAt(i));
			}
		}
		return null;
	}

	/** 82 the partner's side of a trade; opens LangLa_TradeScreen when none is open. */
	private static void readTrade(MainScreen screen, Message m) throws java.io.IOException {
		// The name comes first in the payload and is needed to build a new trade screen.
		String name = m.readUTF();
		LangLa_TradeScreen trade = layerOf(screen, LangLa_TradeScreen.class);
		if (trade == null) {
			// the trade screen (layer 1, under the silver dialog) takes the social screen's place, not under it
			LangLa_SocialScreen social = layerOf(screen, LangLa_SocialScreen.class);
			if (social != null) {
				social.onClose();
				screen.removeDialog(social);
			}
			screen.showDialog(trade = new LangLa_TradeScreen(screen, name));
		}
		byte state = m.reader.dis.readByte();
		// the second side locking starts the confirm countdown again
		if (state > 0 && trade.rightSelectedCount == 0 && trade.leftSelectedCount > 0) {
			// tEnd is set 5999 past Utlis.time().
			trade.tEnd = Utlis.time() + 6000 - 1;
		}
		trade.rightSelectedCount = state;
		trade.rightGold = m.reader.dis.readInt();
		// The new array keeps the old length and drops the previous offer. Slots beyond the sent
		// count stay null.
		trade.rightItems = new Item[trade.rightItems.length];
		// i counts the items down while k fills slots from 0. For example, a count of 3 fills
		// slots 0, 1 and 2, and a count of 0 leaves every slot null.
		for (int i = m.reader.dis.readByte() - 1, k = 0; i >= 0; --i, ++k) {
			(trade.rightItems[k] = new Item()).read(m);
		}
	}

	/** 121 a shop tab's stock (GameSrc.shopItems); opens LangLa_ShopPanel when none is open. */
	private static void readShop(MainScreen screen, Message m) throws java.io.IOException {
		byte mode = m.reader.dis.readByte();
		String name = m.readUTF();
		java.util.Vector items = new java.util.Vector();
		// A count of 0 or a negative one reads no items and leaves an empty stock.
		for (int i = m.reader.dis.readShort(); i > 0; --i) {
			Item item = new Item();
			item.idBuy = m.reader.dis.readShort();
			item.id = m.reader.dis.readShort();
			int money = m.reader.dis.readByte(), price = m.reader.dis.readInt();
			// Each item gets its price in exactly one currency field. Money 0 goes to bacBuy, 1 to
			// bacKhoaBuy, 2 to vangBuy, and any other value to vangKhoaBuy.
			if (money == 0) {
				item.bacBuy = price;
			} else if (money == 1) {
				item.bacKhoaBuy = price;
			} else if (money == 2) {
				item.vangBuy = price;
			} else {
				item.vangKhoaBuy = price;
			}
			items.addElement(item);
		}
		// shopItems is replaced before the panel opens or refreshes.
		GameSrc.gI().shopItems = items;
		LangLa_ShopPanel shop = layerOf(screen, LangLa_ShopPanel.class);
		if (shop == null) {
			// the shop (layer 1, with its own bag tab) takes the place of the bag whose button asked for it
			LangLa_BagForm bag = layerOf(screen, LangLa_BagForm.class);
			if (bag != null) {
				screen.removeDialog(bag);
			}
			screen.showDialog(new LangLa_ShopPanel(screen, mode, name, 0));
		} else {
			shop.readStock();
		}
	}

	/** -10 the wheel's state, -11 a spin's segment then the state; opens the wheel when none is open. */
	private static void readWheel(MainScreen screen, Message m) throws java.io.IOException {
		LangLa_LuckyWheel wheel = layerOf(screen, LangLa_LuckyWheel.class);
		if (wheel == null) {
			screen.showDialog(wheel = new LangLa_LuckyWheel(screen));
		}
		// Only -11 carries the segment byte, and it comes before the state that both commands
		// share.
		if (m.command == -11) {
			wheel.targetSegment = m.reader.dis.readByte();
		}
		wheel.gold = m.reader.dis.readInt();
		wheel.pendingClass = m.reader.dis.readByte();
		wheel.pendingCount = m.reader.dis.readByte();
		wheel.pendingStage = m.reader.dis.readByte();
	}

	private static void closeLoading(MainScreen screen) {
		// This closes only a loading screen that has the focus; any other focused dialog stays
		// open.
		if (screen.focusLayer instanceof LangLa_LoadingScreen) {
			screen.closeCurrentDialog();
		}
	}
}

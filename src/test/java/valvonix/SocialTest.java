package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tgame.model.Caption;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Other players, friends and enemies, the party and the rankings against the stand-in game server:
 * the client plays Hiệp Sĩ (hiep01); a second player, Hắc Ảnh (ban01), is a plain WebSocket
 * speaking the frame format.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialTest {
    private static Process gameServer;
    private static OtherPlayer other;
    private static GameSrc game;

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
        gameServer = Headless.gameServer();
        game = Headless.enterFirst();
        other = new OtherPlayer(DataCenter.gI().currentServer.wsUrl, "ban01", "123456", 0);
    }

    @AfterClass
    public static void stop() {
        other.ws.abort();
        gameServer.destroy();
        Session.gI().close();
    }

    /** Runs the game's frames (with the server's messages) until the condition holds, at most 5 s. */
    private static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); ++i) {
            Thread.sleep(10);
            Session.dispatch();
            AppListener.gI().canvas.update();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Picks a row of the choice dialog on top. */
    private static void pick(String label) throws Exception {
        LangLa_ChoiceDialog menu = (LangLa_ChoiceDialog) game.focusLayer;
        Headless.pick(menu, label);
        until(() -> game.focusLayer != menu);
    }

    /**
     * This writes the row into the dialog's private option list, then presses it as a click on
     * that row would.
     */
    private static void pick(int index) throws Exception {
        LangLa_ChoiceDialog menu = (LangLa_ChoiceDialog) game.focusLayer;
        Field list = LangLa_ChoiceDialog.class.getDeclaredField("optionList");
        list.setAccessible(true);
        LangLa_ScrollList rows = (LangLa_ScrollList) list.get(menu);
        rows.clickedIndex = index;
        menu.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, rows, menu), 0, 0);
        until(() -> game.focusLayer != menu);
    }

    /** The text of the last message box the game shows, or null. */
    private static String messageBox() {
        // The last matching child wins, so the newest text box is the one returned.
        String text = null;
        for (Object c : game.focusLayer.children) {
            if (c instanceof LangLa_TextDialog) {
                text = String.join(" ", ((LangLa_TextDialog) c).lines);
            }
        }
        return text;
    }

    private static String lastText() throws Exception {
        Reader r = other.receive(0);
        // receive may give null, which the caller then compares as no text.
        return r == null ? null : r.readUTF();
    }

    @Test
    public void a_theOtherPlayerShowsOnTheMapAndAClickOnItOpensItsActions() throws Exception {
        // entering put each on the other's map (msg 8); the second player walks (msg 1)
        until(() -> game.findChar(1003) != null);
        Writer w = new Writer();
        w.writeShort(400);
        w.writeShort(250);
        other.send(0, 1, w);
        Char him = game.findChar(1003);
        // Waiting for the x coordinate confirms the walk frame (400,250) was applied.
        until(() -> him.cx == 400);
        assertEquals("Hắc Ảnh", him.name);
        assertTrue(game.vEntity.contains(him));
        // a click on him opens the actions on him
        game.onHit(new LangLa_TouchZone(1, 0, 0, 0, 0, null, game), 400 - game.camX(), 240 - game.camY());
        until(() -> game.focusLayer instanceof LangLa_ChoiceDialog);
        assertEquals(him, ((LangLa_ChoiceDialog) game.focusLayer).target);
        // Clearing here means receive finds the frame caused by the next action, not an older one.
        other.received.clear();
        pick(5); // Thách đấu: 32
        assertEquals("Hiệp Sĩ thách đấu bạn.", lastText());
        // block his chat (-114 in space 2): his world line no longer reaches the client
        game.openTargetActions(him);
        pick(9);
        until(() -> "Đã chặn chat của Hắc Ảnh.".equals(messageBox()));
        w = new Writer();
        w.writeByte(0);
        w.writeUTF("");
        w.writeUTF("ai nghe không?");
        other.send(0, 27, w);
        // His own echo shows the server handled his line before the client sends its own. Once the
        // client's line is in, any line of his would already have arrived.
        assertNotNull(other.receive(27)); // he hears himself
        GameSrc.sendText("tôi nghe");
        until(() -> game.chatLines[0].size() > 0);
        assertEquals(0, game.chatLines[0].stream().filter(l -> ((LangLa_ChatEntry) l).name.equals("Hắc Ảnh")).count());
    }

    @Test
    public void b_friendsAreAskedAcceptedAndRemovedAndTheListsFollow() throws Exception {
        Char him = game.findChar(1003);
        // he removes the client from his friends (76): both lists lose it, the client is told (43)
        Writer w = new Writer();
        w.writeUTF("Hiệp Sĩ");
        other.send(0, 76, w);
        // Tiểu Mai remains, and Hắc Ảnh is now listed as a marked enemy.
        until(() -> game.vFriend.size() == 1);
        assertEquals("Tiểu Mai", ((Friend) game.vFriend.elementAt(0)).name);
        assertEquals(2, ((Friend) game.vFriend.elementAt(0)).status);
        assertTrue(game.vEnemy.size() == 1 && ((Enemy) game.vEnemy.elementAt(0)).marked);
        // the client asks him (Kết bạn: 28 action 4); he sees the asking (status 2) and accepts (79)
        other.received.clear();
        game.openTargetActions(him);
        pick(2);
        Reader r = other.receive(43);
        assertEquals(1, r.dis.readByte());
        assertEquals("Hiệp Sĩ", r.readUTF());
        assertEquals(2, r.dis.readByte());
        // w still holds "Hiệp Sĩ" from the removal and is reused as the accept payload.
        other.send(0, 79, w);
        // The new friend is appended after Tiểu Mai, at index 1.
        until(() -> game.isFriend("Hắc Ảnh") && ((Friend) game.vFriend.elementAt(1)).status == 0);
        assertTrue(((Friend) game.vFriend.elementAt(1)).online);
        // adding one already an enemy again is refused with a text
        game.openTargetActions(him);
        pick(7);
        until(() -> "Hắc Ảnh đã có trong danh sách kẻ thù.".equals(messageBox()));
    }

    @Test
    public void c_aPartyInvitationIsAcceptedAndLeft() throws Exception {
        // Mời vào nhóm (28 action 2): the client leads a new party, he gets the menu (5) and accepts
        other.received.clear();
        game.openTargetActions(game.findChar(1003));
        pick(3);
        Reader r = other.receive(5);
        assertEquals("Hiệp Sĩ mời bạn vào nhóm.", r.readUTF());
        Writer w = new Writer();
        w.writeByte(0);
        other.send(0, 5, w);
        // friendList2 stays null until a party exists, so the null check comes first.
        until(() -> game.friendList2 != null && game.friendList2.members.size() == 2);
        assertTrue(game.friendList2.isLeader());
        assertTrue(game.friendList2.hasMember("Hắc Ảnh"));
        // he leaves (44): the client's party is itself again
        other.send(0, 44, new Writer());
        // A size of 1 means the leader is left alone in the party.
        until(() -> game.friendList2.members.size() == 1);
    }

    @Test
    public void d_theRankingOpensFromTheFunctionMenuAndPagesByTabAndClass() throws Exception {
        game.pressKey(com.badlogic.gdx.Input.Keys.ESCAPE);
        pick("Xếp hạng");
        until(() -> game.focusLayer instanceof LangLa_RankingScreen);
        LangLa_RankingScreen ranking = (LangLa_RankingScreen) game.focusLayer;
        until(() -> ranking.entries.length == 5);
        assertEquals("Thợ Rèn", ranking.entries[0].name);
        assertEquals(20, ranking.entries[1].value);
        assertEquals("Lục Đạo", ranking.entries[4].name);
        // the class filter (Đao) asks again: only that class
        Field filter = LangLa_RankingScreen.class.getDeclaredField("rankList");
        filter.setAccessible(true);
        ((LangLa_Dropdown) filter.get(ranking)).select(2);
        // Action 1002 sends the ranking request again with the chosen filter.
        ranking.notifyAction(1002, null, null);
        until(() -> ranking.entries.length == 1);
        assertEquals("Hắc Ảnh", ranking.entries[0].name);
        // the second tab: those online (the client and the second player), of any class again
        ((LangLa_Dropdown) filter.get(ranking)).select(0);
        LangLa_ScrollList tabs = new LangLa_ScrollList((byte) 1, 0, 0, 60, 23, 60, 2);
        tabs.clickedIndex = 1;
        ranking.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, tabs, ranking), 0, 0);
        until(() -> ranking.entries.length == 2);
        assertEquals(Caption.onlineText, ranking.entries[1].info);
        game.closeCurrentDialog();
    }

    @Test
    public void e_thePlayerListOpensFromTheFunctionMenuAndFiltersByOnline() throws Exception {
        game.pressKey(com.badlogic.gdx.Input.Keys.ESCAPE);
        pick("Danh sách người chơi");
        until(() -> game.focusLayer instanceof LangLa_PlayerListDialog);
        LangLa_PlayerListDialog list = (LangLa_PlayerListDialog) game.focusLayer;
        until(() -> list.allItems != null && list.allItems.length > 0);
        assertEquals(5, list.allItems.length);
        assertEquals(5, list.filteredItems.length);
        // the filter "Trực tuyến" keeps those in the game (kind 6): the client and the second player
        Field filter = LangLa_PlayerListDialog.class.getDeclaredField("filterSelector");
        filter.setAccessible(true);
        ((LangLa_Dropdown) filter.get(list)).select(1);
        list.notifyAction(1002, null, null);
        assertEquals(2, list.filteredItems.length);
        assertEquals("Làng Lá", list.filteredItems[0].detail);
        game.closeCurrentDialog();
    }

    /** Opens the row menu of the social screen's list (its touch 1003) and picks a label of it. */
    private static void rowMenu(LangLa_SocialScreen screen, LangLa_ScrollList list, int row, String label) throws Exception {
        list.clickedIndex = row;
        screen.onHit(new LangLa_TouchZone(1003, 0, 0, 0, 0, list, screen), 0, 0);
        LangLa_PopupMenu menu = (LangLa_PopupMenu) screen.focusedTarget;
        Field items = LangLa_PopupMenu.class.getDeclaredField("items");
        items.setAccessible(true);
        LangLa_ScrollList rows = new LangLa_ScrollList((byte) 1, 0, 0, 60, 20, 20, 1);
        rows.clickedIndex = java.util.Arrays.asList((String[]) items.get(menu)).indexOf(label);
        menu.onHit(new LangLa_TouchZone(0, 0, 0, 0, 0, rows, menu), 0, 0);
    }

    /**
     * Reflection errors are rethrown unchecked so this can be called inside until's lambdas.
     */
    private static LangLa_ScrollList list(LangLa_SocialScreen screen, int tab, int sub) {
        try {
            Field lists = LangLa_SocialScreen.class.getDeclaredField("lists");
            lists.setAccessible(true);
            return ((LangLa_ScrollList[][]) lists.get(screen))[tab][sub];
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void f_theTabKeyOpensTheSocialScreenItsFriendsAndItsParty() throws Exception {
        // TAB (key slot 16) opens the social screen, which asks for the lists (43)
        game.pressKey(com.badlogic.gdx.Input.Keys.TAB);
        until(() -> game.focusLayer instanceof LangLa_SocialScreen);
        LangLa_SocialScreen screen = (LangLa_SocialScreen) game.focusLayer;
        until(() -> screen.friends.size() == 2);
        // the friends tab: Tiểu Mai's asking (status 2) is accepted (79), Hắc Ảnh removed (76)
        LangLa_ScrollList tabs = new LangLa_ScrollList((byte) 0, 0, 0, 80, 25, 80, 3);
        tabs.clickedIndex = 1;
        // −9997 is the touch id for switching the screen's top tabs.
        screen.onHit(new LangLa_TouchZone(-9997, 0, 0, 0, 0, tabs, screen), 0, 0);
        assertEquals(1, screen.getCurrentTab());
        // nothing ticked: "Xóa chọn" removes nobody and says so
        screen.onHit(new LangLa_TouchZone(1004, 0, 0, 0, 0, null, screen), 0, 0);
        assertEquals(Caption.noSelectionText, messageBox());
        // The order of friends is not fixed, so Tiểu Mai's row is looked up by name.
        int mai = ((Friend) screen.friends.elementAt(0)).name.equals("Tiểu Mai") ? 0 : 1;
        rowMenu(screen, list(screen, 1, 0), mai, Caption.locateFriendText);
        // Both friends must reach status 0, the one just accepted and the one already there.
        until(() -> ((Friend) game.vFriend.elementAt(1)).status == 0 && ((Friend) game.vFriend.elementAt(0)).status == 0);
        rowMenu(screen, list(screen, 1, 0), 1 - mai, Caption.deleteFriendText);
        until(() -> screen.friends.size() == 1 && list(screen, 1, 0).itemCount == 1);
        assertEquals("Tiểu Mai", ((Friend) screen.friends.elementAt(0)).name);
        // the party tab: the party of one is ended (44), made again (41), Hắc Ảnh invited
        // from the nearby list and accepting (5), then put out (46)
        tabs.clickedIndex = 0;
        screen.onHit(new LangLa_TouchZone(-9997, 0, 0, 0, 0, tabs, screen), 0, 0);
        assertEquals(Caption.disbandPartyText, screen.pairButton.text);
        screen.onHit(new LangLa_TouchZone(102, 0, 0, 0, 0, null, screen), 0, 0);
        // After the party is disbanded, the action button offers to create one.
        until(() -> game.friendList2.isEmpty() && Caption.createPartyText.equals(screen.actionButton.text));
        screen.onHit(new LangLa_TouchZone(101, 0, 0, 0, 0, null, screen), 0, 0);
        until(() -> game.friendList2.members.size() == 1 && list(screen, 0, 0).itemCount == 1);
        other.received.clear();
        LangLa_ScrollList sub = new LangLa_ScrollList((byte) 0, 0, 0, 66, 23, 66, 3);
        sub.clickedIndex = 2;
        screen.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, sub, screen), 0, 0);
        // The row of the second player in the nearby characters list.
        int him = screen.characters.indexOf(game.findChar(1003));
        rowMenu(screen, list(screen, 0, 2), him, Caption.inviteToPartyText);
        assertEquals("Hiệp Sĩ mời bạn vào nhóm.", other.receive(5).readUTF());
        Writer w = new Writer();
        w.writeByte(0);
        other.send(0, 5, w);
        until(() -> list(screen, 0, 0).itemCount == 2);
        assertEquals(Caption.leavePartyText, screen.pairButton.text);
        // Chat nhóm: the chat tab on Nhóm, whose line goes out on the party channel (1) and comes back into Nhóm
        screen.onHit(new LangLa_TouchZone(101, 0, 0, 0, 0, null, screen), 0, 0);
        for (int i = 0; i < 3; ++i) {
            AppListener.gI().canvas.update();
        }
        screen.chatPanel.chatInput.setText("đi săn");
        screen.chatPanel.onHit(new LangLa_TouchZone(5002, 0, 0, 0, 0, null, screen.chatPanel), 0, 0);
        Reader r = other.receive(27);
        // Party chat frame: sender id 1001, name, then channel byte 1.
        assertEquals(1001, r.dis.readInt());
        assertEquals("Hiệp Sĩ", r.readUTF());
        assertEquals(1, r.dis.readByte());
        // chatLines[2] is the party tab, which gets the line once the server echoes it.
        until(() -> game.chatLines[2].size() == 1);
        assertEquals("đi săn", ((LangLa_ChatEntry) game.chatLines[2].elementAt(0)).description);
        tabs.clickedIndex = 0;
        screen.onHit(new LangLa_TouchZone(-9997, 0, 0, 0, 0, tabs, screen), 0, 0);
        sub.clickedIndex = 0;
        screen.onHit(new LangLa_TouchZone(1001, 0, 0, 0, 0, sub, screen), 0, 0);
        rowMenu(screen, list(screen, 0, 0), 1, Caption.kickMemberText);
        until(() -> list(screen, 0, 0).itemCount == 1 && !game.friendList2.hasMember("Hắc Ảnh"));
        game.closeCurrentDialog();
        // the party list on the HUD counts the party, and a click on it opens the social screen
        LangLa_FriendListPanel hud = (LangLa_FriendListPanel) game.bottomPanel.getTopWidget();
        hud.update();
        // The party of one is counted on the HUD after the member is kicked.
        assertEquals(1, hud.count);
        hud.onHit((LangLa_TouchZone) hud.getHitRegions().elementAt(0), 0, 0);
        until(() -> game.focusLayer instanceof LangLa_SocialScreen);
    }
}

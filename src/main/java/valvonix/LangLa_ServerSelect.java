/*
 * A dialog that lists servers in tabs, one tab per group, and hands the chosen server to the main
 * screen. The constructor builds group 0 from servers that match the saved record, servers with a
 * known tag, the selected server and the last server, kept unique by ip and port. It then appends
 * the data center's groups in reverse order, each with its servers reversed, and makes one scroll
 * list per tab. Construction and each tab change start a LangLa_ServerPing thread that refreshes
 * statuses. Clicking a server starts a four-frame countdown in update, after which the dialog
 * closes and dispatches action 1005 with that server.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ServerSelect extends LangLa_Dialog {

    private LangLa_TabBar tabBar;
    private LangLa_ScrollList[] serverLists;
    /**
     * Overwritten by the same click that starts the countdown, so update never reads this starting
     * value.
     */
    private int selectedIndex = 1005;
    /**
     * Frames left before the chosen server is handed on; 0 means nothing is pending, and while it
     * is positive onHit ignores every tap.
     */
    private int refreshCountdown;
    /**
     * Index 0 is the built group; index i + 1 is source group length - 1 - i.
     */
    private ArrayServer[] serverGroups;

    public LangLa_ServerSelect(Server server, MainScreen screen, int index) {
        mainScreen = screen;
        setDialogSize(300, 215);
        // Restored after group 0 is built, so lastServer refers to the same object as before the
        // constructor ran.
        Server savedServer = DataCenter.gI().lastServer;
        // One slot more than the data center's groups, for the built group at index 0.
        serverGroups = new ArrayServer[DataCenter.gI().arrayServers.length + 1];
        serverGroups[0] = new ArrayServer();
        serverGroups[0].nameServers = Caption.serverGroupRecent;
        Vector groupServers = new Vector();

        // The first group holds the saved server and every server carrying a known tag
        try {
            // The stored "arr_server" string is what matchesSaved tests each candidate against.
            String savedServers = Binary.readUTF("arr_server");
            Vector extraServers = new Vector();

            int groupIndex;
            int serverIndex;
            int captionIndex;
            for (groupIndex = 0; groupIndex < DataCenter.gI().arrayServers.length; ++groupIndex) {
                for (serverIndex = 0; serverIndex < DataCenter.gI().arrayServers[groupIndex].servers.length; ++serverIndex) {
                    Server candidate;
                    if ((candidate = DataCenter.gI().arrayServers[groupIndex].servers[serverIndex]) != null
                            && WsServerLine.matchesSaved(candidate, savedServers)) {
                        Server clone;
                        (clone = candidate.cloneServer()).TEXT = candidate.TEXT = Caption.serverTags[0];
                        addUniqueServer(groupServers, clone);
                    } else {
                        // An unmatched server whose upper-cased TEXT equals a tag is cloned into
                        // extraServers, which are added only after every matched server.
                        for (captionIndex = 0; captionIndex < Caption.serverTags.length; ++captionIndex) {
                            if (candidate.TEXT.toUpperCase().equals(Caption.serverTags[captionIndex])) {
                                extraServers.add(candidate.cloneServer());
                                break;
                            }
                        }
                    }
                }
            }

            if (DataCenter.gI().selectedServer != null) {
                extraServers.add(DataCenter.gI().selectedServer);
            }

            // The extras, the selected server among them, are appended; addUniqueServer drops any
            // whose ip and port are already present.
            for (groupIndex = 0; groupIndex < extraServers.size(); ++groupIndex) {
                addUniqueServer(groupServers, (Server) extraServers.get(groupIndex));
            }
        } catch (Exception e) {
        }

        // Added outside the try, so the last server appears even if the block above failed, unless
        // a server with the same ip and port is already in the list.
        if (DataCenter.gI().lastServer != null) {
            addUniqueServer(groupServers, DataCenter.gI().lastServer.cloneServer());
        }

        DataCenter.gI().lastServer = savedServer;
        this.serverGroups[0].servers = new Server[groupServers.size()];

        for (int groupIndex = 0; groupIndex < groupServers.size(); ++groupIndex) {
            this.serverGroups[0].servers[groupIndex] = (Server) groupServers.get(groupIndex);
        }

        // The remaining groups are the server groups in reverse order, each with its servers reversed
        for (int groupIndex = 0; groupIndex < DataCenter.gI().arrayServers.length; ++groupIndex) {
            // With groups A, B, C, serverGroups becomes [built, C, B, A], and a group holding s0,
            // s1, s2 is shown as s2, s1, s0; the Server objects are shared, not cloned.
            ArrayServer sourceGroup = DataCenter.gI().arrayServers[DataCenter.gI().arrayServers.length
                    - 1 - groupIndex];
            this.serverGroups[groupIndex + 1] = new ArrayServer();
            this.serverGroups[groupIndex + 1].nameServers = sourceGroup.nameServers;
            this.serverGroups[groupIndex + 1].servers = new Server[sourceGroup.servers.length];

            for (int serverIndex = 0; serverIndex < sourceGroup.servers.length; ++serverIndex) {
                this.serverGroups[groupIndex + 1].servers[serverIndex] = sourceGroup.servers[sourceGroup.servers.length
                        - 1 - serverIndex];
            }
        }

        // Tab labels follow serverGroups order, so the tab index in tabBar.model.price also
        // indexes serverGroups and serverLists everywhere below.
        String[] names = new String[this.serverGroups.length];

        for (int groupIndex = 0; groupIndex < this.serverGroups.length; ++groupIndex) {
            names[groupIndex] = this.serverGroups[groupIndex].nameServers;
        }

        LangLa_MenuData model;
        (model = new LangLa_MenuData(1001)).labels = names;
        tabBar = new LangLa_TabBar(model, width, 1, getContentTop() - 3, 87, getContentHeight() + 6, 33, this);
        serverLists = new LangLa_ScrollList[tabBar.model.labels.length];

        for (int groupIndex = 0; groupIndex < serverGroups.length; ++groupIndex) {
            // Each list's item count is the number of servers in its group.
            serverLists[groupIndex] = new LangLa_ScrollList((byte) 1, tabBar.getRight() + 8, getContentTop() + 10, width - 110, 162, 27, serverGroups[groupIndex].servers.length);
        }

        startStatusRefresh();
    }

    /**
     * Linear scan; two servers count as the same when their ip strings are equal and their ports
     * match. The first one added is kept.
     */
    private static void addUniqueServer(Vector list, Server server) {
        for (int i = 0; i < list.size(); ++i) {
            if (((Server) list.get(i)).ip.equals(server.ip) && ((Server) list.get(i)).port == server.port) {
                return;
            }
        }

        list.add(server);
    }

    @Override
    public void paint(Graphics graphics) {
        paintFrame(graphics, cx, cy, width, height, Caption.serverListTitle, (byte) 2, closable);
        tabBar.paint(graphics, -11);
        tabBar.paintAt(graphics, cx, cy);
        drawSkin(graphics, serverLists[tabBar.model.price]);

        for (int i = 0; i < serverLists[tabBar.model.price].itemCount; ++i) {
            // The clicked row gets frame style -14, the others -13.
            if (i == serverLists[tabBar.model.price].clickedIndex) {
                drawFrame(graphics, 0, i * serverLists[tabBar.model.price].itemSize, serverLists[tabBar.model.price].width, serverLists[tabBar.model.price].itemSize - 1, -14, 84, 5, 1, 1);
            } else {
                drawFrame(graphics, 0, i * serverLists[tabBar.model.price].itemSize, serverLists[tabBar.model.price].width, serverLists[tabBar.model.price].itemSize - 1, -13, 84, 5, 1, 1);
            }

            String name = serverGroups[tabBar.model.price].servers[i].getName();
            // The hovered row's name is drawn 1 px right and 1 px lower.
            if (i == serverLists[tabBar.model.price].hoverIndex) {
                mFont.drawTextColored(mFont.fontSlot0, graphics, name, 16, 1 + i * serverLists[tabBar.model.price].itemSize + serverLists[tabBar.model.price].itemSize / 2, 0, -1);
            } else {
                mFont.drawTextColored(mFont.fontSlot0, graphics, name, 15, i * serverLists[tabBar.model.price].itemSize + serverLists[tabBar.model.price].itemSize / 2, 0, -1);
            }

            int captionIndex = 0;

            // Finds the first tag equal to the upper-cased TEXT and draws that text as a badge at
            // width - 10; tags 0 to 2 get their own colour, any other tag uses -1. Only one badge
            // is drawn per row because of the break.
            while (captionIndex < Caption.serverTags.length) {
                if (!serverGroups[tabBar.model.price].servers[i].TEXT.toUpperCase().equals(Caption.serverTags[captionIndex])) {
                    ++captionIndex;
                    continue;
                }

                int bgColor = -1;
                switch (captionIndex) {
                    case 0:
                        bgColor = -16711681;
                        break;
                    case 1:
                        bgColor = -2560;
                        break;
                    case 2:
                        bgColor = -3407617;
                        break;
                }

                mFont.drawTextWithColor(mFont.fontSlot0, graphics, serverGroups[tabBar.model.price].servers[i].TEXT, serverLists[tabBar.model.price].width - 10, i * serverLists[tabBar.model.price].itemSize + serverLists[tabBar.model.price].itemSize / 2, 1, bgColor, -10275328);
                break;
            }
        }

        setClipToScreen(graphics);
        paintButtons(graphics);
    }

    @Override
    public void update() {
        tabBar.update();
        serverLists[tabBar.model.price].update();
        // The chosen server is passed on a few frames after the click
        if (refreshCountdown > 0) {
            --refreshCountdown;
            if (refreshCountdown == 0) {
                closeScreen();
                mainScreen.dispatchAction(1005, serverGroups[tabBar.model.price].servers[selectedIndex], this);
            }
        }
    }

    @Override
    public Vector getHitRegions() {
        Vector list;
        (list = super.getHitRegions()).addElement(tabBar.createHitArea());
        list.addElement(serverLists[tabBar.model.price].createTouchZone(1002, this));
        return list;
    }

    @Override
    public void onHit(LangLa_TouchZone zone, int x, int y) {
        if (refreshCountdown <= 0) {
            super.onHit(zone, x, y);
            switch (zone.id) {
                case 1001:
                    // A negative clickedIndex means no row or tab was hit.
                    if (zone.target.clickedIndex >= 0) {
                        tabBar.setSelected(zone.target.clickedIndex);
                        // A new ping thread is started for the newly selected tab, because the
                        // ping reads the selected tab when it runs.
                        startStatusRefresh();
                    }
                    break;
                case 1002:
                    if (zone.target.clickedIndex >= 0) {
                        refreshCountdown = 4;
                        selectedIndex = zone.target.clickedIndex;

                        // Clears TEXT on every data-center server. Groups 1 and up share these
                        // objects, so their tag badges vanish, while the clones in group 0 keep
                        // theirs.
                        for (int groupIndex = 0; groupIndex < DataCenter.gI().arrayServers.length; ++groupIndex) {
                            ArrayServer server = DataCenter.gI().arrayServers[groupIndex];

                            for (int serverIndex = 0; serverIndex < server.servers.length; ++serverIndex) {
                                server.servers[serverIndex].TEXT = "";
                            }
                        }
                    }
            }
        }

    }

    @Override
    public void notifyAction(int id, Object data, LangLa_Control source) {
    }

    @Override
    public void notifyAction(int id, Object data) {
    }

    /**
     * Each call starts a separate thread; earlier ones are not stopped.
     */
    private void startStatusRefresh() {
        (new Thread(new LangLa_ServerPing(this))).start();
    }

    /**
     * These static accessors let LangLa_ServerPing reach the private fields.
     */
    static ArrayServer[] getServerGroups(LangLa_ServerSelect panel) {
        return panel.serverGroups;
    }

    static LangLa_TabBar getTabBar(LangLa_ServerSelect panel) {
        return panel.tabBar;
    }
}

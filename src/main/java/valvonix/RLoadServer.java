/*
 * Loads the game server list, groups it and selects a default server. The text comes from
 * pc_sv_list.txt under DataCenter's base URL, or from a built-in list when there is no base URL or
 * the download fails or is empty. Each line is split on '|' and grouped by its first field in
 * first-seen order. The result replaces DataCenter's server array, and a server matching the value
 * saved under "arr_server" takes precedence over the first server of the first group.
 */
package valvonix;

import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class RLoadServer implements Runnable {
    private static final String SV_LIST_FILE = "pc_sv_list.txt";

    /** Danh sách dùng khi không tải được danh sách server. */
    private static final String FALLBACK_SERVER_LINES =
        "Server|Hoài Niệm|wss://api.game.example\nServer|Ký ức|ws://127.0.0.1:2907";

    AppListener appListener;

    public RLoadServer(AppListener appListener) {
        this.appListener = appListener;
    }

    private static String serverListUrl() {
        String baseUrl = DataCenter.gI().baseUrl;
        if (baseUrl != null && !baseUrl.isEmpty()) {
            // The file name is appended with no separator, so the base URL has to end with one; a
            // null or empty base yields null and the fallback list.
            return baseUrl + SV_LIST_FILE;
        }
        return null;
    }

    private static String fetchServerListText() {
        String url = serverListUrl();
        if (url != null) {
            try {
                String downloaded = Binary.downloadText(url);
                if (downloaded != null) {
                    // The text is trimmed, so whitespace-only content counts as a failed download.
                    String text = downloaded.trim();
                    if (text.length() > 0) {
                        Utlis.println("[RLoadServer] Đã tải: " + url);
                        return text;
                    }
                }
            } catch (Exception e) {
                Utlis.println("[RLoadServer] Lỗi tải " + url + ": " + e);
            }
        }
        Utlis.println("[RLoadServer] Dùng fallback cục bộ");
        return FALLBACK_SERVER_LINES;
    }

    private static void applyServersFromText(String text) throws URISyntaxException {
        LinkedHashMap<String, Vector<Server>> groups = new LinkedHashMap<>();
        // Ids count from 1 over the accepted lines in file order, so blank lines, lines starting
        // with '#' and lines with fewer than three fields use no id.
        short idCounter = 1;
        String[] lines = text.split("\n");

        for (String rawLine : lines) {
            String line = rawLine.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                // A limit of -1 keeps trailing empty fields, so "a|b|" still gives three parts.
                // Both fallback lines start with "Server", so they form one group holding ids 1
                // and 2.
                String[] parts = line.split("\\|", -1);
                if (parts.length >= 3) {
                    String nameServer = parts[0].trim();
                    short id = idCounter;
                    idCounter++;
                    // A URISyntaxException here aborts the whole parse before anything is stored
                    // in DataCenter.
                    Server sv = WsServerLine.toServer(parts, id);

                    if (!groups.containsKey(nameServer)) {
                        groups.put(nameServer, new Vector<>());
                    }

                    groups.get(nameServer).add(sv);
                }
            }
        }

        // With no valid line, the previous server array and selection in DataCenter stay
        // unchanged.
        if (groups.isEmpty()) {
            Utlis.println("[RLoadServer] Không có server hợp lệ trong danh sách");
            return;
        }

        ArrayServer[] result = new ArrayServer[groups.size()];
        int i = 0;

        for (Map.Entry<String, Vector<Server>> entry : groups.entrySet()) {
            ArrayServer group = new ArrayServer();
            group.nameServers = entry.getKey();
            Vector<Server> servers = entry.getValue();
            group.servers = new Server[servers.size()];

            for (int k = 0; k < servers.size(); ++k) {
                group.servers[k] = servers.get(k);
                // Each server gets a back-link to its group.
                group.servers[k].array = group;
            }
            result[i++] = group;
        }

        DataCenter.gI().arrayServers = result;
        Server selected = null;
        // Every group holds at least one server, because a group is created only when a server is
        // added to it.
        if (result.length > 0 && result[0].servers.length > 0) {
            selected = result[0].servers[0];
        }

        String saveServer = Binary.readUTF("arr_server");
        if (saveServer != null && saveServer.length() > 0) {
            findSaved:
            for (ArrayServer group : result) {
                for (Server s : group.servers) {
                    if (WsServerLine.matchesSaved(s, saveServer)) {
                        selected = s;
                        // The labeled break stops at the first match, scanning groups and servers
                        // in list order.
                        break findSaved;
                    }
                }
            }
        }

        if (selected != null) {
            selected.SELECT = true;
            DataCenter.gI().selectedServer = selected;
            DataCenter.gI().ipServer = selected.ip;
            DataCenter.gI().portServer = selected.port;
            DataCenter.gI().setServer(selected);
            Utlis.println("[RLoadServer] Mặc định: " + selected.wsUrl);
        }
    }

    public static void loadServers() {
        try {
            applyServersFromText(fetchServerListText());
        } catch (URISyntaxException e) {
            Utlis.println("[RLoadServer] Cấu hình WS sai: " + e);
            e.printStackTrace();
        }

    }

    public static void applyFixedServers() {
        // Performs the same download-or-fallback load as loadServers.
        loadServers();
    }

    @Override
    public void run() {
        try {
            loadServers();
        } catch (Exception e) {
            Utlis.println("[RLoadServer] Lỗi: " + e);
            e.printStackTrace();
        }

    }
}

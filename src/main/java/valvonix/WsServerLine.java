package valvonix;

import java.net.URI;
import java.net.URISyntaxException;

/** Parse dòng {@code Nhóm|Tên|URL ws(s)} hoặc legacy {@code Nhóm|Tên|host|port}. */
public final class WsServerLine {

    private WsServerLine() {
    }

    public static boolean looksLikeWsUrl(String host) {
        if (host == null) {
            return false;
        }
        String h = host.trim().toLowerCase();
        return h.startsWith("ws://") || h.startsWith("wss://");
    }

    /**
     * @param parts Đã split bằng '|', còn phần tùy chọn {@code portWarn}.
     */
    public static Server toServer(String[] parts, short idOrdinal) throws URISyntaxException {
        if (parts == null || parts.length < 3) {
            throw new IllegalArgumentException("Cần ít nhất: Nhóm|Tên|URL hoặc host|port?");
        }
        String name = parts[1].trim();
        String hostOrWs = parts[2].trim();
        String portWarnStr = parts.length >= 4 ? parts[3].trim() : "";

        String wsUrl;
        if (looksLikeWsUrl(hostOrWs)) {
            wsUrl = hostOrWs;
        } else {
            int pw = portWarnStr.isEmpty() ? 2907 : Integer.parseInt(portWarnStr);
            wsUrl = "ws://" + hostOrWs + ':' + pw;
        }

        URI uri = new URI(wsUrl);
        String host = uri.getHost();
        // Falls back to the raw third field when URI finds no host.
        if (host == null || host.isEmpty()) {
            host = hostOrWs;
        }
        int portWarn = uri.getPort();
        if (portWarn < 0) {
            String low = wsUrl.trim().toLowerCase();
            if (low.startsWith("wss:")) {
                portWarn = 443;
            } else if (low.startsWith("ws:")) {
                portWarn = 80;
            } else {
                portWarn = 2907;
            }
        }

        Server s = new Server();
        s.id = idOrdinal;
        s.name = name;
        s.wsUrl = wsUrl;
        s.ip = host;
        // Masked to 16 bits and then cast, so a port above 32767 is stored as a negative short;
        // e.g. 40000 becomes -25536.
        s.port = (short) (portWarn & 0xffff);
        s.portCheck = s.port;
        s.TEXT = "";
        s.SELECT = false;
        return s;
    }

    public static String normalizeWs(String url) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }

    public static boolean matchesSaved(Server s, String savedCanon) {
        if (savedCanon == null || savedCanon.length() == 0 || s == null) {
            return false;
        }
        String canon = savedCanon.trim();
        if (looksLikeWsUrl(canon)) {
            return s.wsUrl != null && normalizeWs(s.wsUrl).equalsIgnoreCase(normalizeWs(canon));
        }
        // The non-URL form is split at the last colon and needs a non-empty host and port; e.g.
        // "h:80" matches ip h (case-insensitive) with port 80, while ":80", "h:" and "h:x" give
        // false.
        int c = canon.lastIndexOf(':');
        if (c <= 0 || c >= canon.length() - 1) {
            return false;
        }
        String host = canon.substring(0, c);
        int p;
        try {
            p = Integer.parseInt(canon.substring(c + 1));
        } catch (NumberFormatException e) {
            return false;
        }
        return s.ip != null && s.ip.equalsIgnoreCase(host) && s.port == p;
    }
}

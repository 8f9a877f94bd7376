/*
 * Loads the client's datacenter settings from the first non-blank source among stored data, two
 * text files and the embedded default text. It then turns that text into field values. load() is
 * the only way in: it builds a fresh instance, takes loadRawText's result or the embedded text
 * when that is null or blank, and lets parse overwrite the defaults.
 */
package valvonix;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Đọc cấu hình {@code client_datacenter}: các dòng {@code khóa=giá trị} (staticBase, imgZoom)
 * và các dòng server có chứa {@code |}.
 */
public final class ClientDatacenterConfig {

    private static final String LOGICAL_NAME = "client_datacenter";
    private static final String EMBEDDED_DEFAULT =
            "# client_datacenter (mặc định nhúng)\n"
            + "staticBase=http://localhost:2908/static/\n"
            + "imgZoom=img/zoom\n"
            + "Server|Hoài Niệm|wss://api.server.example\n"
            + "Server|Ký ức|ws://127.0.0.1:2907\n";

    /**
     * These defaults survive when the text has no recognised key for them, because parse assigns
     * only on a matching key.
     */
    public String staticBase = "http://localhost:2908/static/";
    public String imgZoom = "img/zoom";
    /**
     * Server lines are trimmed and joined with '\n' in file order; the value is empty when the
     * text has none.
     */
    public String serverLinesText = "";

    private ClientDatacenterConfig() {
    }

    public static ClientDatacenterConfig load() {
        ClientDatacenterConfig c = new ClientDatacenterConfig();
        String raw = loadRawText();
        if (raw == null || raw.trim().isEmpty()) {
            raw = EMBEDDED_DEFAULT;
        }
        c.parse(raw);
        return c;
    }

    // Thứ tự: dữ liệu đã lưu, rồi config/client_datacenter.txt, rồi client_datacenter.txt
    private static String loadRawText() {
        try {
            // Any exception from either Binary read is swallowed, so the file fallbacks below
            // still run.
            String s = Binary.readUTF(LocalProfile.storageKey(LOGICAL_NAME));
            if (s == null || s.trim().length() == 0) {
                s = Binary.readUTF(LOGICAL_NAME);
            }
            if (s != null && s.trim().length() > 0) {
                return s;
            }
        } catch (Exception ignored) {
        }
        File f = new File("config/client_datacenter.txt");
        String s = readUtf8File(f);
        // Only null, meaning missing or unreadable, moves on to the next file.
        if (s != null) {
            return s;
        }
        f = new File("client_datacenter.txt");
        return readUtf8File(f);
    }

    private static String readUtf8File(File f) {
        if (f == null || !f.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            // The buffer is sized from the file length when it is opened, cast to int.
            byte[] b = new byte[(int) f.length()];
            in = new FileInputStream(f);
            int total = 0;
            // read may return fewer bytes than asked, so it loops until the buffer is full or end
            // of stream; on an early end only the bytes actually read are decoded.
            while (total < b.length) {
                int n = in.read(b, total, b.length - total);
                if (n < 0) {
                    break;
                }
                total += n;
            }
            return new String(b, 0, total, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Utlis.println("[ClientDatacenterConfig] Không đọc được " + f.getPath() + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void parse(String raw) {
        StringBuilder srv = new StringBuilder();
        // CRLF and lone CR are folded to LF first, so files with either line ending split the same
        // way.
        String[] lines = raw.replace("\r\n", "\n").replace('\r', '\n').split("\n");
        for (int k = 0; k < lines.length; k++) {
            String line = lines[k].trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int eq = line.indexOf('=');
            if (eq > 0 && line.indexOf('|') < 0) {
                // Keys compare case-insensitively, unknown keys are ignored, and a repeated key
                // keeps its last value.
                String key = line.substring(0, eq).trim().toLowerCase();
                String val = line.substring(eq + 1).trim();
                if ("staticbase".equals(key) || "au".equals(key) || "static".equals(key)) {
                    staticBase = val;
                } else if ("imgzoom".equals(key) || "ay".equals(key) || "az".equals(key)) {
                    imgZoom = val;
                }
                continue;
            }
            if (line.indexOf('|') >= 0) {
                if (srv.length() > 0) {
                    srv.append('\n');
                }
                srv.append(line);
            }
        }
        serverLinesText = srv.toString();
        if (staticBase != null && staticBase.length() > 0) {
            staticBase = ensureTrailingSlash(staticBase);
        }
    }

    static String ensureTrailingSlash(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return s.endsWith("/") ? s : s + "/";
    }
}

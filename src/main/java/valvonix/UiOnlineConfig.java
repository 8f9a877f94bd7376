/*
 * Syncs a desktop player's skill bar, quick item bar, key bindings and config blobs with the
 * server as one JSON message, and applies the same JSON when it comes back. schedulePush
 * debounces: each call cancels any pending task and starts a new 2.5 second libGDX timer task,
 * which calls flushPushNow to read the four stored byte arrays, Base64-encode them under "pc" and
 * send them. applyFromServerJson goes the other way, writing each accepted blob to profile storage
 * and then asking its owner to reload it. The shared volatile flag applyingFromServer stays set
 * for the whole apply, and while it is set both schedulePush and flushPushNow return without
 * sending.
 */
package valvonix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Timer;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Base64;

/**
 * Đồng bộ thanh skill, thanh item quick, phím (arr_keys), arr_config lên server — map JSON dưới key {@code pc}.
 * <p>
 * Chỉ chạy trên PC; điện thoại không đẩy và không áp JSON.
 */
public final class UiOnlineConfig {

    /**
     * Upper bound on the built JSON length; flushPushNow drops a longer payload instead of sending
     * it.
     */
    private static final int MAX_JSON_CHARS = 200_000;
    /**
     * The pending debounce task, or null; it is replaced on each accepted schedulePush and cleared
     * by the task itself when it runs.
     */
    private static Timer.Task debouncedPush;

    /** Khi true, không gửi cmd -100. */
    public static volatile boolean applyingFromServer;

    private UiOnlineConfig() {
    }

    public static void schedulePush() {
        if (applyingFromServer) {
            return;
        }
        if (!Session.gI().isConnected) {
            return;
        }
        if (Char.gI() == null) {
            return;
        }
        if (Char.gI().name == null || Char.gI().name.isEmpty()) {
            return;
        }
        // Chỉ đồng bộ trên PC.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            return;
        }
        // Cancelling the previous task turns a burst of calls into one send, 2.5 seconds after the
        // last call; e.g. calls at 0s, 1s and 2s send once at about 4.5s.
        if (debouncedPush != null) {
            debouncedPush.cancel();
        }
        debouncedPush = new Timer.Task() {
            @Override
            public void run() {
                debouncedPush = null;
                flushPushNow();
            }
        };
        Timer.schedule(debouncedPush, 2.5f);
    }

    /**
     * Rechecks the guards at send time, because the connection, the character or the flag can
     * change during the delay.
     */
    private static void flushPushNow() {
        if (applyingFromServer) {
            return;
        }
        if (!Session.gI().isConnected) {
            return;
        }
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            return;
        }
        if (Char.gI() == null || Char.gI().name == null || Char.gI().name.isEmpty()) {
            return;
        }
        try {
            String json = buildPartialJsonPc();
            // A null or oversized payload is skipped without notice, and any failure while
            // building or sending is only logged.
            if (json == null || json.length() > MAX_JSON_CHARS) {
                return;
            }
            Message m = new Message(NetPlayerCmd.CLIENT_UI_CONFIG_JSON);
            m.writeUTF(json);
            Session.gI().sendMessage(m);
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Produces {"pc":{"sb":..,"iq":..,"k":..,"cfg":..},"v":1}, each field holding the Base64 of a
     * stored byte array, or "" when that array is missing or empty; the first three use
     * readLocalWithMigrate, while cfg reads the profile-scoped key directly.
     */
    private static String buildPartialJsonPc() throws IOException {
        StringWriter sw = new StringWriter();
        JsonWriter jw = new JsonWriter(sw);
        jw.setOutputType(JsonWriter.OutputType.json);
        jw.object();
        jw.name("pc");
        jw.object();
        writeB64Field(jw, "sb", Binary.readLocalWithMigrate("skill_bar_layout"));
        writeB64Field(jw, "iq", Binary.readLocalWithMigrate("item_quick_bar"));
        writeB64Field(jw, "k", Binary.readLocalWithMigrate("arr_keys"));
        writeB64Field(jw, "cfg", Binary.read(LocalProfile.storageKey("arr_config")));
        // The first pop closes the pc object and the second closes the root after v is written.
        jw.pop();
        jw.name("v").value(1);
        jw.pop();
        jw.close();
        return sw.toString();
    }

    private static void writeB64Field(JsonWriter jw, String key, byte[] data) throws IOException {
        jw.name(key);
        if (data == null || data.length == 0) {
            jw.value("");
        } else {
            jw.value(encodeB64(data));
        }
    }

    private static String encodeB64(byte[] raw) {
        if (raw == null || raw.length == 0) {
            return "";
        }
        return Base64.getEncoder().encodeToString(raw);
    }

    /**
     * Returns null for null, empty or malformed Base64, so callers treat all three cases as no
     * data and skip the field.
     */
    private static byte[] decodeB64(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Blank input is ignored; the flag is set before parsing and reset in finally, so it is
     * cleared even when parsing or applying throws.
     */
    public static void applyFromServerJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return;
        }
        applyingFromServer = true;
        try {
            JsonReader r = new JsonReader();
            JsonValue root = r.parse(json);
            if (root == null) {
                return;
            }
            // Chỉ áp trên PC.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                // Evaluated before applyPc so the fallback below knows whether pc carried a skill
                // bar that decodes to at least 12 bytes.
                boolean hadSb = hasValidSkillBarB64(root, "pc");
                if (root.has("pc")) {
                    applyPc(root.get("pc"));
                }
                // Không có sb hợp lệ trong pc: lấy thanh skill từ mb.
                if (!hadSb && root.has("mb")) {
                    // Only the skill bar is taken from mb; its other fields are never applied
                    // here.
                    JsonValue mb = root.get("mb");
                    if (mb != null && mb.isObject() && hasValidSkillBarB64(root, "mb")) {
                        applySkillBarFromB64(mb.getString("sb", ""));
                    }
                }
            }
        } catch (Exception e) {
            Utlis.println(e);
        } finally {
            applyingFromServer = false;
        }
    }

    /**
     * True only when root[key] is an object whose sb decodes to at least 12 bytes; e.g. "sb":"" or
     * a 10-byte blob gives false.
     */
    private static boolean hasValidSkillBarB64(JsonValue root, String key) {
        if (root == null || !root.has(key)) {
            return false;
        }
        JsonValue o = root.get(key);
        if (o == null || !o.isObject() || !o.has("sb")) {
            return false;
        }
        byte[] b = decodeB64(o.getString("sb", ""));
        return b != null && b.length >= 12;
    }

    /**
     * Storage is written before GameSrc reloads, so the reload reads the new bytes; short or
     * undecodable input leaves storage untouched.
     */
    private static void applySkillBarFromB64(String b64) {
        byte[] l = decodeB64(b64);
        if (l == null || l.length < 12) {
            return;
        }
        try {
            Binary.write(LocalProfile.storageKey("skill_bar_layout"), l);
            GameSrc.gI().loadSkillBarLayoutFromDisk();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Each field is applied only if it is present and decodes to its minimum size (sb 12, iq 24, k
     * 20, cfg 1 byte), and a field that fails keeps its local value. One try block covers all four
     * fields, so an exception in one skips every field after it.
     */
    private static void applyPc(JsonValue pc) {
        if (pc == null || !pc.isObject()) {
            return;
        }
        try {
            if (pc.has("sb")) {
                applySkillBarFromB64(pc.getString("sb", ""));
            }
            if (pc.has("iq")) {
                byte[] b = decodeB64(pc.getString("iq", ""));
                if (b != null && b.length >= 24) {
                    Binary.write(LocalProfile.storageKey("item_quick_bar"), b);
                    Binary.readItemQuickBar(GameSrc.gI().itemQuickBarItemId);
                }
            }
            if (pc.has("k")) {
                byte[] b = decodeB64(pc.getString("k", ""));
                if (b != null && b.length >= 20) {
                    Binary.write(LocalProfile.storageKey("arr_keys"), b);
                    mInputProcessor.loadKeyBindings(Binary.readKeyBindings());
                }
            }
            if (pc.has("cfg")) {
                byte[] b = decodeB64(pc.getString("cfg", ""));
                if (b != null && b.length > 0) {
                    Binary.write(LocalProfile.storageKey("arr_config"), b);
                    mConfig.gI().reloadFromDisk();
                }
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }
}

/*
 * Keeps the fishing map list parsed from the schedule payload and the cast-time bounds from its
 * meta line, all in static state. LangLa_Schedule's parser passes the start of each block to the
 * parse methods. The panel then checks isScheduleOpen, builds menu items whose ids run from 2001
 * by list position, and passes the chosen id back to onMenuIdChosen, which maps it to a list entry
 * and shows a message.
 */
package valvonix;

import java.util.Vector;

/**
 * Danh sách map câu cá nhận từ lịch hoạt động của server.
 */
public final class LangLa_cauCa {

    public static final class MapRow {
        public int mapId;
        public String mapName;
    }

    private static final Vector maps = new Vector();

    /**
     * Defaults that are kept until a meta line with three fields and valid numbers replaces them.
     */
    private static int castMinMs = 3500;
    private static int castMaxMs = 7000;

    private LangLa_cauCa() {
    }

    public static void clear() {
        maps.removeAllElements();
    }

    public static int mapCount() {
        return maps.size();
    }

    public static MapRow mapAt(int index) {
        if (index < 0 || index >= maps.size()) {
            return null;
        }
        return (MapRow) maps.elementAt(index);
    }

    /** Từ dòng {@code @CAU_CA_MAPS_V1}: {@code id|name} mỗi dòng đến {@code @}. */
    public static void parseMapsBlock(String[] lines, int startIndex) {
        // Each maps block replaces the list. Blank lines and lines with fewer than two fields are
        // skipped, a line with a non-numeric id is dropped, and reading stops at the next '@'
        // marker.
        maps.removeAllElements();
        for (int i = startIndex; i < lines.length; i++) {
            String line = lines[i];
            if (line == null || line.isEmpty()) {
                continue;
            }
            if (line.startsWith("@")) {
                break;
            }
            String[] parts = Utlis.split(line, "|");
            if (parts.length < 2) {
                continue;
            }
            try {
                MapRow row = new MapRow();
                row.mapId = Integer.parseInt(parts[0]);
                row.mapName = parts[1];
                maps.addElement(row);
            } catch (Exception ignored) {
            }
        }
    }

    /** Khối khu câu cá — hiện tại không dùng trên client. */
    public static void parseZonesBlock(String[] lines, int startIndex) {
        // Only walks to the next marker; nothing from the zones block is stored.
        for (int i = startIndex; i < lines.length; i++) {
            String line = lines[i];
            if (line != null && line.startsWith("@")) {
                break;
            }
        }
    }

    /** Dòng sau {@code @CAU_CA_META_V1}: {@code _|castMinMs|castMaxMs}. */
    public static void parseMetaLine(String line) {
        if (line == null || line.indexOf('|') < 0) {
            return;
        }
        String[] parts = Utlis.split(line, "|");
        // The first field is ignored; for example, _|3000|6000 sets the bounds to 3000 and 6000,
        // and if either number is invalid, any value already set stays.
        if (parts.length >= 3) {
            try {
                castMinMs = Integer.parseInt(parts[1]);
                castMaxMs = Integer.parseInt(parts[2]);
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isScheduleOpen() {
        // Checks every schedule row regardless of day and returns true as soon as an open row has
        // map 85 and npc 57.
        for (int i = 0; i < LangLa_Schedule.scheduleRows().size(); i++) {
            LangLa_ScheduleEntry row = (LangLa_ScheduleEntry) LangLa_Schedule.scheduleRows().elementAt(i);
            if (row.mapId == 85 && row.npcId == 57 && row.isOpen()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Menu chọn map câu cá.
     */
    public static void buildFishingMenu(Vector items) {
        items.removeAllElements();
        for (int i = 0; i < maps.size(); i++) {
            MapRow map = (MapRow) maps.elementAt(i);
            // A missing or empty name falls back to "Map " plus the id, for example "Map 12".
            String title = map.mapName != null && map.mapName.length() > 0
                    ? map.mapName : "Map " + map.mapId;
            items.addElement(new LangLa_MenuItem(2001 + i, title));
        }
    }

    /** id = 2001 + chỉ số trong danh sách map câu cá. */
    public static void onMenuIdChosen(int menuId) {
        // The id maps back to a list index, so 2003 picks the third map; an id outside the list
        // returns without any message.
        MapRow map = mapAt(menuId - 2001);
        if (map == null) {
            return;
        }
        String label = map.mapName + " (map " + map.mapId + ")";
        String msg;
        if (GameSrc.gI().mapID == map.mapId) {
            msg = label + " — đang ở map này, hãy đến khu câu trong vùng sự kiện.";
        } else {
            msg = label + " — tự tìm đường đến khu câu.";
        }
        GameSrc.gI().showMessage(msg, -0x0A00);
    }
}

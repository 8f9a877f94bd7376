/*
 * Keeps client state for the Lôi Đài Chiến queue and match in static fields fed by server sync
 * messages. handleSync reads an action byte: 0 updates the queue and shows or closes the waiting
 * dialog, 1 enters a match and fills the HUD fields, and 2 leaves and clears them. The waiting
 * dialog is a choice dialog carrying a flag, so later syncs can find it among the layers.
 * paintMatchHud draws the title and status while a match is active.
 */
package valvonix;

/** Lôi Đài Chiến: hàng chờ ghép trận và HUD trận đấu. */
public final class LangLa_loiDaiChien {
    /**
     * The single option shown in the waiting dialog.
     */
    private static final String[] QUEUE_CANCEL = {"Hủy ghép trận"};

    /** Đang xếp hàng (client + sync từ server). */
    public static boolean inQueue;
    public static byte queueMode;
    public static int queueWaitSec;

    // Sync HUD khi đã vào phòng đấu
    public static byte matchPhase;
    public static int matchRound;
    public static int matchWinsA;
    public static int matchWinsB;
    public static int matchRemainSec;
    public static String matchTitle = "";
    public static String matchStatus = "";
    public static boolean matchHudActive;

    private LangLa_loiDaiChien() {
    }

    public static boolean isLoiDaiChienMapId(int mapId) {
        // Only map 108 counts as the match map.
        return mapId == 108;
    }

    public static void handleSync(Message msg) {
        try {
            byte action = msg.reader.dis.readByte();
            if (action == 0) {
                // Action 0 layout: a byte flag where 1 means queued, a mode byte, then an int of
                // seconds waited.
                inQueue = msg.reader.dis.readByte() == 1;
                queueMode = msg.reader.dis.readByte();
                queueWaitSec = msg.reader.dis.readInt();
                if (inQueue) {
                    openOrRefreshQueueDialog();
                } else {
                    closeQueueUi();
                }
            } else if (action == 1) {
                // Entering a match closes the waiting dialog first; if a read fails partway, the
                // error is logged and the fields read so far keep their new values.
                closeQueueUi();
                inQueue = false;
                matchHudActive = true;
                matchPhase = msg.reader.dis.readByte();
                // Round and win counts are read as unsigned bytes from 0 to 255, so a raw -1
                // becomes 255.
                matchRound = msg.reader.dis.readByte() & 0xFF;
                matchWinsA = msg.reader.dis.readByte() & 0xFF;
                matchWinsB = msg.reader.dis.readByte() & 0xFF;
                matchRemainSec = msg.reader.dis.readInt();
                matchTitle = msg.readUTF();
                matchStatus = msg.readUTF();
            } else if (action == 2) {
                closeQueueUi();
                inQueue = false;
                matchHudActive = false;
                resetMatchHud();
            }
        } catch (Exception e) {
            // Unknown actions change nothing, and read errors are only logged.
            Utlis.println(e);
        }
    }

    public static String buildQueueTitle() {
        // Mode 2 shows 2 vs 2 and any other mode 1 vs 1; mode 2 after 15 seconds reads "Đang ghép
        // trận 2 vs 2..." then "Đã chờ 15 giây".
        String mode = queueMode == 2 ? "2 vs 2" : "1 vs 1";
        return "Đang ghép trận " + mode + "...\nĐã chờ " + queueWaitSec + " giây";
    }

    /** Mỗi lần sync đang queue: cập nhật hoặc mở 1 dialog — không cần là dialog trên cùng. */
    public static void openOrRefreshQueueDialog() {
        if (!inQueue) {
            return;
        }
        try {
            String title = buildQueueTitle();
            // A marked dialog that already exists is refreshed in place instead of opening a
            // second one.
            LangLa_ChoiceDialog existing = findQueueDialog();
            if (existing != null) {
                existing.applyDialogContent(title, QUEUE_CANCEL);
                return;
            }
            LangLa_ChoiceDialog dlg = new LangLa_ChoiceDialog(GameSrc.gI(), title, QUEUE_CANCEL, -4);
            dlg.isLoiDaiQueueDialog = true;
            GameSrc.gI().showDialog(dlg);
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    public static LangLa_ChoiceDialog findQueueDialog() {
        try {
            GameSrc g = GameSrc.gI();
            if (g == null || g.layers == null) {
                return null;
            }
            // Searches the layers from the top down, then falls back to focusLayer; any exception
            // yields null.
            for (int i = g.layers.size() - 1; i >= 0; --i) {
                LangLa_Form o = (LangLa_Form) g.layers.elementAt(i);
                if (o instanceof LangLa_ChoiceDialog && ((LangLa_ChoiceDialog) o).isLoiDaiQueueDialog) {
                    return (LangLa_ChoiceDialog) o;
                }
            }
            LangLa_Form top = g.focusLayer;
            if (top instanceof LangLa_ChoiceDialog && ((LangLa_ChoiceDialog) top).isLoiDaiQueueDialog) {
                return (LangLa_ChoiceDialog) top;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static void markTopDialogAsQueue() {
        try {
            LangLa_Form top = GameSrc.gI().focusLayer;
            // Acts only while queued; marking the focused choice dialog lets later syncs refresh
            // it instead of opening another.
            if (top instanceof LangLa_ChoiceDialog && inQueue) {
                LangLa_ChoiceDialog dlg = (LangLa_ChoiceDialog) top;
                dlg.isLoiDaiQueueDialog = true;
                dlg.applyDialogContent(buildQueueTitle(), QUEUE_CANCEL);
            }
        } catch (Exception ignored) {
        }
    }

    /** Đóng dialog chờ Lôi Đài trên màn. */
    public static void closeQueueUi() {
        try {
            LangLa_ChoiceDialog dlg = findQueueDialog();
            if (dlg != null) {
                // The flag is cleared before closing, so a later search does not find this dialog.
                dlg.isLoiDaiQueueDialog = false;
                dlg.closeScreen();
            }
        } catch (Exception ignored) {
        }
    }

    /** Hủy ghép: gửi yêu cầu hủy và rời hàng chờ. */
    public static void onCancelFromDialog() {
        sendCancelQueue();
        // inQueue is cleared locally as soon as the request is sent, without waiting for the
        // server.
        inQueue = false;
    }

    public static void onMenuChosen(int menuId) {
        // Only menu id 11700 cancels the queue; other ids do nothing.
        if (menuId == 11700) {
            onCancelFromDialog();
        }
    }

    public static void sendCancelQueue() {
        try {
            Message msg = new Message((byte) 122);
            msg.writeByte(117);
            msg.writeByte(0);
            msg.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    public static boolean isInMatch() {
        // A match counts as active only with a non-empty title, even when matchHudActive is set.
        return matchHudActive && matchTitle != null && matchTitle.length() > 0;
    }

    public static void resetMatchHud() {
        matchHudActive = false;
        matchPhase = 0;
        matchRound = 0;
        matchWinsA = 0;
        matchWinsB = 0;
        matchRemainSec = 0;
        matchTitle = "";
        matchStatus = "";
    }

    /**
     * Returns the y below the drawn lines, 14 per line: from y 100 it returns 128 with a status,
     * 114 without one, and 100 when no match is active.
     */
    public static int paintMatchHud(Graphics g, int x, int y) {
        if (!isInMatch()) {
            return y;
        }
        mFont.drawDefaultText(g, "Lôi Đài Chiến: " + matchTitle, x, y, 0, -2560);
        y += 14;
        if (matchStatus != null && matchStatus.length() > 0) {
            mFont.drawDefaultText(g, matchStatus, x, y, 0, -1);
            y += 14;
        }
        return y;
    }
}

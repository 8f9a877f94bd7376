/*
 * Draws a looping 16-frame icon animation around any character that carries an effect with
 * template id 122. The animation is split into a pass behind the character and a pass in front of
 * it. Both paint entry points pick the current frame from DataCenter's shared frameCount, and each
 * frame id belongs to exactly one group: left-group frames are painted only by the behind pass,
 * while centre and right frames are painted only by the front pass. The position is the
 * character's centre plus the tunable offsets, with a sideways shift that depends on the frame's
 * group and on which way the character faces. Optional debug prints are throttled by tick stamps
 * kept in static fields that both passes share.
 */
package valvonix;

/** Vẽ icon gắn quanh nhân vật đang có hiệu ứng 122. */
public final class PhongYClient {

	/**
	 * In log id khung tối đa mỗi 30 tick game. Vẽ vẫn theo effect 122 bất kể cờ
	 * này (cờ chỉ dùng cho log).
	 */
	public static boolean debugLog = false;

	/** In log độ lệch trái/phải của khung đang vẽ. */
	public static boolean debugLateral = false;

	/** Số tick game tối thiểu giữa hai lần in log {@code debugLateral}. */
	public static int debugLateralMinTicks = 30;

	/**
	 * Tick of the last debugLog print, shared by both passes. Because it starts at -1, the first
	 * print happens only once frameCount reaches 30.
	 */
	private static int lastDebugTick = -1;
	/**
	 * Tick of the last lateral print from the front pass; the behind pass keeps its own stamp. A
	 * value of -1 means nothing has been logged yet, so the first call always prints.
	 */
	private static int lastLateralLogFront = -1;

	private static int lastLateralLogBehind = -1;

	private static final int FI = 16;

	/**
	 * Holds ids 40115 to 40130 in order, one per animation step. Every id falls into exactly one
	 * of the left, centre and right groups below.
	 */
	private static final int[] FRAME = new int[FI];

	static {
		for (int i = 0; i < FI; i++) {
			FRAME[i] = 40115 + i;
		}
	}

	// draw Y: độ lệch theo trục Y so với tâm nhân vật
	// draw X: tuneOffsetX dịch sang phải/trái
	public static int tuneOffsetX = 0;
	public static int tuneOffsetY = 50;

	// Độ lệch ngang cho nhóm khung trái/phải.
	public static int lateralLeft = 30;

	public static int lateralRight = 30;

	private static boolean hasEffect122(Char pl) {
		// A null character yields false because the loop condition checks it before size().
		for (int i = 0; pl != null && i < pl.vEffect.size(); i++) {
			if (((Effect) pl.vEffect.elementAt(i)).templateId == 122) {
				return true;
			}
		}
		return false;
	}

	private static int frameIdNow() {
		// Division binds before the mask, so the index is (frameCount / 2) & 15. Each frame lasts
		// two ticks and the cycle repeats every 32 ticks; for example, frameCount 37 gives 18 & 15
		// = 2, which is frame 40117.
		return FRAME[DataCenter.gI().frameCount / 2 & 0xf];
	}

	private static boolean isLeftFrames(int id) {
		// The left group is 40115 to 40122 except 40120, plus 40124, 40125 and 40127, which makes
		// ten ids.
		if (id == 40124 || id == 40125 || id == 40127) {
			return true;
		}
		return id >= 40115 && id <= 40122 && id != 40120;
	}

	private static boolean isCenterFrames(int id) {
		return id == 40123;
	}

	private static boolean isRightFrames(int id) {
		// The right group is 40120 plus 40126 to 40130 except 40127, which belongs to the left
		// group.
		if (id == 40120) {
			return true;
		}
		if (id >= 40126 && id <= 40130) {
			return id != 40127;
		}
		return false;
	}

	/** true khi nhân vật quay sang trái trên bản đồ (dir == 3). */
	private static boolean isFacingLeftOnMap(Char pl) {
		return pl != null && pl.dir == 3;
	}

	/** Góc vẽ icon cho khớp hướng nhân vật trên bản đồ. */
	private static int charIconAngleToMatchMapFacing(Char pl) {
		// A character facing left gets the mirrored transform so the icon flips with it; any other
		// dir gets the plain transform.
		return isFacingLeftOnMap(pl) ? (int) Utlis.getMirrorTransform((byte) 0) : (int) Utlis.getTransform((byte) 0);
	}

	/** Độ lệch ngang theo nhóm khung và hướng nhân vật. */
	private static int lateralOffsetO(Char pl, int appearanceId) {
		// When facing right, left frames shift by -lateralLeft and right frames by +lateralRight;
		// facing left swaps the sides. With both at 30, frame 40115 gives -30 facing right and +30
		// facing left, and centre frame 40123 gives 0.
		if (isLeftFrames(appearanceId)) {
			return isFacingLeftOnMap(pl) ? lateralRight : -lateralLeft;
		}
		if (isRightFrames(appearanceId)) {
			return isFacingLeftOnMap(pl) ? -lateralLeft : lateralRight;
		}
		return 0;
	}

	private static int anchorXForFrame(Char pl, int appearanceId) {
		return pl.getCenterX() + tuneOffsetX + lateralOffsetO(pl, appearanceId);
	}

	private static int anchorYForFrame(Char pl) {
		return pl.getCenterY() + tuneOffsetY;
	}

	private static String groupLabel(int id) {
		// Ids outside all three groups get an error label, which frameIdNow never produces.
		if (isLeftFrames(id)) {
			return "TRÁI(nhóm)";
		}
		if (isRightFrames(id)) {
			return "PHẢI(nhóm)";
		}
		if (isCenterFrames(id)) {
			return "GIỮA(40123)";
		}
		return "LỖI(??)";
	}

	private static void logOnce(Char pl, int appearanceId, int loX, int loY) {
		if (!debugLog) {
			return;
		}
		int t = DataCenter.gI().frameCount;
		// Prints only when more than 30 ticks have passed since the last print from either pass.
		// With the last print at 100, tick 130 is skipped and tick 131 prints.
		if (t - lastDebugTick <= 30) {
			return;
		}
		lastDebugTick = t;
		Utlis.println(
				"PhongY: id=" + appearanceId + " " + (isLeftFrames(appearanceId) ? "L" : (isRightFrames(appearanceId) ? "R" : "C"))
						+ " m=" + pl.getCenterX() + " n=" + pl.getCenterY() + " -> x=" + loX + " y=" + loY);
	}

	private static void logLateralIfNeeded(Char pl, int appearanceId, int loY, int lateralO, String hookName) {
		if (!debugLateral) {
			return;
		}
		int t = DataCenter.gI().frameCount;
		// An interval of zero or less is raised to 1. Any hook name other than "front" shares the
		// behind stamp.
		int inter = Math.max(1, debugLateralMinTicks);
		if ("front".equals(hookName)) {
			if (lastLateralLogFront >= 0 && t - lastLateralLogFront < inter) {
				return;
			}
			lastLateralLogFront = t;
		} else {
			if (lastLateralLogBehind >= 0 && t - lastLateralLogBehind < inter) {
				return;
			}
			lastLateralLogBehind = t;
		}
		Utlis.println("PhongY[LR] " + hookName + " frame=" + appearanceId + " nhom=" + groupLabel(appearanceId) + " facingL_map="
				+ isFacingLeftOnMap(pl) + " dir=" + pl.dir + " (Char.i=ag3)=" + pl.isFacingLeft() + " ag=" + pl.dir
				+ " o=" + lateralO + " (L=" + lateralLeft + " R=" + lateralRight + ") m=" + pl.getCenterX()
				+ " n=" + pl.getCenterY() + " y=" + loY + " (t=" + t + ")");
	}

	private static void applyCharTint(Graphics g, Char pl) {
		// Picks one tint by priority: yellow, then pink, then blue or ice. With none of these
		// flags set, the tint cleared before drawing stays cleared.
		if (pl.tintYellow) {
			g.setTint(-1090781674);
		} else if (pl.tintPink) {
			g.setTint(-419606318);
		} else if (pl.tintBlue || pl.tintIce) {
			g.setTint(-263996674);
		}
	}

	public static void paintIfHasEffect122Behind(Graphics g, Char pl) {
		if (g == null || pl == null || !hasEffect122(pl)) {
			return;
		}
		int id = frameIdNow();
		// Only the left group is drawn behind the character; on the other ticks the front pass
		// draws instead.
		if (!isLeftFrames(id)) {
			return;
		}
		try {
			g.clearTint();
			LangLa_ImageDrawer.getIcon(id);
			// Drawing is skipped for this tick while LangLa_ImageDrawer.images is still null after
			// the getIcon request.
			if (LangLa_ImageDrawer.images == null) {
				return;
			}
			int loY = anchorYForFrame(pl);
			int lateralO = lateralOffsetO(pl, id);
			// Same sum as anchorXForFrame, computed inline so the lateral offset can also be
			// passed to the log.
			int loX = pl.getCenterX() + tuneOffsetX + lateralO;
			logOnce(pl, id, loX, loY);
			logLateralIfNeeded(pl, id, loY, lateralO, "behind");
			LangLa_ImageDrawer.drawImage(g, id, charIconAngleToMatchMapFacing(pl), loX, loY, 33);
		} catch (Exception ex) {
			// Failures are swallowed so the rest of the character still paints; they are printed
			// only when debugLog is on.
			if (debugLog) {
				Utlis.println("PhongY behind: " + ex);
			}
		}
	}

	public static void paintIfHasEffect122InFront(Graphics g, Char pl) {
		if (g == null || pl == null || !hasEffect122(pl)) {
			return;
		}
		int id = frameIdNow();
		// Centre and right frames are painted over the character.
		if (!isCenterFrames(id) && !isRightFrames(id)) {
			return;
		}
		try {
			g.clearTint();
			LangLa_ImageDrawer.getIcon(id);
			if (LangLa_ImageDrawer.images == null) {
				return;
			}
			int loY = anchorYForFrame(pl);
			int lateralO = lateralOffsetO(pl, id);
			int loX = pl.getCenterX() + tuneOffsetX + lateralO;
			logOnce(pl, id, loX, loY);
			logLateralIfNeeded(pl, id, loY, lateralO, "front");
			LangLa_ImageDrawer.drawImage(g, id, charIconAngleToMatchMapFacing(pl), loX, loY, 33);
			// After drawing the icon, g is left tinted by the character's flags, whereas the
			// behind pass leaves the tint cleared.
			applyCharTint(g, pl);
		} catch (Exception ex) {
			if (debugLog) {
				Utlis.println("PhongY front: " + ex);
			}
		}
	}
}

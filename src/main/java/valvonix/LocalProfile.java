/*
 * Tracks the active character so stored settings can be keyed per character. storageKey adds the
 * sanitised name, or else the entity id, to a base key. Entering or leaving a character resets
 * these fields and then reloads config, audio, key bindings and shortcuts. The fields are volatile
 * so other threads read the current values.
 */
package valvonix;

public final class LocalProfile {
	private static volatile int activeEntityId;

	private static volatile String activeCharacterKey = "";

	private LocalProfile() {
	}

	public static int activeEntityId() {
		return activeEntityId;
	}

	/**
	 * Example: with name key "Hero_1", "keys" becomes "keys_Hero_1". With no name key and id 42 it
	 * becomes "keys_42". With neither, the key is returned unchanged.
	 */
	public static String storageKey(String baseKey) {
		if (activeCharacterKey != null && activeCharacterKey.length() > 0) {
			return baseKey + "_" + activeCharacterKey;
		}
		if (activeEntityId > 0) {
			return baseKey + "_" + activeEntityId;
		}
		return baseKey;
	}

	/**
	 * Keeps ASCII letters, digits, '_' and '-', turns spaces into '_' and drops everything else.
	 * "An Bình" becomes "An_Bnh". If nothing survives, "h" plus the hex hash code is used, and the
	 * result is cut to 64 characters.
	 */
	static String fileKeyFromInGameName(String name) {
		if (name == null) {
			return "";
		}
		if (name.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else if (c == '_' || c == '-') {
				sb.append(c);
			} else if (c == ' ') {
				sb.append('_');
			}
		}
		if (sb.length() == 0) {
			return "h" + Integer.toHexString(name.hashCode());
		}
		if (sb.length() > 64) {
			sb.setLength(64);
		}
		return sb.toString();
	}

	public static void onEnterGameCharacter(int entityId, String name) {
		// A non-positive id leaves the current profile unchanged.
		if (entityId <= 0) {
			return;
		}
		activeEntityId = entityId;
		activeCharacterKey = fileKeyFromInGameName(name);
		mConfig.gI().reloadFromDisk();
		LangLa_AudioManager.getInstance().applyMConfigAudioSettings();
		mInputProcessor.loadKeyBindings(Binary.readKeyBindings());
		try {
			GameSrc.gI().loadSkillBarLayoutFromDisk();
			GameSrc.gI().loadItemQuickBarFromDisk();
		} catch (Exception e) {
			Utlis.println(e);
		}
		GameSrc.gI().shortcutItem = Binary.readIntWithMigrate("shortcutItem");
		SettingsTab.refreshKeyBindingsAfterProfileSwitch();
	}

	/**
	 * Clears both keys so storageKey falls back to plain base keys, then reloads the shared
	 * settings.
	 */
	public static void onLeaveGameCharacter() {
		activeEntityId = 0;
		activeCharacterKey = "";
		mConfig.gI().reloadFromDisk();
		LangLa_AudioManager.getInstance().applyMConfigAudioSettings();
		mInputProcessor.loadKeyBindings(Binary.readKeyBindings());
		SettingsTab.refreshKeyBindingsAfterProfileSwitch();
	}
}

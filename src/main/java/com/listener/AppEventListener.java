package com.listener;

/** Platform services the game asks for while it runs. */
public interface AppEventListener {
    void storeBytes(byte[] bytes);

    byte[] transformBytes(byte[] bytes);

    /**
     * The callback has only onGranted, so a refusal produces no call at all.
     */
    void requestVoiceRecordPermission(VoiceRecordPermissionCallback callback);

    boolean isMicrophoneAvailable();

    void onPlatformEvent();

    /** True while the game window is minimized or not shown. */
    boolean isWindowHidden();
}

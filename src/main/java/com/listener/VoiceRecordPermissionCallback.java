package com.listener;

/** Told when the platform allows recording voice messages. */
public interface VoiceRecordPermissionCallback {
    /**
     * Only a grant has a method here, so a refusal is never reported.
     */
    void onGranted();
}

package com.listener;

/** Gets the samples of a finished voice recording (16-bit mono). */
public interface VoiceRecordCallback {
    /**
     * One short per sample on one channel, each from -32768 to 32767.
     */
    void onRecorded(short[] samples);
}

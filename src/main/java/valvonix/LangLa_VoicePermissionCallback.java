/*
 * Once recording is allowed, opens a recorder on the shared instance from getInstance, not on
 * owner, and starts the capture thread; owner and startImmediately stay here for the upload step
 * to read.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.listener.VoiceRecordPermissionCallback;

class LangLa_VoicePermissionCallback implements VoiceRecordPermissionCallback {
	LangLa_VoiceRecorder owner;
	boolean startImmediately;

	LangLa_VoicePermissionCallback(LangLa_VoiceRecorder left, boolean right) {
		this.owner = left;
		this.startImmediately = right;
	}

	@Override
	public void onGranted() {
		LangLa_VoiceRecorder voiceRecorder = LangLa_VoiceRecorder.getInstance();
		LangLa_VoiceRecordListener recordListener = new LangLa_VoiceRecordListener(this);
		LangLa_VoiceRecorder vrm = voiceRecorder;
		// Skipped while already recording, so a repeated grant does not open a second recorder or
		// thread.
		if (!vrm.recording) {
			// Mono recording at 8000 Hz, matching the trimming length computed at 8000 samples
			// per second.
			vrm.recorder = Gdx.audio.newAudioRecorder(8000, true);
			vrm.callback = recordListener;
			vrm.recording = true;

			new Thread(new LangLa_VoiceCaptureTask(vrm)).start();
		}
	}
}

/*
 * Starts an upload thread for each recorded sample array, ignoring null; the task reaches the
 * recorder and start flag through this listener's permissionOwner.
 */
package valvonix;

import com.listener.VoiceRecordCallback;

class LangLa_VoiceRecordListener implements VoiceRecordCallback {
	LangLa_VoicePermissionCallback permissionOwner;

	LangLa_VoiceRecordListener(LangLa_VoicePermissionCallback z) {
		this.permissionOwner = z;
	}

	@Override
	public void onRecorded(short[] samples) {
		if (samples == null)
			return;
		new Thread(new LangLa_VoiceUploadTask(this, samples)).start();
	}
}

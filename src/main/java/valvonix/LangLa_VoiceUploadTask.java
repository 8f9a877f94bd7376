/*
 * Checks a finished recording against the expected text and sends the result message on a match,
 * then disposes the recorder in every case. Nothing is checked when there is no text or the
 * duration is zero, and that early return still reaches the finally block.
 */
package valvonix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class LangLa_VoiceUploadTask implements Runnable {
	short[] samples;
	LangLa_VoiceRecordListener owner;

	LangLa_VoiceUploadTask(LangLa_VoiceRecordListener x, short[] y) {
		this.owner = x;
		this.samples = y;
	}

	@Override
	public void run() {
		try {
			if (LangLa_VoiceRecorder.expectedText.length() == 0
					|| LangLa_VoiceRecorder.getDuration(owner.permissionOwner.owner) == 0)
				return;
			byte[] bytes = new byte[samples.length * 2];
			// Each sample becomes two bytes, low byte first, e.g. 32000 samples give 64000 bytes.
			ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples);
			if (Utlis.matchSpeech(bytes, LangLa_VoiceRecorder.expectedText)) {
				LangLa_VoiceRecorder.sendResult(owner.permissionOwner.owner, owner.permissionOwner.startImmediately);
			} else {
				// one retry after a second
				Utlis.sleep(1000);
				if (Utlis.matchSpeech(bytes, LangLa_VoiceRecorder.expectedText)) {
					LangLa_VoiceRecorder.sendResult(owner.permissionOwner.owner, owner.permissionOwner.startImmediately);
				}
			}

			// The text is cleared after either outcome, so a later upload without a new start
			// returns early.
			LangLa_VoiceRecorder.expectedText = "";
		} catch (Exception e) {
		} finally {
			owner.permissionOwner.owner.dispose();
		}
	}
}

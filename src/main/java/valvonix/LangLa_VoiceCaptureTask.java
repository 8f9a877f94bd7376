/*
 * Runs on its own thread, reading the recorder in chunks of 4000 samples while recording stays on,
 * then joins the chunks into one array and passes it to deliverAudio as a finished recording. The
 * loop also ends when focusLastUpdateMs is 0, which finishRecording sets.
 */
package valvonix;

import java.util.Vector;

class LangLa_VoiceCaptureTask implements Runnable {

	LangLa_VoiceRecorder voiceRecorder;

	LangLa_VoiceCaptureTask(LangLa_VoiceRecorder voiceRecorder) {
		this.voiceRecorder = voiceRecorder;
	}

	@Override
	public void run() {
		try {
			Vector buffers = new Vector();
			int length = 0;
			while (LangLa_VoiceRecorder.isRecording(voiceRecorder)) {
				try {
					if (GameSrc.gI().focusLastUpdateMs != 0) {
						short[] b = new short[4000];
						LangLa_VoiceRecorder.getRecorder(voiceRecorder).read(b, 0, b.length);
						buffers.add(b);
						length += b.length;
					} else {
						LangLa_VoiceRecorder.markIdle(voiceRecorder, false);
						break;
					}
				} catch (Exception e) {
					// a failed read is skipped and capturing goes on
				}
			}
			// e.g. three chunks make 12000 samples, 1.5 seconds at 8000 Hz.
			short[] result = new short[length];
			int offset = 0;
			for (int i = 0; i < buffers.size(); i++) {
				for (int j = 0; j < ((short[]) buffers.get(i)).length; j++) {
					result[offset] = ((short[]) buffers.get(i))[j];
					offset++;
				}
			}
			LangLa_VoiceRecorder.deliverAudio(voiceRecorder, result, true);
		} catch (Exception e) {

		}
	}
}

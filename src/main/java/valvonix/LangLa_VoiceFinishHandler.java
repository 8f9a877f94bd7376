/*
 * Passes a finished recording's samples and success flag to deliverAudio for the capture task's
 * recorder.
 */
package valvonix;

class LangLa_VoiceFinishHandler {
	LangLa_VoiceCaptureTask task;

	LangLa_VoiceFinishHandler(LangLa_VoiceCaptureTask task) {
		this.task = task;
	}

	public void didFinishRecording(short[] b, boolean success) {
		LangLa_VoiceRecorder.deliverAudio(task.voiceRecorder, b, success);
	}
}

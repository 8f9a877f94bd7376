/*
 * Runs one voice-recording session at a time through a shared instance. start stores the text to
 * match and calls startSession, which disposes any earlier instance and asks for permission only
 * while focusLastUpdateMs is set; the granted callback opens the recorder and capture thread.
 * finishRecording works out the duration and stops, the capture thread hands its samples to
 * deliverAudio, which trims them and passes them to the callback for upload, and sendResult sends
 * message -33 with a flag.
 */
package valvonix;

import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.utils.Disposable;
import com.listener.VoiceRecordCallback;
import com.tgame.model.Caption;

import java.io.IOException;
import java.util.Arrays;

public class LangLa_VoiceRecorder implements Disposable {
	private int sampleRate = 8000;
	AudioRecorder recorder;
	public static long startTime;
	public static String expectedText = "";
	private int durationSeconds;
	public boolean recording;

	private static LangLa_VoiceRecorder instance;
	// 0 = not asked yet, 1 = permission granted, 2 = permission denied
	private static int state;

	VoiceRecordCallback callback;

	public static boolean canRecord() {
		// The answer is cached after the first query, so later calls return it without asking the
		// platform again.
		if (state == 0) {
			boolean hasPermission = AppListener.gI().app.hasRecordPermission();
			if (hasPermission)
				state = 1;
			else
				state = 2;
			return hasPermission;
		} else {
			return state == 1;
		}
	}

	public LangLa_VoiceRecorder() {
	}

	public static LangLa_VoiceRecorder getInstance() {
		if (instance == null)
			instance = new LangLa_VoiceRecorder();
		return instance;
	}

	public void finishRecording() {
		boolean stopped = false;
		try {
			if (GameSrc.gI().focusLastUpdateMs > 0) {
				if (Utlis.time() - GameSrc.gI().focusLastUpdateMs >= 1000) {
					stopped = true;
					// Two seconds are added to the whole seconds elapsed: 2500 ms gives 2 + 2 = 4
					// seconds, which deliverAudio turns into 32000 samples.
					durationSeconds = (int) ((Utlis.time() - GameSrc.gI().focusLastUpdateMs) / 1000) + 2;
					stopRecording();
				} else {
					if (expectedText.length() > 0 && AppListener.gI().app.hasRecordPermission())
						GameSrc.gI().showMessage(Caption.voiceTooShort, -1);
				}
			}
		} catch (Exception e) {

		} finally {
			// Anything shorter than a second is discarded with a zero duration
			if (!stopped) {
				durationSeconds = 0;
				stopRecording();
			}
			// Clearing the timestamp also ends the capture loop, and the record button is
			// re-enabled whatever happened above.
			GameSrc.gI().focusLastUpdateMs = 0;
			LangLa_RecordButton.gI().enabled = true;
		}
	}

	public void dispose() {
		try {
			// Clearing the singleton makes the next getInstance build a fresh object.
			instance = null;
			if (recorder != null)
				recorder.dispose();
		} catch (Exception ex) {
		}
	}

	private void stopRecording() {
		try {
			// Turning recording off ends the capture loop, which then delivers what it has read;
			// without a recorder, dispose runs instead and also clears the shared instance.
			recording = false;
			if (recorder != null) {
				recorder.dispose();
			} else
				dispose();
		} catch (Exception e) {
		}
	}

	public static void start(boolean x, String y) {
		expectedText = y;
		startTime = Utlis.time();
		LangLa_VoiceRecorder.startSession(x);
	}

	public static void startSession(final boolean x) {
		// Any earlier session's recorder is released before the new instance is created.
		if (instance != null)
			instance.dispose();
		getInstance().beginRecording(x);
	}

	private void beginRecording(final boolean x) {
		if (GameSrc.gI().focusLastUpdateMs != 0)
			try {
				AppListener.gI().app.requestRecordPermission(new LangLa_VoicePermissionCallback(this, x));
			} catch (Exception e) {
				GameSrc.gI().showMessage(Caption.voiceRecordError, -65536);
				dispose();
			}
	}

	static void deliverAudio(LangLa_VoiceRecorder z, short[] x, boolean y) {
		try {
			short[] tmp = x;
			boolean didFinish = y;
			LangLa_VoiceRecorder vrm = z;
			if (didFinish) {
				vrm.recording = false;
				// Arrays.copyOf cuts longer input and pads shorter input with zeros: 12000
				// captured samples at 4 seconds become 32000, and a zero duration gives an empty
				// array.
				tmp = Arrays.copyOf(tmp, vrm.sampleRate * vrm.durationSeconds);
				if (vrm.callback != null)
					vrm.callback.onRecorded(tmp);
				else
					vrm.dispose();
			} else {
				vrm.dispose();
			}
		} catch (Exception e) {
		}
	}

	static AudioRecorder getRecorder(LangLa_VoiceRecorder x) {
		return x.recorder;
	}

	static boolean isRecording(LangLa_VoiceRecorder x) {
		return x.recording;
	}

	static boolean markIdle(LangLa_VoiceRecorder x, boolean y) {
		x.recording = false;
		return false;
	}

	static int getDuration(LangLa_VoiceRecorder x) {
		return x.durationSeconds;
	}

	static void sendResult(LangLa_VoiceRecorder x, boolean y) throws IOException {
		Message m = Message.create((byte) -33);
		m.writeBoolean(y);
		m.send();
	}
}

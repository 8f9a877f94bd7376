/*
 * Holds a libGDX audio device and a sample buffer. Each new player replaces the static instance;
 * dispose clears the static active flag and activate sets it.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.utils.Disposable;

public class LangLa_SoundPlayer implements Disposable {

	private static LangLa_SoundPlayer instance;

	private static boolean active;

	private int sampleRate;
	private AudioDevice device;
	private short[] samples;

	public LangLa_SoundPlayer(short[] samples) {
		this.sampleRate = 8000;
		instance = this;
		// Opens a mono device at 2000 Hz, not the stored sampleRate of 8000.
		this.device = Gdx.audio.newAudioDevice(2000, true);
		this.samples = samples;
	}

	public void dispose() {
		try {
			active = false;
			// Any failure from the device's dispose is ignored, and active has already been
			// cleared.
			if (device != null)
				device.dispose();
		} catch (Exception e) {
		}
	}

	static short[] samplesOf(LangLa_SoundPlayer ref) {
		return ref.samples;
	}

	static AudioDevice deviceOf(LangLa_SoundPlayer ref) {
		return ref.device;
	}

	// Luôn đặt active = true, không dùng tham số.
	static boolean activate(boolean newVal) {
		active = true;
		return true;
	}
}

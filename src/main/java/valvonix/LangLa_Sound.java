package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;

/**
 * UI sounds. playClick() plays a short synthesized tick (no sound file ships for it) on a worker
 * thread; without an audio device it stays silent.
 */
public class LangLa_Sound {
    private static LangLa_Sound instance;
    private static final int RATE = 22050;
    private AudioDevice device;
    private boolean unavailable;
    private final short[] click;

    private LangLa_Sound() {
        // 12 ms of a 1.8 kHz tone with a linear fade-out
        this.click = new short[RATE * 12 / 1000];
        for (int i = 0; i < this.click.length; ++i) {
            double fade = 1.0 - (double) i / this.click.length;
            this.click[i] = (short) (Math.sin(2 * Math.PI * 1800 * i / RATE) * 6000 * fade);
        }
    }

    public static LangLa_Sound gI() {
        if (instance == null) {
            instance = new LangLa_Sound();
        }
        return instance;
    }

    public void playClick() {
        if (this.unavailable || Gdx.audio == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                synchronized (LangLa_Sound.this) {
                    try {
                        if (device == null) {
                            device = Gdx.audio.newAudioDevice(RATE, true);
                        }
                        device.writeSamples(click, 0, click.length);
                    } catch (Throwable e) {
                        unavailable = true;
                        Utlis.println(e.toString());
                    }
                }
            }
        }).start();
    }
}

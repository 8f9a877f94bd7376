package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.Sound;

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
    /** Set when the sound effects are turned off; the effects by id are then skipped. */
    public boolean muted;
    /**
     * Sound effects by id (26: a character appears on the character list). No sound files ship,
     * so every entry stays null and nothing plays.
     */
    public Sound[] sounds = new Sound[27];
    /** The music the shown screen asks for, -1 for none. */
    public int musicId = -1;

    private LangLa_Sound() {
        // 12 ms of a 1.8 kHz tone with a linear fade-out
        this.click = new short[RATE * 12 / 1000];
        for (int i = 0; i < this.click.length; ++i) {
            double fade = 1.0 - (double) i / this.click.length;
            // The peak is 6000 of the 32767 short range, and the fade runs from 1 down to just
            // above 0.
            this.click[i] = (short) (Math.sin(2 * Math.PI * 1800 * i / RATE) * 6000 * fade);
        }
    }

    public static LangLa_Sound gI() {
        if (instance == null) {
            instance = new LangLa_Sound();
        }
        return instance;
    }

    /**
     * Screens call this every frame with the music they want (-1: none). No music files ship, so
     * it only remembers the id.
     */
    public void update(int musicId) {
        this.musicId = musicId;
    }

    public void playClick() {
        // After any failure has set unavailable, later clicks return at once.
        if (this.unavailable || Gdx.audio == null) {
            return;
        }
        // writeSamples blocks until the samples are played, so each click runs on a new thread
        // instead of the caller's.
        new Thread(new Runnable() {
            public void run() {
                // The lock keeps two clicks from creating or writing the one device at the same
                // time.
                synchronized (LangLa_Sound.this) {
                    try {
                        if (device == null) {
                            // true asks for a mono device.
                            device = Gdx.audio.newAudioDevice(RATE, true);
                        }
                        device.writeSamples(click, 0, click.length);
                    } catch (Throwable e) {
                        // Any error, a missing device included, silences clicks for the rest of
                        // the run.
                        unavailable = true;
                        Utlis.println(e.toString());
                    }
                }
            }
        }).start();
    }
}

/*
 * Plays a music track when config flag 0 is on and reports expiry 5000 ms after the caller's start
 * time, stopping and releasing the sound once that time has passed. The track is 26, or 28 at
 * stage 7, read from the internal music folder, decoded, written out, loaded and played.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class LangLa_TimedEffect {
	private short soundId;
	private long startMillis;
	private long durationMillis;
	public LangLa_EffectParticle[] targets;
	private Sound sound;
	private int stageIndex;

	public LangLa_TimedEffect(short soundId, long startMillis, LangLa_EffectParticle[] targets, int stage) {
		this.soundId = soundId;
		this.startMillis = startMillis;
		this.targets = targets;
		this.durationMillis = 5000;
		this.stageIndex = stage;
		loadAndPlay();
	}

	public void loadAndPlay() {
		try {
			if (mConfig.gI().readBoolean(0)) {
				byte id = 26;
				if (stageIndex == 7) {
					id =28;
				}
				// the packed music is written out as a temporary mp3 before playing
				byte[] bytes = Utlis.decodeBytes(Utlis.internal("music/" + id).readBytes());
				// A null or empty decode plays nothing and leaves sound null, which stopSound
				// allows for.
				if (bytes != null && bytes.length > 0) {
					Binary.write("music" + id, bytes, "mp3");
					sound = Gdx.audio.newSound(Utlis.external(Binary.dataPath + "music" + id + ".mp3"));
					Binary.deleteStartsWith("music");
					sound.play();
				}
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	public short getSoundId() {
		return soundId;
	}

	public boolean isExpired() {
		// e.g. a start of 10000 ms counts as expired from 15000 ms on.
		boolean expired = (System.currentTimeMillis() - startMillis) >= durationMillis;
		if (expired)
			stopSound();
		return expired;
	}

	public void stopSound() {
		if (sound != null) {
			sound.stop();
			sound.dispose();
		}
	}
}

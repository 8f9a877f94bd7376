package valvonix;

/**
 * Plays the samples of one LangLa_SoundPlayer on its audio device (on its own thread, as
 * LangLa_SoundMessageTask starts it), then releases the device.
 */
class LangLa_SamplePlayer implements Runnable {
	LangLa_SoundPlayer player;

	LangLa_SamplePlayer(LangLa_SoundPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		try {
			// The player is activated before its samples are written.
			LangLa_SoundPlayer.activate(true);
			short[] samples = LangLa_SoundPlayer.samplesOf(player);
			LangLa_SoundPlayer.deviceOf(player).writeSamples(samples, 0, samples.length);
		} catch (Exception e) {
			Utlis.println(e);
		} finally {
			// Runs in finally, so the player is disposed even when the write throws. Errors are
			// only logged.
			player.dispose();
		}
	}
}

/*
 * Holds the character shown on the selection screen. startEffect attaches effect 206 at the
 * character's position and plays sound 26 unless sound is muted. refresh rebuilds the character's
 * draw parts on every third frame and advances the effect.
 */
package valvonix;

class LangLa_CharPreview {
	Char player;
	LangLa_Effect effect;
	boolean flag;
	SelectCharScreen screen;

	LangLa_CharPreview(SelectCharScreen screen) {
		this.screen = screen;
	}

	void startEffect() {
		this.effect = new LangLa_Effect(206, ((Char) this.player).cx, ((Char) this.player).cy, 1);
		LangLa_Sound sound;
		if ((sound = LangLa_Sound.gI()).muted) {
			return;
		}

		try {
			if (sound.sounds[26] != null) {
				sound.sounds[26].play();
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	void refresh(int i) {
		// The frame counter is matched against i mod 3. For example, previews 0, 1 and 2 rebuild
		// on different frames, which spreads the work.
		if (this.player != null && DataCenter.gI().frameCount % 3 == i % 3) {
			this.player.frame = 0;
			this.player.resetAction();
			this.player.drawParts.clear();
			this.player.drawParts.addAll(this.player.collectDrawParts());
		}

		if (this.effect != null) {
			this.effect.advanceOnly();
		}
	}
}

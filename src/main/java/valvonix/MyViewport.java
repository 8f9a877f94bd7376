/*
 * A libGDX Viewport that scales the world size to the screen with a chosen Scaling and centres the
 * result, letting a positive x field pin the left edge instead.
 */
package valvonix;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;

public class MyViewport extends Viewport {
	private Scaling scaling;
	int x;
	int y;

	public MyViewport(Scaling scaling, float worldWidth, float worldHeight, Camera camera) {
		this.scaling = scaling;
		setWorldSize(worldWidth, worldHeight);
		setCamera(camera);
	}

	@Override
	public void update(int screenWidth, int screenHeight, boolean centerCamera) {
		Vector2 scaled = scaling.apply(getWorldWidth(), getWorldHeight(), screenWidth, screenHeight);
		int viewportWidth = Math.round(scaled.x);
		int viewportHeight = Math.round(scaled.y);

		// Centres the viewport in the leftover space, e.g. a 1280 wide screen with 1000 wide
		// content gives x = 140.
		int x = (screenWidth - viewportWidth) / 2;
		int y = (screenHeight - viewportHeight) / 2;

		// Read through this. because the local x shadows it; zero or negative keeps the centred
		// value, and the vertical offset is always centred.
		if (this.x > 0) {
			x = this.x;
		}

		super.setScreenBounds(x, y, viewportWidth, viewportHeight);

		apply(centerCamera);
	}

	@Override
	public void setScreenBounds(int screenX, int screenY, int screenWidth, int screenHeight) {
		super.setScreenBounds(screenX, screenY, screenWidth, screenHeight);
	}
}

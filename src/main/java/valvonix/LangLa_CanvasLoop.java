/*
 * Runs canvas frames back to back on its own thread until the canvas stops looping; an exception
 * is logged and ends the loop.
 */
package valvonix;

class LangLa_CanvasLoop implements Runnable {

	Canvas canvas;

	LangLa_CanvasLoop(Canvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void run() {
		try {
			while (Canvas.isLooping(this.canvas)) {
				Canvas.runFrame(this.canvas, false);
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}
}

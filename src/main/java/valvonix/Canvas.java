package valvonix;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;

import java.util.Vector;

/**
 * The game's frame and input target (InputCanvas is the one in use). AppListener.render runs one
 * painted frame per libGDX frame on the GL thread; while the window is paused a LangLa_CanvasLoop
 * thread keeps running update-only frames, so the game goes on in the background.
 */
public abstract class Canvas {
   /** Textures released by images; disposed on the GL thread at the next painted frame. */
   public static final Vector vTexture = new Vector();

   /** Images holding a texture; a texture unused for IMAGE_IDLE_MS is dropped (the pixmap stays). */
   public static final Vector vImage = new Vector();

   public static final long IMAGE_IDLE_MS = 60000L;

   /** Frame length of the update-only frames (60 per second). */
   private static final long FRAME_MS = 1000L / 60L;

   /** The last round-trip time to the server in ms; the network code sets it. */
   public static long ping;

   private static int fps;
   private static int framesThisSecond;
   private static long secondStart = System.currentTimeMillis();
   private static long lastSweep = System.currentTimeMillis();

   protected Graphics graphics;
   protected Camera camera;

   private volatile boolean looping;
   private Thread loopThread;

   public abstract void update();

   public abstract void paint(Graphics g);

   public abstract void onKeyTyped(char key);

   public abstract void onKeyPressed(int keyCode);

   public abstract void onKeyReleased(int keyCode);

   public abstract void onPointerMoved(int x, int y);

   public abstract void onPointerPressed(int x, int y);

   public abstract void onPointerReleased(int x, int y);

   /** The graphics and camera the painted frames use. */
   public void attach(Graphics graphics, Camera camera) {
      this.graphics = graphics;
      this.camera = camera;
   }

   /** Painted frames counted in the last whole second. */
   public static int getfps() {
      return fps;
   }

   public static long getping() {
      return ping;
   }

   static boolean isLooping(Canvas canvas) {
      return canvas.looping;
   }

   /**
    * Runs one frame: the frame counter, update, and with paint (GL thread only) the textures to
    * free and the paint itself. An update-only frame waits out the rest of its 1/60 s.
    */
   static void runFrame(Canvas canvas, boolean paint) {
      long start = System.currentTimeMillis();
      // Counts every frame, the update-only ones of the background loop too.
      DataCenter.gI().frameCount++;
      Session.dispatch();
      canvas.update();
      if (paint) {
         // Textures are disposed only on painted frames, since disposing needs the GL thread.
         freeTextures(start);
         canvas.graphics.begin(canvas.camera);
         try {
            canvas.paint(canvas.graphics);
         } finally {
            canvas.graphics.end();
         }
         countFrame(start);
      } else {
         // FRAME_MS is 16 by integer division, so a 5 ms update sleeps 11 ms; an update over 16 ms
         // does not sleep.
         long rest = FRAME_MS - (System.currentTimeMillis() - start);
         if (rest > 0) {
            try {
               Thread.sleep(rest);
            } catch (InterruptedException e) {
               // Restores the interrupt flag so the loop thread can still see it.
               Thread.currentThread().interrupt();
            }
         }
      }
   }

   private static void countFrame(long now) {
      framesThisSecond++;
      // Only painted frames are counted. A window can run longer than 1000 ms, so fps is the count
      // of that window.
      if (now - secondStart >= 1000L) {
         fps = framesThisSecond;
         framesThisSecond = 0;
         secondStart = now;
      }
   }

   /** Disposes the released textures, and every few seconds drops idle image textures. */
   private static void freeTextures(long now) {
      synchronized (vTexture) {
         // A failing dispose is logged so the remaining textures are still disposed and the list
         // is still cleared.
         for (int i = 0; i < vTexture.size(); i++) {
            try {
               ((Texture) vTexture.elementAt(i)).dispose();
            } catch (Exception e) {
               Utlis.println(e);
            }
         }
         vTexture.removeAllElements();
      }
      // The idle sweep runs at most once every 5 seconds.
      if (now - lastSweep < 5000L) {
         return;
      }
      lastSweep = now;
      synchronized (vImage) {
         // Walks backwards so removing an element does not skip the next one.
         for (int i = vImage.size() - 1; i >= 0; i--) {
            mImage image = (mImage) vImage.elementAt(i);
            // An image whose texture is already gone leaves the list; it is not swept again until
            // it holds a texture.
            if (image.texture == null) {
               vImage.removeElementAt(i);
            } else if (now - image.lastUsed > IMAGE_IDLE_MS && image.disposeTexture()) {
               // disposeTexture keeps textures whose pixmap is gone: they could not be rebuilt.
               vImage.removeElementAt(i);
            }
         }
      }
   }

   /** Starts the update-only frames (window paused); painted frames must not run meanwhile. */
   public synchronized void startLoop() {
      // A second start while running makes no second thread.
      if (this.looping) {
         return;
      }
      this.looping = true;
      this.loopThread = new Thread(new LangLa_CanvasLoop(this), "CanvasLoop");
      this.loopThread.setDaemon(true);
      this.loopThread.start();
   }

   /** Stops the update-only frames and waits until the last one is done. */
   public synchronized void stopLoop() {
      this.looping = false;
      if (this.loopThread != null) {
         try {
            // Waits at most 1 second. A longer frame can still be running when this returns; the
            // volatile flag makes the thread stop after it.
            this.loopThread.join(1000L);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
         this.loopThread = null;
      }
   }

   /** The size the canvas paints, in game units: the logical screen (DataCenter.widthScreen). */
   public int getWidth() {
      return DataCenter.gI().widthScreen;
   }

   public int getHeight() {
      return DataCenter.gI().heightScreen;
   }
}

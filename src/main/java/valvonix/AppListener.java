package valvonix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

/**
 * The game as libGDX sees it. create() sets up the logical screen, the camera and viewport, the
 * Graphics, the canvas and the input, and shows the splash; render() runs one canvas frame.
 */
public class AppListener implements ApplicationListener {
   private static AppListener instance;

   /**
    * Created on first call; every later caller gets this same instance.
    */
   public static AppListener gI() {
      if (instance == null) {
         instance = new AppListener();
      }
      return instance;
   }

   /** The libGDX application and whether it is paused (window minimized or in the background). */
   public static class AppHandle {
      public Application gdx;
      /**
       * Volatile so a change made in pause() or resume() is seen by other threads that call
       * isPaused().
       */
      volatile boolean paused;

      public boolean isPaused() {
         return this.paused;
      }

      /** Whether a microphone can be recorded from (the platform's answer; false without one). */
      public boolean hasRecordPermission() {
         // False when no platform event listener is set.
         return com.boot.GameM.appEventListener != null && com.boot.GameM.appEventListener.isMicrophoneAvailable();
      }

      /** Asks the platform to allow recording; it calls callback.onGranted() once allowed. */
      public void requestRecordPermission(com.listener.VoiceRecordPermissionCallback callback) {
         // Without a listener the request is dropped and the callback is never called.
         if (com.boot.GameM.appEventListener != null) {
            com.boot.GameM.appEventListener.requestVoiceRecordPermission(callback);
         }
      }
   }

   /** Splash frames: 2 seconds at 60 frames per second. */
   public static final int SPLASH_TICKS = 120;

   public final AppHandle app = new AppHandle();

   /** Paints left on the splash; ScreenLogin counts it down and calls DataCenter.onSplashDone. */
   public int splashTicks;

   /** Frames until the game returns to the version check (0 = none pending). */
   public int restartDelay;
   /** Frames until the character list goes back to the login screen (0 = none pending); the list counts it down. */
   public int exitCountdown;

   /** Left edge of the usable screen and the HUD inset, in logical units (0 on desktop). */
   public int offsetX;
   public int screenInset;
   /** Bottom inset of the screen (0 on desktop); the loading bar sits half of it higher. */
   public int bottomInset;
   /** x of the login screen's (hidden) account button. */
   public int loginX;

   /** Login-screen paints to wait before DataCenter.finishPending runs the pending action (0 = none). */
   public int pendingFrames;
   /** What to run once the login screen is up (e.g. a platform event that came during loading). */
   public Runnable pendingAction;
   /** The account to log in with; null until the player gives one. */
   public String account;
   /** What a platform sign-in SDK would call back; the desktop has none, so the account box gives the account. */
   final LangLa_LoginCallback loginCallback = new LangLa_LoginCallback(this);

   public static mImage logo;
   /** The loading bar's frame and fill; without them the bar shows its caption only. */
   public static mImage progressFrame;
   public static mImage progressFill;

   public InputCanvas canvas;
   public OrthographicCamera camera;
   public MyViewport viewport;
   public Graphics graphics;

   private final Vector2 touch = new Vector2();

   @Override
   public void create() {
      // Gdx.app is only available once create() runs, so the handle is filled here.
      this.app.gdx = Gdx.app;
      // A y-down camera over the logical screen; the viewport fits it into the window (sizeScreen).
      this.camera = new OrthographicCamera();
      // sizeScreen() uses the camera and viewport, so both must exist first.
      this.viewport = new MyViewport(Scaling.fit, 0, 0, this.camera);
      this.sizeScreen();
      this.graphics = new Graphics();
      mFont.refreshLangAvailability();
      // RLoadServer runs on its own thread so create() returns without waiting for it.
      new Thread(new RLoadServer(this)).start();
      this.canvas = new InputCanvas();
      this.canvas.attach(this.graphics, this.camera);
      // Every handler returns true, so the events stop here. Pointer handlers convert through
      // toWorld() first, so the canvas gets logical units. touch is shared, so it is read right
      // after each conversion.
      Gdx.input.setInputProcessor(new InputAdapter() {
         @Override
         public boolean keyTyped(char character) {
            canvas.onKeyTyped(character);
            return true;
         }

         @Override
         public boolean keyDown(int keycode) {
            canvas.onKeyPressed(keycode);
            return true;
         }

         @Override
         public boolean keyUp(int keycode) {
            canvas.onKeyReleased(keycode);
            return true;
         }

         @Override
         public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            toWorld(screenX, screenY);
            canvas.onPointerPressed((int) touch.x, (int) touch.y);
            return true;
         }

         @Override
         public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            toWorld(screenX, screenY);
            canvas.onPointerReleased((int) touch.x, (int) touch.y);
            return true;
         }

         @Override
         public boolean touchDragged(int screenX, int screenY, int pointer) {
            toWorld(screenX, screenY);
            canvas.onPointerMoved((int) touch.x, (int) touch.y);
            return true;
         }

         @Override
         public boolean mouseMoved(int screenX, int screenY) {
            toWorld(screenX, screenY);
            canvas.onPointerMoved((int) touch.x, (int) touch.y);
            return true;
         }
      });
      // Set before the login screen is shown so its first paint counts down from the full 120.
      this.splashTicks = SPLASH_TICKS;
      DataCenter.gI().setScreen(new ScreenLogin());
   }

   /**
    * Sizes the logical screen again for the window and the settings read now (a character's zoom
    * setting as it enters the game: DataCenter.setScreenSize), with the camera and viewport over it.
    */
   public void sizeScreen() {
      DataCenter dc = DataCenter.gI();
      dc.setScreenSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      // true makes y point down with the origin at the top left, like window pixels. For an
      // 800x480 screen the camera centre is (400, 240).
      this.camera.setToOrtho(true, dc.widthScreen, dc.heightScreen);
      this.viewport.setWorldSize(dc.widthScreen, dc.heightScreen);
      // true recentres the camera on the logical screen after the fit.
      this.viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
   }

   /** Window pixel position -> logical screen position (through the viewport's letterbox). */
   private void toWorld(int screenX, int screenY) {
      this.touch.set(screenX, screenY);
      // With Scaling.fit a click on a letterbox bar maps outside the screen. For an 800x480 screen
      // in a 1000x480 window the bars are 100 px wide, so window x 50 gives logical x -50.
      this.viewport.unproject(this.touch);
   }

   @Override
   public void resize(int width, int height) {
      // Only the window size changes here; the logical screen keeps its size until sizeScreen()
      // runs. The null check covers a resize arriving before create() has built the viewport.
      if (this.viewport != null) {
         this.viewport.update(width, height, true);
      }
   }

   @Override
   public void render() {
      // Cleared every frame, even while paused, so the letterbox bars stay black.
      Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
      // While paused the CanvasLoop thread owns the frames.
      if (this.app.paused) {
         return;
      }
      try {
         // Counts down only while above 0, and the switch happens on the frame it reaches 0; a
         // delay of 3 switches on the third frame. 0 is never decremented.
         if (this.restartDelay > 0 && --this.restartDelay == 0) {
            DataCenter.gI().setScreen(new CheckVersionScreen());
         }
         // Sets the GL viewport to the letterboxed area before anything is drawn.
         this.viewport.apply();
         this.camera.update();
         Canvas.runFrame(this.canvas, true);
      } catch (Exception e) {
         // An error ends only this frame. It is logged and never reaches the crash handler, and
         // the next frame runs as usual.
         Utlis.println(e);
      }
   }

   @Override
   public void pause() {
      // paused is set before the loop starts, so render() already returns when the canvas loop
      // begins drawing.
      this.app.paused = true;
      if (this.canvas != null) {
         this.canvas.startLoop();
      }
   }

   @Override
   public void resume() {
      if (this.canvas != null) {
         // The loop is stopped before paused is cleared, so render() and the loop never draw at
         // the same time.
         this.canvas.stopLoop();
      }
      this.app.paused = false;
   }

   @Override
   public void dispose() {
      // exiting is set before the loop stops and the graphics are freed.
      LangLa_AppState.exiting = true;
      if (this.canvas != null) {
         this.canvas.stopLoop();
      }
      if (this.graphics != null) {
         this.graphics.dispose();
      }
   }

   public static void runPendingAction() {
      // pendingAction must be set first; a null one throws NullPointerException.
      gI().pendingAction.run();
   }

   /** With nothing pending when the login screen comes up, the account box takes the keys. */
   public void runDefaultAction() {
      if (DataCenter.gI().currentScreen instanceof LoginPCScreen) {
         ((LoginPCScreen) DataCenter.gI().currentScreen).focusUsername();
      }
   }

   /** No account to log in with: on desktop the login screen asks for one in its account box. */
   public void requestAccount() {
      if (DataCenter.gI().currentScreen instanceof LoginPCScreen) {
         ((LoginPCScreen) DataCenter.gI().currentScreen).requestAccount();
      }
   }

   /** Closes the game (the libGDX loop ends and dispose runs). */
   public static void exit() {
      if (Gdx.app != null) {
         Gdx.app.exit();
      } else {
         // Without a libGDX app there is no loop to end, so the process exits directly and
         // dispose() never runs.
         System.exit(0);
      }
   }
}

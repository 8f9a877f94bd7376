package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.ApplicationAdapter;
import com.boot.GameM;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start: the game the launcher hands to libGDX, the splash, and input reaching the screen. */
public class StartTest {

    @BeforeClass
    public static void gdx() throws Exception {
        // user.dir is pointed at a fresh temporary directory for each run.
        System.setProperty("user.dir", Files.createTempDirectory("langla").toString());
        // An empty adapter is enough to set up libGDX's statics without a window.
        new HeadlessApplication(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
        DataCenter.gI().setScreenSize(1280, 720);
    }

    @Test
    public void splashCountsDownToTheVersionCheck() {
        assertTrue(GameM.getGame() instanceof AppListener);
        InputCanvas canvas = new InputCanvas();
        DataCenter.gI().setScreen(new ScreenLogin());
        // With two ticks, the first paint still shows ScreenLogin and the second switches to
        // CheckVersionScreen.
        AppListener.gI().splashTicks = 2;
        canvas.update();
        canvas.paint(null);
        assertEquals(ScreenLogin.class, DataCenter.gI().currentScreen.getClass());
        canvas.paint(null);
        assertTrue(DataCenter.gI().currentScreen instanceof CheckVersionScreen);
    }

    @Test
    public void keysAndClicksReachTheCurrentScreen() {
        InputCanvas canvas = new InputCanvas();
        ScreenLogin screen = new ScreenLogin();
        DataCenter.gI().setScreen(screen);
        canvas.onKeyPressed(Input.Keys.A);
        assertEquals(Input.Keys.A, screen.input.keyCode);
        canvas.onKeyReleased(Input.Keys.A);
        assertEquals(LangLa_InputState.NONE, screen.input.keyCode);
        screen.refreshAll();
        canvas.onPointerPressed(40, 30);
        // The press fills firstEntity and the release fills secondEntity, each with its own point.
        assertEquals(40, screen.hitShape.firstEntity.cx);
        assertEquals(30, screen.hitShape.firstEntity.cy);
        canvas.onPointerReleased(41, 31);
        assertEquals(41, screen.hitShape.secondEntity.cx);
    }
}

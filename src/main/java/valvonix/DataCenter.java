package valvonix;

/** The game's shared state: the shown screen, the logical screen size, and the data tables. */
public class DataCenter {
   private static DataCenter instance;

   public static synchronized DataCenter gI() {
      if (instance == null) {
         instance = new DataCenter();
      }
      return instance;
   }

   /** The screen that gets input, updates and paints. */
   public MainScreen currentScreen;

   /** The screen size in logical units: window pixels / zoomLevel. */
   public int widthScreen;
   public int heightScreen;

   /** Window pixels per logical unit (1..4); fonts and images are made for it. */
   public int zoomLevel = 2;

   /** How many zoom sizes the window allows (1..3); the zoom setting offers that many. */
   public int zoomLevelScreen = 2;

   /** Frames run since the start (+1 per frame); blinking and animation read it. */
   public int frameCount;

   /** True while a dialog waits for a server answer; closing the last dialog clears it. */
   public boolean busy;

   /** The chosen server; Session connects to its wsUrl, else to ipServer:portServer. */
   public Server currentServer;
   public String ipServer;
   public short portServer;

   /** The arrow that points the player at the next thing to touch. */
   public LangLa_GuideArrow guideArrow = new LangLa_GuideArrow();

   // data tables, filled from the game data
   public LangLa_Animation[] animations;
   public NpcTemplate[] NpcTemplate;
   /** Visual effect templates (LangLa_Effect). */
   public LangLa_EffectTemplate[] effectTemplates;
   /** Buff templates (Effect). */
   public EffectTemplate[] EffectTemplate;
   public MobTemplate[] MobTemplate;
   public SkillClan[] SkillClan;
   public Task[] tasks;
   public DataNameClass[] DataNameClass;
   public DataIconChar[] DataIconChar;

   /**
    * Sets the logical screen for a window of the given pixel size: about 360 logical rows, so
    * 720 pixels high gives zoom 2 and 1080 gives zoom 3.
    */
   public void setScreenSize(int pixelWidth, int pixelHeight) {
      this.zoomLevel = Math.max(1, Math.min(4, pixelHeight / 360));
      this.zoomLevelScreen = Math.max(1, Math.min(3, pixelHeight / 360));
      this.widthScreen = pixelWidth / this.zoomLevel;
      this.heightScreen = pixelHeight / this.zoomLevel;
   }

   /** Shows a screen: the old one is told it is hidden, the new one that it is shown. */
   public void setScreen(MainScreen screen) {
      if (screen == null) {
         return;
      }
      MainScreen old = this.currentScreen;
      if (old != null && old != screen) {
         old.onHide();
      }
      this.currentScreen = screen;
      screen.onShow();
   }

   /** The splash has run its ticks: go on to the version check. */
   public void onSplashDone() {
      setScreen(new CheckVersionScreen());
   }
}

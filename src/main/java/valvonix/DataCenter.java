package valvonix;

/** The game's shared state: the shown screen, the logical screen size, and the data tables. */
public class DataCenter {
   private static DataCenter instance;

   /**
    * Synchronized so the check thread and the UI thread get the same instance. The first call
    * reads the config and the three data files.
    */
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

   /** Cleared by the HUD's party list (LangLa_FriendListPanel) when it has drawn its image again; nothing reads it. */
   public boolean hudDirty;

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
   /** The server list by group (RLoadServer), the default pick, and the last server logged in to. */
   public ArrayServer[] arrayServers = new ArrayServer[0];
   public Server selectedServer;
   public Server lastServer;
   /** Set while the session to the old server closes because another server was picked. */
   public boolean switchingServer;
   /** Set when the server list fixes the server: the login screen hides its server picker. */
   public static boolean serverLocked;
   /** Above 0, the login screen tries to log in again every 30 s. */
   public static int autoRetry;
   /**
    * Above 0, the character list enters the character last played (Char.gI().name) by itself: set
    * when a character enters the game, cleared when the player leaves the list for the login screen.
    */
   public static int autoSelectState;

   /**
    * Where the files come from (ClientDatacenterConfig's staticBase): the server list under baseUrl,
    * the version list and the packs under serverUrl + dataDir, single files under resourceUrl, the
    * images of the current zoom under resourceUrl + imagePath.
    */
   public String baseUrl;
   public String serverUrl;
   public String resourceUrl;
   public String dataDir = "data/";
   public String imagePath;

   /** The data version (from arr_data_game) and the resource version, sent when logging in. */
   public int VER1;
   public int VER2;

   /** Set once the loading bar has filled and the login screen is shown. */
   public static boolean loadingDone;

   /**
    * The alternative texts of the character list (Caption.classNamesAlt, classDescriptionsAlt),
    * whose exit label also sits 15 units lower; nothing sets it yet.
    */
   public static boolean altMode;
   /** Set when LangLa_GameState must be reset before a character enters the game; nothing sets it yet. */
   public boolean needsReset;
   /**
    * The size the character list's backdrop (AppListener.logo) is drawn at, in zoomed pixels: the
    * whole logical screen (setScreenSize).
    */
   public int bgWidth;
   public int bgHeight;

   /**
    * The body runs after every field initializer and initializer block, so the URLs are still null
    * while the data files are read.
    */
   public DataCenter() {
      ClientDatacenterConfig config = ClientDatacenterConfig.load();
      this.baseUrl = config.staticBase;
      this.serverUrl = config.staticBase;
      this.resourceUrl = config.staticBase;
      this.imagePath = ClientDatacenterConfig.ensureTrailingSlash(config.imgZoom);
   }

   /** The arrow that points the player at the next thing to touch. */
   public LangLa_GuideArrow guideArrow = new LangLa_GuideArrow();

   // data tables, filled from the game data
   public LangLa_Animation[] animations;
   public NpcTemplate[] NpcTemplate;
   public ItemTemplate[] ItemTemplate;
   /** Visual effect templates (LangLa_Effect). */
   public LangLa_EffectTemplate[] effectTemplates;
   /** Buff templates (Effect). */
   public EffectTemplate[] EffectTemplate;
   public MobTemplate[] MobTemplate;
   public SkillClan[] SkillClan;
   public Task[] tasks;
   /** The daily task templates by id (LangLa_DailyTaskProgress). */
   public DataTaskDay[] DataTaskDay = new DataTaskDay[0];
   public DataNameClass[] DataNameClass;
   public DataIconChar[] DataIconChar;
   /** Class names by Char.idClass (entry 0: no class yet) and body parts by id (Char.parts). */
   public DataNameChar[] DataNameChar;
   public LangLa_BodyPart[] bodyParts;

   {
      // Initializer blocks and field initializers run in file order. This block must come before
      // readSkillData's, which copies the effectTemplates made here.
      this.readCharData();
   }

   /** Skill templates by id (Skill.getSkillTemplate, LangLa_SkillSet). */
   public LangLa_Skill[] skillTemplates = new LangLa_Skill[0];
   /** How each skill plays (LangLa_SkillPaint), by skill template id (a Short key). */
   public java.util.Hashtable skillEffects = new java.util.Hashtable();
   /** The quick bar every character starts with (GameSrc.skillList): {skill id, level} per slot 0-11, or null. */
   public int[][] skillBar = new int[12][];

   {
      // Must follow the skillEffects and skillBar initializers above, which readSkillData fills.
      // Before them it would hit null.
      this.readSkillData();
   }

   /** The item option templates (ItemOption.getItemOptionTemplate), by id. */
   public ItemOptionTemplate[] itemOptionTemplates = new ItemOptionTemplate[0];
   /** The workshop's tables (the server's in the game; the stand-in uses the same), by level
    *  (index 1 to 16): the upgrade points and the silver of an upgrade for weapons, clothes and
    *  accessories; the points of a stone by its item id (pointGhepDa, item 0 the smallest); the gems
    *  a gem level holds (ngocKhamUpgrade). */
   public int[] pointUpgradeVuKhi = { 0, 10, 20, 30, 40, 60, 80, 100, 130, 160, 200, 250, 300, 360, 430, 510, 600 };
   public int[] pointUpgradeTrangBi = { 0, 6, 12, 18, 24, 36, 48, 60, 78, 96, 120, 150, 180, 216, 258, 306, 360 };
   public int[] pointUpgradePhuKien = { 0, 8, 16, 24, 32, 48, 64, 80, 104, 128, 160, 200, 240, 288, 344, 408, 480 };
   public int[] bacKhoaUpgradeVuKhi = { 0, 3000, 6000, 9000, 12000, 18000, 24000, 30000, 39000, 48000, 60000, 75000, 90000, 108000, 129000, 153000, 180000 };
   public int[] bacKhoaUpgradeTrangBi = { 0, 1800, 3600, 5400, 7200, 10800, 14400, 18000, 23400, 28800, 36000, 45000, 54000, 64800, 77400, 91800, 108000 };
   public int[] bacKhoaUpgradePhuKien = { 0, 2400, 4800, 7200, 9600, 14400, 19200, 24000, 31200, 38400, 48000, 60000, 72000, 86400, 103200, 122400, 144000 };
   public int[] pointGhepDa = { 1, 3, 9, 27 };
   /** The silver a merge into each stone costs (LangLa_StoneMergeScreen shows it; the stand-in takes it). */
   public int[] bacKhoaGhepDa = { 1000, 3000, 9000, 27000 };
   public int[] ngocKhamUpgrade = { 1, 2, 4, 8, 16, 32 };

   {
      // Runs after the workshop tables are set. dataTreoCho and treoChoIndex below have no
      // initializer, so they keep what this wrote; giving them one would wipe it.
      this.readItemData();
   }

   /** The market's category lists ("market" lines of resource/item_data.txt; LangLa_MarketScreen's
    * category dropdown shows dataTreoCho[treoChoIndex]; nothing sets another index yet). */
   public String[][] dataTreoCho;
   public int treoChoIndex;

   /** Fills ItemTemplate and itemOptionTemplates from the plain text resource resource/item_data.txt (its header describes the lines). */
   private void readItemData() {
      java.util.Vector lines = readDataLines("resource/item_data.txt");
      if (lines == null) {
         return;
      }
      // First pass sizes each table to its highest id + 1. Example: items 0, 4 and 7 give length
      // 8, with ids 1-3, 5 and 6 left null. For a repeated id, the later line wins.
      int items = 0, options = 0;
      for (int i = 0; i < lines.size(); ++i) {
         String[] f = (String[]) lines.elementAt(i);
         if (f[0].equals("item")) items = Math.max(items, Integer.parseInt(f[1]) + 1);
         else if (f[0].equals("option")) options = Math.max(options, Integer.parseInt(f[1]) + 1);
      }
      this.ItemTemplate = new ItemTemplate[items];
      this.itemOptionTemplates = new ItemOptionTemplate[options];
      for (int i = 0; i < lines.size(); ++i) {
         String[] f = (String[]) lines.elementAt(i);
         if (f[0].equals("item")) {
            ItemTemplate t = new ItemTemplate();
            t.id = Short.parseShort(f[1]);
            t.name = f[2];
            t.idIcon = Short.parseShort(f[3]);
            t.type = Byte.parseByte(f[4]);
            t.gioiTinh = Byte.parseByte(f[5]);
            t.levelNeed = Short.parseShort(f[6]);
            this.ItemTemplate[t.id] = t;
         } else if (f[0].equals("market")) {
            int set = Integer.parseInt(f[1]);
            // Grows the table only as far as the set needs, keeping earlier sets. Example: set 2
            // on an empty table gives length 3, with sets 0 and 1 null until their lines come.
            String[][] sets = new String[Math.max(set + 1, this.dataTreoCho == null ? 0 : this.dataTreoCho.length)][];
            if (this.dataTreoCho != null) {
               System.arraycopy(this.dataTreoCho, 0, sets, 0, this.dataTreoCho.length);
            }
            // Fields from the third on are the set's entries.
            sets[set] = java.util.Arrays.copyOfRange(f, 2, f.length);
            this.dataTreoCho = sets;
         } else if (f[0].equals("option")) {
            ItemOptionTemplate t = new ItemOptionTemplate(Integer.parseInt(f[1]));
            t.name = f[2];
            t.type = Byte.parseByte(f[3]);
            t.strOption = "";
            this.itemOptionTemplates[t.id] = t;
         }
      }
   }

   /**
    * Fills skillTemplates, skillEffects, skillBar, MobTemplate and animations, and adds sprite parts
    * to effectTemplates, from the plain text resource resource/skill_data.txt (its header describes
    * the lines). A table is as long as its highest id + 1; effectTemplates grows to hold its ids.
    */
   private void readSkillData() {
      java.util.Vector lines = readDataLines("resource/skill_data.txt");
      if (lines == null) {
         return;
      }
      // Starts at the length readCharData made, so the copy below never cuts off its "effect"
      // templates.
      int skills = 0, mobs = 0, anims = 0, effects = this.effectTemplates != null ? this.effectTemplates.length : 0;
      for (int i = 0; i < lines.size(); ++i) {
         String[] f = (String[]) lines.elementAt(i);
         int id = Integer.parseInt(f[1]) + 1;
         if (f[0].equals("skill")) skills = Math.max(skills, id);
         else if (f[0].equals("mob")) mobs = Math.max(mobs, id);
         else if (f[0].equals("anim")) anims = Math.max(anims, id);
         else if (f[0].equals("fxpart")) effects = Math.max(effects, id);
      }
      this.skillTemplates = new LangLa_Skill[skills];
      this.MobTemplate = new MobTemplate[mobs];
      this.animations = new LangLa_Animation[anims];
      // The copy keeps the existing templates and pads the new ids with null.
      this.effectTemplates = java.util.Arrays.copyOf(this.effectTemplates != null ? this.effectTemplates : new LangLa_EffectTemplate[0], effects);
      for (int i = 0; i < lines.size(); ++i) {
         String[] f = (String[]) lines.elementAt(i);
         int id = Integer.parseInt(f[1]);
         if (f[0].equals("anim")) {
            LangLa_Animation a = new LangLa_Animation();
            a.type = Byte.parseByte(f[2]);
            String[] frames = f[3].split(",");
            a.frames = new AnimFrame[frames.length];
            for (int k = 0; k < frames.length; ++k) {
               String[] v = frames[k].trim().split(":");
               a.frames[k] = new AnimFrame();
               a.frames[k].imageId = Integer.parseInt(v[0]);
               a.frames[k].transform = Byte.parseByte(v[1]);
               a.frames[k].offsetX = Short.parseShort(v[2]);
               a.frames[k].offsetY = Short.parseShort(v[3]);
            }
            this.animations[id] = a;
         } else if (f[0].equals("fxpart")) {
            // Several lines with one id append parts in file order. An id from an "effect" line
            // gets its parts added to that template.
            LangLa_EffectTemplate t = this.effectTemplates[id];
            if (t == null) {
               t = new LangLa_EffectTemplate();
               t.parts = new LangLa_EffectPart[0];
               this.effectTemplates[id] = t;
            }
            LangLa_EffectPart part = new LangLa_EffectPart();
            part.image = Integer.parseInt(f[2]);
            part.frame = Byte.parseByte(f[3]);
            part.mirror = f[4].equals("1");
            part.offsetX = Byte.parseByte(f[5]);
            part.offsetY = Byte.parseByte(f[6]);
            t.parts = java.util.Arrays.copyOf(t.parts, t.parts.length + 1);
            t.parts[t.parts.length - 1] = part;
         } else if (f[0].equals("skill")) {
            LangLa_Skill sk = new LangLa_Skill();
            sk.id = id;
            sk.name = f[2];
            sk.kind = Integer.parseInt(f[3]);
            sk.levelNeed = Integer.parseInt(f[4]);
            sk.coolDown = Integer.parseInt(f[5]);
            sk.effects = new LangLa_SkillOption[0];
            this.skillTemplates[id] = sk;
         } else if (f[0].equals("paint") || f[0].equals("frame")) {
            // The key is a Short, so a lookup with an Integer key finds nothing. Ids above 32767
            // wrap when cast.
            LangLa_SkillPaint paint = (LangLa_SkillPaint) this.skillEffects.get(Short.valueOf((short) id));
            if (paint == null) {
               paint = new LangLa_SkillPaint();
               this.skillEffects.put(Short.valueOf((short) id), paint);
            }
            if (f[0].equals("paint")) {
               paint.hitEffectId = Integer.parseInt(f[2]);
               paint.hitEffectMode = Integer.parseInt(f[3]);
            } else {
               int variant = Integer.parseInt(f[2]);
               LangLa_SkillPaint.Frame fr = new LangLa_SkillPaint.Frame();
               fr.pose = Byte.parseByte(f[3]);
               fr.effectId = Integer.parseInt(f[4]);
               fr.effectX = Integer.parseInt(f[5]);
               fr.effectY = Integer.parseInt(f[6]);
               fr.bulletId = Integer.parseInt(f[7]);
               fr.bulletX = Integer.parseInt(f[8]);
               fr.bulletY = Integer.parseInt(f[9]);
               // Each "frame" line appends one frame to its variant, in file order.
               paint.frames[variant] = java.util.Arrays.copyOf(paint.frames[variant], paint.frames[variant].length + 1);
               paint.frames[variant][paint.frames[variant].length - 1] = fr;
            }
         } else if (f[0].equals("mob")) {
            MobTemplate m = new MobTemplate();
            m.id = (short) id;
            m.name = f[2];
            m.level = Integer.parseInt(f[3]);
            m.type = Byte.parseByte(f[4]);
            m.imageId = Integer.parseInt(f[5]);
            this.MobTemplate[id] = m;
         } else if (f[0].equals("bar")) {
            // The id is the slot. skillBar has 12 entries, so only 0 to 11 fit.
            this.skillBar[id] = new int[] { Integer.parseInt(f[2]), Integer.parseInt(f[3]) };
         }
      }
   }

   /**
    * The lines of a plain data resource split at '|', without blank lines and '#' comments; null
    * when it cannot be read.
    */
   private static java.util.Vector readDataLines(String resource) {
      java.util.Vector lines = new java.util.Vector();
      try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
            DataCenter.class.getClassLoader().getResourceAsStream(resource), java.nio.charset.StandardCharsets.UTF_8))) {
         for (String line = in.readLine(); line != null; line = in.readLine()) {
            // The '#' test is on the untrimmed line, so an indented '#' line is read as data. With
            // -1, trailing empty fields are kept: "a|b|" gives three.
            if (line.trim().length() > 0 && !line.startsWith("#")) {
               lines.addElement(line.trim().split("\\|", -1));
            }
         }
      } catch (Exception e) {
         Utlis.println(e);
         return null;
      }
      return lines;
   }

   /**
    * Fills DataNameChar, DataIconChar, bodyParts and the character list's effect template from the
    * plain text resource resource/char_data.txt (its header describes the lines). A table is as
    * long as its highest id + 1; ids the file does not list stay null.
    */
   private void readCharData() {
      java.util.Vector lines = readDataLines("resource/char_data.txt");
      if (lines == null) {
         return;
      }
      int names = 0, icons = 0, parts = 0, effects = 0, npcs = 0;
      for (int i = 0; i < lines.size(); ++i) {
         String[] f = (String[]) lines.elementAt(i);
         int id = Integer.parseInt(f[1]) + 1;
         if (f[0].equals("name")) names = Math.max(names, id);
         else if (f[0].equals("icon")) icons = Math.max(icons, id);
         else if (f[0].equals("part")) parts = Math.max(parts, id);
         else if (f[0].equals("effect")) effects = Math.max(effects, id);
         else if (f[0].equals("npc")) npcs = Math.max(npcs, id);
      }
      this.NpcTemplate = new NpcTemplate[npcs];
      this.DataNameChar = new DataNameChar[names];
      this.DataIconChar = new DataIconChar[icons];
      this.bodyParts = new LangLa_BodyPart[parts];
      // A new array, replacing any earlier one, so this must run before readSkillData adds to it.
      this.effectTemplates = new LangLa_EffectTemplate[effects];
      for (int i = 0; i < lines.size(); ++i) {
         String[] f = (String[]) lines.elementAt(i);
         int id = Integer.parseInt(f[1]);
         if (f[0].equals("name")) {
            DataNameChar n = new DataNameChar(id);
            n.name = f[2];
            n.idIcon = (short) Integer.parseInt(f[3]);
            n.flag = Byte.parseByte(f[4]);
            this.DataNameChar[id] = n;
         } else if (f[0].equals("icon")) {
            DataIconChar c = new DataIconChar(id);
            c.idIcon = (short) Integer.parseInt(f[2]);
            this.DataIconChar[id] = c;
         } else if (f[0].equals("part")) {
            LangLa_BodyPart part = new LangLa_BodyPart();
            for (int r = 0; r < part.frames.length; ++r) {
               // A row the line leaves out becomes an empty array, never null.
               String row = r + 2 < f.length ? f[r + 2].trim() : "";
               String[] ids = row.length() == 0 ? new String[0] : row.split(",");
               part.frames[r] = new short[ids.length];
               for (int k = 0; k < ids.length; ++k) {
                  part.frames[r][k] = (short) Integer.parseInt(ids[k].trim());
               }
            }
            this.bodyParts[id] = part;
         } else if (f[0].equals("effect")) {
            LangLa_EffectTemplate effect = new LangLa_EffectTemplate();
            effect.parts = new LangLa_EffectPart[0];
            effect.variant = Byte.parseByte(f[2]);
            this.effectTemplates[id] = effect;
         } else if (f[0].equals("npc")) {
            // one frame of one image for every status
            NpcTemplate npc = new NpcTemplate();
            npc.name = f[2];
            npc.width = Short.parseShort(f[3]);
            npc.height = Short.parseShort(f[4]);
            AnimFrame image = new AnimFrame();
            image.imageId = Integer.parseInt(f[5]);
            npc.frames = new LangLa_Frame[] { new LangLa_Frame() };
            npc.frames[0].parts = new AnimFrame[] { image };
            // Seven statuses, each byte 0, all pointing at the single frame.
            npc.animations = new byte[7][1];
            this.NpcTemplate[id] = npc;
         }
      }
   }

   /**
    * Sets the logical screen for a window of the given pixel size: about 360 logical rows, so
    * 720 pixels high gives zoom 2 and 1080 gives zoom 3, unless the zoom setting chose another size
    * (config byte 2, an index into LangLa_ZoomSettingDialog's list: 0 the window's own zoom, then
    * the level less 1 and so on down to 1, the last one the level plus 1). Fonts, images and text
    * widths made for another zoom are dropped.
    */
   public void setScreenSize(int pixelWidth, int pixelHeight) {
      int old = this.zoomLevel, size = mConfig.gI().readByte(2);
      // Zoom sizes the window allows: 360 rows each, 1 to 3. Below 360 pixels high it is still 1.
      this.zoomLevelScreen = Math.max(1, Math.min(3, pixelHeight / 360));
      // With no valid setting, the zoom is pixel rows / 360, 1 to 4. At 1080 high, with three
      // sizes, setting 1 gives 2, setting 2 gives 1, and setting 3 gives 4. At 1440, setting 0
      // gives 4.
      this.zoomLevel = size <= 0 || size > this.zoomLevelScreen || this.zoomLevelScreen == 1 ? Math.max(1, Math.min(4, pixelHeight / 360))
            : size == this.zoomLevelScreen ? size + 1 : this.zoomLevelScreen - size;
      // The caches hold images and text made for one zoom, so they are dropped only when it
      // changes.
      if (this.zoomLevel != old) {
         LangLa_ImageDrawer.images.clear();
         LangLa_widgetGroup.hudImage = null;
         mFont.drawnTextCache.clear();
         for (int k = 0; k < mFont.langFonts.length; k++) {
            mFont.langFonts[k].font = null;
            mFont.fontSlots[k].styledTextCache.clear();
         }
         mFont.refreshLangAvailability();
      }
      // Integer division. Example: 1365x768 at zoom 2 gives 682x384, so the backdrop below is
      // 1364x768, up to zoom-1 pixels short of the window.
      this.widthScreen = pixelWidth / this.zoomLevel;
      this.heightScreen = pixelHeight / this.zoomLevel;
      this.bgWidth = this.widthScreen * this.zoomLevel;
      this.bgHeight = this.heightScreen * this.zoomLevel;
   }

   /** Shows a screen: the old one is told it is hidden, the new one that it is shown. */
   public void setScreen(MainScreen screen) {
      if (screen == null) {
         return;
      }
      MainScreen old = this.currentScreen;
      // Re-showing the current screen skips onHide but still calls onShow.
      if (old != null && old != screen) {
         old.onHide();
      }
      this.currentScreen = screen;
      screen.onShow();
   }

   /**
    * Makes s the current server; a server the player picked (not the list's default pick,
    * selectedServer) is remembered ("arr_server") for the next start.
    */
   public void setServer(Server s) {
      if (s == null) {
         return;
      }
      this.currentServer = s;
      this.ipServer = s.ip;
      this.portServer = s.port;
      // Compared by reference. Only the wsUrl is stored, not ip or port.
      if (s != this.selectedServer) {
         Binary.writeUTF("arr_server", s.wsUrl);
      }
   }

   /** The stored version of a data file or pack (0 before its first download). */
   public static int versionOf(String fileName) {
      return Binary.readInt("arr_ver_" + fileName);
   }

   /** Reads the downloaded game data file "arr_data_game": its first int is the data version VER1. */
   public void readArrDataGame(boolean downloaded) {
      byte[] data = Binary.read("arr_data_game");
      // Fewer than 4 bytes leaves VER1 as it was. ByteBuffer reads the int big-endian.
      if (data != null && data.length >= 4) {
         this.VER1 = java.nio.ByteBuffer.wrap(data).getInt();
      } else if (downloaded) {
         Utlis.println("arr_data_game: no data");
      }
   }

   /** The login screen's first update: the stored game data. */
   public void loadData() {
      this.readArrDataGame(false);
   }

   /** The login screen has waited its frames: the pending action runs now. */
   public void finishPending() {
      if (AppListener.gI().pendingAction != null) {
         AppListener.runPendingAction();
         // Cleared after the action runs, so a pendingAction set during the run is cleared too.
         AppListener.gI().pendingAction = null;
      }
   }

   /** Whether the session to the game server is open (asking starts a connection when none is). */
   public boolean isConnected() {
      return Session.gI().isConnected();
   }

   /**
    * Leaves the character list (exit or log out) for the login form: the session to the game
    * server is closed, and the login screen is shown as LangLa_Dialog's action -9 shows it.
    */
   public void goToLogin() {
      // Cleared first so the character list does not pick a character by itself when shown again.
      autoSelectState = 0;
      if (Session.gI().isConnected()) {
         Session.gI().close();
      }
      ScreenLogin login = LoginPCScreen.getScreenLogin();
      // The state is set before setScreen, so the screen has it when onShow runs.
      login.setState(1000);
      setScreen(login);
   }

   /** The splash has run its ticks: go on to the version check. */
   public void onSplashDone() {
      // A new screen each time; its constructor starts the loader and the check thread.
      setScreen(new CheckVersionScreen());
   }

   /** The pack names (e.g. "bitmap_client.zip") that LangLa_FullUnpackTask unpacks; nothing fills it yet. */
   public java.util.Vector pendingZips = new java.util.Vector();

   /** 1 once LangLa_FullUnpackTask has unpacked every pending pack; nothing reads it yet. */
   public static int resourceMode;

   /**
    * After packs were unpacked: the images are read again on their next use and the game data
    * file again (downloaded: the file was just fetched, so its absence is logged).
    */
   public void loadResources(boolean downloaded) {
      LangLa_ImageDrawer.reloadClientImages();
      this.readArrDataGame(downloaded);
   }
}

package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The screen after the splash: the logo (ScreenLogin) and the loading bar while the version check
 * runs. The check reads the version list (serverUrl + dataDir + "version", lines
 * {@code fileName|version|kind}), queues every file whose stored version is lower for the resource
 * loader, and fills the bar once all are in; the bar then shows the login screen. A pack (.zip)
 * comes from the folder of the next version and is unpacked, any other file is stored as it is.
 */
public class CheckVersionScreen extends ScreenLogin {
   /** Set when the game must go through the version check again (e.g. after changing account). */
   public static boolean needsCheck;
   /** Set when a fetch failed; the queue is dropped and the screen offers to try again. */
   public static volatile boolean hasError;
   /** Set once the character list has been shown (the player got past the login). */
   public static boolean charSelectShown;
   /** Set when the player leaves the character list for the login screen (exit or log out). */
   public static boolean backFromCharSelect;

   /** Action of the "try again" box. */
   private static final int RETRY = 3001;

   /**
    * Shared by the check thread, the resource loader's callbacks and the UI thread. Every read or
    * write holds this Vector's lock.
    */
   private final Vector downloadQueue = new Vector();
   public LangLa_LoadingPanel loadingPanel;

   public CheckVersionScreen() {
      this.loadingPanel = new LangLa_LoadingPanel(this);
      start(this);
   }

   @Override
   public void tick() {
      super.tick();
      this.loadingPanel.update();
   }

   @Override
   public void paint(Graphics g) {
      super.paint(g);
      this.loadingPanel.paint(g);
   }

   private static void start(CheckVersionScreen screen) {
      hasError = false;
      needsCheck = false;
      LangLa_ResourceLoader.screen = screen;
      LangLa_ResourceLoader.start();
      // The check runs on its own thread, so the logo and the bar keep updating while the list
      // downloads.
      new Thread(new LangLa_CheckVersionTask(screen)).start();
   }

   /** Runs on the check thread: reads the version list and queues what is newer. */
   public static void checkVersion(CheckVersionScreen screen) {
      DataCenter dc = DataCenter.gI();
      String list = Binary.downloadText(dc.serverUrl + dc.dataDir + "version");
      if (list == null) {
         onDownloadFailed(screen);
         return;
      }
      Vector newer = new Vector();
      String[] lines = list.split("\n");
      for (int i = 0; i < lines.length; i++) {
         // Trimming drops a trailing '\r'. A line with fewer than three fields, such as the empty
         // one after a final newline, is skipped.
         String[] parts = lines[i].trim().split("\\|");
         if (parts.length < 3) {
            continue;
         }
         LangLa_FileInfo info = new LangLa_FileInfo();
         info.fileName = parts[0];
         info.path = parts[0];
         info.version = Integer.parseInt(parts[1]);
         info.kind = Integer.parseInt(parts[2]);
         // A stored version is 0 before the first download, so on a fresh start every listed file
         // above version 0 is queued.
         if (info.version > DataCenter.versionOf(info.fileName)) {
            newer.addElement(info);
         }
      }
      // The queue must hold the entries before the loader is asked for them. Otherwise a file
      // finishing early could find the queue complete and write its version alone.
      synchronized (screen.downloadQueue) {
         screen.downloadQueue.addAll(newer);
      }
      // Nothing newer ends the loop: onDownloadDone calls this again after each round until no
      // file is behind.
      if (newer.isEmpty()) {
         screen.loadingPanel.setFastForward(true);
      } else {
         LangLa_ResourceLoader.request(newer);
      }
   }

   public static Vector getDownloadQueue(CheckVersionScreen screen) {
      return screen.downloadQueue;
   }

   /**
    * A file is in: once the whole queue is, each file's version is remembered (a pack moves up one
    * version, a plain file to the listed one) and the list is read again for what is still newer.
    */
   public static void onDownloadDone(CheckVersionScreen screen) {
      synchronized (screen.downloadQueue) {
         // Only the call for the last file to finish gets past this loop. The earlier ones return
         // here.
         for (int i = 0; i < screen.downloadQueue.size(); i++) {
            if (!((LangLa_FileInfo) screen.downloadQueue.elementAt(i)).loaded) {
               return;
            }
         }
         for (int i = 0; i < screen.downloadQueue.size(); i++) {
            LangLa_FileInfo info = (LangLa_FileInfo) screen.downloadQueue.elementAt(i);
            // A pack moves up one version per round, because each pack comes from the next
            // version's folder. Example: stored 3, listed 5 gives 4 now, and the re-check queues
            // the pack again for 5.
            int version = info.fileName.endsWith(".zip") ? DataCenter.versionOf(info.fileName) + 1 : info.version;
            Binary.writeInt("arr_ver_" + info.fileName, version);
            // VER2 keeps the highest version written so far, not the last one.
            DataCenter.gI().VER2 = Math.max(DataCenter.gI().VER2, version);
         }
         // Cleared before the re-check, which adds its own entries. The re-check downloads outside
         // the lock.
         screen.downloadQueue.clear();
      }
      checkVersion(screen);
   }

   /** A fetch failed after its tries: the screen says so and offers to try again. */
   public static void onDownloadFailed(CheckVersionScreen screen) {
      screen.showConfirm(Caption.checkVersionFailed, RETRY, screen);
      hasError = true;
   }

   /** True while a pack is being unpacked. */
   public boolean isFinishingAssetUnpack() {
      synchronized (this.downloadQueue) {
         for (int i = 0; i < this.downloadQueue.size(); i++) {
            LangLa_FileInfo info = (LangLa_FileInfo) this.downloadQueue.elementAt(i);
            // A pack still not loaded counts, so this is true from queueing until the pack is in.
            if (!info.loaded && info.fileName.endsWith(".zip")) {
               return true;
            }
         }
      }
      return false;
   }

   @Override
   public void onMenuAction(int action, Object data, LangLa_Control source) {
      if (action == RETRY) {
         synchronized (this.downloadQueue) {
            // Entries left from the failed round would never be loaded and would keep
            // onDownloadDone from finishing.
            this.downloadQueue.clear();
         }
         // start clears hasError and needsCheck, restarts the loader and starts a new check
         // thread.
         start(this);
      }
   }
}

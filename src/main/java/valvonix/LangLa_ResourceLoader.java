package valvonix;

import java.util.Vector;

/**
 * The background threads of the resource update: LangLa_LoadWorker takes the files that the version
 * check queues and fetches each (a pack is unpacked, any other file stored as it is), and
 * LangLa_SleepMonitor keeps Session.sleepDrift.
 */
public class LangLa_ResourceLoader {
	public static final Object requestLock = new Object();
	public static final Object doneLock = new Object();
	public static final Vector queue = new Vector();
	public static volatile boolean threadsRunning;
	/** The version check screen that the fetches report to. */
	public static CheckVersionScreen screen;
	/** Cleared when LangLa_FullUnpackTask has unpacked every pending pack; nothing sets it yet. */
	public static volatile boolean downloading;

	/**
	 * Synchronized together with the flag, so the two threads start only once. Later calls do
	 * nothing while threadsRunning stays true.
	 */
	public static synchronized void start() {
		if (!threadsRunning) {
			threadsRunning = true;
			startDaemon(new LangLa_LoadWorker(), "resource-loader");
			startDaemon(new LangLa_SleepMonitor(), "sleep-monitor");
		}
	}

	private static void startDaemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		// Daemon threads do not keep the JVM running on exit.
		t.setDaemon(true);
		t.start();
	}

	/** Queues the files for the worker and wakes it. */
	public static void request(Vector files) {
		synchronized (requestLock) {
			// The add happens under requestLock, and notify needs that lock held. A waiting worker
			// then sees the new files when it wakes.
			queue.addAll(files);
			requestLock.notify();
		}
	}

	/**
	 * The task runs on the calling thread. The choice rests on a case-sensitive ".zip" suffix.
	 */
	public static void load(LangLa_FileInfo file) {
		if (file.fileName.endsWith(".zip")) {
			new LangLa_UnpackTask(screen, file).run();
		} else {
			new LangLa_FileDownloadTask(screen, file).run();
		}
	}
}

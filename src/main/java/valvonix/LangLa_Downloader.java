package valvonix;

import java.util.Vector;

/**
 * Downloads files the game asks for while it runs (e.g. the minimap's mapscale images): each queued
 * LangLa_FileInfo is fetched from resourceUrl + fileName on a thread of its own and stored as the
 * record path, one file at a time. A file the server does not give is left out.
 */
public class LangLa_Downloader {
	/**
	 * Callers add a LangLa_FileInfo here and then call startNext.
	 */
	public static final Vector queue = new Vector();
	private static boolean busy;

	/** Starts the download of the first queued file unless one is running; it starts the next when done. */
	public static synchronized void startNext() {
		if (busy || queue.isEmpty()) {
			return;
		}
		busy = true;
		// The file leaves the queue before the fetch, so a failed download is never retried.
		final LangLa_FileInfo file = (LangLa_FileInfo) queue.remove(0);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = Binary.fetchBytes(DataCenter.gI().resourceUrl + file.fileName);
					// With no data, nothing is written and loaded stays false.
					if (data != null) {
						Binary.write(file.path, data);
						file.loaded = true;
					}
				} catch (Exception e) {
					Utlis.println(e);
				} finally {
					// finished runs in finally, so an exception cannot leave busy set and stall
					// the queue.
					finished();
				}
			}
		}, "downloader");
		// Daemon, so a running download does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Synchronized on the class, the same lock as startNext, so busy changes only under that lock.
	 */
	private static synchronized void finished() {
		busy = false;
		startNext();
	}
}

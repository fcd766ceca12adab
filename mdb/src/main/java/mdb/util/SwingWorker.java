package mdb.util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new thread, then finished() on the event dispatch thread. finished() runs
 * even when construct() throws.
 */
public abstract class SwingWorker {

	private final Thread thread;

	public SwingWorker() {
		final Runnable doFinished = new Runnable() {
			public void run() {
				finished();
			}
		};

		Runnable doConstruct = new Runnable() {
			public void run() {
				try {
					construct();
				} finally {
					SwingUtilities.invokeLater(doFinished);
				}
			}
		};

		thread = new Thread(doConstruct);
	}

	/**
	 * The work done on the worker thread.
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatch thread after construct() has returned.
	 */
	public void finished() {
	}

	/**
	 * Starts the worker thread.
	 */
	public void start() {
		thread.start();
	}
}

package com.evrivo.core.search;

/**
 * Runs on the importing thread's handler once an import is done: tells the lists of both tables
 * to reload.
 */
final class ImportFinishedTask implements Runnable {

	private final ImportTask task;

	ImportFinishedTask(ImportTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Table objects are created here only to send the change notices.
		new HistoryTable(task.context).notifyChanged();
		new FavoritesTable(task.context).notifyChanged();
	}
}

package com.dalraren.euro.ui;

/**
 * Refresh task: ends the loading state on the UI thread.
 */
final class UiRefreshTask implements Runnable {
	private RefreshReceiver receiver;

	UiRefreshTask(RefreshReceiver refreshReceiver) {
		receiver = refreshReceiver;
	}

	@Override
	public final void run() {
		// Posted to the UI thread because the receiver may run elsewhere.
		receiver.activity.setActive(false);
	}
}

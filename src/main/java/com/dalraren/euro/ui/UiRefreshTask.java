package com.dalraren.euro.ui;

/**
 * Refresh任务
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

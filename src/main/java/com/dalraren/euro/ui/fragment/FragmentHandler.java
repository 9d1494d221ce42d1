/*
 * Main-thread handler that resumes the fragment's ad on message 1, which BaseFragment posts 500 ms
 * after onResume and removes in onPause.
 */
package com.dalraren.euro.ui.fragment;

import android.os.Handler;
import android.os.Message;

final class FragmentHandler extends Handler {

	private BaseFragment fragment;

	FragmentHandler(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			fragment.resumeAd();
		} else {
			super.handleMessage(msg);
		}
	}
}

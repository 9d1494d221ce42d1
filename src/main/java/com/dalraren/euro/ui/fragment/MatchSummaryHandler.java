/*
 * Drives the live match clock of a MatchSummaryFragment. Each message 1 advances the fragment's
 * seconds and minutes, shows the period and time in realTimeDetails while the fragment is
 * attached, and schedules the next tick a second later.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalraren.saudi.R;

final class MatchSummaryHandler extends Handler {
	MatchSummaryHandler(MatchSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				fragment.seconds++;
				if (fragment.seconds >= 60) {
					fragment.minutes++;
					fragment.seconds = 0;
				}

				boolean isInPlay = true;
				int resId = R.string.first_half;
				// Any status other than 1H or 2H shows only the half-time label, though the clock
				// keeps counting.
				if ("1H".equals(fragment.match.getStatus())) {
					resId = R.string.first_half;
				} else if ("2H".equals(fragment.match.getStatus())) {
					resId = R.string.second_half;
				} else {
					resId = R.string.half_time;
					isInPlay = false;
				}

				Context context = fragment.getActivity();
				if (context != null) {
					String time;
					// Past 90 minutes the time is shown as added time: minutes 93 and seconds 7
					// give 90' + 03:07, while minutes 45 and seconds 5 give 45:05.
					if (fragment.minutes < 90) {
						time = String.format("%02d:%02d", fragment.minutes, fragment.seconds);
					} else {
						// minutes played beyond regular time
						int delta = fragment.minutes - 90;
						time = String.format("%d' + %02d:%02d", 90, delta, fragment.seconds);
					}

					if (isInPlay) {
						String text = context.getString(R.string.time_and_status);
						text = String.format(text, context.getString(resId), time);
						fragment.realTimeDetails.setText(text);
					} else {
						fragment.realTimeDetails.setText(resId);
					}
				}

				// Reschedules itself each tick, so the clock runs until message 1 is removed from
				// the handler (by a reload or onDetach).
				fragment.timerHandler.sendEmptyMessageDelayed(1, 1000L);
			break;
		}
	}

	private MatchSummaryFragment fragment;
}

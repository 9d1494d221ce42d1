/*
 * Starts a MatchesRefreshTask, passing true, for the receiver's activity, unless that activity is
 * paused or its seasonChanged flag is set.
 */
package com.dalraren.euro.ui;

final class RefreshRunnable
    implements Runnable {

  private ApiCallReceiver receiver;

  RefreshRunnable(ApiCallReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public final void run() {
    if (!receiver.activity.seasonChanged && !receiver.activity.paused) {
      new MatchesRefreshTask(receiver.activity, true).execute();
    }
  }
}

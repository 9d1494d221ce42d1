/*
 * Turns the receiver's activity loading state off on the UI thread, but only while that activity
 * is not paused.
 */
package com.dalraren.euro.ui;

final class HideProgressRunnable
    implements Runnable {

  private ApiCallReceiver receiver;

  HideProgressRunnable(ApiCallReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public final void run() {
    if (!receiver.activity.paused) {
      receiver.activity.setActive(false);
    }
  }
}

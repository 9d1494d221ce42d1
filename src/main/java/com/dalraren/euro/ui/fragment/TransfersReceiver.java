package com.dalraren.euro.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;

/**
 * This receiver is used to get notified when the API has more data for the transfers.
 */
final class TransfersReceiver extends BroadcastReceiver
{
  private PlayerTransfersFragment fragment;

  TransfersReceiver(PlayerTransfersFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * This method is called when a new message is delivered. It will reload the transfers
   * if the finished API call was for a player.
   *
   * @param context The context we receive this message in.
   * @param intent The intent containing details about what we got.
   */
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Log.d("com.dalraren.euro.ui.fragment.TransfersFragment", "broadcast receiver received an intent.");

    // collect the API endpoint and check that it's for a player
    String apiEndpoint = intent.getStringExtra("apiEndpoint");

    // Only endpoints starting with "/player/" trigger a reload, for any player and not just this
    // fragment's one.
    if (!apiEndpoint.startsWith("/player/"))
     {
       Log.d("com.dalraren.euro.ui.fragment.TransfersFragment", "got broadcast: " + apiEndpoint + " instead of /player/, ignoring...");

       return;
     }

    // just load the data to refresh it
    FragmentActivity activity = fragment.getActivity();

    Log.d("com.dalraren.euro.ui.fragment.TransfersFragment", "activity in broadcast receiver is: " + activity);

    // A detached fragment ignores the broadcast.
    if (activity != null)
    {
      MatchesDbAdapter db = new MatchesDbAdapter(context);

      // A running load is cancelled first so two tasks do not both update the adapter; cancelling
      // skips its onPostExecute, so loading is reset here.
      if (fragment.loadTask != null)
      {
        fragment.loadTask.cancel(true);
        fragment.setLoading(false);
      }

      // The new task's constructor turns loading back on.
      fragment.loadTask = new TransfersDataTask(fragment, db);
      fragment.loadTask.execute();
    }
  }
}

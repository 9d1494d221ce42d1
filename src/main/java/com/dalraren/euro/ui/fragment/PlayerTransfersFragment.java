package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.euro.ui.util.LifecycleCallback;
import com.dalraren.saudi.R;

/**
 * Transfers fragment used for the player details.
 */
public final class PlayerTransfersFragment extends Fragment
{
  /**
   * The running load, or null when none; the receiver replaces it and the task clears it when it
   * finishes.
   */
  AsyncTask < Void, Void, Void > loadTask;
  ListView list;
  TransfersAdapter adapter;
  View emptyWrapper;
  View emptyView;
  View loadingView;

  /**
   * Both helpers are created once per fragment, so the same objects are registered and later
   * unregistered.
   */
  private LifecycleCallback stateListener = new TransfersLoadingListener( this );
  private BroadcastReceiver receiver = new TransfersReceiver( this );

  /**
   * Instantiates a transfers fragment for the given player id
   * @param playerId The id of the player to show transfers for.
   * @return The instantiated transfers fragment.
   */
  public static PlayerTransfersFragment newInstance(int playerId) {
    PlayerTransfersFragment fragment = new PlayerTransfersFragment();

    Bundle arguments = new Bundle();
    // Stored under "player_id", the key TransfersDataTask reads back from the arguments.
    arguments.putInt("player_id", playerId);
    fragment.setArguments(arguments);

    return fragment;
  }

  /**
   * This method is called when the fragment is initialized the first time. It will create
   * the data task and update the UI state.
   *
   * @param savedInstanceState The saved instance.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Log.d("com.dalraren.euro.ui.fragment.TransfersFragment", "onCreate()");

    // Loading starts in onCreate, so it runs once per fragment instance rather than on every view
    // creation.
    MatchesDbAdapter db = new MatchesDbAdapter(getActivity());
    loadTask = new TransfersDataTask(this, db);
    loadTask.execute();
  }

  /**
   * This method creates the view for the transfers fragment. It will create the content layout
   * with an empty view and a loader text.
   *
   * @param inflater The layout inflater.
   * @param container The container we use.
   * @param savedInstanceState The instance we restore, if any.
   *
   * @return The inflated view.
   */
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Log.d("com.dalraren.euro.ui.fragment.TransfersFragment", "onCreateView()");

    View v = inflater.inflate(R.layout.simple_normal_list, container, false);

    list = (ListView)v.findViewById(R.id.list);
    // A hint of 0 turns off the solid-color scrolling cache, so the background shows through while
    // scrolling.
    list.setCacheColorHint(Color.TRANSPARENT);

    // The wrapper holds both the empty and the loading view; it becomes the list's empty view once
    // the adapter is set.
    emptyWrapper = v.findViewById(R.id.empty_wrapper);
    emptyView = emptyWrapper.findViewById(R.id.empty);
    loadingView = emptyWrapper.findViewById(R.id.loading);

    // update the correct message for this page
    ((ImageView)emptyWrapper.findViewById(R.id.empty_logo)).setAlpha(127);
    ((TextView)emptyWrapper.findViewById(R.id.empty_desc)).setText(R.string.no_transfers);

    return v;
  }

  /**
   * This method is called when the fragment is actually attached to its parent
   * activity. It will register the broadcast receiver.
   */
  @Override
  public final void onAttach(Activity activity)
  {
    super.onAttach(activity);

    Log.d("com.dalraren.euro.ui.fragment.TransfersFragment", "onAttach()");

    // Listens only on the app-local broadcast manager for "ApiCallDone"; unregistered again in
    // onDetach.
    LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("ApiCallDone"));
  }

  /**
   * This method is called when the fragment is shown. It shows either the loading view or
   * the empty view, depending on the loading state of the activity.
   */
  @Override
  public final void onResume()
  {
    super.onResume();

    FragmentActivity activity = getActivity();
    // When the activity is not a CallbackRegistry, both views keep their layout visibility.
    if (activity instanceof CallbackRegistry)
    {
      CallbackRegistry registry = (CallbackRegistry) activity;

      // A registered stateListener is taken to mean loading is still in progress.
      if (registry.addLoadingListener(stateListener))
      {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
      }
      else
      {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * This method is called when the fragment is detached from the parent activity. It
   * will cancel any running data task and unregister the broadcast receiver.
   */
  @Override
  public final void onDetach()
  {
    Log.d("com.dalraren.euro.ui.fragment.TransfersFragment", "onDetach()");

    if (loadTask != null)
    {
      loadTask.cancel(true);
      // A cancelled AsyncTask skips onPostExecute, so the loading state is cleared here in its
      // place.
      setLoading(false);
      loadTask = null;
    }

    FragmentActivity activity = getActivity();
    if (activity != null)
    {
      // Unregistered from the same activity it was registered with in onAttach.
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);

      if (activity instanceof CallbackRegistry)
      {
        CallbackRegistry registry = (CallbackRegistry) activity;
        // Removes what onResume's addLoadingListener added.
        registry.removeLoadingListener(stateListener);
      }
    }

    super.onDetach();
  }

  // Controls the loading animation in the activity.
  protected final void setLoading(boolean isLoading)
  {
    FragmentActivity activity = getActivity();

    // Does nothing when detached or when the activity is not a CallbackRegistry.
    if (activity != null && activity instanceof CallbackRegistry)
    {
      CallbackRegistry registry = (CallbackRegistry) activity;
      registry.setActive(isLoading);
    }
  }
}

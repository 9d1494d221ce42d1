/*
 * Fragment that lists a match's injuries and suspensions in a plain ListView. onCreate starts an
 * InjurySuspensionDataTask, which fills the package-private adapter and listView fields when it
 * finishes, and onDetach cancels a running task. setLoading forwards the busy state to the
 * activity when it implements CallbackRegistry.
 */
package com.dalraren.euro.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.ui.util.CallbackRegistry;

public final class InjurySuspensionFragment extends Fragment {
	public static InjurySuspensionFragment newInstance(int matchId,
			int teamLogoResource) {
		InjurySuspensionFragment fragment = new InjurySuspensionFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("match_id", matchId);
		// The adapter reads this as the team logo fallback when it builds each row.
		arguments.putInt("fallback_resource", teamLogoResource);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("com.dalraren.euro.ui.fragment.InjurySuspensionFragment", "onCreate()");
		MatchesDbAdapter database = new MatchesDbAdapter(getActivity());
		loadTask = new InjurySuspensionDataTask(this, database);
		loadTask.execute(new Void[0]);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setCacheColorHint(Color.TRANSPARENT);
		return listView;
	}

	@Override
	public final void onDetach() {
		Log.d("com.dalraren.euro.ui.fragment.InjurySuspensionFragment", "onDetach()");
		if (loadTask != null) {
			loadTask.cancel(true);
			// A cancelled AsyncTask does not run onPostExecute, so the loading state set by the
			// task's constructor is cleared here.
			setLoading(false);
			loadTask = null;
		}
		super.onDetach();
	}

	protected final void setLoading(boolean loading) {
		FragmentActivity activity = getActivity();
		if (activity != null && (activity instanceof CallbackRegistry))
			((CallbackRegistry) activity).setActive(loading);
	}

	InjurySuspensionAdapter adapter;

	ListView listView;

	/**
	 * Null while no load is running; the task sets it back to null when it completes.
	 */
	AsyncTask<Void, Void, Void> loadTask;
}

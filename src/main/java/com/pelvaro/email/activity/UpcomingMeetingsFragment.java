/*
 * Shows upcoming meetings for one account in a RecyclerView and opens the event details screen
 * when a meeting is tapped. onMAMCreate makes the AgendaFormatter adapter and a presenter;
 * onMAMActivityCreated attaches the adapter and then asks the presenter to load. Loaded cursors
 * come back through onCursorLoaded and replace the adapter's cursor, and each resume asks the
 * presenter to reload.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvaro.calendar.eventinfo.EventInfoActivity;
import com.pelvaro.email.activity.AgendaAdapter.AgendaItemListener;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMFragment;

/**
 * This fragment is responsible for retrieving and rendering upcoming meetings.
 */
public class UpcomingMeetingsFragment extends MAMFragment implements AgendaItemListener, LoaderContracts.CursorOwner {
    private static final String ARG_ACCOUNT_ID = "UpcomingMeetingsFragment.ARG_ACCOUNT_ID";
    AgendaFormatter adapter;
    /**
     * Stays -1 when the fragment was made without arguments, and that value is then passed to the
     * presenter.
     */
    private long accountId = -1L;

    boolean adapterAttached;
    /**
     * Package-visible so another FragmentStateCallbacks can be assigned before onMAMCreate runs.
     */
    LoaderContracts.FragmentStateCallbacks presenter;
    private RecyclerView recyclerView;
    private Activity hostActivity;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        hostActivity = getActivity();
        if (getArguments() != null) {
            accountId = getArguments().getLong(ARG_ACCOUNT_ID);
        }
        adapter = new AgendaFormatter(hostActivity, this);

        if (presenter == null) {
            // create the default presenter unless one was already set
            presenter = new MessageListPresenter(accountId, this);
        }
        presenter.restoreState(savedInstanceState);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upcoming_meetings_fragment, null);
        recyclerView = (RecyclerView) citrix.android.view.View.findViewById(view, R.id.upcomingMeetingsRecyclerView);
        return view;
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        presenter.onResumed();
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        // The adapter is attached before loading starts so the first onCursorLoaded already has a
        // list to show it in.
        recyclerView.setAdapter(adapter);
        presenter.onViewReady();
        adapterAttached = true;
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    public static UpcomingMeetingsFragment newInstance(long accountId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ACCOUNT_ID, accountId);
        UpcomingMeetingsFragment linkedInFeeds = new UpcomingMeetingsFragment();
        linkedInFeeds.setArguments(args);
        return linkedInFeeds;
    }

    @Override
    public void onAgendaItemClick(long start, long end, long eventId) {
        // The event id and start and end times from the agenda row go into EventInfoActivity's
        // intent.
        startActivity(EventInfoActivity.createIntent(hostActivity, eventId, start, end));
    }

    @Override
    public Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        adapter.changeCursor(cursor);
    }

}

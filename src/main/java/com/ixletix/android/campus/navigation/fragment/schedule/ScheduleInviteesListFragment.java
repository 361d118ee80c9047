/*
 * Shows the invitees of one meeting, whose id comes from the "meeting_id" argument, as an
 * expandable grouped list. onCreate reads the arguments and onViewCreated creates the expandable
 * item manager. The manager starts from any expand state saved before, and onSaveInstanceState
 * stores that state again. onActivityCreated then fetches the invitees from CampusConfig, and
 * setResult hands them to a MeetingMembersAdapter wrapped by the manager.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.MeetingMembersAdapter;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.meeting.MeetingInviteesDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.RecyclerViewGroupExpandListener;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.Arrays;
import java.util.List;

public class ScheduleInviteesListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which the manager's expand and collapse state is kept across recreation.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerSCHEDULE_INVITEESExpandableItemManager";

    public final static String TAG = "SCHEDULE_INVITEES";

    private String mCourseName;
    private String mShortName;
    /**
     * Meeting whose invitees are requested. getInt gives 0 when the argument is missing.
     */
    private int mId;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    private MeetingMembersAdapter mAdapter;

    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private RecyclerView.Adapter mWrappedAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        RecyclerView.LayoutManager mLayoutManager = new CustomLinearLayoutManager(getActivity(), TAG);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // With no saved state, the manager starts with its default expand state.
        final Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        // The new manager wraps the adapter again when the result arrives.
        mWrappedAdapter = null;

        // mAdapter is null the first time. On a recreated view it still holds the earlier adapter,
        // unwrapped, until a new result arrives.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(false);
        // Loading here, after the view and manager exist, ensures setResult has a RecyclerView and
        // a manager to attach.
        loadData(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCourseName = getArguments().getString("course_fullname");
            mShortName = getArguments().getString("course_shortname");
            mId = getArguments().getInt("meeting_id");
        }
    }

    @Override
    protected String getTitle() {
        if (!isAdded()) {
            return null;
        }
        return getString(R.string.schedule_invitees_title);
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(R.string.schedule_invitees_title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager exists only after onViewCreated, so a state saved before then stores
        // nothing.
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

        getActivity().setTitle(R.string.schedule_invitees_title);

        setLoading(true);

        CampusConfig.getInstance(getActivity()).getMeetingInvitees(mId, new HandledDataRequestCallback<MeetingInviteesDTO[]>() {
            @Override
            public void onSuccess(MeetingInviteesDTO[] result) {
                setResult(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner stops and the list keeps whatever it showed before.
                setLoading(false);
            }
        });
    }

    private void setResult(MeetingInviteesDTO[] result) {
        setLoading(false);

        // Detaching first means a null result leaves the list empty, not showing stale rows.
        mRecyclerView.setAdapter(null);

        if (result == null) {
            // TODO Resolve error state
            return;
        }

        List<MeetingInviteesDTO> meetings = Arrays.asList(result);

        // Only the first result for this view builds the adapter. It is wrapped for expandable
        // groups, the manager is attached, and then the wrapped adapter is set, in that order.
        // Later results set the wrapped adapter again and notify.
        if (mWrappedAdapter == null) {
            mAdapter = new MeetingMembersAdapter(getActivity(), meetings);

            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
            mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView, mRecyclerViewExpandableItemManager));

        }
        mRecyclerView.setAdapter(mWrappedAdapter);
        // The wrapped adapter and the inner adapter are both notified, so the wrapper's group
        // positions and the inner rows are refreshed together.
        mWrappedAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean shouldHideAllToolbarButtons() {
        // Hides all toolbar buttons while the invitee list is shown.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

}

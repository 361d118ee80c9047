/*
 * Shows one day's meetings in a list and lets the user join a meeting or open its invitee list.
 * onCreate works out the shown day from the week start date and a day offset passed in the
 * arguments. Each resume or pull-to-refresh reloads the whole week from CampusConfig, and
 * setResult keeps only the shown day's meetings in a new ScheduleDayAdapter. The adapter calls
 * back into onJoinSessionClick and onViewInviteesClick. While started, the fragment is registered
 * on EventBus so that connection changes redraw the list.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.schedule.ScheduleDayAdapter;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTOWrapper;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.AdobeConnectHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the meetings of a single day in the schedule screen.
 */
public class ScheduleDayFragment extends BaseFragment implements ScheduleDayAdapter.Callback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used both as the layout manager's tag and as the back stack name when the invitees screen is
     * pushed.
     */
    public static final String TAG = "SCHEDULE";

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Day whose meetings are listed: mStartDate plus the "arg_start_day" offset. Both dates stay
     * null when the arguments lack "arg_start_date".
     */
    private Date mCurrentDate;
    private Date mStartDate;

    private ScheduleDayAdapter mAdapter;
    private Context mContext;

    private String mErrorText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: with "arg_start_day" set to 3, the shown day is three days after the week
        // start. A missing day key defaults to 0, which is the start date itself.
        if (getArguments() != null && getArguments().containsKey("arg_start_date")) {
            mStartDate = (Date) getArguments().getSerializable("arg_start_date");
            int mSelectedDay = getArguments().getInt("arg_start_day", 0);

            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(mStartDate);
            calendar.add(Calendar.DAY_OF_MONTH, mSelectedDay);

            mCurrentDate = calendar.getTime();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second register call, which EventBus rejects, when onStart runs while
        // the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Paired with onStart, so connection events are only delivered while the fragment is
        // started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mContext = view.getContext();

        final RecyclerView.LayoutManager mLayoutManager = new CustomLinearLayoutManager(getActivity(), TAG);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // A pull gesture calls onRefresh, which clears the rows and then reloads.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    /**
     * Requests the seven days starting at mStartDate in one call, and setResult then keeps only
     * mCurrentDate's meetings. It runs from onResume and onRefresh, so each of these refetches the
     * whole week.
     */
    @Override
    public void loadData(Bundle savedInstanceState) {

        setLoading(true);
        // Clearing the error first means a success after an earlier failure builds an adapter
        // without the old message.
        mErrorText = "";

        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(mStartDate);
        calendar.add(Calendar.DAY_OF_MONTH, 7);

        CampusConfig.getInstance(getActivity()).getMeetings(mStartDate, calendar.getTime(), new HandledDataRequestCallback<MeetingDTOWrapper>() {
            @Override
            public void onSuccess(MeetingDTOWrapper result) {
                setResult(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The response may arrive after the fragment has detached, and getString would
                // throw then.
                if (!isAdded()) {
                    return;
                }
                setLoading(false);
                mErrorText = getString(R.string.schedule_unavailable);
                setResult(null);
            }
        });
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. A null result gives an
     * empty list with whatever mErrorText holds, so a failed load shows the "schedule unavailable"
     * text and no rows.
     */
    private void setResult(MeetingDTOWrapper result) {

        // Shared by both callbacks, so a late success is ignored once the fragment is detached.
        if (!isAdded()) {
            return;
        }

        setLoading(false);

        List<MeetingDTO> meetingDTOList = new ArrayList<>();

        if (result != null) {
            meetingDTOList = result.getForDate(mCurrentDate);
        }

        mAdapter = new ScheduleDayAdapter(getActivity(), meetingDTOList, mErrorText,this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, including a return from the invitees screen.
        loadData(null);
    }

    /**
     * A meeting with no URL only gets a warning dialog. Otherwise a blocking loading popup stays
     * up until AdobeConnectHelper reports either success or an error.
     */
    @Override
    public void onJoinSessionClick(MeetingDTO meeting) {
        if (TextUtils.isEmpty(meeting.meeting_url)) {
            new MaterialDialogWrapper.Builder(mContext)
                    .withTitle(R.string.alert_warning_title)
                    .withText(R.string.alert_something_wrong)
                    .withPositiveButton(R.string.ok)
                    .withAutoDismiss(true)
                    .build()
                    .show();
            return;
        }

        showPopupLoading();
        AdobeConnectHelper adobeConnectHelper = new AdobeConnectHelper(meeting.meeting_url, getActivity(),
                new AdobeConnectHelper.Callback() {
            @Override
            public void onSuccess() {
                hidePopupLoading();
            }

            @Override
            public void onError(Exception e) {
                hidePopupLoading();
            }
        });
        adobeConnectHelper.join();
    }

    /**
     * The argument keys are the ones ScheduleInviteesListFragment.onCreate reads, and the
     * meeting's live_session_id becomes its "meeting_id". The screen replaces the content frame
     * and is put on the back stack, so Back returns here.
     */
    @Override
    public void onViewInviteesClick(MeetingDTO meeting) {
        Fragment fragment = new ScheduleInviteesListFragment();
        Bundle args = new Bundle();
        args.putString("course_fullname", meeting.course_name);
        args.putString("course_shortname", meeting.section_name);
        args.putInt("meeting_id", meeting.live_session_id);
        fragment.setArguments(args);
        ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
            .replace(R.id.content_frame, fragment, ScheduleInviteesListFragment.TAG)
            .addToBackStack(TAG)
            .commit();
    }

    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        // The view or its adapter may not exist yet, or may already be gone, when the event
        // arrives.
        if (!isAdded() || mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        // Rebinds every row without refetching the data.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // mAdapter is null until the first result, so a pull before then only reloads.
        if (mAdapter != null) {
            mAdapter.clearAll();
        }
        loadData(null);
    }

    @Override
    public void setLoading(boolean loading) {
        // The swipe spinner is stopped on every call, even setLoading(true), so during a load only
        // the base class's loading state remains.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(loading);
    }
}

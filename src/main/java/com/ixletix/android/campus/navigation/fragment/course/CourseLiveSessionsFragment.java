/*
 * Lists a course group's live sessions with pull-to-refresh and lets the user join one. onCreate
 * reads the course and group ids from the arguments, and loadData requests the sessions through
 * CampusConfig once the activity exists. Each reply builds a fresh CourseLiveSessionsAdapter that
 * reports button taps back to this fragment. Tapping a session's join button hands its action link
 * to AdobeConnectHelper while a popup loading indicator is shown.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseLiveSessionsAdapter;
import com.ixletix.android.campus.domain.misc.AdapterButtonClick;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseLiveSessionsDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.helper.AdobeConnectHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseLiveSessionsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterButtonClick<CourseLiveSessionsDTO> {

    public static final String TAG = "COURSE_LIVE_SESSIONS";

    /**
     * Both ids stay 0 when there are no arguments; when arguments exist but a key is missing, they
     * take the defaults given in onCreate.
     */
    private int mCourseId;
    private int mGroupId;

    @SuppressWarnings("unused")
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @SuppressWarnings("unused")
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private CourseLiveSessionsAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            //noinspection ConstantConditions
            mCourseId = getArguments().getInt(CourseNavigationFragment.ARG_COURSE_ID, 9);
            mGroupId = getArguments().getInt(CourseNavigationFragment.ARG_GROUP_ID, 1);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // set layout manager
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

        // setup swipe refresh listener
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Logs an analytics event tagged with the course id each time the view is created.
        Answers.getInstance().logCustom(new CustomEvent("ui.course-wall-controller").putCustomAttribute("course_id", mCourseId));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);

        CampusConfig.getInstance(getActivity()).getLiveSessions(mCourseId, mGroupId, 0, new FragmentHandledDataRequestCallback<BaseResponse<CourseLiveSessionsDTO>>(this, this) {
            @Override
            public void onHandledResult(BaseResponse<CourseLiveSessionsDTO> result) {

                // Copies the body array into a list; a null body leaves the list empty.
                List<CourseLiveSessionsDTO> liveSession = new ArrayList<>();

                if (result.body != null) {
                    //noinspection unchecked
                    Collections.addAll(liveSession, result.body);
                }

                // setup adapter
                mAdapter = new CourseLiveSessionsAdapter(liveSession, CourseLiveSessionsFragment.this);
                // A new adapter replaces any earlier one on every reply, so refreshed data never
                // mixes with old rows; the fragment is passed in as the click listener.
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

                // The empty-state text shows only when nothing arrived, and null clears it; for
                // example, 3 sessions give null and 0 sessions give the message.
                setEmptyView(liveSession.size() == 0 ? getString(R.string.error_empty_live_sessions) : null);

            }

            @Override
            public void onHandledException(Exception e) {
                // Failures are only printed; the adapter is left as it was.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onRefresh()
    {
        if (mAdapter != null) {
            // Empties the current rows at once so the list clears while the reload runs; the
            // adapter is null before the first reply.
            mAdapter.clearAll();
        }
        loadData(null);
    }

    @Override
    public void onAdapterButtonClickListener(CourseLiveSessionsDTO item, View button) {
        // Clicks that come without a session or a view are ignored.
        if (item == null || button == null) return;

        // Only the join button acts here; other buttons on the row do nothing in this method.
        if (button.getId() == R.id.join_button) {
            // The popup stays up until AdobeConnectHelper reports back, and both the success and
            // the error callback hide it, so either outcome removes it.
            showPopupLoading();
            AdobeConnectHelper adobeConnectHelper = new AdobeConnectHelper(item.actionlink, getActivity(), new AdobeConnectHelper.Callback() {
                @Override
                public void onSuccess() {
                    hidePopupLoading();
                }

                @Override
                public void onError(Exception e) {
                    hidePopupLoading();
                }
            });

            // The helper is built first and only starts joining on this call.
            adobeConnectHelper.join();
        }
    }

    @Override
    public String getEmptyResultText() {
        // getString needs the fragment attached to an activity, so a detached fragment returns
        // null instead.
        return isAdded() ? getString(R.string.error_empty_live_sessions) : null;
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Stops the swipe spinner on every call so only the base loading indicator shows progress.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(isLoading);
    }
}

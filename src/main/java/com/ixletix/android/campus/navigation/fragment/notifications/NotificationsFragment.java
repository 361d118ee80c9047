/*
 * Shows a paged list of notifications. Every resume runs onRefresh, which resets to page 1, clears
 * the adapter and calls showLoadingFooter, and that in turn calls loadData. On a page 1 response
 * the adapter is first replaced with entries built on the device: one per offline module awaiting
 * sync, plus at most one placement entry taken from the static counter. Each non-empty server page
 * is then appended. Scrolling down near the end requests the next page while fewer server items
 * are shown than the server total. mIsOnLoading is set when a request starts and cleared in either
 * callback, and it blocks overlapping requests.
 */
package com.ixletix.android.campus.navigation.fragment.notifications;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NotificationsAdapter;
import com.ixletix.android.campus.domain.misc.OnLoadMoreListener;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.notifications.NotificationDataDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsWrapperDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationsFragment extends BaseFragment implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared across instances. When it is non-zero at a page 1 response, one placement entry is
     * shown and the counter is set back to 0, so the entry appears once per non-zero value.
     */
    public static int placementNotificationCount = 0;
    /**
     * Becomes the message_name of the placement entry.
     */
    public static String placementNotificationText = "";

    public static final String TAG = NotificationsFragment.class.getName();

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;

    private NotificationsAdapter mAdapter;

    /**
     * Next server page to request. Page 1 also rebuilds the device-built entries, and the value
     * only advances when a page returns at least one notification.
     */
    private int mPage = 1;

    /**
     * Total reported by the server. The scroll listener stops asking for more once the adapter's
     * server item count reaches it.
     */
    private int mTotal = 0;

    /**
     * Number of device-built entries at the head of the adapter. The scroll check subtracts it so
     * that only server items are compared with mTotal.
     */
    private int mLocalItemCount = 0;

    private Unbinder mUnbinder;

    private int visibleItemCount;

    private int totalItemCount;

    private int mFirstVisibleItem;

    /**
     * True from the moment showLoadingFooter starts a request until removeLoadingFooter runs in a
     * callback; onRefresh and showLoadingFooter start nothing while it is set.
     */
    private boolean mIsOnLoading = false;

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getTitle());
        // A resume during an active load does nothing, because onRefresh skips its work while
        // mIsOnLoading is true.
        onRefresh();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);

        mLayoutManager = new CustomLinearLayoutManager(getActivity(), TAG);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new NotificationsAdapter(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    mFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                    // Example: 40 rows, 8 visible, first visible at 25 gives 40 - 8 = 32 <= 35, so
                    // the list is near its end; with 42 adapter items, 2 of them device-built, 40
                    // server items is below a total of 60, so the next page loads. Repeated scroll
                    // events during that load are ignored by showLoadingFooter.
                    if ((totalItemCount - visibleItemCount <= (mFirstVisibleItem + 10)) &&
                            mAdapter.getItemCount() - mLocalItemCount < mTotal)
                        onLoadMore();
                }
            }
        });
        Answers.getInstance().logCustom(new CustomEvent("ui.notifications-controller"));
    }


    @Override
    protected String getTitle() {
        return getString(R.string.toolbar_item_notifications);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The callback reads mPage when it runs, so the page checks inside it refer to the page
        // that was requested, because mPage only changes on a non-empty result.
        CampusConfig.getInstance(getActivity()).getNotifications(mPage, new FragmentHandledDataRequestCallback<NotificationsWrapperDTO>(NotificationsFragment.this, this) {
            @Override
            public void onHandledResult(NotificationsWrapperDTO result) {
                // Runs first so that the next scroll or refresh may start a new request.
                removeLoadingFooter();
                mTotal = result.total;

                List<NotificationsDTO> internalNotifications = getNotificationsForOfflineBlt();
                // getPlacementNotification resets the counter, so the entry is consumed by this
                // call even when the adapter later shows an error.
                NotificationsDTO placementNotification = mPage == 1 ? getPlacementNotification() : null;
                if(placementNotification != null) {
                    internalNotifications.add(placementNotification);
                }

                if (mPage == 1) {
                    // Put notifications to top of the list
                    mAdapter.setData(internalNotifications);
                    mLocalItemCount = internalNotifications.size();
                }

                // Branch order matters. A server total of 0 with no device-built entries shows the
                // empty text. A page with items advances mPage and appends them. An empty page 1
                // with no device-built entries also shows the empty text. An empty page after page
                // 1 changes nothing and leaves mPage as it was.
                if (mTotal == 0 && internalNotifications.isEmpty()) {
                    // Empty view
                    setEmptyView(getString(R.string.no_data_notifications));
                } else if (result.notifications != null && result.notifications.length > 0) {
                    // Advanced before appending, so the next scroll asks for the following page.
                    mPage++;
                    setData(result.notifications);
                } else if (internalNotifications.isEmpty() && mPage == 1) {
                    // Empty view
                    setEmptyView(getString(R.string.no_data_notifications));
                }
            }

            @Override
            public void onHandledException(Exception e) {
                removeLoadingFooter();

                List<NotificationsDTO> internalNotifications = getNotificationsForOfflineBlt();
                NotificationsDTO placementNotification = mPage == 1 ? getPlacementNotification() : null;
                if(placementNotification != null) {
                    internalNotifications.add(placementNotification);
                }
                // On a page 1 error the adapter holds only the local entries; on later pages the
                // server pages already shown are kept.
                if (mPage == 1) {
                    mAdapter.setData(internalNotifications);
                    mLocalItemCount = internalNotifications.size();
                }

                // The offline text appears only for an EmptyResultException while the device is
                // offline and the adapter is empty. Every other failure shows the API error text,
                // even when device-built entries are listed.
                if (e instanceof EmptyResultException && !Utils.isOnline(getContext()) &&
                        (mAdapter == null || mAdapter.getItemCount() == 0)) {
                    setEmptyView(getString(R.string.no_data_offline));
                } else {
                    setEmptyView(getString(R.string.error_api));
                }
            }
        });

        // Each loadData call, later pages included, also asks the server to reset the notification
        // count. Both outcomes are only logged.
        CampusConfig.getInstance(getActivity()).resetNotificationsCount(
                new FragmentHandledDataRequestCallback<NotificationsWrapperDTO>(NotificationsFragment.this, this) {
                    @Override
                    public void onHandledResult(NotificationsWrapperDTO result) {
                        CampusLogger.log(TAG, "reset notifications count");
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        CampusLogger.log(TAG, "reset notifications count");
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration happens in onStart and removal in onStop, so connection events reach
        // onEvent only while the fragment is started. The check prevents registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    /**
     * Acts only when the list is empty and the device is online. It clears any empty view and
     * forces mIsOnLoading to false, so a load starts even if an earlier one was still marked as
     * running.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        if (isAdded() && (mAdapter == null || mAdapter.getItemCount() <= 0)) {
            if (Utils.isOnline(getContext())) {
                setEmptyView(null);
                mIsOnLoading = false;
                showLoadingFooter();
            }
        }
    }

    /**
     * The footer is the progress indicator, so the swipe spinner is stopped whether or not a new
     * request starts.
     */
    private void showLoadingFooter() {
        if (!mIsOnLoading) {
            mAdapter.showLoadingFooter();
            loadData(null);
            mIsOnLoading = true;
        }

        // Null-checked because the bound view can be cleared by unbind in onDestroyView before a
        // callback arrives.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void removeLoadingFooter() {
        mIsOnLoading = false;
        mAdapter.removeLoadingFooter();

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_notifications);
    }

    /**
     * Copies the array into a list for addAll, then redraws the whole list.
     */
    private void setData(NotificationsDTO[] result) {
        List<NotificationsDTO> notifications = new ArrayList<>();
        Collections.addAll(notifications, result);

        mAdapter.addAll(notifications);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One entry of type "offline-blt-for-sync" per module, with the module's fields copied into a
     * single data element. assignment_cmid holds the number of native content data items minus
     * one: 3 items give 2, and an empty list gives -1.
     */
    private List<NotificationsDTO> getNotificationsForOfflineBlt() {
        List<NotificationsDTO> notifications = new ArrayList<>();
        List<OfflineModule> modules = NativeContentHelper.getInstance().getOfflineModulesForSynchronization();
        for (OfflineModule module : modules) {
            NotificationsDTO notification = new NotificationsDTO();
            notification.type = "offline-blt-for-sync";
            NotificationDataDTO notificationData = new NotificationDataDTO();
            notificationData.message_name = module.getModuleTitle();
            notificationData.message_type = module.getNativeContentItem().getData();
            notificationData.cmid = module.getModuleId();
            notificationData.course_id = module.getCourseId();
            notificationData.courseid = module.getCourseGroupId();
            notificationData.sectionnum = module.getUnitId();
            notificationData.assignment_cmid = module.getNativeContentDataItems(false).size() - 1;
            notification.data = new NotificationDataDTO[1];
            notification.data[0] = notificationData;

            notifications.add(notification);
        }
        return notifications;
    }

    /**
     * Returns null while the counter is 0. Otherwise it resets the counter before building, so
     * later calls return null until the counter is set again.
     */
    private NotificationsDTO getPlacementNotification() {
        if(placementNotificationCount == 0) {
            return null;
        }
        // static count reset
        placementNotificationCount = 0;

        NotificationsDTO notification = new NotificationsDTO();
        notification.type = "placement-portal";
        NotificationDataDTO notificationData = new NotificationDataDTO();
        notificationData.message_name = placementNotificationText;
        notification.data = new NotificationDataDTO[1];
        notification.data[0] = notificationData;
        return notification;
    }

    @Override
    public void onLoadMore() {
        showLoadingFooter();
    }

    @Override
    public void onRefresh() {
        // mLocalItemCount is not reset here; the page 1 response rewrites it.
        if (!mIsOnLoading) {
            mPage = 1;
            mTotal = 0;
            mAdapter.clearAll();
            showLoadingFooter();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the ButterKnife bindings made in onViewCreated.
        mUnbinder.unbind();
    }
}

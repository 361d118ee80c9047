/*
 * Shows one paged list of meetings, upcoming or past according to the isUpcoming argument, and
 * launches meetings and recordings from it. Loading is a chain of callbacks: the current user is
 * fetched, then a meetings token, then pages of meetings. Each step starts the next only on
 * success and shows the error view on failure. Page number, total count and the isOnLoading flag
 * are shared by the chain, the scroll listener and pull-to-refresh, so they start a page request
 * only when none is running. Joining resolves a launch link on a background thread and opens the
 * meeting app; watching fetches a second token and opens a recording URL.
 */
package com.ixletix.android.campus.navigation.fragment.meetings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.MeetingsListAdapter;
import com.ixletix.android.campus.model.meetings.CurrentUserItem;
import com.ixletix.android.campus.model.meetings.MeetingsItem;
import com.ixletix.android.campus.model.meetings.TokenItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.DateUtils;
import com.zalnevex.autobundle.AutoBundleField;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingsListFragment extends BaseFragment {

    /**
     * Filled from the fragment arguments in onCreate; it chooses which meeting list is requested
     * and is passed to the adapter.
     */
    @AutoBundleField
    public boolean isUpcoming;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.error)
    protected TextView mErrorTextView;

    private Context mContext;
    private CurrentUserItem mCurrentUserItem;
    /**
     * A null or empty value means a refresh must run loadToken before loadMeetings.
     */
    private String mToken;
    /**
     * Created in onViewCreated on the main thread, so runnables posted from the join thread run
     * where views can be touched and activities started.
     */
    private Handler mHandler;

    private LinearLayoutManager mLinearLayoutManager;
    private MeetingsListAdapter mMeetingsListAdapter;
    /**
     * Meeting rows handed to the adapter; getMeetingLink reads the tapped position from this list.
     */
    private List<MeetingsItem.Data> mMeetingsDataList = new ArrayList<>();
    // Included items keyed by id + type
    private Map<String, MeetingsItem.Included> mIncludedMap = new HashMap<>();

    /**
     * Total meeting count from the last page's meta; the scroll listener stops paging once the
     * adapter holds this many items.
     */
    private int mTotal;
    /**
     * Next page to request, starting at 1; parseMeetings advances it after each successful page
     * and a refresh resets it.
     */
    private int mPage = 1;
    /**
     * True from the start of loadMeetings until removeLoadingFooter runs, so the scroll listener
     * and refresh do not start a second page request.
     */
    private boolean isOnLoading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated reads isUpcoming; it throws if the arguments lack the
        // flag.
        MeetingsListFragmentAutoBundle.bind(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meetings_list, container, false );
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mContext = view.getContext();
        mHandler = new Handler();
        // The listener routes a join tap to getMeetingLink and a watch tap to getWatchToken.
        mMeetingsListAdapter = new MeetingsListAdapter(
                mMeetingsDataList,
                mIncludedMap,
                isUpcoming,
                new MeetingsListAdapter.OnMeetingsListener() {
            @Override
            public void onJoinClick(int pos) {
                getMeetingLink(pos);
            }

            @Override
            public void onWatchClick(List<MeetingsItem.RelationshipData> recordingsList) {
                getWatchToken(recordingsList);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mMeetingsListAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can bring the end of the list closer.
                if (dy > 0) {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int mFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    // Loads when the last item is within 10 rows of the first visible one, more
                    // meetings exist and no request is running. For example, 30 items, 8 visible
                    // and first visible 12 gives 22 <= 22, so the next page is requested.
                    if (((totalItemCount - visibleItemCount) <= (mFirstVisibleItem + 10))
                            && mMeetingsListAdapter.getItemCount() < mTotal && !isOnLoading) {
                            // Called while isOnLoading is still false so the footer is added;
                            // loadMeetings sets the flag right after.
                            showLoadingFooter();
                            loadMeetings();
                    }
                }
            }
        });

        // A refresh during a page request is ignored. Otherwise paging state and rows are reset
        // and the chain restarts at the first step whose result is missing, reusing the stored
        // user and token when present.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (!isOnLoading) {
                mPage = 1;
                mTotal = 0;
                mMeetingsListAdapter.clearAll();
                showLoadingFooter();
                if (mCurrentUserItem == null) {
                    loadCurrentUser();
                } else {
                    if (TextUtils.isEmpty(mToken)){
                        loadToken();
                    } else {
                        loadMeetings();
                    }
                }
            }
        });

        // Starts the chain every time the view is created, with no saved state.
        loadData(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.toolbar_item_schedule);
    }

    @Override
    protected String getTitle() {
        if (!isAdded())
            return null;
        return getString(R.string.schedule_screen_title);
    }

    @Override
    public void loadData(final Bundle savedInstanceState) {
        loadCurrentUser();
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_schedule);
    }

    private void loadCurrentUser() {
        showLoadingFooter();
        // A response without user attributes counts as a failure, because loadMeetings and the
        // join and watch actions read the tenant and user ids from them.
        CampusConfig.getInstance(mContext).getCurrentUser(new HandledDataRequestCallback<CurrentUserItem>() {
            @Override
            public void onSuccess(CurrentUserItem result) {
                if (result == null || result.getData() == null
                        || result.getData().getAttributes() == null) {
                    showError();
                } else {
                    mCurrentUserItem = result;
                    loadToken();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });
    }

    private void loadToken() {
        // The token is stored only when present, and success goes straight to loading the current
        // page.
        CampusConfig.getInstance(mContext).getMeetingsJwtToken(new HandledDataRequestCallback<TokenItem>() {
            @Override
            public void onSuccess(TokenItem result) {
                if (result == null || result.getToken() == null) {
                    showError();
                } else {
                    mToken = result.getToken();
                    loadMeetings();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });
    }

    private void loadMeetings() {
        // Set before the request so scroll events and refreshes arriving meanwhile are ignored;
        // removeLoadingFooter clears it on both success and failure.
        isOnLoading = true;
        // Needs mCurrentUserItem, which the chain always sets before reaching this call.
        CurrentUserItem.CurrentUserAttributes attributes = mCurrentUserItem.getData().getAttributes();
        CampusConfig.getInstance(mContext).getMeetings(
                attributes.getTenantUuid(),
                attributes.getUuid(),
                mToken,
                isUpcoming,
                mPage,
                new HandledDataRequestCallback<MeetingsItem>() {
            @Override
            public void onSuccess(MeetingsItem result) {
                // A missing data, included or meta section is treated as an error, because
                // parseMeetings reads all three.
                if (result == null || result.getData() == null || result.getIncluded() == null
                        || result.getMeta() == null) {
                    showError();
                } else {
                    parseMeetings(result);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The token may have expired: the next refresh fetches a new one.
                mToken = null;
                showError();
            }
        });
    }

    /**
     * Swaps the list for the error text and ends the loading state, so refresh and paging can run
     * again.
     */
    private void showError() {
        mErrorTextView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        removeLoadingFooter();
    }

    /**
     * Used for failures of the join and watch actions, which leave the list itself in place.
     */
    private void showErrorDialog() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.alert_warning_title)
                .content(R.string.error_login_page_s3)
                .positiveText(R.string.ok)
                .cancelable(true)
                .build().show();
    }

    private void parseMeetings(MeetingsItem meetingsItem) {
        // For example, after page 1 succeeds, mPage becomes 2 and the next scroll requests page 2.
        mTotal = meetingsItem.getMeta().getTotal();
        mPage++;
        List<MeetingsItem.Included> includedList = meetingsItem.getIncluded();
        for (MeetingsItem.Included included : includedList) {
            // The key is the id and type concatenated, the same form letsWatch uses to find
            // recordings; a later item with the same key replaces the earlier one.
            mIncludedMap.put(included.getId() + included.getType(), included);
        }
        removeLoadingFooter();
        mMeetingsListAdapter.addAll(meetingsItem.getData());
        mErrorTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showLoadingFooter() {
        // The footer is added and pull-to-refresh locked only while no page request is running.
        if (!isOnLoading) {
            mMeetingsListAdapter.showLoadingFooter();
            mSwipeRefreshLayout.setEnabled(false);
        }

        // The refresh spinner is stopped in every case, leaving the footer to show progress.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void removeLoadingFooter() {
        // Clearing the flag here is what reopens paging and refresh after both success and error.
        isOnLoading = false;
        mMeetingsListAdapter.removeLoadingFooter();
        mSwipeRefreshLayout.setEnabled(true);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void getMeetingLink(int pos) {
        try {
            // Throws when the meeting app is not installed, in which case the install dialog is
            // shown instead of joining.
            mContext.getPackageManager().getApplicationInfo("us.zoom.videomeetings", 0);
        } catch (final Exception e) {
            showInstallZoomDialog();
            return;
        }
        showPopupLoading();
        // Both HTTP calls block, so they run off the main thread, where Android does not allow
        // network I/O.
        Thread thread = new Thread(()->{
            try {
                String meetingId = mMeetingsDataList.get(pos).getId();
                String redirectedUrlContent = getRedirectedUrl(meetingId, mToken);
                String url = getParsedUrl(redirectedUrlContent);
                mHandler.post(()->{
                    // The fragment may have been detached while the thread ran; starting an
                    // activity from it then would fail.
                    if (isAdded()) {
                        openZoomApp(url);
                    }
                });
            } catch (Exception e) {
                // Any exception in the chain, including a missing link, ends the spinner and shows
                // the error dialog back on the main thread.
                e.printStackTrace();
                mHandler.post(()->{
                    hidePopupLoading();
                    showErrorDialog();
                });
            }
        });
        thread.start();
    }

    /**
     * Builds the launch URL from the site, tenant, user and meeting ids and sends the meetings
     * token as the jwt_token cookie.
     */
    private String getRedirectedUrl(String meetingId, String token) throws Exception {
        CurrentUserItem.CurrentUserAttributes attributes = mCurrentUserItem.getData().getAttributes();
        String url = CampusConfig.getInstance(mContext).getSite()
                + "agora/api/v1/tenants/"
                + attributes.getTenantUuid()
                + "/users/"
                + attributes.getUuid()
                + "/meetings/"
                + meetingId
                + "/launch";

        HttpURLConnection connection =
                (HttpURLConnection) new URL(url)
                    .openConnection();
        connection.setRequestProperty("cookie", "jwt_token=" + token + "; ");
        // Redirects are not followed, so the location header of the response can be read;
        // getHeaderField sends the request and returns null when the header is absent.
        connection.setInstanceFollowRedirects(false);
        try {
            return connection.getHeaderField("location");
        } finally {
            connection.disconnect();
        }
    }

    // Loads the launch page and extracts the zoomus:// link from it
    private String getParsedUrl(String redirectUrl) throws Exception {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(redirectUrl)
                        .openConnection();
        // This request follows redirects and sends a fixed mobile browser User-Agent.
        connection.setInstanceFollowRedirects(true);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent",
                "Mozilla/5.0 (Linux; U; Android 4.4.2; en-us; SCH-I535 Build/KOT49H) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        BufferedReader in = null;
        StringBuilder response = new StringBuilder();
        try {
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String inputLine;
            // Lines are joined without separators; the search below still works as long as the
            // link sits on one line.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }

        int firstPos = response.indexOf("zoomus://zoom.us/join");
        if (firstPos == -1) {
            firstPos = response.indexOf("zoomus://zoom.us/start");
        }
        int lastPos = response.indexOf("'", firstPos);
        CharSequence urlSequence = response.subSequence(firstPos, lastPos);
        return urlSequence.toString();
    }

    private void openZoomApp(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // The spinner is hidden only after the activity is started.
        hidePopupLoading();
    }

    /**
     * The positive button opens the app's store listing, and falls back to the web store page when
     * no app handles the market URI.
     */
    private void showInstallZoomDialog() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.zoom_install_app_title)
                .content(R.string.zoom_install_app_msg)
                .positiveText(R.string.zoom_install_app_confirm)
                .negativeText(R.string.zoom_install_app_cancel)
                .onPositive((materialDialog, dialogAction) -> {
                    materialDialog.dismiss();
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=us.zoom.videomeetings")));
                    } catch (final ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=us.zoom.videomeetings")));
                    }
                }).show();
    }

    /**
     * Requests a separate recording token with the user's ids and the meetings token. Success with
     * a non-empty token continues to letsWatch; anything else shows the error dialog.
     */
    private void getWatchToken(List<MeetingsItem.RelationshipData> recordingsList) {
        showPopupLoading();
        CurrentUserItem.CurrentUserAttributes attributes = mCurrentUserItem.getData().getAttributes();
        CampusConfig.getInstance(mContext).getMeetingsZpkToken(
                attributes.getTenantUuid(),
                attributes.getUuid(),
                mToken,
                new HandledDataRequestCallback<TokenItem>() {
                    @Override
                    public void onSuccess(TokenItem result) {
                        hidePopupLoading();
                        if (result == null || TextUtils.isEmpty(result.getToken())) {
                            showErrorDialog();
                        } else {
                            letsWatch(recordingsList, result.getToken());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hidePopupLoading();
                        showErrorDialog();
                    }
                });
    }

    private void letsWatch(List<MeetingsItem.RelationshipData> recordingsList, String token) {
        // A single recording is opened directly without a picker.
        if (recordingsList.size() == 1) {
            MeetingsItem.RelationshipData data = recordingsList.get(0);
            MeetingsItem.Included included = mIncludedMap.get(data.getId() + data.getType());
            if (included == null || included.getAttributes() == null) {
                showErrorDialog();
            } else {
                openWatchUrl(included.getAttributes().getWatchUrl(), token);
            }
            return;
        }

        // Labels are the recordings' start times, in the same order as includedList, so the picked
        // index maps to its recording.
        String[] items = new String[recordingsList.size()];
        List<MeetingsItem.Included> includedList = new ArrayList<>();
        for (int i = 0; i < recordingsList.size(); i++) {
            MeetingsItem.RelationshipData data = recordingsList.get(i);
            MeetingsItem.Included included = mIncludedMap.get(data.getId() + data.getType());
            // One recording missing from mIncludedMap aborts the whole picker.
            if (included == null || included.getAttributes() == null) {
                showErrorDialog();
                return;
            }
            long millis = DateUtils.getNativeBltDateTime(included.getAttributes().getStartTime());
            items[i] = DateUtils.getTimeForMeetings(millis);
            includedList.add(included);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.zoom_select_recording)
                .setItems(items, (dialog, which) -> {
                    openWatchUrl(includedList.get(which).getAttributes().getWatchUrl(), token);
                });
        builder.show();
    }

    private void openWatchUrl(final String url, final String token) {
        // The recording token goes in a zpk query parameter; for example, url U and token T give
        // U?zpk=T.
        String finalUrl = url + "?zpk=" + token;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl)));
    }
}

/*
 * Lists the user's profile media in pages of 20 and lets the user start a photo or video upload
 * through the host ProfileActivity. Pages are requested from CampusConfig at mOffset, and setData
 * either creates the ProfileMediaAdapter or appends to it. Scrolling near the end calls loadMore,
 * and pull-to-refresh calls loadData(true). Uploads in progress appear as placeholder items, built
 * from the upload controller's current tasks and from EventBus events. A later event swaps each
 * placeholder for its finished item. EventBus delivery runs from onResume to onPause, and an
 * overlay covers the upload button while offline.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.ProfileMediaAdapter;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.profile.ProfileMedia;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.EndlessRecyclerOnScrollListener;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProfileMediaFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.upload_media)
    protected View mUploadMediaButton;

    /**
     * Its height is matched to the upload button after the first layout, so the overlay covers
     * exactly that button.
     */
    @BindView(R.id.disabled_popover)
    protected View mUploadDisabledPopoverView;

    private static final String TAG = ProfileMediaFragment.class.getSimpleName();

    /**
     * Offset of the next page to request, moved in steps of 20: 0, then 20, then 40.
     */
    private int mOffset;
    /**
     * True only when the last page came back full with 20 items, so a short page stops further
     * loading.
     */
    private boolean mCanLoadMore;
    /**
     * Set while a request is outstanding, so scrolling cannot start a second, overlapping page
     * request.
     */
    private boolean mIsLoading;

    @OnClick(R.id.upload_media)
    protected void onUploadMediaClick() {
        if (!Utils.isOnline(getActivity())) return;

        new MaterialDialog.Builder(getActivity())
                .title(R.string.profile_media_select_option)
                .items(R.array.profile_new_media_options)
                .itemsCallback((dialog, itemView, which, text) -> {
                    // Connectivity is checked again because it can drop while the dialog is open.
                    if (null != dialog && !Utils.isOnline(dialog.getContext()))
                        return;

                    // onAttach throws for any other host, so this cast holds.
                    ProfileActivity hostActivity = (ProfileActivity) getActivity();
                    // The upload flag is set before the option is chosen; a position outside 0 to
                    // 3 leaves only the flag set.
                    hostActivity.setMediaUploadRequest(true);

                    switch (which) {
                        case 0:
                            //  take new photo
                            hostActivity.takeNewPhoto();
                            break;

                        case 1:
                            //  take new video
                            hostActivity.takeNewVideo();
                            break;

                        case 2:
                            //  choose picture from gallery
                            hostActivity.chooseFromGallery();
                            break;

                        case 3:
                            //  choose video from gallery
                            hostActivity.chooseVideoFromGallery();
                            break;
                    }
                })
                .build()
                .show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_media, container, false);
    }

    @Override
    public void onPause() {
        // Mirrors the registration in onResume, so no events are handled while the fragment is
        // paused.
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(getActivity() instanceof ProfileActivity))
            throw new IllegalStateException("ProfileMediaFragment should belong to ProfileActivity only");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext(), TAG));

        // currentPage is ignored because the paging position is kept in mOffset.
        EndlessRecyclerOnScrollListener mScrollListener =
                new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {

                    @Override
                    public void onLoadMore(int currentPage) {
                        loadMore();
                    }
                };

        mRecyclerView.addOnScrollListener(mScrollListener);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Waits for a layout pass in which the button has a real height.
        mUploadMediaButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int height = mUploadMediaButton.getHeight();

                // Before the first layout the height is 0, so the listener stays attached and
                // retries on the next pass.
                if (height == 0) return;

                // The removal method was renamed at API 16, so older devices call the deprecated
                // name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    mUploadMediaButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    mUploadMediaButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                ViewGroup.LayoutParams layoutParams = mUploadDisabledPopoverView.getLayoutParams();
                layoutParams.height = height;

                mUploadDisabledPopoverView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected String getTitle() {

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering twice makes EventBus throw, hence the check; registerSticky also delivers
        // the last sticky upload event that was posted while paused.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this);

        // Without an adapter nothing is shown yet, so a full load runs; otherwise placeholders for
        // the current tasks are added to the existing list.
        if (null == mRecyclerView.getAdapter())
            loadData(true);
        else
            appendMockMedia();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

        loadData(true);
    }

    /**
     * With clear true, loading restarts at offset 0 with a fresh list; with false, it keeps the
     * adapter and requests the offset that loadMore already advanced.
     */
    private void loadData(boolean clear) {

        if (clear) {
            mOffset = 0;
            // Dropping the adapter makes setData build a new one instead of appending to the old
            // items.
            mRecyclerView.setAdapter(null);
            setLoading(true);
        }

        mIsLoading = true;

        // Asks for 20 items starting at mOffset from the "/all_media" source.
        CampusConfig.getInstance(getContext()).getMedia(mOffset, 20, "/all_media",
                new FragmentHandledDataRequestCallback<List<ProfileMedia>>(ProfileMediaFragment.this, this) {

                    @Override
                    public void onHandledResult(List<ProfileMedia> result) {
                        setLoading(false);
                        setData(result);

                        mIsLoading = false;
                        // Also stops the pull-to-refresh spinner when a refresh triggered this
                        // load.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        setLoading(false);
                        updateButtonsVisibility();

                        // A failed later page moves the offset back so the next scroll asks for it again.
                        if (!clear) mOffset -= 20;

                        mIsLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadMore() {

        // For example, with a full page at offset 20 and no request pending, the next call asks
        // for offset 40.
        if (!mCanLoadMore || mIsLoading) return;

        mOffset += 20;

        loadData(false);
    }

    private void setData(List<ProfileMedia> mediaList) {

        // A null result is treated as an empty page.
        int count = mediaList == null ? 0 : mediaList.size();

        // The empty message shows only when nothing is displayed; an empty later page leaves the
        // current items alone.
        if (count == 0 && null == mRecyclerView.getAdapter())
            setEmptyResult(getString(R.string.profile_media_empty_error));

        if (count > 0) {
            if (null == mRecyclerView.getAdapter())
                mRecyclerView.setAdapter(new ProfileMediaAdapter(this, mediaList, getContext()));
            else
                ((ProfileMediaAdapter) mRecyclerView.getAdapter()).appendAll(mediaList);

            setEmptyResult(null);
        }

        // A page of 20 allows another load, while a page of 7 stops paging; a failed request
        // leaves this flag unchanged.
        mCanLoadMore = count == 20;

        // Placeholders for running tasks are added after every page that arrives.
        appendMockMedia();
        updateButtonsVisibility();
    }

    /**
     * Builds a placeholder marked as uploading and as mock; its entry id holds the local file uri
     * until the upload finishes.
     */
    private ProfileMedia createMockFrom(@NonNull MediaFile mediaFile) {

        ProfileMedia profileMedia = new ProfileMedia();
        profileMedia.setUploading(true);
        profileMedia.setMockMedia(true);
        profileMedia.setEntryId(mediaFile.getUri());
        profileMedia.setMediaType(mediaFile.isImage() ? "image" : "video");
        profileMedia.setTitle(mediaFile.getTitle());

        // The pattern's Z writes the zone as a numeric offset such as +0100.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        profileMedia.setSubmittedTime(dateFormat.format(new Date()));

        return profileMedia;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getTag() instanceof ProfileMedia) {

            ProfileMedia profileMedia = (ProfileMedia) v.getTag();

            // Items still uploading and items without a media type do not open the details screen.
            if (profileMedia.isUploading()) return;

            if (!profileMedia.hasMediaType()) return;

            Intent intent = new Intent(getContext(), WallPostAttachmentDetailsActivity.class);
            intent.putExtra("entry_id", profileMedia.getEntryId());
            // is_video is true only for type "video"; every other type is sent as false.
            intent.putExtra("is_video", profileMedia.getMediaType().equals("video"));

            startActivity(intent);
        }
    }

    private void appendMockMedia() {

        // Adds one placeholder per task that the controller currently holds.
        for (PubnubTask pubnubTask : PubnubControllerV2.getInstance(getContext()).getTasks())
            appendMockMediaFile(pubnubTask.getMediaFile());
    }

    private void appendMockMediaFile(@NonNull MediaFile mediaFile) {

        ProfileMedia profileMedia = createMockFrom(mediaFile);

        // singletonList cannot be changed, so it is copied into an ArrayList before the adapter
        // receives it.
        if (null == mRecyclerView.getAdapter())
            mRecyclerView.setAdapter(new ProfileMediaAdapter(this,
                    new ArrayList<>(Collections.singletonList(profileMedia)),
                    getContext()));
        else
            ((ProfileMediaAdapter) mRecyclerView.getAdapter()).prepend(profileMedia);
    }

    private void updateMockMediaFile(@NonNull ProfileMedia mockMedia, @NonNull ProfileMedia updatedMedia) {

        // Without an adapter there is no placeholder to replace, although the sticky event is
        // still removed below.
        if (null == mRecyclerView.getAdapter()) return;

        ((ProfileMediaAdapter) mRecyclerView.getAdapter()).update(mockMedia, updatedMedia);
    }

    private void updateButtonsVisibility() {

        // Skipped when not attached, since getActivity may then be null and events can arrive
        // after detach.
        if (!isAdded()) return;

        mUploadDisabledPopoverView.setVisibility(Utils.isOnline(getActivity()) ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings("unused")
    public void onEvent(@NonNull PubnubEventV2 pubnubEvent) {

        // Only states 1 and 5 are handled; state 1 adds a placeholder and state 5 replaces it,
        // while any other state is ignored.
        if (pubnubEvent.state == 1) {
            appendMockMediaFile(pubnubEvent.mediaFile);
        } else if (pubnubEvent.state == 5) {
            //  create identical copy of the created mock media
            ProfileMedia mockMedia = createMockFrom(pubnubEvent.mediaFile);

            //  create updated version of the device media
            ProfileMedia updatedMedia = createMockFrom(pubnubEvent.mediaFile);
            // The finished item stops being marked as uploading or mock and takes its entry id
            // from the file's entry id instead of its uri.
            updatedMedia.setUploading(false);
            updatedMedia.setMockMedia(false);
            updatedMedia.setEntryId(pubnubEvent.mediaFile.getEntryId());

            String contextId = pubnubEvent.mediaFile.getContextId();

            // The context id is copied only when the file has one.
            if (contextId != null)
                updatedMedia.setContextId(contextId);

            //  replace mock media with updated version
            updateMockMediaFile(mockMedia, updatedMedia);

            //  remove the handled sticky event
            EventBus.getDefault().removeStickyEvent(pubnubEvent);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {

        // Keeps the offline overlay in step with connectivity changes.
        updateButtonsVisibility();
    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh restarts paging from the first page.
        loadData(true);
    }
}

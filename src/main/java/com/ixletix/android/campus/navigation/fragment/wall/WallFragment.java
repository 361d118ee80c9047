/*
 * Shows a wall, or a single feed item, as a paged RecyclerView list that loads 20 posts per
 * request through CampusConfig.getWallRequest. showLoadingFooter is the single entry to loading:
 * it sets mIsOnLoading, shows the footer and calls loadData, and removeLoadingFooter clears the
 * flag once the response or error arrives. The response handler clears the list on a fresh first
 * page, adds an update entry and announcements, appends posts and advances mOffset. The scroll
 * listener and swipe refresh feed this loop. New posts from NewWallPostActivity are shown at once,
 * before the server confirms them, and EventBus events are handled only between onResume and
 * onPause.
 */
package com.ixletix.android.campus.navigation.fragment.wall;

import android.app.Activity;
import android.content.Intent;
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

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.WallPostAdapter;
import com.ixletix.android.campus.domain.misc.OnLoadMoreListener;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEvent;
import com.ixletix.android.campus.model.event.wall.WallCommentRecommendUnrecommendEvent;
import com.ixletix.android.campus.model.event.wall.WallCommentRemoveEvent;
import com.ixletix.android.campus.model.event.wall.WallPostCreatedEvent;
import com.ixletix.android.campus.navigation.activity.wall.NewWallPostActivity;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.network.dto.wall.announcements.AnnouncementDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own refresh listener, adapter callback and load-more listener, so the adapter and
 * the scroll listener all call back into the paging state held in this fragment.
 */
public class WallFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        WallPostAdapter.Callback, OnLoadMoreListener {

    public static final String TAG = "WALL";
    public static final String ARG_WALL_TYPE = "wall_type";
    public static final String ARG_WALL_ID = "wall_tid";
    public static final String ARG_WALL_ORDER = "order_by";
    public static final String ARG_WALL_FEED = "wall_feed";
    public static final String ARG_WALL_CONTEXT_ID = "wall_context_id";

    /**
     * Marks that no feed id was passed. The fragment then shows a whole wall chosen by
     * ARG_WALL_ID; otherwise it shows a single feed item.
     */
    private static final int DEFAULT_FEED = -11;
    /**
     * Keys read from the result Intent in onActivityResult to rebuild the post that was just
     * written.
     */
    public static final String ARG_WALL_REQUEST_TO_POST = "wall_request_to_post";
    public static final String ARG_WALL_POST_TEXT = "wall_post_text";
    public static final String ARG_WALL_POST_TIME = "wall_post_time";
    public static final String ARG_WALL_POST_ATTACHMENT_ENTRY_ID = "wall_post_attachment_entry_id";
    public static final String ARG_WALL_POST_ATTACHMENT_TITLE = "wall_post_attachment_title";
    public static final String ARG_WALL_POST_ATTACHMENT_TYPE = "wall_post_attachment_type";
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected LinearLayoutManager mLayoutManager;
    protected WallPostAdapter mAdapter;
    /**
     * Either DEFAULT_FEED, for a whole wall, or the id of the one feed item to show.
     */
    protected int mWallFeedId;
    protected int mWallContextId;
    protected String mWallType;
    protected String mOrderBy;
    /**
     * These three counts are written only by the scroll listener, just before the load-more
     * threshold check.
     */
    protected int mTotalItemCount;
    protected int mFirstVisibleItem;
    protected int mVisibleItemCount;
    protected boolean mSinglePost = false;

    protected List<WallPostDTO> mWallPostsSet;
    /**
     * Turns false when a page returns fewer than mLimit posts. onRefresh and onViewCreated set it
     * back to true.
     */
    protected boolean mCanLoadMore = true;
    /**
     * Turns false when a request fails while the device is offline, so scrolling stops retrying
     * until the next refresh.
     */
    protected boolean mCanLoadMoreInOffline = true;
    /**
     * Guards against overlapping requests. showLoadingFooter sets it and removeLoadingFooter
     * clears it.
     */
    protected boolean mIsOnLoading = false;
    /**
     * Server offset of the next page. It grows by mLimit only after a full page arrives from the
     * network.
     */
    protected int mOffset = 0;
    protected final int mLimit = 20;
    /**
     * Returned to the adapter through getHeaderVisibility. It is true only when the last response
     * allowed writing.
     */
    protected boolean mHeaderVisibility = false;

    protected int mWallId;

    public WallFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing feed argument yields DEFAULT_FEED and so whole-wall mode. Without any
            // arguments the fields keep their Java defaults (0, null, false).
            mWallFeedId = getArguments().getInt(ARG_WALL_FEED, DEFAULT_FEED);
            mWallType = getArguments().getString(ARG_WALL_TYPE, "course_group");
            mOrderBy = getArguments().getString(ARG_WALL_ORDER, "recent");
            // Single-item mode needs the context id and leaves mWallId at 0. Wall mode reads only
            // mWallId.
            if (mWallFeedId != DEFAULT_FEED) {
                mWallContextId = getArguments().getInt(ARG_WALL_CONTEXT_ID);
                mSinglePost = true;
            } else {
                mWallId = getArguments().getInt(ARG_WALL_ID);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mLayoutManager = new CustomLinearLayoutManager(getActivity(), TAG);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets this same list, so the response handler's changes to it reach the
        // adapter.
        mWallPostsSet = new ArrayList<>();
        mAdapter = new WallPostAdapter(mWallPostsSet, getActivity(), this, mWallType, mWallId, mSinglePost);
        mAdapter.setParentRecyclerView(mRecyclerView);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger a load.
                if (dy > 0) {
                    mVisibleItemCount = mLayoutManager.getChildCount();
                    mTotalItemCount = mLayoutManager.getItemCount();
                    mFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    // Example: with 40 items and 5 visible, the test is 34 <= first + 7. It first
                    // holds at first visible position 27, when 8 items remain below the last
                    // visible one.
                    if ((mTotalItemCount - mVisibleItemCount - 1) <= mFirstVisibleItem + 7) {
                        // Loads while online, or while offline until an offline request has
                        // failed.
                        if (mCanLoadMore && (Utils.isOnline(recyclerView.getContext()) || mCanLoadMoreInOffline)) {
                            onLoadMore();
                        }
                    }
                }
            }
        });
        mAdapter.setEmptyViewText(getString(R.string.no_data_wall));
        // Paging state is reset each time the view is created, and showLoadingFooter then starts
        // the first request.
        mCanLoadMore = true;
        mCanLoadMoreInOffline = true;
        mOffset = 0;
        showLoadingFooter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    protected String getTitle() {
        return getActivity().getResources().getString(R.string.menu_wall);
    }

    @Override
    public void onResume() {
        // registerSticky also hands over the latest sticky event of each subscribed type on
        // registration. Unregistering in onPause means no onEvent handler runs while paused.
        EventBus.getDefault().registerSticky(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The first argument is true in wall mode and false for a single feed item. The offset and
        // limit select the page.
        CampusConfig.getInstance(getActivity()).getWallRequest(!mSinglePost, mWallId, mWallType,
                mOrderBy, mWallContextId, mWallFeedId, mOffset, mLimit,
                new FragmentHandledDataRequestCallback<BaseResponse<WallDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<WallDTO> result) {
                        setDataFromResponse(result, false);
                    }

                    @Override
                    public void onCacheResponse(@NonNull BaseResponse<WallDTO> response) {
                        super.onCacheResponse(response);
                        // Cached data is used only for later pages (mOffset != 0), so a cached
                        // first page never replaces the list before the network reply.
                        if (response.body != null && mOffset != 0) {
                            setDataFromResponse(response, true);
                        }
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        // An offline failure blocks further offline loads. The footer is removed
                        // in every case so a later load can start.
                        if (!Utils.isOnline(getActivity())) {
                            mCanLoadMoreInOffline = false;
                        }
                        removeLoadingFooter();
                    }

                    private void setDataFromResponse(BaseResponse<WallDTO> result, boolean fromCache) {
                        // The footer is removed before the view check, so mIsOnLoading is reset
                        // even when the view is already gone.
                        removeLoadingFooter();
                        // don't do anything if view is null
                        if (getView() == null)
                            return;
                        // The list is cleared only for a fresh network first page, which is the
                        // reply that follows onRefresh.
                        if (mOffset == 0 && !fromCache) {
                            mWallPostsSet.clear();
                            mAdapter.clearAll();
                        }
                        // if an app update is required, show an update entry
                        if (CampusConfig.getInstance(getActivity()).isAppUpdateRequired()) {
                            // A synthetic entry with wall_feed_type "update" is added on every
                            // response while an update is required.
                            WallPostDTO wallPostDTO = new WallPostDTO();
                            wallPostDTO.wall_feed_type = "update";
                            mWallPostsSet.add(wallPostDTO);
                        }
                        // Only body[0] of the response is read. isOwner == 1 switches the adapter
                        // to owner mode.
                        if (result.body[0].isOwner == 1)
                            mAdapter.setOwner();
                        // canWrite == 0 disables posting and hides the header. Any other value
                        // shows the header.
                        if (result.body[0].canWrite == 0) {
                            mAdapter.disablePosting();
                            mHeaderVisibility = false;
                        } else {
                            mHeaderVisibility = true;
                        }
                        // Announcements are added only on the first page, when reading is allowed
                        // and the first announcement group has a count above 0.
                        if (result.body[0].canRead == 1 && result.body[0].announcements != null &&
                                mOffset == 0 && result.body[0].announcements[0].count > 0) {
                            mWallPostsSet.addAll(convertAnnouncementsToWallPosts(result.body[0].announcements[0].list));
                            mAdapter.addAll(mWallPostsSet);
                        }
                        if (result.body[0].canRead == 1 && result.body[0].wall_posts != null) {
                            Collections.addAll(mWallPostsSet, result.body[0].wall_posts);
                            mAdapter.addAll(mWallPostsSet);
                            // if we got less than a full page, there is nothing more to load
                            if (result.body[0].wall_posts.length != mLimit) {
                                mCanLoadMore = false;
                            } else if (!fromCache) {
                                mOffset += mLimit;
                            }
                        } else if (result.body[0].error != null) {
                            CampusLogger.log(TAG, result.body[0].error);
                            if (result.body[0].canWrite == 0) {
                                setEmptyView(result.body[0].error);
                            } else {
                                mAdapter.setEmptyViewText(result.body[0].error);
                            }
                        }
                        // A single notify after all list changes redraws the whole list.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Copies each announcement's display fields into a WallPostDTO marked isAnnouncement, in input
     * order. Other fields keep their defaults.
     */
    private List<WallPostDTO> convertAnnouncementsToWallPosts(AnnouncementDTO[] announcementsAll) {
        ArrayList<WallPostDTO> wallPosts = new ArrayList<>();
        for (AnnouncementDTO announcement : announcementsAll) {
            WallPostDTO post = new WallPostDTO();
            post.posterData_fullname = announcement.posterData;
            post.date_updated_timestamp = announcement.timemodified;
            post.date_updated = announcement.date_updated;
            post.post_text = announcement.post_text;
            post.post_content_type = announcement.post_content_type;
            post.url = announcement.url;
            post.file_name = announcement.file_name;
            post.file_data = announcement.file_data;
            post.attachment_entry_id = announcement.attachment_entry_id;
            post.attachment_title = announcement.attachment_title;
            post.isAnnouncement = true;
            wallPosts.add(post);
        }
        return wallPosts;
    }

    @Override
    public void onNewPostClick() {
        // Does nothing offline. Request code 247 is matched again in onActivityResult, and the
        // wall type sent is always "profile".
        if (!Utils.isOnline(getContext()))
            return;
        Intent intent = new Intent(getActivity(), NewWallPostActivity.class);
        intent.putExtra("wall_id", mWallId);
        intent.putExtra("wall_type", "profile");
        startActivityForResult(intent, 247);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }

    @Override
    public void onRemovePostClick(final WallPostDTO wallPost) {
        if (!Utils.isOnline(getContext()))
            return;
        // Skips posts with a non-positive feed item id, such as local posts created with -1 that
        // the server has not confirmed.
        if (wallPost.wall_feed_item_id <= 0)
            return;
        new MaterialDialogWrapper.Builder(getActivity())
                .withText(R.string.wall_post_dialog_delete_post_text)
                .withNegativeButton(R.string.cancel)
                .withPositiveButton(R.string.delete)
                .withCallback(() -> {
                    // The post is removed from the list before the server call. A failed delete
                    // reloads the wall so the post shows again.
                    mAdapter.removeItem(wallPost);
                    // Swapping in the same adapter without recycling views makes the RecyclerView
                    // rebind to the changed contents.
                    mRecyclerView.swapAdapter(mAdapter, false);
                    HandledDataRequestCallback<BaseResponse<Void>> callback =
                            new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
                                @Override
                                public void onHandledResult(BaseResponse<Void> result) {
                                }

                                @Override
                                public void onHandledException(Exception e) {
                                    // A failed delete triggers a full reload from offset 0.
                                    WallFragment.this.onRefresh();
                                }
                            };
                    CampusConfig.getInstance(getActivity()).deleteWallPost(wallPost.wall_feed_item_id,
                            wallPost.wall_post_id, mWallType, callback);
                })
                .withAutoDismiss(true)
                .build().show();
    }

    @Override
    public void updateCommentsLikesNumber(WallPostDTO wall, int likes, int comments) {
        if (mWallPostsSet.contains(wall)) {
            WallPostDTO wallPostDTO = mWallPostsSet.get(mWallPostsSet.indexOf(wall));
            wallPostDTO.num_of_comments = comments;
            wallPostDTO.num_of_likes = likes;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean getHeaderVisibility() {
        return mHeaderVisibility;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the new-post screen is handled.
        if (requestCode == 247 && resultCode == Activity.RESULT_OK) {
            boolean requestToPost = data.getBooleanExtra(ARG_WALL_REQUEST_TO_POST, false);
            final String newPostText = data.getStringExtra(ARG_WALL_POST_TEXT);
            String newPostTime = data.getStringExtra(ARG_WALL_POST_TIME);
            final String newPostAttachmentEntryId = data.getStringExtra(ARG_WALL_POST_ATTACHMENT_ENTRY_ID);
            String newPostAttachmentTitle = data.getStringExtra(ARG_WALL_POST_ATTACHMENT_TITLE);
            String newPostAttachmentType = data.getStringExtra(ARG_WALL_POST_ATTACHMENT_TYPE);
            String wallType = data.getStringExtra(ARG_WALL_TYPE);
            // The local post is added at the top at once, with feed item id -1, before any server
            // call.
            final WallPostDTO wallPost = createWallPost(newPostText, newPostTime, newPostAttachmentEntryId,
                    newPostAttachmentTitle, newPostAttachmentType);
            mAdapter.addFirst(wallPost);
            mRecyclerView.swapAdapter(mAdapter, false);
            // When requestToPost is false the post is shown locally only. Otherwise a success
            // broadcasts WallPostCreatedEvent with the local post and the server result, and a
            // failure removes the local post again.
            if (requestToPost) {
                CampusConfig.getInstance(getContext()).createWallPost(newPostText, wallType, mWallId,
                        newPostAttachmentEntryId, newPostAttachmentType,
                        new FragmentHandledDataRequestCallback<BaseResponse<NewPostResultDTO>>(this, this) {
                            @Override
                            public void onHandledResult(BaseResponse<NewPostResultDTO> result) {
                                EventBus.getDefault().post(new WallPostCreatedEvent(wallPost, result.body[0]));
                            }

                            @Override
                            public void onHandledException(Exception e) {
                                mAdapter.removeItem(wallPost);
                                mRecyclerView.swapAdapter(mAdapter, false);
                            }
                        });
            }
        }
    }

    /**
     * Ignored unless the fragment is attached and the event carries a message. Encoded messages
     * are removed as sticky events so the next registerSticky does not deliver them again.
     */
    public void onEvent(PubnubEvent pubnubEvent) {
        if (!isAdded() || pubnubEvent == null || pubnubEvent.pubnubMessage == null)
            return;
        if (pubnubEvent.pubnubMessage.isEncoded() && mAdapter != null) {
            // reset event sticky
            EventBus.getDefault().removeStickyEvent(pubnubEvent);
        }
    }

    /**
     * Redraws all items so they reflect the new connection state.
     */
    public void onEvent(ConnectionStateChangeEvent event) {
        if (!isAdded())
            return;
        if (mRecyclerView.getAdapter() != null)
            mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The update is posted to the RecyclerView's queue, so it runs on the UI thread after pending
     * layout. It goes ahead only once an adapter and the list exist.
     */
    public void onEvent(WallPostCreatedEvent event) {
        mRecyclerView.post(() -> {
            if (mRecyclerView.getAdapter() != null && mWallPostsSet != null) {
                if (mAdapter == null)
                    mAdapter = (WallPostAdapter) mRecyclerView.getAdapter();
                mAdapter.updateWallPostEvent(event);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Ignored offline, while detached, or for another wall type. The cached comment is removed
     * before the server call, and server errors are ignored.
     */
    public void onEvent(@NonNull WallCommentRemoveEvent event) {
        if (!isAdded() || !Utils.isOnline(getActivity()))
            return;
        if (!event.wallType.equalsIgnoreCase(mWallType))
            return;
        // remove comment from cache
        mAdapter.deleteCachedComment(event.wallFeedItemId, event.wallComment);
        CampusConfig.getInstance(getContext()).deleteWallComment(mWallContextId, event.wallComment.commentId,
                event.wallFeedItemId, event.wallType, new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<Void> result) {
                    }

                    @Override
                    public void onHandledException(Exception e) {
                    }
                });
    }

    /**
     * Likes the comment when recommend is true and removes the like otherwise, with the same empty
     * callback. Server errors are ignored.
     */
    public void onEvent(@NonNull WallCommentRecommendUnrecommendEvent event) {
        if (!isAdded() || !Utils.isOnline(getActivity()))
            return;
        if (!event.wallType.equalsIgnoreCase(mWallType))
            return;
        HandledDataRequestCallback<BaseResponse<Void>> callback =
                new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<Void> result) {
                    }

                    @Override
                    public void onHandledException(Exception e) {
                    }
                };
        if (event.recommend) {
            CampusConfig.getInstance(getActivity()).likeWallComment(event.wallPostId, event.wallFeedItemId, event.wallContextId,
                    event.wallComment.commentId, event.wallType, callback);
        } else {
            CampusConfig.getInstance(getActivity()).deleteWallCommentLike(event.wallFeedItemId,
                    event.wallComment.commentId, callback);
        }
    }

    /**
     * Builds a local post from the current user's data in CampusConfig. Its wall_feed_item_id of
     * -1 stops onRemovePostClick from deleting it. post_content_type is set to "" first and then
     * replaced by attachmentType.
     */
    protected WallPostDTO createWallPost(String text, String time, String attachmentEntryId,
                                         String attachmentTitle, String attachmentType) {
        WallPostDTO wallPost = new WallPostDTO();
        wallPost.iLike = 0;
        wallPost.wall_feed_item_id = -1;
        wallPost.num_of_comments = 0;
        wallPost.num_of_likes = 0;
        wallPost.create_user_id = CampusConfig.getInstance(getActivity()).getUserId();
        wallPost.post_text = text;
        wallPost.post_content_type = "";
        wallPost.date_created_formatted = time;
        wallPost.date_updated_formatted = time;
        wallPost.posterData_id = CampusConfig.getInstance(getActivity()).getUserId();
        wallPost.posterData_picture = CampusConfig.getInstance(getActivity()).getUserPicture();
        wallPost.posterData_fullname = CampusConfig.getInstance(getActivity()).getUserName();
        wallPost.attachment_entry_id = attachmentEntryId;
        wallPost.attachment_title = attachmentTitle;
        wallPost.post_content_type = attachmentType;
        wallPost.wall_feed_type = "post";
        return wallPost;
    }

    @Override
    public void onRefresh() {
        mOffset = 0;
        mCanLoadMore = true;
        mCanLoadMoreInOffline = true;
        setEmptyView(null);
        mHeaderVisibility = false;
        if (mAdapter != null)
            mAdapter.clearAll();
        showLoadingFooter();
    }

    protected void showLoadingFooter() {
        // A call during a running load is ignored, so a refresh does not start a second request.
        // The swipe spinner is stopped because the footer shows progress.
        if (!mIsOnLoading) {
            mAdapter.showLoadingFooter();
            mIsOnLoading = true;
            mSwipeRefreshLayout.setRefreshing(false);
            loadData(null);
        }
    }

    protected void removeLoadingFooter() {
        // Always resets the loading flag and stops the swipe spinner, on success and on error
        // alike.
        mIsOnLoading = false;
        mAdapter.removeLoadingFooter();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        showLoadingFooter();
    }
}

/*
 * Feeds a RecyclerView of wall posts, with an optional header row for new posts and placement
 * notices, a loading footer, and app-update rows, each chosen by getItemViewType. One list,
 * mWallPosts, backs every row. In normal mode position 0 is the header and a post at index i sits
 * at position i + 1; single-post mode removes the header and the offset. WallPostViewHolder
 * expands a post's likes and comments inline and keeps server results in mWallPostDataMap, keyed
 * by feed item id, so that a row that is collapsed, recycled and rebound does not fetch again.
 * Link taps inside post text are resolved into routing calls, some of which chain two network
 * requests.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LinkRoutingCallback;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.LinkRoutingContainer;
import com.ixletix.android.campus.model.event.wall.WallPostCreatedEvent;
import com.ixletix.android.campus.model.login.AnnouncementText;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;
import com.ixletix.android.campus.network.AdapterHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseRoutingDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostCommentLikeCombinedDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.util.wall.WallUtils;
import com.ixletix.android.campus.util.web.CustomLinkMovementMethod;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.ProgressViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every position-to-index mapping in this class depends on mSinglePostMode: the index is position
 * - 1 when the header row exists and position itself when it does not.
 */
public class WallPostAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any code
     * other than header, item or update inflates the loading card.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_UPDATE = 3;

    private static final String TAG = WallPostAdapter.class.getSimpleName();

    /**
     * Used only to scroll the outer wall list after a nested comment list is shown, so it must be
     * set through setParentRecyclerView before comments with a visible add-comment field can
     * expand.
     */
    private RecyclerView mParentRecyclerView;
    /**
     * A null entry stands for the loading footer and is added by showLoadingFooter; code that
     * walks this list either skips nulls or relies on the footer being the last element.
     */
    private final List<WallPostDTO> mWallPosts;
    private Callback mCallback;
    private Context mContext;
    private String mWallType;
    private int mWallId;
    /**
     * When true, the header row is left out and posts start at position 0; it also hides the
     * remove-post controls on every post.
     */
    private boolean mSinglePostMode;
    /**
     * Together with a "profile" wall type, lets the remove button appear on posts written by other
     * users.
     */
    private boolean mOwner = false;
    /**
     * Holds the feed item ids of posts whose comments are expanded, so the expanded state follows
     * the post and not the recycled view holder.
     */
    private List<Integer> mExpandedWallPostIds;
    private String mEmptyText = null;
    /**
     * Cache of likes and comments per feed item id, filled by loadData and changed in place by
     * like toggles and comment deletion.
     */
    private Map<Integer, WallPostCommentLikeCombinedDTO> mWallPostDataMap;

    /**
     * Copies the given posts into the adapter's own list, so later changes to the caller's
     * collection are not seen. Passing hideNewPost as true starts the adapter in single-post mode.
     */
    public WallPostAdapter(Collection<WallPostDTO> wallPosts, Context context, Callback callback, String wallType, int wallId, boolean hideNewPost) {
        mWallPosts = new ArrayList<>(wallPosts);
        mContext = context;
        mCallback = callback;
        mWallType = wallType;
        mWallId = wallId;
        mExpandedWallPostIds = new ArrayList<>();
        mWallPostDataMap = new HashMap<>();
        mSinglePostMode = hideNewPost;
        notifyDataSetChanged();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Replaces the whole list instead of appending to it, then asks for a full rebind.
     */
    public void addAll(Collection<WallPostDTO> newWallPosts) {
        mWallPosts.clear();
        mWallPosts.addAll(newWallPosts);
        notifyDataSetChanged();
    }

    /**
     * Sends no change notification, so the caller must notify the adapter; in normal mode the new
     * post appears at position 1, below the header.
     */
    public void addFirst(WallPostDTO wallPost) {
        mWallPosts.add(0, wallPost);
    }

    /**
     * Removes by equality and sends no notification; nothing happens if the post is not in the
     * list.
     */
    public void removeItem(WallPostDTO wallPost) {
        mWallPosts.remove(wallPost);
    }

    /**
     * Finds the local post that the creation event matches and copies the feed item id and post id
     * from the server result into it. Nulls are skipped because the loading footer is stored as
     * null. The loop stops at the first match, and no rebind is requested here.
     */
    public void updateWallPostEvent(WallPostCreatedEvent wallPostCreationEventResult){
        for(WallPostDTO wallPost: mWallPosts) {
            if (wallPost == null){
                continue;
            }
            if (wallPostCreationEventResult.equalsTo(wallPost)){
                wallPost.wall_feed_item_id = wallPostCreationEventResult.postResult.getWallFeedItemId();
                wallPost.wall_post_id = wallPostCreationEventResult.postResult.getWallPostId();
                break;
            }
        }
    }

    /**
     * Must be called before a post whose add-comment field is visible expands comments, because
     * appendComments scrolls this view.
     */
    public void setParentRecyclerView(RecyclerView recyclerView) {
        mParentRecyclerView = recyclerView;
    }

    private boolean isCommentsShowed(int feedId) {
        return mExpandedWallPostIds.contains(feedId);
    }

    /**
     * Removal goes through indexOf because a plain remove(feedId) on a List<Integer> would pick
     * the remove-by-index overload and treat the id as a position.
     */
    private void switchCommentsShowedState(int feedId) {
        if (isCommentsShowed(feedId)) {
            mExpandedWallPostIds.remove(mExpandedWallPostIds.indexOf(feedId));
        } else {
            mExpandedWallPostIds.add(feedId);
        }
    }

    /**
     * Inflates one layout per view type. The loading card is the fallback for TYPE_FOOTER and for
     * any unknown type.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;

        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.header_wall_new_post, viewGroup, false);

            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.wall_list_item, viewGroup, false);

            return new WallPostViewHolder(view);
        } else if (viewType == TYPE_UPDATE){
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.wall_update_list_item, viewGroup, false);

            return new UpdateViewHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_loading_card, viewGroup, false);
            return new ProgressViewHolder(view);
        }
    }

    /**
     * Binds each holder type on its own. Post rows read the list at position - 1 when the header
     * is present and at position itself in single-post mode.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof WallPostViewHolder) {
            WallPostViewHolder wallPostViewHolder = (WallPostViewHolder) viewHolder;
            // For example, in normal mode position 3 reads index 2; in single-post mode position 3
            // reads index 3.
            WallPostDTO wallPost = mWallPosts.get(mSinglePostMode ? i : i - 1);

            if (wallPost == null) {
                return;
            }

            WallUtils.processWallLink(mContext, wallPost, wallPostViewHolder.posterMessage);
            goneIfNull(wallPostViewHolder.fullname, Html.fromHtml(wallPost.posterData_fullname));
            goneIfNull(wallPostViewHolder.commentPosterName, CampusConfig.getInstance(mContext).getUserName());
            // The date text is picked in order of preference: the locally set dateNewPost, then
            // date_updated converted to epoch milliseconds and formatted for the wall, and finally
            // the preformatted server string when the conversion returns -1 or date_updated is
            // null.
            if (wallPost.dateNewPost != null) {
                goneIfNull(wallPostViewHolder.date, wallPost.dateNewPost);
            } else if (wallPost.date_updated != null) {
                final long intervalTime = DateUtils.getDateTimeWithTimezonesInMs(mContext, wallPost.date_updated);
                if (intervalTime != -1) {
                    goneIfNull(wallPostViewHolder.date, Utils.formatDateForWall(mContext, intervalTime));
                } else {
                    goneIfNull(wallPostViewHolder.date, wallPost.date_updated_formatted);
                }
            } else {
                goneIfNull(wallPostViewHolder.date, wallPost.date_updated_formatted);
            }
            // Web URLs and e-mail addresses are turned into links inside the HTML body; the image
            // parser is given the target TextView, which it uses when loading inline images.
            Spanned wallPostText = WallUtils.linkifyHtml(wallPost.post_text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES,
                    new WallUtils.URLImageParser(wallPostViewHolder.post, mContext), new WallUtils.ListTagHandler());
            goneIfNull(wallPostViewHolder.post, wallPostText);
            wallPostViewHolder.post.setLinksClickable(true);
            wallPostViewHolder.post.setLinkTextColor(ContextCompat.getColor(mContext, R.color.link_color));

            // Announcements show the support image instead of a user avatar. For other posts the
            // thumbnail URL is used when present, otherwise posterData_picture, loaded at 40 by
            // 40.
            if (wallPost.isAnnouncement) {
                wallPostViewHolder.posterImage.setVisibility(View.GONE);
                wallPostViewHolder.supportImage.setVisibility(View.VISIBLE);
            } else {
                if (wallPost.posterData_picture_thumbnail_url != null) {
                    ((KalturaImage) wallPostViewHolder.posterImage).getImageThumbByEntryIdWithPosterName(wallPost.posterData_picture_thumbnail_url,
                            40, 40, wallPost.posterData_fullname);
                } else {
                    ((KalturaImage) wallPostViewHolder.posterImage).getImageThumbByEntryIdWithPosterName(wallPost.posterData_picture,
                            40, 40, wallPost.posterData_fullname);
                }

                wallPostViewHolder.posterImage.setVisibility(View.VISIBLE);
                wallPostViewHolder.supportImage.setVisibility(View.GONE);
            }
            ((KalturaImage) wallPostViewHolder.commentPosterImage).getImageThumbByEntryIdWithPosterName(CampusConfig.getInstance(mContext).getUserPicture(),
                    40, 40, CampusConfig.getInstance(mContext).getUserName());

            WallUtils.processWallAttachment(mContext, wallPost, PubnubController.getInstance(mContext),
                    wallPostViewHolder.containerImage, wallPostViewHolder.postDataImage, wallPostViewHolder.postDataPlayButton,
                    wallPostViewHolder.attachmentTitle, wallPostViewHolder.attachmentEncodingContainer);

            WallUtils.processRecommendations(mContext, wallPost, wallPostViewHolder.recommendedText);
            // Each clickable view carries the post as its tag, because WallPostViewHolder.onClick
            // reads the post from the tapped view and not from its position.
            wallPostViewHolder.recommendButton.setTag(wallPost);
            wallPostViewHolder.removePostButton.setTag(wallPost);
            wallPostViewHolder.recommendedText.setTag(wallPost);
            wallPostViewHolder.commentButton.setTag(wallPost);
            wallPostViewHolder.containerImage.setTag(wallPost);
            // Announcements get a null tag on the name, so onClick returns early and tapping an
            // announcement author opens no profile; the avatar is hidden for announcements anyway.
            wallPostViewHolder.fullname.setTag(wallPost.isAnnouncement ? null : wallPost);
            wallPostViewHolder.posterImage.setTag(wallPost);
            wallPostViewHolder.interactionHistory.setTag(wallPost);
            // When offline, the remove button is tinted as disabled and popovers are laid over the
            // recommend and comment buttons. When online, the filter is cleared, which has to
            // happen because the holder may have been recycled from an offline bind.
            if (!Utils.isOnline(mContext)) {
                wallPostViewHolder.removePostButton.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
                wallPostViewHolder.mRecommendButtonDisabledPopOver.setVisibility(View.VISIBLE);
                wallPostViewHolder.mCommentButtonDisabledPopOver.setVisibility(View.VISIBLE);
            } else {
                wallPostViewHolder.removePostButton.getBackground().clearColorFilter();
                wallPostViewHolder.mRecommendButtonDisabledPopOver.setVisibility(View.GONE);
                wallPostViewHolder.mCommentButtonDisabledPopOver.setVisibility(View.GONE);
            }
            // iLike equal to 1 means the current user already recommends the post, so the button
            // offers to undo it and uses the filled theme style; any other value gets the gray
            // style.
            if (wallPost.iLike == 1) {
                goneIfNull(wallPostViewHolder.recommendButton, mContext.getResources().getString(R.string.wall_post_unrecomend));
                setBackground(wallPostViewHolder.recommendButton, R.drawable.bordered_color_button_app_theme);
                wallPostViewHolder.recommendButton.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                wallPostViewHolder.recommendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_button_recommend_white, 0, 0, 0);
            } else {
                goneIfNull(wallPostViewHolder.recommendButton, mContext.getResources().getString(R.string.wall_post_recomend));
                setBackground(wallPostViewHolder.recommendButton, R.drawable.bordered_button_gray);
                wallPostViewHolder.recommendButton.setTextColor(ContextCompat.getColor(mContext, R.color.global_gray));
                wallPostViewHolder.recommendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_button_recommend, 0, 0, 0);
            }
            // The label text is set for both cases first; it is shown only for instructors (role
            // 1) or announcements and hidden otherwise.
            if (wallPost.isAnnouncement) {
                wallPostViewHolder.posterTitle.setText(mContext.getString(R.string.wall_post_support));
                wallPostViewHolder.posterTitle.setTextColor(ContextCompat.getColor(mContext, R.color.post_support_text));
            } else {
                wallPostViewHolder.posterTitle.setText(mContext.getString(R.string.wall_post_instructor));
                wallPostViewHolder.posterTitle.setTextColor(ContextCompat.getColor(mContext, R.color.post_instructor_text));
            }
            if (wallPost.posterData_instructor_role == 1 || wallPost.isAnnouncement)
                wallPostViewHolder.posterTitle.setVisibility(View.VISIBLE);
            else
                wallPostViewHolder.posterTitle.setVisibility(View.GONE);
            // Neither announcements nor notifications get the recommend and comment bar.
            wallPostViewHolder.recommendationsContainer.setVisibility(wallPost.isAnnouncement || wallPost.isNotification() ? View.GONE : View.VISIBLE);
            if (mSinglePostMode || wallPost.isNotification()) {
                wallPostViewHolder.removePostContainer.setVisibility(View.GONE);
            } else {
                // Outside single-post mode, a non-notification post can be removed by its author,
                // or by anyone on a "profile" wall when setOwner was called.
                wallPostViewHolder.removePostContainer.setVisibility(wallPost.create_user_id == CampusConfig.getInstance(mContext).getUserId() || (mWallType.equalsIgnoreCase("profile") && mOwner) ? View.VISIBLE : View.GONE);
            }
            // Expanded posts reload comments on every bind, which hits the cache after the first
            // fetch; collapsed posts hide the wrapper so a recycled holder shows no stale
            // comments.
            if (isCommentsShowed(wallPost.wall_feed_item_id)) {
                wallPostViewHolder.loadData(wallPost);
            } else {
                wallPostViewHolder.commentsWrapper.setVisibility(View.GONE);
            }

            // Covers the current user's own posts whose feed item id is not yet positive, which
            // updateWallPostEvent later fills in from the creation result.
            wallPostViewHolder.mDisabledPopoverView.setVisibility(wallPost.wall_feed_item_id <= 0 && (wallPost.create_user_id == CampusConfig.getInstance(mContext).getUserId()) ? View.VISIBLE : View.GONE);

            // All three text views share one lazily created movement method per holder, so link
            // taps come back to this holder's LinkRoutingCallback methods.
            wallPostViewHolder.posterMessage.setMovementMethod(wallPostViewHolder.getCustomLinkMovementMethod());
            wallPostViewHolder.post.setMovementMethod(wallPostViewHolder.getCustomLinkMovementMethod());
            ((TextView) wallPostViewHolder.attachmentTitle).setMovementMethod(wallPostViewHolder.getCustomLinkMovementMethod());
        } else if (viewHolder instanceof UpdateViewHolder) {
            // Update rows show a fixed title and the update text currently held in CampusConfig.
            UpdateViewHolder updateViewHolder = (UpdateViewHolder) viewHolder;
            goneIfNull(updateViewHolder.updateTitle, mContext.getString(R.string.wall_post_update_available_title));
            goneIfNull(updateViewHolder.updateText, CampusConfig.getInstance(mContext).getUpdateText());
        }
        else if (viewHolder instanceof HeaderViewHolder) {
            String newPostText = mContext.getString(R.string.wall_post_default);
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // Without a callback the header is enabled only when online; with one, both being
            // online and the callback's getHeaderVisibility must be true.
            boolean headerVisible = false;
            if (mCallback == null) {
                headerViewHolder.mDisabledPopOverView.setVisibility(Utils.isOnline(mContext) ? View.GONE : View.VISIBLE);
                headerViewHolder.newPostHeader.setClickable(Utils.isOnline(mContext));
            } else {
                headerVisible = Utils.isOnline(mContext) && mCallback.getHeaderVisibility();
                headerViewHolder.mDisabledPopOverView.setVisibility(headerVisible ? View.GONE : View.VISIBLE);
                headerViewHolder.newPostHeader.setClickable(headerVisible);
            }
            ((KalturaImage) headerViewHolder.posterImage).getImageThumbByEntryIdWithPosterName(CampusConfig.getInstance(mContext).getUserPicture(),
                    50, 50, CampusConfig.getInstance(mContext).getUserName());

            goneIfNull(headerViewHolder.newPostText, newPostText);

            // Hides only the new-post box. The header row itself is still bound, since it also
            // carries the empty view and the notice cards.
            headerViewHolder.newPostHeader.setVisibility(mSinglePostMode ? View.GONE : View.VISIBLE);

            int itemsCount = getItemCount();
            // The empty view is shown only when no row exists beyond the header. For example, in
            // normal mode two posts give a count of 3, which is above 1, so it is hidden; a lone
            // loading footer also counts as a row.
            headerViewHolder.mEmptyView.setVisibility((mSinglePostMode ? itemsCount > 0 : itemsCount > 1) ? View.GONE : View.VISIBLE);

            // Without custom text the layout's default empty text stays in place.
            if (mEmptyText != null) {
                headerViewHolder.mEmptyViewText.setText(mEmptyText);
            }

            // The placement card and the container notice appear only on the "home" wall, and each
            // depends on its own flag from CampusConfig.
            boolean placementViewAvailable = mWallType.equalsIgnoreCase("home")
                    && CampusConfig.getInstance(mContext).shouldShowPlacementPortal();

            headerViewHolder.placementView.setVisibility(placementViewAvailable ? View.VISIBLE : View.GONE);

            boolean containerViewAvailable = mWallType.equalsIgnoreCase("home")
                    && CampusConfig.getInstance(mContext).shouldShowContainerUpdateMessage();

            headerViewHolder.containerView.setVisibility(containerViewAvailable ? View.VISIBLE : View.GONE);
            // The container button is disabled and tinted while offline and restored when online,
            // so a holder that was bound offline recovers on the next bind.
            if (containerViewAvailable) {
                if (!Utils.isOnline(mContext)) {
                    headerViewHolder.containerButton.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
                    headerViewHolder.containerButton.setEnabled(false);
                } else {
                    headerViewHolder.containerButton.getBackground().clearColorFilter();
                    headerViewHolder.containerButton.setEnabled(true);
                }

                // When no announcement text is configured, the container card keeps whatever texts
                // it already had.
                AnnouncementText announcementText = CampusConfig.getInstance(mContext).getAnnouncementText();

                if (announcementText != null) {
                    headerViewHolder.containerButton.setText(announcementText.getButton());
                    headerViewHolder.containerText.setText(announcementText.getText());
                    headerViewHolder.containerTitle.setText(announcementText.getTitle());
                }
            }
        } else if (viewHolder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Counts posts plus one header row in normal mode. A loading footer is a null element of the
     * list, so it is already included; for example, three posts and a footer in normal mode give
     * 5.
     */
    @Override
    public int getItemCount() {
        int itemCount = 1;

        if (mWallPosts != null) {
            if (mSinglePostMode) {
                itemCount = mWallPosts.size();
            } else {
                itemCount = mWallPosts.size() + 1;
            }
        }

        return itemCount;
    }

    /**
     * Removes the comment from the cached likes-and-comments entry, if one exists, then lowers the
     * post's comment count and rebinds only that row. For example, a post at index 2 in normal
     * mode is rebound at position 3.
     */
    public void deleteCachedComment(int feedItemId, WallCommentDTO comment) {
        if (mWallPostDataMap.containsKey(feedItemId)
                && mWallPostDataMap.get(feedItemId).hasComments()) {
            mWallPostDataMap.get(feedItemId).comments.remove(comment);
        }
        // Reads wall_feed_item_id from each element directly, so this loop expects no null footer
        // in the list when it is called.
        for (int i = 0; i < mWallPosts.size(); i++) {
            WallPostDTO post = mWallPosts.get(i);
            if (post.wall_feed_item_id == feedItemId) {
                post.num_of_comments--;
                notifyItemChanged(mSinglePostMode ? i : i + 1);
                break;
            }
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Decides the type from the post at the mapped index: a null entry at or beyond maxCount is
     * the footer, a post flagged as update is an update row, and anything else is an ordinary
     * post.
     */
    @Override
    public int getItemViewType(int position) {
        // maxCount is the lowest position at which the footer can appear: the size itself in
        // normal mode, or size - 1 in single-post mode. For example, three posts plus a footer in
        // normal mode give a size of 4, and position 4 maps to index 3, which is null, so it
        // becomes the footer.
        int maxCount = mSinglePostMode ? mWallPosts.size() - 1 : mWallPosts.size();

        // In single-post mode position 0 is never the header and falls through to the post checks.
        if (!mSinglePostMode && isPositionHeader(position)) {
            return TYPE_HEADER;
        } else if (position >= maxCount && mWallPosts.get(mSinglePostMode ? position : position - 1) == null) {
            return TYPE_FOOTER;
        } else  if (mWallPosts.get(mSinglePostMode ? position : position - 1) != null &&
                        mWallPosts.get(mSinglePostMode ? position : position - 1).isUpdate()) {
                return TYPE_UPDATE;
        }
        return TYPE_ITEM;
    }

    /**
     * Loads the drawable through ContextCompat, which resolves it against the adapter's context.
     */
    private void setBackground(View target, int res) {
        target.setBackground(ContextCompat.getDrawable(mContext, res));
    }

    /**
     * Implemented by the screen that hosts the wall; every call into it is guarded by a null check
     * on mCallback, except the count update in loadData.
     */
    public interface Callback {
        void onNewPostClick();

        /**
         * Queried on every header bind; the header is enabled only while this returns true and the
         * device is online.
         */
        boolean getHeaderVisibility();

        void onRemovePostClick(WallPostDTO wallPost);

        /**
         * Receives the like and comment counts of a freshly fetched post, with 0 when the server
         * returned none.
         */
        void updateCommentsLikesNumber(WallPostDTO wall, int likes, int comments);
    }

    /**
     * Attachment type strings that onClick compares case-insensitively with post_content_type to
     * choose between download, video playback, URL and detail screen.
     */
    public final static class Attachment {
        public static final String PHOTO = "wall-attachment-photo";
        public static final String VIDEO = "wall-attachment-video";
        public static final String FILE = "wall-attachment-file";
        public static final String URL = "wall-attachment-url";
    }

    /**
     * Some views are looked up by id and the rest are bound by ButterKnife; all three clickable
     * views use this holder as their listener.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View posterImage;
        public View newPostHeader;

        @BindView(R.id.post_header_text)
        protected View newPostText;
        @BindView(R.id.disabled_popover)
        protected View mDisabledPopOverView;

        @BindView(R.id.placement_view)
        protected View placementView;

        @BindView(R.id.wall_container_card)
        protected View containerView;
        @BindView(R.id.wall_container_title)
        protected TextView containerTitle;
        @BindView(R.id.wall_post_container_text)
        protected TextView containerText;
        @BindView(R.id.wall_post_container_button)
        protected Button containerButton;

        @BindView(R.id.empty_view)
        protected View mEmptyView;
        @BindView(R.id.empty_view_text)
        protected TextView mEmptyViewText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.poster_image);
            newPostHeader = itemView.findViewById(R.id.post_header_container);
            ButterKnife.bind(this, itemView);

            newPostHeader.setOnClickListener(this);
            placementView.setOnClickListener(this);
            containerButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The new-post tap is ignored without a callback. The placement and container taps
            // open their links directly and do not depend on the callback.
            if (view.getId() == R.id.post_header_container && mCallback != null) {
                mCallback.onNewPostClick();
            } else if (view.getId() == R.id.placement_view) {
                RoutingManager.openPlacementPortal(mContext);
            } else if (view.getId() == R.id.wall_post_container_button) {
                RoutingManager.openContainerLink(mContext);
            }
        }
    }

    /**
     * The only action on an update row opens the store page to install the app update.
     */
    public class UpdateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.support_image)
        protected View supportImage;

        @BindView(R.id.wall_post_update_title)
        protected CustomTextView updateTitle;
        @BindView(R.id.wall_post_update_text)
        protected CustomTextView updateText;
        @BindView(R.id.wall_post_update_button)
        protected Button updateButton;

        UpdateViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);

            updateButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.wall_post_update_button){
                RoutingManager.launchPlayMarketToInstallUpdate(mContext);
            }
        }
    }

    /**
     * One post row, which also hosts an inline comments list fed from the adapter-wide cache. As a
     * LoadingInterface it drives the comments loading indicator, and as a LinkRoutingCallback it
     * receives link taps from the post text.
     */
    public class WallPostViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            TextWatcher,
            LinkRoutingCallback,
            LoadingInterface {

        /**
         * Overlay shown on the current user's own posts while they still lack a positive feed item
         * id.
         */
        @BindView(R.id.disabled_popover)
        protected View mDisabledPopoverView;
        @BindView(R.id.wall_post_recomend_disabled_popover)
        protected View mRecommendButtonDisabledPopOver;
        @BindView(R.id.wall_post_comment_disabled_popover)
        protected View mCommentButtonDisabledPopOver;

        @BindView(R.id.comments_wrapper)
        protected View commentsWrapper;
        @BindView(R.id.new_comment_wrapper)
        protected View newCommentWrapper;

        @BindView(R.id.comments_loading_indicator)
        protected View commentsLoadingIndicator;
        @BindView(R.id.comments_list)
        protected RecyclerView mRecyclerView;
        @BindView(R.id.container_recomendations)
        protected View recommendationsContainer;

        @BindView(R.id.support_image)
        protected View supportImage;

        @BindView(R.id.title_of_poster)
        protected CustomTextView posterTitle;
        @BindView(R.id.comment_poster_image)
        protected View commentPosterImage;
        @BindView(R.id.comment_poster_fullname)
        protected View commentPosterName;
        @BindView(R.id.poster_image)
        protected View posterImage;
        @BindView(R.id.poster_fullname)
        protected CustomTextView fullname;
        @BindView(R.id.poster_message)
        protected CustomTextView posterMessage;
        @BindView(R.id.post_data)
        protected CustomTextView post;
        @BindView(R.id.container_image)
        protected View containerImage;
        @BindView(R.id.post_data_image)
        protected View postDataImage;
        @BindView(R.id.video_play_button)
        protected View postDataPlayButton;
        @BindView(R.id.post_data_attachment_title)
        protected View attachmentTitle;

        @BindView(R.id.attachment_uploading_container)
        protected View attachmentEncodingContainer;

        @BindView(R.id.date)
        protected View date;
        @BindView(R.id.wall_post_remove_button)
        protected View removePostButton;
        @BindView(R.id.wall_post_remove_button_container)
        protected View removePostContainer;
        @BindView(R.id.wall_post_recomend)
        protected Button recommendButton;
        @BindView(R.id.wall_post_comment)
        protected Button commentButton;

        @BindView(R.id.wall_post_recomendations)
        protected View recommendedText;

        @BindView(R.id.interaction_history)
        protected View interactionHistory;

        /**
         * Its visibility decides whether expanding comments also scrolls the outer list.
         */
        @BindView(R.id.add_comment_post_data)
        protected EditText addCommentView;

        /**
         * Rebuilt on every appendComments call and handed to a new WallCommentsAdapter each time.
         */
        private List<WallCommentDTO> mWallCommentsList;
        /**
         * Created lazily by getWallLikesList; it holds the likes last shown for this holder and is
         * the list passed to the users screen.
         */
        private List<WallLikeDTO> mWallLikesList;
        private WallCommentsAdapter mAdapter;
        private CustomLinkMovementMethod mCustomLinkMovementMethod;

        /**
         * The nested comments list gets its own layout manager here, once per holder; its adapter
         * is replaced each time comments are appended.
         */
        WallPostViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);

            recommendedText.setOnClickListener(this);
            recommendButton.setOnClickListener(this);
            removePostButton.setOnClickListener(this);
            commentButton.setOnClickListener(this);
            interactionHistory.setOnClickListener(this);
            containerImage.setOnClickListener(this);
            posterImage.setOnClickListener(this);
            fullname.setOnClickListener(this);

            // Tints the upload spinner white so it stays visible over the dark attachment overlay.
            ProgressBar progressBar = attachmentEncodingContainer.findViewById(R.id.post_uploading_indicator);
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, android.R.color.white),
                    PorterDuff.Mode.SRC_IN);

            mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false, TAG));
        }

        private List<WallLikeDTO> getWallLikesList(){
            if (mWallLikesList == null){
                mWallLikesList = new ArrayList<>();
            }
            return mWallLikesList;
        }

        /**
         * Replaces the contents in place, so the likes list object created by getWallLikesList
         * stays the same.
         */
        private void setWallLikesList(List<WallLikeDTO> newLikesList){
            getWallLikesList().clear();
            getWallLikesList().addAll(newLikesList);
        }

        /**
         * Reads the post from the tapped view's tag; actions that need the network do nothing
         * while offline, while expanding comments, opening a profile and listing likes still run.
         */
        @Override
        public void onClick(View view) {
            // Without a callback every tap is ignored, even taps that would not use the callback.
            if (mCallback == null || view.getTag() == null) {
                return;
            }

            boolean isNetworkAvailable = Utils.isOnline(mContext);

            WallPostDTO wall = (WallPostDTO) view.getTag();

            // Attachment taps are dropped while the attachment entry still has a pending upload
            // and for URL attachments. Files are downloaded unless the server marked them with
            // file_found "0", videos with an entry id are played, and any other case opens the
            // detail screen.
            if (view.getId() == R.id.container_image && isNetworkAvailable) {
                if(PubnubController.getInstance(mContext).hasPendingPost(wall.attachment_entry_id)){
                    return;
                }
                if (wall.post_content_type.equalsIgnoreCase(Attachment.URL)){
                    return;
                }
                if (wall.post_content_type.equalsIgnoreCase(Attachment.FILE)) {
                    if (wall.file_found != null && wall.file_found.equals("0")) {
                        AlertUtil.alert(mContext, String.format(mContext.getResources().getString(R.string.wall_post_attachment_file_not_found), wall.file_name),
                                mContext.getResources().getString(R.string.sorry));
                    } else {
                        // The download starts only when the handler can resolve a URL for the file
                        // data; otherwise the tap does nothing.
                        FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null,
                                mContext, wall.file_data, wall.file_name);
                        if (fileDownloadHandler.canResolveFileUrl()) {
                            fileDownloadHandler.load();
                        }
                    }
                } else if (wall.post_content_type.equalsIgnoreCase(Attachment.VIDEO) && wall.attachment_entry_id != null) {
                    WallUtils.loadVideoData(mContext, wall.attachment_entry_id);
                } else {
                    // Photos, and videos without an entry id, go to the detail screen, which is
                    // told through is_video which kind it shows.
                    Intent intent = new Intent(mContext, WallPostAttachmentDetailsActivity.class);
                    intent.putExtra("entry_id", wall.attachment_entry_id);
                    intent.putExtra("is_video", wall.post_content_type.equalsIgnoreCase(Attachment.VIDEO));
                    ViewUtils.startActivityAnim(mContext, intent);
                }
            } else if (view.getId() == R.id.wall_post_recomend && isNetworkAvailable) {
                // The button stays disabled until the like request succeeds or fails. The post's
                // like state is flipped before the cached entry is updated, because
                // applyCachedLikeStateChange reads the already changed iLike.
                recommendButton.setEnabled(false);
                notifyDataSetChanged();
                onRecommendPostClick(wall);
                applyCachedLikeStateChange(wall);
            } else if (view.getId() == R.id.wall_post_remove_button && isNetworkAvailable) {
                mCallback.onRemovePostClick(wall);
            } else if (view.getId() == R.id.wall_post_recomendations) {
                // The comments are loaded before the wrapper is shown, and the expanded state is
                // toggled afterwards, so the next bind follows what is now on screen.
                if (!isCommentsShowed(wall.wall_feed_item_id)) {
                    loadData((WallPostDTO) view.getTag());
                    commentsWrapper.setVisibility(View.VISIBLE);
                } else {
                    commentsWrapper.setVisibility(View.GONE);
                }
                switchCommentsShowedState(wall.wall_feed_item_id);
            } else if (view.getId() == R.id.wall_post_comment && isNetworkAvailable) {
                // The whole cache is cleared, not only this post's entry, so every expanded post
                // fetches fresh comments and likes after the comments screen was used.
                RoutingManager.openWallComments(mContext, wall, mWallType, mWallId);
                mWallPostDataMap.clear();
            } else if (view.getId() == R.id.poster_fullname || view.getId() == R.id.poster_image) {
                // Opens the profile of the post's author; announcement names never get here
                // because their tag is null.
                mContext.startActivity(ProfileActivityAutoBundle.builder()
                        .mUserId(wall.create_user_id).build(mContext));
            } else if (view.getId() == R.id.interaction_history) {
                // Shows the likes loaded by the last handleResult on this holder; before any load
                // the list is empty.
                RoutingManager.openUsersList(mContext, getWallLikesList());
            }
        }

        /**
         * Keeps the cached likes in step with the optimistic toggle. When iLike is now 1 the
         * current user is added as a like, otherwise the user's like is removed by user id.
         */
        private void applyCachedLikeStateChange(WallPostDTO wall) {
            CampusConfig config = CampusConfig.getInstance(mContext);
            WallPostCommentLikeCombinedDTO combinedDTO = mWallPostDataMap.get(wall.wall_feed_item_id);
            // Likes/comments may not be cached yet, in which case there is nothing to update.
            if (combinedDTO == null) {
                return;
            }
            // The like entry is built from the current user's id, name and picture held in
            // CampusConfig.
            if (wall.iLike == 1) {
                combinedDTO.addLike(new WallLikeDTO(config.getUserId(), config.getUserName(), config.getUserPicture()));
            } else {
                combinedDTO.removeLike(config.getUserId());
            }
        }

        /**
         * Changes iLike and num_of_likes at once, before the request returns, and sends the
         * matching delete or like request. Both outcomes only re-enable the button, so a failed
         * request leaves the local change in place.
         */
        private void onRecommendPostClick(WallPostDTO wall) {
            HandledDataRequestCallback<BaseResponse<Void>> likeStateChangeCallback = new AdapterHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
                @Override
                public void onHandledResult(BaseResponse<Void> result) {
                    recommendButton.setEnabled(true);
                }

                @Override
                public void onHandledException(Exception e) {
                    recommendButton.setEnabled(true);
                }
            };

            // For example, a post with iLike 1 and 5 likes becomes iLike 0 with 4 likes, and a
            // delete request is sent.
            if (wall.iLike == 1) {
                wall.iLike = 0;
                wall.num_of_likes -= 1;
                CampusConfig.getInstance(mContext).deleteWallPostLike(wall.wall_feed_item_id, wall.wall_post_id, likeStateChangeCallback);
            } else {
                wall.iLike = 1;
                wall.num_of_likes += 1;
                CampusConfig.getInstance(mContext).likeWallPost(wall.wall_feed_item_id, wall.wall_post_id,
                        wall.wall_instance_id, wall.posterData_id, wall.wall_feed_type, likeStateChangeCallback);
            }
        }

        /**
         * Created on first use and then reused for all later binds of this holder.
         */
        CustomLinkMovementMethod getCustomLinkMovementMethod() {
            if (mCustomLinkMovementMethod == null) {
                mCustomLinkMovementMethod = new CustomLinkMovementMethod(mContext, this);
            }
            return mCustomLinkMovementMethod;
        }

        /**
         * Serves a cached entry at once; otherwise it shows the spinner, detaches the old comments
         * adapter and hides the likes line so stale data from a recycled row is not shown while
         * the request runs.
         */
        private void loadData(final WallPostDTO item) {
            if (mWallPostDataMap.containsKey(item.wall_feed_item_id)) {
                handleResult(item.wall_post_id, item.wall_feed_item_id, WallUtils.getWallContextId(mContext, item, mWallType), mWallPostDataMap.get(item.wall_feed_item_id));
                return;
            }

            setLoading(true);
            mRecyclerView.setAdapter(null);
            interactionHistory.setVisibility(View.GONE);

            // On success the first element of the response body is cached under the post's feed
            // item id before it is rendered, so the next bind of this post takes the cache path.
            CampusConfig.getInstance(mContext).getWallCommentsAndLikes(item.wall_feed_item_id, new AdapterHandledDataRequestCallback<BaseResponse<WallPostCommentLikeCombinedDTO>>(this, this) {
                @Override
                public void onHandledResult(BaseResponse<WallPostCommentLikeCombinedDTO> result) {
                    WallPostCommentLikeCombinedDTO combinedDTO = result.body[0];
                    mWallPostDataMap.put(item.wall_feed_item_id, combinedDTO);
                    handleResult(item.wall_post_id, item.wall_feed_item_id, WallUtils.getWallContextId(mContext, item, mWallType), combinedDTO);
                    // The counts come from the fetched lists and fall back to 0 when a list is
                    // absent.
                    mCallback.updateCommentsLikesNumber(item, combinedDTO.hasLikes() ? combinedDTO.likes.size() : 0, combinedDTO.hasComments() ? combinedDTO.comments.size() : 0);
                }

                @Override
                public void onHandledException(Exception e) {
                    // On failure only the spinner is hidden; nothing is cached, so the next expand
                    // or bind tries again.
                    setLoading(false);
                }
            });
        }

        /**
         * Used for both cached and freshly fetched data; it hides the spinner, fills the likes
         * line and keeps the returned likes for the interaction history tap, then rebuilds the
         * comments list.
         */
        private void handleResult(int wall_post_id, int wall_feed_item_id, int wall_context_id, WallPostCommentLikeCombinedDTO result) {
            setLoading(false);

            setWallLikesList(WallUtils.appendLikes(mContext, interactionHistory, result.likes));
            appendComments(wall_post_id, wall_feed_item_id, wall_context_id, result);
        }

        /**
         * A fresh list is filled from the result so the cached comments list itself is not handed
         * to the comments adapter.
         */
        private void appendComments(int wall_post_id, int wall_feed_item_id, int wall_context_id, WallPostCommentLikeCombinedDTO result) {
            mWallCommentsList = new ArrayList<>();

            if (result.hasComments()) {
                mWallCommentsList.addAll(result.comments);
            }

            mAdapter = new WallCommentsAdapter(wall_post_id, wall_feed_item_id, wall_context_id,
                    mWallType, mContext, mWallCommentsList);

            mRecyclerView.setAdapter(mAdapter);
            commentsWrapper.setVisibility(View.VISIBLE);
            mRecyclerView.getAdapter().notifyDataSetChanged();

            // After a short delay the outer list is scrolled by the height of the comments list,
            // the likes line and the comment button together. This runs only when there are
            // comments and the add-comment field is visible.
            if (mAdapter != null && mAdapter.getItemCount() > 0 && addCommentView.getVisibility() == View.VISIBLE) {
                new Handler().postDelayed(() ->
                        mParentRecyclerView.smoothScrollBy(0, mRecyclerView.getHeight() + interactionHistory.getHeight() + commentButton.getHeight()), 100);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        /**
         * The comment button is enabled only while the add-comment field holds at least one
         * character.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            commentButton.setEnabled(!(addCommentView.getText().length() <= 0));
        }

        /**
         * Present for LoadingInterface; the inline comments list shows no empty text.
         */
        @Override
        public void setEmptyView(String noDataText) {

        }

        /**
         * Only toggles the comments spinner; link routing requests reuse it as their loading
         * indicator.
         */
        @Override
        public void setLoading(boolean isLoading) {
            commentsLoadingIndicator.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        /**
         * Splits the query string after the first "?" into parameters and routes by the link's LMS
         * type. For example, "...?id=7" gives {id=7}. Links without a query are ignored.
         */
        @Override
        public void onLinkClicked(LinkRoutingContainer linkRoutingContainer) {
            String url = linkRoutingContainer.getUrl();
            CustomLinkMovementMethod.LMSPageContainer pageContainer = linkRoutingContainer.getType();
            Map<String, String> params = null;
            if (url.contains("?")) {
                params = Utils.getQueryMap(url.substring(url.indexOf("?") + 1));
            }
            if (params == null)
                return;
            final Map<String, String> finalParams = params;

            switch (pageContainer.LMSType) {
                // Groups: fetches the group named by the type and groupid parameters and opens the
                // first group in the response.
                case Groups:
                    CampusConfig.getInstance(mContext).getGroups(finalParams.get("type"), finalParams.get("groupid"), "0",
                            new AdapterHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
                                @Override
                                public void onHandledResult(BaseResponse<GroupDTO> result) {
                                    RoutingManager.openGroup(mContext, result.body[0], TAG);

                                    setLoading(false);
                                }

                                @Override
                                public void onHandledException(Exception e) {
                                    setLoading(false);
                                    CampusLogger.logE(TAG, e.toString());
                                }
                            });

                    break;

                // Profile: opens the profile whose user id is the id parameter, parsed as an
                // integer.
                case Profile:
                    RoutingManager.openProfile(mContext, Integer.valueOf(finalParams.get("id")));

                    break;

                // Courses: course_id takes over id when it is present and not empty, and then the
                // user's full course list is searched for that id.
                case Courses:
                    if (finalParams.get("course_id") != null && !finalParams.get("course_id").isEmpty()) {
                        finalParams.put("id", finalParams.get("course_id"));
                    }

                    CampusConfig.getInstance(mContext).getMyCoursesRequest(true, "all", new AdapterHandledDataRequestCallback<BaseResponse<CoursesDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<CoursesDTO> result) {
                            boolean pathFound = false;
                            for (CoursesDTO course : result.body) {
                                if (finalParams.get("id") != null && course.id == Integer.valueOf(finalParams.get("id"))) {
                                    // Group id "-1" is used when the link names no group and the
                                    // course has no groups; otherwise the link's group, or the id
                                    // of the course's first group, is used.
                                    String groupId = "-1";

                                    if (finalParams.get("group") == null) {
                                        if (course.groups != null)
                                            groupId = String.valueOf(course.groups[0].id);
                                    } else {
                                        groupId = finalParams.get("group");
                                    }

                                    RoutingManager.openCourse(course.fullname, course.shortname, finalParams.get("id"),
                                            groupId, mContext, TAG, 0);

                                    pathFound = true;
                                    break;
                                }
                            }
                            // If no course in the user's list matches, an access error toast is
                            // shown instead of navigating.
                            if (!pathFound) {
                                RoutingManager.redirectionErrorToast(mContext, mContext.getString(R.string.course_no_access_error));
                            }
                        }

                        @Override
                        public void onHandledException(Exception e) {

                        }
                    });

                    break;

                // Content: the module id gives the course id and section number, then that
                // course's coursework is fetched and searched for the module, so the second
                // request depends on the first.
                case Content:
                    final String moduleId = finalParams.get("id");
                    CampusConfig.getInstance(mContext).getCourseIdByModuleId(moduleId, pageContainer.contentType, new AdapterHandledDataRequestCallback<BaseResponse<CourseRoutingDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<CourseRoutingDTO> result) {
                            final CourseRoutingDTO data = result.body[0];

                            CampusConfig.getInstance(mContext).getCourseworkRequest(data.courseid, new AdapterHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(WallPostViewHolder.this, WallPostViewHolder.this) {
                                @Override
                                public void onHandledResult(BaseResponse<CourseworkDTO> result) {

                                    // The section number is used directly as an index into the
                                    // coursework body.
                                    CourseworkDTO courseworkDTO = result.body[data.sectionnum];

                                    // The position passed to openContent counts from 1 in module
                                    // order. For example, a match on the third module gives
                                    // position 3.
                                    int position = 1;

                                    for (CourseModulesDTO courseModulesDTO : courseworkDTO.modules) {
                                        if (courseModulesDTO.moduleid == Integer.valueOf(moduleId)) {
                                            RoutingManager.openContent(mContext, courseModulesDTO, data.courseid, data.sectionnum, position);
                                            break;
                                        }

                                        position++;
                                    }

                                    setLoading(false);
                                }

                                @Override
                                public void onHandledException(Exception e) {
                                    setLoading(false);
                                    CampusLogger.logE(TAG, e.toString());
                                }
                            });
                        }

                        @Override
                        public void onHandledException(Exception e) {
                            setLoading(false);
                            CampusLogger.logE(TAG, e.toString());
                        }
                    });

                    break;

                default:
                    break;
            }
        }

        /**
         * Links that the movement method does not route inside the app open in the external
         * browser.
         */
        @Override
        public void onUnsupportedLinkClicked(String url) {
            RoutingManager.openExternalBrowser(mContext, url);
        }

        @Override
        public void onEmailLinkClicked(String url) {
            RoutingManager.onEmailShouldOpen(mContext, url);
        }
    }

    /**
     * Stored only; it takes effect the next time the header row is bound.
     */
    public void setEmptyViewText(String text) {
        mEmptyText = text;
    }

    /**
     * Switches to single-post mode, which removes the header row and shifts every post up by one
     * position; no notification is sent, so the caller must refresh the list.
     */
    public void disablePosting() {
        mSinglePostMode = true;
    }

    /**
     * Restores the header row and the one-position offset; the caller must refresh the list.
     */
    public void enablePosting() {
        mSinglePostMode = false;
    }

    /**
     * Appends the null footer marker without notifying, and getItemViewType maps that last null
     * entry to TYPE_FOOTER.
     */
    public void showLoadingFooter() {
        mWallPosts.add(null);
    }

    /**
     * Removes the last element, assuming it is the footer, then notifies the position it held,
     * computed from the new size. For example, three posts plus a footer in normal mode leave a
     * size of 3, and position 4 is reported as removed.
     */
    public void removeLoadingFooter(){
        if (mWallPosts.size() != 0) {
            mWallPosts.remove(mWallPosts.size() - 1);
            notifyItemRemoved(mSinglePostMode ? mWallPosts.size() : mWallPosts.size() + 1);
        }
    }

    /**
     * Once set, the flag stays on; nothing here clears it.
     */
    public void setOwner() {
        mOwner = true;
    }

    /**
     * The removal notice covers the old list size starting at the first post's position.
     */
    public void clearAll(){
        // The size is read before clearing because the removal notice needs the old count, and it
        // would be zero afterwards.
        int size = mWallPosts.size();
        mWallPosts.clear();
        notifyItemRangeRemoved(mSinglePostMode ? 0 : 1, size);
    }
}

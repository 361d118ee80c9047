/*
 * Feeds a RecyclerView with a flat discussion thread in which commentType 0 entries are answers
 * (UserItem) and commentType 1 entries are replies (CommentItem) that follow their answer. Row 0
 * can host a supplied header and first-answer view, which are moved into whichever holder is
 * created for it. Binding picks what each row shows (a listener-built custom view, a video, a
 * file-download link or text) and routes recommendation, reply, delete and profile taps to
 * OnDiscussionListener using positions in the shared list. File downloads either fetch a manifest
 * or read the file name from response headers on a background thread, and the UI work of both
 * paths is posted back through mHandler.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.native_blt.comments.BaseCommentItem;
import com.ixletix.android.campus.model.native_blt.comments.CommentItem;
import com.ixletix.android.campus.model.native_blt.comments.RecommendationItem;
import com.ixletix.android.campus.model.native_blt.comments.UserItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.network.BitmapNetworkCache;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragment;
import com.ixletix.android.campus.util.CustomImageLoader;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.SquareKalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NativeContentDiscussionAdapter extends RecyclerView.Adapter<NativeContentDiscussionAdapter.ViewHolder> {

    /**
     * Set when a reply video switches fullscreen and cleared by the next prepare of that same
     * holder, which then restarts playback once.
     */
    private boolean isPreparedFromFullscreen = false;

    /**
     * The holder whose fullscreen switch set the flag; the prepared listener compares by identity,
     * so other holders preparing in between cannot consume the flag.
     */
    private KalturaVideoHolder mFullscreenVideoView;

    /**
     * Created in the constructor, so it posts to the looper of the thread that built the adapter;
     * dialogs, toasts and the file-name callback all run there, so the adapter should be built on
     * the main thread.
     */
    private Handler mHandler;

    private OnDiscussionListener mOnDiscussionListener;

    private Context mContext;

    /**
     * The caller's list is kept by reference, not copied, so item count and items are read live,
     * and positions captured by click lambdas refer to the list as it stood when the row was
     * bound.
     */
    private List<BaseCommentItem> mComments;

    private View mHeaderView;

    /**
     * When set, row 0 shows this view in its content layout instead of a custom view, and answer
     * content binding is skipped for that row.
     */
    private View mFirstCommentView;

    private String mUserId;

    private BitmapNetworkCache mBitmapNetworkCache;

    /**
     * Last holder reported as playing; when a different holder starts playing, this one is paused
     * first, so starting a second video stops the first.
     */
    private KalturaVideoHolder mCurrentVideoView;

    /**
     * Read once from the helper singleton at construction, so later changes to the current content
     * item are not seen; BLT_TYPE enables likes lists, profile links, reply deletion and answer-id
     * based callbacks.
     */
    private int mDataType;

    /**
     * One holder type serves every row; ButterKnife binds each field from
     * item_native_content_discussion in the constructor, so every listed id must exist in that
     * layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.profile)
        LinearLayout mProfileLayout;

        @BindView(R.id.avatar)
        SquareKalturaImage mAvatar;

        @BindView(R.id.user_name)
        TextView mUserNameText;

        @BindView(R.id.date)
        TextView mDateTextView;

        @BindView(R.id.who_is)
        TextView mWhoIsTextView;

        @BindView(R.id.body)
        TextView mBodyText;

        @BindView(R.id.recommend)
        TextView mRecommendText;

        @BindView(R.id.image_recommend)
        ImageView mImageRecommend;

        @BindView(R.id.comment_layout)
        LinearLayout mCommentLayout;

        @BindView(R.id.video_view)
        KalturaVideoHolder mVideoView;

        @BindView(R.id.video_layout)
        LinearLayout mVideoLayout;

        @BindView(R.id.top_layout)
        LinearLayout mTopLayout;

        @BindView(R.id.top_line)
        LinearLayout mTopLine;

        @BindView(R.id.delete_layout)
        LinearLayout mDeleteLayout;

        @BindView(R.id.header_layout)
        FrameLayout headerLayout;

        @BindView(R.id.content)
        LinearLayout mContentLayout;

        @BindView(R.id.delete_comment_layout)
        RelativeLayout deleteCommentLayout;

        @BindView(R.id.recommend_layout)
        LinearLayout recommendLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The NativeContentHelper singleton must already hold a content item here, because its type is
     * read immediately.
     */
    public NativeContentDiscussionAdapter(Context context, View headerView, View firstCommentView,
                                          List<BaseCommentItem> comments, String userId, OnDiscussionListener onDiscussionListener) {
        mContext = context;
        mHeaderView = headerView;
        mFirstCommentView = firstCommentView;
        mComments = comments;
        mUserId = userId;
        mOnDiscussionListener = onDiscussionListener;
        mHandler = new Handler();

        mBitmapNetworkCache = new BitmapNetworkCache();
        mDataType = NativeContentHelper.getInstance().getContentItem().getType();
    }

    @NonNull
    @Override
    public NativeContentDiscussionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_native_content_discussion, parent, false);

        ViewHolder vh = new ViewHolder(view);

        boolean isNeedCreateCustomView = true;

        if (viewType == 0) {
            if (mHeaderView != null) {
                ViewParent headerViewParent = mHeaderView.getParent();
                if (headerViewParent != null) {
                    ((ViewGroup) headerViewParent).removeView(mHeaderView);
                }

                vh.headerLayout.addView(mHeaderView);
            }

            if (mFirstCommentView != null) {
                ViewParent firstViewParent = mFirstCommentView.getParent();
                if (firstViewParent != null) {
                    ((ViewGroup) firstViewParent).removeView(mFirstCommentView);
                }

                vh.mContentLayout.addView(mFirstCommentView);

                isNeedCreateCustomView = false;
            }

            // Row 0 starts with only the content layout visible; video and plain body stay hidden
            // whatever was attached.
            vh.mContentLayout.setVisibility(View.VISIBLE);
            vh.mVideoLayout.setVisibility(View.GONE);
            vh.mBodyText.setVisibility(View.GONE);
        }

        if (mOnDiscussionListener != null && isNeedCreateCustomView) {
            View customView = mOnDiscussionListener.createCustomView();
            if (customView != null) {
                customView.setId(customView.hashCode());
                vh.mContentLayout.addView(customView);
            }
        }

        return vh;
    }

    /**
     * Rows are bound by commentType rather than view type. Example: with [answer, reply, reply,
     * answer], row 0 hides the top layout, rows 1 and 2 hide the top layout but keep the top line
     * off, and row 3 shows both. Every listener and visibility touched by either branch is reset
     * or set here, because holders are recycled between answers and replies.
     */
    @Override
    public void onBindViewHolder(@NonNull final NativeContentDiscussionAdapter.ViewHolder holder, final int position) {

        BaseCommentItem item = mComments.get(position);

        holder.mTopLayout.setVisibility(position == 0 || item.commentType == 1
                ? View.GONE : View.VISIBLE);
        holder.mTopLine.setVisibility(position > 0 && item.commentType == 1
                ? View.GONE : View.VISIBLE);
        holder.mCommentLayout.setVisibility(mComments.get(position).commentType == 0
                ? View.VISIBLE : View.GONE);
        // Undoes the file-link styling a recycled holder may carry from a previous binding.
        holder.mBodyText.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_title));
        holder.mBodyText.setOnClickListener(null);

        holder.recommendLayout.setVisibility(View.VISIBLE);
        holder.deleteCommentLayout.setVisibility(View.VISIBLE);

        View customView = null;

        // Index 0 is the first-answer view or the listener's custom view from onCreateViewHolder;
        // when neither was added this stays null and the DiscussionAnswer path is used.
        if (holder.mContentLayout.getChildCount() > 0) {
            customView = holder.mContentLayout.getChildAt(0);
        }

        if (item.commentType == 0) {

            UserItem userItem = (UserItem) item;

            // A count of -1 marks an answer that shows no recommend or delete-comment controls.
            if (userItem.numRecommendations == -1) {
                holder.recommendLayout.setVisibility(View.GONE);
                holder.deleteCommentLayout.setVisibility(View.GONE);
            }


            // Uses the timestamp of the answer's first entry and stays empty when there is no
            // answer object or no entries.
            String time = "";

            if (userItem.answer != null) {
                if (userItem.answer.getAnswers() != null && !userItem.answer.getAnswers().isEmpty()) {
                    time = userItem.answer.getAnswers().get(0).getTimestamp();
                }
            }

            long timestamp = DateUtils.getNativeBltDateTime(time);

            // Answers pass empty permissions, so only the "You" label can appear on them, never
            // the instructor label.
            setUserData(holder, userItem, "", timestamp);

            holder.mRecommendText.setText(String.valueOf(userItem.numRecommendations));

            // getMyRecommendationId returns "" when the current user has no recommendation, which
            // selects the outline icon.
            if (!getMyRecommendationId(userItem.recommendations).isEmpty()) {
                holder.mImageRecommend.setImageResource(R.drawable.ic_discussion_recommend);
            } else {
                holder.mImageRecommend.setImageResource(R.drawable.ic_discussion_not_recommend);
            }

            // The likes list opens only for BLT content with at least one recommendation;
            // otherwise the listener is cleared, so a recycled holder cannot open a stale list.
            if (userItem.numRecommendations > 0 && mDataType == NativeContentItem.BLT_TYPE) {
                holder.mRecommendText.setOnClickListener(v -> startLikesActivity(userItem.recommendations));
            } else {
                holder.mRecommendText.setOnClickListener(null);
            }

            // For BLT content the callback gets the first answer's id, an empty recommendation id
            // and the user's own recommendation id, which is empty when not yet recommended; other
            // types pass only the item id. A BLT answer without an answer object does nothing.
            holder.mImageRecommend.setOnClickListener(v -> {
                if (mOnDiscussionListener != null) {
                    if (mDataType == NativeContentItem.BLT_TYPE) {
                        if (userItem.answer != null) {
                            mOnDiscussionListener.onRecommendationChanged(
                                    getAnswerId(userItem.answer.getAnswers()), "",
                                    getMyRecommendationId(userItem.recommendations), position);
                        }
                    } else {
                        mOnDiscussionListener.onRecommendationChanged(userItem.id, "", "", position);
                    }
                }
            });

            // The position passed is the end of this answer's block of replies, taken from
            // getLastPosForComment.
            holder.mCommentLayout.setOnClickListener(v -> {
                if (mOnDiscussionListener != null) {
                    if (mDataType == NativeContentItem.BLT_TYPE) {
                        if (userItem.answer != null) {
                            mOnDiscussionListener.onPostComment(getAnswerId(userItem.answer.getAnswers()),
                                    getLastPosForComment(position));
                        }
                    } else {
                        mOnDiscussionListener.onPostComment(userItem.id,
                                getLastPosForComment(position));
                    }
                }
            });

            // Skipped for row 0 when a first-answer view was supplied, since that view already
            // shows the answer; without a listener no content is bound at all.
            if (!(position == 0 && mFirstCommentView != null)) {
                if (mOnDiscussionListener != null) {
                    if (customView != null) {
                        holder.mBodyText.setVisibility(View.GONE);
                        holder.mContentLayout.setVisibility(View.VISIBLE);
                        holder.mVideoLayout.setVisibility(View.GONE);

                        // isFirst is true only for row 0, which can hold a custom view only when
                        // no first-answer view was supplied.
                        mOnDiscussionListener.setAnswerForCustomView(customView, userItem.answer,
                                position == 0);
                    } else {
                        // The listener maps the answer to a DiscussionAnswer, and the checks below
                        // give a video URL precedence over a file id, and a file id precedence
                        // over plain text.
                        DiscussionAnswer answer = mOnDiscussionListener.getUserAnswer(userItem.answer);
                        if (!TextUtils.isEmpty(answer.videoUrl)) {
                            holder.mBodyText.setVisibility(View.GONE);
                            holder.mContentLayout.setVisibility(View.GONE);
                            holder.mVideoLayout.setVisibility(View.VISIBLE);

                            holder.mVideoView.loadVideo(answer.videoUrl);

                            holder.mVideoView.setOnKalturaVideoViewListener(new KalturaVideoHolder.OnKalturaVideoViewListener() {

                                @Override
                                public void onFullscreenModeSwitched(boolean isFullscreen) {
                                    if (mOnDiscussionListener != null) {
                                        mOnDiscussionListener.onFullscreenModeSwitched(holder.mVideoView, isFullscreen);
                                    }
                                }

                                @Override
                                public void onVideoPositionChanged(int currentPositionInMillis) {

                                }

                                @Override
                                public void onChangeVideoSpeedClick() {
                                    if (mOnDiscussionListener != null) {
                                        mOnDiscussionListener.onChangeVideoSpeedForDiscussion();
                                    }
                                }

                            });

                            // Only a start (true) is acted on: a different holder that was playing
                            // is paused, then this holder becomes the current one.
                            holder.mVideoView.setOnPlayListener(isPlayed -> {
                                if (isPlayed) {
                                    if (mCurrentVideoView != null && !mCurrentVideoView.equals(holder.mVideoView)) {
                                        mCurrentVideoView.pause();
                                    }
                                    mCurrentVideoView = holder.mVideoView;
                                }
                            });
                        } else {
                            if (!TextUtils.isEmpty(answer.fileId)) {
                                holder.mBodyText.setText(R.string.native_content_discussion_download_file);
                                holder.mBodyText.setTextColor(
                                        ContextCompat.getColor(mContext, R.color.native_content_discussion_second_color));
                                // The tap downloads by file id; the color and listener are reset
                                // at the start of every bind.
                                holder.mBodyText.setOnClickListener(v -> downloadFile(answer.fileId));
                            } else {
                                holder.mBodyText.setText(answer.answer);
                            }

                            holder.mBodyText.setVisibility(View.VISIBLE);
                            holder.mContentLayout.setVisibility(View.GONE);
                            holder.mVideoLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // The delete control is never shown for answers.
            holder.mDeleteLayout.setVisibility(View.GONE);
        } else {
            CommentItem commentItem = (CommentItem) item;

            // Replies pass their own permissions, so "teacher" yields the instructor label unless
            // the reply is the current user's.
            setUserData(holder, commentItem.user, commentItem.permissions, commentItem.timestamp);

            holder.mRecommendText.setText(String.valueOf(commentItem.numRecommendations));

            if (!getMyRecommendationId(commentItem.recommendations).isEmpty()) {
                holder.mImageRecommend.setImageResource(R.drawable.ic_discussion_recommend);
            } else {
                holder.mImageRecommend.setImageResource(R.drawable.ic_discussion_not_recommend);
            }

            if (commentItem.numRecommendations > 0 && mDataType == NativeContentItem.BLT_TYPE) {
                holder.mRecommendText.setOnClickListener(v -> startLikesActivity(commentItem.recommendations));
            } else {
                holder.mRecommendText.setOnClickListener(null);
            }

            // For BLT content the callback gets the parent answer id, this reply's id and the
            // user's own recommendation id; other types pass the reply id alone.
            holder.mImageRecommend.setOnClickListener(v -> {
                if (mOnDiscussionListener != null) {
                    if (mDataType == NativeContentItem.BLT_TYPE) {
                        mOnDiscussionListener.onRecommendationChanged(commentItem.parentId,
                                commentItem.id, getMyRecommendationId(commentItem.recommendations),
                                position);
                    } else {
                        mOnDiscussionListener.onRecommendationChanged(commentItem.id, "", "", position);
                    }
                }
            });

            // A reply's reply button targets its parent answer, with the end of the block that
            // contains this reply as the position.
            holder.mCommentLayout.setOnClickListener(v -> {
                if (mOnDiscussionListener != null) {
                    mOnDiscussionListener.onPostComment(commentItem.parentId,
                            getLastPosForComment(position));
                }
            });

            // Deletion is offered only for the current user's own replies (case-insensitive id
            // match) and only for BLT content.
            if (commentItem.user.id.equalsIgnoreCase(mUserId) && mDataType == NativeContentItem.BLT_TYPE) {
                holder.mDeleteLayout.setVisibility(View.VISIBLE);

                holder.mDeleteLayout.setOnClickListener(v -> {
                    // Offline shows a notice only; online shows a confirmation whose positive
                    // callback sends the parent id, reply id and bind-time position.
                    if (!Utils.isOnline(mContext)) {
                        new MaterialDialogWrapper.Builder(mContext)
                                .withTitle(R.string.alert_warning_title)
                                .withText(R.string.native_content_discussion_delete_required)
                                .withPositiveButton(R.string.ok)
                                .withAutoDismiss(true)
                                .build()
                                .show();
                    } else {
                        new MaterialDialogWrapper.Builder(mContext)
                                .withTitle(R.string.alert_warning_title)
                                .withText(R.string.native_content_discussion_delete_dialog_text)
                                .withNegativeButton(R.string.cancel)
                                .withPositiveButton(R.string.delete)
                                .withCallback(() -> {
                                    if (mOnDiscussionListener != null) {
                                        mOnDiscussionListener.onRemoveComment(commentItem.parentId,
                                                commentItem.id, position);
                                    }
                                })
                                .withAutoDismiss(true)
                                .build()
                                .show();
                    }
                });
            } else {
                holder.mDeleteLayout.setVisibility(View.GONE);
            }

            // Body text takes precedence over attachments; a video shows only when the first
            // attachment's contentType equals "video", otherwise neither body nor video is shown.
            if (!TextUtils.isEmpty(commentItem.body)) {
                Utils.setSpannedTextToTextView(mContext, commentItem.body, holder.mBodyText);
                holder.mBodyText.setVisibility(View.VISIBLE);
                holder.mVideoLayout.setVisibility(View.GONE);
            } else if (commentItem.attachments != null &&
                    !commentItem.attachments.isEmpty() &&
                    commentItem.attachments.get(0).contentType.equals("video")) {
                holder.mBodyText.setVisibility(View.GONE);
                holder.mVideoLayout.setVisibility(View.VISIBLE);

                holder.mVideoView.loadVideo(commentItem.attachments.get(0).data);

                holder.mVideoView.setOnKalturaVideoViewListener(new KalturaVideoHolder.OnKalturaVideoViewListener() {

                    @Override
                    public void onFullscreenModeSwitched(boolean isFullscreen) {
                        // Marks that the next prepare follows a fullscreen switch, so the prepared
                        // listener below restarts playback once and clears the flag. The
                        // switched player is recorded too, so only that player restarts.
                        isPreparedFromFullscreen = true;
                        mFullscreenVideoView = holder.mVideoView;
                        if (mOnDiscussionListener != null) {
                            mOnDiscussionListener.onFullscreenModeSwitched(holder.mVideoView, isFullscreen);
                        }
                    }

                    @Override
                    public void onVideoPositionChanged(int currentPositionInMillis) {

                    }

                    @Override
                    public void onChangeVideoSpeedClick() {
                        if (mOnDiscussionListener != null) {
                            mOnDiscussionListener.onChangeVideoSpeedForDiscussion();
                        }
                    }
                });

                holder.mVideoView.setOnPlayListener(isPlayed -> {
                    if (isPlayed) {
                        if (mCurrentVideoView != null && !mCurrentVideoView.equals(holder.mVideoView)) {
                            mCurrentVideoView.pause();
                        }
                        mCurrentVideoView = holder.mVideoView;
                    }
                });

                holder.mVideoView.setOnPreparedListener(mp -> {
                    if (isPreparedFromFullscreen && holder.mVideoView == mFullscreenVideoView) {
                        isPreparedFromFullscreen = false;
                        holder.mVideoView.start();
                    }
                });
            } else {
                holder.mBodyText.setVisibility(View.GONE);
                holder.mVideoLayout.setVisibility(View.GONE);
            }

            // Reply rows never show the content layout, so a custom view stays hidden on them.
            holder.mContentLayout.setVisibility(View.GONE);
        }

        // Any row left without a visible video releases its player, including a recycled holder
        // that showed a video in an earlier binding.
        if (holder.mVideoLayout.getVisibility() == View.GONE) {
            holder.mVideoView.release();
        }
    }

    /**
     * Type 0 is used only for row 0 and only when a header or first-answer view exists; every
     * other row, and row 0 without either view, is type 1 whatever its commentType.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 && (mHeaderView != null || mFirstCommentView != null)
                ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    /**
     * Fills name, role label, avatar, date and the profile link shared by answers and replies.
     */
    private void setUserData(ViewHolder holder, UserItem userItem, String permissions, long timestamp) {
        String userName = userItem.name;
        String role = "";

        // Timestamps given in seconds are converted to milliseconds
        if (String.valueOf(timestamp).length() == 10) {
            timestamp *= 1000;
        }

        // The "You" label is checked first, so a teacher's own items show "You".
        if (userItem.id.equalsIgnoreCase(mUserId)) {
            role = mContext.getString(R.string.native_content_discussion_you);
        } else if (permissions.equals("teacher")) {
            role = mContext.getString(R.string.native_content_discussion_instructor);
        }

        holder.mUserNameText.setText(userName);
        holder.mWhoIsTextView.setText(role);

        // A new loader is built on each bind but shares the adapter's single bitmap cache.
        CustomImageLoader imageLoader = new CustomImageLoader(CampusConfig.getInstance(mContext).getRequestQueue(),
                mBitmapNetworkCache, holder.mAvatar, userName,
                CampusConfig.getInstance(mContext).getRootURL());

        holder.mAvatar.setImageUrl(userItem.thumbnailUrl, imageLoader);

        // A timestamp of -1 leaves the date blank; its string "-1" has two characters, so the
        // seconds conversion above leaves it unchanged.
        holder.mDateTextView.setText(timestamp == -1 ? "" : DateUtils.getNativeBltDiscussionTime(timestamp));

        // Profile links exist only for BLT content; a non-numeric user id makes Integer.valueOf
        // throw, which is caught, so nothing opens.
        if (mDataType == NativeContentItem.BLT_TYPE) {
            holder.mProfileLayout.setOnClickListener(v -> {
                try {
                    mContext.startActivity(ProfileActivityAutoBundle.builder()
                            .mUserId(Integer.valueOf(userItem.id))
                            .build(mContext));
                } catch (Exception e) {
                }
            });
        }
    }

    /**
     * Returns the id of the first recommendation whose userId matches the current user
     * (case-insensitive), or "" for a null list or no match; callers read "" as not recommended.
     */
    private String getMyRecommendationId(List<RecommendationItem> recommendations) {
        if (recommendations == null) {
            return "";
        }

        for (RecommendationItem recommendation : recommendations) {
            if (recommendation.userId.equalsIgnoreCase(mUserId)) {
                return recommendation.id;
            }
        }

        return "";
    }

    /**
     * Returns the first answer's id, or "" when the list is null or empty.
     */
    private String getAnswerId(List<NativeContentAnswerItem.AnswerItem> answers) {
        String answerId = "";
        if (answers != null && !answers.isEmpty()) {
            answerId = answers.get(0).get_id();
        }

        return answerId;
    }

    /**
     * The manifest path fetches metadata and then downloads its first source; the other path
     * resolves the file name from response headers before starting FileDownloadHandler.
     */
    private void downloadFile(String fileId) {
        if (mDataType == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if (mOnDiscussionListener != null) {
                mHandler.post(() -> mOnDiscussionListener.onShowDialog(0));
            }
            String fileUuid = fileId.replace("files://", "");

            // Both callbacks post UI work through mHandler, so it runs on the handler's looper
            // whichever thread calls back; success starts the download before hiding the dialog,
            // and an error hides it and shows a toast.
            CampusConfig.getInstance(mContext).getCarnegieHallManifest(fileUuid, new HandledDataRequestCallback<CarnegieHallMetadata>() {
                @Override
                public void onSuccess(CarnegieHallMetadata result) {
                    downloadCarnegieHallFile(result, fileUuid);
                    if (mOnDiscussionListener != null) {
                        mHandler.post(() -> mOnDiscussionListener.onHideDialog());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mOnDiscussionListener != null) {
                        mHandler.post(() -> mOnDiscussionListener.onHideDialog());
                    }
                    mHandler.post(() -> Toast.makeText(mContext,
                            R.string.native_content_discussion_file_not_found, Toast.LENGTH_SHORT).show());
                }
            });
        } else {
            CampusConfig config = CampusConfig.getInstance(mContext);
            String siteUrl = config.getSite();
            // The URL is the configured site followed by "api/files/" and the raw file id.
            final String url = siteUrl + "api/files/" + fileId;
            getFileNameFromUrl(url, fileName -> {
                FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, mContext, url, fileName);
                fileDownloadHandler.load();
            });
        }
    }

    /**
     * Only the first source is used; its label is a query parameter and its extension names the
     * saved file, as the result name plus "." plus extension. A null result or no sources
     * downloads nothing and shows no message.
     */
    private void downloadCarnegieHallFile(CarnegieHallMetadata result, String fileUuid) {
        if (result != null && result.getSources() != null && !result.getSources().isEmpty()) {

            CarnegieHallMetadata.Source source = result.getSources().get(0);

            String url = CampusConfig.getInstance(mContext).getSite()
                    + "content/files-api/files/" + fileUuid
                    + "?label=" + source.getLabel();

            FileDownloadHandler handler = new FileDownloadHandler(source.getExtension(), mContext, url, result.getName() + "." + source.getExtension());
            handler.load();
        }
    }

    /**
     * Runs the request on a new thread, because network access on the looper thread is not
     * allowed, and delivers the name through mHandler.
     */
    private void getFileNameFromUrl(String address, NativeContentFileUploadFragment.OnGetFileNameListener onGetFileNameListener) {
        if (mOnDiscussionListener != null) {
            mHandler.post(() -> mOnDiscussionListener.onShowDialog(0));
        }

        new Thread(() -> {
            HttpURLConnection ucon = null;
            try {
                URL url = new URL(address);
                ucon = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());

                // The header name comes from a string resource and its value from
                // NativeContentUtils.getReferrer.
                ucon.addRequestProperty(mContext.getString(R.string.file_downloader_ref), NativeContentUtils.getReferrer(mContext));
                ucon.connect();

                String disposition = ucon.getHeaderField("Content-Disposition");

                // Skips the 10 characters of filename=" and drops the last character: attachment;
                // filename="a.pdf" yields a.pdf. A missing header or other failure throws and
                // lands in the catch, which shows a toast and never calls the listener.
                final String fileName = disposition.substring(disposition.indexOf("filename=\"") + 10,
                        disposition.length() - 1);

                mHandler.post(() -> onGetFileNameListener.onHaveNewName(fileName));
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.post(() -> Toast.makeText(mContext, R.string.native_content_discussion_file_not_found,
                        Toast.LENGTH_SHORT).show());
            } finally {
                if (ucon != null) {
                    ucon.disconnect();
                }
            }

            // Posted after either outcome; the name callback was posted earlier, so it runs before
            // the dialog is hidden.
            if (mOnDiscussionListener != null) {
                mHandler.post(() -> mOnDiscussionListener.onHideDialog());
            }
        }).start();
    }

    /**
     * Example with types [0, 1, 1, 0, 1]: from 0 the scan meets the answer at 3 and returns 2;
     * from 3 no answer follows, so it returns size - 1 = 4.
     */
    private int getLastPosForComment(int commentPos) {
        // Position just before the next answer, or the last item if no answer follows
        int lastCommentPos = -1;
        for (int i = commentPos + 1; i < mComments.size(); i++) {
            if (mComments.get(i).commentType == 0) {
                lastCommentPos = i - 1;
                break;
            }
        }

        if (lastCommentPos == -1) {
            lastCommentPos = mComments.size() - 1;
        }

        return lastCommentPos;
    }

    /**
     * Users that are null or whose id is not an integer are skipped silently; the rest keep
     * recommendation order.
     */
    private void startLikesActivity(List<RecommendationItem> recommendations) {
        List<WallLikeDTO> list = new ArrayList<>();

        for (RecommendationItem recommendation : recommendations) {
            UserItem userItem = recommendation.user;
            if (userItem != null) {
                try {
                    list.add(new WallLikeDTO(Integer.valueOf(userItem.id), userItem.name,
                            userItem.thumbnailUrl));
                } catch (Exception e) {
                }
            }
        }

        RoutingManager.openUsersList(mContext, list, true);
    }

    /**
     * Callbacks the host supplies; every call in this adapter is guarded by a null check on the
     * listener, and positions passed are those captured at bind time.
     */
    public interface OnDiscussionListener {

        /**
         * Called once per created holder when no first-answer view is used; returning null leaves
         * the DiscussionAnswer path in effect.
         */
        View createCustomView();

        void setAnswerForCustomView(View customView, NativeContentAnswerItem answer, boolean isFirst);

        DiscussionAnswer getUserAnswer(NativeContentAnswerItem answer);

        void onFullscreenModeSwitched(KalturaVideoHolder videoHolder, boolean isFullScreen);

        void onChangeVideoSpeedForDiscussion();

        void onRemoveComment(String parentId, String commentId, int position);

        /**
         * answerId, recommendationId and myRecommendationId are filled differently for BLT
         * answers, BLT replies and other types, as set in onBindViewHolder.
         */
        void onRecommendationChanged(String answerId, String recommendationId,
                                     String myRecommendationId, int position);

        void onPostComment(String answerId, int position);

        /**
         * Called with 0 before file-name and manifest lookups; onHideDialog follows on every
         * outcome of those lookups.
         */
        void onShowDialog(int dialogId);

        void onHideDialog();

    }

    /**
     * Fields default to empty strings; binding checks videoUrl first, then fileId, and falls back
     * to answer.
     */
    public static class DiscussionAnswer {
        public String answer = "";
        public String videoUrl = "";
        public String fileId = "";
    }

}

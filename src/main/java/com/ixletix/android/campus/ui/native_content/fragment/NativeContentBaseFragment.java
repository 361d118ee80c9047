package com.ixletix.android.campus.ui.native_content.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NativeContentDiscussionAdapter;
import com.ixletix.android.campus.domain.native_content.OnNativeBltListener;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallCommentItem;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallUserItem;
import com.ixletix.android.campus.model.event.native_content.DiscussionChangeEvent;
import com.ixletix.android.campus.model.native_blt.comments.BaseCommentItem;
import com.ixletix.android.campus.model.native_blt.comments.CommentItem;
import com.ixletix.android.campus.model.native_blt.comments.RecommendationItem;
import com.ixletix.android.campus.model.native_blt.comments.UserItem;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResponseDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResultDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentWrapperDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.RecommendationResponseDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentPostCommentActivityAutoBundle;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * Base of the cards of a native content module. It inflates the card's layout (getContentId) into
 * a frame that also holds the card's discussion, and hands the card its host: the context, the
 * OnNativeBltListener, the media picker and the fullscreen callback.
 * <p>
 * Once a module is submitted, the answers and comments of other users to a discussion card are
 * shown in a list under the card's header (getHeaderView). Its first row holds the user's own
 * answer as the card shows it (getViewForFirstComment). Content type 0 (guided discussion) takes
 * the comments the activity loads into NativeContentHelper; other types (Carnegie Hall) load their
 * submissions here (loadCarnegieHallSubmissions). The list lets the user comment, recommend,
 * delete own comments and play video answers.
 */
public abstract class NativeContentBaseFragment extends Fragment
        implements NativeContentDiscussionAdapter.OnDiscussionListener {

    private static final String TAG = "NativeContentBaseFragment";
    private static final int REQUEST_POST_COMMENT = 301;

    @BindView(R.id.native_content_card)
    protected FrameLayout mCardLayout;
    @BindView(R.id.native_content_discussion)
    protected RecyclerView mDiscussionRecyclerView;

    protected Context mContext;
    protected OnNativeBltListener mOnNativeBltListener;
    protected AbstractMediaSelectActivity mAbstractMediaSelectActivity;
    protected KalturaVideoHolder.ToggledFullscreenCallback mToggledFullscreenCallback;

    private Unbinder mUnbinder;
    private List<BaseCommentItem> mComments;
    private NativeContentDiscussionAdapter mDiscussionAdapter;
    private KalturaVideoHolder mFullscreenVideo;
    /**
     * Carnegie Hall rows carry the author's uuid as id; comments and recommendations of an answer
     * address its submission uuid, looked up here.
     */
    private final Map<String, String> mSubmissionUuids = new HashMap<>();
    private int mSegmentId;
    private int mElementId;
    private int mModuleId;

    /**
     * Called from onCreate(Bundle), after the host is attached; cards read their arguments here.
     */
    public abstract void onCreate();

    /**
     * @return the layout of the card
     */
    protected abstract int getContentId();

    /**
     * @return the card's position, or -1 for a card without a discussion
     */
    protected int getCardPosition() {
        return -1;
    }

    /**
     * @return the view shown above the discussion, or null
     */
    protected View getHeaderView() {
        return null;
    }

    /**
     * @return the view with the user's own answer, shown as the first row of the discussion, or
     * null
     */
    protected View getViewForFirstComment() {
        return null;
    }

    /**
     * Tells the card that the Carnegie Hall answer of the current card was stored. Cards without
     * answers have nothing to refresh.
     */
    public void onGetCarnegieHallAnswer() {
    }

    /**
     * @return true when the card handled back itself
     */
    public boolean onBackButtonPressed() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof OnNativeBltListener) {
            mOnNativeBltListener = (OnNativeBltListener) context;
        }
        if (context instanceof AbstractMediaSelectActivity) {
            mAbstractMediaSelectActivity = (AbstractMediaSelectActivity) context;
        }
        if (context instanceof KalturaVideoHolder.ToggledFullscreenCallback) {
            mToggledFullscreenCallback = (KalturaVideoHolder.ToggledFullscreenCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native_content_base, container, false);
        inflater.inflate(getContentId(), (ViewGroup) view.findViewById(R.id.native_content_card), true);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * A card created after the guided discussion comments were loaded shows them at once. This runs
     * before the card's own onViewCreated work, so getViewForFirstComment may be asked early.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isGuidedDiscussion() && NativeContentHelper.getInstance().hasComments()) {
            showGuidedDiscussion();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mDiscussionAdapter = null;
        mFullscreenVideo = null;
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        mOnNativeBltListener = null;
        mAbstractMediaSelectActivity = null;
        mToggledFullscreenCallback = null;
        super.onDetach();
    }

    /**
     * 0: the guided discussion comments were loaded (or failed to load); 2: fullscreen was left.
     */
    public void onEvent(DiscussionChangeEvent event) {
        if (event.state == 0) {
            if (isGuidedDiscussion() && mDiscussionRecyclerView != null) {
                showGuidedDiscussion();
            }
        } else if (event.state == 2) {
            if (mFullscreenVideo != null) {
                mFullscreenVideo.setFullscreen(false);
            }
        }
    }

    /**
     * Scrolls the discussion back to the user's own answer, if a discussion is shown.
     */
    protected void scrollToFirstComment() {
        if (mDiscussionAdapter != null) {
            mDiscussionRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * @return true when the module is stored offline and the device has no connection
     */
    protected boolean isInOfflineMode() {
        return mOnNativeBltListener != null && mOnNativeBltListener.getOfflineModule() != null
                && !Utils.isOnline(mContext);
    }

    /**
     * A web view showing the html; only YouTube links open outside it.
     */
    protected WebView getWebViewWithContent(String html) {
        return getWebViewWithContent(html, false);
    }

    /**
     * @param needProcessLinks whether every link opens outside the web view
     */
    protected WebView getWebViewWithContent(String html, boolean needProcessLinks) {
        return NativeContentUtils.getWebViewWithContent(mContext, html, needProcessLinks);
    }

    /**
     * Puts a web view with the html in the text view's place, for text that contains markup.
     */
    protected void replaceTextViewWithWebView(TextView textView, String html) {
        ViewGroup parent = (ViewGroup) textView.getParent();
        int index = parent.indexOfChild(textView);
        parent.removeView(textView);
        parent.addView(getWebViewWithContent(NativeContentUtils.getNativeContentHtmlText(html), true),
                index, textView.getLayoutParams());
    }

    /**
     * @return the index of the choice whose value is the answer's value, or -1. A value sent as a
     * list (Carnegie Hall) is compared by its first element.
     */
    protected int getAnswerIndexForChoiceQuestion(NativeContentDataItem dataItem, NativeContentAnswerItem.AnswerItem answerItem) {
        if (dataItem == null || answerItem == null || answerItem.getValue() == null || dataItem.getChoices() == null) {
            return -1;
        }
        String answer = getFirstValueText(answerItem.getValue());
        List<NativeContentChoiceItem> choices = dataItem.getChoices();
        for (int i = 0; i < choices.size(); i++) {
            if (choices.get(i).value != null && getFirstValueText(choices.get(i).value).equals(answer)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Loads the Carnegie Hall submissions of this card with their comments and authors and shows
     * them as the card's discussion. The host is told through onHideDialog when loading ends.
     *
     * @return true if loading started; false for a card without a discussion or while offline
     */
    public boolean loadCarnegieHallSubmissions(int segmentId, int elementId, int moduleId) {
        if (getCardPosition() < 0 || mContext == null || !Utils.isOnline(mContext)) {
            return false;
        }
        mSegmentId = segmentId;
        mElementId = elementId;
        mModuleId = moduleId;
        CampusConfig.getInstance(mContext).getCarnegieHallSubmissions(segmentId, elementId, moduleId,
                new HandledDataRequestCallback<List<CarnegieHallSubmissionDTO>>() {
                    @Override
                    public void onSuccess(List<CarnegieHallSubmissionDTO> submissions) {
                        if (mContext == null || submissions.isEmpty()) {
                            onHideDialog();
                            return;
                        }
                        loadCarnegieHallComments(getLatestSubmissions(submissions));
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onHideDialog();
                    }
                });
        return true;
    }

    /**
     * For content type 0, posts the uploaded video as a comment on the user's own answer.
     */
    public void onVideoUploaded(String entryId) {
        CommentResultDTO discussion = NativeContentHelper.getInstance().getCommentResult();
        String answerId = getOwnAnswerId();
        if (!isGuidedDiscussion() || discussion == null || answerId == null) {
            return;
        }
        String videoPath = "kaltura://" + CampusConfig.getInstance(mContext).getSession().kaltura_partner_id + "/" + entryId;
        onShowDialog(0);
        CampusConfig.getInstance(mContext).postCommentForDiscussion("", videoPath, discussion.guidedDiscussionId,
                discussion.courseId, discussion.sectionId, discussion.moduleId, answerId, "",
                new HandledDataRequestCallback<CommentResponseDTO>() {
                    @Override
                    public void onSuccess(CommentResponseDTO result) {
                        reloadDiscussion();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onHideDialog();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_POST_COMMENT && resultCode == Activity.RESULT_OK && data != null && mComments != null) {
            addPostedComment(data.getStringExtra("POST_COMMENT_ID_EXTRA"),
                    data.getStringExtra("POST_COMMENT_BODY_EXTRA"),
                    data.getIntExtra("POST_COMMENT_ITEM_POSITION_EXTRA", mComments.size() - 1),
                    data.getStringExtra("POST_COMMENT_PARENT_ID_EXTRA"));
        }
    }

    // --------------------------------------------------
    // Discussion list callbacks
    // --------------------------------------------------

    /**
     * Answers are shown by the list itself, so the cards need no view of their own for them.
     */
    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public void setAnswerForCustomView(View customView, NativeContentAnswerItem answer, boolean isFirst) {
        // Never called, as createCustomView gives no view.
    }

    /**
     * A video response is played, a file upload offers its file, a choice shows the chosen label
     * and any other answer shows its text.
     */
    @Override
    public NativeContentDiscussionAdapter.DiscussionAnswer getUserAnswer(NativeContentAnswerItem answer) {
        NativeContentDiscussionAdapter.DiscussionAnswer discussionAnswer = new NativeContentDiscussionAdapter.DiscussionAnswer();
        if (answer == null || answer.getAnswers() == null || answer.getAnswers().isEmpty()
                || answer.getAnswers().get(0).getValue() == null) {
            return discussionAnswer;
        }
        NativeContentAnswerItem.AnswerItem answerItem = answer.getAnswers().get(0);
        NativeContentDataItem dataItem = getDataItem();
        int cardType = dataItem == null ? -1 : dataItem.getCardType();
        if (cardType == 7) {
            discussionAnswer.videoUrl = getFirstValueText(answerItem.getValue());
        } else if (cardType == 8) {
            discussionAnswer.fileId = getFirstValueText(answerItem.getValue());
        } else if (cardType == 3) {
            int index = getAnswerIndexForChoiceQuestion(dataItem, answerItem);
            discussionAnswer.answer = index == -1 ? "" : dataItem.getChoices().get(index).label;
        } else {
            discussionAnswer.answer = getValueText(answerItem.getValue());
        }
        return discussionAnswer;
    }

    @Override
    public void onFullscreenModeSwitched(KalturaVideoHolder videoHolder, boolean isFullScreen) {
        mFullscreenVideo = isFullScreen ? videoHolder : null;
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(isFullScreen, true);
        }
    }

    @Override
    public void onChangeVideoSpeedForDiscussion() {
        if (mOnNativeBltListener != null) {
            mOnNativeBltListener.onShowVideoSpeedChooser();
        }
    }

    /**
     * Only guided discussion comments can be deleted.
     */
    @Override
    public void onRemoveComment(String parentId, String commentId, int position) {
        CommentResultDTO discussion = NativeContentHelper.getInstance().getCommentResult();
        if (discussion == null) {
            return;
        }
        onShowDialog(0);
        CampusConfig.getInstance(mContext).postCommentForDiscussion("", "", discussion.guidedDiscussionId,
                discussion.courseId, discussion.sectionId, discussion.moduleId, parentId, commentId,
                new HandledDataRequestCallback<CommentResponseDTO>() {
                    @Override
                    public void onSuccess(CommentResponseDTO result) {
                        onHideDialog();
                        if (mDiscussionAdapter != null && position < mComments.size()) {
                            mComments.remove(position);
                            mDiscussionAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onHideDialog();
                    }
                });
    }

    /**
     * Adds the user's recommendation, or removes it when myRecommendationId is set (guided
     * discussion); Carnegie Hall toggles it on the item. The discussion is then read again.
     *
     * @param recommendationId the id of the recommended comment, or "" for the answer itself
     */
    @Override
    public void onRecommendationChanged(String answerId, String recommendationId, String myRecommendationId, int position) {
        onShowDialog(0);
        if (isGuidedDiscussion()) {
            CommentResultDTO discussion = NativeContentHelper.getInstance().getCommentResult();
            if (discussion == null) {
                onHideDialog();
                return;
            }
            CampusConfig.getInstance(mContext).makeRecommendationForDiscussion(discussion.guidedDiscussionId,
                    discussion.courseId, discussion.sectionId, discussion.moduleId, answerId, recommendationId,
                    myRecommendationId, new HandledDataRequestCallback<RecommendationResponseDTO>() {
                        @Override
                        public void onSuccess(RecommendationResponseDTO result) {
                            reloadDiscussion();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onHideDialog();
                        }
                    });
        } else {
            CampusConfig.getInstance(mContext).makeRecommendationForCarnegieHallDiscussion(getItemUuid(answerId),
                    new HandledDataRequestCallback<CarnegieHallCommentItem>() {
                        @Override
                        public void onSuccess(CarnegieHallCommentItem result) {
                            reloadDiscussion();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onHideDialog();
                        }
                    });
        }
    }

    /**
     * Opens the comment screen for the answer; the posted comment is added after the answer's last
     * comment (position).
     */
    @Override
    public void onPostComment(String answerId, int position) {
        String parentId = isGuidedDiscussion() ? answerId : getItemUuid(answerId);
        startActivityForResult(NativeContentPostCommentActivityAutoBundle.builder(parentId, position).build(mContext),
                REQUEST_POST_COMMENT);
    }

    /**
     * Shows the host's loading popup. Dialog 0, the loading popup, is the only one.
     */
    @Override
    public void onShowDialog(int dialogId) {
        if (mOnNativeBltListener != null) {
            mOnNativeBltListener.onShowDialog(R.string.common_popup_loading_msg, false);
        }
    }

    @Override
    public void onHideDialog() {
        if (mOnNativeBltListener != null) {
            mOnNativeBltListener.onHideDialog();
        }
    }

    // --------------------------------------------------
    // Discussion
    // --------------------------------------------------

    private boolean isGuidedDiscussion() {
        return NativeContentHelper.getInstance().getContentItem() != null
                && NativeContentHelper.getInstance().getContentItem().getType() == NativeContentItem.BLT_TYPE;
    }

    private NativeContentDataItem getDataItem() {
        List<NativeContentDataItem> dataItems = NativeContentHelper.getInstance().getNativeContentData();
        if (dataItems == null || getCardPosition() < 0 || getCardPosition() >= dataItems.size()) {
            return null;
        }
        return dataItems.get(getCardPosition());
    }

    private void showGuidedDiscussion() {
        if (getCardPosition() < 0) {
            return;
        }
        setDiscussion(NativeContentHelper.getInstance().getCommentsForCard(mContext, getCardPosition()),
                CampusConfig.getInstance(mContext).getUserIdString());
    }

    /**
     * Shows the comments in the list. The card's header and own answer move into the list's first
     * row; what stays in the card frame (such as its submit bar) is kept below the list.
     */
    private void setDiscussion(List<BaseCommentItem> comments, String userId) {
        if (getCardPosition() < 0 || mDiscussionRecyclerView == null || comments.isEmpty()) {
            return;
        }
        mComments = comments;
        mDiscussionAdapter = new NativeContentDiscussionAdapter(mContext, getHeaderView(), getViewForFirstComment(),
                comments, userId, this);
        if (mDiscussionRecyclerView.getLayoutManager() == null) {
            mDiscussionRecyclerView.setLayoutManager(new CustomLinearLayoutManager(mContext, TAG));
        }
        mDiscussionRecyclerView.setAdapter(mDiscussionAdapter);
        mDiscussionRecyclerView.setVisibility(View.VISIBLE);
        mCardLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Reads the discussion again after a change. Guided discussion comments are shared by all
     * cards, so they are stored in NativeContentHelper and every card is told.
     */
    private void reloadDiscussion() {
        if (mContext == null) {
            return;
        }
        if (!isGuidedDiscussion()) {
            if (!loadCarnegieHallSubmissions(mSegmentId, mElementId, mModuleId)) {
                onHideDialog();
            }
            return;
        }
        CommentResultDTO discussion = NativeContentHelper.getInstance().getCommentResult();
        CampusConfig.getInstance(mContext).getAnswersWithCommentsForGuidedDiscussion(
                NativeContentHelper.getInstance().getNativeContentId(), Integer.parseInt(discussion.courseId),
                Integer.parseInt(discussion.sectionId), Integer.parseInt(discussion.moduleId),
                new HandledDataRequestCallback<CommentWrapperDTO>() {
                    @Override
                    public void onSuccess(CommentWrapperDTO result) {
                        onHideDialog();
                        NativeContentHelper.getInstance().setCommentWrapper(result);
                        EventBus.getDefault().post(new DiscussionChangeEvent(0));
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onHideDialog();
                    }
                });
    }

    /**
     * Adds the comment the user just posted after the last comment of its answer.
     */
    private void addPostedComment(String commentId, String body, int lastPosition, String parentId) {
        CampusConfig config = CampusConfig.getInstance(mContext);
        CommentItem comment = new CommentItem();
        comment.commentType = 1;
        comment.id = commentId;
        comment.body = body;
        comment.parentId = parentId;
        comment.user = new UserItem();
        comment.user.id = isGuidedDiscussion() ? config.getUserIdString() : config.getSession().uuid;
        comment.user.name = config.getUserName();
        comment.user.thumbnailUrl = config.getUserPicture();
        comment.permissions = config.getUserRole();
        comment.timestamp = System.currentTimeMillis() / 1000;
        comment.recommendations = new ArrayList<>();
        mComments.add(Math.min(lastPosition + 1, mComments.size()), comment);
        if (mDiscussionAdapter != null) {
            mDiscussionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @return the id of the user's own answer to this card, or null
     */
    private String getOwnAnswerId() {
        List<NativeContentAnswerItem> cards = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards();
        if (getCardPosition() < 0 || getCardPosition() >= cards.size()) {
            return null;
        }
        List<NativeContentAnswerItem.AnswerItem> answers = cards.get(getCardPosition()).getAnswers();
        return answers == null || answers.isEmpty() ? null : answers.get(0).get_id();
    }

    private String getItemUuid(String id) {
        String uuid = mSubmissionUuids.get(id);
        return uuid != null ? uuid : id;
    }

    // --------------------------------------------------
    // Carnegie Hall discussion
    // --------------------------------------------------

    /**
     * Keeps each user's newest submission.
     */
    private List<CarnegieHallSubmissionDTO> getLatestSubmissions(List<CarnegieHallSubmissionDTO> submissions) {
        Map<String, CarnegieHallSubmissionDTO> latest = new HashMap<>();
        for (CarnegieHallSubmissionDTO submission : submissions) {
            CarnegieHallSubmissionDTO kept = latest.get(submission.userUuid);
            if (kept == null || DateUtils.getNativeBltDateTime(submission.createdAt) > DateUtils.getNativeBltDateTime(kept.createdAt)) {
                latest.put(submission.userUuid, submission);
            }
        }
        return new ArrayList<>(latest.values());
    }

    private void loadCarnegieHallComments(List<CarnegieHallSubmissionDTO> submissions) {
        CampusConfig.getInstance(mContext).getCarnegieHallComments(submissions,
                new HandledDataRequestCallback<List<CarnegieHallCommentItem>>() {
                    @Override
                    public void onSuccess(List<CarnegieHallCommentItem> items) {
                        loadCarnegieHallUsers(submissions, items);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadCarnegieHallUsers(submissions, new ArrayList<>());
                    }
                });
    }

    /**
     * Looks up the authors of the submissions, comments and recommendations in one request.
     */
    private void loadCarnegieHallUsers(List<CarnegieHallSubmissionDTO> submissions, List<CarnegieHallCommentItem> items) {
        Set<String> userUuids = new LinkedHashSet<>();
        for (CarnegieHallSubmissionDTO submission : submissions) {
            userUuids.add(submission.userUuid);
        }
        for (CarnegieHallCommentItem item : items) {
            addRecommendationUsers(userUuids, item.getRecommendations());
            if (item.getComments() != null) {
                for (CarnegieHallCommentItem.Comment comment : item.getComments()) {
                    userUuids.add(comment.getUserUuid());
                    addRecommendationUsers(userUuids, comment.getRecommendations());
                }
            }
        }
        // The users request takes the uuids from submissions.
        List<CarnegieHallSubmissionDTO> lookup = new ArrayList<>();
        for (String uuid : userUuids) {
            CarnegieHallSubmissionDTO user = new CarnegieHallSubmissionDTO();
            user.userUuid = uuid;
            lookup.add(user);
        }
        CampusConfig.getInstance(mContext).getCarnegieHallUsers(lookup,
                new HandledDataRequestCallback<List<CarnegieHallUserItem>>() {
                    @Override
                    public void onSuccess(List<CarnegieHallUserItem> users) {
                        showCarnegieHallDiscussion(submissions, items, users);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showCarnegieHallDiscussion(submissions, items, new ArrayList<>());
                    }
                });
    }

    private void addRecommendationUsers(Set<String> userUuids, List<CarnegieHallCommentItem.Recommendation> recommendations) {
        if (recommendations != null) {
            for (CarnegieHallCommentItem.Recommendation recommendation : recommendations) {
                userUuids.add(recommendation.getUserUuid());
            }
        }
    }

    /**
     * The user's own answer comes first, then the completed answers of others, each followed by
     * its comments in the order they were written.
     */
    private void showCarnegieHallDiscussion(List<CarnegieHallSubmissionDTO> submissions, List<CarnegieHallCommentItem> items,
                                            List<CarnegieHallUserItem> users) {
        onHideDialog();
        if (mContext == null) {
            return;
        }
        Map<String, CarnegieHallUserItem> usersByUuid = new HashMap<>();
        for (CarnegieHallUserItem user : users) {
            usersByUuid.put(user.uuid, user);
        }
        Map<String, CarnegieHallCommentItem> itemsByUuid = new HashMap<>();
        for (CarnegieHallCommentItem item : items) {
            itemsByUuid.put(item.getUuid(), item);
        }
        String ownUuid = CampusConfig.getInstance(mContext).getSession().uuid;
        List<CarnegieHallSubmissionDTO> ordered = new ArrayList<>();
        for (CarnegieHallSubmissionDTO submission : submissions) {
            if (TextUtils.equals(submission.userUuid, ownUuid)) {
                ordered.add(0, submission);
            } else if (submission.completed == 1) {
                ordered.add(submission);
            }
        }

        mSubmissionUuids.clear();
        List<BaseCommentItem> comments = new ArrayList<>();
        for (CarnegieHallSubmissionDTO submission : ordered) {
            UserItem answerRow = getCarnegieHallUser(submission.userUuid, usersByUuid);
            answerRow.commentType = 0;
            answerRow.answer = new NativeContentAnswerItem();
            submission.copyToNativeContent(answerRow.answer);
            mSubmissionUuids.put(answerRow.id, submission.uuid);
            CarnegieHallCommentItem item = itemsByUuid.get(submission.uuid);
            answerRow.recommendations = getCarnegieHallRecommendations(item == null ? null : item.getRecommendations(), usersByUuid);
            answerRow.numRecommendations = answerRow.recommendations.size();
            comments.add(answerRow);
            if (item == null || item.getComments() == null) {
                continue;
            }
            List<CarnegieHallCommentItem.Comment> itemComments = new ArrayList<>(item.getComments());
            for (CarnegieHallCommentItem.Comment comment : itemComments) {
                comment.setTimestamp(DateUtils.getNativeBltDateTime(comment.getCreatedAt()));
            }
            Collections.sort(itemComments);
            for (CarnegieHallCommentItem.Comment comment : itemComments) {
                if (comment.getDeleted() == 1) {
                    continue;
                }
                CommentItem commentRow = new CommentItem();
                commentRow.commentType = 1;
                commentRow.id = comment.getUuid();
                commentRow.parentId = submission.uuid;
                commentRow.body = comment.getHtml();
                if (!TextUtils.isEmpty(comment.getVideoRef())) {
                    CommentItem.Attachment video = new CommentItem.Attachment();
                    video.data = comment.getVideoRef();
                    video.contentType = "video";
                    commentRow.attachments = Collections.singletonList(video);
                }
                commentRow.user = getCarnegieHallUser(comment.getUserUuid(), usersByUuid);
                commentRow.permissions = "";
                commentRow.timestamp = comment.getTimestamp();
                commentRow.recommendations = getCarnegieHallRecommendations(comment.getRecommendations(), usersByUuid);
                commentRow.numRecommendations = commentRow.recommendations.size();
                comments.add(commentRow);
            }
        }
        setDiscussion(comments, ownUuid);
    }

    private UserItem getCarnegieHallUser(String uuid, Map<String, CarnegieHallUserItem> usersByUuid) {
        UserItem user = new UserItem();
        user.id = uuid;
        CarnegieHallUserItem known = usersByUuid.get(uuid);
        if (known != null) {
            user.name = known.name;
            user.thumbnailUrl = known.thumbnailUrl;
        }
        return user;
    }

    private List<RecommendationItem> getCarnegieHallRecommendations(List<CarnegieHallCommentItem.Recommendation> recommendations,
                                                                    Map<String, CarnegieHallUserItem> usersByUuid) {
        List<RecommendationItem> result = new ArrayList<>();
        if (recommendations == null) {
            return result;
        }
        for (CarnegieHallCommentItem.Recommendation recommendation : recommendations) {
            RecommendationItem item = new RecommendationItem();
            item.id = recommendation.getUuid();
            item.userId = recommendation.getUserUuid();
            item.user = getCarnegieHallUser(recommendation.getUserUuid(), usersByUuid);
            result.add(item);
        }
        return result;
    }

    // --------------------------------------------------
    // Answer values
    // --------------------------------------------------

    /**
     * @return the text of a value, or of its first element when it is a list
     */
    private static String getFirstValueText(JsonNode value) {
        if (value.isArray()) {
            return value.size() == 0 ? "" : value.get(0).asText();
        }
        return value.asText();
    }

    /**
     * @return the text of a value; list elements go on separate lines, and matching pairs show
     * their answer
     */
    private static String getValueText(JsonNode value) {
        if (value.isArray()) {
            List<String> lines = new ArrayList<>();
            for (JsonNode element : value) {
                lines.add(getValueText(element));
            }
            return TextUtils.join("\n", lines);
        }
        if (value.isObject()) {
            return value.path("answer").asText();
        }
        return value.asText();
    }
}

package com.ixletix.android.campus.ui.native_content.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.native_content.NativeContentUploadVideoListener;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.navigation.activity.PortfolioActivity;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.S3FileUploadHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomButton;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class NativeContentVideoResponseFragment extends NativeContentBaseVideoFragment implements NativeContentUploadVideoListener {

    @BindView(R.id.scroll_view)
    protected ScrollView mScrollView;
    @BindView(R.id.video_layout)
    protected RelativeLayout mVideoLayout;
    @BindView(R.id.add_video_layout)
    protected LinearLayout mAddVideoLayout;
    @BindView(R.id.submit_layout)
    protected LinearLayout mSubmitLayout;
    @BindView(R.id.from_portfolio_video_layout)
    protected LinearLayout mFromPortfolioLayout;
    @BindView(R.id.from_portfolio_line_layout)
    protected LinearLayout mFromPortfolioLineLayout;

    @BindView(R.id.container_layout)
    protected LinearLayout mContainerLayout;

    @BindView(R.id.header_layout)
    protected LinearLayout mHeaderLayout;

    @BindView(R.id.question)
    protected TextView mQuestionTextView;

    @BindView(R.id.discussion_line)
    protected LinearLayout mDiscussionLineLayout;
    @BindView(R.id.visible_image)
    protected ImageView mVisibleImageView;
    @BindView(R.id.visible_text)
    protected TextView mVisibleTextView;
    @BindView(R.id.locked_image)
    protected ImageView mLockedImageView;
    @BindView(R.id.unlocked_text)
    protected TextView mUnlockedTextView;
    @BindView(R.id.locked_text)
    protected TextView mLockedTextView;

    @BindView(R.id.offline_mode)
    protected TextView mOfflineModeTextView;

    @BindView(R.id.blt_submit_button)
    protected CustomButton mBltSubmitButton;
    @BindView(R.id.submit_button)
    protected NativeContentButton mSubmitButton;

    @BindView(R.id.cancel_layout)
    protected LinearLayout mCancelLayout;

    /**
     * Index into both getNativeContentData() and the answer wrapper's getCards(); it is filled
     * from the arguments by the AutoBundle bind at the start of onCreate, so it must come before
     * those lookups.
     */
    @AutoBundleField
    protected int cardPosition;

    @BindView(R.id.image_close)
    protected ImageView mImageClose;

    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem mContentAnswerItem;
    /**
     * Video picked but not yet submitted; null means there is nothing to submit, so onSubmitClick
     * returns at once.
     */
    private MediaFile mMediaFile;
    private OnNativeBltVideoResponseListener mOnNativeBltVideoResponseListener;
    /**
     * Zero means no limit: initView then shows the unlimited icon and checkCardComplete skips the
     * attempts check.
     */
    private int mAllowedAttemptsCount;
    /**
     * Copy of the answer taken when editing starts; while it is non-null an edit is pending and
     * the old answer can be put back.
     */
    private JsonNode mSavedNode;
    private NativeContentItem mContentItem;
    /**
     * First answer of this card, or one created by setCompletion when the card had none.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;

    /**
     * Last connectivity seen; initView is run again only when this flips.
     */
    private boolean wasOnline;

    @Override
    public void onCreate() {
        NativeContentVideoResponseFragmentAutoBundle.bind(this, getArguments());

        // Without helper data mDataItem stays null, which makes initView do nothing.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }
        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);

        // allowed attempts count comes as a string and is parsed to int
        if (mDataItem.getAllowedAttempts() == null) {
            mAllowedAttemptsCount = 0;
        } else {
            try {
                // For example "3" gives 3 attempts, while "abc" fails to parse and falls back to
                // 0, the same as no limit.
                mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mAllowedAttemptsCount = 0;
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_video_response;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Connectivity is read first because initView chooses between the offline notice and the
        // full card from it.
        wasOnline = Utils.isOnline(mContext);
        initView();
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    @Override
    protected View getViewForFirstComment() {
        // Besides returning the container, this hides the whole scroll view.
        mScrollView.setVisibility(View.GONE);
        return mContainerLayout;
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps a repeated onStart from registering this fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, since BLT submits hand the video to it; any other
        // host fails at attach time.
        if (context instanceof OnNativeBltVideoResponseListener) {
            mOnNativeBltVideoResponseListener = (OnNativeBltVideoResponseListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnNativeBltVideoResponseListener");
        }
    }

    public void onDetach() {
        super.onDetach();
        // Dropped so a detached fragment keeps no reference to the host activity.
        mOnNativeBltVideoResponseListener = null;
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        //restore saved answer if editing was left without submit or cancel
        if (mSavedNode != null && mAnswerItem != null) {
            mAnswerItem.setValue(mSavedNode);
            mSavedNode = null;
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After answers are submitted the close image stays hidden; the null check covers calls
        // made before the views are bound.
        if (isVisibleToUser && NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted() && mImageClose != null) {
            mImageClose.setVisibility(View.GONE);
        } else if (!isVisibleToUser && mSavedNode != null && mAnswerItem != null) {
            //restore saved answer if card is hidden without submit or cancel
            mAnswerItem.setValue(mSavedNode);
            mSavedNode = null;
        }
    }

    @Override
    public void onFullscreenModeSwitched(final boolean isFullscreen) {
        super.onFullscreenModeSwitched(isFullscreen);
        if (!isFullscreen) {
            // Puts the close image back above the video once fullscreen ends.
            mImageClose.bringToFront();
        }
    }

    @Override
    public void onHasNewVideo(@NonNull MediaFile file) {
        // A local file plays from its URI with the preview entry id cleared; otherwise an entry id
        // loads the video from Kaltura.
        mMediaFile = file;
        mAddVideoLayout.setVisibility(View.GONE);
        mVideoLayout.setVisibility(View.VISIBLE);
        mSubmitButton.setEnabled(true);
        if (file.getUri() != null) {
            mVideoView.setVideoURI(Uri.parse(file.getUri()));
            mVideoView.setPreviewEntryId("");
        } else if (file.getEntryId() != null && mVideoView != null) {
            mVideoView.obtainKalturaVideo(file.getEntryId());
        }
    }

    @Override
    public void onVideoUploaded(String entryId) {
        if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
            super.onVideoUploaded(entryId);
        } else {
            LoginResponse loginResponse = CampusConfig.getInstance(mContext).getSession();
            if (loginResponse != null) {
                setCompletion("kaltura://" + loginResponse.kaltura_partner_id + "/" + entryId, true);
                if (mOnNativeBltListener != null && mOnNativeBltListener.getOfflineModule() != null && mMediaFile != null) {
                    // Keeps the local path so setAnswers can play this video when offline.
                    mDataItem.setVideoPath(mMediaFile.getUri());
                }
                mBltSubmitButton.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.record_button)
    protected void onRecordClick() {
        if (mAbstractMediaSelectActivity != null) {
            mAbstractMediaSelectActivity.takeNewVideo();
        }
    }

    @OnClick(R.id.upload_button)
    protected void onUploadClick() {
        if (mAbstractMediaSelectActivity != null) {
            mAbstractMediaSelectActivity.chooseVideoFromGallery();
        }
    }

    @OnClick(R.id.select_from_portfolio)
    protected void onSelectClick() {
        Intent intent = new Intent(mContext, PortfolioActivity.class);
        intent.putExtra("EXTRA_GET_ONLY_VIDEO", true);
        // The result goes to the activity, not this fragment, because it is started through
        // getActivity().
        getActivity().startActivityForResult(intent, 250);
    }

    @OnClick(R.id.close_button)
    protected void onCloseVideoClick() {
        // Drops the picked video; a BLT card also clears its answer and marks the card incomplete,
        // while other types only disable submit.
        mAddVideoLayout.setVisibility(View.VISIBLE);
        mVideoLayout.setVisibility(View.GONE);
        mVideoView.stop();
        mMediaFile = null;
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            mBltSubmitButton.setVisibility(View.VISIBLE);
            setCompletion(null, false);
        } else {
            mSubmitButton.setEnabled(false);
        }
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        // A new answer may change both the edit state and the attempts left.
        checkCardComplete();
        updateAttemptsCount();
    }

    @OnClick(R.id.submit_layout)
    protected void onSubmitLayoutClick() {
        // In edit mode a press starts an edit: the video is cleared, cancel appears and the
        // current answer is deep-copied into mSavedNode before being cleared, so later changes to
        // the answer do not touch the copy.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            onCloseVideoClick();
            mImageClose.setVisibility(View.VISIBLE);
            mCancelLayout.setVisibility(View.VISIBLE);
            mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
            mAnswerItem.setValue(null);

        } else {
            // Otherwise this is a real submit, so cancel is no longer offered.
            onSubmitClick();
            mCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.blt_submit_button)
    protected void onBltSubmitClick() {
        onSubmitClick();
    }

    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick() {
        mCancelLayout.setVisibility(View.GONE);
        // Cancel puts the saved answer back, shows its video again and lets checkCardComplete turn
        // the button back into edit mode.
        mAnswerItem.setValue(mSavedNode);
        mSavedNode = null;

        setAnswers();
        checkCardComplete();
    }

    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        boolean isOnline = Utils.isOnline(mContext);
        // Only a real change rebuilds the view, not every connection event.
        if (wasOnline != isOnline) {
            wasOnline = isOnline;
            initView();
        }
    }

    private void initView() {
        // Null when onCreate found no helper data.
        if (mDataItem == null) {
            return;
        }
        if (!wasOnline) {
            // Offline, only the notice stays visible and the method stops before any answer is
            // loaded.
            mOfflineModeTextView.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            mSubmitLayout.setVisibility(View.GONE);
            mAddVideoLayout.setVisibility(View.GONE);
            return;
        }
        mOfflineModeTextView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        mAddVideoLayout.setVisibility(View.VISIBLE);

        List<NativeContentAnswerItem.AnswerItem> answerList = mContentAnswerItem != null ? mContentAnswerItem.getAnswers() : null;
        // Only the first answer of the card is used.
        if (answerList != null && answerList.size() > 0) {
            mAnswerItem = answerList.get(0);
        }

        mVideoLayout.setVisibility(View.GONE);

        // The parent check skips the question when the TextView is no longer attached to a parent.
        if (mQuestionTextView != null && mQuestionTextView.getParent() != null) {
            if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
                replaceTextViewWithWebView(mQuestionTextView, mDataItem.getQuestion());
            } else {
                mQuestionTextView.setText(mDataItem.getQuestion());
            }
        }

        setAnswers();

        if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
            mImageClose.setVisibility(View.GONE);
        }
        // Carnegie Hall cards use their own submit layout and offer no portfolio choice.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mBltSubmitButton.setVisibility(View.GONE);
            mSubmitLayout.setVisibility(View.VISIBLE);
            mFromPortfolioLayout.setVisibility(View.GONE);
            mFromPortfolioLineLayout.setVisibility(View.GONE);

            if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
                mDiscussionLineLayout.setVisibility(View.VISIBLE);
            }

            // Edit-once cards keep the lock indicator as the layout defines it.
            if (mDataItem.isEditOnce()) {
                // nothing
            } else if (mAllowedAttemptsCount > 0) {
                mLockedImageView.setVisibility(View.GONE);
                mUnlockedTextView.setVisibility(View.VISIBLE);
                updateAttemptsCount();
                mLockedTextView.setText(R.string.native_content_answers_attempts);
            } else {
                mLockedImageView.setImageResource(R.drawable.ic_unlimited);
                mLockedTextView.setText(R.string.native_content_answers_editable);
            }

            if (!mDataItem.isDiscussion()) {
                mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                mVisibleTextView.setText(R.string.native_content_answers_not_visible);
            }
        } else {
            // Other types enable the next button from the card's stored completed flag.
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition).isCompleted());
        }
        checkCardComplete();
    }

    private void updateAttemptsCount() {
        // Attempts left, floored at zero: 3 allowed and 1 used shows 2, while 3 allowed and 5 used
        // shows 0.
        int attempts = mAllowedAttemptsCount;
        if (mContentAnswerItem != null) {
            attempts -= mContentAnswerItem.getAttempts();
            if (attempts < 0) {
                attempts = 0;
            }
        }
        mUnlockedTextView.setText(String.valueOf(attempts));
    }

    private void setAnswers() {
        // Only a non-empty stored answer shows a video; otherwise the add-video controls stay.
        if (mAnswerItem != null && mAnswerItem.getValue() != null && !mAnswerItem.getValue().asText().isEmpty()) {
            String url = mAnswerItem.getValue().asText();
            if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
                url = url.replace("files://", "");
            }
            mAddVideoLayout.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.VISIBLE);
            mBltSubmitButton.setVisibility(View.GONE);
            // Offline with a saved local path, the local copy plays instead of loading the
            // address.
            if (!TextUtils.isEmpty(mDataItem.getVideoPath()) && !Utils.isOnline(mContext)) {
                mVideoView.setVideoURI(Uri.parse(mDataItem.getVideoPath()));
            } else {
                loadVideo("", url);
            }
        }
    }

    private void onSubmitClick() {
        if (mMediaFile == null) {
            return;
        }
        // BLT: a local URI goes to the host to upload, while a video that already has an entry id
        // is recorded at once.
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            if (mMediaFile.getUri() != null) {
                mOnNativeBltVideoResponseListener.onNeedLoadVideo(mMediaFile);
            } else if (mMediaFile.getEntryId() != null) {
                onVideoUploaded(mMediaFile.getEntryId());
            }
        } else {
            // Other types upload straight to S3 behind a progress dialog; a URI that maps to no
            // file closes the dialog and stops.
            onShowDialog(0);
            final File file = FileUtils.getFile(mContext, mMediaFile.getUri());
            if (file == null) {
                onHideDialog();
                return;
            }
            S3FileUploadHelper.getInstance().uploadFile(mContext, file,
                    new S3FileUploadHelper.S3FileUploadingListener() {
                        @Override
                        public void onSuccess(String uuid) {
                            onHideDialog();
                            setCompletion("files://" + uuid, true);
                            // The new answer replaces the old one, so the saved copy is dropped
                            // and a later hide or destroy cannot restore it over the new answer.
                            mSavedNode = null;
                        }

                        @Override
                        public void onError(Exception e) {
                            onHideDialog();
                            // The view may be unbound by the time the callback arrives.
                            if (mCancelLayout == null) {
                                return;
                            }
                            Toast.makeText(mContext, R.string.course_module_content_uploading_failed_msg, Toast.LENGTH_SHORT).show();
                            // An edit cleared the answer, so cancel is offered again to bring it back.
                            if (mSavedNode != null) {
                                mCancelLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Stores the value as the answer with a new timestamp and reports it to the flow listener;
     * without a listener nothing is stored, and a null value clears the answer.
     */
    private void setCompletion(String value, boolean isCardCompleted) {
        if (mOnNativeBltListener == null) {
            return;
        }
        if (mAnswerItem == null) {
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }
        mAnswerItem.setValue(JsonMapper.getNodeFromObject(value));
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
        // Only BLT cards drive the next button from completion.
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, isCardCompleted);
        }
        mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isCardCompleted);
    }

    private void checkCardComplete() {
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            // The add-video layout being hidden means an answer video is shown; edit-once cards or
            // used-up attempts then lose the submit control, for example 2 allowed and 2 used
            // hides it, and anything else turns the button into edit.
            if (mAddVideoLayout.getVisibility() == View.GONE) {
                mImageClose.setVisibility(View.GONE);
                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else if (mAllowedAttemptsCount != 0 && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else {
                    mSubmitButton.setText(R.string.native_content_edit_answers);
                    mSubmitButton.setContentEditMode();
                }
            } else {
                // While still editing, cancel stays offered as long as an old answer is saved.
                if (mSavedNode != null) {
                    mCancelLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Implemented by the host activity, which receives BLT videos that still need uploading.
     */
    public interface OnNativeBltVideoResponseListener {
        void onNeedLoadVideo(MediaFile file);
    }
}

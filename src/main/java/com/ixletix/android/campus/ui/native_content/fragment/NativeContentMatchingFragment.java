/*
 * Shows one matching-question card, taking its question, options and saved answer from the shared
 * NativeContentHelper data at cardPosition and rendering them in a MatchingQuestionView. onCreate
 * must fill the model fields before initView builds the view, and initView runs only once. On
 * submit, each option's chosen value is written back as a JSON list of matching keys and passed to
 * mOnNativeBltListener. BLT cards use mBltSubmitButton; CARNEGIE_HALL_TYPE cards use a
 * submit/edit/cancel cycle with attempt limits. checkCardComplete decides when the card locks and
 * shows correct answers, and it runs after view setup, on becoming visible, after an answer
 * callback and on cancel.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.NativeContentMatchingKeyItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.MatchingQuestionView;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.ixletix.android.campus.view.native_content.SelectOptionView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

public class NativeContentMatchingFragment extends NativeContentBaseFragment {
    /**
     * Indexes both getNativeContentData() and the answer wrapper's cards, so both lists must be in
     * the same card order.
     */
    @AutoBundleField protected int cardPosition;
    @BindView(R.id.blt_submit_button) protected Button mBltSubmitButton;
    @BindView(R.id.header_layout) protected LinearLayout mHeaderLayout;
    @BindView(R.id.container) protected LinearLayout mContainerLayout;
    @BindView(R.id.submit_layout) protected LinearLayout mSubmitLayout;
    @BindView(R.id.cancel_layout) protected LinearLayout mCancelLayout;
    @BindView(R.id.description) protected TextView mDescriptionText;
    @BindView(R.id.submit_button) protected NativeContentButton mSubmitButton;
    @BindView(R.id.locked_image) protected ImageView mLockedImageView;
    @BindView(R.id.unlocked_text) protected TextView mUnlockedTextView;
    @BindView(R.id.locked_text) protected TextView mLockedTextView;
    @BindView(R.id.visible_image) protected ImageView mVisibleImageView;
    @BindView(R.id.visible_text) protected TextView mVisibleTextView;
    @BindView(R.id.scroll_view) protected ScrollView mScrollView;
    private NativeContentAnswerItem mContentAnswerItem;
    /**
     * The first answer of the card, or an empty new one, so later code can read and write its
     * value without null checks.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    /**
     * Null means no attempt limit; a limit that fails to parse is stored as null too.
     */
    private Integer mAllowedAttemptsCount;
    /**
     * Snapshot of the answer value taken when editing starts, restored by cancel.
     */
    private JsonNode mSavedNode;
    private MatchingQuestionView mQuestionView;

    @Override public void onCreate() {
        NativeContentMatchingFragmentAutoBundle.bind(this, getArguments());
        // Without helper data every model field stays null, so initView returns at once on the
        // null mDataItem and checkCardComplete returns on the null mContentItem.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) return;
        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);

        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
        List<NativeContentAnswerItem.AnswerItem> answerList = mContentAnswerItem.getAnswers();
        // Only the first saved answer of the card is used.
        if (answerList != null && answerList.size() > 0) mAnswerItem = answerList.get(0);
        if (mAnswerItem == null) mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        if (mDataItem.getAllowedAttempts() == null) mAllowedAttemptsCount = null;
        else {
            try {
                // For example "3" gives a limit of 3, while a non-numeric string lands in the
                // catch and leaves no limit.
                mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mAllowedAttemptsCount = null;
            }
        }
    }

    @Override protected int getContentId() {
        return R.layout.fragment_native_content_matching;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mBltSubmitButton != null) checkCardComplete();
    }

    @Override protected View getHeaderView() {
        return mHeaderLayout;
    }

    @Override protected View getViewForFirstComment() {
        // Builds the views if needed, then hides the scroll view so only the question view is
        // handed back.
        if (mQuestionView == null) initView();
        mScrollView.setVisibility(View.GONE);
        return mQuestionView;
    }

    @Override protected int getCardPosition() {
        return cardPosition;
    }

    @Override public void onDestroyView() {
        // Clears the question view before the base class tears down the bound views.
        if (mQuestionView != null) mQuestionView.clear();
        super.onDestroyView();
    }

    @Override public void onGetCarnegieHallAnswer() {
        // Re-checks the lock state first, then refreshes the remaining-attempts count, since the
        // answer's attempt count may have changed.
        checkCardComplete();
        updateAttemptsCount();
    }

    @OnClick(R.id.blt_submit_button) protected void onBltSubmitClick() {
        onSubmitClick();
    }

    @OnClick(R.id.submit_button) protected void onSubmitLayoutClick() {
        // Two-state button: after checkCardComplete puts it in edit mode, a click reopens the
        // question and snapshots the value; otherwise the click submits.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mQuestionView.resetMode();
            mQuestionView.setEnabled(true);
            mCancelLayout.setVisibility(View.VISIBLE);
            // deepCopy keeps the snapshot apart from any later change to the live value node.
            mSavedNode = (mAnswerItem.getValue() == null) ? null : mAnswerItem.getValue().deepCopy();
        } else {
            onSubmitClick();
            mCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.cancel_layout) protected void onCancelLayoutClick() {
        mCancelLayout.setVisibility(View.GONE);
        // Restores the snapshot (possibly null), pushes it into the view and re-locks the card if
        // every match is still answered.
        mAnswerItem.setValue(mSavedNode);
        setAnswers();
        checkCardComplete();
    }

    private void initView() {
        // Makes initView run once: it is reached from onViewCreated and getViewForFirstComment,
        // and a second call returns here.
        if (mQuestionView != null || mDataItem == null) return;
        List<NativeContentOptionItem> options = mDataItem.getOptions();
        if (mDescriptionText != null && mDescriptionText.getParent() != null) {
            // Questions containing HTML replace the TextView with a web view; the parent check
            // requires the TextView to still be in the layout.
            if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) replaceTextViewWithWebView(mDescriptionText, mDataItem.getQuestion());
            else mDescriptionText.setText(mDataItem.getQuestion());
        }
        // With no options no question view is built, so later methods that check mQuestionView do
        // nothing.
        if (options == null) return;

        mQuestionView = new MatchingQuestionView(mContext);
        mQuestionView.setData(mDataItem.getQuestion(), options);
        // Every change to a match re-evaluates whether the submit buttons are enabled.
        mQuestionView.setOnMatchingQuestionListener(this::checkSubmitAvailable);
        setAnswers();
        mContainerLayout.addView(mQuestionView);
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mBltSubmitButton.setVisibility(View.GONE);
            mSubmitLayout.setVisibility(View.VISIBLE);
            if (!mDataItem.isEditOnce()) {
                // A limit of zero falls to the unlimited branch, the same as no limit at all.
                if (mAllowedAttemptsCount != null && mAllowedAttemptsCount > 0) {
                    mLockedImageView.setVisibility(View.GONE);
                    mUnlockedTextView.setVisibility(View.VISIBLE);
                    updateAttemptsCount();
                    mLockedTextView.setText(R.string.native_content_answers_attempts);
                } else {
                    mLockedImageView.setImageResource(R.drawable.ic_unlimited);
                    mLockedTextView.setText(R.string.native_content_answers_editable);
                }
            }
            if (!mDataItem.isDiscussion()) {
                mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                mVisibleTextView.setText(R.string.native_content_answers_not_visible);
            }
        }
        checkCardComplete();
    }

    private void updateAttemptsCount() {
        // No attempts limit: nothing to count down
        if (mAllowedAttemptsCount == null) return;
        // Remaining attempts are the limit minus the used count, floored at zero: a limit of 3
        // with 1 used shows 2, and with 5 used shows 0.
        int attempts = mAllowedAttemptsCount;
        if (mContentAnswerItem != null) {
            attempts -= mContentAnswerItem.getAttempts();
            if (attempts < 0) attempts = 0;
        }
        mUnlockedTextView.setText(String.valueOf(attempts));
    }

    private void setAnswers() {
        List<String> answerList = null;
        // Saved answers are either a list of matching keys or a plain list of strings
        try {
            // If parsing as matching keys throws, the value is read as a plain string list; if
            // that also throws, null reaches the view when getListFromNode itself failed.
            List<NativeContentMatchingKeyItem> matchingKeyList = JsonMapper.getListFromNode(mAnswerItem.getValue(), NativeContentMatchingKeyItem.class);
            answerList = new ArrayList<>();
            for (NativeContentMatchingKeyItem item : matchingKeyList) answerList.add(item.answer);
        } catch (Exception e) {
            try { answerList = JsonMapper.getStringListFromNode(mAnswerItem.getValue()); }
            catch (Exception ignored) {}
        }
        mQuestionView.setAnswers(answerList);
    }

    private void onSubmitClick() {
        List<NativeContentOptionItem> options = mDataItem.getOptions();
        if (mOnNativeBltListener == null || options == null) return;
        List<NativeContentMatchingKeyItem> keyList = new ArrayList<>();
        List<SelectOptionView> viewList = mQuestionView.getViewList();
        // View i is paired with options.get(i), so the view order must match the option order
        // given to setData.
        for (int i = 0; i < viewList.size(); i++) {
            SelectOptionView view = viewList.get(i);
            String answer = view.getValue();
            NativeContentOptionItem item = options.get(i);
            keyList.add(new NativeContentMatchingKeyItem(answer, item.option, item.label));
        }
        // The answer is stored as a JSON node of the key list, stamped with the submit time.
        mAnswerItem.setValue(JsonMapper.getNodeFromObject(keyList));
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
        // BLT answers are reported as correct and unlock the next card; other types report the
        // correctness computed by the view and store it on the card answer.
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
            checkCardComplete();
        } else {
            boolean isAnswerCorrect = mQuestionView.isAllAnswersCorrect();
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isAnswerCorrect);
            if (mContentAnswerItem != null) mContentAnswerItem.setCorrect(isAnswerCorrect);
        }
    }

    private void checkSubmitAvailable() {
        if (mQuestionView == null) return;
        // Both buttons are enabled only when every match has an answer.
        mBltSubmitButton.setEnabled(mQuestionView.isHaveAllAnswers());
        mSubmitButton.setEnabled(mQuestionView.isHaveAllAnswers());
    }

    private void checkCardComplete() {
        if (mContentItem == null || mQuestionView == null) return;
        // For Carnegie Hall, a complete answer locks the view and shows correct answers unless
        // offline. Then submit is hidden for edit-once cards or when attempts are used up, for
        // example a limit of 2 with 2 used; with 1 used the button turns into an edit button.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if (mQuestionView.isHaveAllAnswers()) {
                mQuestionView.setEnabled(false);
                mQuestionView.showCorrectAnswers(!isInOfflineMode());
                if (mDataItem.isEditOnce()) mSubmitLayout.setVisibility(View.GONE);
                else if (mAllowedAttemptsCount != null && mAllowedAttemptsCount != 0 && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else {
                    mSubmitButton.setText(R.string.native_content_edit_answers);
                    mSubmitButton.setContentEditMode();
                }
            }
        } else {
            // Other card types lock once the whole set is submitted or this card is completed;
            // until then only the submit state is refreshed.
            if (isCardCompleted()) {
                mQuestionView.setEnabled(false);
                mBltSubmitButton.setVisibility(View.GONE);
                mQuestionView.showCorrectAnswers(!isInOfflineMode());
            } else checkSubmitAvailable();
        }
    }

    private boolean isCardCompleted() {
        return NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted() || mContentAnswerItem.isCompleted();
    }
}

/*
 * Shows one card of a native content flow as a free-text question with a word counter. onCreate
 * reads the card's question data, its answer record and the allowed attempt count from the
 * NativeContentHelper singleton at cardPosition, and initView fills the layout from those fields;
 * if the helper had no data, mDataItem stays null and initView does nothing. The content item's
 * type picks the controls: CARNEGIE_HALL_TYPE uses the submit layout with edit mode, attempts and
 * visibility info, any other type uses the BLT submit button. Typing re-evaluates the buttons,
 * submitting writes the text and a timestamp into mAnswerItem and hands it to
 * mOnNativeBltListener, and checkCardComplete then locks the input and adjusts the buttons.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentInputQuestionFragment extends NativeContentBaseFragment {

    /**
     * Set from the arguments by the AutoBundle bind call in onCreate; used as the same index into
     * both the data list and the answer wrapper's cards list.
     */
    @AutoBundleField
    protected int cardPosition;

    @BindView(R.id.description) protected CustomTextView mDescriptionTextView;
    @BindView(R.id.edit_text) protected CounterInputLayout mInputLayout;
    @BindView(R.id.blt_submit_button) protected Button mBltSubmitButton;
    @BindView(R.id.locked_image) protected ImageView mLockedImageView;
    @BindView(R.id.unlocked_text) protected TextView mUnlockedTextView;
    @BindView(R.id.locked_text) protected TextView mLockedTextView;
    @BindView(R.id.submit_layout) protected LinearLayout mSubmitLayout;
    @BindView(R.id.submit_button) protected NativeContentButton mSubmitButton;
    @BindView(R.id.cancel_layout) protected LinearLayout mCancelLayout;
    @BindView(R.id.visible_image) protected ImageView mVisibleImageView;
    @BindView(R.id.visible_text) protected TextView mVisibleTextView;
    @BindView(R.id.layout_all) protected LinearLayout mAllLayout;
    @BindView(R.id.header_layout) protected LinearLayout mHeaderLayout;

    @BindView(R.id.container) protected LinearLayout mContainerLayout;
    private NativeContentDataItem mDataItem;
    private NativeContentItem mContentItem;
    private NativeContentAnswerItem mContentAnswerItem;
    /**
     * First answer of the card, or a fresh empty one; submit and cancel mutate this object and it
     * is what the listener receives.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    /**
     * Null means no numeric limit, either because none was given or because it failed to parse;
     * checkCardComplete treats null and 0 alike as no limit.
     */
    private Integer mAllowedAttemptsCount;
    /**
     * Snapshot of the answer value taken when editing is reopened, restored by the cancel button.
     */
    private JsonNode mSavedNode;

    @Override
    public void onCreate() {
        // Must run before cardPosition is read below.
        NativeContentInputQuestionFragmentAutoBundle.bind(this, getArguments());
        // Without helper data every field stays null, so initView returns early.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }
        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        // Answer cards are read at the same cardPosition as the data list, so the two lists are
        // expected to line up by index.
        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
        List<NativeContentAnswerItem.AnswerItem> answerList = mContentAnswerItem.getAnswers();
        if (answerList != null && answerList.size() > 0) {
            mAnswerItem = answerList.get(0);
        }
        // A card with no answers yet still gets an AnswerItem, so later setValue calls always have
        // a target.
        if (mAnswerItem == null) {
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }
        if (mDataItem.getAllowedAttempts() == null) {
            mAllowedAttemptsCount = null;
        } else {
            // For example "3" gives 3; a non-numeric string is printed and treated like null, that
            // is, no limit.
            try {
                mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mAllowedAttemptsCount = null;
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_input_question;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    /**
     * Hides the layout_all group as a side effect, then returns the input layout as the anchor
     * view.
     */
    @Override
    protected View getViewForFirstComment() {
        mAllLayout.setVisibility(View.GONE);
        return mInputLayout;
    }

    @Override
    public int getCardPosition() {
        return cardPosition;
    }

    /**
     * Re-locks the UI and refreshes the remaining count, which depends on the attempts stored in
     * mContentAnswerItem.
     */
    @Override
    public void onGetCarnegieHallAnswer() {
        checkCardComplete();
        updateAttemptsCount();
    }

    /**
     * The submit button works in two steps. In edit mode a click reopens editing: it resets the
     * input, shows cancel and snapshots the current value. Otherwise the click submits and hides
     * cancel.
     */
    @OnClick(R.id.submit_button) protected void onSubmitLayoutClick() {
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mInputLayout.resetMode();
            mCancelLayout.setVisibility(View.VISIBLE);
            // deepCopy keeps the snapshot independent of later changes to the answer's node.
            mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
        } else {
            onSubmitClick();
            mCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.blt_submit_button) protected void onBltSubmitClick() {
        onSubmitClick();
    }

    /**
     * Restores the snapshot into mAnswerItem, rewrites the field from the first stored answer and
     * locks again; if the snapshot is null, setAnswers skips the field and the edited text stays.
     */
    @OnClick(R.id.cancel_layout) protected void onCancelLayoutClick() {
        mInputLayout.getEditText().clearFocus();
        mCancelLayout.setVisibility(View.GONE);
        mAnswerItem.setValue(mSavedNode);
        setAnswers();
        checkCardComplete();
    }

    private void initView() {
        if (mDataItem == null) {
            return;
        }
        if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
            replaceTextViewWithWebView(mDescriptionTextView, mDataItem.getQuestion());
        } else {
            mDescriptionTextView.setText(mDataItem.getQuestion());
        }

        mInputLayout.hideTitle();
        // Non-positive limits fall back to defaults, for example min 0 and max -1 become 10 and
        // 500.
        int minCount = mDataItem.getMinWordsCount() > 0 ? mDataItem.getMinWordsCount() : 10;
        int maxCount = mDataItem.getMaxWordsCount() > 0 ? mDataItem.getMaxWordsCount() : 500;
        mInputLayout.setCounterMinLength(minCount);
        mInputLayout.setCounterMaxLength(maxCount);
        // The saved answer is filled in before the watcher is attached, so this initial fill does
        // not go through checkSubmitButtonEnable.
        setAnswers();
        mInputLayout.setTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override public void afterTextChanged(Editable s) {
                checkSubmitButtonEnable();
            }
        });

        mInputLayout.getEditText().clearFocus();

        // CARNEGIE_HALL cards swap the BLT button for the submit layout.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mBltSubmitButton.setVisibility(View.GONE);
            mSubmitLayout.setVisibility(View.VISIBLE);
            // Show attempts count
            if (!mDataItem.isEditOnce()) {
                // A positive limit shows the remaining number in place of the lock image; no limit
                // or zero shows the unlimited icon and the editable text.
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

            // Non-discussion cards show the not-visible icon and text.
            if (!mDataItem.isDiscussion()) {
                mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                mVisibleTextView.setText(R.string.native_content_answers_not_visible);
            }
        }
        // Runs last so that an answer that is already loaded locks the input immediately.
        checkCardComplete();
    }

    private void updateAttemptsCount() {
        // Unlimited attempts: there is no count to show
        if (mAllowedAttemptsCount == null) {
            return;
        }
        // For example 3 allowed and 1 used shows "2"; 5 used is clamped to "0" rather than going
        // negative.
        int attemptsLeft = mAllowedAttemptsCount;
        if (mContentAnswerItem != null) {
            attemptsLeft -= mContentAnswerItem.getAttempts();
            if (attemptsLeft < 0) {
                attemptsLeft = 0;
            }
        }
        mUnlockedTextView.setText(String.valueOf(attemptsLeft));
    }

    /**
     * Only the first answer's value is used, through asText; with no answers or a null value the
     * field is left unchanged.
     */
    private void setAnswers() {
        if (mContentAnswerItem.getAnswers() != null && mContentAnswerItem.getAnswers().size() > 0
                && mContentAnswerItem.getAnswers().get(0).getValue() != null) {
            mInputLayout.setText(mContentAnswerItem.getAnswers().get(0).getValue().asText());
        }
    }

    private void onSubmitClick() {
        // Without a listener nothing is stored, not even the value.
        if (mOnNativeBltListener == null) return;
        // The typed text becomes a JsonNode through JsonMapper, and the answer is stamped with the
        // BLT timestamp.
        mAnswerItem.setValue(JsonMapper.getNodeFromObject(mInputLayout.getText()));
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
        // BLT cards enable Next and lock right away; other cards only report the answer, and
        // locking follows through onGetCarnegieHallAnswer.
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
            checkCardComplete();
        } else {
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
        }
    }

    private void checkSubmitButtonEnable() {
        boolean isEnable = isSubmitButtonEnable();
        // CARNEGIE_HALL buttons follow text validity alone, while other types also stay off once
        // the card is completed.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mBltSubmitButton.setEnabled(isEnable);
            mSubmitButton.setEnabled(isEnable);
        } else {
            mBltSubmitButton.setEnabled(isEnable && !isCardCompleted());
            // Equivalent to isEnable && !isCardCompleted().
            mSubmitButton.setEnabled(!isEnable || isCardCompleted() ? false : true);
        }
    }

    /**
     * Check if the button can be enabled
     * @return true only if the field is not empty and the counter is not overflowed
     */
    private boolean isSubmitButtonEnable() {
        boolean isEnable = true;
        String text = mInputLayout.getText();
        // Text that is only whitespace counts as empty.
        if (text.trim().isEmpty()) {
            isEnable = false;
        } else if (mInputLayout.isCounterEnabled() && mInputLayout.isCounterOverflowed()) {
            isEnable = false;
        }
        return isEnable;
    }

    private void checkCardComplete() {
        // For CARNEGIE_HALL, valid text counts as an answer: the input locks, then edit-once hides
        // submit, no limit (null or 0) offers edit mode, used-up attempts hide submit, and
        // otherwise edit mode is offered. For example, with 2 allowed, 2 attempts hide the layout
        // and 1 attempt shows Edit.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if (isSubmitButtonEnable()) {
                mInputLayout.setEnabled(false);
                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else if (mAllowedAttemptsCount == null || mAllowedAttemptsCount == 0) {
                    mSubmitButton.setText(R.string.native_content_edit_answers);
                    mSubmitButton.setContentEditMode();
                } else if (mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else {
                    mSubmitButton.setText(R.string.native_content_edit_answers);
                    mSubmitButton.setContentEditMode();
                }
            }
        } else if (isCardCompleted()) {
            mInputLayout.setEnabled(false);
            mBltSubmitButton.setEnabled(false);
        }

        // Once the module is submitted the BLT button is removed; otherwise every call disables
        // it, and only a later text change through checkSubmitButtonEnable turns it on again.
        if (isModuleSubmitted()) {
            mBltSubmitButton.setVisibility(View.GONE);
        } else {
            mBltSubmitButton.setEnabled(false);
        }
    }

    private boolean isCardCompleted() {
        // Completed means answered on an edit-once card, or the whole module already submitted.
        return (mContentAnswerItem.isCompleted() && mDataItem.isEditOnce()) || isModuleSubmitted();
    }

    private boolean isModuleSubmitted() {
        // Reads the submitted flag from the shared answer wrapper, so every card sees the same
        // value.
        return NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted();
    }
}

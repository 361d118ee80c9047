/*
 * Renders one multiple-choice card from a native-content set, records the learner's answer, and
 * shows whether it was correct once the attempt rules allow. onCreate reads this card's question,
 * choices and stored answer from the NativeContentHelper singleton and parses the attempt limit.
 * onViewCreated then builds a ChoiceQuestionView, restores the saved answer through setAnswers,
 * and applies the submitted state. BLT cards grade each tap and report through
 * mOnNativeBltListener, while Carnegie Hall cards wait for the submit button, which toggles
 * between submitting and an edit mode with a cancel option.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.ChoiceQuestionView;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentChoiceQuestionFragment extends NativeContentBaseFragment {

    /**
     * Index of this card in the helper's data and answer lists, read from the fragment arguments.
     */
    @AutoBundleField
    protected int cardPosition;

    @BindView(R.id.scroll_view)
    protected ScrollView mScrollView;

    @BindView(R.id.container)
    protected LinearLayout mContainerLayout;

    @BindView(R.id.cancel_layout)
    protected LinearLayout mCancelLayout;

    @BindView(R.id.submit_layout)
    protected LinearLayout mSubmitLayout;

    @BindView(R.id.submit_button)
    protected NativeContentButton mSubmitButton;

    @BindView(R.id.locked_text)
    protected TextView mLockedTextView;

    @BindView(R.id.locked_image)
    protected ImageView mLockedImageView;

    @BindView(R.id.visible_text)
    protected TextView mVisibleTextView;

    @BindView(R.id.visible_image)
    protected ImageView mVisibleImageView;

    @BindView(R.id.unlocked_text)
    protected TextView mUnlockedTextView;

    private List<NativeContentChoiceItem> mChoicesList;
    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem mContentAnswerItem;
    private ChoiceQuestionView mChoiceQuestionView;
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    /**
     * Null means no limit was given or the value could not be parsed. Integer.MAX_VALUE is used
     * for "INFINITE".
     */
    private Integer mAllowedAttemptsCount;
    /**
     * Copy of the answer value taken when editing starts, restored if the user cancels.
     */
    private JsonNode mSavedNode;

    @Override
    public void onCreate() {
        // The arguments must be bound first, because cardPosition selects the data read below.
        NativeContentChoiceQuestionFragmentAutoBundle.bind(this, getArguments());

        // With no loaded content the fields stay null, and initView later returns early.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }

        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
        if (mDataItem == null) {
            return;
        }
        mChoicesList = mDataItem.getChoices();
        // For example, "3" gives 3, "INFINITE" gives Integer.MAX_VALUE, and "abc" is logged and
        // treated as having no limit.
        if (mDataItem.getAllowedAttempts() == null) {
            mAllowedAttemptsCount = null;
        } else if (mDataItem.getAllowedAttempts().equals("INFINITE")) {
            mAllowedAttemptsCount = Integer.MAX_VALUE;
        } else {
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
        return R.layout.fragment_native_content_choice_question;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reapplies the submitted state whenever the page is shown, because the set may have been
        // submitted while this page was off screen. It is skipped until the question view exists.
        if (isVisibleToUser && mChoiceQuestionView != null) {
            checkCardSubmit();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected View getHeaderView() {
        return mChoiceQuestionView == null ? null : mChoiceQuestionView.getTitleView();
    }

    @Override
    protected View getViewForFirstComment() {
        // The comment view can be requested before onViewCreated, so the question view is built on
        // demand. The scroll view is hidden and the data view is handed to the caller.
        if (mChoiceQuestionView == null) {
            initView();
        }
        mScrollView.setVisibility(View.GONE);
        return mChoiceQuestionView.getDataView();
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        // The Carnegie Hall branch of checkCardComplete ignores its argument, so passing false
        // only matters for other card types.
        checkCardComplete(false);
        updateAttemptsCount();
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitClick() {
        if (mOnNativeBltListener == null) {
            return;
        }
        // In edit mode the button reopens the card: choices are re-enabled and their marks
        // cleared, cancel is offered, and the current value is deep-copied so that later edits
        // cannot change the saved copy.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mChoiceQuestionView.setEnabled(true);
            mChoiceQuestionView.resetMode();
            mCancelLayout.setVisibility(View.VISIBLE);
            mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
        } else {
            // Outside edit mode the button submits the checked choice.
            onAnswerWasChosen(mChoiceQuestionView.getCheckedPosition());
            mCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick() {
        mCancelLayout.setVisibility(View.GONE);
        // Restores the saved copy and redraws the choice marks from it.
        mAnswerItem.setValue(mSavedNode);
        setAnswers();
    }

    private void initView() {
        // The view is built only once, and only when onCreate found data for this card.
        if (mChoiceQuestionView != null || mDataItem == null || mChoicesList == null) {
            return;
        }
        List<NativeContentAnswerItem.AnswerItem> answerList = mContentAnswerItem.getAnswers();
        // Only the first stored answer is used, since the card takes a single choice.
        if (answerList != null && answerList.size() > 0) {
            mAnswerItem = answerList.get(0);
        }
        mChoiceQuestionView = new ChoiceQuestionView(mContext);
        if (mChoiceQuestionView.getTextView() != null && mChoiceQuestionView.getTextView().getParent() != null) {
            // An HTML question replaces the title TextView with a WebView, while plain text is set
            // as the title.
            if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
                replaceTextViewWithWebView(mChoiceQuestionView.getTextView(), mDataItem.getQuestion());
            } else {
                mChoiceQuestionView.setTitle(mDataItem.getQuestion());
            }
        }
        mChoiceQuestionView.setData(mChoicesList);
        mChoiceQuestionView.setOnChoiceQuestionListener(position -> {
            // BLT cards grade each tap immediately. Other types only enable the submit button and
            // wait for it to be pressed.
            if (mContentItem.getType() == NativeContentItem.BLT_TYPE && mOnNativeBltListener != null) {
                onAnswerWasChosen(position);
            } else {
                mSubmitButton.setEnabled(true);
            }
        });
        mContainerLayout.addView(mChoiceQuestionView);

        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mSubmitLayout.setVisibility(View.VISIBLE);

            // For editable cards, no limit or a limit of 0 shows the unlimited icon, and a
            // positive limit shows the remaining attempt count instead. Non-discussion cards
            // switch to the not-visible icon and text.
            if (!mDataItem.isEditOnce()) {
                if (mAllowedAttemptsCount == null || mAllowedAttemptsCount <= 0) {
                    mLockedImageView.setImageResource(R.drawable.ic_unlimited);
                    mLockedTextView.setText(R.string.native_content_answers_editable);
                } else {
                    mLockedImageView.setVisibility(View.GONE);
                    mUnlockedTextView.setVisibility(View.VISIBLE);
                    updateAttemptsCount();
                    mLockedTextView.setText(R.string.native_content_answers_attempts);
                }
            }
            if (!mDataItem.isDiscussion()) {
                mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                mVisibleTextView.setText(R.string.native_content_answers_not_visible);
            }
        }

        setAnswers();
        checkCardSubmit();
    }

    private void updateAttemptsCount() {
        // Remaining attempts are the limit minus attempts used, floored at zero. A limit of 3 with
        // 5 used shows 0, and with no answer item the full limit is shown.
        int leftAttempts = mAllowedAttemptsCount;
        if (mContentAnswerItem != null) {
            leftAttempts = leftAttempts - mContentAnswerItem.getAttempts();
            if (leftAttempts < 0) {
                leftAttempts = 0;
            }
        }
        mUnlockedTextView.setText(String.valueOf(leftAttempts));
    }

    private void setAnswers() {
        boolean isCardCompleted = false;
        // A restored answer is graded only if one is stored and either attempts were used under a
        // limit or the card is of Carnegie Hall type.
        int indexAnswer = getAnswerIndexForChoiceQuestion(mDataItem, mAnswerItem);
        mChoiceQuestionView.setChecked(indexAnswer);
        if (indexAnswer != -1 && ((mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() != 0)
                || mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE)) {
            boolean isCorrectAnswer = mChoicesList.get(indexAnswer).correct;
            // The card is complete on a correct answer or when attempts used reach the limit. In
            // the second case the first correct choice is also revealed, except offline, where
            // only the wrong choice is marked. For example, a limit of 2 with 2 used, a wrong
            // stored choice 1 and a correct choice 3 marks choice 1 wrong and shows choice 3.
            if (isCorrectAnswer || mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount) {
                isCardCompleted = true;
            }
            if (isCorrectAnswer) {
                mChoiceQuestionView.setCorrectChoicePosition(indexAnswer);
            } else if (mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount) {
                int correctAnswerPosition = -1;
                // Finds the first choice flagged correct. If none is flagged, no mark is drawn.
                for (int i = 0; i < mChoicesList.size(); i++) {
                    if (mChoicesList.get(i).correct) {
                        correctAnswerPosition = i;
                        break;
                    }
                }
                if (correctAnswerPosition != -1) {
                    if (!isInOfflineMode()) {
                        mChoiceQuestionView.setIncorrectChoicePositionWithCorrectAnswer(indexAnswer, correctAnswerPosition);
                    } else {
                        mChoiceQuestionView.setIncorrectChoicePosition(indexAnswer);
                    }
                }
            } else {
                mChoiceQuestionView.setIncorrectChoicePosition(indexAnswer);
            }
        }
        checkCardComplete(isCardCompleted);
    }

    private void onAnswerWasChosen(int checkedPosition) {
        if (mAnswerItem == null) {
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }
        // Stores the chosen value with a fresh timestamp, creating the answer item on first use.
        mAnswerItem.setValue(mChoicesList.get(checkedPosition).value);
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
        // without an attempts limit any answer counts as correct
        boolean isCorrectAnswer = mAllowedAttemptsCount == null;
        // The attempt count here does not yet include this answer, so the reveal threshold is the
        // limit minus one. With a limit of 3 and 2 used, this is the last try, and a wrong choice
        // shows the correct one.
        if ((!isCorrectAnswer && mContentAnswerItem.getAttempts() < mAllowedAttemptsCount)
                || mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            isCorrectAnswer = mChoicesList.get(checkedPosition).correct;
            if (isCorrectAnswer) {
                mChoiceQuestionView.setCorrectChoicePosition(checkedPosition);
            } else if (mContentAnswerItem.getAttempts() >= (mAllowedAttemptsCount - 1)) {
                int correctAnswerPosition = -1;
                for (int i = 0; i < mChoicesList.size(); i++) {
                    if (mChoicesList.get(i).correct) {
                        correctAnswerPosition = i;
                        break;
                    }
                }
                if (correctAnswerPosition != -1) {
                    if (!isInOfflineMode()) {
                        mChoiceQuestionView.setIncorrectChoicePositionWithCorrectAnswer(checkedPosition, correctAnswerPosition);
                    } else {
                        mChoiceQuestionView.setIncorrectChoicePosition(checkedPosition);
                    }
                }
            } else {
                mChoiceQuestionView.setIncorrectChoicePosition(checkedPosition);
            }
        }
        // The card counts as filled when the answer is correct or this is the last allowed
        // attempt.
        boolean isFullyFilled = isCorrectAnswer || mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount - 1;
        // BLT cards enable the next button, report the answer, and may lock the choices. Other
        // types report the answer and record its correctness on the card's answer item.
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            if (isFullyFilled) {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            }
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isFullyFilled);
            checkCardComplete(isFullyFilled);
        } else {
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isFullyFilled);
            if (mContentAnswerItem != null) {
                mContentAnswerItem.setCorrect(isCorrectAnswer);
            }
        }
    }

    private void checkCardComplete(boolean isCorrectAnswer) {
        // Once a choice is checked, the choices lock. Edit-once cards lose the submit area, while
        // other cards get an edit button as long as attempts remain (no limit and a limit of 0
        // both count as unlimited) and lose the submit area once attempts run out.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if (mChoiceQuestionView.getCheckedPosition() != -1) {
                mChoiceQuestionView.setEnabled(false);
                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else {
                    if (mAllowedAttemptsCount == null || mAllowedAttemptsCount == 0
                            || mContentAnswerItem.getAttempts() < mAllowedAttemptsCount) {
                        mSubmitButton.setText(R.string.native_content_edit_answers);
                        mSubmitButton.setContentEditMode();
                    } else {
                        mSubmitLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Other card types lock when the whole set is submitted, or when this card is
            // completed, has a limit and was answered correctly.
            if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()
                    || (mContentAnswerItem.isCompleted() && mAllowedAttemptsCount != null && isCorrectAnswer)) {
                mChoiceQuestionView.setEnabled(false);
            }
        }
    }

    private void checkCardSubmit() {
        // After submission the stored answer is marked right or wrong, with the correct choice
        // revealed when online. The choices are locked even when no answer was given.
        if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
            int indexAnswer = getAnswerIndexForChoiceQuestion(mDataItem, mAnswerItem);
            if (indexAnswer != -1) {
                if (!mChoicesList.get(indexAnswer).correct) {
                    int correctAnswerPosition = -1;
                    for (int i = 0; i < mChoicesList.size(); i++) {
                        if (mChoicesList.get(i).correct) {
                            correctAnswerPosition = i;
                            break;
                        }
                    }
                    if (correctAnswerPosition != -1) {
                        if (!isInOfflineMode()) {
                            mChoiceQuestionView.setIncorrectChoicePositionWithCorrectAnswer(indexAnswer, correctAnswerPosition);
                        } else {
                            mChoiceQuestionView.setIncorrectChoicePosition(indexAnswer);
                        }
                    }
                } else {
                    mChoiceQuestionView.setCorrectChoicePosition(indexAnswer);
                }
            }
            mChoiceQuestionView.setEnabled(false);
        }
    }
}

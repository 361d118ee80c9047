/*
 * Shows one short-answer question card: a description plus one text input per expected answer,
 * graded against key lists, saved and reported to the host listener. onCreate reads this card's
 * definition, the user's stored answer record and the content type from the NativeContentHelper
 * singleton, and derives the attempt limit from them. initView builds a ShortQuestionView and, on
 * a later UI pass, fills it with the saved answers. Each edit re-validates the inputs to enable
 * the submit buttons, and checkCardComplete decides whether correct answers are revealed and which
 * buttons stay. The Carnegie Hall type adds a submit, edit and cancel cycle: entering edit mode
 * snapshots the stored answer so cancel can restore it.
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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.ixletix.android.campus.view.native_content.ShortQuestionView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

public class NativeContentShortQuestionFragment extends NativeContentBaseFragment {

    /**
     * Index of this card in both the helper's data list and its answer-card list; set from the
     * fragment arguments by the AutoBundle bind in onCreate.
     */
    @AutoBundleField
    protected int cardPosition;
    @BindView(R.id.container)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.description)
    protected TextView mDescriptionText;
    @BindView(R.id.blt_submit_button)
    protected Button mBltSubmitButton;
    @BindView(R.id.locked_image)
    protected ImageView mLockedImageView;
    @BindView(R.id.unlocked_text)
    protected TextView mUnlockedTextView;
    @BindView(R.id.locked_text)
    protected TextView mLockedTextView;
    @BindView(R.id.submit_layout)
    protected LinearLayout mSubmitLayout;
    @BindView(R.id.submit_button)
    protected NativeContentButton mSubmitButton;
    @BindView(R.id.cancel_layout)
    protected LinearLayout mCancelLayout;
    @BindView(R.id.visible_image)
    protected ImageView mVisibleImageView;
    @BindView(R.id.visible_text)
    protected TextView mVisibleTextView;
    @BindView(R.id.header_layout)
    protected LinearLayout mHeaderLayout;
    @BindView(R.id.scroll_view)
    protected ScrollView mScrollVIew;

    /**
     * Deep copy of the stored answer taken when edit mode starts; onCancelLayoutClick writes it
     * back. It may be null if nothing was stored yet.
     */
    private JsonNode mSavedNode;
    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    /**
     * The user's answer record for this card, read for its answer list, attempt count and
     * completed flag.
     */
    private NativeContentAnswerItem mContentAnswerItem;
    /**
     * First entry of the record's answers, whose JSON value is an array of strings with one per
     * input; created empty when the record has none.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    private ShortQuestionView mQuestionView;
    /**
     * Attempt limit: null when the card sets none, 0 for edit-once or an unparseable value,
     * Integer.MAX_VALUE for INFINITE, otherwise the parsed number.
     */
    private Integer mAllowedAttemptsCount;
    /**
     * One string per expected answer, padded with empty strings so its size is at least the number
     * of inputs.
     */
    private List<String> mAnswerList;
    /**
     * Re-runs button validation after every edit in any input of the question view.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkSubmitButtonEnable();
        }
    };

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_short_question;
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    @Override
    protected View getViewForFirstComment() {
        // The question view may be requested before onViewCreated, so it is built on demand; the
        // scroll view is then hidden.
        if (mQuestionView == null) {
            initView();
        }
        mScrollVIew.setVisibility(View.GONE);
        return mQuestionView;
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }

    @Override
    public void onCreate() {
        // Must run first, because every lookup below indexes by cardPosition.
        NativeContentShortQuestionFragmentAutoBundle.bind(this, getArguments());
        // Without loaded data all card fields stay null, and initView and setUserVisibleHint then
        // do nothing because mDataItem is null.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }
        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get
                (cardPosition);
        if (mDataItem == null || mDataItem.getShortAnswers() == null) {
            return;
        }
        setAnswers();
        // The edit-once check comes before the value check, so an edit-once card gets 0 whatever
        // its value; a missing value stays null even for edit-once.
        if (mDataItem.getAllowedAttempts() == null) {
            mAllowedAttemptsCount = null;
        } else if (mDataItem.isEditOnce()) {
            mAllowedAttemptsCount = 0;
        } else if (mDataItem.getAllowedAttempts().equals("INFINITE")) {
            mAllowedAttemptsCount = Integer.MAX_VALUE;
        } else {
            try {
                // For example "3" gives 3; a non-numeric value is logged and falls back to 0, the
                // same as edit-once.
                mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
                mAllowedAttemptsCount = 0;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-evaluates completion each time the card becomes visible, since other cards may have
        // changed the module's submitted state.
        if (isVisibleToUser && mDataItem != null) {
            checkCardComplete();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        // Calls clear() on the question view, if one was built, before the base class tears the
        // view down.
        if (mQuestionView != null) {
            mQuestionView.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        checkCardComplete();
        updateAttemptsCount();
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitLayoutClick() {
        // In content edit mode the button reads "edit answers": a click reopens the inputs for
        // editing and shows cancel, instead of submitting.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mQuestionView.resetMode();
            mQuestionView.setEnabled(true);
            mCancelLayout.setVisibility(View.VISIBLE);
            // deepCopy gives a snapshot independent of later changes to the node, so cancel
            // restores the value as it was here.
            mSavedNode = (mAnswerItem.getValue() == null) ? null : mAnswerItem.getValue().deepCopy();
        } else {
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
        // Writes the snapshot back, re-derives the string list from it and pushes it into the
        // inputs, then re-runs the completion display.
        mAnswerItem.setValue(mSavedNode);
        setAnswers();
        mQuestionView.setAnswers(mAnswerList);
        checkCardComplete();
    }

    private void initView() {
        // Runs once per fragment: repeated calls from onViewCreated and getViewForFirstComment
        // return here.
        if (mQuestionView != null || mDataItem == null) {
            return;
        }
        List<NativeContentShortAnswerItem> answers = mDataItem.getShortAnswers();
        // The parent check skips a description view that has no parent; with HTML content it is
        // swapped for a web view.
        if (mDescriptionText != null && mDescriptionText.getParent() != null) {
            if (NativeContentUtils.isContainsHtml(mDataItem.getDescription())) {
                replaceTextViewWithWebView(mDescriptionText, mDataItem.getDescription());
            } else {
                mDescriptionText.setText(mDataItem.getDescription());
            }
        }
        if (answers == null) {
            return;
        }
        mQuestionView = new ShortQuestionView(mContext);
        mQuestionView.setData(answers);
        mQuestionView.setTextChangedListener(mTextWatcher);
        mContainerLayout.addView(mQuestionView);
        // Only Carnegie Hall cards use the submit layout with its attempts and visibility info;
        // other types keep the BLT submit button.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mBltSubmitButton.setVisibility(View.GONE);
            mSubmitLayout.setVisibility(View.VISIBLE);

            if (!mDataItem.isEditOnce()) {
                // A positive limit shows the remaining count, including Integer.MAX_VALUE from
                // INFINITE; a null or 0 limit shows the unlimited icon and the "editable" label.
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
        // Runs on a later pass of the UI message queue. It fills the inputs with stored answers,
        // then sets button states, then the completion display; that display disables the BLT
        // button last, so it stays disabled until the next edit.
        mContainerLayout.post(() -> {
            mQuestionView.setAnswers(mAnswerList);
            checkSubmitButtonEnable();
            checkCardComplete();
        });
    }

    private void updateAttemptsCount() {
        // Remaining attempts are the limit minus attempts used, clamped at zero: limit 3 with 1
        // used shows 2; with 5 used it shows 0. This unboxes the limit, so it needs a non-null
        // value.
        int attempts = mAllowedAttemptsCount;
        if (mContentAnswerItem != null) {
            attempts = mAllowedAttemptsCount - mContentAnswerItem.getAttempts();
            if (attempts < 0) {
                attempts = 0;
            }
        }
        mUnlockedTextView.setText(String.valueOf(attempts));
    }

    private void setAnswers() {
        List<NativeContentAnswerItem.AnswerItem> answerList = mContentAnswerItem.getAnswers();
        // Only the first answer entry is used. If it is missing, mAnswerItem and mAnswerList keep
        // whatever values they already had.
        if (answerList != null && answerList.size() > 0) {
            mAnswerItem = answerList.get(0);
            try {
                // A parse failure is logged and leaves mAnswerList as it was before.
                mAnswerList = JsonMapper.getListFromNode(mAnswerItem.getValue(), String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mAnswerItem == null) {
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }
        if (mAnswerList == null) {
            mAnswerList = new ArrayList<>();
        }
        // Pads to the number of inputs: 3 expected answers and 1 stored answer give ["a", "", ""].
        if (mAnswerList.size() < mDataItem.getShortAnswers().size()) {
            int gap = mDataItem.getShortAnswers().size() - mAnswerList.size();
            for (int i = 0; i < gap; i++) {
                mAnswerList.add("");
            }
        }
    }

    private void onSubmitClick() {
        // With no listener, a submit does not grade, save or change the display.
        if (mOnNativeBltListener != null) {
            checkAnswersCorrect();
            checkCardComplete();
        }
    }

    private void checkSubmitButtonEnable() {
        boolean isEnable = isSubmitButtonEnable();
        mBltSubmitButton.setEnabled(isEnable);
        mSubmitButton.setEnabled(isEnable);
    }

    private boolean isSubmitButtonEnable() {
        // Every input must hold non-blank text and, where its counter is on, stay within the
        // counter limit; an empty input list counts as valid.
        boolean isEnable = true;
        List<CounterInputLayout> list = mQuestionView.getCounterList();
        for (CounterInputLayout inputLayout : list) {
            String text = inputLayout.getText();
            if (text.trim().isEmpty()) {
                isEnable = false;
                break;
            }

            if (inputLayout.isCounterEnabled() && inputLayout.isCounterOverflowed()) {
                isEnable = false;
                break;
            }
        }
        return isEnable;
    }

    private void checkCardComplete() {
        // A Carnegie Hall card shows correct answers as soon as every input is valid, then picks
        // the button state from the attempt policy.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if (isSubmitButtonEnable()) {
                List<NativeContentShortAnswerItem> keyList = mDataItem.getShortAnswers();
                mQuestionView.showCorrectAnswers(keyList, !isInOfflineMode());
                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else if (mAllowedAttemptsCount == null ||
                        mAllowedAttemptsCount == 0 ||
                        mContentAnswerItem.getAttempts() < mAllowedAttemptsCount) {
                    mSubmitButton.setText(R.string.native_content_edit_answers);
                    mSubmitButton.setContentEditMode();
                } else {
                    mSubmitLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Other types reveal correct answers only after the module is submitted or the card is
            // complete with a limit set.
            if (isCardCompleted()) {
                List<NativeContentShortAnswerItem> keyList = mDataItem.getShortAnswers();
                mQuestionView.showCorrectAnswers(keyList, !isInOfflineMode());
            }
        }
        // After module submission the BLT button is gone; otherwise it is disabled here and
        // re-enabled only by checkSubmitButtonEnable.
        if (isModuleSubmitted()) {
            mBltSubmitButton.setVisibility(View.GONE);
        } else {
            mBltSubmitButton.setEnabled(false);
        }
    }

    private boolean isCardCompleted() {
        // A completed card counts only when an attempt limit exists; the module-wide submitted
        // flag overrides both.
        return isModuleSubmitted() || (mContentAnswerItem.isCompleted() && mAllowedAttemptsCount != null);
    }

    private boolean isModuleSubmitted() {
        return NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted();
    }

    private void checkAnswersCorrect() {
        List<NativeContentShortAnswerItem> keyList = mDataItem.getShortAnswers();
        int correctCount = 0;
        List<CounterInputLayout> list = mQuestionView.getCounterList();
        // Holds every input's raw text, graded or not, so the stored answer keeps all inputs in
        // order.
        String[] answerStrArr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            CounterInputLayout inputLayout = list.get(i);
            String answerAttemp = inputLayout.getText();
            answerStrArr[i] = answerAttemp;
            // Grading happens only while attempts remain. With a limit of 0 it never runs, so
            // correctCount stays 0.
            if (mAllowedAttemptsCount == null || mContentAnswerItem.getAttempts() < mAllowedAttemptsCount) {
                // Input i is matched to expected answer i, so inputs and expected answers must
                // line up by index.
                List<String> key = keyList.get(i).key;
                if (key != null) {
                    boolean correct = false;
                    String rightAns = "";
                    for (String k : key) {
                        // Match ignores case and surrounding whitespace: " Paris" matches "paris".
                        // The first matching key is shown as the right answer; a miss shows the
                        // first key.
                        if (k.trim().equalsIgnoreCase(answerAttemp.trim())) {
                            correct = true;
                            rightAns = k;
                            correctCount++;
                            break;
                        }
                    }
                    if (!correct && key.size() > 0) {
                        rightAns = key.get(0);
                    }

                    // Per-input feedback appears only when the module is submitted or a limit is
                    // set, and never on the last allowed attempt: with a limit of 3 it shows at 0
                    // or 1 attempts used, not at 2.
                    if ((NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted() ||
                            mAllowedAttemptsCount != null) && (
                            mAllowedAttemptsCount == null ||
                                    mContentAnswerItem.getAttempts() < mAllowedAttemptsCount - 1)) {
                        mQuestionView.setAnswerCorrect(inputLayout, correct, rightAns, isCardCompleted());
                    }
                }
            }
        }
        // The stored value replaces the previous one wholesale, stamped with the current answer
        // time.
        mAnswerItem.setValue(JsonMapper.getNodeFromObject(answerStrArr));
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
        // Complete when all inputs are right, when there is no limit, or on the final attempt:
        // with a limit of 3 and 2 used, this submit completes the card. A limit of 0 compares
        // against -1, so the card always completes.
        boolean isCompleted = correctCount == list.size() ||
                mAllowedAttemptsCount == null || mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount - 1;
        // BLT cards unlock the next button before reporting the answer; other types report first
        // and then record whether every input was right.
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            if (isCompleted) {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            }
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isCompleted);
        } else {
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isCompleted);
            if (mContentAnswerItem != null) {
                mContentAnswerItem.setCorrect(correctCount == list.size());
            }
        }
    }
}

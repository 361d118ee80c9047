/*
 * Shows a matching question as a vertical list of SelectOptionView rows, one per option item,
 * where tapping a row opens a shared NativeContentMatchingDialog that lists every distinct option
 * value. setData must run first: it builds the rows and the dialog, and it stores the item list
 * that showCorrectAnswers and isAllAnswersCorrect read by the same index as the rows. Picked
 * values live only in each row's value text. setAnswers restores those values and isHaveAllAnswers
 * checks them. The listener is told after every pick so the owner can re-check its state.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.ui.native_content.dialog.NativeContentMatchingDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MatchingQuestionView extends FrameLayout {
    @BindView(R.id.data_container)
    protected LinearLayout mContainerLayout;

    /**
     * Kept in the same order as mViewList, because the grading methods pair row i with item i.
     */
    private List<NativeContentOptionItem> mOptions;
    private List<SelectOptionView> mViewList = new ArrayList<>();
    private OnMatchingQuestionListener mOnMatchingQuestionListener;

    /**
     * Replaced on each setData call and shared by all rows; a row tap rewires its subtitle,
     * listener and selected item before showing it.
     */
    private NativeContentMatchingDialog mNativeContentMatchingDialog;

    public MatchingQuestionView(@NonNull Context context) {
        super(context);
        init();
    }

    public MatchingQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchingQuestionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each row's own setEnabled also disables the inner layout that carries the tap listener, so
     * disabled rows stop opening the dialog.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (View selectOptionView : mViewList) {
            selectOptionView.setEnabled(enabled);
            selectOptionView.setFocusable(enabled);
            selectOptionView.setFocusableInTouchMode(enabled);
        }
    }

    public void setOnMatchingQuestionListener(OnMatchingQuestionListener L) {
        mOnMatchingQuestionListener = L;
    }

    public void setData(String question, List<NativeContentOptionItem> data) {
        setData(question, data, false);
    }

    /**
     * With isViewMode true, rows get no tap listener, so they only display values. Old rows and
     * child views are dropped first, so repeated calls replace the rows rather than stacking them.
     */
    public void setData(String question, List<NativeContentOptionItem> data, boolean isViewMode) {
        mOptions = data;
        mViewList.clear();
        mContainerLayout.removeAllViews();

        // A set so duplicate values appear once in the dialog; options "A", "B", "A" give two
        // entries. HashSet order is not insertion order, so the dialog order can differ from the
        // data order.
        Set<String> valueSet = new HashSet<>();
        for (int i = 0; i < data.size(); i++) {
            NativeContentOptionItem nativeContentOptionItem = data.get(i);
            valueSet.add(nativeContentOptionItem.option);
        }

        mNativeContentMatchingDialog = new NativeContentMatchingDialog(getContext(), valueSet.toArray(new String[valueSet.size()]));
        mNativeContentMatchingDialog.setTitle(question);

        for (int i = 0; i < data.size(); i++) {
            NativeContentOptionItem nativeContentOptionItem = data.get(i);
            SelectOptionView view = new SelectOptionView(getContext());
            view.setId(view.hashCode());
            view.setTitle(nativeContentOptionItem.label);
            final String optionLabel = nativeContentOptionItem.label;
            if (!isViewMode) {
                view.setOnClickListener(v -> {
                    mNativeContentMatchingDialog.setSubTitle(optionLabel);
                    // The listener is set again on every tap so the picked value lands on the row
                    // that was tapped, not on one tapped earlier.
                    mNativeContentMatchingDialog.setOnMatchingSelectListener(value -> {
                        view.setValue(value);
                        // check state when select items
                        if (mOnMatchingQuestionListener != null) {
                            mOnMatchingQuestionListener.onSelected();
                        }
                    });
                    // Preselects the row's current value, which is "" while the row still shows
                    // its placeholder.
                    mNativeContentMatchingDialog.setSelectedItemName(view.getValue());
                    mNativeContentMatchingDialog.show();
                });
            }

            mViewList.add(view);
            mContainerLayout.addView(view);
        }
    }

    /**
     * A null or empty list leaves the rows untouched. A shorter list is padded in place with "" up
     * to the row count, which changes the caller's list; rows whose entry is empty keep their
     * current value. For example, 3 rows and ["x"] becomes ["x", "", ""], and only the first row
     * changes.
     */
    public void setAnswers(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        while (list.size() < mViewList.size()) {
            list.add("");
        }

        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView selectOptionView = mViewList.get(i);
            if (!TextUtils.isEmpty(list.get(i))) {
                selectOptionView.setValue(list.get(i));
            }
        }
    }

    /**
     * Every row except the last shows its separator line.
     */
    public void setDiscussionView() {
        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView selectOptionView = mViewList.get(i);
            selectOptionView.setDiscussionView(i == mViewList.size() - 1);
        }
    }

    /**
     * A row showing the placeholder counts as unanswered; with no rows this returns true.
     */
    public boolean isHaveAllAnswers() {
        boolean isHave = true;
        for (SelectOptionView selectOptionView : mViewList) {
            if (TextUtils.isEmpty(selectOptionView.getValue())) {
                isHave = false;
                break;
            }
        }
        return isHave;
    }

    /**
     * Unanswered rows keep their look. The comparison ignores case. When isFinished is true, a
     * wrong row also shows the correct answer text; otherwise it only gets the error style.
     */
    public void showCorrectAnswers(boolean isFinished) {
        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView selectOptionView = mViewList.get(i);
            NativeContentOptionItem nativeContentOptionItem = mOptions.get(i);
            if (!TextUtils.isEmpty(selectOptionView.getValue())) {
                if (selectOptionView.getValue().equalsIgnoreCase(nativeContentOptionItem.correctAnswer)) {
                    selectOptionView.setCorrectMode();
                } else {
                    if (isFinished) {
                        String text = getContext().getString(R.string.native_content_choice_question_incorrect, nativeContentOptionItem.correctAnswer);
                        selectOptionView.setErrorModeWithText(text);
                    } else {
                        selectOptionView.setErrorMode();
                    }
                }
            }
        }
    }

    /**
     * Uses the same index pairing and case-insensitive match as showCorrectAnswers, but an
     * unanswered row is compared as "" instead of skipped. With no rows this returns true.
     */
    public boolean isAllAnswersCorrect() {
        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView selectOptionView = mViewList.get(i);
            NativeContentOptionItem nativeContentOptionItem = mOptions.get(i);
            if (!selectOptionView.getValue().equalsIgnoreCase(nativeContentOptionItem.correctAnswer)) {
                return false;
            }
        }
        return true;
    }

    public void resetMode() {
        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView selectOptionView = mViewList.get(i);
            selectOptionView.resetMode();
        }
    }

    public List<SelectOptionView> getViewList() {
        return mViewList;
    }

    /**
     * Empties only the row list; the row views stay in the container and mOptions is kept.
     */
    public void clear() {
        mViewList.clear();
    }

    /**
     * Inflates into this frame and binds, so mContainerLayout exists before any setData call.
     */
    private void init() {
        inflate(getContext(), R.layout.view_matching_question, this);
        ButterKnife.bind(this);
    }

    /**
     * Called after each dialog pick, once the row's value has been set.
     */
    public interface OnMatchingQuestionListener {
        void onSelected();
    }
}

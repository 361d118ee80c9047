/*
 * Renders a multiple-choice question as a title, one TitleChoiceView row per item built by
 * setData, and an answer panel for feedback. When a row is checked it reports its own index. The
 * shared callback then stores that index, unchecks the other rows in radio mode, notifies the
 * listener and recolours every title. The correct/incorrect setters mark rows after answering, and
 * resetMode clears the marks. Each setData call appends rows to viewList and the container, so
 * calling it twice duplicates the choices.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;

import java.util.ArrayList;
import java.util.List;

public class ChoiceQuestionView extends FrameLayout {
    @BindView(R.id.main)
    protected LinearLayout mMainLayout;
    @BindView(R.id.choice_container)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.data_container)
    protected LinearLayout mDataLayout;
    @BindView(R.id.choice_title_layout)
    protected LinearLayout mTitleLayout;
    @BindView(R.id.choice_title)
    protected TextView mTitleTextView;
    @BindView(R.id.answer)
    protected LinearLayout mLayoutAnswer;
    @BindView(R.id.answerText)
    protected TextView mAnswerText;
    @BindView(R.id.line)
    protected LinearLayout mLineLayout;

    /**
     * Rows are kept in the order of the items passed to setData, so a list index is the choice
     * position used by every other method.
     */
    private List<TitleChoiceView> viewList = new ArrayList<>();
    /**
     * Radio mode is the default and keeps one row checked; check mode lets several rows stay
     * checked.
     */
    private boolean isRadioMode = true;
    /**
     * Holds the position last reported by a row's callback; it stays -1 until the first report.
     */
    private int mLastCheckedPosition = -1;
    private OnChoiceQuestionListener mOnChoiceQuestionListener;

    public ChoiceQuestionView(Context context) {
        super(context);
        init();
    }

    public void setTitle(@StringRes int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title != null ? title : "");
    }

    public void setTitle(Spanned title) {
        mTitleTextView.setText(title);
    }

    public void setData(List<NativeContentChoiceItem> choiceItems) {
        for (int i = 0; i < choiceItems.size(); i++) {
            NativeContentChoiceItem item = choiceItems.get(i);
            TitleChoiceView view = new TitleChoiceView(getContext());
            view.setTitle(item.label);

            if (i == choiceItems.size() - 1) {
                //hide bottom line for last item
                view.hideLine();
            }

            viewList.add(view);
            // Each row is handed its own index i, and the callback receives it back as position.
            view.setOnCheckedChangeListener(i, (position) -> {
                mLastCheckedPosition = position;
                if (isRadioMode) {
                    for (int j = 0; j < viewList.size(); j++) {
                        if (j != position) {
                            TitleChoiceView choiceView = viewList.get(j);
                            choiceView.setChecked(false);
                        }
                    }
                }

                if (mOnChoiceQuestionListener != null) {
                    mOnChoiceQuestionListener.onChoiceChanged(position);
                }
                // This runs in both modes, so in check mode only the last touched row is
                // highlighted even while other rows stay checked.
                for (int j = 0; j < viewList.size(); j++) {
                    if (j == position) {
                        viewList.get(j).setTitleColor(R.color.native_content_main_color);
                    } else {
                        viewList.get(j).setTitleColor(R.color.course_name_text);
                    }
                }
            });
            mContainerLayout.addView(view);
        }
    }

    public View getDataView() {
        mLineLayout.setVisibility(GONE);
        return mDataLayout;
    }

    public View getTitleView() {
        return mTitleLayout;
    }

    /**
     * Out-of-range positions, including -1, are ignored.
     */
    public void setChecked(int position) {
        if (position < 0 || position >= viewList.size()) {
            return;
        }
        viewList.get(position).setChecked(true);
    }

    public boolean isChecked(int position) {
        if (position < 0 || position >= viewList.size()) {
            return false;
        }
        return viewList.get(position).isChecked();
    }

    /**
     * Marks only the given row and resets every other row; the answer panel is hidden.
     */
    public void setCorrectChoicePosition(int position) {
        setCorrect(position, true);
        mLayoutAnswer.setVisibility(GONE);
    }

    public void setIncorrectChoicePosition(int position) {
        setCorrect(position, false);
        mLayoutAnswer.setVisibility(GONE);
    }

    /**
     * If position equals correctPosition, the incorrect branch wins. A correctPosition past the
     * end still marks the rows but leaves the answer panel as it was.
     */
    public void setIncorrectChoicePositionWithCorrectAnswer(int position, int correctPosition) {
        for (int i = 0; i < viewList.size(); i++) {
            TitleChoiceView view = viewList.get(i);
            if (i == position) {
                view.setIncorrect();
            } else if (i == correctPosition) {
                view.setCorrect();
            } else {
                view.reset();
            }
        }
        if (correctPosition >= viewList.size()) {
            return;
        }
        mLayoutAnswer.setVisibility(VISIBLE);
        mAnswerText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
        mLayoutAnswer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_bg));
        SpannableStringBuilder sb = new SpannableStringBuilder
                (getContext().getString(R.string.native_content_choice_question_incorrect,
                        viewList.get(correctPosition).mTitleTextView.getText().toString()));

        // Bold covers character 25 through the end, so what gets bolded depends on how much text
        // precedes the choice title in the formatted string.
        final StyleSpan bss = new StyleSpan(Typeface.BOLD);
        sb.setSpan(bss, 25, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mAnswerText.setText(sb);
    }

    public void resetMode() {
        mLayoutAnswer.setVisibility(GONE);
        for (int i = 0; i < viewList.size(); i++) {
            TitleChoiceView view = viewList.get(i);
            view.reset();
        }
    }

    public int getCheckedPosition() {
        return mLastCheckedPosition;
    }


    /**
     * The flag goes only to the choice rows; super is not called, so the frame itself keeps its
     * own enabled state.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        for (TitleChoiceView view : viewList) {
            view.setEnabled(isEnabled);
        }
    }

    /**
     * Only rows that already exist are switched; rows added by a later setData keep their default
     * mode, while the unchecking rule still follows this flag.
     */
    public void setRadioMode() {
        isRadioMode = true;
        for (TitleChoiceView view : viewList) {
            view.setRadioMode();
        }
    }

    public void setCheckMode() {
        isRadioMode = false;
        for (TitleChoiceView view : viewList) {
            view.setCheckMode();
        }
    }


    public boolean isRadioMode() {
        return isRadioMode;
    }

    public void setOnChoiceQuestionListener(OnChoiceQuestionListener l) {
        mOnChoiceQuestionListener = l;
    }

    public TextView getTextView() {
        return mTitleTextView;
    }

    /**
     * Binding must follow inflation so the fields resolve. The answer panel starts hidden and only
     * setIncorrectChoicePositionWithCorrectAnswer shows it.
     */
    private void init() {
        inflate(getContext(), R.layout.view_choice_question, this);
        ButterKnife.bind(this);
        mLayoutAnswer.setVisibility(GONE);
    }

    /**
     * Only the row at position is marked and every other row is reset. An out-of-range position
     * resets all rows.
     */
    private void setCorrect(int position, boolean isCorrect) {
        for (int i = 0; i < viewList.size(); i++) {
            TitleChoiceView view = viewList.get(i);
            if (i == position) {
                if (isCorrect) {
                    view.setCorrect();
                } else {
                    view.setIncorrect();
                }
            } else {
                view.reset();
            }
        }
    }

    public interface OnChoiceQuestionListener {
        void onChoiceChanged(int position);
    }
}

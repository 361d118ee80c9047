/*
 * Builds one single-line CounterInputLayout per short-answer item and grades what the user typed.
 * setData appends inputs in item order, and showCorrectAnswers later pairs input i with item i, so
 * the same item list must be passed to both. Grading compares trimmed text, ignoring case, with
 * any of an item's accepted keys. It then applies the correct or error style after a 300 ms delay.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.util.NativeContentUtils;

import java.util.ArrayList;
import java.util.List;

public class ShortQuestionView extends FrameLayout {
    @BindView(R.id.data_container)
    protected LinearLayout mContainerLayout;

    /**
     * Inputs in item order; the index must match the items given to showCorrectAnswers.
     */
    private List<CounterInputLayout> mCounterList = new ArrayList<>();

    public ShortQuestionView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * A null list is ignored. Inputs are added without clearing first, so a second call appends
     * another set.
     */
    public void setData(List<NativeContentShortAnswerItem> dataList) {
        if (dataList == null) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            NativeContentShortAnswerItem nativeContentShortAnswerItem = dataList.get(i);
            CounterInputLayout input = new CounterInputLayout(getContext());
            input.setId(input.hashCode());
            // Labels that NativeContentUtils reports as holding HTML are shown as formatted text;
            // the others are shown as plain text.
            input.setTitle(NativeContentUtils.isContainsHtml(nativeContentShortAnswerItem.label) ? Html.fromHtml(nativeContentShortAnswerItem.label) : nativeContentShortAnswerItem.label);
            mCounterList.add(input);
            EditText editText = input.getEditText();
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setMaxLines(1);
            // The last field's keyboard action is Done and the others are Next; three items give
            // Next, Next, Done.
            editText.setImeOptions(i == dataList.size() - 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
            mContainerLayout.addView(input);
            editText.clearFocus();
        }
    }

    /**
     * Applied only when the count matches the inputs exactly; otherwise nothing changes. A
     * non-empty answer locks its input, and an empty one stays editable.
     */
    public void setAnswers(List<String> list) {
        if (list == null || list.size() != mCounterList.size()) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            CounterInputLayout counterInputLayout = mCounterList.get(i);
            final String value = list.get(i);
            counterInputLayout.setText(value);
            if (!TextUtils.isEmpty(value)) {
                counterInputLayout.setEnabled(false);
            }
        }
    }

    public void showCorrectAnswers(List<NativeContentShortAnswerItem> items, boolean isFinished) {
        for (int i = 0; i < mCounterList.size(); i++) {
            CounterInputLayout counterInputLayout = mCounterList.get(i);
            String answer = counterInputLayout.getEditText().getText().toString();
            // Every input is locked, even one whose item has no keys; the continue below skips
            // only the styling.
            counterInputLayout.setEnabled(false);
            NativeContentShortAnswerItem item = items.get(i);
            List<String> correctAnswers = item.key;
            if (correctAnswers == null) {
                continue;
            }

            boolean isCorrect = false;
            String correctAnswer = "";
            // Any key equal after trimming and ignoring case counts; keys ["Paris", " paris "]
            // accept the answer "PARIS ".
            for (String key : correctAnswers) {
                if (key.trim().equalsIgnoreCase(answer.trim())) {
                    isCorrect = true;
                    break;
                }
            }

            // For a wrong answer the first key is shown as the correct one; an empty key list
            // gives a wrong mark with "" as the correct answer.
            if (!isCorrect && correctAnswers.size() > 0) {
                correctAnswer = correctAnswers.get(0);
            }
            setAnswerCorrect(counterInputLayout, isCorrect, correctAnswer, isFinished);
        }
    }

    /**
     * Styling is posted on the input 300 ms later rather than applied at once. In finished mode a
     * wrong answer also shows the correct answer text.
     */
    public void setAnswerCorrect(CounterInputLayout counterInputLayout, boolean isCorrect, String correctAnswer, boolean isFinished) {
        if (isCorrect) {
            counterInputLayout.postDelayed(() -> {
                if (counterInputLayout == null) {
                    return;
                }
                counterInputLayout.setCorrectMode();
            }, 300L);
        } else {
            counterInputLayout.postDelayed(() -> {
                if (counterInputLayout == null) {
                    return;
                }

                if (isFinished) {
                    counterInputLayout.setErrorModeWithText(getContext().getString(R.string.native_content_choice_question_incorrect, correctAnswer));
                } else {
                    counterInputLayout.setErrorMode();
                }
            }, 300L);
        }
    }

    /**
     * Gives the same watcher to each input that exists now, so it must be called after setData.
     */
    public void setTextChangedListener(TextWatcher L) {
        if (mCounterList == null) return;

        for (CounterInputLayout counterInputLayout : mCounterList) {
            counterInputLayout.setTextChangedListener(L);
        }
    }

    /**
     * Every input except the last shows its separator.
     */
    public void setDiscussionView() {
        for (int i = 0; i < mCounterList.size(); i++) {
            CounterInputLayout counterInputLayout = mCounterList.get(i);
            counterInputLayout.setDiscussionView(i == mCounterList.size() - 1);
        }
    }

    public List<CounterInputLayout> getCounterList() {
        return mCounterList;
    }

    /**
     * Empties only the list; the inputs stay in the container.
     */
    public void clear() {
        mCounterList.clear();
    }

    /**
     * Clears the grading style from each input.
     */
    public void resetMode() {
        for (int i = 0; i < mCounterList.size(); i++) {
            CounterInputLayout selectOptionView = mCounterList.get(i);
            selectOptionView.resetMode();
        }
    }

    private void init() {
        inflate(getContext(), R.layout.view_short_question, this);
        ButterKnife.bind(this);
    }
}

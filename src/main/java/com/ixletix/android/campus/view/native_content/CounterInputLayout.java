/*
 * Wraps an edit text with a title, a word counter and correct/error feedback for free-text
 * answers. Setting a minimum or maximum turns the counter on; after that the inner TextWatcher
 * recounts words on every change, and updateCounter recomputes the overflow flag and colours.
 * Every callback is then forwarded to the caller's watcher. The three feedback modes hide the
 * counter, and resetMode returns to editing and restores the counter if a limit was set. Touching
 * the input area opens the keyboard while the view is enabled.
 */
package com.ixletix.android.campus.view.native_content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomEditText;
import com.ixletix.android.campus.view.CustomTextView;

public class CounterInputLayout extends LinearLayout {

    @BindView(R.id.input_layout)
    protected RelativeLayout mInputLayout;
    @BindView(R.id.text)
    protected CustomEditText mEditText;
    @BindView(R.id.count_layout)
    protected RelativeLayout mCountLayout;
    @BindView(R.id.required)
    protected CustomTextView mRequiredTextView;
    @BindView(R.id.count)
    protected CustomTextView mCountTextView;
    @BindView(R.id.title)
    protected CustomTextView mTitleTextView;
    @BindView(R.id.title2)
    protected CustomTextView mTitle2TextView;
    @BindView(R.id.line1)
    protected LinearLayout mLine1Layout;
    @BindView(R.id.line2)
    protected LinearLayout mLine2Layout;
    @BindView(R.id.line3)
    protected LinearLayout mLine3Layout;
    @BindView(R.id.answer)
    protected LinearLayout mAnswerLayout;
    @BindView(R.id.answerText)
    protected TextView mAnswerTextView;
    @BindView(R.id.image_check)
    protected ImageView mImageCheck;
    @BindView(R.id.image_close)
    protected ImageView mImageClose;

    /**
     * Stored as the maximum when a non-positive one is set; updateCounter then shows only the raw
     * count and never reports overflow.
     */
    private static final int INVALID_MAX_LENGTH = -1;
    private static final int MODE_CORRECT = 0;
    private static final int MODE_ERROR = 1;
    private static final int MODE_ERROR_WITH_TEXT = 2;

    /**
     * Word limits, both 0 until set. A non-positive minimum is stored as 0, which no count can
     * fall below.
     */
    private int mCounterMaxLength = 0;
    private int mCounterMinLength = 0;
    /**
     * Each flag becomes true on the first setter call with a new value and is never set back to
     * false, even when that value is non-positive.
     */
    private boolean isMinLengthEnable = false;
    private boolean isMaxLengthEnable = false;
    /**
     * True when the word count is outside the active limits: below the minimum, or above the
     * maximum once the minimum is met.
     */
    private boolean mCounterOverflowed;

    /**
     * The caller's watcher, forwarded every callback by the watcher installed in initView. Only
     * one can be held at a time; a new call replaces the old one.
     */
    private TextWatcher mTextWatcher;

    /**
     * -1 means no feedback mode is active.
     */
    private int mMode = -1;

    public CounterInputLayout(Context context) {
        super(context);
        initView(null);
    }

    public CounterInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CounterInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setTitle(CharSequence desc) {
        mTitleTextView.setText(desc);
        mTitle2TextView.setText(desc);
    }

    /**
     * Enabling reinstalls the touch listener that opens the keyboard, and disabling removes it, so
     * touching a disabled field does not raise the keyboard.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
        if (enabled) {
            mInputLayout.setOnTouchListener((view, event) -> {
                Utils.showKeyboard(getContext(), mEditText);
                return false;
            });
        } else {
            mInputLayout.setOnTouchListener(null);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setTextChangedListener(TextWatcher watcher) {
        mTextWatcher = watcher;
    }

    /**
     * Only a change from the current value does anything. On a fresh view, setCounterMaxLength(0)
     * changes nothing and leaves the counter hidden. Passing -5 instead stores INVALID_MAX_LENGTH
     * and shows a count-only counter.
     */
    public void setCounterMaxLength(int maxLength) {
        if (mCounterMaxLength != maxLength) {
            isMaxLengthEnable = true;
            if (maxLength > 0) {
                mCounterMaxLength = maxLength;
            } else {
                mCounterMaxLength = INVALID_MAX_LENGTH;
            }
            updateCounter(getWordsCount());
            mCountLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike the maximum setter, this makes the counter visible even when the value is unchanged.
     * So setCounterMinLength(0) on a fresh view shows the counter without enabling a limit.
     */
    public void setCounterMinLength(int minLength) {
        if (mCounterMinLength != minLength) {
            isMinLengthEnable = true;
            if (minLength > 0) {
                mCounterMinLength = minLength;
            } else {
                mCounterMinLength = 0;
            }
            updateCounter(getWordsCount());
        }
        mCountLayout.setVisibility(VISIBLE);
    }

    /**
     * Counts words through Utils.getWordsCount, not characters; every limit in this class is in
     * words.
     */
    public int getWordsCount() {
        return Utils.getWordsCount(mEditText.getText().toString());
    }

    public boolean isCounterOverflowed() {
        return mCounterOverflowed;
    }

    public boolean isCounterEnabled() {
        return isMaxLengthEnable || isMinLengthEnable;
    }

    public void hideTitle() {
        mTitleTextView.setVisibility(GONE);
        mTitle2TextView.setVisibility(GONE);
    }

    /**
     * The feedback modes hide the counter, and only resetMode brings it back.
     */
    public void setCorrectMode() {
        mMode = MODE_CORRECT;
        mImageCheck.setVisibility(VISIBLE);
        mImageClose.setVisibility(GONE);
        mCountLayout.setVisibility(GONE);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_correct_answer));
    }

    public void setErrorMode() {
        mMode = MODE_ERROR;
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(VISIBLE);
        mCountLayout.setVisibility(GONE);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
    }

    /**
     * Also re-enables the field through setEnabled, which restores the keyboard touch listener,
     * and refreshes the counter from the current text.
     */
    public void resetMode() {
        mMode = -1;
        mAnswerLayout.setVisibility(GONE);
        mLine2Layout.setVisibility(GONE);
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(GONE);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_text));
        mEditText.clearFocus();
        setEnabled(true);

        if (isCounterEnabled()) {
            mCountLayout.setVisibility(VISIBLE);
            updateCounter(getWordsCount());
        } else {
            mCountLayout.setVisibility(GONE);
        }
    }

    public void setErrorModeWithText(String text) {
        mMode = MODE_ERROR_WITH_TEXT;
        mAnswerLayout.setVisibility(VISIBLE);
        mLine2Layout.setVisibility(VISIBLE);
        mCountLayout.setVisibility(GONE);
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(VISIBLE);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
        mAnswerTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
        mAnswerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_bg));

        mAnswerTextView.setText(text);
    }

    /**
     * Shows the answer read-only. Only the edit text is disabled, so the input area's touch
     * listener stays in place; isLastView hides the bottom separator.
     */
    public void setDiscussionView(boolean isLastView) {
        mTitleTextView.setVisibility(View.GONE);
        mTitle2TextView.setVisibility(View.VISIBLE);
        mLine1Layout.setVisibility(View.VISIBLE);
        mLine3Layout.setVisibility(isLastView ? View.GONE : View.VISIBLE);
        mAnswerLayout.setVisibility(View.GONE);
        mCountLayout.setVisibility(View.GONE);
        mEditText.setEnabled(false);
    }

    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_counter_input_layout, this);
        ButterKnife.bind(this);
        // With the one-argument constructor attrs is null, and the read falls back to the -1
        // default.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.CounterInputLayout);
        // first attribute of the CounterInputLayout styleable: minimum input height
        int minHeight = arr.getDimensionPixelSize(0, -1);
        // The TypedArray is recycled right after the single read, as Android requires.
        arr.recycle();
        if (minHeight != -1) {
            mInputLayout.setMinimumHeight(minHeight);
        }

        mEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (mTextWatcher != null) {
                            mTextWatcher.beforeTextChanged(charSequence, i, i1, i2);
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The counter is refreshed before the caller's onTextChanged and
                        // afterTextChanged run, so the caller already sees the updated overflow
                        // flag.
                        if (isCounterEnabled()) {
                            updateCounter(getWordsCount());
                        }
                        if (mTextWatcher != null) {
                            mTextWatcher.onTextChanged(charSequence, i, i1, i2);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (mTextWatcher != null) {
                            mTextWatcher.afterTextChanged(s);
                        }
                    }
                }
        );

        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Moves the cursor to the end of the text whenever the field gains focus.
                mEditText.setSelection(((EditText) v).getText().length());
            }
        });
        mAnswerLayout.setVisibility(View.GONE);
        // Returning false leaves the touch event unconsumed, so opening the keyboard does not
        // block the normal handling of the touch.
        mInputLayout.setOnTouchListener((view, event) -> {
            Utils.showKeyboard(getContext(), mEditText);
            return false;
        });
    }

    private void updateCounter(int length) {

        // The requirement line is rewritten on every update with both stored limits, even when
        // only one of them is enabled.
        mRequiredTextView.setText(getContext().getString(R.string.native_content_words_required, mCounterMinLength, mCounterMaxLength));

        // A maximum of INVALID_MAX_LENGTH takes priority and ignores any minimum. With min 10 and
        // max 50, a count of 5 or 60 overflows and 30 does not. With only max 50 set, only counts
        // above 50 overflow.
        if (mCounterMaxLength == INVALID_MAX_LENGTH) {
            mCountTextView.setText(String.valueOf(length));
            mCounterOverflowed = false;
        } else if (isMinLengthEnable || isMaxLengthEnable) {
            if (isMinLengthEnable) {
                mCounterOverflowed = length < mCounterMinLength;

                if (isMaxLengthEnable && !mCounterOverflowed) {
                    mCounterOverflowed = length > mCounterMaxLength;
                }
            } else {
                mCounterOverflowed = length > mCounterMaxLength;
            }
            if (mCounterOverflowed) {
                mCountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
                // The field's own text colour follows the overflow state only for single-line
                // fields; multi-line fields change only the count's colour.
                if (mEditText.getMaxLines() == 1) {
                    mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
                }
            } else {
                mCountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_correct_answer));
                if (mEditText.getMaxLines() == 1) {
                    mEditText.setTextColor(Color.BLACK);
                }
            }
            mCountTextView.setText(getContext().getString(R.string.native_content_words_written, length));
        }
    }
}

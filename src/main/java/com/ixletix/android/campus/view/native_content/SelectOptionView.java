/*
 * One row of a matching question: a title, a value text that starts as a placeholder, check and
 * cross icons, and a hidden strip for showing the correct answer. Taps and enabling are routed to
 * the inner click layout rather than the frame itself. The value text is the only store of the
 * picked answer. Its color marks the state: black after a pick, the correct or incorrect color
 * after grading, and the default text color after resetMode.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class SelectOptionView extends FrameLayout {
    @BindView(R.id.title)
    protected CustomTextView mTitleTextView;
    @BindView(R.id.value)
    protected CustomTextView mValueTextView;
    @BindView(R.id.image_check)
    protected ImageView mImageCheck;
    @BindView(R.id.image_close)
    protected ImageView mImageClose;
    @BindView(R.id.answer)
    protected LinearLayout mAnswerLayout;
    @BindView(R.id.answerText)
    protected TextView mAnswerTextView;
    @BindView(R.id.line2)
    protected LinearLayout mLine2Layout;
    @BindView(R.id.layout_click)
    protected LinearLayout mLayoutClick;

    public SelectOptionView(@NonNull Context context) {
        super(context);
        init();
    }

    public SelectOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectOptionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        mLayoutClick.setEnabled(isEnabled);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Forces black text, which overrides any color a previous grade left on the value.
     */
    public void setValue(String value) {
        mValueTextView.setText(value);
        mValueTextView.setTextColor(Color.BLACK);
    }

    /**
     * Placeholder text counts as no answer and comes back as "". The match ignores case, so a real
     * value equal to the placeholder text also reads as empty.
     */
    public String getValue() {
        String value = mValueTextView.getText().toString();
        return value.equalsIgnoreCase(getContext().getString(R.string.native_content_matching_select_option)) ? "" : value;
    }

    /**
     * The listener goes on the inner layout, so only that layout is clickable, and
     * setEnabled(false) on it stops taps.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mLayoutClick.setOnClickListener(l);
    }

    public void setCorrectMode() {
        mImageCheck.setVisibility(View.VISIBLE);
        mImageClose.setVisibility(View.GONE);
        mValueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_correct_answer));
    }

    public void setErrorMode() {
        mImageCheck.setVisibility(View.GONE);
        mImageClose.setVisibility(View.VISIBLE);
        mValueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
    }

    /**
     * Also hides the answer strip shown by setErrorModeWithText; the picked value text stays.
     */
    public void resetMode() {
        mImageCheck.setVisibility(View.GONE);
        mImageClose.setVisibility(View.GONE);
        mAnswerLayout.setVisibility(GONE);
        mValueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.course_name_text));
    }

    /**
     * Applies the plain error style first, then shows the strip in incorrect colors with the given
     * text.
     */
    public void setErrorModeWithText(String text) {
        setErrorMode();
        mAnswerLayout.setVisibility(View.VISIBLE);
        mAnswerTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
        mAnswerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_bg));

        mAnswerTextView.setText(text);
    }

    /**
     * The last row hides its lower line; the others show it.
     */
    public void setDiscussionView(boolean isLastItem) {
        mLine2Layout.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
    }

    private void init() {
        inflate(getContext(), R.layout.view_select_option, this);
        ButterKnife.bind(this);
        // The answer strip stays hidden until setErrorModeWithText shows it.
        mAnswerLayout.setVisibility(View.GONE);
    }
}

/*
 * One selectable answer row with a title, an optional description, a radio button or a check box,
 * and check and cross icons for grading. isRadioMode decides which control is shown and which one
 * row taps, setChecked and isChecked act on. mCurrentColor remembers the last grading or chosen
 * title color, so setEnabled(true) can restore it after a disable switched the title to the
 * default color.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;

public class TitleChoiceView extends FrameLayout {
    @BindView(R.id.title)
    protected TextView mTitleTextView;
    @BindView(R.id.description)
    protected TextView mDescriptionTextView;
    @BindView(R.id.radio_button)
    protected RadioButton mRadioButton;
    @BindView(R.id.check_box)
    protected CheckBox mCheckBox;
    @BindView(R.id.image_check)
    protected ImageView mImageCheck;
    @BindView(R.id.image_close)
    protected ImageView mImageClose;
    @BindView(R.id.line)
    protected LinearLayout mLineLayout;
    @BindView(R.id.main)
    protected RelativeLayout mClickLayout;

    /**
     * Radio by default; setCheckMode and setRadioMode switch it.
     */
    private boolean isRadioMode = true;
    /**
     * 0 means no color has been chosen yet, and setEnabled then leaves the title color alone.
     */
    private int mCurrentColor = 0;

    public TitleChoiceView(Context context) {
        super(context);
        init();
    }

    /**
     * In radio mode a tap always checks, so a tap cannot uncheck; in check mode a tap toggles the
     * box.
     */
    @OnClick(R.id.main)
    protected void onItemClick() {
        setChecked(isRadioMode || !mCheckBox.isChecked());
    }

    /**
     * Both controls get a listener, so it works in either mode. Only a change to checked reports
     * option; unchecking is silent.
     */
    public void setOnCheckedChangeListener(int option, OnCheckedChangeListener L) {
        mRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                L.onCheckedChanged(option);
            }
        });
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                L.onCheckedChanged(option);
            }
        });
    }

    public void setTitle(@StringRes int titleRes) {
        setTitle(getContext().getString(titleRes));
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title != null ? title : "");
    }

    public void setDescription(@StringRes int descReId) {
        setDescription(getContext().getString(descReId));
    }

    /**
     * An empty description hides the view. The value must not be null, since isEmpty is called on
     * it.
     */
    public void setDescription(@NonNull String description) {
        mDescriptionTextView.setText(description);
        mDescriptionTextView.setVisibility(description.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Does not call super.setEnabled; only the two controls and the row layout change.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        mRadioButton.setEnabled(isEnabled);
        mCheckBox.setEnabled(isEnabled);
        mClickLayout.setEnabled(isEnabled);
        if (mCurrentColor == 0) return;

        // Enabled restores the saved color; disabled switches the title to the course_name_text
        // color.
        mTitleTextView.setTextColor(isEnabled ? mCurrentColor : ContextCompat.getColor(getContext(), R.color.course_name_text));
    }

    public void setCheckMode() {
        isRadioMode = false;
        mRadioButton.setVisibility(View.GONE);
        mCheckBox.setVisibility(View.VISIBLE);
    }

    public boolean isChecked() {
        return isRadioMode ? mRadioButton.isChecked() : mCheckBox.isChecked();
    }

    public void setChecked(boolean isChecked) {
        if (isRadioMode) {
            mRadioButton.setChecked(isChecked);
        } else {
            mCheckBox.setChecked(isChecked);
        }
    }

    public void setRadioMode() {
        isRadioMode = true;
        mRadioButton.setVisibility(View.VISIBLE);
        mCheckBox.setVisibility(View.GONE);
    }

    public void setCorrect() {
        mImageCheck.setVisibility(View.VISIBLE);
        mImageClose.setVisibility(View.GONE);
        mCurrentColor = ContextCompat.getColor(getContext(), R.color.native_content_correct_answer);
        mTitleTextView.setTextColor(mCurrentColor);
    }

    public void setIncorrect() {
        mImageCheck.setVisibility(View.GONE);
        mImageClose.setVisibility(View.VISIBLE);
        mCurrentColor = ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer);
        mTitleTextView.setTextColor(mCurrentColor);
    }

    /**
     * mCurrentColor is kept, so a later setEnabled(true) brings back the graded color.
     */
    public void reset() {
        mImageCheck.setVisibility(View.GONE);
        mImageClose.setVisibility(View.GONE);
        mTitleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.course_name_text));
    }

    public void hideLine() {
        // INVISIBLE keeps the line's space in the layout, unlike GONE.
        mLineLayout.setVisibility(INVISIBLE);
    }

    /**
     * Takes a color resource id, resolves it and remembers it for setEnabled.
     */
    public void setTitleColor(int colorRes) {
        mCurrentColor = ContextCompat.getColor(getContext(), colorRes);
        mTitleTextView.setTextColor(mCurrentColor);
    }

    private void init() {
        inflate(getContext(), R.layout.view_title_choice, this);
        ButterKnife.bind(this);
        mRadioButton.setId(mRadioButton.hashCode());
        // Starts in radio mode with the check box and both icons hidden.
        mCheckBox.setVisibility(View.GONE);
        mImageCheck.setVisibility(View.GONE);
        mImageClose.setVisibility(View.GONE);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int option);
    }
}

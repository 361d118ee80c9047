/*
 * A single day cell that binds its text label from its own layout and can take a label and an
 * initial selected flag from XML attributes. It keeps a selected flag that it shows only through
 * text and background colors. It has no click handling of its own, so a parent such as
 * WeekDaySelectView flips it through setStateSelected.
 */
package com.ixletix.android.campus.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;

/**
 * Helper view to represent a day view which is used in {@link WeekDaySelectView}.
 */
public class DaySelectView extends LinearLayout {

    @BindView(R.id.text)
    protected TextView mText;

    /**
     * Selection is held here rather than in View's own selected state, so isStateSelected reflects
     * only calls to setStateSelected.
     */
    private boolean mSelected;

    public DaySelectView(Context context) {
        super(context);
        init(context, null);
    }

    public DaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DaySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflation must come before the bind, and both before the attributes are read, because
        // setText and setStateSelected dereference mText.
        LayoutInflater.from(getContext()).inflate(R.layout.view_day_select, this);
        ButterKnife.bind(this, this);

        checkArguments(context, attrs);
    }

    private void checkArguments(Context context, AttributeSet attrs) {

        // Without XML attributes the cell keeps whatever text and colors the inflated layout gives
        // it, and mSelected stays false.
        if (attrs == null) {
            return;
        }

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DaySelectView);

        // Styleable entries are read by index; a missing string reaches setText(String) as null,
        // and a missing flag means unselected.
        setText(arr.getString(1));
        setStateSelected(arr.getBoolean(0, false));

        arr.recycle();
    }

    public boolean isStateSelected() {
        return mSelected;
    }

    /**
     * Selected cells get white text on the theme color; unselected ones get the indicator color on
     * the day-check background.
     */
    public void setStateSelected(boolean selected) {
        mSelected = selected;

        mText.setTextColor(ContextCompat.getColor(getContext(),
                selected ? android.R.color.white : R.color.indicator_color));
        setBackgroundColor(ContextCompat.getColor(getContext(),
                selected ? R.color.app_theme : R.color.profile_day_check_background));
    }

    public void setText(@StringRes int text) {
        mText.setText(text);
    }

    public void setText(String text) {
        mText.setText(text);
    }
}

/*
 * Shows one day cell of a schedule strip: bind takes a Date, remembers it, and fills in a weekday
 * abbreviation and a day-of-month number. updateSelectedViewState picks the fonts from the
 * selected flag and the highlight from whether the date is today. setSelected only stores the
 * flag, so the look changes on the next bind or an explicit updateSelectedViewState call.
 */
package com.ixletix.android.campus.view.schedule;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.FontHelper;

import io.nlopez.smartadapters.views.BindableFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayView extends BindableFrameLayout<Date> {

    @BindView(R.id.day_title)
    protected TextView mDayTitleView;
    @BindView(R.id.day_value)
    protected TextView mDayValueView;

    /**
     * Last date bound; stays null until bind gets a non-null date, and getDate returns it.
     */
    private Date mDate;
    /**
     * Set only in bind, so updateSelectedViewState styles by the date bound last, not by the
     * current clock.
     */
    private boolean mIsCurrentDate;
    private boolean mIsSelected;

    public DayView(Context context) {
        super(context);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    @Override
    public void onViewInflated() {
        super.onViewInflated();
        // Binds the two TextViews; this must run before bind, which dereferences them.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_schedule_day;
    }

    @Override
    public void bind(Date date) {
        // A null date returns early, leaving the previous text and state in place.
        if (date == null) {
            return;
        }

        mDate = date;
        mIsCurrentDate = DateUtils.isToday(date.getTime());
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);
        // With the US locale "EEE" yields an English short weekday such as "Mon", and DAY_OF_MONTH
        // below gives 1 to 31, so the 5th of a month shows "5".
        SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.US);
        updateSelectedViewState();
        mDayTitleView.setText(format.format(date));
        mDayValueView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
    }

    public void updateSelectedViewState() {
        if (mIsSelected) {
            FontHelper.setCustomFont(mDayTitleView, "proxima_nova_bold.ttf", getContext());
            FontHelper.setCustomFont(mDayValueView, "proxima_nova_semibold.ttf", getContext());
        } else {
            FontHelper.setCustomFont(mDayTitleView, "proxima_nova_regular.ttf", getContext());
            FontHelper.setCustomFont(mDayValueView, "proxima_nova_light.ttf", getContext());
        }
        mDayTitleView.setBackgroundResource(mIsCurrentDate
                ? R.drawable.view_schedule_current_background : R.drawable.view_schedule_normal_background);
        mDayTitleView.setTextColor(ContextCompat.getColor(getContext(),
                mIsCurrentDate ? android.R.color.white : R.color.common_tab_title));
    }

    public Date getDate() {
        return mDate;
    }
}

package com.ixletix.android.campus.navigation.fragment.schedule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ScheduleDaySelectedEvent;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.view.schedule.DayView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One week page of the schedule: a strip of the seven days above a pager with one
 * {@link ScheduleDayFragment} per day. Selecting a day, by tap or swipe, is posted as a
 * {@link ScheduleDaySelectedEvent}, and such events from the schedule select the day here.
 */
public class ScheduleWeekFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private static final int DAYS_IN_WEEK = 7;

    @BindView(R.id.days_container)
    protected LinearLayout mDaysContainer;
    @BindView(R.id.week_pager)
    protected ViewPager mWeekPager;

    private final List<DayView> mDayViews = new ArrayList<>();

    /**
     * First day of the week this page shows, and the index (0-6) of the selected day in it.
     */
    private Date mStartDate;
    private int mSelectedDay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The schedule pages weeks from January 1st; a week starts on its first day.
            mStartDate = DateUtils.getFirstDateOfWeek((Date) getArguments().getSerializable("arg_start_date"));
            mSelectedDay = getArguments().getInt("arg_start_day", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_week, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mDayViews.clear();
        mDaysContainer.removeAllViews();
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(mStartDate);
        for (int day = 0; day < DAYS_IN_WEEK; day++) {
            final int dayIndex = day;
            DayView dayView = new DayView(getActivity());
            dayView.setSelected(day == mSelectedDay);
            dayView.bind(calendar.getTime());
            dayView.setOnClickListener(v -> mWeekPager.setCurrentItem(dayIndex));
            mDaysContainer.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            mDayViews.add(dayView);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        mWeekPager.setAdapter(new WeekPagerAdapter(this));
        mWeekPager.setCurrentItem(mSelectedDay);
        mWeekPager.addOnPageChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // each day page loads its own meetings
    }

    /**
     * Moving the pager calls onPageSelected only when the day changes, so the event this page
     * posts itself comes back here without effect.
     */
    public void onEvent(ScheduleDaySelectedEvent event) {
        if (mWeekPager != null) {
            mWeekPager.setCurrentItem(event.selectedDay);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mSelectedDay = position;
        for (int day = 0; day < mDayViews.size(); day++) {
            mDayViews.get(day).setSelected(day == position);
            mDayViews.get(day).updateSelectedViewState();
        }
        EventBus.getDefault().post(new ScheduleDaySelectedEvent(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class WeekPagerAdapter extends FragmentStatePagerAdapter {

        WeekPagerAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // The day page adds the day index to the week start itself.
            ScheduleDayFragment fragment = new ScheduleDayFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("arg_start_date", mStartDate);
            bundle.putInt("arg_start_day", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return DAYS_IN_WEEK;
        }
    }
}

/*
 * Hosts the schedule as a pager of weeks over one calendar year, with month labels above it and
 * arrow buttons for stepping between weeks. setup runs from onActivityCreated. It picks the year,
 * week and weekday from mTargetDate, or from today when none is given, and builds one pager page
 * per week. Each page is a ScheduleWeekFragment that gets its week's start date and a starting
 * weekday. mSelectedWeek and mCurrentDay are shared state. Page changes update the month labels
 * and post a ScheduleDaySelectedEvent, which this fragment also receives while started. That event
 * sets mCurrentDay for pages built later.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ScheduleDaySelectedEvent;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.view.MoveActionInterceptViewPager;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Wrapper fragment for meetings screen.
 * Contains week days pager and month header.
 */
public class ScheduleFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public static final String TAG = ScheduleFragment.class.getName();

    @BindView(R.id.start_month)
    protected TextView mStartMonthView;
    @BindView(R.id.end_month)
    protected TextView mEndMonthView;
    @BindView(R.id.pager)
    protected MoveActionInterceptViewPager mViewPager;

    private Date mStartDate;

    /**
     * Number of pager pages, which is the number of weeks in the chosen year.
     */
    private int mWeeksNumber;
    /**
     * Zero-based weekday passed to newly built week pages as "arg_start_day".
     */
    private int mCurrentDay;
    /**
     * Zero-based index of the last selected page. onPageSelected compares it with the new page to
     * tell the direction.
     */
    private int mSelectedWeek;

    /**
     * Optional date to open the schedule at. It is filled by ScheduleFragmentAutoBundle.bind in
     * onCreate and stays null when not supplied, which means "today".
     */
    @AutoBundleField(required = false)
    public Date mTargetDate;

    @OnClick(R.id.left_arrow)
    protected void onNavigateBackClicked() {
        navigateBack();
    }

    @OnClick(R.id.right_arrow)
    protected void onNavigateForwardClicked() {
        navigateForward();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setup reads mTargetDate in onActivityCreated.
        ScheduleFragmentAutoBundle.bind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(R.string.schedule_screen_title);


    }

    @Override
    protected String getTitle() {
        if (!isAdded()) {
            return null;
        }
        return getString(R.string.schedule_screen_title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        Answers.getInstance().logCustom(new CustomEvent("ui.schedule-controller"));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setup();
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

    /**
     * Also receives the events this fragment posts from onPageSelected. Because of that, the
     * weekday chosen after a page change becomes the start day for pages built afterwards.
     */
    public void onEvent(ScheduleDaySelectedEvent event) {
        mCurrentDay = event.selectedDay;
    }

    /**
     * DateUtils numbers weeks and weekdays from 1, so both values are shifted to zero-based pager
     * and day indexes. Example: week 10 of the year becomes page 9.
     */
    private void setup() {
        if (mTargetDate == null) {
            mWeeksNumber = DateUtils.getCurrentYearWeeksNumber();
            mCurrentDay = DateUtils.getCurrentDayOfWeekNumber() - 1;
            mSelectedWeek = DateUtils.getCurrentWeekNumber() - 1;
            mStartDate = DateUtils.getFirstDateOfCurrentYear();
        } else {
            mCurrentDay = DateUtils.getDayOfWeekNumber(mTargetDate) - 1;
            mSelectedWeek = DateUtils.getWeekNumber(mTargetDate) - 1;
            mWeeksNumber = DateUtils.getYearWeeksNumber(mTargetDate);
            mStartDate = DateUtils.getFirstDateOfYear(mTargetDate);
        }

        // Keeps one week on each side alive. Pages beyond that are rebuilt through getItem, which
        // uses the mCurrentDay in effect at that moment.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(new SchedulePagerAdapter(this));

        mViewPager.setCurrentItem(mSelectedWeek);
    }


    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    /**
     * Both arguments are zero-based pages, hence the +1 for Calendar.WEEK_OF_YEAR, so page 0 is
     * week 1. The start label always names the month of the new week's first day. When the new
     * week's seventh day falls in the next month, the end label names that month and slides in
     * from 2000 px over 450 ms. Otherwise, if the previous week spanned two months, the end label
     * slides out to 2000 px and fillAfter keeps it off-screen.
     */
    private void updateMonthTitle(int previousWeekNumber, int weekNumber) {

        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(mStartDate);
        calendar.set(Calendar.WEEK_OF_YEAR, weekNumber + 1);

        Calendar newWeekBegin = Calendar.getInstance(Locale.US);
        newWeekBegin.setTime(DateUtils.getFirstDateOfWeek(calendar.getTime()));

        Calendar newWeekEnd = Calendar.getInstance(Locale.US);
        newWeekEnd.setTime(newWeekBegin.getTime());
        newWeekEnd.add(Calendar.DAY_OF_MONTH, 6);

        // The same calendar is reused for the previous week, which is why the new week's dates are
        // copied out first.
        calendar.set(Calendar.WEEK_OF_YEAR, previousWeekNumber + 1);

        Calendar previousWeekBegin = Calendar.getInstance(Locale.US);
        previousWeekBegin.setTime(DateUtils.getFirstDateOfWeek(calendar.getTime()));

        Calendar previousWeekEnd = Calendar.getInstance(Locale.US);
        previousWeekEnd.setTime(previousWeekBegin.getTime());
        previousWeekEnd.add(Calendar.DAY_OF_MONTH, 6);

        mStartMonthView.setText(new SimpleDateFormat("MMMM", Locale.US).format(newWeekBegin.getTime()));

        if (newWeekBegin.get(Calendar.MONTH) != newWeekEnd.get(Calendar.MONTH)) {
            mEndMonthView.setText(new SimpleDateFormat("MMMM", Locale.US).format(newWeekEnd.getTime()));
        }

        if (newWeekBegin.get(Calendar.MONTH) != newWeekEnd.get(Calendar.MONTH)) {
            mEndMonthView.setVisibility(View.VISIBLE);

            TranslateAnimation animation = new TranslateAnimation(2000, 0, 0, 0);
            animation.setDuration(450);
            animation.setFillBefore(true);
            mEndMonthView.startAnimation(animation);
        } else if (previousWeekBegin.get(Calendar.MONTH) != previousWeekEnd.get(Calendar.MONTH)) {
            TranslateAnimation animation = new TranslateAnimation(0, 2000, 0, 0);
            animation.setDuration(450);
            animation.setFillAfter(true);
            mEndMonthView.startAnimation(animation);
        }
    }

    /**
     * Pages are built on demand with FragmentStatePagerAdapter, so pages that go off-screen lose
     * their fragments and are rebuilt later.
     */
    private class SchedulePagerAdapter extends FragmentStatePagerAdapter {
        public SchedulePagerAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            ScheduleWeekFragment fragment = new ScheduleWeekFragment();
            Bundle bundle = new Bundle();

            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(mStartDate);
            // Example: page 3 starts 21 days after the year's first date.
            calendar.add(Calendar.WEEK_OF_YEAR, position);

            bundle.putInt("arg_start_day", mCurrentDay);
            bundle.putSerializable("arg_start_date", calendar.getTime());

            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            return mWeeksNumber;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Must run before mSelectedWeek is overwritten below, since it needs the previous week.
        updateMonthTitle(mSelectedWeek, position);
        if (!mViewPager.isBottomAreaSwipe()) {
            // Moving back selects the last weekday (6), and moving forward selects the first (0).
            // Example: going from page 5 to page 4 selects day 6. The event is delayed 200 ms and
            // is skipped when the swipe started in the pager's bottom area.
            final int dayToSelect = position < mSelectedWeek ? 6 : 0;
            new Handler().postDelayed(() ->
                EventBus.getDefault().post(new ScheduleDaySelectedEvent(dayToSelect)), 200);
        }
        mSelectedWeek = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only changes the start day handed to week pages built after this call. Pages that already
     * exist keep theirs.
     */
    public void setCurrentDay(int currentDay) {
        if (mCurrentDay == currentDay) {
            return;
        }
        mCurrentDay = currentDay;
    }

    private void navigateBack() {
        // No-op on the first page, or when there is no view or adapter.
        if (!isAdded() || mViewPager == null || mViewPager.getAdapter() == null || mViewPager.getCurrentItem() == 0) {
            return;
        }
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
    }

    private void navigateForward() {
        // No-op on the last page, index getCount() - 1.
        if (!isAdded() || mViewPager == null || mViewPager.getAdapter() == null || mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) {
            return;
        }
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        // Hides the schedule button in the toolbar while this screen is shown.
        return Collections.singletonList(R.id.toolbar_navigation_schedule);
    }
}

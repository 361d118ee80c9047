/*
 * A week-availability picker made of a row of DaySelectView cells and two spinners for a start and
 * an end time. Construction inflates the layout, routes every day cell's clicks to this view,
 * builds both time lists from XML attributes or defaults, and tags each day cell with its
 * Availability day. Taps toggle cells and keep mSelectedDays in step; that count enables or resets
 * the spinners and is reported to the listener. setAvailability pushes a model into the cells and
 * spinners, and getAvailability reads them back using the same child-index-to-day order as the
 * tags.
 */
package com.ixletix.android.campus.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.SpinnerAdapter;
import com.ixletix.android.campus.model.profile.Availability;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Represents a modified spinner view which has multiple {@link DaySelectView} and two spinners to
 * select from and to times. <br>
 * <br>
 * To use this layout, place this view in XML and add a listener {@link #setOnDaySelectionStateChangeListener(OnDaySelectionStateChangeListener)}.
 * Once a day changed the selected day count will be updated.
 *
 */
public class WeekDaySelectView extends LinearLayout implements View.OnClickListener {

    /**
     * Alpha for the whole view and for each spinner; disabled parts are dimmed to 40%.
     */
    private static final float ALPHA_ENABLED = 1F;
    private static final float ALPHA_DISABLED = 0.4F;

    /**
     * Times are minutes after midnight: 360 is 6:00 AM, 1080 is 6:00 PM, and the lists step by 15
     * minutes.
     */
    private static final int DEFAULT_MIN_TIME = 360;
    private static final int DEFAULT_MAX_TIME = 1080;
    private static final int DEFAULT_INTERVAL = 15;

    @BindView(R.id.day_container)
    protected ViewGroup mDayContainer;

    @BindView(R.id.from_spinner)
    protected Spinner mFromSpinner;

    @BindView(R.id.to_spinner)
    protected Spinner mToSpinner;
    /**
     * inflate with a root returns that root, so this holds this view itself.
     */
    private ViewGroup mRootContainer;

    /**
     * Both lists start with a "-" placeholder at index 0, and their positions match the spinner
     * adapters, which is how setAvailability turns a time string into a selection.
     */
    private List<String> mTimeFromList;
    private List<String> mTimeToList;

    private OnDaySelectionStateChangeListener mDaySelectionStateChangeListener;

    /**
     * Count of selected day cells. onClick keeps it current, deselectAllWeek resets it and
     * setAvailability rebuilds it; it drives whether the spinners are enabled.
     */
    private int mSelectedDays;

    public WeekDaySelectView(Context context) {
        super(context);
        init(context, null);
    }

    public WeekDaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WeekDaySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Add a listener if a day gets checked / unchecked.
     *
     * @param onDaySelectionStateChangeListener listener which receives the current day count number.
     */
    public void setOnDaySelectionStateChangeListener(OnDaySelectionStateChangeListener onDaySelectionStateChangeListener) {
        mDaySelectionStateChangeListener = onDaySelectionStateChangeListener;
    }

    private void init(Context context, AttributeSet attrs) {
        mRootContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_week_day_select, this);
        ButterKnife.bind(this, this);

        setupFields(context, attrs);
    }

    private void setupFields(Context context, AttributeSet attrs) {
        // Attaches this view to every DaySelectView anywhere in the inflated tree, so all day taps
        // arrive in onClick.
        setupClickListener(this);

        int fromMinTime = DEFAULT_MIN_TIME;
        int fromMaxTime = DEFAULT_MAX_TIME;

        int toMinTime = DEFAULT_MIN_TIME;
        int toMaxTime = DEFAULT_MAX_TIME;

        int interval = DEFAULT_INTERVAL;

        boolean enabled = false;

        // Attributes are read by styleable index; any that is not set keeps its default, and the
        // view starts disabled unless the enabled flag is set.
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.WeekDaySelectView);

            fromMinTime = arr.getInt(2, DEFAULT_MIN_TIME);
            fromMaxTime = arr.getInt(1, DEFAULT_MAX_TIME);

            toMinTime = arr.getInt(5, DEFAULT_MIN_TIME);
            toMaxTime = arr.getInt(4, DEFAULT_MAX_TIME);

            interval = arr.getInt(3, DEFAULT_INTERVAL);

            enabled = arr.getBoolean(0, false);

            arr.recycle();
        }

        // With defaults, each list is "-" plus 48 times from 6:00 AM to 5:45 PM, since (1080 -
        // 360) / 15 = 48 and the end minute itself is excluded.
        mTimeFromList = getTimeList(fromMinTime, fromMaxTime, interval);
        mTimeToList = getTimeList(toMinTime, toMaxTime, interval);

        mFromSpinner.setAdapter(new SpinnerAdapter(context, R.layout.view_profile_time_spinner_item, mTimeFromList.toArray(new String[mTimeFromList.size()])));
        mToSpinner.setAdapter(new SpinnerAdapter(context, R.layout.view_profile_time_spinner_item, mTimeToList.toArray(new String[mTimeToList.size()])));

        // Either way the spinners end disabled and on "-", because no day is selected yet; when
        // false the cells are also made unclickable.
        setEnabled(enabled);

        for (int i = 0; i < mDayContainer.getChildCount(); i++) {
            // The i-th child is tagged with the i-th Availability day, the same index mapping
            // getAvailability uses; setAvailability finds cells by these tags.
            mDayContainer.getChildAt(i).setTag(Availability.Day.asList().get(i));
        }
    }

    /**
     * Set availability object, depicting the selected days and times. This availability object must not contain null value
     * fields, if null values are found the view is setup with default values.
     *
     * @param availability object to display information for.
     */
    public void setAvailability(Availability availability) {
        // An empty model clears the days and disables and resets the spinners, but leaves the
        // view's own enabled state unchanged.
        if (availability == null || availability.getDays() == null || availability.getDays().size() == 0) {
            deselectAllWeek();
            setTimeSelectEnabled(false);
            return;
        }

        // setEnabled(true) comes first so the cells become clickable; the count is then reset to
        // zero before it is rebuilt from the model's days.
        setEnabled(true);
        deselectAllWeek();

        // A start time not in the generated list, such as "6:10 AM" with a 15-minute interval,
        // falls back to the "-" placeholder at index 0.
        if (!TextUtils.isEmpty(availability.getTimeStart()) && mTimeFromList.contains(availability.getTimeStart())) {
            mFromSpinner.setSelection(mTimeFromList.indexOf(availability.getTimeStart()));
        } else {
            mFromSpinner.setSelection(0);
        }

        if (!TextUtils.isEmpty(availability.getTimeEnd()) && mTimeToList.contains(availability.getTimeEnd())) {
            mToSpinner.setSelection(mTimeToList.indexOf(availability.getTimeEnd()));
        } else {
            mToSpinner.setSelection(0);
        }

        // Days with no matching tagged cell are skipped and not counted, and the listener is not
        // called from here.
        for (String day : availability.getDays()) {
            DaySelectView daySelectView = (DaySelectView) mDayContainer.findViewWithTag(day);

            if (daySelectView != null) {
                daySelectView.setStateSelected(true);

                mSelectedDays++;
            }
        }

        // If no day matched, this disables the spinners and resets both to the placeholder,
        // undoing the selections just made.
        setTimeSelectEnabled(mSelectedDays > 0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The container and each direct day cell follow the enabled state.
        super.setEnabled(enabled);

        mDayContainer.setEnabled(enabled);
        mDayContainer.setClickable(enabled);

        setWeekClickable(enabled);

        // Deselecting before the spinner update makes the count zero, so a disabled view always
        // ends with its spinners disabled and reset.
        if (!enabled) {
            deselectAllWeek();
        }

        setTimeSelectEnabled(mSelectedDays > 0);

        setAlpha(enabled ? ALPHA_ENABLED : ALPHA_DISABLED);
    }

    private void setTimeSelectEnabled(boolean enabled) {
        // Returns early while the spinners are not yet bound, before ButterKnife.bind has run in
        // init.
        if (mToSpinner == null) {
            return;
        }

        setSpinnerEnabled(mToSpinner, enabled);
        setSpinnerEnabled(mFromSpinner, enabled);

        // Disabling also moves both spinners back to the "-" entry at index 0.
        if (!enabled) {
            mToSpinner.setSelection(0);
            mFromSpinner.setSelection(0);
        }
    }

    private void setSpinnerEnabled(Spinner spinner, boolean enabled) {
        spinner.setEnabled(enabled);
        spinner.setAlpha(enabled ? ALPHA_ENABLED : ALPHA_DISABLED);
    }

    /**
     * Builds "-" followed by times from startMinute up to but excluding endMinute, every interval
     * minutes; for 360 to 420 at 15 the result is "-", "6:00 AM", "6:15 AM", "6:30 AM", "6:45 AM".
     */
    private List<String> getTimeList(int startMinute, int endMinute, int interval) {

        List<String> toList = new ArrayList<>();
        toList.add("-");

        Calendar toCal = Calendar.getInstance(Locale.getDefault());
        // Moves the calendar to midnight on the 12-hour clock before adding startMinute; the date
        // stays today and is not shown by the format.
        toCal.set(Calendar.HOUR, 0);
        toCal.set(Calendar.MINUTE, 0);
        toCal.set(Calendar.SECOND, 0);
        toCal.set(Calendar.AM_PM, 0);
        toCal.add(Calendar.MINUTE, startMinute);

        // Locale.US keeps the AM/PM text fixed, and setAvailability matches model times against
        // these exact strings.
        DateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
        for (int i = startMinute; i < endMinute; i += interval) {
            toList.add(format.format(toCal.getTime()));
            toCal.add(Calendar.MINUTE, interval);
        }

        return toList;
    }

    private void setupClickListener(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof DaySelectView) {
                layout.getChildAt(i).setOnClickListener(this);
            } else if (layout.getChildAt(i) instanceof ViewGroup) {
                setupClickListener((ViewGroup) layout.getChildAt(i));
            }
        }
    }

    /**
     * Only direct children of the day container are affected, unlike setupClickListener, which
     * walks nested groups.
     */
    private void setWeekClickable(boolean clickable) {
        for (int i = 0; i < mDayContainer.getChildCount(); i++) {
            if (mDayContainer.getChildAt(i) instanceof DaySelectView) {
                mDayContainer.getChildAt(i).setClickable(clickable);
            }
        }
    }

    private void deselectAllWeek() {
        for (int i = 0; i < mDayContainer.getChildCount(); i++) {
            if (mDayContainer.getChildAt(i) instanceof DaySelectView) {
                ((DaySelectView) mDayContainer.getChildAt(i)).setStateSelected(false);
            }
        }

        // Every bulk deselection resets the count here, so it stays consistent with the cells.
        mSelectedDays = 0;
    }

    @Override
    public void onClick(View v) {

        // Taps are ignored while disabled, on top of the cells being made unclickable.
        if (!isEnabled()) {
            return;
        }

        // The count is adjusted from the state before the toggle: with 2 days selected, tapping a
        // selected cell gives 1 and tapping an unselected one gives 3.
        mSelectedDays += ((DaySelectView) v).isStateSelected() ? -1 : 1;
        ((DaySelectView) v).setStateSelected(!((DaySelectView) v).isStateSelected());

        setTimeSelectEnabled(mSelectedDays > 0);

        // The listener gets the new total, not which day changed.
        if (mDaySelectionStateChangeListener != null) {
            mDaySelectionStateChangeListener.onDaySelectionStateChanged(mSelectedDays);
        }
    }

    /**
     * Get the availability data with all current selected values.
     *
     * @return current created availability or null if no day is selected.
     */
    public Availability getAvailability() {
        // Selected cells map to days by child index, matching the tags set in setupFields.
        Availability availability = new Availability();

        for (int i = 0; i < mDayContainer.getChildCount(); i++) {
            if (mDayContainer.getChildAt(i) instanceof DaySelectView && ((DaySelectView) mDayContainer.getChildAt(i)).isStateSelected()) {
                availability.addDay(Availability.Day.asList().get(i));
            }
        }

        // No selected day yields null rather than an empty availability.
        if (availability.getDays() == null || availability.getDays().size() == 0) {
            return null;
        }

        // Times are the spinner strings as shown, so an unchosen time comes back as "-".
        availability.setTimeStart(mFromSpinner.getSelectedItem().toString());
        availability.setTimeEnd(mToSpinner.getSelectedItem().toString());

        return availability;
    }

    /**
     * Receives the selected-day count after each tap on an enabled view.
     */
    public interface OnDaySelectionStateChangeListener {

        /**
         * Called if the day state has changed.
         *
         * @param selectedDayCount the current day count.
         */
        void onDaySelectionStateChanged(int selectedDayCount);
    }
}

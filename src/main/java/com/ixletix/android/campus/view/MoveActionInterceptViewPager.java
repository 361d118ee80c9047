/*
 * Decides when this pager should take a touch stream from its children, based on where the touch
 * is and on the page of a nested week pager. A horizontal strip under the action bar always feeds
 * the event to this pager and intercepts once the finger moves beyond the touch slop. Elsewhere
 * the nested pager keeps the gesture unless it sits on its first or last page and the move points
 * outward. Each call records in a flag whether one of these special cases decided the result, and
 * isBottomAreaSwipe exposes it.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixletix.android.campus.R;

public class MoveActionInterceptViewPager extends ViewPager {

    /**
     * Raw X of the latest ACTION_DOWN, the baseline for every swipe measurement.
     */
    private float mDownX;
    private int mSlop;
    private boolean mBottomAreaSwipe = true;

    public MoveActionInterceptViewPager(Context context) {
        super(context);
        init();
    }

    public MoveActionInterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // If no configuration is available, mSlop stays 0 and any horizontal movement counts as a
        // swipe.
        final ViewConfiguration vc = ViewConfiguration.get(getContext());

        if (vc == null) {
            return;
        }

        mSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is reset on every event, so it describes only the latest call.
        mBottomAreaSwipe = false;
        final int action = MotionEventCompat.getActionMasked(ev);
        TypedValue tv = new TypedValue();

        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
        }

        // The strip runs from the action bar height down by the tab bar and month bar heights; for
        // example, a 168 px bar and dimensions summing to 300 px give rows 168 to 468.
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int tabBarYTop = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            int tabBarYBottom = (int) (tabBarYTop + getResources().getDimension(R.dimen.schedule_tab_bar_height) + getResources().getDimension(R.dimen.schedule_month_bar_height));
            if (tabBarYTop <= ev.getRawY() && ev.getRawY() <= tabBarYBottom) {
                // The event is passed to this pager's own touch handling before the result is
                // returned, so it tracks the drag while deciding.
                this.onTouchEvent(ev);
                mBottomAreaSwipe = true;
                return(isSwipe(ev) || super.onInterceptTouchEvent(ev));
            }
        }

        ViewPager pager = (ViewPager) findViewById(R.id.week_pager);
        // Pages 0 and 6 are the nested pager's ends; on any other page it keeps the gesture.
        if (pager != null && pager.getCurrentItem() != 0 && pager.getCurrentItem() != 6) {
            mBottomAreaSwipe = true;
            return false;
        }
        // At page 0 a left move stays with the nested pager: with a slop of 16 px, moving from 200
        // to 180 gives -20, which is below -16.
        if (pager != null && pager.getCurrentItem() == 0 && isLeftSwipe(ev)) {
            mBottomAreaSwipe = true;
            return false;
        }
        // At page 6 a right move beyond the slop likewise stays with the nested pager.
        if (pager != null && pager.getCurrentItem() == 6 && isRightSwipe(ev)) {
            mBottomAreaSwipe = true;
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    private boolean isSwipe(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // Only ACTION_MOVE can count as a swipe; a down or up event always returns false.
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getRawX();
                final float deltaX = x - mDownX;
                final float xDiff = Math.abs(deltaX);
                if (xDiff > mSlop) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Positive means the finger moved right of the down point, negative means left.
     */
    private float getDeltaX(MotionEvent ev) {
        final float x = ev.getRawX();
        final float deltaX = x - mDownX;
        return deltaX;
    }

    private boolean isRightSwipe(MotionEvent ev) {
        final float deltaX = getDeltaX(ev);
        return (deltaX > mSlop);
    }

    private boolean isLeftSwipe(MotionEvent ev) {
        final float deltaX = getDeltaX(ev);
        return (deltaX < -mSlop);
    }

    public boolean isBottomAreaSwipe() {
        return mBottomAreaSwipe;
    }
}

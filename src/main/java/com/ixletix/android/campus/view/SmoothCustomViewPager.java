package com.ixletix.android.campus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.ixletix.android.campus.util.CampusLogger;

import java.lang.reflect.Field;

/**
 * CustomViewPager whose animated page changes (setCurrentItem(item, true)) run at a fixed, slower
 * pace, so moving between cards with the back and next buttons reads as a slide rather than a
 * jump. The pager's own Scroller is replaced, as ViewPager offers no setter for it.
 */
public class SmoothCustomViewPager extends CustomViewPager {

    private static final int SCROLL_DURATION_MS = 400;

    public SmoothCustomViewPager(Context context) {
        super(context);
        setSmoothScroller();
    }

    public SmoothCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmoothScroller();
    }

    private void setSmoothScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedDurationScroller(getContext()));
        } catch (Exception e) {
            // The default scroller stays in place; only the animation speed differs.
            CampusLogger.logE("SmoothCustomViewPager", "Scroller not replaced: " + e);
        }
    }

    private static class FixedDurationScroller extends Scroller {

        FixedDurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MS);
        }
    }
}

package com.ixletix.android.campus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tab row for a ViewPager that can share the full width equally between its tabs.
 */
public class SlidingTabLayout extends PagerSlidingTabStrip {

    private boolean mDistributeEvenly;

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect for tabs built afterwards, so call it before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    @Override
    protected LinearLayout.LayoutParams createTabLayoutParams() {
        if (mDistributeEvenly) {
            return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        }
        return super.createTabLayoutParams();
    }
}

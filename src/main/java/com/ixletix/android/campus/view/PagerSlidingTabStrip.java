/*
 * Keeps a row of TextView tabs in step with a ViewPager and its adapter. setViewPager hooks a
 * page-change listener and a data-set observer. populateTabs rebuilds the tabs from the adapter's
 * titles. selectTab recolours the tabs, scrolls the chosen one toward the centre and asks for a
 * redraw, after which onDraw underlines the tab at mSelectedPosition. setViewPager must run first,
 * since populateTabs reads both the pager and the adapter.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.android.campus.R;

/**
 * A row of tabs showing the page titles of a ViewPager. Tapping a tab switches to its page, and
 * the tab of the current page is highlighted and underlined. The row scrolls when the titles do
 * not fit.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Sole child of the scroll view. It holds the tabs in page order, so child index equals page
     * position.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    /**
     * Underline height, converted from 3 dp at construction: 6 px at a density of 2.0.
     */
    private final int mIndicatorHeight;
    private final int mTabPadding;
    private ViewPager mViewPager;
    /**
     * The adapter is kept separately so the observer is unregistered from the same adapter it was
     * registered with, even if the pager's adapter changes later.
     */
    private PagerAdapter mAdapter;
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }
    };
    private Typeface mTypeface;
    private int mTypefaceStyle = Typeface.NORMAL;
    /**
     * Starts at 0. It may point past the last tab, in which case getChildAt returns null and no
     * underline is drawn.
     */
    private int mSelectedPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the full width when the titles are shorter than the strip.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // View groups skip onDraw by default, so without this the underline would never appear.
        setWillNotDraw(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mTabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.app_theme));
    }

    /**
     * Builds one tab per page of the pager's adapter, which must be set before this call. The tabs
     * are rebuilt whenever the adapter reports a data change. A later call replaces the pager.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the old pager and adapter first, so their callbacks stop rebuilding or
        // reselecting these tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mViewPager = viewPager;
        mAdapter = viewPager.getAdapter();
        viewPager.addOnPageChangeListener(mPageChangeListener);
        mAdapter.registerDataSetObserver(mDataSetObserver);
        populateTabs();
    }

    /**
     * Applies the typeface to every tab title, now and after the tabs are rebuilt.
     */
    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTypeface(typeface, style);
        }
    }

    private void populateTabs() {
        // Clears the old tabs so a data change does not duplicate them.
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A final copy is needed for the lambda, which cannot capture the changing loop
            // variable.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mAdapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            // Reapplies the latest setTypeface values so rebuilt tabs keep them.
            tab.setTypeface(mTypeface, mTypefaceStyle);
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            mTabsContainer.addView(tab, createTabLayoutParams());
        }
        // New tabs start unselected, so the pager's current page is highlighted again here.
        selectTab(mViewPager.getCurrentItem());
    }

    /**
     * Each tab wraps its title and fills the strip's height. Subclasses may override this.
     */
    protected LinearLayout.LayoutParams createTabLayoutParams() {
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void selectTab(int position) {
        mSelectedPosition = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.app_theme : R.color.common_tab_title));
        }
        View selected = mTabsContainer.getChildAt(position);
        if (selected != null) {
            // Lines the tab's centre up with the strip's centre. A tab at left 400 and width 200
            // in a 600 px strip gives a scroll of 400 − (600 − 200) / 2 = 200.
            // HorizontalScrollView clamps targets outside its scroll range.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
        // Redraws so onDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = mTabsContainer.getChildAt(mSelectedPosition);
        if (selected != null) {
            // The underline runs along the bottom edge, mIndicatorHeight pixels tall, from the
            // selected tab's left edge to its right edge.
            int bottom = getHeight();
            canvas.drawRect(selected.getLeft(), bottom - mIndicatorHeight, selected.getRight(), bottom, mIndicatorPaint);
        }
    }
}

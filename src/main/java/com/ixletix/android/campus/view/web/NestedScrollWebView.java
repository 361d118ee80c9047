/*
 * Passes the WebView's vertical drags through the nested-scrolling protocol, so a scrolling parent
 * can take part of each drag before the page scrolls and the rest after it. onTouchEvent starts a
 * nested scroll on down. On each move it offers the delta to the parent, lets the WebView scroll
 * with a shifted copy of the event, then offers back whatever the page could not scroll. Any other
 * action ends the nested scroll. The NestedScrollingChild methods delegate to the support helper,
 * which keeps the link to the parent.
 */
package com.ixletix.android.campus.view.web;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that takes part in nested scrolling, so inside a CoordinatorLayout its vertical drags
 * first collapse or expand the app bar and only the rest scrolls the page.
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    private final NestedScrollingChildHelper mChildHelper = new NestedScrollingChildHelper(this);
    /**
     * Reused by every dispatch so that a move event allocates no arrays; index 1 holds the
     * vertical value.
     */
    private final int[] mScrollConsumed = new int[2];
    private final int[] mScrollOffset = new int[2];
    private int mLastY;
    /**
     * How far this view has moved in the window during the current gesture. It is added to each
     * copied event so that the WebView sees steady coordinates while the view itself shifts.
     */
    private int mNestedOffsetY;

    public NestedScrollWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The WebView receives a copy, so shifting its coordinates leaves the caller's event
        // untouched; the copy is recycled before returning.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each gesture starts with no offset, because the view's movement during the previous
            // drag no longer applies.
            mNestedOffsetY = 0;
        }
        event.offsetLocation(0, mNestedOffsetY);
        // Taken from the unshifted event, so the value is relative to where the view is now.
        int eventY = (int) ev.getY();
        boolean handled;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                handled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = mLastY - eventY;
                // The parent scrolls first; what it consumes is taken off the page scroll.
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    deltaY -= mScrollConsumed[1];
                    event.offsetLocation(0, mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                // Worked example: mLastY 500, finger at 470 gives deltaY 30. If the parent
                // collapses 20 and the view moves up 20 (offset -20), deltaY becomes 10 and mLastY
                // becomes 490. The next event at the same window position then reads 490, a delta
                // of 0.
                mLastY = eventY - mScrollOffset[1];
                int oldY = getScrollY();
                handled = super.onTouchEvent(event);
                // scrolledY is how far the page really moved. For example, at the top of the page
                // a drag with deltaY -15 scrolls 0, so -15 goes to the parent to expand it.
                int scrolledY = getScrollY() - oldY;
                // Whatever the page could not scroll goes back to the parent.
                if (dispatchNestedScroll(0, scrolledY, 0, deltaY - scrolledY, mScrollOffset)) {
                    mLastY -= mScrollOffset[1];
                    mNestedOffsetY += mScrollOffset[1];
                }
                break;
            default:
                handled = super.onTouchEvent(event);
                // Up, cancel and any other action end the nested scroll, so the parent learns that
                // the gesture is over.
                stopNestedScroll();
                break;
        }
        event.recycle();
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}

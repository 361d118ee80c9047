package com.ixletix.android.campus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A section that can be collapsed out of sight and expanded again. It starts expanded, and each
 * change of state is reported to the listener.
 */
public class ExpandedLinearLayout extends LinearLayout {

    private boolean mExpanded = true;
    private OnStateChangedListener mOnStateChangedListener;

    public ExpandedLinearLayout(Context context) {
        super(context);
    }

    public ExpandedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        mOnStateChangedListener = onStateChangedListener;
    }

    private void setExpanded(boolean expanded) {
        mExpanded = expanded;
        setVisibility(expanded ? VISIBLE : GONE);
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(expanded);
        }
    }

    public interface OnStateChangedListener {
        void onStateChanged(boolean isExpanded);
    }
}

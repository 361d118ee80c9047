package com.ixletix.android.campus.util;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener for a toolbar that slides in or out. A view being shown is made visible when
 * the animation starts; a view being hidden is made GONE when it ends. The caller's listener, if
 * any, is told of every step afterwards.
 */
public class ViewAnimator implements Animation.AnimationListener {

    private final boolean mIsVisible;
    private final View mView;
    private final Animation.AnimationListener mListener;

    public ViewAnimator(boolean isVisible, View view, Animation.AnimationListener listener) {
        mIsVisible = isVisible;
        mView = view;
        mListener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (mIsVisible) {
            mView.setVisibility(View.VISIBLE);
        }
        if (mListener != null) {
            mListener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!mIsVisible) {
            mView.setVisibility(View.GONE);
        }
        if (mListener != null) {
            mListener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (mListener != null) {
            mListener.onAnimationRepeat(animation);
        }
    }
}

package com.ixletix.android.campus.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Height and rotation animations for views.
 */
public final class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * Shows the view and grows its height from 0 to its wrap-content height.
     */
    public static void expandView(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, targetHeight, View.VISIBLE);
    }

    /**
     * Shrinks the view's height to 0, then hides it (GONE).
     */
    public static void collapseView(final View view) {
        animateHeight(view, view.getMeasuredHeight(), 0, View.GONE);
    }

    /**
     * Endless clockwise turn around the view's centre, one turn per duration.
     *
     * @param duration milliseconds for one full turn
     */
    public static Animation getCircleRotation(int duration) {
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /**
     * Changes the height step by step; at the end the view gets the final visibility and its
     * wrap-content height back. It takes one millisecond per dp of height.
     */
    private static void animateHeight(final View view, int fromHeight, int toHeight, final int endVisibility) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addUpdateListener(animation -> {
            view.getLayoutParams().height = (int) animation.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(endVisibility);
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        float density = view.getContext().getResources().getDisplayMetrics().density;
        animator.setDuration((long) (Math.abs(toHeight - fromHeight) / density));
        animator.start();
    }
}

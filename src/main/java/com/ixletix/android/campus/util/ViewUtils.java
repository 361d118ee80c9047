package com.ixletix.android.campus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;

import com.ixletix.android.campus.R;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Hide all system UI for the specified view
     *
     * @param decorView  Decor view of activity window
     * @param setupListener Whether to set up a visibility listener
     */
    public static void hideSystemUI(final View decorView, boolean setupListener) {
        // The immersive sticky flags need API 19; on older devices this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                                                    View.SYSTEM_UI_FLAG_FULLSCREEN);

            if (!setupListener) {
                return;
            }

            // Hide the system UI again whenever it leaves fullscreen mode
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // A cleared FULLSCREEN bit means the bars came back, so the same flag
                            // set is applied again.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                                                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                                                                        View.SYSTEM_UI_FLAG_FULLSCREEN);
                            }
                        }
                    });
        }

    }

    /**
     * Hide/Show toolbar of activity
     *
     * @param activity Current {@link Activity}
     * @param hide     Whether the toolbar should be hidden
     */
    public static void hideToolbar(Activity activity, boolean hide) {
        hideToolbar(activity, hide, null);
    }

    public static void hideToolbar(Activity activity, boolean hide, Animation.AnimationListener listener) {
        if (activity == null) {
            return;
        }

        // The toolbar must use the id R.id.toolbar; without it this is a no-op. GONE lets the
        // layout reclaim the toolbar's space.
        View toolbarView = activity.findViewById(R.id.toolbar);

        if (toolbarView == null) {
            return;
        }
        toolbarView.setVisibility(hide ? View.GONE : View.VISIBLE);

        if (listener != null) {
            Animation animation = new TranslateAnimation(0, 0, 0, 0);
            listener.onAnimationStart(animation);
            listener.onAnimationEnd(animation);
        }
    }

    /**
     * Moves only vertically. With fillAfter false, the view returns to its layout position once
     * the 500 ms run ends.
     */
    public static Animation buildAnimation(boolean isVisible, int fromY, int toY, final View toolbarView, Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setFillAfter(false);
        animation.setDuration(500);
        animation.setAnimationListener(new ViewAnimator(isVisible, toolbarView, listener));

        return animation;
    }

    /**
     * Set margins for view
     *
     * @param view   View
     * @param left   Margin left
     * @param top    Margin top
     * @param right  Margin right
     * @param bottom Margin bottom
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // The view's layout params must be MarginLayoutParams or this throws ClassCastException.
        // Setting them back triggers a relayout.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        p.setMargins(left, top, right, bottom);
        view.setLayoutParams(p);
    }

    /**
     * Apply custom animation for fragment transaction
     *
     * @param fragmentTransaction Fragment transaction in which to apply animation
     * @return Modified {@link FragmentTransaction} with applied animation
     */
    public static FragmentTransaction applyEnterExitAnimation(FragmentTransaction fragmentTransaction) {
        if (fragmentTransaction == null) {
            return null;
        }

        // Enter slides in, exit has no animation, pop-enter fades in and pop-exit slides out to
        // the right.
        return fragmentTransaction.setCustomAnimations(R.anim.slide_in, 0, android.R.anim.fade_in, R.anim.slide_out_right);
    }

    /**
     * Start activity with custom animation
     *
     * @param context Activity context
     * @param intent  Target activity intent
     */
    public static void startActivityAnim(@NonNull Context context, @NonNull Intent intent) {
        context.startActivity(intent);

        // overridePendingTransition exists only on Activity, so other contexts start without the
        // custom animation. It must run right after startActivity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        }
    }

    public static void startActivityForResultAnim(@NonNull Activity parent, @NonNull Intent child, int requestCode) {
        parent.startActivityForResult(child, requestCode);
        parent.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }

    public static void setIndeterminateHorizontalProgressDrawable(Context context, ProgressBar loadingBar, @ColorRes int color, boolean showBackground) {
        IndeterminateHorizontalProgressDrawable progressDrawable = new IndeterminateHorizontalProgressDrawable(context);
        // color is a color resource id, resolved here, not a color value.
        progressDrawable.setTint(ContextCompat.getColor(context, color));
        progressDrawable.setShowBackground(showBackground);
        loadingBar.setIndeterminateDrawable(progressDrawable);
    }
}

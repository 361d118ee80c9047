/*
 * Extends the support toolbar with its own inflated layout: a title, a subtitle and a container of
 * caller-supplied buttons. The buttons are added as views and later looked up by id inside that
 * container to hide, enable, re-image or badge them. The title and subtitle start hidden and
 * become visible only when given non-empty text. Because every lookup searches only the controls
 * container, the id-based methods quietly do nothing for ids that were never added or were removed
 * by removeControls.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;

import java.util.List;

public class CustomToolbar extends Toolbar {

    /**
     * Every button from addButton lives here, and each id-based method below searches only this
     * container.
     */
    @BindView(R.id.controls_container)
    protected ViewGroup mControlsContainer;
    @BindView(R.id.title)
    protected CustomTextView mTitleView;
    @BindView(R.id.subtitle)
    protected CustomTextView mSubtitleView;
    private ViewGroup mCustomViewContainer;

    public CustomToolbar(Context context) {
        super(context);
        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this toolbar as root attaches the layout and returns the root, so the
        // field refers to the toolbar itself.
        mCustomViewContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.toolbar_custom_view, this);
        // Binding must follow the inflation, otherwise the bound ids would not be found among the
        // toolbar's children.
        ButterKnife.bind(this);

        // The title and subtitle stay hidden until a setter supplies text, so an unset title takes
        // no space.
        mTitleView.setVisibility(GONE);
        mSubtitleView.setVisibility(GONE);

    }


    public void addButton(@NonNull View buttonView) {
        mControlsContainer.addView(buttonView);
    }

    public void addButton(@NonNull View buttonView, ViewGroup.LayoutParams layoutParams) {
        mControlsContainer.addView(buttonView, layoutParams);
    }

    @Override
    public void setTitle(int titleRes) {
        // A resource id of 0 means no title: the text is cleared and the view is hidden instead of
        // loading a resource.
        if (titleRes == 0) {
            mTitleView.setText("");
        } else {
            mTitleView.setText(titleRes);
        }
        mTitleView.setVisibility(titleRes == 0 ? GONE : VISIBLE);
    }

    public void setTitle(@NonNull String title) {
        mTitleView.setText(title);
        // An empty string hides the view, so setTitle("") works like setTitle(0).
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * Expects a packed ARGB colour value, not a colour resource id.
     */
    public void setTitleColor(@ColorInt int res) {
        mTitleView.setTextColor(res);
    }

    public void setTextStyle(@StyleRes int styleRes) {
        // API 23 and later use the one-argument setTextAppearance, older versions the variant
        // taking a Context; both apply the same style to the title and the subtitle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTitleView.setTextAppearance(styleRes);
            mSubtitleView.setTextAppearance(styleRes);
        } else {
            mTitleView.setTextAppearance(getContext(), styleRes);
            mSubtitleView.setTextAppearance(getContext(), styleRes);
        }
    }

    @Override
    public void setSubtitle(int subtitleRes) {
        if (subtitleRes == 0) {
            mSubtitleView.setText("");
        } else {
            mSubtitleView.setText(subtitleRes);
        }
        mSubtitleView.setVisibility(subtitleRes == 0 ? GONE : VISIBLE);
    }

    public void setSubtitle(@NonNull String subtitle) {
        mSubtitleView.setText(subtitle);
        mSubtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }


    public void hideControls(boolean hide) {
        // Hiding affects only the container, so the children keep their own visibility.
        mControlsContainer.setVisibility(hide ? GONE : VISIBLE);
        // Showing again also makes every child visible, which undoes any earlier per-id hiding.
        if (!hide) {
            for (int i = 0; i < mControlsContainer.getChildCount(); i++) {
                mControlsContainer.getChildAt(i).setVisibility(VISIBLE);
            }
        }
    }

    public void hideControls(@Nullable List<Integer> ids) {
        // A null or empty list changes nothing.
        if (ids == null || ids.size() == 0) {
            return;
        }
        for (Integer id : ids) {
            View v = mControlsContainer.findViewById(id);
            // Ids not in the container are skipped.
            if (v != null) {
                v.setVisibility(GONE);
            }
        }
    }

    public void disableControls(@IdRes int id, boolean state) {
        View v = mControlsContainer.findViewById(id);
        if (v != null) {
            // state goes straight to setEnabled, so true enables the control and false disables
            // it.
            v.setEnabled(state);
        }
    }

    public void changeDrawableIfExists(@DrawableRes int idDrawable, @IdRes int id) {
        View v = mControlsContainer.findViewById(id);
        // The control must contain an ImageView with id image; only that child's drawable changes.
        if (v != null) {
            ((ImageView) v.findViewById(R.id.image)).setImageResource(idDrawable);
        }
    }

    public void changeNotificationsCount(int count) {
        View v = mControlsContainer.findViewById(R.id.toolbar_navigation_notifications);
        if (v != null) {
            TextView counter = (TextView) v.findViewById(R.id.text);
            counter.setText(String.valueOf(count));
            // The count text is always set, but it shows only for counts above zero, so 0 or a
            // negative count hides the badge.
            if (count > 0) {
                counter.setVisibility(VISIBLE);
            } else {
                counter.setVisibility(GONE);
            }
        }
    }

    public void removeControls() {
        // Afterwards no id is found, so the lookup methods do nothing until buttons are added
        // again.
        mControlsContainer.removeAllViews();
    }
}

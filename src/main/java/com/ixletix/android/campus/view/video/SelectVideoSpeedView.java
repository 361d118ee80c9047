/*
 * Lets the user pick one of five playback-speed rows in a panel that slides up from below the
 * view. Each row click passes its index, 0 to 4, to showVideoSpeedCheckMark. That method notifies
 * the listener, hides the old check mark, stores the index in preferences and shows the new mark.
 * show does the same with the saved index but without notifying. mVideoSpeedPosition tracks which
 * check mark is visible so the next change can hide it.
 */
package com.ixletix.android.campus.view.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;

public class SelectVideoSpeedView extends LinearLayout {
    @BindView(R.id.speed_content)
    protected LinearLayout mSpeedContentLayout;
    @BindView(R.id.check_0)
    protected ImageView mCheck0ImageView;
    @BindView(R.id.check_1)
    protected ImageView mCheck1ImageView;
    @BindView(R.id.check_2)
    protected ImageView mCheck2ImageView;
    @BindView(R.id.check_3)
    protected ImageView mCheck3ImageView;
    @BindView(R.id.check_4)
    protected ImageView mCheck4ImageView;

    private OnSelectVideoSpeedViewListener mOnSelectVideoSpeedViewListener;

    private SecurePreferencesFactory mSecurePreferencesFactory;
    /**
     * Index of the visible check mark; starts at 1 before any preference is read.
     */
    private int mVideoSpeedPosition = 1;

    public SelectVideoSpeedView(Context context) {
        super(context);
        init();
    }

    public SelectVideoSpeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectVideoSpeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Parks the content panel at y equal to the measured height, below the visible area, so it
        // starts out of view until show animates it up. This is skipped in edit mode, where no
        // views are bound.
        int viewHeight = getMeasuredHeight();
        if (!isInEditMode()) {
            mSpeedContentLayout.setY(viewHeight);
        }
    }

    @OnClick(R.id.speed_0)
    protected void onSpeed0Click() {
        showVideoSpeedCheckMark(0, true);
    }

    @OnClick(R.id.speed_1)
    protected void onSpeed1Click() {
        showVideoSpeedCheckMark(1, true);
    }

    @OnClick(R.id.speed_2)
    protected void onSpeed2Click() {
        showVideoSpeedCheckMark(2, true);
    }

    @OnClick(R.id.speed_3)
    protected void onSpeed3Click() {
        showVideoSpeedCheckMark(3, true);
    }

    @OnClick(R.id.speed_4)
    protected void onSpeed4Click() {
        showVideoSpeedCheckMark(4, true);
    }

    public void setOnSelectVideoSpeedViewListener(OnSelectVideoSpeedViewListener onSelectVideoSpeedViewListener) {
        mOnSelectVideoSpeedViewListener = onSelectVideoSpeedViewListener;
    }

    public void show() {
        // Passing false keeps the listener silent, since restoring the saved choice is not a user
        // change.
        showVideoSpeedCheckMark(mSecurePreferencesFactory.getVideoSpeedPosition(), false);
        // Resetting y first makes the slide start from the bottom even if a hide animation was
        // midway; with a height of 600 px the panel moves from 600 to 0 over 400 ms.
        mSpeedContentLayout.setY(getHeight());
        mSpeedContentLayout.animate().y(0f).setDuration(400).start();
    }

    public void hide() {
        mSpeedContentLayout.setY(0f);
        // Mirror of show: the panel starts fully visible at 0 and slides down by the view's
        // height.
        mSpeedContentLayout.animate().y(getHeight()).setDuration(400).start();
    }

    private void init() {
        inflate(getContext(), R.layout.view_select_video_speed, this);
        // The editor preview stops after inflating, leaving the bound fields and the preferences
        // field null.
        if (isInEditMode()) {
            return;
        }
        ButterKnife.bind(this);

        mSecurePreferencesFactory = SecurePreferencesFactory.getInstance(getContext());
    }

    private void showVideoSpeedCheckMark(int pos, boolean isFromSelect) {
        // The listener hears the new index before the marks and the stored value change.
        if (mOnSelectVideoSpeedViewListener != null && isFromSelect) {
            mOnSelectVideoSpeedViewListener.onVideoSpeedChanged(pos);
        }

        // remove current state
        switch (mVideoSpeedPosition) {
            case 0:
                mCheck0ImageView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mCheck1ImageView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mCheck2ImageView.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mCheck3ImageView.setVisibility(View.INVISIBLE);
                break;
            case 4:
                mCheck4ImageView.setVisibility(View.INVISIBLE);
                break;
        }
        // An index outside 0 to 4 is still stored but matches no case, so after it no mark is
        // visible and the next change hides nothing.
        mVideoSpeedPosition = pos;
        mSecurePreferencesFactory.setVideoSpeedPosition(mVideoSpeedPosition);
        switch (mVideoSpeedPosition) {
            case 0:
                mCheck0ImageView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mCheck1ImageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mCheck2ImageView.setVisibility(View.VISIBLE);
                break;
            case 3:
                mCheck3ImageView.setVisibility(View.VISIBLE);
                break;
            case 4:
                mCheck4ImageView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public interface OnSelectVideoSpeedViewListener {
        void onVideoSpeedChanged(int videoSpeedPosition);
    }
}

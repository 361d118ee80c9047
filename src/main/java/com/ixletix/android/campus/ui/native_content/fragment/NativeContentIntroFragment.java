/*
 * Shows an intro card with a title, subtitle, reference and description, each hidden when its
 * value is null. onCreate reads the card at cardPosition from NativeContentHelper, and initView
 * fills the views after view creation. The description is placed in two text views, and
 * updateOrientation shows the portrait or the landscape one, both at setup and on configuration
 * changes. Whenever the card is visible, whether at creation or through setUserVisibleHint, the
 * listener is told that Next is enabled and the card is completed, with no input needed from the
 * user.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.zalnevex.autobundle.AutoBundleField;

public class NativeContentIntroFragment extends NativeContentBaseFragment {

    /**
     * Set from the arguments by the AutoBundle bind call in onCreate and used as the index into
     * the helper's data list.
     */
    @AutoBundleField
    protected int cardPosition;

    protected NativeContentDataItem mContentDataItem;
    @BindView(R.id.title) protected TextView mTitleTextView;
    @BindView(R.id.sub_title) protected TextView mSubTitleTextView;
    @BindView(R.id.description) protected TextView mDescriptionTextView;
    @BindView(R.id.description_landscape) protected TextView mDescLandscapeTextView;
    @BindView(R.id.reference) protected TextView mReferenceTextView;

    @Override
    public void onCreate() {
        NativeContentIntroFragmentAutoBundle.bind(this, getArguments());
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }
        mContentDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        // Any exception from the listener calls, including one from a null listener, is caught and
        // printed so creation continues.
        if (getUserVisibleHint()) {
            try {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
                mOnNativeBltListener.onCardCompleted(cardPosition);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_intro;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Picks the description view again after a rotation.
        updateOrientation(newConfig.orientation);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A null listener is skipped; each time the card becomes visible again the listener gets
        // both calls once more.
        if (isVisibleToUser && mOnNativeBltListener != null) {
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onCardCompleted(cardPosition);
        }
    }

    private void initView() {
        if (mContentDataItem == null) {
            return;
        }
        // Only null hides a view; an empty string still leaves it visible.
        if (mContentDataItem.getTitle() == null) {
            mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setText(mContentDataItem.getTitle());
        }
        if (mContentDataItem.getSubTitle() == null) {
            mSubTitleTextView.setVisibility(View.GONE);
        } else {
            mSubTitleTextView.setText(mContentDataItem.getSubTitle());
        }
        if (mContentDataItem.getReference() == null) {
            mReferenceTextView.setVisibility(View.GONE);
        } else {
            mReferenceTextView.setText(mContentDataItem.getReference());
        }
        // With no description both views stay hidden, because updateOrientation returns early in
        // that case.
        if (mContentDataItem.getDescription() == null) {
            mDescriptionTextView.setVisibility(View.GONE);
            mDescLandscapeTextView.setVisibility(View.GONE);
        } else {
            mDescriptionTextView.setText(mContentDataItem.getDescription());
            mDescLandscapeTextView.setText(mContentDataItem.getDescription());
        }
        // Applies the current orientation once at setup.
        updateOrientation(getResources().getConfiguration().orientation);
    }

    private void updateOrientation(int orientation) {
        if (mContentDataItem == null || mContentDataItem.getDescription() == null) {
            return;
        }
        // Any orientation other than portrait, including undefined, shows the landscape view.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mDescLandscapeTextView.setVisibility(View.GONE);
            mDescriptionTextView.setVisibility(View.VISIBLE);
        } else {
            mDescLandscapeTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setVisibility(View.GONE);
        }
    }
}

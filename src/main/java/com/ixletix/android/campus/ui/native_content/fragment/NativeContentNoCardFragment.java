/*
 * Shows a text-only card and, for BLT content, marks the card completed and enables the next
 * button, both at creation when already visible and each time the card becomes visible.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.widget.TextView;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.zalnevex.autobundle.AutoBundleField;

public class NativeContentNoCardFragment extends NativeContentBaseFragment {
    @AutoBundleField protected int cardPosition;
    @BindView(R.id.text) protected TextView mTextView;
    private NativeContentItem mContentItem;

    @Override public void onCreate() {
        NativeContentNoCardFragmentAutoBundle.bind(this, getArguments());
        // Without helper data mContentItem stays null, so setUserVisibleHint also does nothing.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) return;
        mContentItem = NativeContentHelper.getInstance().getContentItem();
        if (getUserVisibleHint() && mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            // Any exception here, including one from a listener not yet set, is printed and
            // ignored.
            try {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
                mOnNativeBltListener.onCardCompleted(cardPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override protected int getContentId() {
        return R.layout.fragment_native_content_no_card;
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null checks let this run before onCreate or before the listener is attached without
        // throwing.
        if (isVisibleToUser && mOnNativeBltListener != null && mContentItem != null
                && mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onCardCompleted(cardPosition);
        }
    }
}

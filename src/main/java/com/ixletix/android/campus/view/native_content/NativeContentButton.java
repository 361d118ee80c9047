package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.util.AttributeSet;

import com.ixletix.android.campus.view.CustomButton;

/**
 * Submit button of a card. After an answer is accepted the card puts it into content edit mode,
 * where a click reopens the answer instead of submitting it. Any later setEnabled call, which the
 * cards make when they switch back to answering, leaves edit mode.
 */
public class NativeContentButton extends CustomButton {

    private boolean mContentEditMode;

    public NativeContentButton(Context context) {
        super(context);
    }

    public NativeContentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeContentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Enables the button so the answer can be reopened.
     */
    public void setContentEditMode() {
        super.setEnabled(true);
        mContentEditMode = true;
    }

    public boolean isInContentEditMode() {
        return mContentEditMode;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mContentEditMode = false;
        super.setEnabled(enabled);
    }
}

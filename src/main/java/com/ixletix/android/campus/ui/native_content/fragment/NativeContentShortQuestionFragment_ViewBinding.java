/*
 * ButterKnife view binding for the short-question fragment. The constructor looks up each view
 * from the inflated layout, assigns it to the fragment's annotated fields and wires the three
 * click handlers. unbind reverses this: it nulls the fields and detaches the listeners, and runs
 * only once.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.native_content.NativeContentButton;

public class NativeContentShortQuestionFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {

    /**
     * The bound fragment; unbind sets it to null, which marks the binding as cleared.
     */
    private NativeContentShortQuestionFragment target;

    /**
     * Clickable views are kept so unbind can remove their listeners.
     */
    private View bltSubmitButtonView;
    private View submitButtonView;
    private View cancelLayoutView;

    @UiThread
    public NativeContentShortQuestionFragment_ViewBinding(final NativeContentShortQuestionFragment target, View source) {
        // The base binding binds the parent class's views first; this class then adds the
        // fragment's own views.
        super(target, source);
        this.target = target;

        // Each required lookup fails at bind time if the id is absent or the view has the wrong
        // type; the string names the field for the error message.
        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
        target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionText'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.blt_submit_button, "field 'mBltSubmitButton' and method 'onBltSubmitClick'");
        target.mBltSubmitButton = Utils.castView(view, R.id.blt_submit_button, "field 'mBltSubmitButton'", Button.class);
        bltSubmitButtonView = view;
        // Debouncing drops a repeat click that arrives before the debounce resets, so a quick
        // double tap does not submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBltSubmitClick();
            }
        });
        target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.locked_image, "field 'mLockedImageView'", ImageView.class);
        target.mUnlockedTextView = Utils.findRequiredViewAsType(source, R.id.unlocked_text, "field 'mUnlockedTextView'", TextView.class);
        target.mLockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'mLockedTextView'", TextView.class);
        target.mSubmitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitLayoutClick'");
        target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
        submitButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmitLayoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
        target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
        cancelLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelLayoutClick();
            }
        });
        target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
        target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
        target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
        target.mScrollVIew = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollVIew'", ScrollView.class);
    }

    @Override
    public void unbind() {
        NativeContentShortQuestionFragment target = this.target;
        // A second unbind throws, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainerLayout = null;
        target.mDescriptionText = null;
        target.mBltSubmitButton = null;
        target.mLockedImageView = null;
        target.mUnlockedTextView = null;
        target.mLockedTextView = null;
        target.mSubmitLayout = null;
        target.mSubmitButton = null;
        target.mCancelLayout = null;
        target.mVisibleImageView = null;
        target.mVisibleTextView = null;
        target.mHeaderLayout = null;
        target.mScrollVIew = null;

        // Listeners are removed so the views no longer hold the fragment through the click
        // callbacks.
        bltSubmitButtonView.setOnClickListener(null);
        bltSubmitButtonView = null;
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
        cancelLayoutView.setOnClickListener(null);
        cancelLayoutView = null;

        // The parent's bindings are released after this class's own.
        super.unbind();
    }
}

/*
 * Connects NativeContentSubmitFragment to its layout. The constructor looks up the scroll area,
 * content frame, submit button, subtitle and unfinished-card label, and it wires clicks on the
 * button to onSubmitClick. unbind reverses this after the base binding has done its own setup,
 * then clears the base.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentSubmitFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
    /**
     * Held so unbind can clear the fragment's view fields. It is null after unbinding.
     */
    private NativeContentSubmitFragment target;

    /**
     * Keeps the submit button view so its click listener can be removed in unbind.
     */
    private View view2131362490;

    @UiThread
    public NativeContentSubmitFragment_ViewBinding(final NativeContentSubmitFragment target, View source) {
        super(target, source);

        this.target = target;

        // Required lookups fail with an exception if the layout lacks the id or the view has the
        // wrong type.
        target.mScrollSubmit = Utils.findRequiredViewAsType(source, R.id.scroll_submit, "field 'mScrollSubmit'", ScrollView.class);
        target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", FrameLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitClick'");
        target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", Button.class);
        view2131362490 = view;
        // The debouncing listener ignores rapid repeated taps, so a double tap does not submit or
        // save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClick();
            }
        });

        target.mSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitleTextView'", TextView.class);
        target.mNotCompletedCardsTextView = Utils.findRequiredViewAsType(source, R.id.not_completed_cards, "field 'mNotCompletedCardsTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        NativeContentSubmitFragment target = this.target;
        // A second unbind is treated as an error instead of being silently ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mScrollSubmit = null;
        target.mLayoutContent = null;
        target.mSubmitButton = null;
        target.mSubtitleTextView = null;
        target.mNotCompletedCardsTextView = null;

        // Removing the listener drops the reference from the button back to the fragment.
        view2131362490.setOnClickListener(null);
        view2131362490 = null;

        super.unbind();
    }
}

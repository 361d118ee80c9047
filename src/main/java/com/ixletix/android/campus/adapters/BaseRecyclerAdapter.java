package com.ixletix.android.campus.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Base of the app's RecyclerView adapters, with the helper for optional text fields.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Shows the text in the view, keeping the styling of Spanned text, or hides the view when the
     * text is null.
     */
    protected View goneIfNull(View view, CharSequence text) {
        if (view != null) {
            if (text != null) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(text);
                }
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        return view;
    }
}

package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ArrayAdapter;

import com.ixletix.android.campus.R;

/**
 * Spinner adapter over plain strings. Each row layout holds a TextView with id android:id/text1.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Uses R.layout.view_spinner_item for the closed spinner.
     */
    public SpinnerAdapter(Context context, String[] items) {
        this(context, R.layout.view_spinner_item, items);
    }

    public SpinnerAdapter(Context context, @LayoutRes int layout, String[] items) {
        super(context, layout, android.R.id.text1, items);
    }
}

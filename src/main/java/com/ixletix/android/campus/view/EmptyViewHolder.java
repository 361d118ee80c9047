package com.ixletix.android.campus.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixletix.android.campus.R;

/**
 * Row of R.layout.view_no_data_card shown in place of an empty list; the adapter sets the text.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.empty_view_text);
    }
}

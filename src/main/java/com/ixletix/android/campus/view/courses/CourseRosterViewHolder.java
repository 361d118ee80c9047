package com.ixletix.android.campus.view.courses;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;

/**
 * Row for one person in a roster-style list: avatar, full name and a title line. The adapter
 * fills the views and keeps the row's item in the container's tag.
 */
public class CourseRosterViewHolder extends AbstractExpandableItemViewHolder {

    public View container;
    public View avatar;
    public View fullname;
    public View title;

    public CourseRosterViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        avatar = itemView.findViewById(R.id.avatar);
        fullname = itemView.findViewById(R.id.fullname);
        title = itemView.findViewById(R.id.title);
    }
}

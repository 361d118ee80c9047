/*
 * Shows courses as an expandable list whose groups are courses and whose children are a course's
 * class groups, and opens a course navigation screen when one is chosen. A course gets child rows
 * only when it has more than one group; a course with a single group shows that group's name on
 * its own row instead. Tapping a child opens the course for that group. Tapping a course row whose
 * child count is not showing opens the course with its first group, if any. Navigation copies
 * course and group fields into fragment arguments and replaces the content frame, adding the
 * change to the back stack.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.course.CourseNavigationFragment;
import com.ixletix.android.campus.network.dto.course.CourseGroupsDTO;
import com.ixletix.android.campus.network.dto.course.CourseGroupsInstructorsDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.util.ViewUtils;

import java.util.List;

public class CourseSelectionAdapter extends
        AbstractExpandableItemAdapter<CourseSelectionAdapter.CourseViewHolder, CourseSelectionAdapter.CourseGroupViewHolder> {

    public static final String TAG = CourseSelectionAdapter.class.getSimpleName();

    private Context mContext;
    private List<CoursesDTO> mCourses;

    public CourseSelectionAdapter(Context context, List<CoursesDTO> objects) {
        mContext = context;
        mCourses = objects;
        // Stable ids come from course ids for courses and group ids for children, so these must be
        // unique for expansion state and animations to follow the right rows.
        setHasStableIds(true);
    }

    /**
     * Only replaces the list reference; nothing here notifies the adapter, so rows refresh on the
     * caller's next notify.
     */
    public void setData(List<CoursesDTO> data) {
        mCourses = data;
    }

    /**
     * Delegates straight to setData without computing any difference between the lists.
     */
    public void setDiffData(List<CoursesDTO> newData) {
        setData(newData);
    }

    @Override
    public CourseSelectionAdapter.CourseViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.courses_list_item, parent, false);
        return new CourseSelectionAdapter.CourseViewHolder(v);
    }

    @Override
    public CourseSelectionAdapter.CourseGroupViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_groups_list, parent, false);
        return new CourseSelectionAdapter.CourseGroupViewHolder(v);
    }

    /**
     * True only for the last child of a course, when pos + 1 equals the group count, so the bottom
     * divider appears once under an expanded course; with three groups it shows at pos 2.
     */
    private boolean showDivider(int parent, int pos) {
        if(parent > -1 && parent <= mCourses.size()) {
            CourseGroupsDTO[] groups = mCourses.get(parent).groups;
            if(groups != null && groups.length > 0) {
                if(groups.length == (pos + 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A course counts as having children only with two or more groups; exactly one group is
     * treated as a plain course row.
     */
    private boolean hasChilds(int position){
        return ((mCourses.get(position).groups != null) && (mCourses.get(position).groups.length > 1));
    }

    @Override
    public int getGroupCount() {
        return mCourses.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Returning zero for courses with zero or one group keeps them from expanding into a lone
        // child row.
        int result = 0;

        if(hasChilds(groupPosition)){
            result =  mCourses.get(groupPosition).groups.length;
        }

        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mCourses.get(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // -1 is returned for a course without children, whose child count is 0.
        long result = -1;

        if(hasChilds(groupPosition)) {
            result = mCourses.get(groupPosition).groups[childPosition].id;
        }

        return result;
    }

    /**
     * Groups and children each use a single view type.
     */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;

    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    private CoursesDTO getGroup(int groupPosition) {
        return mCourses.get(groupPosition);
    }

    /**
     * Returns null for a course with one group or none; such courses report no children.
     */
    private CourseGroupsDTO getChild(int groupPosition, int childPosition) {
        CourseGroupsDTO courseModulesDTO = null;

        if(hasChilds(groupPosition)) {
            courseModulesDTO = mCourses.get(groupPosition).groups[childPosition];
        }

        return courseModulesDTO;
    }

    @Override
    public void onBindGroupViewHolder(CourseViewHolder holder, int groupPosition, int viewType) {
        final CoursesDTO item = getGroup(groupPosition);

        if(item != null){
            holder.fullName.setText(item.fullname);
            // The position is stored on the holder so its click handler knows which course to
            // open.
            holder.parentPosition = groupPosition;

            if(hasChilds(groupPosition)){
                holder.childCount.setText(String.valueOf(getChildCount(groupPosition)));
                holder.counterContainer.setVisibility(View.VISIBLE);
                holder.shortName.setVisibility(View.GONE);
            } else {
                holder.counterContainer.setVisibility(View.GONE);

                // A single-group course shows that group's name on the course row in place of the
                // counter.
                if(item.groups != null && item.groups.length > 0) {
                    CourseGroupsDTO courseGroupsDTO = item.groups[0];
                    holder.shortName.setText(courseGroupsDTO.name);
                    holder.shortName.setVisibility(View.VISIBLE);
                } else {
                    holder.shortName.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindChildViewHolder(CourseSelectionAdapter.CourseGroupViewHolder holder, int groupPosition, int childPosition, int viewType) {
        final CourseGroupsDTO courseGroupsDTO =  getChild(groupPosition, childPosition);
        // Both positions are stored so the click handler can open this exact group.
        holder.position = childPosition;
        holder.parentPosition = groupPosition;
        holder.name.setText(courseGroupsDTO.name);

        if((courseGroupsDTO.instructors != null) && (courseGroupsDTO.instructors.length > 0)) {
            // Several instructors are summarized as a count through the format string rather than
            // listed.
            if (courseGroupsDTO.instructors.length > 1) {
                holder.instructorsView.setText(String.format(mContext.getResources().getString(R.string.course_instructors), courseGroupsDTO.instructors.length));
            } else {
                // With exactly one instructor the loop builds "first last\n", and the trailing
                // newline is cut off, so "Ana Lee\n" becomes "Ana Lee".
                String names = "";
                for (CourseGroupsInstructorsDTO instructor : courseGroupsDTO.instructors) {
                    names += new StringBuilder().append(instructor.firstname).append(" ").append(instructor.lastname).append("\n").toString();
                }
                String trimmedNames = names.substring(0, names.length() - 1);
                holder.instructorsView.setText(trimmedNames);
            }
            holder.instructorsView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space of the instructor line in the layout.
            holder.instructorsView.setVisibility(View.INVISIBLE);
        }

        holder.divider.setVisibility(showDivider(groupPosition, childPosition) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(CourseSelectionAdapter.CourseViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Every course may expand or collapse, wherever it is touched.
        return true;
    }

    class CourseViewHolder extends AbstractExpandableItemViewHolder implements ExpandableItemViewHolder, View.OnClickListener {
        int parentPosition;
        TextView fullName;
        LinearLayout counterContainer;
        TextView shortName;
        TextView childCount;

        CourseViewHolder(View convertView) {
            super(convertView);
            fullName = (TextView) convertView.findViewById(R.id.course_fullname);
            counterContainer = (LinearLayout)convertView.findViewById(R.id.counter_container);
            shortName = (TextView)convertView.findViewById(R.id.course_shortname);
            childCount = (TextView)convertView.findViewById(R.id.child_count);
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // isShown is false when the count view or any ancestor is not visible; in that case
            // the tap opens the course directly with child index 0 instead of changing expansion.
            if (!childCount.isShown()) {
                gotoSelectedCourse(parentPosition, 0);
            } else {
                // expanded state flag
                super.setExpandStateFlags(4);
            }
        }
    }

    class CourseGroupViewHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener {
        int parentPosition;
        public int position;
        public TextView name;
        TextView instructorsView;
        public View divider;

        CourseGroupViewHolder(View convertView) {
            super(convertView);
            name = (TextView) convertView.findViewById(R.id.group_name);
            instructorsView = (TextView)convertView.findViewById(R.id.group_instructors);
            divider = convertView.findViewById(R.id.last_divider);
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            gotoSelectedCourse(parentPosition, position);
        }
    }

    /**
     * Requires mContext to be a FragmentActivity, since the fragment manager is taken from it by
     * cast. When groups exist and the child index is in range, that group's id goes into the
     * arguments and its name replaces the course short name. Otherwise, as with null or empty
     * groups, no group id is stored and the course's own short name is used.
     */
    private void gotoSelectedCourse(int group, int child) {
        CoursesDTO course = mCourses.get(group);

        Fragment fragment = new CourseNavigationFragment();
        Bundle args = new Bundle();

        String shortName = course.shortname;

        args.putString("course_fullname", course.fullname);
        args.putString("course_has_syllabus", course.has_syllabus);
        args.putString("course_use_academic_product", course.useAcademicProduct);
        args.putInt("course_completion_enabled", course.completionEnabled);
        args.putInt("course_id", course.id);
        if(course.groups != null && child < course.groups.length){
            args.putInt("course_group_id", course.groups[child].id);
            shortName = course.groups[child].name;
        }

        args.putString("course_shortname", shortName);
        fragment.setArguments(args);
        FragmentManager fragmentManager = ((FragmentActivity)mContext).getSupportFragmentManager();

        // commitAllowingStateLoss lets the transaction commit even after the activity has saved
        // its state, at the cost that it may be lost on restore. The fragment is tagged "COURSE"
        // and the back stack entry is named after this class, so Back undoes the replacement.
        ViewUtils.applyEnterExitAnimation(fragmentManager.beginTransaction())
                .replace(R.id.content_frame, fragment, "COURSE")
                .addToBackStack(TAG)
                .commitAllowingStateLoss();
    }
}

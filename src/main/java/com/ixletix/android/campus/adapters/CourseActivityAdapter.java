/*
 * Turns a list of course sections into an expandable list. Each section is a group row showing its
 * name, and each of its modules is a child row showing the module name and either a viewed date or
 * a "not viewed" label. Group ids come from sectionid and child ids from moduleid. Tapping a child
 * row opens CourseModuleContentActivity with module, course and section ids as intent extras. The
 * section list is held by reference, so setData swaps it and clearAll empties the caller's own
 * list.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.network.dto.course.CourseActivityDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.RoundProgressView;

import java.util.List;

public class CourseActivityAdapter extends AbstractExpandableItemAdapter<CourseActivityAdapter.CourseActivityParentViewHolder,
    CourseActivityAdapter.GroupViewHolder> {

  public static final String TAG = CourseActivityAdapter.class.getName();

  /**
   * Not copied: the adapter reads and clears the same list object the caller passed in.
   */
  private List<CourseActivityDTO> mCourses;
  private Context mContext;
  /**
   * Course id, sent unchanged as the "course_id" extra on every module launch.
   */
  private int mId;

  public CourseActivityAdapter(Context context, List<CourseActivityDTO> objects, int id) {
    mContext = context;
    mCourses = objects;
    mId = id;
    setHasStableIds(true); // this is required for expandable feature.
  }

  public void setData(List<CourseActivityDTO> objects) {
    mCourses = objects;
    notifyDataSetChanged();
  }

  @Override
  public CourseActivityParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.coursework_list_item, parent, false);
    return new CourseActivityParentViewHolder(v);
  }

  @Override
  public GroupViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent
        .getContext()).inflate(R.layout.course_activity_list_item, parent, false);
    return new GroupViewHolder(v);
  }

  /**
   * True only for the last child of a group, so one divider closes each expanded section. For
   * example, with 3 modules, childPosition 2 gives 2 + 1 == 3 and returns true, while positions 0
   * and 1 return false. A group with no modules returns false.
   */
  private boolean showDivider(int groupPosition, int childPosition) {
    if (groupPosition > -1 && groupPosition <= mCourses.size()) {
      CourseModulesDTO[] modules = mCourses.get(groupPosition).modules;
      return modules != null && modules.length > 0 && modules.length == childPosition + 1;
    }
    return false;
  }

  /**
   * A null modules array and an empty one both count as having no children.
   */
  public boolean hasChilds(CourseActivityDTO item) {
    return item.modules != null && item.modules.length > 0;
  }

  public boolean hasChilds(int position) {
    return mCourses.get(position).modules != null && mCourses.get(position).modules.length > 0;
  }

  @Override
  public int getGroupCount() {
    return mCourses.size();
  }

  @Override
  public int getChildCount(int groupPosition) {
    // Sections without modules report zero children, so they expand to nothing.
    return hasChilds(groupPosition) ? mCourses.get(groupPosition).modules.length : 0;
  }

  /**
   * With stable ids on, RecyclerView treats rows with equal ids as the same item across updates,
   * so sectionid is what tells sections apart.
   */
  @Override
  public long getGroupId(int groupPosition) {
    return mCourses.get(groupPosition).sectionid;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Returns -1 only for a section without modules; otherwise the module's own id.
    return hasChilds(groupPosition) ? mCourses.get(groupPosition).modules[childPosition].moduleid : -1;
  }

  /**
   * Every group and child row uses the same single layout, so both types are 0.
   */
  @Override
  public int getGroupItemViewType(int groupPosition) {
    return 0;
  }

  @Override
  public int getChildItemViewType(int groupPosition, int childPosition) {
    return 0;
  }

  public CourseActivityDTO getGroup(int groupPosition) {
    return mCourses.get(groupPosition);
  }

  public CourseModulesDTO getChild(int groupPosition, int childPosition) {
    // Returns null for a section without modules; binding only asks for positions below
    // getChildCount, which is 0 in that case.
    return (hasChilds(groupPosition)) ? mCourses.get(groupPosition).modules[childPosition] : null;
  }


  @Override
  public void onBindGroupViewHolder(CourseActivityParentViewHolder courseworkParentViewHolder, int groupPosition, int viewType) {
    CourseActivityDTO coursework = getGroup(groupPosition);
    courseworkParentViewHolder.unit.setText(coursework.name);
    courseworkParentViewHolder.parentPosition = groupPosition;
    // The round progress indicator in the shared row layout is always hidden for these rows.
    courseworkParentViewHolder.percentageView.setVisibility(View.GONE);
  }

  @Override
  public void onBindChildViewHolder(GroupViewHolder groupViewHolder, int groupPosition, int childPosition, int viewType) {
    CourseModulesDTO courseModulesDTO = getChild(groupPosition, childPosition);
    // Positions are recorded at bind time so the row's click handler can find its module later;
    // they stay current only until the row is rebound.
    groupViewHolder.mPosition = childPosition;
    groupViewHolder.parentPosition = groupPosition;
    // Module names may carry HTML markup, which is rendered rather than shown as text.
    groupViewHolder.name.setText(Html.fromHtml(courseModulesDTO.instancename));
    // Only an activity value equal to "Viewed", ignoring case, shows the viewed timestamp. Any
    // other value shows the not-viewed string.
    if (courseModulesDTO.activity.equalsIgnoreCase("Viewed"))
      groupViewHolder.date.setText(DateUtils.getActivityReportDateString(courseModulesDTO.viewed));
    else groupViewHolder.date.setText(mContext.getResources().getString(R.string.course_item_not_viewed));
    // The header strip appears only above the first module of each section.
    groupViewHolder.header.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
    groupViewHolder.divider.setVisibility(showDivider(groupPosition, childPosition) ? View.VISIBLE : View.GONE);
  }

  @Override
  public boolean onCheckCanExpandOrCollapseGroup(CourseActivityParentViewHolder courseworkParentViewHolder, int groupPosition,
                                                 int x, int y, boolean expand) {
    // Any group may be toggled from any touch point in its row.
    return true;
  }

  /**
   * Builds the launch intent for a tapped module. Module name, id and type are added only when the
   * section has modules. Course and section ids are always added. A group index at or past the
   * list size launches nothing.
   */
  private void gotoSelectedModule(int group, int child) {
    if (group < mCourses.size()) {
      CourseActivityDTO module = mCourses.get(group);
      Intent intent = new Intent(mContext, CourseModuleContentActivity.class);
      if (hasChilds(module)) {
        intent.putExtra("module_name", module.modules[child].instancename);
        intent.putExtra("module_id", module.modules[child].moduleid);
        intent.putExtra("module_type", module.modules[child].moduletype);
      }
      intent.putExtra("course_id", mId);
      intent.putExtra("section_id", module.sectionid);
      ViewUtils.startActivityAnim(mContext, intent);
    }
  }

  /**
   * Group row holder: the section title plus a progress view that binding hides.
   */
  public class CourseActivityParentViewHolder extends AbstractExpandableItemViewHolder implements ExpandableItemViewHolder {

    public TextView unit;
    public int parentPosition;
    public com.ixletix.android.campus.view.RoundProgressView percentageView;

    public CourseActivityParentViewHolder(View convertView) {
      super(convertView);
      unit = (TextView) convertView.findViewById(R.id.course_unit);
      percentageView = (RoundProgressView) convertView.findViewById(R.id.percentage);
    }
  }

  /**
   * Holder for the child (module) rows. The whole row is its click target.
   */
  public class GroupViewHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener {
    public TextView name;
    public int mPosition;
    public int parentPosition;
    public TextView date;
    public View divider;
    public LinearLayout header;

    public GroupViewHolder(View convertView) {
      super(convertView);
      name = (TextView) convertView.findViewById(R.id.item_name);
      date = (TextView) convertView.findViewById(R.id.view_status);
      divider = convertView.findViewById(R.id.last_divider);
      header = (LinearLayout) convertView.findViewById(R.id.header_view);
      convertView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      gotoSelectedModule(parentPosition, mPosition);
    }
  }

  /**
   * Reports a range removal sized to the old count, so the RecyclerView can animate the rows away
   * instead of redrawing everything.
   */
  public void clearAll() {
    int size = mCourses.size();
    mCourses.clear();
    notifyItemRangeRemoved(0, size);
  }
}

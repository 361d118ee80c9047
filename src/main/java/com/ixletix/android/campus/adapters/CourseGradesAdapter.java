/*
 * Lists a course's grade items in a RecyclerView. Each row shows the item name, a grade or
 * percentage, and a restriction note when the item is unavailable. Each bound row's item is stored
 * as the tag of its clickable layout. When tapped, the holder reads that tag and, if the item is
 * available, opens CourseModuleContentActivity for the module. Text values go through the base
 * class's goneIfNull.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.network.dto.course.CourseGradesDTO;
import com.ixletix.android.campus.util.ViewUtils;

import java.util.List;

public class CourseGradesAdapter extends BaseRecyclerAdapter<CourseGradesAdapter.CourseGradesViewHolder> {

  /**
   * Held by reference; clear and clearAll empty the caller's list.
   */
  private List<CourseGradesDTO> mCourseFiles;
  private Context mContext;
  private final int mCourseId;

  public CourseGradesAdapter(Context context, List<CourseGradesDTO> posts, int courseId) {
    mCourseFiles = posts;
    mContext = context;
    mCourseId = courseId;
    notifyDataSetChanged();
  }

  /**
   * Replaces the whole list rather than appending to it.
   */
  public void addAll(List<CourseGradesDTO> posts) {
    mCourseFiles = posts;
    notifyDataSetChanged();
  }

  @Override
  public CourseGradesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_grades_list_item, viewGroup, false);
    return new CourseGradesViewHolder(v);
  }

  @Override
  public void onBindViewHolder(CourseGradesViewHolder courseGradesViewHolder, int position) {
    CourseGradesDTO item = mCourseFiles.get(position);
    goneIfNull(courseGradesViewHolder.name, Html.fromHtml(item.instancename));
    // Re-tagged on every bind, so a recycled row always points its click at the item it currently
    // shows.
    courseGradesViewHolder.gradeItem.setTag(item);
    if (item.isAvailable()) {
      courseGradesViewHolder.restrictedText.setVisibility(View.GONE);
    } else {
      courseGradesViewHolder.restrictedText.setVisibility(View.VISIBLE);
      goneIfNull(courseGradesViewHolder.restrictedText, Html.fromHtml(item.availabilityinfo));
    }
    // A grade of "-" shows the dash with the name in normal weight. Any other grade shows the
    // percentage with the name in bold. Reusing the percent view's typeface changes only the
    // style, not the font family.
    if (item.grade.equalsIgnoreCase("-")) {
      goneIfNull(courseGradesViewHolder.percent, Html.fromHtml(item.grade));
      courseGradesViewHolder.name.setTypeface(courseGradesViewHolder.percent.getTypeface(), Typeface.NORMAL);
    } else {
      goneIfNull(courseGradesViewHolder.percent, item.grade_percentage);
      courseGradesViewHolder.name.setTypeface(courseGradesViewHolder.percent.getTypeface(), Typeface.BOLD);
    }
  }

  @Override
  public int getItemCount() {
    return mCourseFiles.size();
  }

  /**
   * Signals a full data change; clearAll below instead reports a removal range of the old size.
   */
  public void clear() {
    mCourseFiles.clear();
    notifyDataSetChanged();
  }

  public void clearAll() {
    int size = mCourseFiles.size();
    mCourseFiles.clear();
    notifyItemRangeRemoved(0, size);
  }

  public class CourseGradesViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.fullname) protected TextView name;
    @BindView(R.id.percent) protected TextView percent;
    @BindView(R.id.grade_item_layout) protected View gradeItem;
    @BindView(R.id.restricted_text) protected TextView restrictedText;

    /**
     * Rows with no tag or an unavailable item ignore the tap. The section extra comes from
     * sectionnum here, not a section id.
     */
    @OnClick(R.id.grade_item_layout) public void onGradeClick(View view) {
      CourseGradesDTO grade = (CourseGradesDTO) view.getTag();
      if (grade == null) return;
      //Check availability
      if (!grade.isAvailable()) return;
      Intent intent = new Intent(mContext, CourseModuleContentActivity.class);
      intent.putExtra("module_name", grade.instancename);
      intent.putExtra("module_id", grade.moduleid);
      intent.putExtra("module_type", grade.moduletype);
      intent.putExtra("course_id", mCourseId);
      intent.putExtra("section_id", grade.sectionnum);
      ViewUtils.startActivityAnim(mContext, intent);
    }

    public CourseGradesViewHolder(View convertView) {
      super(convertView);
      // Fills the annotated fields and attaches the click binding from the ViewBinding class.
      ButterKnife.bind(this, convertView);
    }
  }
}

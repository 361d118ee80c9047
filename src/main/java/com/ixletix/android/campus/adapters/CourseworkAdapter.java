/*
 * Backs an expandable RecyclerView list of course units, where each unit is a group row and its
 * modules are child rows. Group rows show the unit name and a completion counter. Child rows show
 * the module's completion control, download state, unit storage size and any access restriction.
 * The constructor and updateOfflineData fill two maps from OfflineMode's content controller:
 * stored module ids per unit, and stored bytes per unit. Binding reads both maps. When
 * mOfflineOnly is set, the child lists and counters cover only stored modules. Clicks in child
 * rows go through GroupViewHolder.onClick to an optional Callback.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.web.WebConstants;
import com.ixletix.android.campus.view.RoundProgressView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The first type argument holds the unit (group) rows and the second holds the module (child)
 * rows.
 */
public class CourseworkAdapter extends AbstractExpandableItemAdapter<CourseworkAdapter.CourseworkParentViewHolder,
        CourseworkAdapter.GroupViewHolder> {
    public static final String TAG = CourseworkAdapter.class.getName();

    /**
     * Maps a unit's section id to the ids of its modules stored offline. Child binding calls
     * containsKey on it directly, so it must be non-null whenever child rows are bound.
     */
    private Map<Integer, List<Integer>> mUnitModuleMap;

    private List<CourseworkDTO> mCourses;
    /**
     * A value of 0 hides the counter in unit rows, and child rows show the completion control only
     * when the value is exactly 1.
     */
    private int mCompletionEnabled;


    private Callback mCallback;
    private OfflineMode mOfflineMode;
    private int mCourseId;
    /**
     * Maps a section id to the bytes stored for that unit. A missing entry is treated as 0, which
     * hides the delete-downloads control.
     */
    private Map<Integer, Long> mUnitsSizeMap;
    /**
     * When true, child rows list only modules whose isDownloaded flag is set, unit counters come
     * from mUnitModuleMap, the download-all control is hidden and the offline overlay is never
     * shown.
     */
    public boolean mOfflineOnly;

    public class CourseworkParentViewHolder extends AbstractExpandableItemViewHolder implements ExpandableItemViewHolder {

        public TextView unit;
        public RoundProgressView percentageView;
        /**
         * Only this field is bound by ButterKnife; unit and percentageView are looked up by hand
         * in the constructor.
         */
        @BindView(R.id.counter_container)
        protected LinearLayout mCounterContainerLayout;

        public CourseworkParentViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            unit = (TextView) v.findViewById(R.id.course_unit);
            percentageView = (RoundProgressView) v.findViewById(R.id.percentage);
        }
    }

    /*
        Class to handle the click events inside expanding list adapter
     */
    public class GroupViewHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener {
        @BindView(R.id.download_container)
        protected View mDownloadButton;
        @BindView(R.id.delete_downloads_container)
        protected View mDeleteDownloadContainer;
        @BindView(R.id.download_all_container)
        protected View mDownloadAllContainer;
        @BindView(R.id.header_box)
        protected View mHeaderBox;
        @BindView(R.id.complete_container)
        protected View mCompleteContainer;
        @BindView(R.id.header_view)
        protected View mHeader;
        @BindView(R.id.last_divider)
        protected View mDivider;
        @BindView(R.id.download_icon)
        protected ImageView mDownloadIcon;
        @BindView(R.id.complete_icon)
        protected ImageView mCompleteIcon;
        @BindView(R.id.module_title)
        protected TextView mTitle;
        @BindView(R.id.restricted_text)
        protected TextView mRestrictedContentText;
        @BindView(R.id.restricted_icon)
        protected View mRestrictedIcon;
        @BindView(R.id.disabled_popover)
        protected View mDisabledPopOverView;
        @BindView(R.id.module_content_container)
        protected View mContentContainer;
        @BindView(R.id.download_all_text)
        protected TextView mDownloadAllLabel;
        @BindView(R.id.icon_download_all)
        protected ImageView mDownloadAllIcon;
        @BindView(R.id.downloaded_size)
        protected TextView mDownloadedSize;
        @BindView(R.id.module_text_container)
        protected View mTextContainer;


        /**
         * Both values are rewritten on every bind, so onClick always reports the unit and position
         * currently shown by this recycled holder.
         */
        protected int mPosition;
        protected int mSectionId;
        protected View mRootView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            // Binding must run first, because the annotated fields stay null until then and are
            // used immediately below.
            ButterKnife.bind(this, itemView);
            mRootView = itemView;
            // The row root and five inner containers all share one listener, and onClick branches
            // on the clicked view's id.
            itemView.setOnClickListener(this);
            mDownloadButton.setOnClickListener(this);
            mDeleteDownloadContainer.setOnClickListener(this);
            mDownloadAllContainer.setOnClickListener(this);
            mHeaderBox.setOnClickListener(this);
            mCompleteContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Every branch needs a callback, and the first four also need a tag. Tags are set to
            // the bound module in onBindChildViewHolder. A download click is dropped silently if
            // the module type is unsupported or OfflineMode has flagged the module.
            if (v.getId() == R.id.download_container && mCallback != null && v.getTag() != null) {
                if (!ContentUtils.isContentTypeSupportedForDownload(((CourseModulesDTO) v.getTag()).moduletype)) {
                    return;
                }
                if (mOfflineMode.isNotSupportedForDownload(((CourseModulesDTO) v.getTag()).moduleid)) {
                    return;
                }
                mCallback.onDownloadModuleClick(mSectionId, ((CourseModulesDTO) v.getTag()).moduleid);
            } else if (v.getId() == R.id.delete_downloads_container && mCallback != null && v.getTag() != null) {
                // Deleting and downloading act on the whole unit. The loop passes the first
                // CourseworkDTO whose sectionid matches this row, and does nothing if none
                // matches.
                for (CourseworkDTO workDTO : mCourses) {
                    if (workDTO.sectionid == mSectionId) {
                        mCallback.onOfflineUnitDeleteClick(workDTO);
                        break;
                    }
                }
            } else if (v.getId() == R.id.download_all_container && mCallback != null && v.getTag() != null) {
                for (CourseworkDTO workDTO : mCourses) {
                    if (workDTO.sectionid == mSectionId) {
                        mCallback.onOfflineUnitDownloadClick(workDTO);
                        break;
                    }
                }
            } else if (v.getId() == R.id.complete_container && mCallback != null && v.getTag() != null) {
                mCallback.onCompleteIconClick((CourseModulesDTO) v.getTag());
            } else if (mCallback != null && v.getId() != R.id.header_box && v.getId() != R.id.module_text_container) {
                mCallback.gotoSelectedModule(mSectionId, mPosition, (CourseModulesDTO) (v.findViewById(R.id.download_icon).getTag()));
            }
        }
    }

    /**
     * Delegates with a null callback, so clicks are ignored until setCallback is called.
     */
    public CourseworkAdapter(Context context, List<CourseworkDTO> courses, int cid, int mCompletionEnabled) {
        this(context, courses, cid, mCompletionEnabled, null);
    }

    public CourseworkAdapter(Context context, List<CourseworkDTO> courses, int cid, int mCompletionEnabled, Callback cb) {
        mCourses = courses;
        mCourseId = cid;
        this.mCompletionEnabled = mCompletionEnabled;
        mOfflineMode = OfflineMode.getInstance(context);
        mCallback = cb;

        // Group ids are section ids and child ids are module ids, so these must be unique for
        // stable ids to hold.
        setHasStableIds(true);

        // Loaded here so the maps exist before the first bind.
        updateOfflineData();
    }

    public List<CourseworkDTO> getCourses() {
        return mCourses;
    }

    /**
     * Only swaps the list reference and sends no change notification, so the caller must refresh
     * the list afterwards.
     */
    public void setCourses(List<CourseworkDTO> newCourse) {
        mCourses = newCourse;
    }

    public void setCallback(Callback cb) {
        mCallback = cb;
    }

    /**
     * Changes how children are counted and indexed, so the list must be refreshed after calling
     * this.
     */
    public void setOfflineOnly(boolean mOfflineOnly) {
        this.mOfflineOnly = mOfflineOnly;
    }

    /**
     * Reloads both offline maps for mCourseId from the content controller. Call it after downloads
     * or deletions so that icons and sizes match the stored content.
     */
    public void updateOfflineData() {
        mUnitModuleMap = mOfflineMode.getContentController().loadAsIdMap(mCourseId);
        mUnitsSizeMap = mOfflineMode.getContentController().getUnitsSize(mCourseId);
    }

    /**
     * Uses a caller-supplied id map, but still reloads the unit sizes from the content controller.
     */
    public void updateOfflineData(Map<Integer, List<Integer>> map) {
        mUnitModuleMap = map;
        mUnitsSizeMap = mOfflineMode.getContentController().getUnitsSize(mCourseId);
    }

    /**
     * Spins the view about its centre, one full turn every 1.5 s, repeating until cancelled. Child
     * binding cancels any running animation before choosing an icon.
     */
    private void animateLoadingBar(@NonNull View view) {
        RotateAnimation rotation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setDuration(1500);
        rotation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotation);
    }

    /**
     * A unit has children only when its modules array is non-null and has at least one entry.
     */
    public boolean hasChilds(CourseworkDTO group) {
        return group.modules != null && group.modules.length > 0;
    }

    public boolean hasChilds(int groupPosition) {
        return mCourses.get(groupPosition).modules != null && mCourses.get(groupPosition).modules.length > 0;
    }

    /**
     * Scans every unit without stopping early, so if an id appears twice the last match wins.
     * Returns null when no module matches.
     */
    public CourseModulesDTO getModuleById(int moduleId) {
        CourseModulesDTO returnModule = null;
        for (CourseworkDTO courseworkDTO : mCourses) {
            if (hasChilds(courseworkDTO)) {
                for (CourseModulesDTO modulesDTO : courseworkDTO.modules) {
                    if (modulesDTO.moduleid == moduleId) returnModule = modulesDTO;
                }
            }
        }
        return returnModule;
    }

    /**
     * Every group may always be expanded or collapsed.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(CourseworkParentViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return true;
    }

    public CourseworkDTO getGroup(int i) {
        return mCourses.get(i);
    }

    /**
     * In offline-only mode the index refers to the filtered list of stored modules. For example,
     * with modules A (stored), B and C (stored), child 1 gives C offline-only and B otherwise.
     * Returns null for a unit with no modules.
     */
    public CourseModulesDTO getChild(int i, int child) {
        CourseModulesDTO dto = null;
        if (hasChilds(i)) {
            dto = mCourses.get(i).modules[child];
        }
        if (mOfflineOnly) {
            if (child < getChildCount(i)) {
                return getChilds(i).get(child);
            }
        }
        return dto;
    }

    @Override
    public int getGroupCount() {
        return mCourses.size();
    }

    @Override
    public int getChildCount(int i) {
        int count = 0;
        if (mOfflineOnly) {
            return getChilds(i).size();
        } else if (hasChilds(i)) {
            count = mCourses.get(i).modules.length;
        }
        return count;
    }

    /**
     * Outside offline-only mode this returns a fixed-size list view over the module array. In
     * offline-only mode it builds a new filtered list on each call, so getChild and getChildId
     * rebuild the list every time they are asked.
     */
    private List<CourseModulesDTO> getChilds(int i) {
        if (!mOfflineOnly) {
            return Arrays.asList(mCourses.get(i).modules);
        }
        List<CourseModulesDTO> modules = new ArrayList<>();
        if (mCourses.get(i).modules != null) {
            for (CourseModulesDTO item : mCourses.get(i).modules) {
                if (item.isDownloaded) {
                    modules.add(item);
                }
            }
        }
        return modules;
    }

    @Override
    public long getGroupId(int i) {
        return mCourses.get(i).sectionid;
    }

    /**
     * Returns -1 for a unit without modules. In offline-only mode it uses the same filtered
     * indexing as getChild.
     */
    @Override
    public long getChildId(int i, int child) {
        long ret = -1;

        if (mOfflineOnly) {
            if (child < getChildCount(i)) {
                return getChilds(i).get(child).moduleid;
            }
        }
        if (hasChilds(i)) {
            ret = mCourses.get(i).modules[child].moduleid;
        }

        return ret;
    }

    /**
     * Unit rows and module rows each use a single layout, so one view type is enough for each.
     */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public CourseworkParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.coursework_list_item, parent, false);
        return new CourseworkParentViewHolder(v);
    }

    @Override
    public GroupViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.coursework_unit_modules_list_item, parent, false);
        return new GroupViewHolder(v);
    }

    /**
     * A value of 0 hides the counter with INVISIBLE, which keeps its layout space. Otherwise the
     * ring shows completed and total module counts when percentage_complete is non-empty, and is
     * removed when it is empty.
     */
    @Override
    public void onBindGroupViewHolder(CourseworkParentViewHolder holder, int groupPosition, int viewType) {
        CourseworkDTO coursework = getGroup(groupPosition);

        holder.unit.setText(Html.fromHtml(coursework.name));

        if (mCompletionEnabled == 0) {
            holder.mCounterContainerLayout.setVisibility(View.INVISIBLE);
        } else {
            if (!TextUtils.isEmpty(coursework.percentage_complete)) {
                holder.percentageView.setPercent(getCompletedModuleCount(coursework));
                holder.percentageView.setNumber(getModuleCount(coursework));
                holder.percentageView.setVisibility(View.VISIBLE);
            } else {
                holder.percentageView.setNumber(0);
                holder.percentageView.setPercent(0);
                holder.percentageView.setVisibility(View.GONE);
            }
            holder.mCounterContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts completed modules. In offline-only mode a module is counted only if its id is also
     * stored for this unit. For example, with 5 modules, 3 completed and 2 of those stored, the
     * result is 3 normally and 2 offline-only.
     */
    private int getCompletedModuleCount(CourseworkDTO workDTO) {
        if (workDTO.modules == null) {
            return 0;
        }

        int num = 0;

        for (CourseModulesDTO item : workDTO.modules) {
            if (item.isCompleted() &&
                    (!mOfflineOnly || (mUnitModuleMap != null && mUnitModuleMap.containsKey(workDTO.sectionid) && mUnitModuleMap.get(workDTO.sectionid).contains(item.moduleid)))) {
                num++;
            }
        }

        return num;
    }

    /**
     * In offline-only mode the total is the number of stored ids for the unit. Otherwise it counts
     * modules that are available and are not labels. For example, 6 modules with one label and one
     * unavailable give 4.
     */
    private int getModuleCount(CourseworkDTO workDTO) {
        if (mOfflineOnly) {
            return mUnitModuleMap != null && mUnitModuleMap.containsKey(workDTO.sectionid) ? mUnitModuleMap.get(workDTO.sectionid).size() : 0;
        }

        int num = 0;

        if (workDTO.modules != null) {
            for (CourseModulesDTO item : workDTO.modules) {
                if (item.isAvailable() && !item.isLabel()) {
                    num++;
                }
            }
        }

        return num;
    }

    /**
     * The unit's section id is written back into the module. The OfflineMode state checks, the map
     * lookups and the callback receivers all read item.sectionid.
     */
    @Override
    public void onBindChildViewHolder(GroupViewHolder holder, int groupPosition, int childPosition, int viewType) {
        final CourseModulesDTO item = getChild(groupPosition, childPosition);

        holder.mSectionId = getGroup(groupPosition).sectionid;
        holder.mPosition = childPosition;
        item.sectionid = holder.mSectionId;

        holder.mTitle.setText(Html.fromHtml(item.instancename));


        // The completion control is hidden and made unclickable unless completion is exactly 1,
        // the status is not -1 and the module is not a label. Otherwise a status of 1 shows the
        // completed icon, and the disabled variants are used while the device is offline.
        if (mCompletionEnabled != 1 || item.completionstatus == -1 || item.isLabel()) {
            holder.mCompleteContainer.setVisibility(View.INVISIBLE);
            holder.mCompleteContainer.setOnClickListener(null);
        } else {
            if (Utils.isOnline(holder.mCompleteIcon.getContext())) {
                holder.mCompleteIcon.setImageResource(item.completionstatus == 1 ? R.drawable.icon_course_module_completed : R.drawable.icon_course_module_uncompleted);
            } else {
                holder.mCompleteIcon.setImageResource(item.completionstatus == 1 ? R.drawable.icon_course_module_completed_disabled : R.drawable.icon_course_module_uncompleted_disabled);
            }

            // Automatic completion dims the icon and blocks clicks. Manual completion re-registers
            // the holder as listener, because an earlier bind of this recycled holder may have
            // cleared it.
            if (item.completionAuto == 1) {
                holder.mCompleteIcon.setAlpha(0.5f);
                holder.mCompleteContainer.setOnClickListener(null);
            } else {
                holder.mCompleteIcon.setAlpha(1f);
                holder.mCompleteContainer.setOnClickListener(holder);
            }

            holder.mCompleteContainer.setVisibility(View.VISIBLE);
        }

        // Stops a spin left over from a previous bind of this recycled row.
        if (holder.mDownloadIcon.getAnimation() != null) {
            holder.mDownloadIcon.getAnimation().cancel();
        }

        // The checks run in priority order. Unsupported types and flagged modules show
        // online-only. A loading module spins, a queued module shows the queue icon, and the
        // downloaded icon appears only when the module id is stored under its unit. Because
        // loading is checked first, a module being re-downloaded shows the loading icon even if it
        // is already stored.
        if (!TextUtils.isEmpty(item.moduletype) && WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_TYPES.contains(item.moduletype)) {
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_online_only);
        } else if (mOfflineMode.isNotSupportedForDownload(item.moduleid)) {
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_online_only);
        } else if (mOfflineMode.isLoading(mCourseId, item.sectionid, item.moduleid)) {
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_loading);
            animateLoadingBar(holder.mDownloadIcon);
        } else if (mOfflineMode.isInQueue(mCourseId, item.sectionid, item.moduleid)) {
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_in_queue);
        } else if (!mUnitModuleMap.containsKey(item.sectionid)) {
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_download);
        } else if (!mUnitModuleMap.get(item.sectionid).contains(item.moduleid)) {
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_download);
        } else {
            holder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_downloaded);
        }

        // The size shown belongs to the whole unit, so every module row of a unit shows the same
        // figure. A size of 0 hides the delete control.
        long unitSize = 0;
        if (mUnitsSizeMap.containsKey(item.sectionid)) {
            unitSize = mUnitsSizeMap.get(item.sectionid);
        }

        holder.mDownloadedSize.setText(FileUtils.humanReadableByteCount(unitSize));
        holder.mDeleteDownloadContainer.setVisibility(unitSize == 0 ? View.GONE : View.VISIBLE);
        // The unit header appears only above the first module row, and the divider only below the
        // last.
        holder.mHeader.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
        holder.mDivider.setVisibility(showDivider(groupPosition, childPosition) ? View.VISIBLE : View.GONE);

        // Each clickable view carries the module, because onClick recovers the module from the
        // clicked view's tag.
        holder.mDownloadIcon.setTag(item);
        holder.mDownloadButton.setTag(item);
        holder.mDeleteDownloadContainer.setTag(item);
        holder.mDownloadAllContainer.setTag(item);
        holder.mCompleteContainer.setTag(item);
        holder.mHeaderBox.setTag(item);
        holder.mDownloadAllContainer.setVisibility(mOfflineOnly ? View.GONE : View.VISIBLE);


        // Restricted modules show their availability text on the restricted background. They also
        // hide the download and completion icons and show the restricted icon instead.
        holder.mRestrictedContentText.setVisibility(item.isAvailable() ? View.GONE : View.VISIBLE);
        holder.mRestrictedContentText.setText(TextUtils.isEmpty(item.availabilityinfo) ? "" : Html.fromHtml(item.availabilityinfo));
        holder.mTextContainer.setBackgroundResource(item.isAvailable() ? R.drawable.allowed_content_background : R.drawable.restricted_content_background);

        if (item.isAvailable()) {
            holder.mDownloadIcon.setVisibility(View.VISIBLE);
            holder.mCompleteIcon.setVisibility(View.VISIBLE);
            holder.mRestrictedIcon.setVisibility(View.GONE);
        } else {
            holder.mDownloadIcon.setVisibility(View.INVISIBLE);
            holder.mCompleteIcon.setVisibility(View.INVISIBLE);
            holder.mRestrictedIcon.setVisibility(View.VISIBLE);
        }

        // Labels are bold and never show a download icon. This overrides the visibility set just
        // above.
        if (item.isLabel()) {
            holder.mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.mDownloadIcon.setVisibility(View.GONE);
        } else {
            holder.mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.mDownloadIcon.setVisibility(item.isAvailable() ? View.VISIBLE : View.INVISIBLE);
        }

        // While offline outside offline-only mode, modules that are not stored get the disabled
        // overlay and download-all is greyed with a colour filter. Clearing the filter in the
        // other branch undoes the tint on recycled rows.
        if (mOfflineOnly || Utils.isOnline(holder.mDisabledPopOverView.getContext())) {
            holder.mDisabledPopOverView.setVisibility(View.GONE);
            holder.mDownloadAllLabel.setTextColor(ContextCompat.getColor(holder.mDownloadAllLabel.getContext(), R.color.course_name_text));
            holder.mDownloadAllIcon.getDrawable().clearColorFilter();
        } else {
            if (mUnitModuleMap.containsKey(item.sectionid) && mUnitModuleMap.get(item.sectionid).contains(item.moduleid)) {
                holder.mDisabledPopOverView.setVisibility(View.GONE);
            } else {
                holder.mDisabledPopOverView.setVisibility(View.VISIBLE);
            }
            holder.mDownloadAllLabel.setTextColor(ContextCompat.getColor(holder.mDownloadAllLabel.getContext(), R.color.disabled_button_color));
            holder.mDownloadAllIcon.getDrawable().setColorFilter(ContextCompat.getColor(holder.mDownloadAllIcon.getContext(), R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Returns true only when pos is the last index of the unit's module array. For example, with 4
     * modules, pos 3 gives true. An out-of-range unit or a null or empty array gives false.
     */
    private boolean showDivider(int parent, int pos) {
        if (parent > -1 && parent < mCourses.size()) {
            CourseModulesDTO[] dtos = mCourses.get(parent).modules;
            if (dtos != null) {
                if (dtos.length > 0) {
                    if (dtos.length == (pos + 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Receives the actions from module rows. Every unitId passed here is the unit's section id.
     */
    public interface Callback {
        void gotoSelectedModule(int unitId, int position, CourseModulesDTO item);

        void onDownloadModuleClick(int unitId, int moduleId);

        void onCompleteIconClick(CourseModulesDTO module);

        void onOfflineUnitDeleteClick(CourseworkDTO coursework);

        void onOfflineUnitDownloadClick(CourseworkDTO coursework);
    }
}

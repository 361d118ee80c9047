/*
 * Shows a course's sections and their modules as an expandable list, lets the user open a module,
 * toggle its completion, and queue or delete content for offline use. Arguments read in onCreate
 * set the course, group and offline-only mode. onActivityCreated gets the shared OfflineMode and
 * requests the section list, and each response is filtered and pushed into the adapter by
 * updateData. While resumed, the fragment listens on EventBus for completion and connection events
 * and watches OfflineMode's callback service for download and removal progress. Changes from those
 * listeners, from clicks and from the module screen's result all go through the same adapter to
 * redraw the list.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseworkAdapter;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.coursework.ModuleCompletionStateChangeEvent;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseModuleCompletionStatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.offlinemode.helper.OfflineContentPreparator;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CacheHelper;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.RecyclerViewGroupExpandListener;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Serves as the adapter's click callback and as an observer of offline download progress, so most
 * of its methods are called from outside this class rather than from its own code.
 */
public class CourseworkFragment extends BaseFragment implements CourseworkAdapter.Callback,
        CallbackService.Callback {

    public static final String TAG = "COURSEWORK";

    /**
     * Sections from the latest response. Offline-only mode filters this list into a new one, so it
     * always keeps the full unfiltered set used by the click handlers.
     */
    private List<CourseworkDTO> mCourseworkList;
    /**
     * The expandable-item manager's wrapper around mAdapter. It is what the RecyclerView holds, so
     * mRecyclerView.getAdapter() returns this wrapper, not mAdapter.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    private CourseworkAdapter mAdapter;

    private String mCourseName;
    private int mCourseId;
    private int mGroupId;
    /**
     * Completion flag from the arguments, defaulting to 1 when absent, and passed unchanged to the
     * adapter and to the module screen.
     */
    private int mCompletionEnabled;

    private boolean mOfflineContentOnly;
    private OfflineMode mOfflineMode;

    /**
     * Bundle key under which the expand/collapse state of the groups survives recreation.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
    public static final String ARG_KEY_OFFLINE_ONLY = "key_offline_only";
    /**
     * Extra key for the module ids whose completion changed while the module screen was open;
     * onActivityResult reads it.
     */
    public static final String ARG_KEY_COMPLETION_CHANGED_MODULES = "key_modules_comletion_changed";
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.error)
    protected TextView mNoDataTextView;

    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseId = getArguments().getInt("course_id");
            mGroupId = getArguments().getInt("course_group_id");
            mCourseName = getArguments().getString("course_shortname");
            mOfflineContentOnly = getArguments().getBoolean(ARG_KEY_OFFLINE_ONLY, false);
            // Missing keys fall back to 0 for ids, null for the name and false for offline-only.
            mCompletionEnabled = getArguments().getInt("course_completion_enabled", 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check keeps a second registration from happening if onResume runs again
        // without an unregister in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // mOfflineMode is set in onActivityCreated, which runs before onResume, so it is ready
        // here.
        mOfflineMode.getCallbackService().addObserver(this);

        // Both checks are false on the first resume before data arrives. In offline-only mode the
        // list is rebuilt because downloads may have finished or been deleted while paused.
        // Otherwise only the download markers are refreshed.
        if (mRecyclerView.getAdapter() != null && mAdapter != null) {
            if (mOfflineContentOnly) {
                updateData();
            } else {
                mAdapter.updateOfflineData();
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onPause() {
        // Unregistering here means the onEvent handlers and offline observer callbacks only run
        // while the fragment is resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
        mOfflineMode.getCallbackService().removeObserver(this);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        // A new item manager is built for every view, seeded with the saved expand state when one
        // exists.
        final Parcelable eimSavedState = (savedInstanceState != null) ?
                savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        // mAdapter survives when only the view is recreated, for example on returning from the
        // back stack. The old adapter is then rewrapped for the new manager and RecyclerView
        // instead of waiting for data.
        if (mAdapter != null) {
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
            mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView,
                    mRecyclerViewExpandableItemManager));
            mRecyclerView.setAdapter(mWrappedAdapter);
        }

        Answers.getInstance().logCustom(
                new CustomEvent("ui.coursework-controller")
                        .putCustomAttribute("course_id", mCourseId));
        // The empty-state text depends on the mode; its visibility is toggled in updateData.
        if (mOfflineContentOnly){
            mNoDataTextView.setText(R.string.courses_screen_no_downloaded_content);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER,
                    mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the activity, so it is fetched here rather than in onCreate. loadData runs after
        // onViewCreated, so updateData can rely on the item manager existing.
        mOfflineMode = OfflineMode.getInstance(getActivity());
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_coursework);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);

        // The callback may be invoked first from cache and then from the network. Each delivery
        // that reaches onHandledResult replaces the data through setData.
        CampusConfig.getInstance(getActivity()).getCourseworkRequest(mCourseId, new FragmentHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(this, this) {
            @Override
            public void onHandledResult(BaseResponse<CourseworkDTO> result) {
                setLoading(false);
                setData(result);
            }

            @Override
            public void onCacheResponse(@NonNull BaseResponse<CourseworkDTO> response) {
                super.onCacheResponse(response);
                // Cached responses with no body are skipped so an empty cache entry does not wipe
                // or blank the list.
                if (response.body != null) {
                    onHandledResult(response);
                }
            }

            @Override
            public void onHandledException(Exception e) {
                // Errors are only logged; the list keeps whatever data it already shows.
                CampusLogger.logE(TAG, e.toString());
            }
        });
    }

    private void setData(BaseResponse<CourseworkDTO> result) {
        // Arrays.asList gives a fixed-size list, so the section list is swapped as a whole on each
        // response rather than edited in place.
        mCourseworkList = Arrays.asList(result.body);
        updateData();
    }

    /**
     * Returns false for both a null and an empty modules array, which guards the index checks in
     * gotoSelectedModule.
     */
    private boolean hasChilds(CourseworkDTO item) {
        return item.modules != null && item.modules.length > 0;
    }

    /**
     * Builds the visible section list and hands it to the adapter, creating and attaching the
     * adapter on first use. It returns early until the first response has set mCourseworkList.
     */
    private void updateData() {
        if (mCourseworkList==null){
            return;
        }
        List<CourseworkDTO> courses = new ArrayList<>();
        if (!mOfflineContentOnly) {
            //just add all available to online
            courses.addAll(mCourseworkList);
        } else {
            //filter only offline items
            OfflineMode offlineMode = OfflineMode.getInstance(getActivity());
            // Maps section id to the downloaded module ids for this course. Example: with {12: [5,
            // 7]}, section 12 with modules 5, 6 and 7 is kept with 5 and 7 marked downloaded and 6
            // not, and section 13 is dropped.
            Map<Integer, List<Integer>> modules = offlineMode.getContentController().loadAsIdMap(mCourseId);
            for (CourseworkDTO courseworkDTO : mCourseworkList) {
                if (modules.containsKey(courseworkDTO.sectionid)) {
                    // A section that is present in the map but has no modules array is left out of
                    // the offline list.
                    if (courseworkDTO.modules != null) {
                        for (CourseModulesDTO modulesDTO : courseworkDTO.modules) {
                            modulesDTO.isDownloaded = modules.get(courseworkDTO.sectionid).contains(modulesDTO.moduleid);
                        }
                        // The flag is set on the shared DTO, so it persists in mCourseworkList as
                        // well.
                        courseworkDTO.offlineOnly = true;
                        courses.add(courseworkDTO);
                    }
                }
            }
            // In offline mode an existing adapter gets its courses here, so the else-if branch
            // below deliberately covers only online mode.
            if (mAdapter != null) {
                mAdapter.setCourses(courses);
                mAdapter.updateOfflineData(modules);
            }
        }

        // First data load. Wrapping, attaching and setting the adapter must happen in this order,
        // with the item manager already built in onViewCreated.
        if (mAdapter == null) {
            mAdapter = new CourseworkAdapter(getActivity(), courses, mCourseId, mCompletionEnabled);
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
            mAdapter.setCallback(this);
            mAdapter.setOfflineOnly(mOfflineContentOnly);
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
            mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView,
                    mRecyclerViewExpandableItemManager));
            mRecyclerView.setAdapter(mWrappedAdapter);
        } else if (!mOfflineContentOnly) {
            mAdapter.setCourses(courses);
        }
        // Both the wrapper and the inner adapter are notified so the expandable wrapper recomputes
        // its group and child positions.
        mWrappedAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();

        // Only offline-only mode swaps between the empty message and the list; online mode never
        // shows the message here.
        if (mOfflineContentOnly) {
            if (courses.isEmpty()) {
                mNoDataTextView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mNoDataTextView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDownloadModuleClick(int unitId, int moduleId) {
        CampusLogger.log("onDownloadModuleClick", "unit: "+unitId+", module: "+moduleId);
        // Downloads are not queued while offline, and the click then has no visible effect.
        if (!Utils.isOnline(getContext())){
            return;
        }
        // Only the first section with a matching id is searched. Labels are never queued, and both
        // breaks stop at the first match.
        for (CourseworkDTO coursework : mCourseworkList) {
            if (coursework.sectionid == unitId) {
                for (CourseModulesDTO module : coursework.modules) {
                    if (module.moduleid == moduleId && !module.isLabel()) {
                        mOfflineMode.add(new OfflineModule.Builder(mCourseId,
                                unitId, moduleId)
                                .withModuleTitle(module.instancename)
                                .withCourseTitle(mCourseName)
                                .withCourseGroupId(mGroupId).build());
                        break;
                    }
                }
                break;
            }
        }
        // Redraws so the module's queued or downloading state appears right away.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onOfflineUnitDeleteClick(CourseworkDTO courseworkDTO) {
        // The deletion is done only inside this dialog callback. Nothing here refreshes the list
        // afterwards; onOfflineContentRemoved handles removal notices for this course.
        MaterialDialogWrapper.Builder.Callback deleteCallback = () ->{
            mOfflineMode.getContentController().deleteOfflineContent(mCourseId,
                    courseworkDTO.sectionid);
        };
        // Uses the shorter title when the section has no summary. The body text shows the unit's
        // stored size formatted by FileUtils.
        android.app.Dialog dialog = new MaterialDialogWrapper.Builder(getActivity())
                .withTitle(TextUtils.isEmpty(courseworkDTO.summary) ? R.string.offline_mode_dialog_delete_unit_content_title_short :
                                R.string.offline_mode_dialog_delete_unit_content_title
                , courseworkDTO.name, courseworkDTO.summary)
                .withText(R.string.offline_mode_dialog_delete_unit_content_text,
                        FileUtils.humanReadableByteCount(mOfflineMode.getContentController()
                                .getUnitSize(courseworkDTO.sectionid, mCourseId)))
                .withNegativeButton(R.string.cancel)
                .withPositiveButton(R.string.delete)
                .withCallback(deleteCallback)
                .withAutoDismiss(true).build();
        dialog.show();
    }

    @Override
    public void onOfflineUnitDownloadClick(CourseworkDTO courseworkDTO) {
        // A section without modules has nothing to queue.
        if (courseworkDTO.modules==null){
            return;
        }
        if (!Utils.isOnline(getContext())){
            return;
        }
        List<OfflineModule> modules = new ArrayList<>();
        for (CourseModulesDTO module : courseworkDTO.modules) {
            // A module is queued only if its type is supported for download and it is available.
            // Everything else in the section is skipped, and the list goes to OfflineMode as one
            // batch.
            if (ContentUtils.isContentTypeSupportedForDownload(module.moduletype)) {
                if (module.isAvailable())
                    modules.add(new OfflineModule.Builder(mCourseId,
                            courseworkDTO.sectionid, module.moduleid)
                            .withModuleTitle(module.instancename)
                            .withCourseTitle(mCourseName)
                            .withCourseGroupId(mGroupId).build());
            }
        }
        mOfflineMode.addList(modules);
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCompleteIconClick(CourseModulesDTO modulesDTO) {
        // XOR with 1 flips the status, turning 0 into 1 and 1 into 0.
        int newCompletionStatus = modulesDTO.completionstatus ^ 1;
        if (Utils.isOnline(getActivity())) {
            CampusConfig.getInstance(getActivity()).setCourseModuleCompletionStatus(mCourseId,
                    modulesDTO.moduleid, newCompletionStatus, new ActivityHandledDataRequestCallback<BaseResponse<CourseModuleCompletionStatusDTO>>(getActivity(), this) {
                        @Override
                        public void onHandledResult(BaseResponse<CourseModuleCompletionStatusDTO> result) {

                        }

                        @Override
                        public void onHandledException(Exception e) {
                            // Flipping again restores the original status, undoing the early
                            // update when the request fails.
                            notifyCompletionStatusChanged(modulesDTO, newCompletionStatus ^ 1);
                            CampusLogger.log(TAG, "Error changing completion status " + e.toString());
                        }
                    }
            );
            // This fragment is itself registered on EventBus, so the post also updates its own row
            // through onEvent.
            notifyCompletionStatusChanged(modulesDTO, newCompletionStatus);
        }
        /**
         * Reset Cache for modules request
         */
        String cacheKey = CampusConfig.getInstance(getContext()).getCacheKeyForCourseModulesRequest(mCourseId, modulesDTO.sectionid);
        // The cached modules response for this section is cleared even when offline, so a later
        // modules request cannot return the old completion state.
        CacheHelper.getInstance().clearSync(cacheKey);
    }

    @Override
    public void onOfflineModeStateChanged(OfflineMode.State newState) {
        // Only IDLE and PAUSED cause a redraw; other overall states are ignored here.
        if (newState == OfflineMode.State.IDLE || newState == OfflineMode.State.PAUSED) {
            if (mWrappedAdapter != null) {
                mWrappedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onOfflineModuleStateChanged(OfflineModule.State newState,
                                            OfflineModule module,
                                            @Nullable Exception e) {
        // Progress for other courses is ignored, since this list only shows one course.
        if (module.getCourseId()!=mCourseId){
            return;
        }
        if (newState == OfflineModule.State.FINISHED || newState == OfflineModule.State.LOADING) {
            // A finished download may make a new section qualify for the offline list, so that
            // list is rebuilt. Every other case only refreshes the download markers.
            if (mOfflineContentOnly && newState == OfflineModule.State.FINISHED) {
                updateData();
            } else {
                if (mAdapter != null) {
                    mAdapter.updateOfflineData();
                    mAdapter.notifyDataSetChanged();
                }
                if (mWrappedAdapter != null) {
                    mWrappedAdapter.notifyDataSetChanged();
                }
            }
        } else if (newState == OfflineModule.State.ERROR) {
            if (e != null) {
                // Only an unsupported-content error redraws the list; other errors and a null
                // exception change nothing here.
                if (e instanceof OfflineContentPreparator.UnsupportedContentException) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onOfflineContentRemoved(int courseId, int unitId) {
        if (courseId != mCourseId){
            return;
        }
        // In offline-only mode the list is rebuilt so the deleted section disappears. Online it
        // only loses its downloaded markers.
        if (mOfflineContentOnly) {
            updateData();
        } else {
            if (mAdapter != null) {
                mAdapter.updateOfflineData();
            }
            if (mRecyclerView.getAdapter() != null) {
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGlobalError() {

    }

    /**
     * Carries the module, section and course ids with the status so every listener, including this
     * fragment, can find the right row.
     */
    private void notifyCompletionStatusChanged(CourseModulesDTO module, int newStatus) {
        EventBus.getDefault().post(new ModuleCompletionStateChangeEvent(module.moduleid, module.sectionid, mCourseId, newStatus));
    }

    @Override
    public void gotoSelectedModule(int sectionId,
                                   int child,
                                   CourseModulesDTO module) {
        // Labels are not openable; a null module means the row is identified by the child index
        // alone.
        if (module!=null){
            if (module.isLabel()){
                return;
            }
        }
        CourseworkDTO coursework = null;
        // Finds the section by id in the full list; an unknown id opens nothing.
        for (CourseworkDTO courseworkDTO : mCourseworkList) {
            if (courseworkDTO.sectionid == sectionId) {
                coursework = courseworkDTO;
                break;
            }
        }
        if (coursework == null) {
            return;
        }
        Intent intent = new Intent(getActivity(),
                CourseModuleContentActivity.class);

        // The child index must lie inside the modules array. Example: with 3 modules, child 3 or
        // -1 gives false and nothing opens.
        boolean canOpenModule = (hasChilds(coursework)
                && child < coursework.modules.length)
                && child >= 0;

        if (canOpenModule) {
            if (module != null){
                if (!module.isAvailable()){
                    return;
                }
            }
            // In offline-only mode a module that is marked unavailable can still open from stored
            // content.
            if (!coursework.modules[child].isAvailable() && !mOfflineContentOnly) {
                return;
            }
            // When offline, the module opens only if its content is stored for this course and
            // section. The passed module wins over the child index when given.
            if (!Utils.isOnline(getContext()) && !mOfflineMode.getContentController()
                    .hasModule(mCourseId,
                    coursework.sectionid,
                    (module == null) ? coursework.modules[child].moduleid : module.moduleid)){
                return;
            }
            intent.putExtra("module_name",
                    (module == null) ? coursework.modules[child].instancename : module.instancename);
            intent.putExtra("module_id",
                    (module == null) ? coursework.modules[child].moduleid : module.moduleid);
            intent.putExtra("module_type",
                    (module == null) ? coursework.modules[child].moduletype : module.moduletype);
            intent.putExtra("course_id", mCourseId);
            intent.putExtra("group_id", mGroupId);
            intent.putExtra("section_id", coursework.sectionid);
            intent.putExtra("offline_only", mOfflineContentOnly);
            intent.putExtra("KEY_COMPLETION_ENABLED", mCompletionEnabled);

            // Started from the grandparent fragment with request code 240; the result with that
            // code is handled in onActivityResult below.
            getParentFragment().getParentFragment().startActivityForResult(intent, 240);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returned id has its current completion flipped, mirroring the toggle done on the
        // module screen. Ids the adapter does not know are skipped.
        if (requestCode == 240) {
            if (resultCode == Activity.RESULT_OK) {
                List<Integer> markModules = data.getIntegerArrayListExtra(ARG_KEY_COMPLETION_CHANGED_MODULES);
                if (markModules != null) {
                    if (mAdapter != null) {
                        for (int moduleNum : markModules) {
                            final CourseModulesDTO module = mAdapter.getModuleById(moduleNum);
                            if (module != null) {
                                updateModuleCompletionState(module, module.completionstatus ^ 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The DTO is changed only when a RecyclerView adapter exists to redraw it, so the stored
     * status and the list stay in step.
     */
    private void updateModuleCompletionState(final CourseModulesDTO module, final int newStatus) {
        if (module != null) {
            if (mRecyclerView != null) {
                if (mRecyclerView.getAdapter() != null) {
                    module.completionstatus = newStatus;
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * EventBus delivers events to this method by name while the fragment is registered. Events for
     * other courses and unknown modules are dropped.
     */
    public void onEvent(@NonNull ModuleCompletionStateChangeEvent event) {
        if (isAdded() && mRecyclerView != null && mAdapter != null && mRecyclerView.getAdapter() != null) {
            if (mCourseId != event.courseId) {
                return;
            }
            final CourseModulesDTO module = mAdapter.getModuleById(event.moduleId);
            if (module != null) {
                updateModuleCompletionState(module, event.completionStatus);
            }

        }
    }

    /**
     * Redraws on any connection change, since rows show different options for online and offline
     * use.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        if (isAdded() && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}

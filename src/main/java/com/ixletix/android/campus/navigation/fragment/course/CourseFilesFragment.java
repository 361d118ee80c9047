/*
 * Shows a course group's files as a pull-to-refresh list and opens a tapped file in its own
 * activity. onCreate reads the course and group ids from the arguments, onViewCreated binds the
 * views, and onActivityCreated starts the first load; a pull to refresh repeats the same request.
 * Cached and network results both pass through setData, which builds a new adapter from the files
 * and shows the empty text when there are none. setLoading keeps the swipe spinner off and leaves
 * progress display to BaseFragment.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.activity.courses.CourseFilesContentActivity;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseFilesDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Files tab of a course group. A tapped file opens in {@link CourseFilesContentActivity}, which
 * loads it with the session cookies.
 */
public class CourseFilesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used for log lines and also passed to the list's layout manager.
     */
    private static final String TAG = "COURSE_FILES";

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Both ids stay 0 when the arguments or their keys are absent, and the request is then made
     * with 0.
     */
    private int mCourseId;
    private int mGroupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCourseId = getArguments().getInt(CourseNavigationFragment.ARG_COURSE_ID);
            mGroupId = getArguments().getInt(CourseNavigationFragment.ARG_GROUP_ID);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts here, after onViewCreated has bound the views, because setLoading and
        // setData use mSwipeRefreshLayout and mRecyclerView.
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_files);
    }

    @Override
    public String getEmptyResultText() {
        // getString needs an attached fragment, so a detached fragment gets null instead.
        return isAdded() ? getString(R.string.error_empty_course_files) : null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);

        CampusConfig.getInstance(getActivity()).getCourseFiles(mCourseId, mGroupId,
                new FragmentHandledDataRequestCallback<BaseResponse<CourseFilesDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<CourseFilesDTO> result) {
                        // Each result replaces the list through setData.
                        setData(result);
                    }

                    @Override
                    public void onCacheResponse(@NonNull BaseResponse<CourseFilesDTO> response) {
                        super.onCacheResponse(response);
                        // Cached files are shown at once with loading turned off; a network result
                        // that follows goes through setData again and replaces them.
                        setLoading(false);
                        setData(response);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        CampusLogger.logE(TAG, e.toString());
                    }
                });
    }

    private void setData(BaseResponse<CourseFilesDTO> result) {
        List<CourseFilesDTO> files = new ArrayList<>();
        // body is an array, passed to addAll as varargs, so a null body gives an empty list and
        // the empty text instead of a NullPointerException.
        if (result.body != null) {
            Collections.addAll(files, result.body);
        }
        // A fresh adapter per result means a refresh shows only the latest files and never appends
        // duplicates.
        mRecyclerView.setAdapter(new CourseFilesAdapter(files));
        // Two files give null here; zero files give the empty text, or null when detached.
        setEmptyView(files.isEmpty() ? getEmptyResultText() : null);
    }

    private void openFile(CourseFilesDTO file) {
        Intent intent = new Intent(getActivity(), CourseFilesContentActivity.class);
        intent.putExtra(CourseFilesContentActivity.KEY_FILE_URL, file.fileurl);
        intent.putExtra(CourseFilesContentActivity.KEY_FILE_NAME, file.filename);
        // The file name also serves as the screen title.
        intent.putExtra(CourseFilesContentActivity.KEY_TITLE, file.filename);
        ViewUtils.startActivityAnim(getActivity(), intent);
    }

    @Override
    public void onRefresh() {
        // loadData does not read its argument, so null is enough.
        loadData(null);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Only the base loading view shows progress; the swipe spinner is stopped at once.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(isLoading);
    }

    /**
     * An inner, non-static class, so rows can call the enclosing fragment's openFile.
     */
    private class CourseFilesAdapter extends RecyclerView.Adapter<FileViewHolder> {

        private final List<CourseFilesDTO> mFiles;

        CourseFilesAdapter(List<CourseFilesDTO> files) {
            // Holds the list it is given; setData builds a new list on every call, so no two
            // adapters share one.
            mFiles = files;
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_course_file, parent, false));
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            CourseFilesDTO file = mFiles.get(position);
            holder.mFileNameView.setText(file.filename);
            // The listener is set again on each bind, so a recycled row opens the file now at its
            // position and not the one it showed before.
            holder.itemView.setOnClickListener(v -> openFile(file));
        }

        @Override
        public int getItemCount() {
            return mFiles.size();
        }
    }

    private static class FileViewHolder extends RecyclerView.ViewHolder {

        final TextView mFileNameView;

        FileViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding only sets the text.
            mFileNameView = (TextView) view.findViewById(R.id.file_name);
        }
    }
}

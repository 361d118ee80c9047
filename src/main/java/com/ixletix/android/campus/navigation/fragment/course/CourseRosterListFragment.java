/*
 * Shows a course roster, held in mRoster, with one row per member giving the name, an instructor
 * label for teachers and an avatar; tapping a row opens that member's profile. onCreate reads
 * mRoster from the arguments, then onViewCreated binds the views, installs the layout manager and
 * calls loadData, which wraps mRoster in an adapter. createLayoutManager and getItemLayout are the
 * hooks a subclass overrides to lay the same rows out differently.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.courses.CourseRosterViewHolder;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

/**
 * List page of the course roster. The roster comes from {@link CourseRosterFragment} through the
 * arguments, teachers first; a tapped member opens that member's profile.
 */
public class CourseRosterListFragment extends BaseFragment {

    public static final String TAG = CourseRosterListFragment.class.getSimpleName();

    /**
     * Set in onCreate from the arguments, where the converter carries the list as a Parcelable;
     * stays null when the fragment has no arguments.
     */
    @AutoBundleField(converter = ParcelableConverter.class)
    public List<CourseRosterDTO> mRoster;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, because loadData hands mRoster to the adapter; a bundle
        // without the mRoster key throws IllegalStateException.
        CourseRosterListFragmentAutoBundle.bind(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Goes through the overridable hook, so the grid subclass gets three columns here with no
        // other change.
        mRecyclerView.setLayoutManager(createLayoutManager());
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Nothing is fetched: the list comes wholly from the arguments, so loading again shows the
        // same members.
        mRecyclerView.setAdapter(new RosterAdapter(mRoster));
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new CustomLinearLayoutManager(getActivity(), TAG);
    }

    @LayoutRes
    protected int getItemLayout() {
        return R.layout.item_course_roster_list;
    }

    private class RosterAdapter extends RecyclerView.Adapter<CourseRosterViewHolder> {

        private final List<CourseRosterDTO> mMembers;

        RosterAdapter(List<CourseRosterDTO> members) {
            mMembers = members;
        }

        @Override
        public CourseRosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout comes from getItemLayout, so the same holder class must fit both the
            // list and the grid row layouts.
            return new CourseRosterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(getItemLayout(), parent, false));
        }

        @Override
        public void onBindViewHolder(CourseRosterViewHolder holder, int position) {
            CourseRosterDTO member = mMembers.get(position);
            // For example first_name "A" and last_name "B" give "A B"; a null part is written as
            // the text "null" by string concatenation.
            String name = member.first_name + " " + member.last_name;

            ((TextView) holder.fullname).setText(name);
            // Only teachers carry a title; the view is reset for recycled student rows.
            if (member.role != null && member.role.contains("teacher")) {
                ((TextView) holder.title).setText(R.string.instructor);
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }
            ((KalturaImage) holder.avatar).getImageThumbByEntryIdWithPosterName(member.thumbnail_image_url, 64, 64, name);

            holder.container.setTag(member);
            // Each bind installs a fresh listener, replacing the one a recycled row had, so a tap
            // opens the member the row now shows.
            holder.container.setOnClickListener(v -> RoutingManager.openProfile(getActivity(), member.id));
        }

        @Override
        public int getItemCount() {
            return mMembers.size();
        }
    }
}

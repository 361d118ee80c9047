/*
 * Shows the list of placement statuses held by the shared PlacementPortalHelper instance in a
 * RecyclerView. onViewCreated binds the inflated layout with ButterKnife and fills the list, and
 * onDestroyView releases that binding. The screen title is set again on every resume.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.placement.PlacementPortalStatusesAdapter;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

public class PlacementTimelineHelpFragment extends BaseFragment {

    @BindView(R.id.timeline_statuses)
    protected RecyclerView statusesList;
    public static final String TAG = PlacementTimelineHelpFragment.class.getSimpleName();
    /**
     * Assigned in onViewCreated and used in onDestroyView, so onDestroyView must not run for a
     * view that was never created.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placement_timeline_help, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // The layout manager is tagged with this fragment's TAG.
        RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(getActivity(), TAG);
        statusesList.setLayoutManager(layoutManager);
        statusesList.setAdapter(new PlacementPortalStatusesAdapter(getContext(), PlacementPortalHelper.getInstance().getPlacementStatuses
                ()));
        statusesList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected String getTitle() {

        return getString(R.string.title_activity_timeline_help);

    }

    /**
     * Left empty because the statuses are read directly from the helper when the view is created.
     */
    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Setting the title on each resume restores it when this fragment returns to the front.
        setTitle(getTitle());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields once the view is gone; a second unbind on the same binder
        // throws.
        unbinder.unbind();
    }
}

/*
 * Shows a timeline of placements, one row per PlacementDetails, with a status title, a color and
 * an icon looked up from the placement's status code. The adapter takes two lists that must line
 * up index by index: the placements, and flags saying which rows have an action. A row with an
 * action shows an arrow and forwards taps to the listener with its adapter position. A placement
 * whose status the helper cannot resolve is shown with name and date only. The last row hides its
 * divider.
 */
package com.ixletix.android.campus.adapters.placement;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.apollo.fragment.PlacementDetails;
import com.ixletix.android.campus.model.placement.PlacementStatus;
import com.ixletix.android.campus.util.PlacementPortalHelper;

import java.util.List;

public class PlacementPortalTimelineAdapter extends BaseRecyclerAdapter<PlacementPortalTimelineAdapter.TimelineViewHolder> {

    private final Context mContext;
    private final OnPlacementClickListener mPlacementClickListener;
    private final List<PlacementDetails> mTimelinePlacements;
    /**
     * Parallel to mTimelinePlacements: index i tells whether placement i has an action, so it
     * needs at least getItemCount() entries.
     */
    private final List<Boolean> mHasAction;
    private final String mProgramTrackName;

    /**
     * mProgramTrackName is stored here but not read anywhere in this adapter.
     */
    public PlacementPortalTimelineAdapter(Context context, List<PlacementDetails> timelinePlacements,
                                          List<Boolean> hasActionList, String programTrackName,
                                          OnPlacementClickListener listener) {
        super();
        mContext = context;
        mTimelinePlacements = timelinePlacements;
        mPlacementClickListener = listener;
        mProgramTrackName = programTrackName;
        mHasAction = hasActionList;
    }

    @NonNull
    @Override
    public TimelineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_placement_timeline, parent, false);
        return new TimelineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TimelineViewHolder holder, int position) {
        PlacementDetails placement = mTimelinePlacements.get(position);

        // The status code is resolved to a PlacementStatus that supplies the title, the color and
        // the icon name.
        PlacementStatus placementStatus =
                PlacementPortalHelper.getInstance()
                        .getPlacementStatus(placement.status());

        String startDate = placement.scheduledPlacementStartDate();

        holder.name.setText(placement.name());
        // The date is formatted by the helper from the scheduled start string.
        holder.date.setText(PlacementPortalHelper.formatDate(startDate));

        // A status the helper does not know shows the row without status, icon or action.
        if (placementStatus == null) {
            holder.status.setText("");
            holder.icon.setImageDrawable(null);
            holder.arrow.setVisibility(View.GONE);
            holder.placement.setOnClickListener(null);
            return;
        }
        holder.status.setText(placementStatus.getTitle());
        // getColor is expected to be hex digits without the leading #, so FF8800 becomes #FF8800;
        // Color.parseColor throws on text it cannot parse.
        holder.status.setTextColor(Color.parseColor("#" + placementStatus.getColor()));


        // The icon is found by drawable name at runtime, so the icon name from the status must
        // match a drawable in this package.
        holder.icon.setImageResource(mContext.getResources()
                .getIdentifier("@drawable/" + placementStatus.getIcon(), null,
                        mContext.getPackageName()));

        // With 3 placements, position 2 is last (3 == 2 + 1), so its divider is hidden and the
        // timeline line ends there.
        holder.divider.setVisibility(isLastItem(position) ? View.INVISIBLE : View.VISIBLE);

        // Unboxing the flag means the action list must not contain null at this position.
        boolean hasAction = mHasAction.get(position);
        holder.arrow.setVisibility(hasAction ? View.VISIBLE : View.GONE);
        if(mPlacementClickListener != null && hasAction) {
            // The lambda captures the position at bind time, and that value is what the listener
            // receives.
            holder.placement.setOnClickListener(v -> mPlacementClickListener.onClick(position));
        } else {
            // Clearing the listener stops a recycled row from keeping a click handler from the
            // placement it showed before.
            holder.placement.setOnClickListener(null);
        }
    }

    private boolean isLastItem(int position) {
        return getItemCount() == (position + 1);
    }

    @Override
    public int getItemCount() {
        return mTimelinePlacements.size();
    }

    class TimelineViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.placement_date)
        protected TextView date;
        @BindView(R.id.icon_arrow)
        protected View arrow;
        @BindView(R.id.placement_title)
        protected TextView name;
        @BindView(R.id.placement)
        protected View placement;
        @BindView(R.id.placement_icon)
        protected ImageView icon;
        @BindView(R.id.placement_status)
        protected TextView status;
        @BindView(R.id.divider)
        protected View divider;

        TimelineViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the adapter position of a tapped row; only rows with an action and a non-null
     * listener call it.
     */
    public interface OnPlacementClickListener {
        void onClick(int position);
    }

}

/*
 * Shows one list of meetings, filled page by page, plus an optional trailing progress row, and
 * picks the row type by position alone. Indices below the meeting count are meetings, and the
 * single index after them is the footer. The footer flag and the caller's list together set the
 * item count, so the list should change only through addAll and clearAll, which notify. Binding
 * fills the title and start time from the meeting attributes and wires the action button to the
 * listener according to the tab kind.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.meetings.MeetingsItem;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.view.ProgressViewHolder;

import java.util.List;
import java.util.Map;

/**
 * Meetings of one tab. An upcoming meeting offers Join; a past one offers Watch when at least one
 * of its recordings is among the included records. While a page loads, a progress row follows the
 * meetings. The meeting list is the caller's own list, filled through addAll and clearAll.
 */
public class MeetingsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int VIEW_MEETING = 0;
    private static final int VIEW_LOADING = 1;

    private final List<MeetingsItem.Data> mMeetings;
    /**
     * A recording counts as present when its id joined directly to its type is a key here; for
     * example, id "7" and type "r" give the key "7r".
     */
    private final Map<String, MeetingsItem.Included> mIncludedMap;
    private final boolean mIsUpcoming;
    private final OnMeetingsListener mOnMeetingsListener;
    /**
     * True while the progress row is counted in getItemCount; it stops the footer from being
     * inserted or removed twice.
     */
    private boolean mIsLoadingFooterShown;

    /**
     * @param includedMap included records keyed by id followed by type
     */
    public MeetingsListAdapter(List<MeetingsItem.Data> meetings, Map<String, MeetingsItem.Included> includedMap,
                               boolean isUpcoming, OnMeetingsListener listener) {
        mMeetings = meetings;
        mIncludedMap = includedMap;
        mIsUpcoming = isUpcoming;
        mOnMeetingsListener = listener;
    }

    public void addAll(List<MeetingsItem.Data> meetings) {
        mMeetings.addAll(meetings);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mMeetings.clear();
        notifyDataSetChanged();
    }

    public void showLoadingFooter() {
        if (!mIsLoadingFooterShown) {
            mIsLoadingFooterShown = true;
            // The footer sits right after the last meeting, so its position equals the meeting
            // count; for example, 10 meetings put it at index 10.
            notifyItemInserted(mMeetings.size());
        }
    }

    public void removeLoadingFooter() {
        if (mIsLoadingFooterShown) {
            mIsLoadingFooterShown = false;
            // Reports the removal at the current meeting count, which matches where
            // showLoadingFooter placed the footer only if the list has not changed in between.
            notifyItemRemoved(mMeetings.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 meetings and the footer shown, positions 0 to 2 are meetings and position 3 is
        // the loading row.
        return position < mMeetings.size() ? VIEW_MEETING : VIEW_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_LOADING) {
            return new ProgressViewHolder(inflater.inflate(R.layout.view_loading_card, parent, false));
        }
        return new MeetingViewHolder(inflater.inflate(R.layout.item_meetings_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The footer has no data of its own; binding only sets its spinner to indeterminate.
        if (viewHolder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
            return;
        }
        MeetingViewHolder holder = (MeetingViewHolder) viewHolder;
        MeetingsItem.Data meeting = mMeetings.get(position);
        MeetingsItem.Attributes attributes = meeting.getAttributes();
        // Null attributes leave the title empty instead of failing; a null start time does the
        // same for the time.
        holder.mTitleView.setText(attributes == null ? null : attributes.getTopic());
        holder.mTimeView.setText(attributes == null || attributes.getStartTime() == null ? null
                : DateUtils.getTimeForMeetings(DateUtils.getNativeBltDateTime(attributes.getStartTime())));

        if (mIsUpcoming) {
            holder.mActionView.setText(R.string.meetings_list_join);
            holder.mActionView.setVisibility(View.VISIBLE);
            // The position is read when the click happens, so it stays current after rows shift;
            // it can be NO_POSITION while the row is being removed.
            holder.mActionView.setOnClickListener(v -> mOnMeetingsListener.onJoinClick(holder.getAdapterPosition()));
        } else {
            // The listener receives the whole relationship list, including recordings that are not
            // in the included map.
            List<MeetingsItem.RelationshipData> recordings = getRecordings(meeting);
            holder.mActionView.setText(R.string.meetings_list_watch);
            // Watch is hidden when the meeting has no recordings or when none of them resolve in
            // the included map.
            holder.mActionView.setVisibility(hasIncludedRecording(recordings) ? View.VISIBLE : View.GONE);
            holder.mActionView.setOnClickListener(v -> mOnMeetingsListener.onWatchClick(recordings));
        }
    }

    @Override
    public int getItemCount() {
        return mMeetings.size() + (mIsLoadingFooterShown ? 1 : 0);
    }

    /**
     * Returns null when the meeting has no relationships or no recordings block, and callers treat
     * null as having no recordings.
     */
    private List<MeetingsItem.RelationshipData> getRecordings(MeetingsItem.Data meeting) {
        if (meeting.getRelationships() == null || meeting.getRelationships().getRecordings() == null) {
            return null;
        }
        return meeting.getRelationships().getRecordings().getData();
    }

    /**
     * Stops at the first recording whose id-plus-type key is in the included map; a null list
     * gives false, and so does an empty one.
     */
    private boolean hasIncludedRecording(List<MeetingsItem.RelationshipData> recordings) {
        if (recordings == null) {
            return false;
        }
        for (MeetingsItem.RelationshipData recording : recordings) {
            if (mIncludedMap.containsKey(recording.getId() + recording.getType())) {
                return true;
            }
        }
        return false;
    }

    static class MeetingViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitleView;
        final TextView mTimeView;
        final TextView mActionView;

        MeetingViewHolder(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.meeting_title);
            mTimeView = (TextView) itemView.findViewById(R.id.meeting_time);
            mActionView = (TextView) itemView.findViewById(R.id.meeting_action);
        }
    }

    public interface OnMeetingsListener {
        void onJoinClick(int position);

        void onWatchClick(List<MeetingsItem.RelationshipData> recordingsList);
    }
}

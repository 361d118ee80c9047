/*
 * Shows one day of meetings as rows that expand, or a single "no data" card when the list is null
 * or empty. Expansion is kept per meeting id in mExpandedList, which the click handler toggles and
 * which binding reads. From that state and the meeting's time window, expandView sets which
 * sub-containers show. setViewMargins then removes the margin between neighbouring expanded rows.
 * On first expansion the holder loads host details; when the meeting lacks them, it fetches the
 * host profile over the network and caches the result on the MeetingDTO. The meeting callback
 * receives taps on "view invitees" and "join session".
 */
package com.ixletix.android.campus.adapters.schedule;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.network.AdapterHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTO;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.EmptyViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleDayAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Row type ids: meeting rows unless the count is 1, which only happens for a null or empty
     * list.
     */
    private static final int VIEW_OBJECT = 0;
    private static final int VIEW_EMPTY = 1;
    private Context mContext;
    private List<MeetingDTO> mMeetingDTOs;
    /**
     * Meeting ids of expanded rows. Because state is keyed by id and not by position, it follows
     * the meeting rather than the row slot.
     */
    private List<Integer> mExpandedList;
    private Callback mCallback;
    /**
     * Optional override for the empty card; a null or empty value falls back to the default
     * schedule string.
     */
    private String mNoDataText;

    public interface Callback {
        void onJoinSessionClick(MeetingDTO meetingDTO);

        void onViewInviteesClick(MeetingDTO meetingDTO);
    }

    public ScheduleDayAdapter(Context context, List<MeetingDTO> meetingDTOs, String noDataText, Callback callback) {
        mContext = context;

        mMeetingDTOs = meetingDTOs;
        mExpandedList = new ArrayList<>();
        mCallback = callback;
        mNoDataText = noDataText;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_OBJECT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_day_list, parent, false);
            return new MeetingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_no_data_card, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MeetingViewHolder) {
            // A single meeting is counted as two rows; the spare position has no meeting and is
            // left unbound.
            if (mMeetingDTOs.size() <= position) {
                return;
            }

            MeetingDTO meeting = mMeetingDTOs.get(position);
            MeetingViewHolder viewHolder = (MeetingViewHolder) holder;
            viewHolder.mEventNameView.setText(meeting.name);
            viewHolder.mEventSubNameView.setText(meeting.type);
            viewHolder.mStartTimeView.setText(DateUtils.getFormattedDateTime(meeting.start_datetime, "hh:mm a"));
            // The end time is start plus duration in seconds, so a 10:00 start with duration 5400
            // shows "until 11:30 AM".
            Date untilDate = DateUtils.addAndReturn(meeting.start_datetime, Calendar.SECOND, meeting.duration);
            viewHolder.mEndTimeView.setText(String.format(mContext.getString(R.string.schedule_screen_time_until), DateUtils.getFormattedDateTime(untilDate, "hh:mm a")));
            // The root, invitees and join views all carry the meeting as tag; onClick reads it
            // from the tapped view rather than from the position.
            viewHolder.mRootContainer.setTag(meeting);
            expandView(viewHolder, meeting);
            // A bind after scrolling or a data change reloads host details for rows already
            // expanded, because holders are reused.
            if (isExpanded(meeting.id)) {
                viewHolder.loadData(meeting);
            }
            viewHolder.mViewInvitees.setTag(meeting);
            viewHolder.mMeetingJoinSessionButton.setTag(meeting);

            // "View invitees" is enabled only while the device is online, and greyed out
            // otherwise.
            viewHolder.mViewInvitees.setEnabled(Utils.isOnline(mContext));
            viewHolder.mViewInvitees.setTextColor(ContextCompat.getColor(mContext, Utils.isOnline(mContext) ? R.color.link_color : R.color.disabled_button_color));
        } else if (holder instanceof EmptyViewHolder) {
            String text;
            if (TextUtils.isEmpty(mNoDataText)) {
                text = mContext.getString(R.string.no_data_schedule);
            } else {
                text = mNoDataText;
            }
            ((EmptyViewHolder) holder).textView.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        // Counts: null or empty gives 1 (the card), one meeting gives 2, and n meetings give n.
        if (mMeetingDTOs == null) {
            return 1;
        } else if (mMeetingDTOs.isEmpty()) {
            return 1;
        } else if (mMeetingDTOs.size() == 1) {
            return 2;
        } else {
            return mMeetingDTOs.size();
        }
    }

    private boolean isExpanded(int id) {
        return mExpandedList.contains(id);
    }

    /**
     * Returns -1 for positions outside the list, so neighbour checks at either end find no
     * expanded id unless -1 is itself in the list.
     */
    private int getIdByPosition(int position) {
        if (position >= 0 && position < mMeetingDTOs.size()) {
            return mMeetingDTOs.get(position).id;
        }

        return -1;
    }

    /**
     * Linear search by id; returns -1 when the meeting is not in the current list.
     */
    private int getPositionById(int id) {
        int position = 0;
        for (MeetingDTO meetingDTO : mMeetingDTOs) {
            if (meetingDTO.id == id) {
                return position;
            }
            position++;
        }

        return -1;
    }

    private void switchExpandedState(int id) {
        if (isExpanded(id)) { //remove
            int index = mExpandedList.indexOf(id);
            // The int index is passed so that List.remove(int) removes by position; passing the
            // boxed id would instead look for a value equal to it.
            mExpandedList.remove(index);
        } else { //add
            mExpandedList.add(id);
        }
    }

    /**
     * Three cases: an expanded row shows all details, a collapsed but currently available meeting
     * shows only the details container, and any other collapsed row hides it. In every case the
     * join container follows availability alone, because the setting after the branch replaces the
     * one inside it.
     */
    private void expandView(MeetingViewHolder holder, MeetingDTO meetingDTO) {
        int position = getPositionById(meetingDTO.id);
        boolean isExpanded = isExpanded(meetingDTO.id);
        boolean isMeetingAvailable = isMeetingAvailable(meetingDTO);

        if (isExpanded) {
            holder.mMeetingDetailsContainer.setVisibility(View.VISIBLE);
            holder.mMeetingDetailsChildContainer.setVisibility(View.VISIBLE);

        } else {
            holder.mMeetingDetailsContainer.setVisibility(isMeetingAvailable ? View.VISIBLE : View.GONE);
            holder.mMeetingJoinSessionContainer.setVisibility(View.GONE);
            holder.mMeetingDetailsChildContainer.setVisibility(View.GONE);
        }
        holder.mMeetingJoinSessionContainer.setVisibility(isMeetingAvailable ? View.VISIBLE : View.GONE);

        // A row that is available but not expanded still gets the spacing of an expanded row.
        setViewMargins(holder, isExpanded || isMeetingAvailable, position);
    }

    /**
     * An expanded row gets the default margin above and below, except where it touches another
     * expanded row or is the last row. With rows 0 and 1 expanded, row 0 gets top=default and
     * bottom=0, and row 1 gets top=0; row 1 also gets bottom=0 if it is last. A collapsed row only
     * gets a top margin when it is the first row.
     */
    private void setViewMargins(MeetingViewHolder holder, boolean isExpanded, int position) {
        int defaultMargin = (int) mContext.getResources().getDimension(R.dimen.schedule_expanded_padding);
        if (isExpanded) {
            int topMargin = defaultMargin;
            int bottomMargin = defaultMargin;
            int previousItemId = getIdByPosition(position - 1);
            int nextItemId = getIdByPosition(position + 1);
            if (position != 0 && isExpanded(previousItemId)) {
                topMargin = 0;
            }
            // Neighbours are checked against mExpandedList only; a neighbour that is merely
            // available does not collapse this margin.
            if (position == mMeetingDTOs.size() - 1 || isExpanded(nextItemId)) {
                bottomMargin = 0;
            }

            ViewUtils.setMargins(holder.mRootContainer, 0, topMargin, 0, bottomMargin);
        } else {
            ViewUtils.setMargins(holder.mRootContainer, 0, position == 0 ? defaultMargin : 0, 0, 0);
        }
    }

    /**
     * A meeting is joinable from 15 minutes before its start until start plus duration seconds.
     * For a 10:00 start with duration 3600, that is from 9:45 inclusive to just before 11:00. A
     * meeting without a start time is never available.
     */
    private boolean isMeetingAvailable(MeetingDTO meetingDTO) {
        if (meetingDTO.start_datetime == null) {
            return false;
        }
        Date startDate = DateUtils.addAndReturn(meetingDTO.start_datetime, Calendar.MINUTE, -15);
        Date endDate = DateUtils.addAndReturn(meetingDTO.start_datetime, Calendar.SECOND, meetingDTO.duration);
        final Date now = new Date();
        return now.getTime() >= startDate.getTime() && now.getTime() < endDate.getTime();
    }

    @Override
    public int getItemViewType(int position) {
        if(getItemCount() > 1) { // A single item is counted as 2, so only an empty list shows the empty view
            return VIEW_OBJECT;
        }
        return VIEW_EMPTY;
    }

    /**
     * Empties the list object passed to the constructor, so the caller's list changes too; the
     * count then drops to 1 and the empty card shows.
     */
    public void clearAll() {
        if (mMeetingDTOs == null) {
            return;
        }

        mMeetingDTOs.clear();
        notifyDataSetChanged();
    }

    /**
     * Wires the root, invitees and join views to a single click handler and acts as the loading
     * target for the host profile request.
     */
    class MeetingViewHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener, LoadingInterface {
        @BindView(R.id.root_view)
        View mRootContainer;
        @BindView(R.id.name)
        TextView mEventNameView;
        @BindView(R.id.sub_name)
        TextView mEventSubNameView;
        @BindView(R.id.meeting_details_container)
        View mMeetingDetailsContainer;
        @BindView(R.id.meeting_details_sub_container)
        View mMeetingDetailsChildContainer;
        @BindView(R.id.start_time)
        TextView mStartTimeView;
        @BindView(R.id.end_time)
        TextView mEndTimeView;
        @BindView(R.id.join_session_container)
        View mMeetingJoinSessionContainer;
        @BindView(R.id.view_invitees)
        TextView mViewInvitees;
        @BindView(R.id.join_session_button)
        View mMeetingJoinSessionButton;

        @BindView(R.id.data)
        View mMeetingHostContainer;
        @BindView(R.id.host_name)
        TextView mHostNameView;
        @BindView(R.id.poster_image)
        KalturaImage mHostImageView;

        @BindView(R.id.details_loading_indicator)
        View mLoadingIndicator;

        MeetingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mRootContainer.setOnClickListener(this);
            mViewInvitees.setOnClickListener(this);
            mMeetingJoinSessionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Views without a MeetingDTO tag, such as a row left unbound, ignore taps.
            boolean isViewTagExist = view.getTag() != null && view.getTag() instanceof MeetingDTO;
            if (!isViewTagExist) {
                return;
            }

            MeetingDTO meetingDTO = (MeetingDTO) view.getTag();
            // Invitee and join taps go to the callback and do not touch expansion; with no
            // callback they fall through to the expand toggle.
            if (view.getId() == R.id.view_invitees && mCallback != null) {
                mCallback.onViewInviteesClick(meetingDTO);
            } else if (view.getId() == R.id.join_session_button && mCallback != null) {
                mCallback.onJoinSessionClick(meetingDTO);
            } else {
                // A tap loads host data only when the row is opening, so the check must run before
                // the state is toggled.
                if (!isExpanded(meetingDTO.id)) {
                    loadData(meetingDTO);
                }
                switchExpandedState(meetingDTO.id);
                // Only this row is re-laid out, so a neighbour's margins keep their old values
                // until it is bound again.
                expandView(this, meetingDTO);
            }
        }

        /**
         * Host sources are tried in order: a thumbnail URL not containing "kaltura", then an entry
         * id, then the fetched host profile, and last the name with a fixed placeholder image id.
         * The loading indicator is hidden in every case, even when the meeting is null.
         */
        private void setData(MeetingDTO meetingDTO) {
            if (meetingDTO != null) {
                // The host block is indented to end where the start time ends, minus one picture
                // width. This only happens once the start time view has been laid out and reports
                // a positive right edge.
                if (mStartTimeView.getRight() > 0) {
                    mMeetingHostContainer.setPadding((int) (mStartTimeView.getRight()
                            - mContext.getResources().getDimension(R.dimen.default_user_picture_size)), 0, 0, 0);
                }

                if (meetingDTO.host_picture_thumbnail_url != null && !meetingDTO.host_picture_thumbnail_url.contains("kaltura")) {
                    mHostImageView.getImageThumbByEntryIdWithPosterName(meetingDTO.host_picture_thumbnail_url, 50, 50, meetingDTO.host);
                    mHostNameView.setText(meetingDTO.host);
                } else if (meetingDTO.host_picture_entry_id != null) {
                    mHostImageView.getImageThumbByEntryIdWithPosterName(meetingDTO.host_picture_entry_id, 50, 50, meetingDTO.host);
                    mHostNameView.setText(meetingDTO.host);
                } else if (meetingDTO.hostInformation != null) {

                    if (meetingDTO.hostInformation.picture_thumbnail_url != null) {
                        mHostImageView.getImageThumbByEntryIdWithPosterName(meetingDTO.hostInformation.picture_thumbnail_url, 50, 50, meetingDTO.hostInformation.firstname);
                    } else {
                        mHostImageView.getImageThumbByEntryIdWithPosterName(meetingDTO.hostInformation.picture, 50, 50, meetingDTO.hostInformation.firstname);
                    }
                    mHostNameView.setText(getFullName(meetingDTO.hostInformation.firstname, meetingDTO.hostInformation.lastname));
                } else {
                    if (meetingDTO.host != null) {
                        mHostNameView.setText(meetingDTO.host);
                    }
                    mHostImageView.getImageThumbByEntryId("0", 50, 50);
                }
                mMeetingHostContainer.setVisibility(View.VISIBLE);
            }
            setLoading(false);
        }

        /**
         * Joins the parts with a space; a null part becomes the text "null".
         */
        private String getFullName(String firstName, String lastName) {
            return firstName + " " + lastName;
        }

        @Override
        public void setLoading(boolean loading) {
            mLoadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        /**
         * Required by LoadingInterface; this holder shows no separate empty state.
         */
        @Override
        public void setEmptyView(String message) {

        }

        private void loadData(MeetingDTO meetingDTO) {
            // The network fetch runs only when neither the profile nor an entry id is known;
            // otherwise host data is shown straight away.
            if (meetingDTO.hostInformation == null && meetingDTO.host_picture_entry_id == null) {
                setLoading(true);
                mMeetingHostContainer.setVisibility(View.GONE);
                CampusConfig.getInstance(mContext).getUserProfile(meetingDTO.host_id,
                        new AdapterHandledDataRequestCallback<BaseResponse<BasicInformationDTO>>(this,
                                this) {
                            @Override
                            public void onHandledResult(BaseResponse<BasicInformationDTO> response) {
                                // The first profile in the response is cached on the MeetingDTO,
                                // so later expansions of the same meeting skip the request.
                                meetingDTO.hostInformation = response.body[0];
                                setData(meetingDTO);
                            }

                            @Override
                            public void onHandledException(Exception e) {
                                // On failure the cached profile is cleared, so the next expansion
                                // tries the request again; setData still hides the loading
                                // indicator.
                                meetingDTO.hostInformation = null;
                                setData(meetingDTO);
                            }
                        });
            } else {
                setData(meetingDTO);
            }

        }
    }
}

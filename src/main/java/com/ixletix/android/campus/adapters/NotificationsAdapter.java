/*
 * Renders a paged list of campus notifications in a RecyclerView and turns taps on them into
 * navigation or network actions. The adapter keeps one list in which a null entry stands for the
 * loading footer, and getItemViewType maps nulls to a progress row and other entries to a
 * notification row. Binding normalizes each notification's type by swapping '_' for '-', maps it
 * to a case number and builds localized, HTML-formatted text from the first data entry; rows left
 * without text collapse to zero size. Each row holder routes taps on the same normalized type,
 * sometimes after a request, and answers contact requests; one adapter-wide loading flag blocks
 * further taps while any such request runs.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.misc.ContactAction;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivityAutoBundle;
import com.ixletix.android.campus.network.AdapterHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.course.grades.CourseNewGradesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesIncludedDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationDataDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsDTO;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NewGradesHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.ProgressViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Uses the generic ViewHolder type because a row is either a ProgressViewHolder or a
 * NotificationsViewHolder.
 */
public class NotificationsAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * Class name used as the log tag and passed as the caller label to the routing calls.
     */
    private static final String TAG = NotificationsAdapter.class.getName();
    /**
     * View-type codes returned by getItemViewType: VIEW_ITEM for real notifications, VIEW_PROG for
     * the null footer entry.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * Shared by every row holder: set while any holder's request runs, and checked in onClick, so
     * taps on all rows are ignored until that request ends.
     */
    private boolean mLoading = false;
    /**
     * Backing list; a null element marks the loading footer row, so code that reads items must
     * expect a null at the end.
     */
    private List<NotificationsDTO> mNotifications = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the fragment reachable; every use calls get() and
     * may find it cleared.
     */
    private WeakReference<Fragment> mReference;


    /**
     * Stores only the host fragment; its context is fetched again on each bind and tap rather than
     * kept.
     */
    public NotificationsAdapter(Fragment fragment) {
        mReference = new WeakReference<>(fragment);
        notifyDataSetChanged();
    }

    /**
     * Appends a page and redraws every row; if a null footer is still last, the new entries land
     * after it, so the footer has to be removed first.
     */
    public void addAll(List<NotificationsDTO> notifications) {
        mNotifications.addAll(notifications);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_PROG:
                View loading = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_loading_card, viewGroup, false);
                viewHolder = new ProgressViewHolder(loading);
                break;
            case VIEW_ITEM:
                View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notifications_list_item, viewGroup, false);
                viewHolder = new NotificationsViewHolder(convertView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof NotificationsViewHolder) {
            final NotificationsViewHolder notificationsViewHolder = (NotificationsViewHolder) viewHolder;
            NotificationsDTO item = mNotifications.get(position);
            // Resets state left over from the previous item bound to this recycled holder: poster
            // image hidden, white card, confirm buttons and ignored label hidden.
            notificationsViewHolder.posterImage.setVisibility(View.GONE);
            String notificationText = "";
            notificationsViewHolder.cardView.setBackgroundResource(android.R.color.white);
            notificationsViewHolder.confirmView.setVisibility(View.GONE);
            notificationsViewHolder.ignoredView.setVisibility(View.GONE);
            // The context comes from the fragment on each bind; without one nothing can be
            // formatted, so the row stays as just reset.
            final Context context = mReference.get().getContext();
            if (context == null)
                return;

            // A null type skips all text building, so the row ends with empty text and is
            // collapsed further down.
            if (item.type != null) {

                // The type is normalized as below, so "request-contact" spelled with '_' or '-'
                // shows the confirm buttons.
                if (item.type.replace("_", "-").equals("request-contact"))
                    notificationsViewHolder.confirmView.setVisibility(View.VISIBLE);
                else
                    notificationsViewHolder.confirmView.setVisibility(View.GONE);


                // Only the first data entry is used; a null entry stops the bind before text, date
                // or tags are set.
                NotificationDataDTO data = item.data[0];
                if (data == null) return;
                // Stays -1 for any type not listed below, which falls to the default branch and
                // leaves the text empty. For example "grade_published" becomes "grade-published"
                // and maps to 22.
                int caseId = -1;
                // Event types are normalized so that '_' and '-' are treated alike
                switch (item.type.replace("_", "-")) {
                    case "comments-mypost":
                        caseId = 0;
                        break;
                    case "post-comment-mywall":
                        caseId = 1;
                        break;
                    case "course-posts":
                        caseId = 2;
                        break;
                    case "joins-group":
                        caseId = 3;
                        break;
                    case "post":
                        caseId = 4;
                        break;
                    case "post-comment-my-academic-group-wall":
                        caseId = 5;
                        break;
                    case "confirm-contact":
                        caseId = 6;
                        break;
                    case "request-contact":
                        caseId = 7;
                        break;
                    case "invitation-join-group":
                        caseId = 8;
                        break;
                    case "assignmentdue5days":
                        caseId = 9;
                        break;
                    case "assignmentpastdue":
                        caseId = 10;
                        break;
                    case "myteacher-posts":
                        caseId = 11;
                        break;
                    case "assignment-submission":
                        caseId = 12;
                        break;
                    case "live-session-due-in-two-days":
                        caseId = 13;
                        break;
                    case "recording-available":
                        caseId = 14;
                        break;
                    case "graded":
                        caseId = 15;
                        break;
                    case "reminder":
                        caseId = 16;
                        break;
                    case "recieve-survey":
                        caseId = 17;
                        break;
                    case "sticky-notes":
                        caseId = 18;
                        break;
                    case "stickynote":
                        caseId = 19;
                        break;
                    case "offline-blt-for-sync":
                        caseId = 20;
                        break;
                    case "placement-portal":
                        caseId = 21;
                        break;
                    case "grade-published":
                        caseId = 22;
                        break;

                }


                // Each case fills a string resource with fields from data; which fields are read
                // depends on the type, and a message_name not matched inside a case leaves the
                // text empty.
                switch (caseId) {

                    case 0:
                        // Group wall variants fill in group_name, while profile wall variants take
                        // the name from the first filterdata entry.
                        if (data.message_name.equalsIgnoreCase("wallnotif-likesmycomment-group-dynamic"))
                            notificationText = String.format(context.getString(R.string.notifications_group_wall_like_my_comment), data.poster_fullname, data.group_name);
                        else if (data.message_name.equalsIgnoreCase("wallnotif-commentsmypost-group-dynamic"))
                            notificationText = String.format(context.getString(R.string.notifications_group_wall_my_post_comment), data.poster_fullname, data.group_name);
                        else if (data.message_name.equalsIgnoreCase("wallnotif-likesmypost-group-dynamic"))
                            notificationText = String.format(context.getString(R.string.notifications_group_wall_like_my_post), data.poster_fullname, data.group_name);
                        else if (data.message_name.equalsIgnoreCase("wallnotif-postcommentprofilewall-likemycomment-dynamic"))
                            notificationText = String.format(context.getString(R.string.notifications_profile_wall_like_my_comment), data.poster_fullname, data.filterdata[0].profileName);
                        else if (data.message_name.equalsIgnoreCase("wallnotif-postcommentprofilewall-likemypost-dynamic"))
                            notificationText = String.format(context.getString(R.string.notifications_profile_wall_post_like), data.poster_fullname, data.filterdata[0].profileName);
                        else if (data.message_name.equalsIgnoreCase("wallnotif-postcommentprofilewall-commentmypost-dynamic"))
                            notificationText = String.format(context.getString(R.string.notifications_profile_wall_post_comment), data.poster_fullname, data.filterdata[0].profileName);
                        break;

                    case 1:
                        if (data.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-post"))
                            notificationText = String.format(context.getString(R.string.notifications_my_wall_post), data.poster_fullname);
                        else if (data.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-comment"))
                            notificationText = String.format(context.getString(R.string.notifications_my_wall_comment), data.poster_fullname);
                        else if (data.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-likemycomment"))
                            notificationText = String.format(context.getString(R.string.notifications_my_wall_like_my_comment), data.poster_fullname);
                        // Checked as a separate if rather than as part of the chain above; both
                        // like spellings produce the same text.
                        if (data.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-likemypost") || data.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-likepost"))
                            notificationText = String.format(context.getString(R.string.notifications_my_wall_post_like), data.poster_fullname);
                        break;

                    case 2:
                        // Module-aware text when parent_name is non-empty, course-only text
                        // otherwise; any other message name leaves the text empty.
                        if (data.message_name.equalsIgnoreCase("wallnotif-course-posts-teacher"))
                            if (data.parent_name != null && !data.parent_name.isEmpty())
                                notificationText = String.format(context.getString(R.string.notifications_course_post_somebody_with_module), data.poster_fullname, data.parent_name, data.course_name);
                            else
                                notificationText = String.format(context.getString(R.string.notifications_course_post_somebody), data.poster_fullname, data.course_name);
                        break;
                    case 3:
                        // Tells the user's own join apart from another member joining; only the
                        // second names the poster.
                        if (data.message_name.equalsIgnoreCase("wallnotif-joinsgroup-mejoined-dynamic"))
                            notificationText = String.format(context.getString(R.string.notifications_joins_group_me), data.group_name);
                        else if (data.message_name.equalsIgnoreCase("wallnotif-joinsgroup-memberjoined-dynamic"))
                            notificationText = String.format(context.getString(R.string.notifications_joins_group_member), data.poster_fullname, data.group_name);
                        break;


                    case 4:
                        if (data.message_name.equalsIgnoreCase("wallnotif-postcommentmywall-post"))
                            notificationText = String.format(context.getString(R.string.notifications_my_wall_post), data.poster_fullname);
                        break;

                    case 5:
                        // Reuses the course post string, filling its course slot with group_name.
                        notificationText = String.format(context.getString(R.string.notifications_course_post_somebody), data.poster_fullname, data.group_name);
                        break;

                    case 6:
                        // Confirmed and requested contacts are both named by profilename, not
                        // poster_fullname.
                        notificationText = String.format(context.getString(R.string.notifications_confirm_contact), data.profilename);
                        break;

                    case 7:
                        notificationText = String.format(context.getString(R.string.notifications_request_contact), data.profilename);
                        break;
                    case 8:
                        // The group name comes from the first filterdata entry rather than from
                        // group_name.
                        notificationText = String.format(context.getString(R.string.notifications_invitation_join_group), data.poster_fullname, data.filterdata[0].groupName);
                        break;
                    case 9:
                        notificationText = String.format(context.getString(R.string.notifications_assignment_due_in_5_days), data.itemname, data.coursename);
                        break;
                    case 10:
                        notificationText = String.format(context.getString(R.string.notifications_assignment_past_due), data.itemname, data.coursename);
                        break;
                    case 11:
                        // Same module-aware choice as case 2, for the student-side message name
                        // and the teacher strings.
                        if (data.message_name.equalsIgnoreCase("wallnotif-course-posts-student"))
                            if (data.parent_name != null && !data.parent_name.isEmpty())
                                notificationText = String.format(context.getString(R.string.notifications_course_post_teacher_with_module), data.poster_fullname, data.parent_name, data.course_name);
                            else
                                notificationText = String.format(context.getString(R.string.notifications_course_post_teacher), data.poster_fullname, data.course_name);

                        break;
                    case 12:
                        // Names the submitting user and the assignment, fields used only by this
                        // type.
                        notificationText = String.format(context.getString(R.string.notifications_assignment_submission), data.submission_user_fullname, data.assignment_name);
                        break;
                    case 13:
                        notificationText = String.format(context.getString(R.string.notifications_live_session_in_2_days), data.coursename);
                        break;
                    case 14:
                        notificationText = String.format(context.getString(R.string.notifications_recording_available), data.event_name);
                        break;

                    case 15:
                        notificationText = String.format(context.getString(R.string.notifications_graded), data.itemname);
                        break;

                    case 16:
                        // The reminder text is filled from survey_title, the same field as case
                        // 17.
                        notificationText = String.format(context.getString(R.string.notifications_reminder), data.survey_title);
                        break;

                    case 17:
                        notificationText = String.format(context.getString(R.string.notifications_receive_survey), data.survey_title);
                        break;

                    case 18:
                        notificationText = String.format(context.getString(R.string.notifications_sticky_notes), data.poster_fullname, data.course_name);
                        break;

                    case 19:
                        // Fixed string with no data fields.
                        notificationText = context.getString(R.string.notifications_sticky_note);
                        break;

                    case 20:
                        // getString with a format argument does the formatting itself; the card
                        // also gets its own background colour, which the reset at the top of the
                        // bind undoes when the holder is reused.
                        notificationText = context.getString(R.string.notifications_offline_blt_for_sync, data.message_name);
                        ((NotificationsViewHolder) viewHolder).cardView.setBackgroundResource(R.color.notification_blt);
                        break;

                    case 21:
                        // Placement portal rows show the server's message_name unchanged, on their
                        // own background colour.
                        notificationText = data.message_name;
                        ((NotificationsViewHolder) viewHolder).cardView.setBackgroundResource(R.color.notification_placement_portal);
                        break;
                    case 22:
                        notificationText = String.format(context.getString(R.string.notifications_grade_published), data.grade_item_name);
                        break;

                    default:
                        break;

                }
            }

            // Text goes through Html.fromHtml, so resource strings and message_name may carry HTML
            // markup; an empty string gives an empty view.
            notificationsViewHolder.notificationText.setText(Html.fromHtml(notificationText));
            String readableInterval = null;
            // Offline sync and placement portal rows get no date; the check uses the raw type, so
            // only those exact hyphenated spellings skip it. Otherwise the date is the readable
            // interval since create_time, and a null value goes to goneIfNull.
            if (item.type == null || (!item.type.equals("offline-blt-for-sync") && !item.type.equals("placement-portal")))
                readableInterval = DateUtils.getReadableTimeInterval(context, item.create_time);
            goneIfNull(notificationsViewHolder.notificationDate, readableInterval);
            // The item is tagged on the root and both buttons so the click handlers can read it
            // back; the OK button's tag also lets a pending contact request detect that this
            // holder was rebound.
            notificationsViewHolder.rootContainer.setTag(item);
            notificationsViewHolder.buttonCancel.setTag(item);
            notificationsViewHolder.buttonOk.setTag(item);
            // Rows with no text are collapsed to zero size rather than removed, so unknown or
            // unmatched types keep their list position but take no space.
            notificationsViewHolder.setVisibility(!(notificationText == null || notificationText.isEmpty()));


            // The bottom margin acts as the divider and is added only to rows with text; the first
            // row also gets a top margin. E.g. position 0 with text gets top
            // schedule_expanded_padding and bottom divider height, while position 3 with empty
            // text gets all zeros.
            int margin = 0;
            if (notificationText != null && !notificationText.isEmpty())
                margin = (int) context.getResources().getDimension(R.dimen.common_listview_divider_height);

            if (position == 0) {
                int topMargin = (int) context.getResources().getDimension(R.dimen.schedule_expanded_padding);
                ViewUtils.setMargins(notificationsViewHolder.rootContainer, 0, topMargin, 0, margin);
            } else {
                ViewUtils.setMargins(notificationsViewHolder.rootContainer, 0, 0, 0, margin);
            }

        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the null footer too, so the footer occupies one row.
        return mNotifications.size();
    }

    /**
     * Replaces the list reference with the caller's list, so later addAll and footer calls modify
     * that list; no change notification is sent here.
     */
    public void setData(List<NotificationsDTO> items) {
        mNotifications = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the loading footer; any other entry is a notification row.
        return (mNotifications.get(position) != null) ? VIEW_ITEM : VIEW_PROG;
    }

    public void showLoadingFooter() {
        // Appends the null footer entry without a change notification.
        mNotifications.add(null);
    }

    public void removeLoadingFooter() {
        // Removes whatever entry is last, assuming it is the footer added by showLoadingFooter; on
        // an empty list nothing happens.
        if (mNotifications != null && mNotifications.size() > 0) {
            int lastIndex = mNotifications.size() - 1;
            mNotifications.remove(lastIndex);
            notifyItemRemoved(lastIndex);
        }
    }

    public void clearAll() {
        if (mNotifications != null) {
            // The size is read before clear so the removal notification covers every former row,
            // footer included.
            int size = mNotifications.size();
            mNotifications.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Holder for one notification card; as an inner class its handlers share the adapter's
     * fragment reference and loading flag.
     */
    public class NotificationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, LoadingInterface {

        @BindView(R.id.root_view)
        View rootContainer;
        @BindView(R.id.card_view)
        View cardView;
        @BindView(R.id.buttons_confirm)
        View confirmView;

        @BindView(R.id.button_ok)
        View buttonOk;
        @BindView(R.id.button_cancel)
        View buttonCancel;
        @BindView(R.id.notification_text)
        CustomTextView notificationText;
        @BindView(R.id.notification_date)
        CustomTextView notificationDate;
        @BindView(R.id.notification_sender_image)
        View posterImage;
        @BindView(R.id.notifications_loading_indicator)
        ProgressBar progressBar;

        @BindView(R.id.text_ignored)
        TextView ignoredView;

        /**
         * The ignored label's layout text, kept so an IGNORE result can restore it after a CONFIRM
         * result on this reused holder changed the label.
         */
        private CharSequence mIgnoredText;

        /**
         * Both buttons read the item from the tag set during bind; a missing tag means the holder
         * was never bound to an item.
         */
        @OnClick(R.id.button_cancel)
        void onCancelClick(View view) {
            NotificationsDTO item = (NotificationsDTO) view.getTag();
            if (item == null)
                return;

            actionContactRequest(ContactAction.IGNORE, item);
        }

        @OnClick(R.id.button_ok)
        void onAcceptedClick(View view) {
            NotificationsDTO item = (NotificationsDTO) view.getTag();
            if (item == null)
                return;

            actionContactRequest(ContactAction.CONFIRM, item);
        }

        /**
         * Binds the annotated views first, since mIgnoredText and the click listener read fields
         * that ButterKnife fills; the label text is read once, before any bind changes it.
         */
        NotificationsViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
            mIgnoredText = ignoredView.getText();
            rootContainer.setOnClickListener(this);
        }

        /**
         * Taps on the card route to the tagged item unless a request started from any row is still
         * running.
         */
        @Override
        public void onClick(View view) {
            if (mLoading)
                return;
            NotificationsDTO item = (NotificationsDTO) view.getTag();

            goTo(item);
        }

        @Override
        public void setLoading(boolean loading) {
            mLoading = loading;
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setEmptyView(String message) {

        }

        /**
         * Sets both visibility and layout size: hidden rows become GONE at 0x0, shown rows get
         * full width and wrapped height again. The same params object is written back so the
         * change takes effect.
         */
        public void setVisibility(boolean isVisible) {

            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            if (isVisible) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }

        /**
         * True only while the fragment exists and is added; callbacks check it before opening
         * screens, since a response may arrive after the fragment has gone.
         */
        private boolean checkReference() {

            return (mReference != null && mReference.get() != null && mReference.get().isAdded());
        }

        /**
         * Routes a tapped notification by its normalized type. Types that need server data set the
         * loading flag, send a request and clear the flag on both the result and the error path;
         * unlisted types do nothing.
         */
        void goTo(NotificationsDTO mItem) {

            if (!checkReference())
                return;
            final Context context = mReference.get().getContext();
            if (context == null)
                return;
            final NotificationDataDTO data = mItem.data[0];
            String eventType = mItem.type.replace("_", "-");
            switch (eventType) {
                case "comments-mypost":
                case "post-comment-mywall":
                case "course-posts":
                case "myteacher-posts":
                    // Regular wall posts take the wall context id and wall type from data.
                    RoutingManager.openWallPost(context, data.wall_feed_item_id, data.wall_context_id, data.wall_type, TAG);
                    break;

                case "post-comment-my-academic-group-wall":
                    // Academic group posts take the context id from the first filterdata entry and
                    // pass a fixed wall type.
                    RoutingManager.openWallPost(context, data.wall_feed_item_id, data.filterdata[0].groupid, "academic_group", TAG);
                    break;

                case "invitation-join-group":
                    // Fetches the group by its type and id and opens the first group in the
                    // response body.
                    setLoading(true);
                    CampusConfig.getInstance(context).getGroups(data.filterdata[0].grouptype, String.valueOf(data.filterdata[0].groupid), "0", new AdapterHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<GroupDTO> response) {
                            if (checkReference())
                                RoutingManager.openGroup(context, response.body[0], TAG);
                            setLoading(false);
                        }

                        @Override
                        public void onHandledException(Exception e) {
                            setLoading(false);
                            CampusLogger.logE(TAG, e.toString());
                        }
                    });
                    break;

                case "joins-group":
                    setLoading(true);
                    // Searches the user's groups of that type for the notified group id and marks
                    // the match as a membership before opening it. If none matches, nothing opens
                    // and only the spinner is cleared.
                    CampusConfig.getInstance(context).getMyGroups(data.filterdata[0].grouptype, new AdapterHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<GroupDTO> response) {

                            for (GroupDTO group : response.body) {
                                if (group.groupid == data.filterdata[0].groupid) {
                                    group.is_member = 1;
                                    if (checkReference())
                                        RoutingManager.openGroup(context, group, TAG);
                                    break;
                                }
                            }
                            setLoading(false);
                        }

                        @Override
                        public void onHandledException(Exception e) {
                            setLoading(false);
                            CampusLogger.logE(TAG, e.toString());
                        }
                    });
                    break;

                case "request-contact":
                case "confirm-contact":
                    RoutingManager.openProfile(context, data.filterdata[0].profileid);
                    break;

                case "assignmentdue5days":
                case "assignmentpastdue":
                    setLoading(true);
                    CampusConfig.getInstance(context).getCourseworkRequest(data.courseid, new AdapterHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<CourseworkDTO> response) {
                            // sectionnum indexes the response body directly, and numbering is the
                            // 1-based position of the module within that section, passed to
                            // openContent. E.g. if the target is the third module of the section,
                            // the loop stops with numbering 3.
                            int numbering = 1;
                            CourseworkDTO courseWork = response.body[data.sectionnum];
                            for (CourseModulesDTO courseModule : courseWork.modules) {
                                if (courseModule.moduleid == data.cmid) {
                                    if (checkReference())
                                        RoutingManager.openContent(context, courseModule, data.courseid, data.sectionnum, numbering);
                                    break;
                                }
                                numbering++;
                            }
                            setLoading(false);
                        }

                        @Override
                        public void onHandledException(Exception e) {
                            setLoading(false);
                            CampusLogger.logE(TAG, e.toString());
                        }
                    });
                    break;

                case "assignment-submission":
                    setLoading(true);
                    // Same walk as the assignment-due case, using the submission's course id, unit
                    // index and assignment module id.
                    CampusConfig.getInstance(context).getCourseworkRequest(data.course_id, new AdapterHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<CourseworkDTO> response) {
                            int numbering = 1;
                            CourseworkDTO courseWork = response.body[data.coursework_unit_id];
                            for (CourseModulesDTO courseModule : courseWork.modules) {
                                if (courseModule.moduleid == data.assignment_cmid) {
                                    if (checkReference())
                                        RoutingManager.openContent(context, courseModule, data.course_id, data.coursework_unit_id, numbering);
                                    break;
                                }
                                numbering++;
                            }
                            setLoading(false);
                        }

                        @Override
                        public void onHandledException(Exception e) {
                            setLoading(false);
                            CampusLogger.logE(TAG, e.toString());
                        }
                    });
                    break;

                case "live-session-due-in-two-days":
                    // The session date is taken as create_time plus two calendar days.
                    RoutingManager.openScheduleOnDate(context, DateUtils.addAndReturn(mItem.create_time, Calendar.DATE, 2), TAG);
                    break;

                case "offline-blt-for-sync":
                    // The native item is stored in the helper before the offline module loads;
                    // data items and answers are set, and the screen opened, only when a module is
                    // stored locally.
                    NativeContentHelper.getInstance().setNativeContentItem(new NativeContentItem(0, NativeContentItem.BLT_TYPE, data.message_type));
                    OfflineModule module = OfflineMode.getInstance(context)
                            .getContentController().load(data.course_id, data.sectionnum, data.cmid);
                    if (module != null) {
                        NativeContentHelper.getInstance().setNativeContentDataItems(module.getNativeContentDataItems());
                        NativeContentHelper.getInstance().setNativeContentAnswerWrapper(module.getNativeContentAnswerWrapper());
                        // A fresh item with the same type and message_type as the stored one is
                        // passed to the router.
                        NativeContentItem nativeContentItem = new NativeContentItem(0, NativeContentItem.BLT_TYPE, data.message_type);
                        RoutingManager.openNativeBlt(context, nativeContentItem, data.message_name, data.cmid, data.course_id, data.courseid, data.sectionnum, data.assignment_cmid);
                    }

                    break;

                case "recording-available":
                    // Shows an alert instead of navigating.
                    AlertUtil.alert(context, context.getString(R.string.alert_live_session_recordings), "");
                    break;

                case "graded":
                    // Opens the course on its grades menu.
                    RoutingManager.openCourse(data.coursename, "", data.courseid, 0, context, TAG, R.string.menu_grades);
                    break;

                case "sticky-notes":
                    RoutingManager.openWall(context, data.filterdata[0].contextid, data.wall_type, TAG);
                    break;

                case "stickynote":
                    RoutingManager.openNewsFeed(context, TAG);
                    break;

                case "placement-portal":
                    RoutingManager.openPlacementPortal(context);
                    break;

                case "grade-published":
                    // Clears the shared grades helper so earlier results do not mix in before the
                    // new response is sorted.
                    setLoading(true);
                    NewGradesHelper.getInstance().clear();
                    // This callback type takes no holder arguments, so setLoading(false) is called
                    // explicitly on every path.
                    CampusConfig.getInstance(context).getCourseNewGradesRequest(data.course_id, data.section_id, new HandledDataRequestCallback<CourseNewGradesDTO>() {
                        @Override
                        public void onSuccess(CourseNewGradesDTO response) {
                            NewGradesHelper.getInstance().sortData(response);
                            // position ends as the index of the matching grade item in the graded
                            // list, and the boolean passed to the builder says which list it
                            // indexes. E.g. a match at the second graded item opens position 1
                            // with true.
                            int position = 0;
                            boolean found = false;
                            for (GradesIncludedDTO grade : NewGradesHelper.getInstance().getGraded()) {
                                if (grade != null && grade.attributes != null && grade.attributes.id != null && grade.attributes.id.equals(data.ap_grade_item_id)) {
                                    found = true;
                                    break;
                                }
                                position++;
                            }

                            if (found) {
                                setLoading(false);
                                if (checkReference())
                                    context.startActivity(CourseNewGradesDetailsActivityAutoBundle.builder(position, true).build(context));
                            } else {
                                // Not in the graded list: position is reset and the not-graded
                                // list searched; if neither list matches, only the spinner is
                                // cleared.
                                position = 0;
                                for (GradesIncludedDTO grade : NewGradesHelper.getInstance().getNotGraded()) {
                                    if (grade != null && grade.attributes != null && grade.attributes.id != null && grade.attributes.id.equals(data.ap_grade_item_id)) {
                                        found = true;
                                        break;
                                    }
                                    position++;
                                }
                                if (found) {
                                    setLoading(false);
                                    if (checkReference())
                                        context.startActivity(CourseNewGradesDetailsActivityAutoBundle.builder(position, false).build(context));
                                } else {
                                    setLoading(false);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            setLoading(false);
                        }
                    });
                    break;

                default:
                    break;
            }
        }

        /**
         * Sends a confirm or ignore for a contact request, using the profile id of the item's
         * first filterdata entry. It returns with no feedback when data is missing, the fragment
         * has no context, or the device is offline.
         */
        private void actionContactRequest(final ContactAction action, final NotificationsDTO mItem) {
            if (mItem.data == null || mItem.data[0].filterdata == null)
                return;
            final Context context = mReference.get().getContext();
            if (context == null)
                return;
            if (!Utils.isOnline(context))
                return;

            int userId = mItem.data[0].filterdata[0].profileid;
            setLoading(true);
            CampusConfig.getInstance(context).setContactRequestAction(userId, action, new AdapterHandledDataRequestCallback<BaseResponse<StatusDTO>>(this, this) {
                @Override
                public void onHandledResult(BaseResponse<StatusDTO> result) {
                    setLoading(false);
                    // The holder may have been rebound to another item while the request ran;
                    // comparing the tag by identity keeps the result from altering that other row.
                    if (buttonOk.getTag() != mItem)
                        return;
                    // On success the buttons are replaced by the label. CONFIRM shows the accepted
                    // text; IGNORE shows the label's original text.
                    confirmView.setVisibility(View.GONE);
                    if (action.equals(ContactAction.CONFIRM))
                        ignoredView.setText(context.getString(R.string.notifications_accepted_text));
                    else
                        ignoredView.setText(mIgnoredText);
                    ignoredView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onHandledException(Exception e) {
                    // On failure only the spinner is cleared; the buttons stay visible so the
                    // action can be tried again.
                    setLoading(false);
                }
            });

        }
    }
}

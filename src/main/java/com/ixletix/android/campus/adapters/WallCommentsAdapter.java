/*
 * Shows the comments of one wall post in a RecyclerView and handles the recommend, profile and
 * remove taps on each comment. The constructor fixes the post id, feed item id, context id and
 * wall type. These are copied into the events the adapter posts on the default EventBus, so other
 * code can react to the change. Each bind tags the tappable views with their comment, and the
 * shared onClick reads the comment from the tag to choose the action. Comment text is rendered
 * from HTML, and ListTagHandler turns ul, ol and li tags into bulleted or numbered lines.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.wall.WallCommentRecommendUnrecommendEvent;
import com.ixletix.android.campus.model.event.wall.WallCommentRemoveEvent;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.xml.sax.XMLReader;

public class WallCommentsAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private List<WallCommentDTO> mWallPosts;
    private Context mContext;
    private final int mWallPostId;
    private final int mWallFeedItemId;
    private final int mWallContextId;
    private String mWallType;

    /**
     * The list reference is kept as given, and a delete removes the comment from that same list.
     */
    public WallCommentsAdapter(int wallPostId, int wallFeedItemId, int wallContextId, String wallType, Context context, List<WallCommentDTO> wallPosts) {
        mWallFeedItemId = wallFeedItemId;
        mWallContextId = wallContextId;
        mWallPosts = wallPosts;
        mContext = context;
        mWallType = wallType;
        mWallPostId = wallPostId;
        notifyDataSetChanged();
    }

    /**
     * Despite its name, this replaces the list instead of appending to it, then redraws every row.
     */
    public void addAll(List<WallCommentDTO> wallPostDTOs) {
        mWallPosts = wallPostDTOs;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifying, so the caller has to trigger a refresh itself.
     */
    public void setItems(List<WallCommentDTO> commentDTOs) {
        mWallPosts = commentDTOs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wall_comment_list_item, viewGroup, false);
        return new WallCommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        WallCommentViewHolder wallCommentViewHolder = (WallCommentViewHolder) viewHolder;

        WallCommentDTO wallPost = mWallPosts.get(i);
        goneIfNull(wallCommentViewHolder.fullname, wallPost.posterDataFullName);
        // The date comes from dateNewComment first, then from dateUpdated converted by DateUtils.
        // A date is followed by a middle-dot separator. With no date, or when the conversion
        // returns -1, only the separator is shown.
        if (wallPost.dateNewComment != null) {
            goneIfNull(wallCommentViewHolder.date, Utils.formatDateForWall(mContext, wallPost.dateNewComment.getTime()) + " · ");
        } else
        if (wallPost.dateUpdated != null) {
            long updatedDate = DateUtils.getDateTimeWithTimezonesInMs(mContext, wallPost.dateUpdated);
            if (updatedDate != -1) {
                goneIfNull(wallCommentViewHolder.date, Utils.formatDateForWall(mContext, updatedDate) + " · ");
            } else {
                goneIfNull(wallCommentViewHolder.date, " · ");
            }
        } else {
            goneIfNull(wallCommentViewHolder.date, " · ");
        }
        wallCommentViewHolder.recommendButton.setVisibility(View.VISIBLE);
        // iLike 0 means the user has not recommended the comment, so the button offers to
        // recommend. Any other value offers to take it back.
        if (wallPost.iLike == 0) {
            wallCommentViewHolder.recommendButton.setText(mContext.getString(R.string.wall_post_recomend));

        } else {
            wallCommentViewHolder.recommendButton.setText(mContext.getString(R.string.wall_post_unrecomend));
        }
        // The counter shows only for a positive count, formatted into wall_post_point_left.
        if (wallPost.numOfLikes > 0) {
            wallCommentViewHolder.recommendCounter.setText(String.format(mContext.getString(R.string.wall_post_point_left), wallPost.numOfLikes));
            wallCommentViewHolder.recommendCounter.setVisibility(View.VISIBLE);
        } else {
            wallCommentViewHolder.recommendCounter.setVisibility(View.GONE);
        }

        // A new handler for each bind, so list state from one comment does not carry into the
        // next.
        Html.TagHandler taghandlier = new ListTagHandler();
        Spanned p = Html.fromHtml(wallPost.commentText, null, taghandlier);
        goneIfNull(wallCommentViewHolder.post, p);
        // Linkify runs after the text is set and adds web URL links to the text now shown.
        Linkify.addLinks((TextView)wallCommentViewHolder.post,Linkify.WEB_URLS);

        // The thumbnail URL is preferred over the full picture, and either one is loaded at 30x30
        // together with the poster's name.
        if (wallPost.posterDataPictureThumbnailUrl != null) {
            ((KalturaImage) wallCommentViewHolder.posterImage).getImageThumbByEntryIdWithPosterName(wallPost.posterDataPictureThumbnailUrl, 30, 30, wallPost.posterDataFullName);
        } else {
            ((KalturaImage) wallCommentViewHolder.posterImage).getImageThumbByEntryIdWithPosterName(wallPost.posterDataPicture, 30, 30, wallPost.posterDataFullName);
        }
        // Online state is read only at bind time. onClick checks it again, so a button drawn as
        // enabled does nothing once the device is offline.
        wallCommentViewHolder.recommendButton.setEnabled(Utils.isOnline(mContext));
        wallCommentViewHolder.recommendButton.setTextColor(ContextCompat.getColor(mContext, Utils.isOnline(mContext) ? R.color.comments_recommend : R.color.disabled_button_color));
        // The remove button shows only on comments whose poster id equals the current user's id.
        wallCommentViewHolder.wallCommentRemoveButton.setVisibility(wallPost.posterDataId != CampusConfig.getInstance(mContext).getUserId() ? View.GONE : View.VISIBLE);
        // All four tappable views carry the comment, which onClick reads back.
        wallCommentViewHolder.recommendButton.setTag(wallPost);
        wallCommentViewHolder.posterImage.setTag(wallPost);
        wallCommentViewHolder.fullname.setTag(wallPost);
        wallCommentViewHolder.wallCommentRemoveButton.setTag(wallPost);
    }

    @Override
    public int getItemCount() {
        return mWallPosts.size();
    }


    class WallCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.comment_poster_fullname) protected View fullname;
        @BindView(R.id.comment_date) protected View date;
        @BindView(R.id.comment_post_data) protected View post;
        @BindView(R.id.comment_poster_image) protected View posterImage;
        @BindView(R.id.comment_recommended_number) protected CustomTextView recommendCounter;
        @BindView(R.id.comment_recommend) protected CustomTextView recommendButton;
        @BindView(R.id.wall_comment_remove_button) protected View wallCommentRemoveButton;


        WallCommentViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
            // One listener serves all four views, and onClick tells them apart by id.
            recommendButton.setOnClickListener(this);
            fullname.setOnClickListener(this);
            posterImage.setOnClickListener(this);
            wallCommentRemoveButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            WallCommentDTO wallCommentDTO = (WallCommentDTO) v.getTag();

            // Recommend changes local state before posting the event. iLike 1 with 5 likes becomes
            // 0 with 4 likes. Any other iLike becomes 1 with one more like, and the event's
            // recommend flag records which way it went.
            if(v.getId() == R.id.comment_recommend && Utils.isOnline(v.getContext())) {
                boolean recommend=false;
                if (wallCommentDTO.iLike == 1) {
                    wallCommentDTO.numOfLikes--;
                    wallCommentDTO.iLike = 0;
                } else {
                    wallCommentDTO.numOfLikes++;
                    wallCommentDTO.iLike = 1;
                    recommend=true;
                }
                EventBus.getDefault().post(new WallCommentRecommendUnrecommendEvent(mWallPostId,mWallFeedItemId, mWallContextId, mWallType, wallCommentDTO, recommend));
                notifyDataSetChanged();
            } else {
                // The name and the picture open the poster's profile, whatever the network state.
                if((v.getId() == R.id.comment_poster_fullname || v.getId()==R.id.comment_poster_image)) {
                    mContext.startActivity(ProfileActivityAutoBundle.builder().mUserId(wallCommentDTO.posterDataId).build(mContext));
                } else {
                    // Removing needs the device online and a confirmation through the dialog.
                    if(v.getId() == R.id.wall_comment_remove_button && Utils.isOnline(v.getContext())) {
                        new MaterialDialogWrapper.Builder(mContext)
                                .withText(R.string.wall_comment_delete_dialog)
                                .withNegativeButton(R.string.no)
                                .withPositiveButton(R.string.yes)
                                .withCallback(() -> deleteItem(wallCommentDTO))
                            .withAutoDismiss(true)
                            .build().show();
                    }
                }
            }
        }

        /**
         * Posts the removal event first, then drops the comment from the local list by equals and
         * redraws. The event carries the feed item id and wall type, but not the post id.
         */
        private void deleteItem(WallCommentDTO wallCommentDTO) {
            EventBus.getDefault().post(new WallCommentRemoveEvent(mWallFeedItemId, mWallType, wallCommentDTO));
            mWallPosts.remove(wallCommentDTO);

            notifyDataSetChanged();
        }
    }

    /**
     * Static, so it keeps no reference to the adapter. Its list state lives in each instance, one
     * instance per bind.
     */
    private static class ListTagHandler implements Html.TagHandler {
        /**
         * parent holds the tag of the current list and is empty outside any list, so an li with no
         * enclosing list is numbered. index is the next number to print.
         */
        String parent = "";
        int index = 1;
        /**
         * The stacks hold the outer list's state. Trace: an ol item prints 1 and moves index to 2;
         * a nested ul saves (ol, 2); when the ul closes, the next outer item prints 2.
         */
        private final Deque<String> mParents = new ArrayDeque<>();
        private final Deque<Integer> mIndexes = new ArrayDeque<>();

        @Override
        public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {
            // An opening ul or ol tag saves the enclosing list, sets the list kind and restarts
            // numbering at 1; the closing tag restores the enclosing list.
            if(tag.equals("ul") || tag.equals("ol"))  {
                if (opening) {
                    mParents.push(parent);
                    mIndexes.push(index);
                    parent = tag;
                    index = 1;
                } else if (!mParents.isEmpty()) {
                    parent = mParents.pop();
                    index = mIndexes.pop();
                }
            }

            // Only the opening li call writes a prefix: "<ol><li>a</li><li>b</li></ol>" yields
            // "\n\t1.  a\n\t2.  b".
            if(tag.equals("li")) {
                // Empty output leaves lastChar at 0, so the first item gets a leading newline.
                char lastChar = 0;
                if(output.length() > 0)
                    lastChar = output.charAt(output.length() - 1);
                if(opening) {
                    // Skips the extra newline when the output already ends with one, which avoids
                    // blank lines between items.
                    if(lastChar == '\n') {
                        output.append(parent.equals("ul") ? "\t●  " : "\t" + index + ".  ");
                    }
                    else {
                        output.append(parent.equals("ul") ? "\n\t●  " : "\n\t" + index + ".  ");
                    }
                    index++;
                }
            }
        }
    }
}

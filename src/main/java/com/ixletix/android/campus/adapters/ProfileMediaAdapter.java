/*
 * Shows profile media items in a RecyclerView, one row per ProfileMedia, and lets the user delete
 * items that have a context id. The adapter works on the caller's list itself. appendAll, prepend,
 * update and a successful delete change that list and then notify the view. Each bind stores the
 * item as the tag of the row and of the remove control, and the outside click listener and
 * onMediaRemove read the item back from those tags. A delete asks for confirmation, marks the item
 * as deleting and shows the row's loading overlay. It then removes the item on success, or only
 * clears the flag and overlay on failure.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.profile.ProfileMedia;
import com.ixletix.android.campus.network.AdapterHandledDataRequestCallback;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProfileMediaAdapter extends BaseRecyclerAdapter<ProfileMediaAdapter.ProfileMediaViewHolder> {
    private View.OnClickListener mOnClickListener;
    private List<ProfileMedia> mMediaList;
    private Context mContext;

    /**
     * The list reference is stored as given, so changes made here and by the caller are shared. It
     * must not be null, because getItemCount reads its size.
     */
    public ProfileMediaAdapter(View.OnClickListener onClickListener, List<ProfileMedia> ProfileMediaList, Context context) {
        mOnClickListener = onClickListener;
        mMediaList = ProfileMediaList;
        mContext = context;
    }

    @Override
    public ProfileMediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_media_list_item, viewGroup, false);
        // One listener serves every row, and the row's tag set in onBindViewHolder carries that
        // row's item.
        v.setOnClickListener(mOnClickListener);
        return new ProfileMediaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ProfileMediaViewHolder holder, int position) {
        ProfileMedia profileMedia = mMediaList.get(position);

        goneIfNull(holder.mFilenameView, profileMedia.getTitle());

        try {
            // The submitted time must match this pattern with a numeric zone offset such as +0000.
            // A string that does not match throws ParseException, and the catch hides the date
            // view.
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
            Date formattedDate = originalFormat.parse(profileMedia.getSubmittedTime());
            // Month and day are printed without leading zeros, and the result is filled into the
            // file_created string.
            SimpleDateFormat targetFormat = new SimpleDateFormat("M/d/yyyy", Locale.getDefault());
            String createdAt = targetFormat.format(formattedDate);
            String dateString = String.format(holder.mDateView.getContext().getResources().getString(R.string.file_created), createdAt);
            goneIfNull(holder.mDateView, dateString);
        } catch (ParseException e) {
            holder.mDateView.setVisibility(View.GONE);
        }

        // With an empty entry id, this bind hides both image views.
        if (!TextUtils.isEmpty(profileMedia.getEntryId())) {
            // Real media loads a 64x64 thumbnail by entry id. Mock media passes the entry id
            // straight to the image loader as the image to display.
            if (!profileMedia.isMockMedia()) {
                holder.mImageView.getImageThumbByEntryId(profileMedia.getEntryId(), 64, 64);
            } else {
                ImageLoaderHelper.getImageLoader(holder.mMockImageView.getContext())
                        .displayImage(profileMedia.getEntryId(), holder.mMockImageView);
            }
            // Exactly one of the two image views is visible, chosen by isMockMedia.
            holder.mImageView.setVisibility(profileMedia.isMockMedia() ? View.GONE : View.VISIBLE);
            holder.mMockImageView.setVisibility(profileMedia.isMockMedia() ? View.VISIBLE : View.GONE);
        } else {
            holder.mImageView.setVisibility(View.GONE);
            holder.mMockImageView.setVisibility(View.GONE);
        }

        // show media delete button only for remote items
        holder.mMediaRemoveLayout.setVisibility(profileMedia.hasContextId() ? View.VISIBLE : View.GONE);

        // Both overlay views follow isUploading here, which matches what setLoading shows while a
        // delete runs.
        holder.mDisabledPopoverView.setVisibility(profileMedia.isUploading() ? View.VISIBLE : View.GONE);
        holder.mLoadingIndicatorView.setVisibility(profileMedia.isUploading() ? View.VISIBLE : View.GONE);
        // hasMediaType guards the call to getMediaType, and only the type "video" shows the play
        // button.
        holder.mPlayButton.setVisibility(profileMedia.hasMediaType() && profileMedia.getMediaType().equals("video") ? View.VISIBLE : View.GONE);

        // Tags are overwritten on every bind, so the controls of a recycled row point at the item
        // now shown.
        holder.mRootView.setTag(profileMedia);
        holder.mMediaRemoveLayout.setTag(profileMedia);
    }

    @Override
    public int getItemCount() {
        return mMediaList.size();
    }

    public void appendAll(List<ProfileMedia> profileMedias) {
        mMediaList.addAll(profileMedias);
        // The inserted range starts at the old size. With 3 items and 2 appended, the size becomes
        // 5 and the range starts at 5-2=3 for 2 items.
        notifyItemRangeInserted(mMediaList.size() - profileMedias.size(), profileMedias.size());
    }

    public void prepend(ProfileMedia profileMedia) {
        // contains uses ProfileMedia.equals, so an equal item already in the list is skipped
        // without a notify.
        if (mMediaList.contains(profileMedia)) {
            return;
        }

        mMediaList.add(0, profileMedia);
        notifyDataSetChanged();
    }

    /**
     * Replaces the first element equal to source with target, in place. When source is absent,
     * nothing changes and no notify fires.
     */
    public void update(ProfileMedia source, ProfileMedia target) {
        if (!mMediaList.contains(source)) {
            return;
        }

        int index = mMediaList.indexOf(source);
        mMediaList.set(index, target);
        notifyDataSetChanged();
    }

    /**
     * Being an inner class, the holder reads the adapter's mContext and mMediaList and calls the
     * adapter's notify methods.
     */
    public class ProfileMediaViewHolder extends RecyclerView.ViewHolder implements LoadingInterface {
        protected View mRootView;

        @BindView(R.id.media_remove) protected View mMediaRemoveLayout;
        @BindView(R.id.disabled_popover) protected View mDisabledPopoverView;
        @BindView(R.id.loading) protected View mLoadingIndicatorView;
        @BindView(R.id.filename) protected View mFilenameView;
        @BindView(R.id.file_date_created) protected View mDateView;
        @BindView(R.id.play_button) protected View mPlayButton;
        @BindView(R.id.mock_image_view) protected ImageView mMockImageView;
        @BindView(R.id.image_view) protected KalturaImage mImageView;

        @OnClick(R.id.media_remove)
        public void onMediaRemove(View view) {
            // Offline taps are ignored without any message to the user.
            if (view.getTag() == null || !Utils.isOnline(mContext)) {
                return;
            }

            final ProfileMedia profileMedia = (ProfileMedia)view.getTag();
            if(profileMedia == null) return;

            // Items still uploading or already being deleted are ignored, so a second delete
            // request is not sent for the same item.
            if(profileMedia.isUploading() || profileMedia.isDeleting()) {
                return;
            }

            // An item without a context id has nothing to delete remotely, and onBindViewHolder
            // also hides the control for such items.
            if(!profileMedia.hasContextId()) {
                return;
            }

            // The callback passed to the dialog runs deleteItem on the item read from the tag.
            new MaterialDialogWrapper.Builder(mContext)
                .withTitle(R.string.alert_warning_title)
                .withText(R.string.profile_delete_media_dialog_text)
                .withNegativeButton(R.string.no)
                .withPositiveButton(R.string.yes)
                .withCallback(() -> deleteItem(profileMedia))
                .withAutoDismiss(true)
                .build().show();
        }

        public ProfileMediaViewHolder(View convertView) {
            super(convertView);
            // Fields stay null until binding, so it must come before any use of them.
            ButterKnife.bind(this, convertView);
            mRootView = convertView;
        }

        @Override
        public void setLoading(boolean isLoading) {
            mDisabledPopoverView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            mLoadingIndicatorView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setEmptyView(String message) {
            // noop
        }

        /**
         * Flags the item and shows this row's overlay before sending the request, so later taps on
         * the control return early until a result arrives.
         */
        private void deleteItem(final ProfileMedia profileMedia) {
            setLoading(true);
            profileMedia.setDeleting(true);
            CampusConfig.getInstance(mContext).deletePortfolioMedia(profileMedia.getContextId(), new AdapterHandledDataRequestCallback<String>(this, this) {
                @Override
                public void onHandledResult(String data) {
                    profileMedia.setDeleting(false);

                    // The index is looked up again when the result arrives, because rows may have
                    // moved while the request ran. An index of -1 means the item has left the list
                    // and nothing is removed.
                    if(!mMediaList.isEmpty()) {
                        int mediaIndex = mMediaList.indexOf(profileMedia);
                        if (mediaIndex >= 0) {
                            mMediaList.remove(mediaIndex);
                            notifyItemRemoved(mediaIndex);
                        }
                    }

                    ProfileMediaViewHolder.this.setLoading(false);
                }

                @Override
                public void onHandledException(Exception e) {
                    // On failure the item stays in the list, and clearing the flag lets the user
                    // try again.
                    profileMedia.setDeleting(false);

                    ProfileMediaViewHolder.this.setLoading(false);
                }
            });
        }
    }

}

/*
 * Holds one gallery grid cell. It binds the image, error overlay, play button and container
 * through ButterKnife, and turns taps on the whole item into MediaFileSelectedEvent posts on the
 * default EventBus. The MediaFile comes from the image view's tag, so the code that fills the cell
 * must tag the image before a tap can do anything.
 */
package com.ixletix.android.campus.view.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.MediaFileSelectedEvent;

import de.greenrobot.event.EventBus;

public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    @BindView(R.id.image)
    public ImageView imageView;

    @BindView(R.id.error_view)
    public View errorView;

    @BindView(R.id.play_video_button)
    public View playButton;

    @BindView(R.id.image_container)
    public View imageContainer;

    public GalleryViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap is dropped while the cell has no MediaFile tag or its error view is showing, so a
        // failed cell cannot be selected.
        if(imageView.getTag() != null && errorView.getVisibility() != View.VISIBLE) {
            EventBus.getDefault().post(new MediaFileSelectedEvent((MediaFile) imageView.getTag()));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(imageView.getTag() != null && errorView.getVisibility() != View.VISIBLE) {
            EventBus.getDefault().post(new MediaFileSelectedEvent(true, (MediaFile) imageView.getTag()));
            // Returning true consumes the long press, so Android does not also fire onClick;
            // returning false on an untagged or failed cell lets the touch carry on as a normal
            // click.
            return true;
        }
        return false;
    }
}

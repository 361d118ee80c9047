/*
 * Inflates one row per download item, sets the item's name, and attaches a fresh click listener on
 * each bind. The listener receives the adapter position at the moment of the tap, not the index
 * the row was bound with.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;

import java.util.List;

/**
 * Rows of downloadable files, one per item, showing the file name. A tap reports the row's
 * position to the listener. The list is read live, so the owner notifies after changing it.
 */
public class NativeContentDownloadsAdapter extends RecyclerView.Adapter<NativeContentDownloadsAdapter.ViewHolder> {

    private final List<NativeContentDownloadItem> mDownloads;
    private final OnDownloadClickListener mOnDownloadClickListener;

    public NativeContentDownloadsAdapter(List<NativeContentDownloadItem> downloads, OnDownloadClickListener listener) {
        mDownloads = downloads;
        mOnDownloadClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_content_download, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mNameView.setText(mDownloads.get(position).getName());
        // getAdapterPosition() can return NO_POSITION (-1) while the row is being removed, so the
        // listener should check the position before indexing the list.
        holder.itemView.setOnClickListener(v -> mOnDownloadClickListener.onDownloadClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mDownloads.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mNameView;

        ViewHolder(View itemView) {
            super(itemView);
            // A missing id gives null here, and the failure only shows up at the first setText in
            // onBindViewHolder.
            mNameView = (TextView) itemView.findViewById(R.id.download_item_name);
        }
    }

    public interface OnDownloadClickListener {
        void onDownloadClick(int position);
    }
}

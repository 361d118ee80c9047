/*
 * Renders slide chapters with their start time and title and tracks one selected index. The title
 * at that index uses the main color, and every other title uses the text color. Changing the
 * selection rebinds every row, so the highlight follows whatever position the caller sets; a
 * position outside the list highlights nothing. A click passes the row's current adapter position
 * back to the listener.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentSlideItem;
import com.ixletix.android.campus.util.DateUtils;

import java.util.List;

/**
 * Chapter list of a slide video: each titled slide with its start time. The chapter being played
 * is highlighted, and a tap reports the chapter's position to the listener.
 */
public class NativeBltChaptersAdapter extends RecyclerView.Adapter<NativeBltChaptersAdapter.ViewHolder> {

    private final Context mContext;
    private final List<NativeContentSlideItem> mChapters;
    private final boolean mIsTimeWithHours;
    private final OnChapterClickListener mOnChapterClickListener;
    /**
     * Starts at 0, so the first chapter is highlighted until the caller sets another position.
     */
    private int mSelectedChapterPosition;

    /**
     * @param isTimeWithHours whether start times include hours
     */
    public NativeBltChaptersAdapter(Context context, List<NativeContentSlideItem> chapters, boolean isTimeWithHours,
                                    OnChapterClickListener listener) {
        mContext = context;
        mChapters = chapters;
        mIsTimeWithHours = isTimeWithHours;
        mOnChapterClickListener = listener;
    }

    public void setSelectedChapterPosition(int position) {
        mSelectedChapterPosition = position;
        // A full refresh is used because both the previously highlighted row and the new one have
        // to be redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_content_chapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NativeContentSlideItem chapter = mChapters.get(position);
        // Slide times are in seconds.
        holder.mTimeView.setText(DateUtils.getNativeBltTimeForPlayer(mContext, chapter.time * 1000, mIsTimeWithHours));
        holder.mTitleView.setText(chapter.title);
        // The color is chosen on every bind, so a recycled row that was highlighted goes back to
        // the text color.
        holder.mTitleView.setTextColor(ContextCompat.getColor(mContext, position == mSelectedChapterPosition
                ? R.color.native_content_main_color : R.color.native_content_text));
        // The listener gets the adapter position at click time, which can be NO_POSITION while the
        // row is being removed.
        holder.itemView.setOnClickListener(v -> mOnChapterClickListener.onChapterClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mChapters.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTimeView;
        final TextView mTitleView;

        ViewHolder(View itemView) {
            super(itemView);
            mTimeView = (TextView) itemView.findViewById(R.id.chapter_time);
            mTitleView = (TextView) itemView.findViewById(R.id.chapter_title);
        }
    }

    public interface OnChapterClickListener {
        void onChapterClick(int position);
    }
}

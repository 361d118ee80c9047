/*
 * Binds a list of grade file entries into rows that show the file name, a notification count badge
 * and the modification date, and reports a row click to the listener with its position. Entries
 * without attributes are rendered as blank, unclickable rows.
 */
package com.ixletix.android.campus.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesIncludedDTO;
import com.ixletix.android.campus.util.DateUtils;

import java.util.List;

public class NewGradesFilesAdapter extends RecyclerView.Adapter<NewGradesFilesAdapter.ViewHolder>{

    public interface OnNewGradesFilesListener {
        void onClick(int position);
    }

    /**
     * May be null, in which case rows with attributes get no click listener.
     */
    private OnNewGradesFilesListener mOnNewGradesFilesListener;

    private List<GradesFilesIncludedDTO> mGradesFilesList;

    public NewGradesFilesAdapter(List<GradesFilesIncludedDTO> list, OnNewGradesFilesListener onNewGradesFilesListener) {
        super();
        mGradesFilesList = list;
        mOnNewGradesFilesListener = onNewGradesFilesListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.line)
        LinearLayout mLineLayout;
        @BindView(R.id.click)
        RelativeLayout mClickLayout;

        @BindView(R.id.file_name)
        TextView mNameTextView;
        @BindView(R.id.count)
        TextView mCountTextView;
        @BindView(R.id.date)
        TextView mDateTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_grades_files, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GradesFilesIncludedDTO includedDTO = mGradesFilesList.get(position);
        // A row without attributes has its earlier content cleared and is skipped.
        if (includedDTO.attributes == null) {
            holder.mNameTextView.setText("");
            holder.mCountTextView.setVisibility(View.GONE);
            holder.mDateTextView.setText("");
            holder.mClickLayout.setOnClickListener(null);
            return;
        }

        // Only the last row hides its divider line.
        holder.mLineLayout.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        holder.mNameTextView.setText(includedDTO.attributes.fileName);
        // The badge shows only for a positive count; otherwise it is hidden so a recycled row does
        // not keep an old number.
        if (includedDTO.attributes.notificationCount > 0) {
            // Concatenation turns the count into text rather than handing setText a number, which
            // for an int would be read as a string resource id.
            holder.mCountTextView.setText(includedDTO.attributes.notificationCount + "");
            holder.mCountTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mCountTextView.setVisibility(View.GONE);
        }
        // Multiplying by 1000L scales the stored time in long arithmetic, so the product cannot
        // wrap at the int range before it is formatted.
        holder.mDateTextView.setText(DateUtils.getGradesTime(includedDTO.attributes.timeModified * 1000L));
        if (mOnNewGradesFilesListener != null) {
            holder.mClickLayout.setOnClickListener(v -> mOnNewGradesFilesListener.onClick(position));
        }
    }

    @Override
    public int getItemCount() {
        return mGradesFilesList.size();
    }

}

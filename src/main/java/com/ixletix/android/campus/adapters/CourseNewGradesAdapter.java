/*
 * Binds a list of grade items to RecyclerView rows. Each row shows the item's name and its weight
 * as a percent of the course. When the adapter is built for graded items, a row also shows the
 * score, percent, credit status or dropped state. The graded flag is fixed at construction and
 * applies to every row. Taps on a row are forwarded by position to the listener given in the
 * constructor, and rows whose attributes are null are bound blank.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.grades.GradesIncludedDTO;

import java.text.DecimalFormat;
import java.util.List;

public class CourseNewGradesAdapter extends RecyclerView.Adapter<CourseNewGradesAdapter.ViewHolder> {
    private List<GradesIncludedDTO> mGradesList;
    private boolean isGraded;
    /**
     * The pattern prints at most two decimals and drops trailing zeros, so 25.0 becomes "25" and
     * 33.333 becomes "33.33".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.##");
    /**
     * One bold span instance is reused for the weight text of every row rather than created on
     * each bind.
     */
    private StyleSpan mWeightSpan;
    private Context mContext;
    private OnNewGradesListener mOnNewGradesListener;

    /**
     * Receives the adapter position of a tapped row; dropped rows and attribute-less rows have no
     * click listener and never report.
     */
    public interface OnNewGradesListener {
        void onClick(int position);
    }

    public CourseNewGradesAdapter(Context context, List<GradesIncludedDTO> gradesModelList, boolean graded, OnNewGradesListener onNewGradesListener) {
        mContext = context;
        mGradesList = gradesModelList;
        isGraded = graded;
        mOnNewGradesListener = onNewGradesListener;
        mWeightSpan = new StyleSpan(Typeface.BOLD);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_grades, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GradesIncludedDTO gradedDto = mGradesList.get(position);

        // A row without attributes has nothing to show, so a recycled holder is cleared of the
        // previous row's content before returning.
        if (gradedDto.attributes == null) {
            holder.mClickLayout.setOnClickListener(null);
            holder.mClickLayout.setAlpha(1.0f);
            holder.mNameTextView.setText("");
            holder.mWeightTextView.setText("");
            holder.mGradedLayout.setVisibility(View.GONE);
            holder.mToDateTextView.setVisibility(View.GONE);
            return;
        }

        // The lambda captures the position passed to this bind, so the listener gets the index the
        // row had when it was last bound.
        holder.mClickLayout.setOnClickListener(v -> {
            if (mOnNewGradesListener != null) {
                mOnNewGradesListener.onClick(position);
            }
        });

        // The name colour depends only on the adapter-wide graded flag, not on the item.
        holder.mNameTextView.setTextColor(ContextCompat.getColor(mContext,
                isGraded ? R.color.grades_name : R.color.native_content_title));

        // The stored fraction is scaled to a percent before formatting, so 0.15 is inserted into
        // the string resource as "15".
        String percentOfCourse = mContext.getString(R.string.grades_percent_of_course, mDecimalFormat.format(gradedDto.attributes.percentOfCourse * 100f));
        SpannableString weightData = new SpannableString(percentOfCourse);
        // Bolds the first eight characters of the formatted text; the formatted string must be at
        // least eight characters long, otherwise setSpan throws.
        weightData.setSpan(mWeightSpan, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mWeightTextView.setText(weightData);

        if(isGraded) {
            holder.mGradedLayout.setVisibility(View.VISIBLE);

            // Dropped items are dimmed to 12% opacity and made non-clickable, and the dropped
            // label, with its first seven characters bold, replaces the weight text set above.
            if (gradedDto.attributes.dropped) {
                holder.mClickLayout.setOnClickListener(null);
                holder.mClickLayout.setAlpha(0.12f);

                weightData = new SpannableString(mContext.getString(R.string.grades_dropped));
                weightData.setSpan(mWeightSpan, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mWeightTextView.setText(weightData);
                holder.mToDateTextView.setVisibility(View.GONE);
            } else {
                // Opacity is restored because a recycled holder may last have shown a dropped row.
                holder.mClickLayout.setAlpha(1.0f);

                holder.mToDateTextView.setText(mContext.getString(R.string.grades_percent_to_date,
                        mDecimalFormat.format(gradedDto.attributes.percentToDate)));
                holder.mToDateTextView.setVisibility(View.VISIBLE);
            }

            // Items with non-empty feedback get the comment icon after their name.
            if (!TextUtils.isEmpty(gradedDto.attributes.feedback)) {
                holder.mNameTextView.setText(getTitleSpan(gradedDto.attributes.name));
            } else {
                holder.mNameTextView.setText(gradedDto.attributes.name);
            }

            // Credit/no-credit items show one label instead of a score. Credit is shown only when
            // the score is present and above zero, so a null, zero or negative score reads as no
            // credit.
            if (gradedDto.attributes.creditNoCredit) {
                holder.mCreditTextView.setVisibility(View.VISIBLE);
                holder.mScoreLayout.setVisibility(View.GONE);
                holder.mCreditTextView.setText(gradedDto.attributes.score != null && gradedDto.attributes.score > 0 ? mContext.getString(R.string.grades_credit) :
                        mContext.getString(R.string.grades_no_credit));
            } else {
                holder.mCreditTextView.setVisibility(View.GONE);
                holder.mScoreLayout.setVisibility(View.VISIBLE);
                holder.mMaxScoreTextView.setText(" / " + mDecimalFormat.format(gradedDto.attributes.fullCreditScore));
                // A missing score shows a dash and hides the percent, while the maximum is still
                // shown.
                if (gradedDto.attributes.score == null) {
                    holder.mScoreTextView.setText("—");
                    holder.mPercentTextView.setVisibility(View.GONE);
                } else {
                    holder.mScoreTextView.setText(mDecimalFormat.format(gradedDto.attributes.score));
                    // A zero maximum shows "0%" instead of dividing. Otherwise, for example, a
                    // score of 8 out of 10 gives 80 and "80%".
                    if (gradedDto.attributes.fullCreditScore == 0.0f) {
                        holder.mPercentTextView.setText("0%");
                    } else {
                        float percent = (gradedDto.attributes.score / gradedDto.attributes.fullCreditScore) * 100;
                        holder.mPercentTextView.setText(mDecimalFormat.format(percent) + "%");
                    }
                    holder.mPercentTextView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Ungraded rows show only name and weight, and full opacity is restored in case the
            // holder was recycled from a dimmed row.
            holder.mNameTextView.setText(gradedDto.attributes.name);
            holder.mGradedLayout.setVisibility(View.GONE);
            holder.mToDateTextView.setVisibility(View.GONE);
            holder.mClickLayout.setAlpha(1.0f);
        }
    }

    @Override
    public int getItemCount() {
        return mGradesList.size();
    }

    /**
     * Appends two spaces and places the icon span over the final one, so a space separates name
     * and icon; for "Quiz" the text is "Quiz  " (length 6) and the span covers index 5 to 6.
     * Bounds are set to the intrinsic size because ImageSpan draws the drawable within its bounds.
     */
    private Spannable getTitleSpan(String title) {
        Spannable spannable = new SpannableString(title + "  ");
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_grades_comment);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        int nLength = spannable.length();
        spannable.setSpan(imageSpan, nLength - 1, nLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Maps the item's type code to a localized category label; any code outside the four listed
     * yields an empty string.
     */
    private String getCategoryName(GradesIncludedDTO itemsModel) {
        // item types: 0 live session, 1 AIO, 2 offline, 3 quiz
        switch (itemsModel.getItemType()) {
            case 0:
                return mContext.getString(R.string.grades_category_livesession);
            case 1:
                return mContext.getString(R.string.grades_category_aio);
            case 2:
                return mContext.getString(R.string.grades_category_offline);
            case 3:
                return mContext.getString(R.string.grades_category_quiz);
            default:
                return "";
        }
    }

    /**
     * ButterKnife fills these fields from the row layout by id when the holder is constructed,
     * which is why the fields are not private.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView mNameTextView;
        @BindView(R.id.weight)
        TextView mWeightTextView;
        @BindView(R.id.to_date)
        TextView mToDateTextView;
        @BindView(R.id.credit)
        TextView mCreditTextView;
        @BindView(R.id.score)
        TextView mScoreTextView;
        @BindView(R.id.max_score)
        TextView mMaxScoreTextView;
        @BindView(R.id.percent)
        TextView mPercentTextView;
        @BindView(R.id.graded_layout)
        LinearLayout mGradedLayout;
        @BindView(R.id.score_layout)
        LinearLayout mScoreLayout;
        @BindView(R.id.click)
        RelativeLayout mClickLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

/*
 * Shows a dialog that lists string options as a single-choice list and reports the chosen option
 * when the positive button is tapped. The constructor inflates the layout, binds its views and
 * click handlers, attaches MatchingAdapter to the recycler, and builds a MaterialDialog around the
 * inflated view. Callers then set the title, subtitle, preselection and listener. MatchingAdapter
 * owns the current selection: tapping a row stores that row's string and redraws every row, and
 * onPositiveClick reads the selection back. Both buttons dismiss the dialog.
 */
package com.ixletix.android.campus.ui.native_content.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.CustomTextView;

import org.jsoup.Jsoup;

public class NativeContentMatchingDialog {

    /**
     * Holds the simple class name and is passed to the custom layout manager as its tag.
     */
    private static final String TAG = NativeContentMatchingDialog.class.getSimpleName();

    @BindView(R.id.title)
    protected CustomTextView mTitleText;

    @BindView(R.id.sub_title)
    protected CustomTextView mSubTitleText;

    @BindView(R.id.matching_recycler)
    protected RecyclerView mMatchingRecycler;

    private Dialog mDialog;
    private MatchingAdapter mMatchingAdapter;
    private Context mContext;
    private OnMatchingSelectListener mOnMatchingSelectListener;

    public interface OnMatchingSelectListener {
        void onMatchingSelected(String matchingName);
    }

    public NativeContentMatchingDialog(Context context, String[] data) {
        mContext = context;

        // Inflated with no parent because the dialog, not an existing container, will host the
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_native_content_matching, null, false);
        // Must run before the recycler is used below, because it fills the annotated fields and
        // hooks up the two button handlers.
        ButterKnife.bind(this, view);

        mMatchingRecycler.setLayoutManager(new CustomLinearLayoutManager(context, TAG));
        mMatchingAdapter = new MatchingAdapter(context, data);
        mMatchingRecycler.setAdapter(mMatchingAdapter);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The false flag asks the library not to wrap the view in its own scroll view, so the
        // recycler does the scrolling.
        builder.customView(view, false);

        mDialog = builder.build();
    }

    @OnClick(R.id.negative_button)
    protected void onNegativeClick() {
        mDialog.dismiss();
    }

    @OnClick(R.id.positive_button)
    protected void onPositiveClick() {
        // The listener is skipped when no row was tapped or preselected, because the adapter's
        // selection starts as an empty string. The dialog closes either way.
        if (mOnMatchingSelectListener != null && !TextUtils.isEmpty(mMatchingAdapter.getSelectedItemName())) {
            mOnMatchingSelectListener.onMatchingSelected(mMatchingAdapter.getSelectedItemName());
        }
        mDialog.dismiss();
    }

    public void setOnMatchingSelectListener(OnMatchingSelectListener onMatchingSelectListener) {
        mOnMatchingSelectListener = onMatchingSelectListener;
    }

    public void show() {
        mDialog.show();
    }

    public void setTitle(String title) {
        if (title == null) {
            return;
        }
        // Jsoup parses the title as HTML and keeps only its text, so "<b>Match</b>" shows as
        // "Match". A null title leaves the previous text in place.
        String text = Jsoup.parse(title).text();
        mTitleText.setText(text);
    }

    public void setSubTitle(String subTitle) {
        // Unlike setTitle, the subtitle is shown exactly as given, including any markup.
        mSubTitleText.setText(subTitle);
    }

    /**
     * Rows whose text equals this name, ignoring case, are drawn as selected.
     */
    public void setSelectedItemName(String itemName) {
        mMatchingAdapter.setSelectedItemName(itemName);
    }

    public void setData(String[] data) {
        mMatchingAdapter.setData(data);
    }

    /**
     * Binds each string to a row that holds two text views, one styled as selected and one as
     * unselected, and makes exactly one of them visible.
     */
    class MatchingAdapter extends RecyclerView.Adapter<MatchingAdapter.ViewHolder> {

        private Context mContext;
        /**
         * Empty means nothing is chosen yet. Otherwise it holds the exact string of the last
         * tapped or preselected row.
         */
        private String mSelectedItemName = "";
        private String[] mData;

        public MatchingAdapter(Context context, String[] data) {
            mContext = context;
            mData = data;
        }

        @Override
        public MatchingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_content_matching, parent, false);
            return new MatchingAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The comparison ignores case, so a preselection of "yes" marks a row reading "Yes".
            // If several rows match, all of them show as selected.
            if (mSelectedItemName.equalsIgnoreCase(mData[position])) {
                holder.mSelectText.setVisibility(View.VISIBLE);
                holder.mDeselectText.setVisibility(View.GONE);
                holder.mSelectText.setText(mData[position]);
            } else {
                holder.mSelectText.setVisibility(View.GONE);
                holder.mDeselectText.setVisibility(View.VISIBLE);
                holder.mDeselectText.setText(mData[position]);
            }
            // A tap replaces the selection and redraws the whole list, so the previously selected
            // row switches back to unselected.
            holder.mLayoutClick.setOnClickListener(view -> {
                mSelectedItemName = mData[position];
                notifyDataSetChanged();
            });

            // The first item gets top padding and the last item gets bottom padding, which frames
            // the list. With a single item only the top padding is applied, because the position 0
            // branch is checked first.
            int sidePadding = mContext.getResources().getDimensionPixelSize(R.dimen.native_content_matching_dialog_item_padding);
            if(position == 0) {
                holder.mLayoutClick.setPadding(0, sidePadding, 0, 0);
            } else if(position == mData.length - 1) {
                holder.mLayoutClick.setPadding(0, 0, 0, sidePadding);
            } else {
                holder.mLayoutClick.setPadding(0, 0, 0, 0);
            }
        }

        @Override
        public int getItemCount() {
            return mData.length;
        }

        /**
         * Replaces the array and redraws the list. The current selection is kept and marks any new
         * row that equals it.
         */
        void setData(String[] data) {
            mData = data;
            notifyDataSetChanged();
        }

        String getSelectedItemName() {
            return mSelectedItemName;
        }

        void setSelectedItemName(String selectedItemName) {
            this.mSelectedItemName = selectedItemName;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.select)
            CustomTextView mSelectText;

            @BindView(R.id.deselect)
            CustomTextView mDeselectText;

            @BindView(R.id.layout_click)
            LinearLayout mLayoutClick;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}

/*
 * Lists placement statuses under a fixed header row that shows support contacts. Position 0 is
 * always the header, and every later position maps to the status at position minus one. That is
 * why getItemCount adds one, and why an empty status list still shows the header. Status rows show
 * each status title in its own color with its help text. The header asks PlacementPortalHelper for
 * a support phone and email and shows the contact text only when at least one of them is present.
 */
package com.ixletix.android.campus.adapters.placement;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.model.placement.PlacementStatus;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.web.PlacementsLinkMovementMethod;

import java.util.List;

public class PlacementPortalStatusesAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Statuses shown below the header, one row each, in list order.
     */
    private final List<PlacementStatus> helpTopics;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private final Context context;

    public PlacementPortalStatusesAdapter(Context context, List<PlacementStatus> helpTopics) {
        super();
        this.helpTopics = helpTopics;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than TYPE_ITEM gets the header layout; getItemViewType only returns
        // TYPE_HEADER for position 0.
        if (viewType == PlacementPortalStatusesAdapter.TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_placement_timeline_help, parent, false);
            return new StatusesViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_placement_timeline_header, parent, false);
            return new HeaderViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatusesViewHolder) {
            // getItem shifts by one for the header, so adapter position 3 binds helpTopics.get(2).
            PlacementStatus status = getItem(position);

            ((StatusesViewHolder) holder).name.setText(status.getTitle());
            ((StatusesViewHolder) holder).name.setTextColor(Color.parseColor("#" +  status.getColor()));
            ((StatusesViewHolder) holder).statusText.setText(status.getHelpText());
        } else if (holder instanceof HeaderViewHolder) {
            // Both contacts are fetched on every header bind, so changes from the helper show up
            // the next time the header is bound.
            String supportPhone = PlacementPortalHelper.getInstance().getSupportPhone(context);
            String supportEmail = PlacementPortalHelper.getInstance().getSupportEmail(context);
            // One non-empty value is enough to show the text; the resource string is still
            // formatted with both, so an empty one fills its slot with an empty string.
            if (!TextUtils.isEmpty(supportPhone) || !TextUtils.isEmpty(supportEmail)) {
                ((HeaderViewHolder) holder).haveQuestion
                        .setText(Utils.fromHtml(context.getString(R.string.placement_portal_help_contacts,
                        supportPhone, supportEmail)));
                ((HeaderViewHolder) holder).haveQuestion.setMovementMethod(new PlacementsLinkMovementMethod());
                ((HeaderViewHolder) holder).haveQuestion.setVisibility(View.VISIBLE);
            } else {
                ((HeaderViewHolder) holder).haveQuestion.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Valid only for positions of 1 and above; position 0 would index -1 and throw.
     */
    private PlacementStatus getItem(int position) {
        // minus header position
        return helpTopics.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // An empty status list gives a count of 1, the header alone.
        return helpTopics.size() + 1;
    }

    /**
     * Binds the status title and help text views by id through ButterKnife at construction.
     */
    class StatusesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        protected TextView name;
        @BindView(R.id.status_text)
        TextView statusText;

        StatusesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the single view whose text and visibility depend on whether support contacts exist.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.placement_have_question)
        protected TextView haveQuestion;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

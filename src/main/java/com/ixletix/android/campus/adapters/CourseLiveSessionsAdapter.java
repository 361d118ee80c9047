/*
 * Lists a course's live sessions, each row showing the session name, the host's avatar thumbnail,
 * a formatted time period and a join button. Whether the join button shows depends on the event
 * type and the server's clock compared with the session window. A click on a visible join button
 * passes the tagged session and the button view to the AdapterButtonClick callback supplied by the
 * caller.
 */
package com.ixletix.android.campus.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.AdapterButtonClick;
import com.ixletix.android.campus.network.dto.course.CourseLiveSessionsDTO;
import com.ixletix.android.campus.util.KalturaImage;

import java.util.List;

public class CourseLiveSessionsAdapter extends BaseRecyclerAdapter<CourseLiveSessionsAdapter.CourseLiveSessionsViewHolder> {

	private List<CourseLiveSessionsDTO> mLiveSessions;
	/**
	 * Receives join-button clicks; the adapter itself starts nothing.
	 */
	private AdapterButtonClick<CourseLiveSessionsDTO> mCallback;

	public CourseLiveSessionsAdapter(List<CourseLiveSessionsDTO> posts, AdapterButtonClick<CourseLiveSessionsDTO> callback) {
		mLiveSessions = posts;
		mCallback = callback;
    notifyDataSetChanged();
	}

  public void addAll(List<CourseLiveSessionsDTO> posts) {
    mLiveSessions = posts;
    notifyDataSetChanged();
  }

  @Override
	public CourseLiveSessionsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_livesession_list_item, viewGroup, false);
		return new CourseLiveSessionsViewHolder(v);
	}

	@Override
	public void onBindViewHolder(CourseLiveSessionsViewHolder courseFilesViewHolder, int position) {
		CourseLiveSessionsDTO item = mLiveSessions.get(position);
		// Null entries are skipped without binding any views.
		if (item == null) return;
		goneIfNull(courseFilesViewHolder.sessionName, item.name);
		// The user thumbnail wins over upicture whenever it is present.
		String url = item.upicture;
		if (item.userThumbnail != null) url = item.userThumbnail;
		((KalturaImage) courseFilesViewHolder.userIcon).getImageThumbByEntryIdWithPosterName(url, 50, 50, item.ufirstname);
		goneIfNull(courseFilesViewHolder.date, Html.fromHtml(item.timeperiodformatted));
    //For non-recordings, hide the join button if the server time is more than 15 mins before the start or past the end
    long sessionEnd = item.timestart + item.timeduration;
    // For recordings the join button is always shown and tagged with the bound session.
    if (!item.eventtype.equals("recording")) {
      // Times are in seconds, as 15 * 60 adds fifteen minutes. Example: start 10000, duration
      // 3600, end 13600. At server time 9000, 9900 < 10000 hides the button. At 9200, 10100 is not
      // earlier than the start and 9200 < 13600, so it shows. At 13600 it is hidden as ended. The
      // event type check is exact and case-sensitive.
      if (item.timeserver + (15 * 60) < item.timestart) {
        courseFilesViewHolder.joinButton.setVisibility(View.GONE);
      } else if (item.timeserver < sessionEnd) {
        // The session rides on the view tag, so the listener reads whichever session the recycled
        // button was last bound to.
        courseFilesViewHolder.joinButton.setTag(item);
        courseFilesViewHolder.joinButton.setVisibility(View.VISIBLE);
        courseFilesViewHolder.joinButton.setOnClickListener((view -> mCallback.onAdapterButtonClickListener((CourseLiveSessionsDTO) view.getTag(), view)));
      } else {
        courseFilesViewHolder.joinButton.setVisibility(View.GONE);
      }
    } else {
      courseFilesViewHolder.joinButton.setTag(item);
      courseFilesViewHolder.joinButton.setVisibility(View.VISIBLE);
      courseFilesViewHolder.joinButton.setOnClickListener((view -> mCallback.onAdapterButtonClickListener((CourseLiveSessionsDTO) view.getTag(), view)));
    }
	}

	@Override
	public int getItemCount() {
		return mLiveSessions.size();
	}

  /**
   * Empties the caller's list and reports a removal range of the old size.
   */
  public void clearAll() {
    int size = mLiveSessions.size();
    mLiveSessions.clear();
    notifyItemRangeRemoved(0, size);
  }

  /**
   * Holds plain View references; only the avatar is cast, at bind time.
   */
  public static class CourseLiveSessionsViewHolder extends RecyclerView.ViewHolder {
		public String url;
		public View sessionName;
		public View date;
    public View userIcon;
    public View joinButton;

		public CourseLiveSessionsViewHolder(View convertView) {
			super(convertView);
			sessionName = convertView.findViewById(R.id.session_name);
			date = convertView.findViewById(R.id.date);
			userIcon = convertView.findViewById(R.id.avatar);
      joinButton = convertView.findViewById(R.id.join_button);
		}
	}
}

/*
 * Pages through the user's profile media in a recycler list and returns the tapped item to the
 * caller as a MediaFile result. Media is requested in pages of 20 starting at mOffset. A first
 * load or a pull-to-refresh resets the offset and drops the adapter. Endless scrolling moves the
 * offset forward by 20, but only when the previous page was full and no request is running.
 * mIsLoading and mCanLoadMore together prevent overlapping requests and requests past the end. The
 * EXTRA_GET_ONLY_VIDEO flag switches the requested path from /all_media to /videos.
 */
package com.ixletix.android.campus.navigation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.ProfileMediaAdapter;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.profile.ProfileMedia;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.EndlessRecyclerOnScrollListener;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.Iterator;
import java.util.List;

@ToolbarLayout(R.layout.toolbar_layout)
public class PortfolioActivity extends AbstractToolsActivity
    implements View.OnClickListener, AdapterView.OnItemSelectedListener,
    SwipeRefreshLayout.OnRefreshListener {

  private static final String TAG = PortfolioActivity.class.getSimpleName();

  /**
   * Boolean intent extra; when true, only the /videos path is requested.
   */
  public static final String EXTRA_GET_ONLY_VIDEO = "EXTRA_GET_ONLY_VIDEO";

  @BindView(R.id.recycler_view) protected RecyclerView mRecyclerView;
  @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;

  private boolean isGetOnlyVideoFiles = false;

  /**
   * Offset of the page most recently requested, in steps of 20.
   */
  private int mOffset;
  /**
   * True only when the last successful response held exactly 20 items; failures leave it
   * unchanged.
   */
  private boolean mCanLoadMore;
  /**
   * Set when a request starts and cleared in both callbacks; loadMore does nothing while it is
   * set.
   */
  private boolean mIsLoading;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent() != null) {
      isGetOnlyVideoFiles = getIntent().getBooleanExtra(EXTRA_GET_ONLY_VIDEO, false);
    }
    setContentView(R.layout.fragment_recycler_screen_swipe_refresh);

    setTitle(getString(R.string.activity_portfolio_title));
    setToolbarBackgroundResource(R.color.post_header_background);
    setNavigationIcon(R.drawable.icon_close);

    ButterKnife.bind(this);

    mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, TAG));
    mSwipeRefreshLayout.setOnRefreshListener(this);

    // The cast relies on CustomLinearLayoutManager being a LinearLayoutManager.
    EndlessRecyclerOnScrollListener scrollListener =
        new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
          @Override public void onLoadMore(int currentPage) {
            PortfolioActivity.this.loadMore();
          }
        };
    mRecyclerView.addOnScrollListener(scrollListener);

    Answers.getInstance().logCustom(new CustomEvent("ui.gallery-controller"));
  }

  @Override public void onClick(View v) {
    // Only views tagged with a ProfileMedia respond; any other click is ignored.
    if (v.getTag() instanceof ProfileMedia) {
      ProfileMedia media = (ProfileMedia) v.getTag();

      if (media.isUploading()) {
        // do nothing if media is uploading at the moment
        return;
      }

      // Items without a media type are ignored, so getMediaType() below is only called when
      // hasMediaType() is true.
      if (!media.hasMediaType()) {
        return;
      }

      Intent intent = new Intent();
      MediaFile mediaFile = new MediaFile();
      mediaFile.setEntryId(media.getEntryId());
      // Only "video" (case-sensitive) maps to Type.VIDEO; every other type maps to Type.IMAGE.
      mediaFile.setType(media.getMediaType().equals("video") ? MediaFile.Type.VIDEO : MediaFile.Type.IMAGE);
      mediaFile.setTitle(media.getTitle());

      // The caller receives only the entry id, type and title, under the "bundle_key_media_file"
      // key.
      intent.putExtra("bundle_key_media_file", mediaFile);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
  }

  @Override public void onNothingSelected(AdapterView<?> parent) {
  }

  @Override protected void loadData() {
    loadData(true); // data should be cleared before loading
  }

  private void loadData(boolean clearBeforeLoading) {
    if (clearBeforeLoading) {
      // clear data for the first loading
      mOffset = 0;
      // With no adapter, setData creates a new adapter instead of appending, and the empty-view
      // check can fire.
      mRecyclerView.setAdapter(null);
      setLoading(true);
    }

    mIsLoading = true;

    // For example, the third page of videos requests offset 40 and limit 20 on "/videos".
    CampusConfig.getInstance(getApplicationContext())
        .getMedia(mOffset, 20, isGetOnlyVideoFiles ? "/videos" : "/all_media",
            new ActivityHandledDataRequestCallback<List<ProfileMedia>>(this, this) {
              @Override public void onHandledResult(List<ProfileMedia> result) {
                setLoading(false);
                setData(result);
                mIsLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
              }

              @Override public void onHandledException(Exception e) {
                setLoading(false);
                // A failed later page moves the offset back so the next scroll asks for it again.
                if (!clearBeforeLoading) {
                  // For example, if the page at offset 40 fails, the offset goes back to 20, so
                  // the next loadMore adds 20 and asks for 40 again; a first load keeps offset 0.
                  mOffset -= 20;
                }
                mIsLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
              }
            });
  }

  private void setData(List<ProfileMedia> result) {
    int listSize = (result == null) ? 0 : result.size();
    // pageSize keeps the count the server returned: 20 items with 3 "unknown" gives a listSize of
    // 17 but a pageSize of 20, so another page is still requested.
    int pageSize = listSize;

    if (listSize > 0) {
      Iterator<ProfileMedia> it = result.iterator();

      while (it.hasNext()) {
        ProfileMedia i = it.next();

        if (i.getMediaType().equalsIgnoreCase("unknown")) {
          // Entries are removed from the result list itself, so the adapter only ever receives
          // filtered items.
          it.remove();
          listSize--;
        }
      }
    }

    // The empty message is considered only before any adapter exists; an empty later page leaves
    // the items already shown in place.
    if (listSize == 0 && mRecyclerView.getAdapter() == null) {
      setEmptyView(getString(R.string.profile_media_empty_error));
    }

    if (listSize > 0) {
      if (mRecyclerView.getAdapter() == null) {
        ProfileMediaAdapter adapter = new ProfileMediaAdapter(this, result, this);
        mRecyclerView.setAdapter(adapter);
      } else {
        ProfileMediaAdapter adapter = (ProfileMediaAdapter) mRecyclerView.getAdapter();
        // Later pages are appended to the existing adapter instead of replacing it.
        adapter.appendAll(result);
      }

      setEmptyView(null); // removing the empty view
    }

    // The check uses the size the server returned, before "unknown" entries are removed.
    mCanLoadMore = (pageSize == 20); // a full page means more items may follow
  }

  private void loadMore() {
    // For example, after a full page at offset 0 this requests offset 20; a short page sets
    // mCanLoadMore false and stops paging until the next reset.
    if (mCanLoadMore && !mIsLoading) {
      mOffset += 20;
      loadData(false); // do not clear the data before loading
    }
  }

  @Override public void setEmptyView(String noDataText) {
  }

  @Override public void onRefresh() {
    // Does the same reset as loadData(), starting again from offset 0.
    loadData(true); // clear adapter data on pull to refresh
  }
}

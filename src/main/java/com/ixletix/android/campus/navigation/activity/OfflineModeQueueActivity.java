/*
 * Lists the modules waiting in the offline-mode download queue and lets the user remove them. The
 * activity observes the offline-mode callback service between onResume and onStop. While it is
 * registered, every change of the global offline state, and every module cancellation, rebuilds
 * the whole list through loadData. loadData maps each queued OfflineModule to a
 * DownloadQueueItemView. Removal requests come back from the item views through onViewEvent.
 */
package com.ixletix.android.campus.navigation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.view.offlinemode.DownloadQueueItemView;

import io.nlopez.smartadapters.SmartAdapter;
import io.nlopez.smartadapters.utils.ViewEventListener;

@ToolbarLayout(R.layout.toolbar_light_layout)
public class OfflineModeQueueActivity extends AbstractToolsActivity
    implements CallbackService.Callback, ViewEventListener {

  /**
   * Assigned in onResume; loadData and onStop read it.
   */
  private OfflineMode mOfflineMode;

  @BindView(R.id.list) protected ListView mListView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_offline_mode_queue);
    setNavigationIcon(R.drawable.icon_toolbar_navigation_back);
    ButterKnife.bind(this);

    setToolbarTextStyle(R.style.ToolbarTitle_Light);
    setTitle(getString(R.string.offline_mode_queue_screen_title));
    setToolbarBackgroundResource(R.color.offline_mode_download_queue_toolbar_color);
  }

  @Override protected void onResume() {
    // Assigned before super.onResume() so that the field is set by the time the base class's
    // resume handling runs, because loadData dereferences it.
    mOfflineMode = OfflineMode.getInstance(this);
    super.onResume();
    // Registration is paired with the removal in onStop, so callbacks stop arriving once the
    // screen is no longer visible.
    mOfflineMode.getCallbackService().addObserver(this);
  }

  @Override protected void onStop() {
    mOfflineMode.getCallbackService().removeObserver(this);
    super.onStop();
  }

  @Override protected void loadData() {
    // A new adapter is built on every call, so the list is replaced with a fresh snapshot of the
    // queue rather than patched.
    SmartAdapter.items(mOfflineMode.getQueueModules())
        .map(OfflineModule.class, DownloadQueueItemView.class)
        .listener(this)
        .into(mListView);
  }

  @Override public void setEmptyView(String noDataText) {
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar back arrow closes the screen directly with finish().
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public void onOfflineModeStateChanged(OfflineMode.State newState) {
    // Any change in the global offline state reloads the entire queue.
    loadData();
  }

  @Override
  public void onOfflineModuleStateChanged(OfflineModule.State newState, OfflineModule module,
      @Nullable Exception e) {
    // Only a cancellation rebuilds the list; other module states, such as progress updates, leave
    // it as it is.
    if (newState == OfflineModule.State.CANCELED) {
      loadData();
    }
  }

  @Override public void onOfflineContentRemoved(int courseId, int moduleId) {

  }

  @Override public void onGlobalError() {

  }

  // SmartAdapter views interaction
  @Override public void onViewEvent(int action, final Object data, int position, View v) {
    // action 1 removes the module from the queue
    if (action == 1 && data != null) {
      // The list is not reloaded directly here.
      mOfflineMode.removeFromQueue((OfflineModule) data);
    }
  }
}

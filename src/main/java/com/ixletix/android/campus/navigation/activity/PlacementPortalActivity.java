/*
 * Hosts the placement portal fragment under a toolbar with up navigation and an overflow menu for
 * logout, support, profile and notification settings. The fragment is added only when there is no
 * saved state. mapClick stores the tapped address and shows a map-action dialog. That dialog is
 * created on the first call and reused on later calls. Its listener reads mAddress when a button
 * is clicked, so it always acts on the most recent address. The actions share the address as plain
 * text, open it in Google Maps, or copy it to the clipboard.
 */
package com.ixletix.android.campus.navigation.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.notifications.NotificationsSettingsActivity;
import com.ixletix.android.campus.navigation.fragment.dialog.MapClickDialogFragment;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFragment;
import com.ixletix.android.campus.ui.base.activity.BaseActivity;
import com.ixletix.android.campus.util.ViewUtils;

public class PlacementPortalActivity extends BaseActivity {

  /**
   * Also used as the fragment tag when the map dialog is shown.
   */
  public static final String TAG = PlacementPortalActivity.class.getSimpleName();

  @BindView(R.id.fragment_container) protected View fragmentContainer;

  /**
   * Overwritten on every mapClick; the dialog listener reads it only when a button is pressed.
   */
  private String mAddress;
  /**
   * Created on the first mapClick and kept, so the listener is attached only once.
   */
  private MapClickDialogFragment fragment;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_placement_portal);

    ButterKnife.bind(this);

    // configurate back button to work as back button
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      // setDisplayOptions(int) replaces all action bar display flags, leaving DISPLAY_HOME_AS_UP
      // as the only one set.
      getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
    }

    setTitleTextColor(
        ContextCompat.getColor(this, R.color.toolbar_text_color)); // set same text color as icons
    setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);

    // On recreation the fragment manager restores the fragment added earlier, so adding it again
    // would stack a second copy.
    if (savedInstanceState == null) {
      PlacementPortalFragment fragment = new PlacementPortalFragment();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, fragment)
          .commitAllowingStateLoss();
    }
  }

  @Override public void setEmptyView(String noDataText) {
    // INFO Do nothing.
  }

  @Override protected void loadData() {

  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_toolbar, menu);
    // Returning true makes the inflated menu visible.
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Each handled item returns true so the base class does not process it as well.
    if (item.getItemId() == R.id.toolbar_navigation_log_out) {
      RoutingManager.doLogoutWithConfirmation(this);

      return true;
    } else if (item.getItemId() == R.id.toolbar_navigation_support) {
      ViewUtils.startActivityAnim(this, new Intent(this, SupportPageActivity.class));

      return true;
    } else if (item.getItemId() == R.id.toolbar_navigation_profile) {
      RoutingManager.openProfile(this, 0);

      return true;
    } else if (item.getItemId() == R.id.toolbar_navigation_notification_settings) {
      ViewUtils.startActivityAnim(this, new Intent(this, NotificationsSettingsActivity.class));

      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  public void mapClick(String address) {
    this.mAddress = address;

    if (fragment == null) {
      fragment = new MapClickDialogFragment();
      fragment.setOnMapClickListener(new MapClickDialogFragment.OnMapClickListener() {
        // The text is the stored address, not the argument, so it matches the latest tap.
        @Override public void onShareClick() {
          Intent sendIntent = new Intent();
          sendIntent.setAction(Intent.ACTION_SEND);
          sendIntent.putExtra(Intent.EXTRA_TEXT, mAddress);
          sendIntent.setType("text/plain");
          startActivity(sendIntent);
        }

        @Override public void onGoogleMapsClick() {
          // Uri.encode escapes the address for the query, e.g. "1 Main St" becomes
          // "1%20Main%20St". The 0,0 coordinates combined with q make the query a search.
          Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(mAddress));
          Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
          // Setting the package limits the intent to the Google Maps app.
          mapIntent.setPackage("com.google.android.apps.maps");
          startActivity(mapIntent);
        }

        @Override public void onCopyAddressClick() {
          ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
          ClipData clip = ClipData.newPlainText(getString(R.string.copy_address), mAddress);
          // If the clipboard service is unavailable, nothing is copied.
          if (clipboard == null) return;
          clipboard.setPrimaryClip(clip);
        }
      });
    }
    // Logged on every tap, so each address tapped in this activity is recorded.
    AnalyticsManager.placementsMapPressed(address);
    // The same dialog instance is shown again for each tap, under the activity TAG.
    fragment.show(getSupportFragmentManager(), TAG);
  }
}

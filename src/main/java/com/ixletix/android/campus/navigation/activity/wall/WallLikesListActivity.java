/*
 * Shows a list of wall likes handed in through the launching bundle by hosting a likes-list
 * fragment built from that list. onCreate sets the layout, binds the toolbar, and then fills mList
 * and isBltMode from the bundle. The fragment is created only after that, so it receives the bound
 * list. When isBltMode is set, the status bar and toolbar take the course module toolbar color,
 * with a white recommendations title.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.wall.WallLikesListFragmentAutoBundle;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.ixletix.android.campus.view.CustomToolbar;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class WallLikesListActivity extends AbstractToolsActivity {

  public static final String TAG = WallLikesListActivity.class.getSimpleName();

  /**
   * Required bundle value, carried through ParcelableConverter and passed unchanged to the
   * fragment builder.
   */
  @AutoBundleField(converter = ParcelableConverter.class)
  public List<WallLikeDTO> mList;

  /**
   * Optional, and it stays false when the launcher leaves it out, which keeps the default toolbar
   * look.
   */
  @AutoBundleField(required = false)
  public boolean isBltMode = false;

  @BindView(R.id.toolbar)
  protected CustomToolbar mToolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_wall_likes_list);
    ButterKnife.bind(this);
    AutoBundle.bind(this);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
    }
    // replace removes whatever already sits in content_frame, so a recreated activity does not
    // stack a second fragment. commitAllowingStateLoss avoids an exception if state was already
    // saved.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.content_frame, WallLikesListFragmentAutoBundle.builder(mList).build(), TAG)
        .commitAllowingStateLoss();

    if (isBltMode) {
      setStatusBarColor(ContextCompat.getColor(this, R.color.course_module_content_toolbar_color));
      mToolbar.setBackgroundColor(
          ContextCompat.getColor(this, R.color.course_module_content_toolbar_color));
      setTitleTextColor(Color.WHITE);
      setTitle(R.string.wall_recommendations_title);
    }
  }

  /**
   * Left empty, since the list arrives complete in the bundle and the fragment displays it.
   */
  @Override public void setEmptyView(String text) {
  }

  @Override protected void loadData() {
  }

}

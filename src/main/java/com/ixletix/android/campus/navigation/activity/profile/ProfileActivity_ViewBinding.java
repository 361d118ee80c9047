/*
 * Looks up every ProfileActivity view by id, stores it in the matching field and attaches click
 * listeners to the edit, contact and picture views; unbind reverses both. The one-argument
 * constructor uses the window's decor view as the root, so the layout must already be set, as
 * onCreate does before binding. Each lookup is required: a missing view or wrong type throws
 * during construction, with the quoted field description in the message. unbind works once; a
 * second call throws.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, which marks the binding as cleared.
   */
  private ProfileActivity target;

  /**
   * These three fields keep the views that received click listeners (edit info, contact button,
   * picture) so unbind can detach the listeners.
   */
  private View view2131362018;

  private View view2131361823;

  private View view2131362370;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mAvatarHolder = Utils.findRequiredView(source, R.id.avatar_holder, "field 'mAvatarHolder'");
    view = Utils.findRequiredView(source, R.id.edit_basic_info, "field 'mEditBasicInfoContainer' and method 'onEditBasicInfoClick'");
    target.mEditBasicInfoContainer = view;
    view2131362018 = view;
    // The debouncing listener ignores further clicks until the main thread has moved past the
    // current one, so a fast double tap cannot open the edit screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditBasicInfoClick();
      }
    });
    target.mAddContactContainer = Utils.findRequiredView(source, R.id.add_contact_container, "field 'mAddContactContainer'");
    target.mProfilePictureEditButton = Utils.findRequiredView(source, R.id.picture_edit, "field 'mProfilePictureEditButton'");
    target.mProfileContainer = Utils.findRequiredView(source, R.id.profile_container, "field 'mProfileContainer'");
    view = Utils.findRequiredView(source, R.id.add_contact_button, "field 'mContactActionButton' and method 'onContactActionClick'");
    target.mContactActionButton = view;
    view2131361823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactActionClick();
      }
    });
    target.mProfilePictureLoadingView = Utils.findRequiredView(source, R.id.profile_picture_loading_indicator, "field 'mProfilePictureLoadingView'");
    target.mProfileNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mProfileNameView'", TextView.class);
    target.mProfileCityView = Utils.findRequiredViewAsType(source, R.id.city, "field 'mProfileCityView'", TextView.class);
    target.mProfileCountryView = Utils.findRequiredViewAsType(source, R.id.country, "field 'mProfileCountryView'", TextView.class);
    target.mAddContactTextView = Utils.findRequiredViewAsType(source, R.id.add_contact_text, "field 'mAddContactTextView'", TextView.class);
    target.mEditInfoLabelView = Utils.findRequiredViewAsType(source, R.id.edit_info_label, "field 'mEditInfoLabelView'", TextView.class);
    target.mEditInfoIconView = Utils.findRequiredViewAsType(source, R.id.edit_info_icon, "field 'mEditInfoIconView'", ImageView.class);
    target.mAddContactIconView = Utils.findRequiredViewAsType(source, R.id.add_contact_icon, "field 'mAddContactIconView'", ImageView.class);
    target.mPictureEditIconView = Utils.findRequiredViewAsType(source, R.id.picture_edit_icon, "field 'mPictureEditIconView'", ImageView.class);
    // One lookup serves both the field and the click method. castView then checks that the found
    // view is a KalturaImage.
    view = Utils.findRequiredView(source, R.id.profile_picture, "field 'mProfilePictureView' and method 'onPhotoEditClick'");
    target.mProfilePictureView = Utils.castView(view, R.id.profile_picture, "field 'mProfilePictureView'", KalturaImage.class);
    view2131362370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoEditClick(p0);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // Guards against a second unbind, since the target and the listener views would already be
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mAvatarHolder = null;
    target.mEditBasicInfoContainer = null;
    target.mAddContactContainer = null;
    target.mProfilePictureEditButton = null;
    target.mProfileContainer = null;
    target.mContactActionButton = null;
    target.mProfilePictureLoadingView = null;
    target.mProfileNameView = null;
    target.mProfileCityView = null;
    target.mProfileCountryView = null;
    target.mAddContactTextView = null;
    target.mEditInfoLabelView = null;
    target.mEditInfoIconView = null;
    target.mAddContactIconView = null;
    target.mPictureEditIconView = null;
    target.mProfilePictureView = null;
    target.mViewPager = null;
    target.mPagerSlidingTabStrip = null;

    // Removing the listeners stops the views from keeping references to the activity through these
    // callbacks.
    view2131362018.setOnClickListener(null);
    view2131362018 = null;
    view2131361823.setOnClickListener(null);
    view2131361823 = null;
    view2131362370.setOnClickListener(null);
    view2131362370 = null;
  }
}

/*
 * Binds ImageCropActivity's crop view and cancel/retake button, and sends clicks on the two
 * buttons to onCancelRetakeButtonClick and onUsePhotoButtonClick. The clicked views are kept in
 * fields so unbind can remove their listeners after clearing the activity's fields. unbind may run
 * only once.
 */
package com.ixletix.android.campus.navigation.activity.misc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Binds the views and click handlers of ImageCropActivity to the inflated layout; unbind() releases them.
 */
public class ImageCropActivity_ViewBinding implements Unbinder {
  private ImageCropActivity target;

  /**
   * Kept only so unbind can detach the listener set on this view.
   */
  private View buttonCancelRetakeView;

  /**
   * The use-photo button has no field in the activity; this reference exists just for detaching
   * its listener.
   */
  private View buttonUsePhotoView;

  @UiThread
  public ImageCropActivity_ViewBinding(ImageCropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageCropActivity_ViewBinding(final ImageCropActivity target, View source) {
    this.target = target;

    View view;
    target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.crop_image_view, "field 'mCropImageView'", CropImageView.class);
    // One lookup serves both the field and the click handler, so the error text names both.
    view = Utils.findRequiredView(source, R.id.button_cancel_retake, "field 'mCancelRetakeButton' and method 'onCancelRetakeButtonClick'");
    // Fails with an error if the view with this id is not a Button.
    target.mCancelRetakeButton = Utils.castView(view, R.id.button_cancel_retake, "field 'mCancelRetakeButton'", Button.class);
    buttonCancelRetakeView = view;
    // A debouncing listener drops clicks that follow another too closely, so one fast double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelRetakeButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_use_photo, "method 'onUsePhotoButtonClick'");
    buttonUsePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUsePhotoButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageCropActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropImageView = null;
    target.mCancelRetakeButton = null;

    // Removing the listeners stops the views from calling into the activity after the binding is
    // released.
    buttonCancelRetakeView.setOnClickListener(null);
    buttonCancelRetakeView = null;
    buttonUsePhotoView.setOnClickListener(null);
    buttonUsePhotoView = null;
  }
}

/*
 * Finds the WebView and the progress bar of CourseFilesContentActivity by id and stores them in
 * its fields. unbind() nulls both and drops the activity, and it fails on a repeated call.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

/**
 * Binds the views of CourseFilesContentActivity to the inflated layout; unbind() releases them.
 */
public class CourseFilesContentActivity_ViewBinding implements Unbinder {
  private CourseFilesContentActivity target;

  @UiThread
  public CourseFilesContentActivity_ViewBinding(CourseFilesContentActivity target) {
    // Searches the decor view, so the content view must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseFilesContentActivity_ViewBinding(final CourseFilesContentActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type, and any field after it
    // is then left unassigned.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseFilesContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
  }
}

/*
 * Binds SelectVideoSpeedView to its layout by filling the content panel and the five check-mark
 * fields. It also attaches a debouncing click listener to each of the five speed rows, which calls
 * the matching row handler. The rows are not fields on the view, so they are held here only for
 * unbind. unbind clears the fields, detaches the listeners and throws if called twice.
 */
package com.ixletix.android.campus.view.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class SelectVideoSpeedView_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; the check in unbind relies on this.
   */
  private SelectVideoSpeedView target;

  private View speed0View;
  private View speed1View;
  private View speed2View;
  private View speed3View;
  private View speed4View;

  @UiThread
  public SelectVideoSpeedView_ViewBinding(SelectVideoSpeedView target) {
    // The view serves as its own search root.
    this(target, target);
  }

  @UiThread
  public SelectVideoSpeedView_ViewBinding(final SelectVideoSpeedView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in the message, if the id is absent under source or the
    // view is not the stated type.
    target.mSpeedContentLayout = Utils.findRequiredViewAsType(source, R.id.speed_content, "field 'mSpeedContentLayout'", LinearLayout.class);
    target.mCheck0ImageView = Utils.findRequiredViewAsType(source, R.id.check_0, "field 'mCheck0ImageView'", ImageView.class);
    target.mCheck1ImageView = Utils.findRequiredViewAsType(source, R.id.check_1, "field 'mCheck1ImageView'", ImageView.class);
    target.mCheck2ImageView = Utils.findRequiredViewAsType(source, R.id.check_2, "field 'mCheck2ImageView'", ImageView.class);
    target.mCheck3ImageView = Utils.findRequiredViewAsType(source, R.id.check_3, "field 'mCheck3ImageView'", ImageView.class);
    target.mCheck4ImageView = Utils.findRequiredViewAsType(source, R.id.check_4, "field 'mCheck4ImageView'", ImageView.class);
    View view;
    // The quoted string names only the handler, since speed_0 has no matching field; the view is
    // kept in speed0View so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.speed_0, "method 'onSpeed0Click'");
    speed0View = view;
    // The listener captures the final target and forwards a click, with rapid repeats suppressed,
    // to onSpeed0Click and from there to showVideoSpeedCheckMark(0, true).
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed0Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_1, "method 'onSpeed1Click'");
    speed1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_2, "method 'onSpeed2Click'");
    speed2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_3, "method 'onSpeed3Click'");
    speed3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed3Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_4, "method 'onSpeed4Click'");
    speed4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed4Click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectVideoSpeedView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpeedContentLayout = null;
    target.mCheck0ImageView = null;
    target.mCheck1ImageView = null;
    target.mCheck2ImageView = null;
    target.mCheck3ImageView = null;
    target.mCheck4ImageView = null;

    // Clearing the listeners stops the row views from keeping the bound view reachable through
    // target.
    speed0View.setOnClickListener(null);
    speed0View = null;
    speed1View.setOnClickListener(null);
    speed1View = null;
    speed2View.setOnClickListener(null);
    speed2View = null;
    speed3View.setOnClickListener(null);
    speed3View = null;
    speed4View.setOnClickListener(null);
    speed4View = null;
  }
}

/*
 * Binds ten views of a notification card and also attaches the OK and Cancel click handlers. It
 * keeps those two buttons in its own fields so unbind() can detach their listeners. Each handler
 * is a DebouncingOnClickListener, which ignores a click that comes too soon after another and
 * forwards the rest to onAcceptedClick or onCancelClick on the holder. unbind() clears the
 * holder's fields and then removes both listeners, so the handlers stop calling the released
 * holder.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

/**
 * Binds the views and click handlers of NotificationsAdapter.NotificationsViewHolder to the inflated layout; unbind() releases them.
 */
public class NotificationsAdapter$NotificationsViewHolder_ViewBinding implements Unbinder {
  private NotificationsAdapter.NotificationsViewHolder target;

  /**
   * Kept apart from the holder's field because unbind() nulls that field before the listener is
   * removed.
   */
  private View buttonOkView;

  private View buttonCancelView;

  @UiThread
  public NotificationsAdapter$NotificationsViewHolder_ViewBinding(final NotificationsAdapter.NotificationsViewHolder target, View source) {
    this.target = target;

    View view;
    target.rootContainer = Utils.findRequiredView(source, R.id.root_view, "field 'rootContainer'");
    target.cardView = Utils.findRequiredView(source, R.id.card_view, "field 'cardView'");
    target.confirmView = Utils.findRequiredView(source, R.id.buttons_confirm, "field 'confirmView'");
    // The description names both the field and the handler method, since this one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onAcceptedClick'");
    target.buttonOk = view;
    buttonOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the final target, so the holder stays reachable from the
        // button until unbind() removes the listener.
        target.onAcceptedClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel' and method 'onCancelClick'");
    target.buttonCancel = view;
    buttonCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    target.notificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'notificationText'", CustomTextView.class);
    target.notificationDate = Utils.findRequiredViewAsType(source, R.id.notification_date, "field 'notificationDate'", CustomTextView.class);
    target.posterImage = Utils.findRequiredView(source, R.id.notification_sender_image, "field 'posterImage'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.notifications_loading_indicator, "field 'progressBar'", ProgressBar.class);
    target.ignoredView = Utils.findRequiredViewAsType(source, R.id.text_ignored, "field 'ignoredView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsAdapter.NotificationsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootContainer = null;
    target.cardView = null;
    target.confirmView = null;
    target.buttonOk = null;
    target.buttonCancel = null;
    target.notificationText = null;
    target.notificationDate = null;
    target.posterImage = null;
    target.progressBar = null;
    target.ignoredView = null;

    // This runs after the holder's fields are already null, which is why the button references are
    // kept in this binding.
    buttonOkView.setOnClickListener(null);
    buttonOkView = null;
    buttonCancelView.setOnClickListener(null);
    buttonCancelView = null;
  }
}

/*
 * Handles taps on links in a text view. On finger-up it finds the URLSpan under the touch point
 * and routes its URL by scheme. Other events, and taps that miss a link, go to LinkMovementMethod.
 */
package com.ixletix.android.campus.util.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.util.ViewUtils;

/**
 * Opens the links of the placement help texts: "tel:" links in the dialer, "mailto:" links in an
 * e-mail app, and any other link in the browser.
 */
public class PlacementsLinkMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the finger-up of a tap opens a link, so downs, moves and cancels keep the parent's
        // selection and scrolling behaviour.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }

        // Converts view coordinates to layout coordinates by subtracting padding and adding
        // scroll: a touch at x 120 with 16 px left padding and no scroll gives layout x 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        // An empty range at the offset returns the spans covering that character.
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }

        Context context = widget.getContext();
        // When spans overlap, only the first is opened.
        String url = links[0].getURL();
        if (url.startsWith("tel:")) {
            ViewUtils.startActivityAnim(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        } else if (url.startsWith("mailto:")) {
            RoutingManager.onEmailShouldOpen(context, url);
        } else {
            RoutingManager.openExternalBrowser(context, url);
        }
        // Consuming the event here keeps the parent from also clicking the span.
        return true;
    }
}

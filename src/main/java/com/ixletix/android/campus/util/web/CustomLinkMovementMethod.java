/*
 * Intercepts taps on links in a TextView and routes them to app screens or callbacks instead of
 * letting the link open directly. On finger lift the touch point is mapped to a text offset, the
 * URLSpan at that offset is taken, and its URL is checked against the site's www aliases and site
 * URL. Known LMS paths become a LinkRoutingContainer passed to onLinkClicked. Mailto links go to
 * onEmailLinkClicked, and everything else goes to onUnsupportedLinkClicked.
 */
package com.ixletix.android.campus.util.web;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.domain.misc.LinkRoutingCallback;
import com.ixletix.android.campus.model.LinkRoutingContainer;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    private LinkRoutingCallback mCallback;
    private static final String TAG = CustomLinkMovementMethod.class.getSimpleName();
    private Context mContext;

    public CustomLinkMovementMethod(Context context, LinkRoutingCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
        return super.onKeyDown(widget, buffer, keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(TextView widget, Spannable buffer, MotionEvent event) {
        return super.onGenericMotionEvent(widget, buffer, event);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        // Only finger lift acts on links. Down and move events keep the base behaviour, such as
        // selection.
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Subtracting padding and adding scroll turns view coordinates into layout
            // coordinates, so the offset stays correct in padded or scrolled text.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns the spans covering the tapped offset, and only the first
            // of them is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            CampusConfig config = CampusConfig.getInstance(mContext);
            String supportedUrls = config.getWWWAlias();
            String siteUrl = config.getSite();
            // checkRouting returns false only for an empty URL. The base class therefore handles
            // the tap only when there is no span, a null URL or an empty one.
            if (link.length == 0 || link[0].getURL() == null || !checkRouting(link[0].getURL(), supportedUrls, siteUrl)) {
                return super.onTouchEvent(widget, buffer, event);
            }
            // When routed, the base class is skipped so the span's own click handling does not
            // also run.
            return false;
        } else {
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * sitesList is a space-separated alias list. The first alias contained in the URL wins, and
     * the site URL is tried after the aliases. Example: with aliases "alpha beta" and a URL
     * containing beta/mod/quiz/view.php?id=3, finalURL is "beta", the tail is
     * /mod/quiz/view.php?id=3, and the result is a Content route of type quiz.
     */
    private boolean checkRouting(String url, String sitesList, String siteUrl) {
        String finalURL = "";
        if (url.isEmpty()) {
            return false;
        }
        boolean isPermissionToProcess = false;
        if (sitesList == null || sitesList.isEmpty()) {
            if (url.contains(siteUrl)) {
                finalURL = siteUrl;
                isPermissionToProcess = true;
            } else {
                isPermissionToProcess = false;
            }
        } else {
            String[] supportedUrls = sitesList.split(" ");
            for (String supportUrl : supportedUrls) {
                if (url.contains(supportUrl)) {
                    finalURL = supportUrl;
                    isPermissionToProcess = true;
                    break;
                }
            }
            if (!isPermissionToProcess) {
                if (url.contains(siteUrl)) {
                    finalURL = siteUrl;
                    isPermissionToProcess = true;
                } else {
                    isPermissionToProcess = false;
                }
            }
        }
        if (isPermissionToProcess) {
            // replace removes every occurrence of the matched prefix. The remaining tail is
            // searched only with contains, so query strings do not affect the match.
            LMSPageContainer type = getRoutingType(url.replace(finalURL, ""));
            if (type.LMSType != CampusConstants.LMSPageType.Undefined) {
                CampusLogger.log(TAG, url);
                LinkRoutingContainer route = new LinkRoutingContainer(url, type);
                mCallback.onLinkClicked(route);
                return true;
            }
        }
        // Reached both for URLs matching no host and for matching hosts whose page type is
        // Undefined. mailto is detected anywhere in the URL.
        if (url.contains("mailto:")) {
            mCallback.onEmailLinkClicked(url);
        } else {
            mCallback.onUnsupportedLinkClicked(url);
        }
        return true;
    }

    /**
     * Checks run in order and the first substring found decides. Course, grade, activity report
     * and file pages all map to Courses, and module pages also carry their content type string.
     */
    private LMSPageContainer getRoutingType(String tail) {
        if (tail.contains("course/view.php") ||
                tail.contains("local/reports/grades/index.php") ||
                tail.contains("local/reports/activity_report/index.php") ||
                tail.contains("local/files/index.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Courses);
        } else if (tail.contains("my/index.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Profile);
        } else if (tail.contains("local/groups/group.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Groups);
        } else if (tail.contains("mod/page/view.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Content, "page");
        } else if (tail.contains("mod/assignment/view.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Content, "assignment");
        } else if (tail.contains("mod/forum/view.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Content, "forum");
        } else if (tail.contains("mod/lesson/view.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Content, "lesson");
        } else if (tail.contains("mod/quiz/view.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Content, "quiz");
        } else {
            return new LMSPageContainer(CampusConstants.LMSPageType.Undefined);
        }
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to the enclosing
     * movement method. contentType stays null when the one-argument constructor is used.
     */
    public class LMSPageContainer {
        public CampusConstants.LMSPageType LMSType;
        public String contentType;

        public LMSPageContainer(CampusConstants.LMSPageType type, String contentType) {
            this.LMSType = type;
            this.contentType = contentType;
        }

        public LMSPageContainer(CampusConstants.LMSPageType type) {
            this.LMSType = type;
        }
    }
}

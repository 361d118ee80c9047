/*
 * Robolectric tests that drive the home news feed, the course wall and the post, comment and like
 * screens against a local server whose JSON tree sServer.edit changes and reads. Each test seeds
 * or edits the server data first, logs in so the first feed load sees that data, acts through
 * views, and then waits for both the screen and the server copy to agree. The static helpers find
 * rows by position or by shown text, add posts, read back server posts, and simulate pulling to
 * refresh, scrolling and tapping links. Screens opened by the app are started by hand from the
 * recorded intents, and results are handed back by hand too.
 */
package com.ixletix.android.campus;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.ImageBrowserActivity;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.activity.wall.NewWallPostActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallCommentsActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;
import com.ixletix.android.campus.navigation.fragment.course.CourseNavigationFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseSelectionFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseWallFragment;
import com.ixletix.android.campus.navigation.fragment.course.CoursesFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragment;
import com.ixletix.android.campus.navigation.fragment.notifications.NotificationsFragment;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home news feed and the walls: reading, paging, posting, likes, comments and links.
 */
public class WallTest extends CampusTestCase {

    /**
     * Hands the home screen's list and the count to waitForRows and returns the list. Callers pass
     * the highest position they read: 5 for the seeded student feed, whose six rows run from the
     * header at 0 to the oldest post at 5.
     */
    private static RecyclerView feed(HomeActivity home, int moreThan) {
        return waitForRows(home.findViewById(R.id.recycler_view), moreThan);
    }

    /**
     * The row at the position, scrolling the list to it when it is not laid out.
     */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not bound right now,
        // so the list is scrolled there and the lookup is tried once more; after that retry the
        // holder is taken as present.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // scrollToPosition only asks for a layout, so waitForRows with the position is called
            // before the second lookup, letting that layout run.
            list.scrollToPosition(position);
            waitForRows(list, position);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    /**
     * The id must name a TextView, or a subclass of it such as a Button, inside the row. A missing
     * id gives a NullPointerException and another view type gives a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Writes a string into the server's server_configuration object and replaces any value already
     * at the key. The tests call this before logging in so that the first load sees the change.
     */
    private static void configure(String key, String value) {
        sServer.edit(root -> ((ObjectNode) root.get("server_configuration")).put(key, value));
    }

    /**
     * The first row whose views show the text.
     */
    private static View rowWith(RecyclerView list, String text) {
        // Goes through every adapter position in order and binds each one through row, which may
        // scroll the list. After a call the list can therefore sit away from the top. The first
        // match wins, and no match fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (shows(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first search over the view tree. A visible TextView matches when its text contains the
     * given text, so a short prefix of a comment is enough. Buttons and EditTexts are TextViews
     * and count too. Visibility is checked on the TextView itself and not on the groups around it.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts on the student's own wall by Alex Chen (user 4), newest first, newer than every post
     * there (also those added in the same second: the server keeps equal times in insertion order).
     */
    private static void addPosts(int count, String prefix) {
        // The new times must stay above every existing time. now starts at the clock in seconds
        // and is raised to at least the newest time plus 60 plus count. Example: newest time T and
        // count 24 give now at least T+84, and post i gets now-60-i. The last post, i=23, is then
        // at least T+1, still newer than T.
        sServer.edit(root -> {
            ArrayNode posts = (ArrayNode) root.get("wall_posts");
            long now = System.currentTimeMillis() / 1000L;
            for (JsonNode post : posts) {
                now = Math.max(now, post.path("time").asLong() + 60 + count);
            }
            for (int i = 0; i < count; i++) {
                ObjectNode post = posts.addObject();
                // addObject has already grown the array, so both ids take its new size. With 10
                // posts already present, the first added post gets feed item 9011 and post id 9510
                // + 1 = 9511. Each later post gets the next pair.
                post.put("wall_feed_item_id", 9000 + posts.size()).put("wall_post_id", 9500 + posts.size())
                        .put("wall_type", "profile").put("wall_context_id", 2).put("poster_id", 4)
                        .put("post_text", prefix + " " + i).put("post_content_type", "").put("time", now - 60 - i);
                // Empty likes and comments arrays mean that reads such as
                // serverPost(id).get("likes") find an array on added posts as well.
                post.putArray("likes");
                post.putArray("comments");
            }
        });
    }

    /**
     * The server's copy of the post with the given feed item id (null once deleted).
     */
    private static JsonNode serverPost(int feedItemId) {
        // The search runs inside sServer.edit, and the match is deep-copied so that the caller
        // holds a snapshot and not the live server tree. The AtomicReference carries the result
        // out of the lambda. If two posts share an id, the last one wins.
        AtomicReference<JsonNode> found = new AtomicReference<>();
        sServer.edit(root -> {
            for (JsonNode post : root.get("wall_posts")) {
                if (post.path("wall_feed_item_id").asInt() == feedItemId) {
                    found.set(post.deepCopy());
                }
            }
        });
        return found.get();
    }

    /**
     * Compares items through asInt, so a numeric string such as "2" also matches, and a
     * non-numeric item reads as 0.
     */
    private static boolean contains(JsonNode array, int value) {
        for (JsonNode item : array) {
            if (item.asInt() == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drags the list down from its top and lets go, as a user pulls to refresh. Robolectric runs
     * no view animation to its end callback, so the end of the spinner's move is signalled as a
     * drawn frame would.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) {
        // Every event shares the down time t, and event times rise with the drag. The finger goes
        // down at y 50 and then moves from 60 to 1500 in steps of 30, which is 49 moves. It is
        // lifted at 1500 at t+1600, a long drag straight down.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 50, 0));
        for (int y = 60; y <= 1500; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 500, 1500, 0));
        // Fails at once if the release did not put the layout into its refreshing state, so the
        // test does not end up waiting later for a reload that never started.
        assertTrue(swipe.isRefreshing());
        try {
            // The spinner is the image child SwipeRefreshLayout adds.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < swipe.getChildCount(); i++) {
                if (swipe.getChildAt(i) instanceof ImageView) {
                    end.invoke(swipe.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so the helper fails the test without
            // declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * Lays the list out at a screen's height and scrolls it down by a few screens.
     */
    private static void scrollDown(RecyclerView list) {
        // Under Robolectric the list may have no real size, so it is measured and laid out at a
        // fixed 1080 by 1500. scrollBy 3000 moves it two screens down, far enough that the tests
        // expect the next page to be requested. Idling the main looper then runs any callbacks the
        // scroll posted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1500);
        list.scrollBy(0, 3000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Taps the start of the text, where the post's link is (Robolectric's text layout places
     * every touch at the first character).
     */
    private static void tapLink(TextView view) {
        // One pixel inside the padding lands on the first character. The link posts put their link
        // first, so the tap hits it. Down and up come 50 ms apart, which makes a tap and not a
        // long press.
        float x = view.getTotalPaddingLeft() + 1;
        float y = view.getTotalPaddingTop() + 1;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A post by the teacher on the course wall whose text is one link to the page of the site.
     */
    private static void addLinkPost(int id, String page, String label) {
        // Links point at the same host and port as the local server. The tests expect such links
        // to open screens in the app, while the outside link in the last test opens the browser.
        // The wall post id is id + 100, so 612 gives 712. The time is now, so these posts sort
        // near the top.
        String site = "http://127.0.0.1:" + sServer.getPort() + "/";
        sServer.edit(root -> ((ArrayNode) root.get("wall_posts")).addObject().put("wall_feed_item_id", id)
                .put("wall_post_id", id + 100).put("wall_type", "course_group").put("wall_context_id", 201)
                .put("poster_id", 3).put("post_text", "<a href=\"" + site + page + "\">" + label + "</a> for you")
                .put("post_content_type", "").put("time", System.currentTimeMillis() / 1000L).putArray("likes"));
    }

    /**
     * Waits for the fragment of that class to be shown and resumed.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        // Checked again on each waitFor poll. The class must match exactly, so a subclass does not
        // count. The fragment also needs a view and must be resumed before its lists are read.
        // Null entries are skipped, and when several fragments match, the last one wins.
        AtomicReference<Fragment> found = new AtomicReference<>();
        waitFor(() -> {
            for (Fragment f : manager.getFragments()) {
                if (f != null && f.getClass() == type && f.getView() != null && f.isResumed()) {
                    found.set(f);
                }
            }
            return found.get() != null;
        });
        // The cast holds because the fragment's getClass() was compared with the requested type.
        return (T) found.get();
    }

    /**
     * Starts the screen the activity opened, with the activity paused and stopped behind it as
     * the system does.
     */
    private static <T extends Activity> T startOver(Activity from) {
        // Takes the next intent recorded for the activity. It then pauses and stops that activity
        // through Instrumentation, in the order the system uses, before it starts the new screen.
        // The comments screen tests depend on the feed being covered in this way.
        Intent intent = nextStarted(from);
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(from);
        instrumentation.callActivityOnStop(from);
        return start(intent);
    }

    @Test
    public void homeFeedShowsTheAnnouncementThenThePostsNewestFirst() {
        HomeActivity home = loginAsStudent();
        RecyclerView feed = feed(home, 5);
        // Header, the course announcement, then the four posts the student can read.
        assertEquals(6, feed.getAdapter().getItemCount());
        // Position 1 holds the announcement: its text comes from the seeded announcement, and its
        // poster title is the support string, not a person.
        View announcement = row(feed, 1);
        assertEquals("The live class moves to Thursday this week.", text(announcement, R.id.post_data));
        assertEquals(home.getString(R.string.wall_post_support), text(announcement, R.id.title_of_poster));
        assertEquals("First week of student teaching done!", text(row(feed, 2), R.id.post_data));
        // Dates are the app's own short form, not the server's raw one.
        assertFalse(text(row(feed, 2), R.id.date).matches("\\d{4}-\\d{2}-\\d{2}T.*"));
        assertEquals("Welcome to Section A! Introduce yourself below.", text(row(feed, 5), R.id.post_data));
        assertEquals(home.getString(R.string.wall_post_instructor), text(row(feed, 5), R.id.title_of_poster));

        // The seeded configuration asks for no update and no container card.
        assertEquals(View.GONE, row(feed, 0).findViewById(R.id.wall_container_card).getVisibility());
        // The placement card shows for a student; the teacher test checks that it is hidden.
        // Clicking it starts PlacementPortalActivity from the home screen.
        View placement = row(feed, 0).findViewById(R.id.placement_view);
        assertEquals(View.VISIBLE, placement.getVisibility());
        placement.performClick();
        assertEquals(PlacementPortalActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void updateAndContainerCardsAppearWhenTheConfigurationAsks() {
        // Both keys are written before login. The test expects a minimum version of 9.0.0 to ask
        // for the update card, and the dynamic link to show the container card.
        configure("minimum_android_version", "9.0.0");
        configure("android_container_dynamic_link", "https://get.campus.example/app");
        HomeActivity home = loginAsStudent();
        // The update card takes position 1, which pushes the announcement and every post down one
        // row. This is why the wait reaches position 6 here.
        RecyclerView feed = feed(home, 6);
        View header = row(feed, 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.wall_container_card).getVisibility());
        header.findViewById(R.id.wall_post_container_button).performClick();
        Intent browser = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://get.campus.example/app", browser.getDataString());

        View update = row(feed, 1);
        assertEquals("This version brings offline modules and the placement portal.",
                text(update, R.id.wall_post_update_text));
        update.findViewById(R.id.wall_post_update_button).performClick();
        Intent market = nextStarted(home);
        // The update button opens the store page for this app's own package through the market:
        // scheme.
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());
    }

    @Test
    public void scrollingLoadsTheNextPageAndPullingRefreshes() {
        // Worked count: 24 added posts plus the 4 seeded posts the student can read make 28. A
        // first page of 20 plus the header and the announcement gives 22 rows. The second page
        // brings the other 8, for 30 rows.
        addPosts(24, "Paged post");
        HomeActivity home = loginAsStudent();
        RecyclerView feed = feed(home, 5);
        // Header, announcement and a first page of 20 posts.
        assertEquals(22, feed.getAdapter().getItemCount());
        scrollDown(feed);
        // The rest: 4 more added posts and the 4 seeded ones the student can read.
        waitFor(() -> feed.getAdapter().getItemCount() == 30);
        // A short page was the last: scrolling on asks for nothing more.
        scrollDown(feed);
        assertEquals(30, feed.getAdapter().getItemCount());

        // Goes back to the top before pulling, because SwipeRefreshLayout starts a refresh only
        // when its list cannot scroll further up. From anywhere else the drag would just scroll
        // the list.
        feed.scrollToPosition(0);
        waitForRows(feed, 0);
        // Added after login, so only the refresh can bring this post in. The refreshed feed falls
        // back to one page, 22 rows, and this new post is now the newest.
        addPosts(1, "Brand new post");
        pullToRefresh(home.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> feed.getAdapter().getItemCount() == 22 && shows(feed, "Brand new post"));
    }

    @Test
    public void scrollingLoadsTheNextPageAgainAfterARefresh() {
        addPosts(24, "Paged post");
        HomeActivity home = loginAsStudent();
        RecyclerView feed = feed(home, 5);
        scrollDown(feed);
        waitFor(() -> feed.getAdapter().getItemCount() == 30);

        // The short last page stopped paging; a refresh starts it again.
        feed.scrollToPosition(0);
        waitForRows(feed, 0);
        pullToRefresh(home.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> feed.getAdapter().getItemCount() == 22);
        scrollDown(feed);
        // Only "more than 22" is asserted here. The second page is the same 8 posts as before,
        // which would reach 30 again.
        waitFor(() -> feed.getAdapter().getItemCount() > 22);
    }

    @Test
    public void notificationOpensTheSinglePost() {
        HomeActivity home = loginAsStudent();
        home.findViewById(R.id.toolbar_navigation_notifications).performClick();
        RecyclerView list = waitForRows(fragment(home.getSupportFragmentManager(), NotificationsFragment.class)
                .getView().findViewById(R.id.recycler_view), 2);
        // The tap makes the app ask to start the home screen again. Robolectric only records that
        // intent, so the test delivers it to the running home activity by hand.
        rowWith(list, "Math Teaching Circle").findViewById(R.id.root_view).performClick();
        // The home screen is on top, so it gets the intent again.
        new Instrumentation().callActivityOnNewIntent(home, nextStarted(home));
        // The single post arrives asynchronously, so the test waits for its text before counting
        // rows.
        RecyclerView post = waitForRows(fragment(home.getSupportFragmentManager(), WallFragment.class)
                .getView().findViewById(R.id.recycler_view), 0);
        waitFor(() -> shows(post, "Sharing my fraction games"));
        // Only that post: no new-post header, no other post.
        assertEquals(1, post.getAdapter().getItemCount());
    }

    @Test
    public void newTextPostIsShownAndSaved() {
        HomeActivity home = loginAsStudent();
        RecyclerView feed = feed(home, 5);
        // The header container of row 0 opens the writing screen. The request is captured as a
        // start-for-result so that the result can be handed back to home.
        row(feed, 0).findViewById(R.id.post_header_container).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        NewWallPostActivity write = start(request.intent);
        ((EditText) write.findViewById(R.id.text_input)).setText("Observed a great reading lesson today");
        write.findViewById(R.id.wall_post_new).performClick();
        // Posting finishes the writing screen at once, with no wait for the server. Robolectric
        // does not return results between activities, so the test passes the result to home
        // through receiveResult.
        assertTrue(write.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        waitForRows(feed, 6);
        // Before any refresh, the local post sits at position 1, above the announcement.
        View mine = row(feed, 1);
        assertEquals("Observed a great reading lesson today", text(mine, R.id.post_data));
        // The server's ids arrive and the post is no longer covered as pending.
        waitFor(() -> {
            // The row is looked up afresh on each poll, because the adapter can rebind it once the
            // server's ids arrive.
            waitForRows(feed, 6);
            return row(feed, 1).findViewById(R.id.disabled_popover).getVisibility() == View.GONE;
        });
        // Read back from the server: now the newest post, below the announcement.
        pullToRefresh(home.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> {
            waitForRows(feed, 6);
            return text(row(feed, 2), R.id.post_data).equals("Observed a great reading lesson today");
        });
    }

    @Test
    public void likeAndUnlikeAPost() {
        HomeActivity home = loginAsStudent();
        RecyclerView feed = feed(home, 5);
        // Server checks use feed item 603 for this post and user id 2 for the student.
        View post = rowWith(feed, "Sharing my fraction games");
        Button like = post.findViewById(R.id.wall_post_recomend);
        assertEquals(home.getString(R.string.wall_post_recomend), like.getText().toString());
        like.performClick();
        // The test treats the button being enabled again as the request having finished, and then
        // reads the server copy directly.
        waitFor(like::isEnabled);
        assertTrue(contains(serverPost(603).get("likes"), 2));
        // The row is looked up again instead of reusing the old button, since the adapter may
        // rebind the row after the like.
        Button liked = rowWith(feed, "Sharing my fraction games").findViewById(R.id.wall_post_recomend);
        assertEquals(home.getString(R.string.wall_post_unrecomend), liked.getText().toString());
        liked.performClick();
        // Unliking is checked only on the server, by waiting until id 2 has left the likes array.
        waitFor(() -> !contains(serverPost(603).get("likes"), 2));
    }

    @Test
    public void inlineCommentsAndWhoLikedAPost() {
        HomeActivity home = loginAsStudent();
        RecyclerView feed = feed(home, 5);
        // Tapping the counts line expands the post's comments inside the feed row, and the wait
        // looks for the seeded comment's text there.
        rowWith(feed, "Sharing my fraction games").findViewById(R.id.wall_post_recomendations).performClick();
        waitFor(() -> shows(rowWith(feed, "Sharing my fraction games"), "Thanks, Sam. I'll try it on Friday."));
        TextView likers = rowWith(feed, "Sharing my fraction games").findViewById(R.id.interaction_history);
        // Exact text, built from the seeded list of who liked the post, which holds one person.
        assertEquals("Recommended by Tara Okafor", likers.getText().toString());
        likers.performClick();
        WallLikesListActivity likes = start(nextStarted(home));
        waitFor(() -> shows(likes.getWindow().getDecorView(), "Tara Okafor"));
    }

    @Test
    public void commentsScreenShowsTheCommentsAndAddsMine() {
        HomeActivity home = loginAsStudent();
        RecyclerView feed = feed(home, 5);
        rowWith(feed, "Sharing my fraction games").findViewById(R.id.wall_post_comment).performClick();
        // The comments screen covers the feed, so startOver pauses and stops home before the
        // screen loads the comments for feed item 603.
        WallCommentsActivity screen = startOver(home);
        RecyclerView comments = waitForRows(screen.findViewById(R.id.recycler_view), 0);
        assertTrue(shows(comments, "Thanks, Sam. I'll try it on Friday."));
        ((EditText) screen.findViewById(R.id.add_comment_post_data)).setText("Glad it helps!");
        screen.findViewById(R.id.wall_post_comment).performClick();
        // The new comment shows locally first. On the server it must then be the second comment,
        // after the seeded one, at index 1.
        waitForRows(comments, 1);
        assertTrue(shows(comments, "Glad it helps!"));
        waitFor(() -> serverPost(603).get("comments").size() == 2);
        assertEquals("Glad it helps!", serverPost(603).get("comments").get(1).get("commentText").asText());
    }

    @Test
    public void deleteMyCommentOnTheCommentsScreen() {
        // Before login, a comment by poster 2, the student, is appended to post 601, which then
        // holds two comments. The time is now, and an empty likes array is included.
        sServer.edit(root -> {
            for (JsonNode post : root.get("wall_posts")) {
                if (post.path("wall_feed_item_id").asInt() == 601) {
                    ((ArrayNode) post.get("comments")).addObject().put("commentId", 761).put("poster_id", 2)
                            .put("commentText", "Sam here, from Boulder.").put("time", System.currentTimeMillis() / 1000L)
                            .putArray("likes");
                }
            }
        });
        HomeActivity home = loginAsStudent();
        rowWith(feed(home, 5), "Welcome to Section A!").findViewById(R.id.wall_post_comment).performClick();
        WallCommentsActivity screen = startOver(home);
        // Waits until position 1 is laid out, which covers both comments.
        RecyclerView comments = waitForRows(screen.findViewById(R.id.recycler_view), 1);
        View mine = rowWith(comments, "Sam here, from Boulder.");
        // Only my own comment can be removed.
        assertEquals(View.GONE, rowWith(comments, "I teach 5th grade").findViewById(R.id.wall_comment_remove_button).getVisibility());
        // Removal asks for confirmation, and the latest dialog's positive button confirms it.
        mine.findViewById(R.id.wall_comment_remove_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // Afterwards the server keeps one comment, the list shows one row, and the counts line on
        // the screen is expected to change to the one-comment text.
        waitFor(() -> serverPost(601).get("comments").size() == 1);
        waitForRows(comments, 0);
        assertEquals(1, comments.getAdapter().getItemCount());
        waitFor(() -> "1 Recommended · 1 Comments".equals(
                ((TextView) screen.findViewById(R.id.wall_post_recomendations)).getText().toString()));
    }

    @Test
    public void likeAndUnlikeACommentInTheFeed() {
        HomeActivity home = loginAsStudent();
        RecyclerView feed = feed(home, 5);
        rowWith(feed, "Sharing my fraction games").findViewById(R.id.wall_post_recomendations).performClick();
        waitFor(() -> shows(rowWith(feed, "Sharing my fraction games"), "Thanks, Sam."));
        // inlineComment is called afresh for each step, because the nested list inside the feed
        // row is rebound after each change.
        inlineComment(feed).findViewById(R.id.comment_recommend).performClick();
        // Index 0 is the seeded comment. The student's id 2 must first appear in its likes, and
        // after the second tap the likes must be empty again.
        waitFor(() -> contains(serverPost(603).get("comments").get(0).get("likes"), 2));
        assertEquals(home.getString(R.string.wall_post_unrecomend), text(inlineComment(feed), R.id.comment_recommend));
        inlineComment(feed).findViewById(R.id.comment_recommend).performClick();
        waitFor(() -> serverPost(603).get("comments").get(0).get("likes").size() == 0);
    }

    /**
     * Finds the post's feed row, waits for its nested comments list, and returns the first comment
     * row. Each call starts again from the feed.
     */
    private static View inlineComment(RecyclerView feed) {
        return row(waitForRows(rowWith(feed, "Sharing my fraction games").findViewById(R.id.comments_list), 0), 0);
    }

    @Test
    public void deleteMyPost() {
        HomeActivity home = loginAsStudent();
        RecyclerView feed = feed(home, 5);
        // Only my own posts offer removal.
        assertEquals(View.GONE, rowWith(feed, "Great working with you").findViewById(R.id.wall_post_remove_button_container).getVisibility());
        // 605 is the feed id of the student's own post. Once it is gone from the server, the feed
        // shrinks from 6 rows to 5.
        rowWith(feed, "First week of student teaching done!").findViewById(R.id.wall_post_remove_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor(() -> serverPost(605) == null);
        waitForRows(feed, 0);
        assertEquals(5, feed.getAdapter().getItemCount());
        assertFalse(shows(feed, "First week of student teaching done!"));
    }

    @Test
    public void attachmentOpensFullScreen() {
        // Two attachment posts: a photo on the student's profile wall, by poster 2, and a video on
        // course wall 201, by poster 3. Each carries the entry id its screen is checked against.
        sServer.edit(root -> ((ArrayNode) root.get("wall_posts")).addObject().put("wall_feed_item_id", 611)
                .put("wall_post_id", 711).put("wall_type", "profile").put("wall_context_id", 2).put("poster_id", 2)
                .put("post_text", "Our classroom board").put("post_content_type", "wall-attachment-photo")
                .put("attachment_entry_id", "0_clsboard").put("time", System.currentTimeMillis() / 1000L)
                .putArray("likes"));
        sServer.edit(root -> ((ArrayNode) root.get("wall_posts")).addObject().put("wall_feed_item_id", 612)
                .put("wall_post_id", 712).put("wall_type", "course_group").put("wall_context_id", 201).put("poster_id", 3)
                .put("post_text", "Our morning routine").put("post_content_type", "wall-attachment-video")
                .put("attachment_entry_id", "0_routines").put("time", System.currentTimeMillis() / 1000L)
                .putArray("likes"));
        HomeActivity home = loginAsStudent();
        // Tapping the image starts the details screen with the photo's entry id as an extra. The
        // screen then counts as loaded once its image view is visible and has a drawable.
        rowWith(feed(home, 5), "Our classroom board").findViewById(R.id.container_image).performClick();
        Intent intent = nextStarted(home);
        assertEquals("0_clsboard", intent.getStringExtra(WallPostAttachmentDetailsActivity.EXTRA_ENTRY_ID));
        WallPostAttachmentDetailsActivity details = start(intent);
        ImageView image = details.findViewById(R.id.touch_image_view);
        waitFor(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);

        // A video plays from the Kaltura stand-in, in the entry's flavor for mobile.
        waitFor(() -> kalturaSession() != null);
        // The video row is tapped only after kalturaSession is set. The player intent must carry
        // the exact URL, including the local port and the entry id of the video.
        rowWith(feed(home, 5), "Our morning routine").findViewById(R.id.container_image).performClick();
        Intent player = nextStarted(home);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + sServer.getPort() + "/kaltura/p/1000001/sp/100000100/playManifest/entryId/0_routines"
                + "/flavorId/0_rtmobile/format/url/protocol/http/a.mp4", player.getStringExtra("mVideoUrl"));
    }

    @Test
    public void lmsLinksInPostsOpenTheirScreensInTheApp() {
        // Four link posts with feed ids 612 to 615. The group link's query joins its parameters
        // with &amp;, the HTML escape of the ampersand, because it sits inside the post's HTML.
        addLinkPost(612, "course/view.php?id=101", "Course home");
        addLinkPost(613, "my/index.php?id=3", "My profile");
        addLinkPost(614, "local/groups/group.php?groupid=501&amp;type=academic", "Math circle");
        addLinkPost(615, "mod/page/view.php?id=401", "First lesson");
        HomeActivity home = loginAsStudent();
        RecyclerView feed = feed(home, 5);

        // Each tap is checked against the next started intent. The course link opens home with the
        // course navigation fragment and course id 101, taken from the link's query.
        tapLink(rowWith(feed, "Course home").findViewById(R.id.post_data));
        Intent course = nextStarted(home);
        assertEquals(CourseNavigationFragment.class.getName(), course.getStringExtra(HomeActivity.EXTRA_FRAGMENT));
        assertEquals(101, course.getBundleExtra(HomeActivity.EXTRA_FRAGMENT_ARGS).getInt(CourseNavigationFragment.ARG_COURSE_ID));

        tapLink(rowWith(feed, "My profile").findViewById(R.id.post_data));
        assertEquals(ProfileActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Only the fragment class is checked for the group link. The module link must give module
        // id 401, the id in its query.
        tapLink(rowWith(feed, "Math circle").findViewById(R.id.post_data));
        Intent group = nextStarted(home);
        assertEquals(GroupDetailsFragment.class.getName(), group.getStringExtra(HomeActivity.EXTRA_FRAGMENT));

        tapLink(rowWith(feed, "First lesson").findViewById(R.id.post_data));
        Intent module = nextStarted(home);
        assertEquals(CourseModuleContentActivity.class.getName(), module.getComponent().getClassName());
        assertEquals(401, module.getIntExtra(CourseModuleContentActivity.KEY_MODULE_ID, 0));
    }

    @Test
    public void newPostWithAPickedPhotoShowsOnTheWallWithItsAttachment() throws Exception {
        HomeActivity home = loginAsStudent();
        RecyclerView feed = feed(home, 5);
        row(feed, 0).findViewById(R.id.post_header_container).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        NewWallPostActivity write = start(request.intent);
        // The photo button opens a popup menu. Its gallery item is clicked through the menu's
        // listener, which should start the gallery for a result.
        write.findViewById(R.id.take_photo).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.wall_choose_gallery));
        ShadowActivity.IntentForResult gallery = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());

        // What the gallery answers for a picked photo.
        File photo = new File(write.getCacheDir(), "board.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaFile picked = new MediaFile(0, "file://" + photo.getPath(), "board.jpg");
        // The gallery's answer comes back with RESULT_OK, the picked file under
        // bundle_key_media_file, and the gallery's own request intent.
        shadowOf(write).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("bundle_key_media_file", picked));

        // The upload starts as soon as the photo is picked, and the uploading cover shows at once.
        assertEquals(View.VISIBLE, write.findViewById(R.id.attachment_uploading_container).getVisibility());
        AtomicReference<JsonNode> entry = new AtomicReference<>();
        // Polls the server's entries for one whose userid is 2 and whose channel text is the
        // expected one. sServer.edit is used here only to read, and a deep copy is kept.
        waitFor(() -> {
            sServer.edit(root -> {
                for (JsonNode candidate : root.get("entries")) {
                    if (candidate.path("userid").asInt() == 2) {
                        entry.set(candidate.deepCopy());
                    }
                }
            });
            return entry.get() != null && entry.get().path("channel").asText().equals("android_test_2_student");
        });

        // The picked photo opens full screen.
        write.findViewById(R.id.post_image_local).performClick();
        ImageBrowserActivity browser = start(nextStarted(write));
        ImageView image = browser.findViewById(R.id.image_view);
        waitFor(() -> image.getDrawable() != null);

        // The media service reports the upload over PubNub; the post then waits for the encoding.
        waitFor(() -> write.findViewById(R.id.attachment_uploading_container).getVisibility() == View.GONE);
        ((EditText) write.findViewById(R.id.text_input)).setText("Our board after class");
        write.findViewById(R.id.wall_post_new).performClick();
        assertTrue(write.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        // The server post is matched by its text and must carry the uploaded entry's id as
        // attachment_entry_id.
        String entryId = entry.get().path("entry_id").asText();
        waitFor(() -> {
            AtomicReference<JsonNode> found = new AtomicReference<>();
            sServer.edit(root -> {
                for (JsonNode post : root.get("wall_posts")) {
                    if (post.path("post_text").asText().equals("Our board after class")) {
                        found.set(post.deepCopy());
                    }
                }
            });
            return found.get() != null && found.get().path("attachment_entry_id").asText().equals(entryId);
        });
        // On the wall with its thumbnail from the stand-in, no longer covered as encoding.
        waitFor(() -> {
            View mine = row(waitForRows(feed, 6), 1);
            return text(mine, R.id.post_data).equals("Our board after class")
                    && mine.findViewById(R.id.attachment_uploading_container).getVisibility() == View.GONE
                    && ((ImageView) mine.findViewById(R.id.post_data_image)).getDrawable() != null;
        });
    }

    @Test
    public void newPostOnTheCourseWall() {
        HomeActivity home = loginAsStudent();
        // Courses tab, then the first course, then its wall. The fragments are nested, so each
        // lookup uses the parent fragment's child fragment manager.
        home.findViewById(R.id.toolbar_navigation_courses).performClick();
        CoursesFragment courses = fragment(home.getSupportFragmentManager(), CoursesFragment.class);
        RecyclerView list = waitForRows(fragment(courses.getChildFragmentManager(), CourseSelectionFragment.class)
                .getView().findViewById(R.id.recycler_view), 0);
        row(list, 0).performClick();
        CourseNavigationFragment course = fragment(home.getSupportFragmentManager(), CourseNavigationFragment.class);
        CourseWallFragment wall = fragment(course.getChildFragmentManager(), CourseWallFragment.class);
        RecyclerView posts = wall.getView().findViewById(R.id.recycler_view);
        // The page has arrived: until then the list holds the header and the loading footer.
        waitFor(() -> shows(waitForRows(posts, 1), "Welcome to Section A!"));
        // Writing starts from row 0 of the course wall, and the result goes back to home, which
        // started the request.
        row(posts, 0).findViewById(R.id.post_header_container).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        NewWallPostActivity write = start(request.intent);
        ((EditText) write.findViewById(R.id.text_input)).setText("Question about Thursday's class");
        write.findViewById(R.id.wall_post_new).performClick();
        shadowOf(home).receiveResult(request.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        // The post shows at row 1 of the course wall. The server copy must be on the course_group
        // wall with context 201.
        waitForRows(posts, 2);
        assertEquals("Question about Thursday's class", text(row(posts, 1), R.id.post_data));
        waitFor(() -> {
            AtomicReference<JsonNode> found = new AtomicReference<>();
            sServer.edit(root -> {
                for (JsonNode post : root.get("wall_posts")) {
                    if (post.path("post_text").asText().equals("Question about Thursday's class")) {
                        found.set(post.deepCopy());
                    }
                }
            });
            return found.get() != null && found.get().path("wall_type").asText().equals("course_group")
                    && found.get().path("wall_context_id").asInt() == 201;
        });
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void emptyFeedShowsTheEmptyText() {
        // Posts and announcements are both replaced by empty arrays before login, which leaves
        // nothing to list.
        sServer.edit(root -> {
            root.putArray("wall_posts");
            root.putArray("announcements");
        });
        HomeActivity home = loginAsStudent();
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        // Three conditions must hold: the adapter is set, the spinner has stopped, and there is
        // exactly one row. Together they keep the wait from passing on an early state before the
        // load.
        waitFor(() -> feed.getAdapter() != null && !((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).isRefreshing()
                && feed.getAdapter().getItemCount() == 1);
        // The single row is the header, and it carries the empty view with the no-data text.
        View header = row(waitForRows(feed, 0), 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.empty_view).getVisibility());
        assertEquals(home.getString(R.string.no_data_wall), text(header, R.id.empty_view_text));
    }

    @Test
    public void placementCardIsForStudentsOnly() {
        // The teacher's feed is only waited to position 1, since only the header is read.
        HomeActivity home = loginAs("teacher", "teacher-pass");
        RecyclerView feed = feed(home, 1);
        assertEquals(View.GONE, row(feed, 0).findViewById(R.id.placement_view).getVisibility());
    }

    @Test
    public void blankTextCannotBePosted() {
        HomeActivity home = loginAsStudent();
        row(feed(home, 5), 0).findViewById(R.id.post_header_container).performClick();
        NewWallPostActivity write = start(shadowOf(home).getNextStartedActivityForResult().intent);
        EditText input = write.findViewById(R.id.text_input);
        // Text made only of spaces keeps the send button disabled, and any non-blank text enables
        // it.
        input.setText("   ");
        assertFalse(write.findViewById(R.id.wall_post_new).isEnabled());
        input.setText("Hello");
        assertTrue(write.findViewById(R.id.wall_post_new).isEnabled());
    }

    @Test
    public void linkToACourseIAmNotInShowsAnErrorAndOtherLinksOpenTheBrowser() {
        // The student is not in course 999. The outside link post has time 1, the oldest possible,
        // yet it is still found because rowWith scans every row.
        addLinkPost(616, "course/view.php?id=999", "Another course");
        sServer.edit(root -> ((ArrayNode) root.get("wall_posts")).addObject().put("wall_feed_item_id", 617)
                .put("wall_post_id", 717).put("wall_type", "course_group").put("wall_context_id", 201)
                .put("poster_id", 3).put("post_text", "<a href=\"https://www.example.org/reading\">Reading list</a>")
                .put("post_content_type", "").put("time", 1L).putArray("likes"));
        HomeActivity home = loginAsStudent();
        RecyclerView feed = feed(home, 5);
        tapLink(rowWith(feed, "Reading list").findViewById(R.id.post_data));
        assertEquals("https://www.example.org/reading", nextStarted(home).getDataString());

        // The course link is tapped on the comments screen, not in the feed. There the test
        // expects a toast and no started activity.
        rowWith(feed, "Another course").findViewById(R.id.wall_post_comment).performClick();
        WallCommentsActivity screen = startOver(home);
        tapLink(screen.findViewById(R.id.post_data));
        waitFor(() -> screen.getString(R.string.course_no_access_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

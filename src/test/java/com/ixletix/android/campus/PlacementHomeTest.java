/*
 * Robolectric tests walk from the login screen to the home screen and on to the placement portal,
 * checking views, started intents, dialogs and the fragment in each container. Tests log in
 * through the base class's helpers, sometimes after editing the test server's JSON tree with
 * sServer.edit, and wait for lists that load asynchronously before reading rows by adapter
 * position. Robolectric records a started activity's intent but does not launch it. Tests
 * therefore take the next started intent and build or start that activity themselves. The private
 * helpers at the end read text, find a container's current fragment, and repeat the menu and
 * section checks shared by several tests.
 */
package com.ixletix.android.campus;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.navigation.activity.SupportPageActivity;
import com.ixletix.android.campus.navigation.activity.notifications.NotificationsSettingsActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.fragment.course.CourseNavigationFragment;
import com.ixletix.android.campus.navigation.fragment.course.CoursesFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupFragment;
import com.ixletix.android.campus.navigation.fragment.meetings.MeetingsFragment;
import com.ixletix.android.campus.navigation.fragment.notifications.NotificationsFragment;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementInfoFragment;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFragment;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementTimelineHelpFragment;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragment;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.ixletix.android.campus.util.gcm.CampusGcmListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The placement portal, and the home screen that hosts the app's sections.
 */
public class PlacementHomeTest extends CampusTestCase {

    /**
     * Expected preferred address with its lines separated by newlines; the portal header, the
     * share text and the clipboard must all hold exactly this string, so it has to follow the
     * server's data.
     */
    private static final String PREFERRED_ADDRESS = "100 Congress Ave\nAustin, TX, 78701\nUS";

    // ------------------------------------------------------------------ placement portal

    @Test
    public void placementCardOpensThePortalWithTheTimeline() {
        // openPortal fails early if the placement card is hidden, and it starts the portal from
        // the intent the home screen recorded.
        PlacementPortalActivity portal = openPortal(loginAsStudent());
        // Rows are read only after this wait, because findViewHolderForAdapterPosition returns
        // null for rows that are not yet bound and laid out.
        RecyclerView timeline = waitForRows(portal.findViewById(R.id.timeline), 1);

        assertEquals("Elementary Education", text(portal, R.id.placement_program_track));
        assertEquals(PREFERRED_ADDRESS, text(portal, R.id.placement_preferred_address));
        // Latest first; only the placement whose status needs an action can be opened.
        View spring = timeline.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Spring student teaching", text(spring, R.id.placement_title));
        assertEquals("January 12, 2026", text(spring, R.id.placement_date));
        assertEquals("Placed", text(spring, R.id.placement_status));
        // The arrow's visibility is the only visible sign that a row opens: GONE for the placed
        // row and VISIBLE for the row needing an action.
        assertEquals(View.GONE, spring.findViewById(R.id.icon_arrow).getVisibility());
        View fall = timeline.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Action needed", text(fall, R.id.placement_status));
        assertEquals(View.VISIBLE, fall.findViewById(R.id.icon_arrow).getVisibility());
    }

    @Test
    public void placementWithAStatusTheAppDoesNotKnowShowsItsNameAndDate() {
        // path returns a missing node instead of null, so a user without a placement account is
        // skipped rather than failing; every placement of every other user gets the unknown
        // status.
        sServer.edit(root -> root.path("users").forEach(user -> user.path("placement_account").path("placements")
                .forEach(placement -> ((ObjectNode) placement).put("status", "Withdrawn"))));
        PlacementPortalActivity portal = openPortal(loginAsStudent());
        View spring = waitForRows(portal.findViewById(R.id.timeline), 1).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Spring student teaching", text(spring, R.id.placement_title));
        assertEquals("January 12, 2026", text(spring, R.id.placement_date));
        // An unknown status leaves the label empty, while the title and the date still render.
        assertEquals("", text(spring, R.id.placement_status));
    }

    @Test
    public void rotatedPortalShowsItsTimelineOnce() {
        HomeActivity home = loginAsStudent();
        // The card is tapped here by hand instead of through openPortal, so that the test keeps
        // the ActivityController it needs for recreate.
        waitForRows(home.findViewById(R.id.recycler_view), 0).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.placement_view).performClick();
        ActivityController<PlacementPortalActivity> controller =
                Robolectric.buildActivity(PlacementPortalActivity.class, nextStarted(home)).setup();
        waitForRows(controller.get().findViewById(R.id.timeline), 1);

        // recreate destroys and rebuilds the activity from its saved state, as a rotation does,
        // and the fragment manager restores the fragments itself, so adding the portal fragment
        // again on every create would leave two.
        controller.recreate();
        PlacementPortalActivity portal = controller.get();
        waitForRows(portal.findViewById(R.id.timeline), 1);
        // Counting by type catches a duplicate portal fragment, which a lookup of the timeline by
        // id would not reveal.
        assertEquals(1, portal.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof PlacementPortalFragment).count());
    }

    @Test
    public void placementWithAnActionOpensItsFacility() {
        PlacementPortalActivity portal = openPortal(loginAsStudent());
        RecyclerView timeline = waitForRows(portal.findViewById(R.id.timeline), 1);
        // Position 1 is the row that needs an action, and the first test shows that only this row
        // has a visible arrow.
        timeline.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.placement).performClick();

        // Both conditions are needed, because the fragment can be on top before its view with the
        // facility details exists.
        waitFor(() -> topFragment(portal, R.id.fragment_container) instanceof PlacementInfoFragment
                && portal.findViewById(R.id.facility_address) != null);
        // The screen title is read from the toolbar's own title view, not from the fragment.
        assertEquals("Fall practicum", text(portal.findViewById(R.id.toolbar), R.id.title));
        assertEquals("Zilker Elementary\n1900 Bluebonnet Ln\nAustin, TX, 78704", text(portal, R.id.facility_address));
        assertEquals("https://schools.example/zilker", text(portal, R.id.site_website));
        // The fall placement has no supervisor yet; its advisor and specialist are shown.
        assertEquals(View.GONE, portal.findViewById(R.id.supervisor_container).getVisibility());
        assertEquals("Tara Okafor", text(portal, R.id.advisor_name));
        assertEquals("Jordan Blake", text(portal, R.id.specialist_name));

        // Back shows the portal again, which loads its data anew.
        portal.onBackPressed();
        waitFor(() -> topFragment(portal, R.id.fragment_container) instanceof PlacementPortalFragment);
        // Waiting for rows again checks that the data was reloaded, not only that the fragment
        // came back.
        waitForRows(portal.findViewById(R.id.timeline), 1);
    }

    @Test
    public void timelineHelpListsTheStatusesAndTheSupportContacts() {
        PlacementPortalActivity portal = openPortal(loginAsStudent());
        waitForRows(portal.findViewById(R.id.timeline), 1);
        portal.findViewById(R.id.help_button).performClick();

        waitFor(() -> topFragment(portal, R.id.fragment_container) instanceof PlacementTimelineHelpFragment);
        // The list is awaited before any row is read; row 0 is a header with the contact text and
        // row 1 is the first status.
        RecyclerView statuses = waitForRows(portal.findViewById(R.id.timeline_statuses), 3);
        // contains is used because the header wraps the contact address in other wording.
        assertTrue(text(statuses.findViewHolderForAdapterPosition(0).itemView, R.id.placement_have_question)
                .contains("placements@campus.example"));
        View review = statuses.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("In review", text(review, R.id.title));
        assertEquals("Your placement request is being reviewed.", text(review, R.id.status_text));
    }

    @Test
    public void addressMapSharesShowsInGoogleMapsOrCopiesTheAddress() {
        PlacementPortalActivity portal = openPortal(loginAsStudent());
        waitForRows(portal.findViewById(R.id.timeline), 1);

        // Dialog items are chosen by position: 0 shares, 1 opens the maps app and 2 copies, so
        // reordering the dialog's items breaks these checks.
        chooseOnMap(portal, 0);
        // getNextStartedActivity consumes the recorded intent, so each later choice is checked
        // against its own new intent.
        Intent share = shadowOf(portal).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(PREFERRED_ADDRESS, share.getStringExtra(Intent.EXTRA_TEXT));

        chooseOnMap(portal, 1);
        Intent map = shadowOf(portal).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", map.getPackage());
        // A geo URI of 0,0 with a q parameter asks the maps app to search for the address, and the
        // query holds the same address URL-encoded, with newlines as %0A.
        assertEquals("geo:0,0?q=100%20Congress%20Ave%0AAustin%2C%20TX%2C%2078701%0AUS", map.getData().toString());

        chooseOnMap(portal, 2);
        // Copying leaves nothing to start, so the copy is checked through the clipboard's first
        // item.
        ClipboardManager clipboard = (ClipboardManager) portal.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PREFERRED_ADDRESS, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void placementMenuOpensProfileSupportSettingsAndLogsOut() {
        PlacementPortalActivity portal = openPortal(loginAsStudent());
        waitForRows(portal.findViewById(R.id.timeline), 1);
        assertMenuOpensProfileSupportAndSettings(portal);

        shadowOf(portal).clickMenuItem(R.id.toolbar_navigation_log_out);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Logging out takes effect only after the dialog's positive button is confirmed, and only
        // then is the login screen started.
        assertEquals(LoginActivity.class.getName(), nextStarted(portal).getComponent().getClassName());
    }

    @Test
    public void portalIsOfferedToStudentsOnly() {
        // A non-student account still gets the feed's first row, but with the placement card in it
        // hidden.
        HomeActivity home = loginAs("teacher", "teacher-pass");
        RecyclerView feed = waitForRows(home.findViewById(R.id.recycler_view), 0);
        assertEquals(View.GONE, feed.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.placement_view).getVisibility());
    }

    @Test
    public void studentWithoutPlacementsSeesTheEmptyText() {
        // The empty text is read from the top fragment's view, because the activity has an empty
        // view of its own (see content).
        PlacementPortalActivity portal = openPortal(loginAs("student2", "student2-pass"));
        String empty = portal.getString(R.string.placement_portal_empty);
        waitFor(() -> empty.equals(text(content(portal), R.id.empty_view_text)));
        assertEquals(View.VISIBLE, content(portal).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void passportErrorShowsTheErrorText() {
        HomeActivity home = loginAsStudent();
        // The feed and the badge have their answers (a refused one would open the login screen).
        waitForRows(home.findViewById(R.id.recycler_view), 2);
        // Waiting for the badge ensures that the unread-count request has finished before the
        // sessions are dropped.
        waitFor(() -> badge(home).getVisibility() == View.VISIBLE);
        // The server forgets every session, so the passport service answers with an error.
        sServer.reset();
        PlacementPortalActivity portal = openPortal(home);
        String error = portal.getString(R.string.placement_portal_error);
        waitFor(() -> error.equals(text(content(portal), R.id.empty_view_text)));
        // The loading screen must also be gone, so the error text replaces the spinner instead of
        // sitting behind it.
        assertEquals(View.GONE, content(portal).findViewById(R.id.loading_screen).getVisibility());
    }

    // ------------------------------------------------------------------ home screen

    @Test
    public void toolbarButtonsOpenTheirScreensAndBackReturnsToTheFeed() {
        HomeActivity home = loginAsStudent();
        waitForRows(home.findViewById(R.id.recycler_view), 1);

        // The boolean says whether an open section hides its own toolbar button: courses, schedule
        // and notifications hide theirs, while both group sections keep theirs.
        assertSectionOpens(home, R.id.toolbar_navigation_courses, CoursesFragment.class, true);
        assertSectionOpens(home, R.id.toolbar_navigation_working_groups, GroupFragment.class, false);
        // Both group buttons open GroupFragment, and only its type argument tells them apart.
        assertEquals("academic", topFragment(home, R.id.content_frame).getArguments().getString(GroupFragment.BUNDLE_KEY_TYPE));
        assertSectionOpens(home, R.id.toolbar_navigation_social_groups, GroupFragment.class, false);
        assertEquals("community", topFragment(home, R.id.content_frame).getArguments().getString(GroupFragment.BUNDLE_KEY_TYPE));
        assertSectionOpens(home, R.id.toolbar_navigation_schedule, ScheduleFragment.class, true);
        assertSectionOpens(home, R.id.toolbar_navigation_notifications, NotificationsFragment.class, true);

        // Sections replace each other, so one Back leads to the feed with every button shown.
        home.onBackPressed();
        // One Back after four section switches reaches the feed, which proves each switch replaced
        // the previous section instead of stacking on it.
        waitFor(() -> topFragment(home, R.id.content_frame) instanceof WallFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar_navigation_notifications).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar_navigation_courses).getVisibility());
    }

    @Test
    public void scheduleButtonOpensTheMeetingsWhenZoomIsEnabled() {
        // with creates the configuration object if it is missing; with this flag set, the schedule
        // button opens meetings instead of the schedule.
        sServer.edit(root -> root.with("server_configuration").put("zoom_enabled", true));
        HomeActivity home = loginAsStudent();
        assertSectionOpens(home, R.id.toolbar_navigation_schedule, MeetingsFragment.class, true);
    }

    @Test
    public void notificationsBadgeCountsTheUnreadOnes() {
        // The expected count is taken from the server's data before login, so the test follows
        // whatever notifications that data holds.
        String unread = String.valueOf(unreadOfStudent());
        HomeActivity home = loginAsStudent();
        waitFor(() -> unread.equals(badge(home).getText().toString()));
        assertEquals(View.VISIBLE, badge(home).getVisibility());
    }

    @Test
    public void placementPushInTheForegroundAddsANotificationThatOpensThePortal() {
        int unread = unreadOfStudent();
        HomeActivity home = loginAsStudent();
        waitFor(() -> String.valueOf(unread).equals(badge(home).getText().toString()));

        // The push carries its sender under "from" and its text under "body"; startCommand passes
        // flags 0 and start id 1 to the service.
        Intent push = new Intent().putExtra("from", "campus").putExtra("body", "Your placement is confirmed");
        Robolectric.buildService(CampusGcmListenerService.class, push).create().startCommand(0, 1);
        // The badge must rise by exactly one while the home screen stays in the foreground.
        waitFor(() -> String.valueOf(unread + 1).equals(badge(home).getText().toString()));

        home.findViewById(R.id.toolbar_navigation_notifications).performClick();
        waitFor(() -> topFragment(home, R.id.content_frame) instanceof NotificationsFragment);
        // The list is looked up inside the fragment's view so that it cannot match another
        // recycler_view in the activity.
        RecyclerView list = waitForRows(topFragment(home, R.id.content_frame).getView().findViewById(R.id.recycler_view), 1);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Your placement is confirmed", text(first, R.id.notification_text));
        first.findViewById(R.id.root_view).performClick();
        // The tapped notification about the placement starts the portal activity.
        assertEquals(PlacementPortalActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void homeMenuOpensProfileSupportAndNotificationSettings() {
        assertMenuOpensProfileSupportAndSettings(loginAsStudent());
    }

    @Test
    public void pushIntentOpensThePlacementPortalOrTheNotifications() {
        // loginHome returns the controller itself, which newIntent below needs.
        ActivityController<HomeActivity> controller = loginHome();
        HomeActivity home = controller.get();

        // newIntent delivers the intent to the running activity through onNewIntent, as a push
        // tapped while the home screen exists would; the placement event id starts the portal.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra(HomeActivity.EXTRA_PUSH_EVENT_ID, "placement"));
        assertEquals(PlacementPortalActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Any other event id opens the notifications section in place instead of starting an
        // activity.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra(HomeActivity.EXTRA_PUSH_EVENT_ID, "1001"));
        waitFor(() -> topFragment(home, R.id.content_frame) instanceof NotificationsFragment);
    }

    @Test
    public void routedScreenOpensOverTheCurrentOneAndBackReturnsToIt() {
        // The added notification belongs to user 2, the user unreadOfStudent counts as the
        // student; it is unseen and carries the current time in seconds.
        sServer.edit(root -> root.withArray("notifications").addObject().put("id", 1100).put("userid", 2)
                .put("type", "stickynote").put("seen", false).put("time", System.currentTimeMillis() / 1000)
                .putObject("data").put("message_name", "stickynote"));
        ActivityController<HomeActivity> controller = loginHome();
        HomeActivity home = controller.get();
        home.findViewById(R.id.toolbar_navigation_notifications).performClick();
        waitFor(() -> topFragment(home, R.id.content_frame) instanceof NotificationsFragment);
        RecyclerView list = waitForRows(topFragment(home, R.id.content_frame).getView().findViewById(R.id.recycler_view), 0);

        // The sticky-note notification routes to the news feed through the home screen's intent.
        // (The first row is the loading footer until the page arrives.)
        waitFor(() -> waitForRows(list, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_view) != null);
        // The row is looked up again after the wait, because the loading footer's holder may have
        // been replaced by the notification's.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_view).performClick();
        // Robolectric does not deliver the started intent, so the test passes it to the running
        // home screen with newIntent.
        controller.newIntent(nextStarted(home));
        waitFor(() -> topFragment(home, R.id.content_frame) instanceof WallFragment);
        // The routed screen is a WallFragment whose type argument is "home", meaning the news
        // feed.
        assertEquals("home", topFragment(home, R.id.content_frame).getArguments().getString(WallFragment.ARG_WALL_TYPE));
        waitForRows(home.findViewById(R.id.recycler_view), 1);

        // Back returns to notifications, which shows that the routed wall was added on top of the
        // notifications instead of replacing them, unlike the toolbar sections.
        home.onBackPressed();
        waitFor(() -> topFragment(home, R.id.content_frame) instanceof NotificationsFragment);
    }

    @Test
    public void openCourseShowsItsNameInTheToolbarUntilBack() {
        HomeActivity home = loginAsStudent();
        home.findViewById(R.id.toolbar_navigation_courses).performClick();
        waitFor(() -> topFragment(home, R.id.content_frame) instanceof CoursesFragment);
        // The courses section keeps its list in a child fragment, and the first child's view holds
        // the recycler.
        Fragment current = topFragment(home, R.id.content_frame).getChildFragmentManager().getFragments().get(0);
        RecyclerView courses = waitForRows(current.getView().findViewById(R.id.recycler_view), 0);
        // The course has one group, so a tap opens it in that group.
        courses.findViewHolderForAdapterPosition(0).itemView.performClick();

        waitFor(() -> topFragment(home, R.id.content_frame) instanceof CourseNavigationFragment);
        // The same subtitle view is kept and checked again after Back, so the check sees it hidden
        // rather than finding a new view.
        View subtitle = home.findViewById(R.id.toolbar).findViewById(R.id.subtitle);
        assertEquals("EDU 501 Section A", ((TextView) subtitle).getText().toString());
        assertEquals(View.VISIBLE, subtitle.getVisibility());

        home.onBackPressed();
        waitFor(() -> topFragment(home, R.id.content_frame) instanceof CoursesFragment);
        assertEquals(View.GONE, subtitle.getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private static ActivityController<HomeActivity> loginHome() {
        LoginActivity login = launch().get();
        typeLogin(login, STUDENT, STUDENT_PASSWORD);
        // windowFocusChanged(true) gives the built activity window focus after setup, which setup
        // alone does not do.
        return Robolectric.buildActivity(HomeActivity.class, nextStarted(login)).setup().windowFocusChanged(true);
    }

    /**
     * Taps the placement card at the top of the feed and opens the screen it starts.
     */
    private static PlacementPortalActivity openPortal(HomeActivity home) {
        RecyclerView feed = waitForRows(home.findViewById(R.id.recycler_view), 0);
        View card = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.placement_view);
        // Failing here rather than at the click makes it clear that the card was hidden for this
        // account.
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        Intent intent = nextStarted(home);
        assertEquals(PlacementPortalActivity.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    private static void chooseOnMap(PlacementPortalActivity portal, int item) {
        portal.findViewById(R.id.placement_pref_address_map).performClick();
        // The latest dialog is polled until it is an AlertDialog that is showing; the showing
        // check skips a dialog left from an earlier choice once it is dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Idling the main looper runs the work posted by the item click, so the started intent or
        // the clipboard text is in place before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSectionOpens(HomeActivity home, int button, Class<? extends Fragment> type, boolean hidesButton) {
        home.findViewById(button).performClick();
        waitFor(() -> type.isInstance(topFragment(home, R.id.content_frame)));
        // A section that hides its button must set it to GONE; any other section must leave it
        // VISIBLE.
        assertEquals(hidesButton ? View.GONE : View.VISIBLE, home.findViewById(button).getVisibility());
    }

    private static void assertMenuOpensProfileSupportAndSettings(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.toolbar_navigation_profile);
        Intent profile = nextStarted(activity);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // A default of -1 tells a missing extra apart from a stored 0, and the profile must be
        // opened with user id 0.
        assertEquals(0, profile.getExtras().getInt("mUserId", -1));
        shadowOf(activity).clickMenuItem(R.id.toolbar_navigation_support);
        assertEquals(SupportPageActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.toolbar_navigation_notification_settings);
        assertEquals(NotificationsSettingsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    private static Fragment topFragment(android.support.v4.app.FragmentActivity activity, int container) {
        // findFragmentById returns the fragment now in that container, or null when there is none,
        // and the instanceof and isInstance checks treat null as not yet there.
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * The view of the portal's top screen (the activity has an empty view of its own).
     */
    private static View content(PlacementPortalActivity portal) {
        // A null top fragment or fragment view here throws, and callers inside waitFor rely on the
        // fragment already being shown.
        return topFragment(portal, R.id.fragment_container).getView();
    }

    private static int unreadOfStudent() {
        // A one-element array lets the lambda add to a counter, because a local variable captured
        // by a lambda must be effectively final.
        int[] unread = new int[1];
        // The tree is only read here; each notification of user 2 that is not seen adds 1, so a
        // missing "seen" field counts as unread.
        sServer.edit(root -> root.withArray("notifications").forEach(item -> unread[0] +=
                item.path("userid").asInt() == 2 && !item.path("seen").asBoolean() ? 1 : 0));
        return unread[0];
    }

    private static TextView badge(HomeActivity home) {
        // The badge is the text view inside the notifications toolbar button, not a separate view.
        return home.findViewById(R.id.toolbar_navigation_notifications).findViewById(R.id.text);
    }

    private static String text(Activity activity, int id) {
        // Both overloads cast to TextView, so an id that names another kind of view throws
        // ClassCastException and a missing id throws NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // This overload searches only inside the given view, so it reads the text of one row or
        // toolbar and not the first match in the whole activity.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

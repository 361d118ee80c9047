/*
 * Drives the app under Robolectric from its login screen through notifications, profiles,
 * settings, the portfolio and the support page, then checks both the views and sServer's JSON tree
 * afterwards. A test may reshape that tree with sServer.edit before logging in, so the app fetches
 * the changed data, and later reads the tree back through the server helper, which uses the same
 * edit call. Asynchronous loading is awaited through waitFor and the helpers built on it (screen,
 * page, loaded, row), and nextStarted takes each intent an activity started so the next call sees
 * the following one. Results of screens started for a result are handed back by finishInto.
 */
package com.ixletix.android.campus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.navigation.activity.PortfolioActivity;
import com.ixletix.android.campus.navigation.activity.SupportPageActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity;
import com.ixletix.android.campus.navigation.activity.notifications.NotificationsSettingsActivity;
import com.ixletix.android.campus.navigation.activity.profile.BasicInfoEditActivity;
import com.ixletix.android.campus.navigation.activity.profile.InfoEditActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.fragment.course.CourseNavigationFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragment;
import com.ixletix.android.campus.navigation.fragment.notifications.NotificationsFragment;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileAboutFragment;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileContactsFragment;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileMediaFragment;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragment;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.ixletix.android.campus.view.profile.WeekDaySelectView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login screen links, notifications, profile (contacts, info, portfolio) and the support page,
 * from the program's start against the server stand-in.
 */
public class ProfileNotificationsTest extends CampusTestCase {

    /** The site the configuration's lms_services_url names (the server stand-in). */
    private static String site() {
        // Only the authority of the configured endpoint is kept, meaning its host plus any port.
        // The scheme and path are dropped and replaced by plain http and a trailing slash, so the
        // login-screen URLs below are built by appending paths such as "terms" or "privacy".
        Uri endpoint = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.s3_config_endpoint));
        return "http://" + endpoint.getAuthority() + "/";
    }

    /**
     * Searches from the window's decor view, so the id is found anywhere in the activity's view
     * hierarchy, not only inside one fragment.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The view with this id must be a TextView or a subclass, otherwise the cast throws
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loginScreenLinksOpenTheConfiguredPages() {
        LoginActivity login = launch().get();
        // Any visibility other than VISIBLE ends the wait, so GONE and INVISIBLE both count as
        // loaded.
        waitFor(() -> login.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        // links and urls are parallel arrays: index i pairs a view with the URL its click must
        // open, so both must keep the same length and order. The last entry is the bare site root.
        int[] links = {R.id.forgot_password, R.id.terms_and_conditions, R.id.privacy_statement, R.id.program_site};
        String[] urls = {site() + "login/forgot_password.php", site() + "terms", site() + "privacy", site()};
        for (int i = 0; i < links.length; i++) {
            // Each pass clicks one link and takes exactly one started intent, so a link that
            // started nothing, or two intents, would shift every later comparison.
            login.findViewById(links[i]).performClick();
            // ButterKnife takes the next click only after the main looper has run.
            Intent intent = nextStarted(login);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
        login.findViewById(R.id.contact_us).performClick();
        Intent support = nextStarted(login);
        // The contact link opens the support page by explicit component, not by a URL like the
        // other links.
        assertEquals(SupportPageActivity.class.getName(), support.getComponent().getClassName());
        assertTrue(support.getBooleanExtra(SupportPageActivity.KEY_NO_REQUESTS, false));

        // Without requests the page shows the configured contacts and no legal links.
        SupportPageActivity page = start(support);
        assertEquals("+1 555 0100", text(page, R.id.support_phone));
        assertEquals("support@campus.example", text(page, R.id.support_email));
        // GONE is required here; an INVISIBLE link would still fail this check.
        assertEquals(View.GONE, page.findViewById(R.id.support_privacy).getVisibility());
    }

    @Test
    public void supportPageFromTheMenuShowsContactsVersionAndLegalLinks() {
        // The phone is changed before login so the value fetched later differs from the configured
        // one, and the wait below can tell the two apart.
        sServer.edit(root -> ((ObjectNode) root.get("support"))
                .put("phone", "+1 555 0199"));
        HomeActivity home = loginAsStudent();
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_support);
        // start launches the activity from the intent the menu click produced.
        SupportPageActivity page = start(nextStarted(home));
        // The fetched support data takes the place of the configured phone.
        waitFor(() -> text(page, R.id.support_phone).equals("+1 555 0199"));
        assertEquals("support@campus.example", text(page, R.id.support_email));
        assertEquals("Version 4.4.27", text(page, R.id.version_number));

        // getNextStartedActivity returns and removes the latest started intent, so each of the two
        // clicks is checked against its own intent.
        page.findViewById(R.id.support_privacy).performClick();
        assertEquals(site() + "privacy", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.support_terms).performClick();
        assertEquals(site() + "terms", shadowOf(page).getNextStartedActivity().getDataString());
    }

    /** The toolbar button's screen once it is shown in the home screen. */
    private static View screen(HomeActivity home, String tag) {
        // A one-element array carries the result out of the lambda, because a lambda may only
        // capture effectively final locals.
        Fragment[] found = new Fragment[1];
        // The lookup is assigned inside the condition on each poll, and && stops before isResumed
        // while the fragment is still missing. A resumed fragment has already run onCreateView, so
        // getView below returns its layout.
        waitFor(() -> (found[0] = home.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].isResumed());
        return found[0].getView();
    }

    private static RecyclerView openNotifications(HomeActivity home) {
        // The click only starts the fragment transaction, and screen then waits until the tagged
        // fragment is resumed.
        home.findViewById(R.id.toolbar_navigation_notifications).performClick();
        return screen(home, NotificationsFragment.TAG).findViewById(R.id.recycler_view);
    }

    @Test
    public void notificationsShowTheBadgeThenTheListAndClearTheCount() {
        HomeActivity home = loginAsStudent();
        View button = home.findViewById(R.id.toolbar_navigation_notifications);
        // Four of the student's notifications are unread.
        waitFor(() -> text(button, R.id.text).equals("4"));
        // Waiting for position 7, the eighth row, lines up with the count of 8 asserted next.
        RecyclerView list = waitForRows(openNotifications(home), 7);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Your Fall practicum placement needs documents.",
                text(list.findViewHolderForAdapterPosition(0).itemView, R.id.notification_text));
        assertEquals("Tara Okafor commented on your post in Math Teaching Circle",
                text(list.findViewHolderForAdapterPosition(7).itemView, R.id.notification_text));
        // Opening the list marks them read on the server.
        waitFor(() -> server(root -> {
            for (JsonNode item : root.get("notifications")) {
                if (item.get("userid").asInt() == 2 && !item.get("seen").asBoolean()) {
                    return false;
                }
            }
            return true;
        }));
    }

    @Test
    public void notificationsLoadPageByPageAndStopAtTheEnd() {
        // 25 older notifications join the student's 8: two pages of 20.
        sServer.edit(root -> {
            // The new items' times count down from the first seeded item's time, 60 seconds per
            // item. Item i gets time − 60 × (i + 1), so item 0 is one minute earlier and item 24
            // is 1500 seconds earlier, the earliest of all.
            long time = root.get("notifications").get(0).get("time").asLong();
            for (int i = 0; i < 25; i++) {
                // ids run from 2000 to 2024, and every added item is marked seen.
                ObjectNode item = ((ArrayNode) root.get("notifications")).addObject();
                item.put("id", 2000 + i).put("userid", 2).put("type", "confirm-contact")
                        .put("time", time - 60 * (i + 1)).put("seen", true);
                item.putObject("data").put("message_name", "confirm-contact").put("profilename", "Contact " + i);
            }
        });
        RecyclerView list = waitForRows(openNotifications(loginAsStudent()), 19);
        // The first page holds 20 items, rows 0 to 19.
        assertEquals(20, list.getAdapter().getItemCount());
        scrollToEnd(list);
        // The second page brings the rest: 8 seeded plus 25 added is 33, and 33 − 20 = 13 rows
        // arrive.
        waitFor(() -> list.getAdapter().getItemCount() == 33);
        // At the end of the total no further page is asked for.
        scrollToEnd(list);
        // The pause and the always-true wait give any further page request time to land. The count
        // staying at 33 shows that none was made.
        sleep(500);
        waitFor(() -> true);
        assertEquals(33, list.getAdapter().getItemCount());
        // Row 32 is the last of 33, and "Contact 24", the item with the earliest time, lands
        // there, so the list runs newest first.
        assertEquals("Contact 24 accepted your contact request", text(row(list, 32), R.id.notification_text));
    }

    private static void scrollToEnd(RecyclerView list) {
        // Gives the list a fixed 1080 × 600 size and bounds so it has a laid-out viewport.
        // scrollBy then asks for far more than the content height, so the list goes as far down as
        // it can, to its last row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.scrollBy(0, 100000);
    }

    @Test
    public void notificationsShowTheEmptyAndTheErrorText() {
        // removeAll empties the notifications array for every user, so the student has none.
        sServer.edit(root -> ((ArrayNode) root.get("notifications")).removeAll());
        HomeActivity home = loginAsStudent();
        View button = home.findViewById(R.id.toolbar_navigation_notifications);
        openNotifications(home);
        View empty = screen(home, NotificationsFragment.TAG);
        waitFor(() -> text(empty, R.id.empty_view_text).equals("No notifications"));
        // No badge without unread notifications.
        assertEquals(View.GONE, button.findViewById(R.id.text).getVisibility());

        // An answer the app cannot read shows the error instead.
        sServer.edit(root -> ((ArrayNode) root.get("notifications")).addObject()
                .put("id", 3000).put("userid", 2).put("type", "graded").put("time", 0).put("data", "broken"));
        // Going back and opening the screen again loads the list anew, now with the added entry
        // whose data is a plain string where the others hold an object.
        home.onBackPressed();
        openNotifications(home);
        // The fragment is looked up again by tag because the reopened screen has its own view.
        View failed = screen(home, NotificationsFragment.TAG);
        waitFor(() -> text(failed, R.id.empty_view_text).equals("The server could not be reached."));
    }

    /** Opens my profile from the home screen's menu and waits until it has loaded. */
    private static ProfileActivity openMyProfile(HomeActivity home) {
        // The menu click only records the started intent, which start then launches before loaded
        // waits for the data.
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_profile);
        return loaded(start(nextStarted(home)));
    }

    private static ProfileActivity loaded(ProfileActivity profile) {
        ViewPager pager = profile.findViewById(R.id.pager);
        // A non-null pager adapter is the sign used here that the profile data has arrived and the
        // tabs are built.
        waitFor(() -> pager.getAdapter() != null);
        return profile;
    }

    private static List<String> tabs(ProfileActivity profile) {
        PagerAdapter adapter = ((ViewPager) profile.findViewById(R.id.pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        // Titles are read from the adapter, not from tab views, so they are known even for pages
        // the pager has not created yet.
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        return titles;
    }

    /** The page fragment of the given type, once the pager has created it. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            // Every fragment is checked on each poll, and the last match that has a view is kept.
            // A fragment of the type without a view is skipped, so callers can use getView() on
            // the result. Once found[0] is set it stays set across polls.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        // The unchecked cast holds because isInstance already matched the type.
        return (T) found[0];
    }

    @Test
    public void myProfileShowsItsTabsAndAbout() {
        ProfileActivity profile = openMyProfile(loginAsStudent());
        assertEquals("Sam Rivera", text(profile, R.id.name));
        assertEquals(Arrays.asList("Wall", "About me", "Media", "Contacts"), tabs(profile));
        List<String> about = about(profile);
        // about.toString() is passed as the failure message, so a failed check prints every row.
        assertTrue(about.toString(), about.contains("Hometown=Austin"));
        assertTrue(about.toString(), about.contains("Degree=B.A. English"));
        // The availability value joins the preferred days with commas, then the time range after
        // ", ".
        assertTrue(about.toString(), about.contains("Availability=Mon,Wed, 9:00 AM - 11:00 AM"));
    }

    /** The rows of the About tab, as "label=value". */
    private static List<String> about(ProfileActivity profile) {
        // Each child of about_container must hold both an about_label and an about_value TextView.
        // A row labelled Hometown with value Austin becomes "Hometown=Austin".
        LinearLayout rows = page(profile, ProfileAboutFragment.class).getView().findViewById(R.id.about_container);
        List<String> about = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            about.add(text(rows.getChildAt(i), R.id.about_label) + "=" + text(rows.getChildAt(i), R.id.about_value));
        }
        return about;
    }

    @Test
    public void contactsTabListsMyContactsAndOpensTheirProfile() {
        ProfileActivity profile = openMyProfile(loginAsStudent());
        // Waiting for position 0 means at least one contact row is bound before the count is
        // checked.
        RecyclerView list = waitForRows(page(profile, ProfileContactsFragment.class).getView()
                .findViewById(R.id.recycler_view), 0);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Alex Chen", text(row, R.id.fullname));
        // The row click starts another ProfileActivity from the profile screen, so its intent is
        // taken from there and not from home.
        row.performClick();
        ProfileActivity alex = loaded(start(nextStarted(profile)));
        assertEquals("Alex Chen", text(alex, R.id.name));
        // A contact's profile has no media tab.
        assertEquals(Arrays.asList("Wall", "About", "Contacts"), tabs(alex));
    }

    private static View row(RecyclerView list, int position) {
        // Waits until the position is present, then reads its holder afresh. Calling it again
        // after a change therefore returns the currently bound view.
        return waitForRows(list, position).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Reads the server's state (the seed document's tree). */
    private static <T> T server(Function<ObjectNode, T> read) {
        // sServer.edit is used here only to read. The function runs on the live root tree and its
        // result leaves through a one-element array, so read must not change the tree.
        Object[] value = new Object[1];
        sServer.edit(root -> value[0] = read.apply(root));
        // The cast is unchecked: the caller's T must match what read returns, or a
        // ClassCastException appears where the value is used.
        @SuppressWarnings("unchecked") T result = (T) value[0];
        return result;
    }

    private static boolean accepted(int from, int to) {
        // The first pair with matching from and to decides the result. Direction matters, so
        // accepted(3, 2) and accepted(2, 3) look at different pairs.
        return server(root -> {
            for (JsonNode pair : root.get("contacts")) {
                if (pair.get("from").asInt() == from && pair.get("to").asInt() == to) {
                    return pair.get("accepted").asBoolean();
                }
            }
            // With no matching pair the read yields null, and the identity comparison with
            // Boolean.TRUE then gives false. A true asBoolean result is boxed through
            // Boolean.valueOf, which returns the Boolean.TRUE instance, so the == check works for
            // it.
            return null;
        }) == Boolean.TRUE;
    }

    @Test
    public void tappingANotificationOpensItsTarget() {
        // Two sticky-note notifications, older than the seeded ones (rows 8 and 9).
        sServer.edit(root -> {
            ArrayNode all = (ArrayNode) root.get("notifications");
            // The first added notification carries filterdata with contextid 201, which row 8's
            // wall id is checked against below. The second holds only a message name.
            ObjectNode sticky = all.addObject().put("id", 2001).put("userid", 2).put("type", "sticky-notes").put("time", 1000);
            sticky.putObject("data").put("message_name", "sticky-notes").put("poster_fullname", "Tara Okafor")
                    .put("course_name", "EDU 501").put("wall_type", "course_group")
                    .putArray("filterdata").addObject().put("contextid", 201);
            all.addObject().put("id", 2002).put("userid", 2).put("type", "stickynote").put("time", 900)
                    .putObject("data").put("message_name", "stickynote");
        });
        HomeActivity home = loginAsStudent();
        // Waiting for row 9 means all ten rows, the eight seeded and the two added, are present.
        RecyclerView list = waitForRows(openNotifications(home), 9);

        row(list, 0).performClick();
        // Each row click is followed by nextStarted, so the intents are taken in click order.
        assertEquals(PlacementPortalActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        row(list, 1).performClick();
        Bundle course = homeScreen(nextStarted(home), CourseNavigationFragment.class);
        assertEquals(101, course.getInt(CourseNavigationFragment.ARG_COURSE_ID));
        // The active tab is passed as a string resource id, and the id is compared, not its text.
        assertEquals(R.string.menu_grades, course.getInt(CourseNavigationFragment.ARG_ACTIVE_TAB));

        row(list, 2).performClick();
        Intent grade = nextStarted(home);
        assertEquals(CourseNewGradesDetailsActivity.class.getName(), grade.getComponent().getClassName());
        assertTrue(grade.getBooleanExtra("isGraded", false));

        // The live session is due two days after the notification was made.
        row(list, 3).performClick();
        Date date = (Date) homeScreen(nextStarted(home), ScheduleFragment.class).getSerializable("mTargetDate");
        // The notification at index 4 of the server array is the one shown at row 3. The expected
        // date is its time in seconds plus two days, in milliseconds: for a time of 1000 that is
        // (1000 + 2 × 86400) × 1000 = 173800000.
        long created = server(root -> root.get("notifications").get(4).get("time").asLong());
        assertEquals((created + 2 * 24 * 3600) * 1000L, date.getTime());

        row(list, 4).performClick();
        Intent content = nextStarted(home);
        assertEquals(CourseModuleContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(406, content.getIntExtra(CourseModuleContentActivity.KEY_MODULE_ID, 0));

        row(list, 5).performClick();
        GroupDTO group = (GroupDTO) homeScreen(nextStarted(home), GroupDetailsFragment.class).getSerializable("mGroup");
        assertEquals("Campus Book Club", group.name);

        row(list, 6).performClick();
        // This row opens a profile, and the intent carries user id 3 under "mUserId".
        assertEquals(3, nextStarted(home).getIntExtra("mUserId", 0));

        row(list, 7).performClick();
        Bundle wall = homeScreen(nextStarted(home), WallFragment.class);
        assertEquals(603, wall.getInt(WallFragment.ARG_WALL_FEED));
        assertEquals("academic_group", wall.getString(WallFragment.ARG_WALL_TYPE));

        row(list, 8).performClick();
        Bundle sticky = homeScreen(nextStarted(home), WallFragment.class);
        assertEquals(201, sticky.getInt(WallFragment.ARG_WALL_ID));
        assertEquals("course_group", sticky.getString(WallFragment.ARG_WALL_TYPE));

        row(list, 9).performClick();
        // The second added notification, which has only a message name, opens the home wall.
        assertEquals("home", homeScreen(nextStarted(home), WallFragment.class).getString(WallFragment.ARG_WALL_TYPE));
    }

    /** The arguments of the fragment that the intent asks the home screen to show. */
    private static Bundle homeScreen(Intent intent, Class<?> fragment) {
        // Fragment targets are reached by starting HomeActivity with the fragment's class name and
        // its arguments as extras. This checks the component and the name, then returns the
        // argument bundle.
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fragment.getName(), intent.getStringExtra(HomeActivity.EXTRA_FRAGMENT));
        return intent.getBundleExtra(HomeActivity.EXTRA_FRAGMENT_ARGS);
    }

    @Test
    public void acceptingAContactRequestFromItsNotification() {
        HomeActivity home = loginAsStudent();
        RecyclerView list = waitForRows(openNotifications(home), 7);
        // Row 6 is a pending contact request, so its confirm buttons are showing.
        View request = row(list, 6);
        assertEquals(View.VISIBLE, request.findViewById(R.id.buttons_confirm).getVisibility());
        request.findViewById(R.id.button_ok).performClick();
        waitFor(() -> request.findViewById(R.id.text_ignored).getVisibility() == View.VISIBLE);
        assertEquals("Accepted", text(request, R.id.text_ignored));
        // The accepted pair runs from user 3 to user 2.
        assertTrue(accepted(3, 2));
    }

    @Test
    public void notificationSettingsAreSavedAndReadBack() {
        HomeActivity home = loginAsStudent();
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_notification_settings);
        Intent intent = nextStarted(home);
        NotificationsSettingsActivity settings = start(intent);
        ListView list = settings.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // Lays the list out so it creates its child rows. At 5000 pixels high all rows fit, so
        // getChildAt(i) is the row at adapter position i.
        layout(list);
        // "Someone posts on my wall" has no e-mail; switch it on.
        View wallRow = list.getChildAt(1);
        assertEquals("Posts and comments on my wall", text(wallRow, R.id.title));
        CheckBox email = wallRow.findViewById(R.id.email);
        assertFalse(email.isChecked());
        email.performClick();
        // The first save is seen once user 0 gains a notification_settings entry.
        waitFor(() -> server(root -> root.get("users").get(0).has("notification_settings")));
        // Push everywhere on, from the global switch (one type had it off).
        CheckBox pushAll = settings.findViewById(R.id.push_all);
        assertFalse(pushAll.isChecked());
        pushAll.performClick();
        // Entry 3 of the stored settings is the type whose push was off before the global switch.
        waitFor(() -> server(root -> root.get("users").get(0).get("notification_settings").get(3).get("push").asInt() == 1));

        // Read back: the screen shows the cached settings first, then the server's.
        NotificationsSettingsActivity again = start(intent);
        ListView reread = again.findViewById(R.id.list);
        waitFor(() -> ((CheckBox) again.findViewById(R.id.push_all)).isChecked());
        layout(reread);
        assertTrue(((CheckBox) reread.getChildAt(1).findViewById(R.id.email)).isChecked());
        assertTrue(((CheckBox) reread.getChildAt(3).findViewById(R.id.push)).isChecked());
    }

    private static void layout(View view) {
        // Both dimensions use EXACTLY, so the view takes this size whatever its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    @Test
    public void contactRequestIsSentFromAProfileAndAcceptedFromTheOther() {
        // The teacher's earlier request is withdrawn: the student asks anew from Tara's profile.
        sServer.edit(root -> ((ArrayNode) root.get("contacts")).remove(1));
        HomeActivity home = loginAsStudent();
        RecyclerView list = waitForRows(openNotifications(home), 7);
        row(list, 6).performClick();
        ProfileActivity tara = loaded(start(nextStarted(home)));
        assertEquals("Tara Okafor", text(tara, R.id.name));
        // Not a contact yet: only the About tab.
        assertEquals(Arrays.asList("About"), tabs(tara));
        assertEquals("Add contact", text(tara, R.id.add_contact_text));
        tara.findViewById(R.id.add_contact_button).performClick();
        assertEquals("Request sent", text(tara, R.id.add_contact_text));
        // accepted(2, 3) == false would also hold with no pair at all, so the size check is what
        // shows the new request was stored.
        waitFor(() -> accepted(2, 3) == false && server(root -> root.get("contacts").size()) == 2);

        // The teacher approves it on the student's profile, reached from her new notification.
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_log_out);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Takes the intent the log-out started, so it does not linger for later nextStarted calls
        // on this activity.
        nextStarted(home);
        HomeActivity teacher = loginAs("teacher", "teacher-pass");
        // Waiting for row 1 means at least two rows. The new request is expected at the top.
        RecyclerView theirs = waitForRows(openNotifications(teacher), 1);
        assertEquals("Sam Rivera wants to add you as a contact", text(row(theirs, 0), R.id.notification_text));
        row(theirs, 0).performClick();
        ProfileActivity sam = loaded(start(nextStarted(teacher)));
        assertEquals("Approve request", text(sam, R.id.add_contact_text));
        sam.findViewById(R.id.add_contact_button).performClick();
        assertEquals("Contact added", text(sam, R.id.add_contact_text));
        waitFor(() -> accepted(2, 3));
    }

    @Test
    public void approvingARequestOnAProfileShowsTheContactTabs() {
        HomeActivity home = loginAsStudent();
        RecyclerView list = waitForRows(openNotifications(home), 7);
        row(list, 6).performClick();
        ProfileActivity tara = loaded(start(nextStarted(home)));
        assertEquals(Arrays.asList("About"), tabs(tara));
        assertEquals("Approve request", text(tara, R.id.add_contact_text));
        tara.findViewById(R.id.add_contact_button).performClick();
        // The pager is laid out again with the tabs of a contact.
        layout(tara.findViewById(R.id.pager));
        assertEquals(Arrays.asList("Wall", "About", "Contacts"), tabs(tara));
        // The pair from 3 to 2 is the one approved from this profile.
        waitFor(() -> accepted(3, 2));
    }

    /** Ends the screen the caller started for a result and hands the result back, as the system does. */
    private static void finishInto(Activity caller, Intent started, Activity screen) {
        // Fails unless the screen called finish(). The shadow then hands the screen's result code
        // and data to the caller with the original intent, since Robolectric does not deliver
        // results between activities on its own.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The always-true wait runs after delivery, before the caller's views are read.
        waitFor(() -> true);
    }

    @Test
    public void basicInfoIsSavedAndShownAgain() {
        HomeActivity home = loginAsStudent();
        ProfileActivity profile = openMyProfile(home);
        profile.findViewById(R.id.edit_basic_info).performClick();
        Intent intent = nextStarted(profile);
        BasicInfoEditActivity edit = start(intent);
        assertEquals("Sam", ((EditText) edit.findViewById(R.id.first_name_field)).getText().toString());
        ((EditText) edit.findViewById(R.id.first_name_field)).setText("Samuel");
        ((EditText) edit.findViewById(R.id.city_field)).setText("Dallas");
        // The last name may be edited here, but not emptied.
        EditText lastName = edit.findViewById(R.id.last_name_field);
        // An emptied last name makes save show the toast and keep the screen open, so the same
        // screen can be corrected and saved again.
        lastName.setText("");
        edit.findViewById(R.id.toolbar_save).performClick();
        assertEquals(edit.getString(R.string.profile_edit_last_name_empty_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        lastName.setText("Rivera");
        waitFor(() -> true);
        edit.findViewById(R.id.toolbar_save).performClick();
        finishInto(profile, intent, edit);
        // The name shown comes from the returned result, before the server is checked.
        assertEquals("Samuel Rivera", text(profile, R.id.name));

        // Once the server holds the new city, reopening the profile reads the saved data back.
        waitFor(() -> server(root -> root.get("users").get(0).get("city").asText()).equals("Dallas"));
        ProfileActivity again = openMyProfile(home);
        assertEquals("Samuel Rivera", text(again, R.id.name));
        // The ", TX" part comes from the stored data and was not edited here.
        assertEquals("Dallas, TX", text(again, R.id.city));
    }

    @Test
    public void basicInfoSavedWithoutACountryLeavesTheCountryEmpty() {
        // Both edits run before login: the user has an empty country, and the session setting
        // hides the country field.
        sServer.edit(root -> ((ObjectNode) root.get("users").get(0)).put("country", ""));
        sServer.edit(root -> ((ObjectNode) root.get("session_settings")).put("profile_show_country", "0"));
        ProfileActivity profile = openMyProfile(loginAsStudent());
        profile.findViewById(R.id.edit_basic_info).performClick();
        Intent intent = nextStarted(profile);
        BasicInfoEditActivity edit = start(intent);
        ((EditText) edit.findViewById(R.id.city_field)).setText("Dallas");
        edit.findViewById(R.id.toolbar_save).performClick();
        finishInto(profile, intent, edit);
        waitFor(() -> server(root -> root.get("users").get(0).get("city").asText()).equals("Dallas"));
        // After the save the stored country is still the empty string.
        assertEquals("", server(root -> root.get("users").get(0).get("country").asText()));
    }

    @Test
    public void personalInfoAndAvailabilityAreSavedAndShownAgain() {
        HomeActivity home = loginAsStudent();
        ProfileActivity profile = openMyProfile(home);
        page(profile, ProfileAboutFragment.class).getView().findViewById(R.id.edit_about_button).performClick();
        Intent intent = nextStarted(profile);
        InfoEditActivity edit = start(intent);
        ((EditText) edit.findViewById(R.id.phone_field)).setText("+1 555 0177");
        // The personal-info row is found by a tag equal to its label.
        View hometown = edit.findViewById(R.id.personal_information_view).findViewWithTag("Hometown");
        ((TextView) hometown.findViewById(R.id.field_value)).setText("Round Rock");
        // Friday joins the preferred days (Mon, Wed).
        WeekDaySelectView preferred = edit.findViewById(R.id.preferred_availability_select);
        // Day buttons are tagged with short day names.
        preferred.findViewWithTag("Fri").performClick();
        edit.findViewById(R.id.toolbar_save).performClick();
        finishInto(profile, intent, edit);
        assertTrue(about(profile).contains("Phone=+1 555 0177"));

        waitFor(() -> server(root -> root.get("users").get(0).get("contact_phone").asText()).equals("+1 555 0177"));
        List<String> about = about(openMyProfile(home));
        assertTrue(about.toString(), about.contains("Phone=+1 555 0177"));
        assertTrue(about.toString(), about.contains("Hometown=Round Rock"));
        // Friday follows the saved days in order, giving "Mon,Wed,Fri".
        assertTrue(about.toString(), about.contains("Availability=Mon,Wed,Fri, 9:00 AM - 11:00 AM"));
    }

    @Test
    public void savedAvailabilityKeepsItsTimezone() {
        ProfileActivity profile = openMyProfile(loginAsStudent());
        page(profile, ProfileAboutFragment.class).getView().findViewById(R.id.edit_about_button).performClick();
        Intent intent = nextStarted(profile);
        InfoEditActivity edit = start(intent);
        ((WeekDaySelectView) edit.findViewById(R.id.preferred_availability_select)).findViewWithTag("Fri").performClick();
        edit.findViewById(R.id.toolbar_save).performClick();
        // The result is read straight from the edit screen's shadow, with no finishInto. It
        // carries the edited BasicInformationDTO under EXTRA_PROFILE.
        BasicInformationDTO saved = (BasicInformationDTO) shadowOf(edit).getResultIntent().getSerializableExtra(ProfileActivity.EXTRA_PROFILE);
        assertEquals("UTC", saved.contact_availability_ng[0].getTimezone());
        waitFor(() -> server(root -> root.get("users").get(0).get("contact_availability_ng").get(0)
                .get("preferred").get(0).get("days").asText()).equals("Mon,Wed,Fri"));
        assertEquals("UTC", server(root -> root.get("users").get(0).get("contact_availability_ng").get(0).get("timezone").asText()));
    }

    @Test
    public void infoWithoutPersonalInformationIsSaved() {
        // putArray replaces personal_info with an empty array.
        sServer.edit(root -> ((ObjectNode) root.get("users").get(0)).putArray("personal_info"));
        ProfileActivity profile = openMyProfile(loginAsStudent());
        page(profile, ProfileAboutFragment.class).getView().findViewById(R.id.edit_about_button).performClick();
        Intent intent = nextStarted(profile);
        InfoEditActivity edit = start(intent);
        ((EditText) edit.findViewById(R.id.phone_field)).setText("+1 555 0177");
        edit.findViewById(R.id.toolbar_save).performClick();
        finishInto(profile, intent, edit);
        waitFor(() -> server(root -> root.get("users").get(0).get("contact_phone").asText()).equals("+1 555 0177"));
    }

    private static RecyclerView mediaTab(ProfileActivity profile) {
        return page(profile, ProfileMediaFragment.class).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Lists a user's media titles in the server array's order, which need not match the tab's
     * order.
     */
    private static List<String> portfolio(int userId) {
        return server(root -> {
            List<String> titles = new ArrayList<>();
            for (JsonNode media : root.get("media")) {
                if (media.get("userid").asInt() == userId) {
                    titles.add(media.get("title").asText());
                }
            }
            return titles;
        });
    }

    @Test
    public void mediaTabListsMyPortfolioAndDeletesAnItem() {
        HomeActivity home = loginAsStudent();
        RecyclerView list = waitForRows(mediaTab(openMyProfile(home)), 1);
        // Two items, so row 1 is the last one.
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first; the video has a play button.
        assertEquals("Mini-lesson recording", text(row(list, 0), R.id.filename));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.play_button).getVisibility());
        View board = row(list, 1);
        assertEquals("Classroom board", text(board, R.id.filename));
        assertEquals(View.GONE, board.findViewById(R.id.play_button).getVisibility());

        // Removing asks for confirmation, given through the dialog's positive_button.
        board.findViewById(R.id.media_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Mini-lesson recording"), portfolio(2));
        // Reopening the profile fetches from the server again, where one item is left.
        assertEquals(1, waitForRows(mediaTab(openMyProfile(home)), 0).getAdapter().getItemCount());
    }

    @Test
    public void portfolioOfVideosReturnsThePickedVideo() {
        HomeActivity home = loginAsStudent();
        // The guided discussion's video answer card opens the portfolio this way (videos only).
        Intent intent = new Intent(home, PortfolioActivity.class).putExtra(PortfolioActivity.EXTRA_GET_ONLY_VIDEO, true);
        PortfolioActivity portfolio = start(intent);
        RecyclerView list = waitForRows(portfolio.findViewById(R.id.recycler_view), 0);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        assertTrue(portfolio.isFinishing());
        // Picking finishes the screen with the chosen MediaFile under "bundle_key_media_file".
        MediaFile picked = shadowOf(portfolio).getResultIntent().getParcelableExtra("bundle_key_media_file");
        assertEquals("0_minilesn", picked.getEntryId());
        assertFalse(picked.isImage());
    }

    @Test
    public void mediaTabWithoutMediaShowsTheEmptyText() {
        sServer.edit(root -> ((ArrayNode) root.get("media")).removeAll());
        ProfileActivity profile = openMyProfile(loginAsStudent());
        View tab = page(profile, ProfileMediaFragment.class).getView();
        // The text is compared with the string resource, not with a literal.
        waitFor(() -> text(tab, R.id.empty_view_text).equals(profile.getString(R.string.profile_media_empty_error)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void pictureUploadedToThePortfolioShowsInTheMediaTab() throws Exception {
        // Both storage permissions are granted on the application's shadow before the picker flow
        // runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A small file in the app's files directory serves as the picked picture.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lesson.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        HomeActivity home = loginAsStudent();
        ProfileActivity profile = openMyProfile(home);
        RecyclerView list = waitForRows(mediaTab(profile), 1);
        page(profile, ProfileMediaFragment.class).getView().findViewById(R.id.upload_media).performClick();
        MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Row 2 of the options dialog opens the system chooser.
        row(options.getRecyclerView(), 2).performClick();
        Intent chooser = nextStarted(profile);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's result is handed back with the file's Uri as its data.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picked file leads to a details screen where it gets a title before posting.
        Intent details = nextStarted(profile);
        ImageGalleryDetailsActivity titled = start(details);
        ((EditText) titled.findViewById(R.id.file_title)).setText("Lesson board");
        titled.findViewById(R.id.toolbar_post).performClick();
        finishInto(profile, details, titled);
        // The upload shows as an entry in progress at the top of the tab.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Lesson board", text(row(list, 0), R.id.filename));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.loading).getVisibility());
        // PubnubControllerV2 sends the file once PubNub reports its connection; when the media
        // service reports it encoded, portfolio_media saves it and the entry shows its thumbnail.
        waitFor(() -> row(list, 0).findViewById(R.id.loading).getVisibility() == View.GONE
                && ((ImageView) row(list, 0).findViewById(R.id.image_view)).getDrawable() != null);
        assertEquals("Lesson board", text(row(list, 0), R.id.filename));
        // On the server the new item is stored after the existing ones, while the tab shows it
        // first.
        assertEquals(Arrays.asList("Classroom board", "Mini-lesson recording", "Lesson board"), portfolio(2));
    }
}

/*
 * Robolectric tests that drive HomeActivity through group browsing, joining and leaving, the daily
 * schedule of live sessions, and the Zoom meeting lists. They run against a fake server whose JSON
 * tree each test can edit through sServer.edit. Edits made before loginAsStudent shape the first
 * load; edits made after it change the server under a running screen. Each test clicks toolbar
 * buttons and rows, then uses the private helpers to wait until the wanted fragment, pager page or
 * RecyclerView rows exist before reading text and visibility. Server-side effects such as
 * membership are checked by reading the same tree back through server().
 */
package com.ixletix.android.campus;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupSearchFragment;
import com.ixletix.android.campus.navigation.fragment.meetings.MeetingsFragment;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragment;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleInviteesListFragment;
import com.koushikdutta.ion.Ion;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Groups, and the schedule of live sessions and Zoom meetings.
 */
public class GroupScheduleTest extends CampusTestCase {

    // ------------------------------------------------------------------ groups

    @Test
    public void workingGroupsListMyAcademicGroups() {
        HomeActivity home = loginAsStudent();
        RecyclerView groups = openGroups(home, R.id.toolbar_navigation_working_groups);
        // The working-groups list for this login has the academic group in row 0.
        assertEquals("Math Teaching Circle", rowText(groups, 0, R.id.title));
        // Working groups cannot be browsed.
        assertEquals(View.GONE, home.findViewById(R.id.browse_all_container).getVisibility());
    }

    @Test
    public void browseAllFindsGroupsByName() {
        // The community group is added before login so the first search load already includes it,
        // giving two rows in the unfiltered list.
        sServer.edit(root -> {
            ObjectNode group = root.withArray("groups").addObject();
            group.put("groupid", 503).put("grouptype", "community").put("name", "Science Fair Volunteers")
                    .put("ownerid", 3).putArray("members").add(3);
        });
        HomeActivity home = loginAsStudent();
        RecyclerView search = browseAll(home);
        // The adapter can still be null before the first search result arrives, so the null check
        // comes before the count.
        waitFor(() -> search.getAdapter() != null && search.getAdapter().getItemCount() == 2);
        type(home, "book");
        // Typing "book" narrows the two groups to the one whose name contains it, after which row
        // 0 is read.
        waitFor(() -> search.getAdapter().getItemCount() == 1);
        waitForRows(search, 0);
        assertEquals("Campus Book Club", rowText(search, 0, R.id.title));
        // Not a member: no check mark.
        assertEquals(View.GONE, row(search, 0).findViewById(R.id.check_mark).getVisibility());
    }

    @Test
    public void searchSendsQueriesOfThreeCharactersAndSaysWhenNothingMatches() {
        HomeActivity home = loginAsStudent();
        RecyclerView search = browseAll(home);
        type(home, "zzz");
        // Three characters are sent as a query, and "zzz" matches no group, so the list drops to
        // zero rows and the empty view appears.
        waitFor(() -> search.getAdapter() != null && search.getAdapter().getItemCount() == 0);
        View empty = content(home, GroupSearchFragment.class).getView().findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(home.getString(R.string.group_screen_all_groups_empty), text(empty, R.id.empty_view_text));
        // Two characters are sent as an empty query: every group is listed again.
        type(home, "zz");
        waitFor(() -> search.getAdapter().getItemCount() == 1);
    }

    @Test
    public void groupOpensOnItsWallWithMembersAndInfoTabs() {
        HomeActivity home = loginAsStudent();
        row(openGroups(home, R.id.toolbar_navigation_working_groups), 0).performClick();
        GroupDetailsFragment details = content(home, GroupDetailsFragment.class);
        assertEquals("Math Teaching Circle", text(details.getView(), R.id.title));
        // The first child of the pager_title view is the strip that holds one view per tab: index
        // 0 is the wall, 1 the members and 2 the info tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) details.getView().findViewById(R.id.pager_title)).getChildAt(0);
        assertEquals(home.getString(R.string.menu_wall), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(home.getString(R.string.menu_members), ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(home.getString(R.string.menu_info), ((TextView) tabs.getChildAt(2)).getText().toString());
        // A member sees the leave link, not the join buttons.
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.joined_msg_container).getVisibility());
        assertEquals(View.GONE, details.getView().findViewById(R.id.join_group_top_container).getVisibility());
        RecyclerView wall = page(details, R.id.pager).getView().findViewById(R.id.recycler_view);
        // hasText walks the whole row, so the post text is found wherever the row layout places
        // it; the wait covers the wall loading after the tabs are drawn.
        waitFor(() -> hasText(waitForRows(wall, 0), "Sharing my fraction games worksheet for grades 3-5."));

        // Clicking the third tab changes the pager's current item, so page() now returns the info
        // page rather than the wall.
        tabs.getChildAt(2).performClick();
        View info = page(details, R.id.pager).getView();
        assertEquals("Tara Okafor", text(info, R.id.owner_name));
        assertEquals("Teachers sharing ideas for teaching mathematics.", text(info, R.id.group_description));
    }

    @Test
    public void joiningACommunityGroupAddsItToMyGroups() {
        HomeActivity home = loginAsStudent();
        RecyclerView groups = openGroups(home, R.id.toolbar_navigation_social_groups);
        // Before joining, the social groups list holds only its empty-view row.
        assertEquals(home.getString(R.string.no_data_groups), rowText(groups, 0, R.id.empty_view_text));
        RecyclerView search = waitForRows(browseAll(home), 0);
        row(search, 0).performClick();
        View details = content(home, GroupDetailsFragment.class).getView();
        assertEquals(View.VISIBLE, details.findViewById(R.id.join_group_top_container).getVisibility());

        // The join state flips at once, before the server replies; the waitFor then confirms that
        // the server recorded user 2 in group 502.
        details.findViewById(R.id.join_button).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.joined_msg_container).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.join_group_top_container).getVisibility());
        waitFor(() -> isMember(502, 2));

        // Two back presses go from the details screen through the search screen to the group list,
        // which now shows the joined group.
        home.onBackPressed();
        home.onBackPressed();
        assertEquals("Campus Book Club", rowText(groupList(home), 0, R.id.title));
    }

    @Test
    public void leavingAGroupRemovesItFromMyGroups() {
        HomeActivity home = loginAsStudent();
        row(openGroups(home, R.id.toolbar_navigation_working_groups), 0).performClick();
        View details = content(home, GroupDetailsFragment.class).getView();
        details.findViewById(R.id.leave_group_view).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.join_group_top_container).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.joined_msg_container).getVisibility());
        // The screen switches to the join buttons at once; the waitFor checks that the server has
        // taken user 2 out of group 501.
        waitFor(() -> !isMember(501, 2));

        home.onBackPressed();
        // With its only group left, the working-groups list falls back to its empty-view row.
        assertEquals(home.getString(R.string.no_data_groups), rowText(groupList(home), 0, R.id.empty_view_text));
    }

    @Test
    public void failedLeaveStillShowsTheUserAsMember() {
        HomeActivity home = loginAsStudent();
        row(openGroups(home, R.id.toolbar_navigation_working_groups), 0).performClick();
        View details = content(home, GroupDetailsFragment.class).getView();
        // The groups are deleted meanwhile, so the server refuses the leave request.
        sServer.edit(root -> root.withArray("groups").removeAll());
        details.findViewById(R.id.leave_group_view).performClick();
        // The joined message hides straight after the click, and then returns once the refused
        // request is handled, so the user stays shown as a member.
        assertEquals(View.GONE, details.findViewById(R.id.joined_msg_container).getVisibility());
        waitFor(() -> details.findViewById(R.id.joined_msg_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.join_group_top_container).getVisibility());
    }

    @Test
    public void groupMemberOpensTheirProfile() {
        HomeActivity home = loginAsStudent();
        row(openGroups(home, R.id.toolbar_navigation_working_groups), 0).performClick();
        GroupDetailsFragment details = content(home, GroupDetailsFragment.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) details.getView().findViewById(R.id.pager_title)).getChildAt(0);
        // The members tab holds its own pager, so page() is used twice: once for the members tab,
        // then for the list page inside it.
        tabs.getChildAt(1).performClick();
        Fragment roster = page(details, R.id.pager);
        RecyclerView members = waitForRows(page(roster, R.id.pager).getView().findViewById(R.id.recycler_view), 1);
        assertEquals("Sam Rivera", rowText(members, 0, R.id.fullname));
        assertEquals("Tara Okafor", rowText(members, 1, R.id.fullname));

        // Row 1 is Tara Okafor; the started intent must target ProfileActivity with her id 3 under
        // the mUserId extra.
        row(members, 1).performClick();
        Intent profile = nextStarted(home);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(3, profile.getIntExtra("mUserId", 0));
    }

    // ------------------------------------------------------------------ schedule

    @Test
    public void scheduleOpensOnTodaysSessions() {
        HomeActivity home = loginAsStudent();
        // One session today (tomorrow's is on another day page); one meeting makes two rows.
        RecyclerView day = waitForRows(today(home), 1);
        // The index passed to waitForRows is the highest row the test reads, here the second row,
        // which holds the meeting.
        assertEquals("Office hours with Tara Okafor", rowText(day, 0, R.id.name));
        assertEquals("office_hours", rowText(day, 0, R.id.sub_name));
    }

    @Test
    public void expandingASessionShowsItsHostFromTheHostsProfile() {
        // Without a host picture in the schedule, the app reads the host's profile.
        sServer.edit(root -> user(root, 3).put("picture", ""));
        HomeActivity home = loginAsStudent();
        View row = row(waitForRows(today(home), 1), 0);
        row.performClick();
        // The details part of the row becomes visible asynchronously after the click, so the test
        // waits before checking the host name.
        waitFor(() -> row.findViewById(R.id.data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row.findViewById(R.id.meeting_details_sub_container).getVisibility());
        assertEquals("Tara Okafor", text(row, R.id.host_name));
    }

    @Test
    public void viewInviteesListsTheSessionsInvitees() {
        HomeActivity home = loginAsStudent();
        View row = row(waitForRows(today(home), 1), 0);
        row.performClick();
        // The invitees link is clicked after the row is expanded, and it opens
        // ScheduleInviteesListFragment in the content frame.
        row.findViewById(R.id.view_invitees).performClick();
        ScheduleInviteesListFragment invitees = content(home, ScheduleInviteesListFragment.class);
        RecyclerView list = waitForRows(invitees.getView().findViewById(R.id.recycler_view), 0);
        assertEquals("Sam Rivera", rowText(list, 0, R.id.fullname));
    }

    @Test
    public void emptyDaySaysThereAreNoSessions() {
        // With no meetings left on the server, today's list shows only the empty-view row with the
        // no-data text.
        sServer.edit(root -> root.withArray("meetings").removeAll());
        HomeActivity home = loginAsStudent();
        RecyclerView day = today(home);
        // The adapter is set only after the load completes, so the test waits for it before
        // waiting on rows.
        waitFor(() -> day.getAdapter() != null);
        waitForRows(day, 0);
        assertEquals(home.getString(R.string.no_data_schedule), rowText(day, 0, R.id.empty_view_text));
    }

    @Test
    public void failedScheduleLoadSaysTheScheduleIsUnavailable() {
        HomeActivity home = loginAsStudent();
        // The server forgets the session: the meetings call is refused.
        sServer.reset();
        RecyclerView day = today(home);
        waitFor(() -> day.getAdapter() != null);
        waitForRows(day, 0);
        // A failed meetings call shows the unavailable text, which differs from the empty-day text
        // in the test above.
        assertEquals(home.getString(R.string.schedule_unavailable), rowText(day, 0, R.id.empty_view_text));
    }

    @Test
    public void joiningASessionWithoutTheAdobeAppOffersToInstallIt() {
        // Meeting 802 is moved to start a minute ago, which makes the join container visible on
        // its row.
        startsNow(802);
        HomeActivity home = loginAsStudent();
        View row = row(waitForRows(today(home), 1), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.join_session_container).getVisibility());
        row.findViewById(R.id.join_session_button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // No Adobe Connect package is installed here, so joining shows the install dialog instead
        // of opening the session.
        assertEquals(home.getString(R.string.adobe_connect_helper_install_app_title), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Accepting the dialog starts an intent whose data is the Play Store link for that
        // package.
        assertEquals("market://details?id=air.com.adobe.connectpro", nextStarted(home).getDataString());
    }

    @Test
    public void joiningASessionLogsIntoAdobeConnectThenReportsTheMeetingPageUnreachable() {
        startsNow(802);
        // The package is registered with the shadow package manager, so the app takes the login
        // path instead of the install dialog.
        install("air.com.adobe.connectpro");
        // Clearing Ion's cookies first means the BREEZESESSION cookie found at the end can only
        // come from this login.
        Ion.getDefault(RuntimeEnvironment.getApplication()).getCookieMiddleware().clear();
        HomeActivity home = loginAsStudent();
        View row = row(waitForRows(today(home), 1), 0);
        row.findViewById(R.id.join_session_button).performClick();
        // The ACP login is answered here; the meeting page (https, port 443) cannot be had.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There was an error joining the Live Session. Please try again later",
                ShadowToast.getTextOfLatestToast());
        // The login's session cookie came back first.
        assertTrue(Ion.getDefault(home).getCookieMiddleware().getCookieStore().getCookies().stream()
                .anyMatch(cookie -> cookie.getName().equals("BREEZESESSION")));
    }

    @Test
    public void expandedSessionKeepsItsHostWhenTheConnectionChanges() {
        // Six rows: the list redraws them in other holders than before.
        sessionsByAlexToday(5);
        HomeActivity home = loginAsStudent();
        RecyclerView day = waitForRows(today(home), 5);
        // Rows 0 and 1 are both expanded, so each holder must keep its own host once the rows are
        // redrawn.
        row(day, 0).performClick();
        row(day, 1).performClick();
        assertEquals("Tara Okafor", rowText(day, 0, R.id.host_name));
        // Going offline makes the list redraw; rows 0 and 1 must still show their own hosts and
        // stay expanded afterwards.
        setOnline(false);
        waitForRows(day, 5);
        assertEquals(View.VISIBLE, row(day, 0).findViewById(R.id.meeting_details_sub_container).getVisibility());
        assertEquals("Tara Okafor", rowText(day, 0, R.id.host_name));
        assertEquals("Alex Chen", rowText(day, 1, R.id.host_name));
    }

    // ------------------------------------------------------------------ Zoom meetings

    @Test
    public void zoomScheduleListsUpcomingAndPastMeetings() {
        zoomEnabled();
        HomeActivity home = loginAsStudent();
        // With zoom_enabled set, the schedule button opens MeetingsFragment instead of
        // ScheduleFragment.
        home.findViewById(R.id.toolbar_navigation_schedule).performClick();
        MeetingsFragment meetings = content(home, MeetingsFragment.class);
        RecyclerView upcoming = meetingRows(page(meetings, R.id.pager));
        assertEquals("EDU 501 live class", rowText(upcoming, 0, R.id.meeting_title));
        assertEquals(home.getString(R.string.meetings_list_join), rowText(upcoming, 0, R.id.meeting_action));

        ((TabLayout) meetings.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        View past = orientation(meetingRows(page(meetings, R.id.pager)));
        assertEquals(home.getString(R.string.meetings_list_watch), text(past, R.id.meeting_action));
        assertEquals(View.VISIBLE, past.findViewById(R.id.meeting_action).getVisibility());
    }

    @Test
    public void zoomJoinOpensTheZoomAppAndWatchOpensTheRecording() {
        zoomEnabled();
        install("us.zoom.videomeetings");
        HomeActivity home = loginAsStudent();
        home.findViewById(R.id.toolbar_navigation_schedule).performClick();
        MeetingsFragment meetings = content(home, MeetingsFragment.class);
        row(meetingRows(page(meetings, R.id.pager)), 0).findViewById(R.id.meeting_action).performClick();
        // With the Zoom app installed, the join action opens a zoomus link that carries the
        // meeting number.
        assertEquals("zoomus://zoom.us/join?confno=8015550101", nextStarted(home).getDataString());

        ((TabLayout) meetings.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        orientation(meetingRows(page(meetings, R.id.pager))).findViewById(R.id.meeting_action).performClick();
        String watch = nextStarted(home).getDataString();
        // Only the prefix is compared, because the rest of the zpk value varies; the URL is passed
        // as the assertion message.
        assertTrue(watch, watch.startsWith("https://recordings.campus.example/rec-803?zpk=zpk-"));
    }

    @Test
    public void zoomListLoadsTheNextPageOnScrollAndStopsAtTheEnd() {
        zoomEnabled();
        sServer.edit(root -> {
            // Start times are Unix seconds, so 86400 is one day ahead; meeting i starts i hours
            // later and lasts 30 minutes, giving 24 future meetings.
            long tomorrow = System.currentTimeMillis() / 1000L + 86400;
            for (int i = 0; i < 24; i++) {
                ObjectNode meeting = root.withArray("meetings").addObject();
                meeting.put("id", 900 + i).put("name", "Study group " + i).put("start", tomorrow + i * 3600)
                        .put("duration", 1800).put("host_id", 3);
                meeting.putObject("invitees").putArray("users").add(2);
            }
        });
        HomeActivity home = loginAsStudent();
        home.findViewById(R.id.toolbar_navigation_schedule).performClick();
        RecyclerView list = meetingRows(page(content(home, MeetingsFragment.class), R.id.pager));
        // The first load stops at 20 rows, fewer than the meetings on the server.
        assertEquals(20, list.getAdapter().getItemCount());

        scrollDown(list);
        // Loading is complete once the count passes 21 and the last row is a meeting and not the
        // loading footer.
        waitFor(() -> list.getAdapter().getItemCount() > 21 && isMeeting(list, list.getAdapter().getItemCount() - 1));
        int all = list.getAdapter().getItemCount();
        // Everything is shown: scrolling to the end asks for no more (no loading row).
        scrollDown(list);
        assertEquals(all, list.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends Fragment> T content(HomeActivity home, Class<T> type) {
        // A one-element array lets the waitFor lambda hand the found fragment back, since a
        // captured local must be effectively final.
        Fragment[] found = new Fragment[1];
        // isInstance is false for null, so getView is called only once a fragment of the right
        // type sits in the content frame, and the wait also covers its view being created.
        waitFor(() -> type.isInstance(found[0] = home.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                && found[0].getView() != null);
        return type.cast(found[0]);
    }

    /**
     * The page a pager of the fragment shows.
     */
    private static Fragment page(Fragment parent, int pagerId) {
        ViewPager pager = parent.getView().findViewById(pagerId);
        Fragment[] found = new Fragment[1];
        // The checks run in order: an adapter, a child view, then instantiateItem for the current
        // position, accepted only once that fragment has a view.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0
                && (found[0] = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView() != null);
        return found[0];
    }

    /**
     * Depth-first search of a view tree for a TextView whose whole text equals the given string;
     * it stops at the first match and returns false when none is found.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The position must already be laid out, because findViewHolderForAdapterPosition returns null
     * for a row without a holder.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    private static RecyclerView groupList(HomeActivity home) {
        // The index 0 given to waitForRows makes this wait for the first row, whether that is a
        // group or the empty-view row.
        return waitForRows(content(home, GroupFragment.class).getView().findViewById(R.id.recycler_view), 0);
    }

    private static RecyclerView openGroups(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        return groupList(home);
    }

    private static RecyclerView browseAll(HomeActivity home) {
        // Browsing is reached from the social groups screen, whose browse-all container opens the
        // search fragment.
        openGroups(home, R.id.toolbar_navigation_social_groups);
        home.findViewById(R.id.browse_all_container).performClick();
        return content(home, GroupSearchFragment.class).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Setting the text of the search field is how the tests type queries; whether a query is sent
     * depends on its length, as the search tests show.
     */
    private static void type(HomeActivity home, String text) {
        ((EditText) content(home, GroupSearchFragment.class).getView().findViewById(R.id.search_field)).setText(text);
    }

    /**
     * sServer.edit is used here only to read: the predicate's result is copied out through a
     * one-element array.
     */
    private static boolean server(Predicate<ObjectNode> check) {
        boolean[] result = new boolean[1];
        sServer.edit(root -> result[0] = check.test(root));
        return result[0];
    }

    /**
     * True only if the group with that id lists the user id among its members; a missing group or
     * member array yields false.
     */
    private static boolean isMember(int groupId, int userId) {
        return server(root -> {
            for (JsonNode group : root.path("groups")) {
                if (group.path("groupid").asInt() == groupId) {
                    for (JsonNode member : group.path("members")) {
                        if (member.asInt() == userId) {
                            return true;
                        }
                    }
                }
            }
            return false;
        });
    }

    /**
     * Returns the live node for the user, so a caller's changes land in the server tree; a missing
     * id fails the test with a clear message instead of a null.
     */
    private static ObjectNode user(ObjectNode root, int id) {
        for (JsonNode user : root.path("users")) {
            if (user.path("id").asInt() == id) {
                return (ObjectNode) user;
            }
        }
        throw new AssertionError("no user " + id);
    }

    /**
     * Today's page of the schedule, opened from its toolbar button.
     */
    private static RecyclerView today(HomeActivity home) {
        // The schedule has two nested pagers: ScheduleFragment's pager gives the week page, and
        // its week_pager gives the current day's page.
        home.findViewById(R.id.toolbar_navigation_schedule).performClick();
        Fragment week = page(content(home, ScheduleFragment.class), R.id.pager);
        return page(week, R.id.week_pager).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Adds sessions today after the office hours, hosted by Alex Chen.
     */
    private static void sessionsByAlexToday(int count) {
        sServer.edit(root -> {
            // The new sessions follow the start of the second meeting, each ten minutes after the
            // last and lasting ten minutes: session 1 starts 600 s after it, session 2 1200 s
            // after it, and so on.
            long start = ((ArrayNode) root.path("meetings")).get(1).path("start").asLong();
            for (int i = 1; i <= count; i++) {
                ObjectNode meeting = root.withArray("meetings").addObject();
                // Host id 4 is the host the expanded-session test expects as Alex Chen; user 2 is
                // added as invitee to each session.
                meeting.put("id", 900 + i).put("live_session_id", 910 + i).put("name", "Reading circle " + i)
                        .put("type", "live_session").put("start", start + i * 600).put("duration", 600).put("host_id", 4);
                meeting.putObject("invitees").putArray("users").add(2);
            }
        });
    }

    /**
     * Moves a meeting to a minute ago, so it can be joined now.
     */
    private static void startsNow(int meetingId) {
        // The start is set in Unix seconds, 60 s before now, for every meeting with the given id.
        sServer.edit(root -> {
            for (JsonNode meeting : (ArrayNode) root.path("meetings")) {
                if (meeting.path("id").asInt() == meetingId) {
                    ((ObjectNode) meeting).put("start", System.currentTimeMillis() / 1000L - 60);
                }
            }
        });
    }

    private static void install(String packageName) {
        // A PackageInfo with a matching ApplicationInfo is enough for the shadow package manager
        // to report the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void zoomEnabled() {
        // with() creates server_configuration if it is absent before setting the flag.
        sServer.edit(root -> root.with("server_configuration").put("zoom_enabled", true));
    }

    /**
     * The meeting rows of a Zoom list once its loading footer is gone.
     */
    private static RecyclerView meetingRows(Fragment list) {
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
        // The wait holds until the list has rows and its last row is a meeting, meaning view type
        // 0, so any loading footer has been replaced.
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && isMeeting(rows, rows.getAdapter().getItemCount() - 1));
        return waitForRows(rows, 0);
    }

    /**
     * The row of the past meeting with a recording (today's office hours join the past ones late
     * in the day).
     */
    private static View orientation(RecyclerView past) {
        // Each row is matched by title, and the scan needs every row laid out, since rowText reads
        // the holder for each position.
        for (int i = 0; i < past.getAdapter().getItemCount(); i++) {
            if (rowText(past, i, R.id.meeting_title).equals("EDU 501 orientation")) {
                return row(past, i);
            }
        }
        throw new AssertionError("no past orientation meeting");
    }

    private static boolean isMeeting(RecyclerView list, int position) {
        // View type 0 is a meeting row; any other type, such as the loading footer, counts as no
        // meeting.
        return list.getAdapter().getItemViewType(position) == 0;
    }

    /**
     * Lays the list out in a short window and scrolls it to its end.
     */
    private static void scrollDown(RecyclerView list) {
        // An exact 1080 by 300 size makes the list shorter than its rows, so there is something to
        // scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Scrolling by the whole vertical range always reaches the last row, whatever the row
        // heights are.
        list.scrollBy(0, list.computeVerticalScrollRange());
    }
}

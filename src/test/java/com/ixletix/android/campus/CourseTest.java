/*
 * End-to-end tests of the courses screens. Each test may first edit the test server's JSON, then
 * logs in as the student, navigates by clicks, tab presses and synthetic taps, waits for the
 * network answers to be bound, and checks rows, started intents or server state. The helpers at
 * the end find a fragment by its exact class once it is resumed, read row views by adapter
 * position, and read or edit the server's data. Answers arrive on other threads, so every check on
 * loaded data first goes through waitFor or waitForRows.
 */
package com.ixletix.android.campus;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseFilesContentActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.fragment.course.CourseActivityFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseArchiveSelectionFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseFilesFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseGradesFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseLiveSessionsFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseNavigationFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseNewGradesFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterGridFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterListFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseSelectionFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseSyllabusFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseWallFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseworkFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseworkListFragment;
import com.ixletix.android.campus.navigation.fragment.course.CoursesFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The courses area: current and past courses, a course's tabs (wall, coursework, syllabus,
 * grades, report, files, roster) and live sessions, from the home screen's courses button.
 */
public class CourseTest extends CampusTestCase {

    // ------------------------------------------------------------------ jobs

    @Test
    public void currentCoursesExpandByGroupAndAGroupOpensTheCourse() {
        // A second section of EDU 501 for the student makes the course expandable.
        sServer.edit(root -> course(root, 101).withArray("groups").addObject().put("id", 203)
                .put("name", "EDU 501 Section C").putArray("members").add(2));
        // The edit is made before login, so the first course answer the app receives already holds
        // both sections.
        HomeActivity home = loginAsStudent();
        // page waits until the selection fragment is resumed inside the courses fragment's child
        // manager before its list is read.
        RecyclerView list = list(page(openCourses(home).getChildFragmentManager(), CourseSelectionFragment.class));
        // The course shows its two sections once the answer with both is bound.
        waitFor(() -> "2".equals(text(row(waitForRows(list, 0), 0), R.id.child_count)));
        // Two sections still make a single course row; sections appear as child rows only when the
        // course is expanded.
        assertEquals(1, list.getAdapter().getItemCount());
        View course = row(list, 0);
        assertEquals("EDU 501: Foundations of Teaching", text(course, R.id.course_fullname));

        // Expanding goes through dispatched touch events, while the section row below is opened
        // with performClick.
        tap(list, course);
        // More than two rows: the course row at 0 with its two section rows after it, so the
        // section added by the edit is at 2.
        waitForRows(list, 2);
        assertEquals("EDU 501 Section C", text(row(list, 2), R.id.group_name));
        assertEquals("Tara Okafor", text(row(list, 1), R.id.group_instructors));

        row(list, 2).performClick();
        CourseNavigationFragment navigation = courseScreen(home);
        // 203 is the group id given to the added section, and the action bar subtitle names that
        // section.
        assertEquals(203, navigation.getArguments().getInt(CourseNavigationFragment.ARG_GROUP_ID));
        assertEquals("EDU 501 Section C", home.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void backFromACourseShowsTheCoursesAgain() {
        HomeActivity home = loginAsStudent();
        openCourse(home);
        home.onBackPressed();
        // Idling the main looper lets the back-stack pop finish before the courses page is
        // searched for again.
        shadowOf(Looper.getMainLooper()).idle();
        // The courses page is looked up afresh through the activity's manager, since the one
        // opened before the course may be gone.
        RecyclerView list = list(page(page(home.getSupportFragmentManager(), CoursesFragment.class).getChildFragmentManager(), CourseSelectionFragment.class));
        waitForRows(list, 0);
        assertEquals("EDU 501: Foundations of Teaching", text(row(list, 0), R.id.course_fullname));
    }

    @Test
    public void pastTabListsFinishedCourses() {
        HomeActivity home = loginAsStudent();
        CoursesFragment courses = openCourses(home);
        clickTab(courses.getView(), R.string.courses_screen_tab_past);
        RecyclerView list = list(page(courses.getChildFragmentManager(), CourseArchiveSelectionFragment.class));
        waitForRows(list, 0);
        // Exactly one row: only the finished course is listed under the past tab.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("EDU 410: Classroom Management", text(row(list, 0), R.id.course_fullname));
        assertEquals("EDU 410 Section B", text(row(list, 0), R.id.course_shortname));
    }

    @Test
    public void openingACourseShowsItsTabsAndItsGroupWall() {
        HomeActivity home = loginAsStudent();
        CourseNavigationFragment navigation = openCourse(home);
        assertEquals("EDU 501 Section A", home.getSupportActionBar().getSubtitle().toString());
        // This course has a syllabus, so its tab appears; the past-course test below expects the
        // same list without it.
        assertEquals(tabs(R.string.menu_wall, R.string.menu_coursework, R.string.menu_syllabus, R.string.menu_grades,
                R.string.menu_report, R.string.menu_files, R.string.menu_roster), tabTitles(navigation.getView()));

        CourseWallFragment wall = page(navigation.getChildFragmentManager(), CourseWallFragment.class);
        RecyclerView posts = list(wall);
        // Until the page arrives the list holds the header and the loading footer.
        waitFor(() -> {
            waitForRows(posts, 0);
            for (int i = 0; i < posts.getAdapter().getItemCount(); i++) {
                View post = row(posts, i).findViewById(R.id.post_data);
                if (post != null && ((TextView) post).getText().toString().contains("Welcome to Section A!")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void courseworkListsSectionsAndATappedModuleOpensItsContent() {
        HomeActivity home = loginAsStudent();
        CourseworkFragment coursework = coursework(openCourse(home));
        RecyclerView list = list(coursework);
        // More than one row: the two week sections, collapsed.
        waitForRows(list, 1);
        assertEquals("Week 1: Getting started", text(row(list, 0), R.id.course_unit));
        assertEquals("Week 2: Planning lessons", text(row(list, 1), R.id.course_unit));

        // Expanding week 1 puts its modules after it, so row 1 is the first module of that week.
        tap(list, row(list, 0));
        waitForRows(list, 5);
        assertEquals("Welcome to EDU 501", text(row(list, 1), R.id.module_title));
        row(list, 1).performClick();

        Intent intent = nextStarted(home);
        assertEquals(CourseModuleContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Welcome to EDU 501", intent.getStringExtra("module_name"));
        // The defaults in these reads differ from the expected values (0 for ids, -1 for the
        // section, true for offline_only), so a missing extra makes the assertion fail.
        assertEquals(401, intent.getIntExtra("module_id", 0));
        assertEquals("page", intent.getStringExtra("module_type"));
        assertEquals(101, intent.getIntExtra("course_id", 0));
        assertEquals(201, intent.getIntExtra("group_id", 0));
        // The module sits in the first section, whose id in the intent is 0.
        assertEquals(0, intent.getIntExtra("section_id", -1));
        assertFalse(intent.getBooleanExtra("offline_only", true));
        assertEquals(1, intent.getIntExtra("KEY_COMPLETION_ENABLED", 0));
    }

    @Test
    public void markingAModuleCompleteReachesTheServer() {
        HomeActivity home = loginAsStudent();
        RecyclerView list = list(coursework(openCourse(home)));
        waitForRows(list, 1);
        tap(list, row(list, 0));
        waitForRows(list, 5);
        assertEquals("Guided discussion: Your first lesson", text(row(list, 2), R.id.module_title));
        // completeIcon returns the resource id the drawable was loaded from, so the icons are
        // compared by resource.
        assertEquals(R.drawable.icon_course_module_uncompleted, completeIcon(list, 2));

        row(list, 2).findViewById(R.id.complete_container).performClick();
        // The server's progress table is read directly, so this proves the request arrived rather
        // than only that the icon changed.
        waitFor(() -> completionOnServer(2, 402) == 1);
        // The adapter rebinds after the answer, so rows are laid out again before the icon is
        // read.
        waitForRows(list, 5);
        assertEquals(R.drawable.icon_course_module_completed, completeIcon(list, 2));
    }

    @Test
    public void syllabusTabShowsTheCourseSyllabus() {
        HomeActivity home = loginAsStudent();
        CourseNavigationFragment navigation = openCourse(home);
        clickTab(navigation.getView(), R.string.menu_syllabus);
        CourseSyllabusFragment syllabus = page(navigation.getChildFragmentManager(), CourseSyllabusFragment.class);
        WebView web = syllabus.getView().findViewById(R.id.module_description);
        // The syllabus is set with loadDataWithBaseURL once its answer arrives; until then the
        // shadow has no last load.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2>EDU 501 syllabus</h2>"));
        // The base URL is the app's root URL, so relative links in the syllabus resolve against
        // the campus site.
        assertEquals(CampusConfig.getInstance(home).getRootURL(), shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void legacyGradesListTheGradedModules() {
        // With the flag set to "0", the grades tab shows CourseGradesFragment; other tests,
        // without the edit, get CourseNewGradesFragment.
        sServer.edit(root -> course(root, 101).put("useAcademicProduct", "0"));
        HomeActivity home = loginAsStudent();
        CourseNavigationFragment navigation = openCourse(home);
        clickTab(navigation.getView(), R.string.menu_grades);
        RecyclerView list = list(page(navigation.getChildFragmentManager(), CourseGradesFragment.class));
        waitForRows(list, 1);
        assertEquals("Lesson plan draft", text(row(list, 0), R.id.fullname));
        assertEquals("90%", text(row(list, 0), R.id.percent));
        assertEquals("Planning quiz", text(row(list, 1), R.id.fullname));
        // A module without a grade shows "-" in place of a percent.
        assertEquals("-", text(row(list, 1), R.id.percent));

        // The graded module opens in its section: its content, and the section's modules to page through.
        row(list, 0).findViewById(R.id.grade_item_layout).performClick();
        // Robolectric only records the started intent, so start creates the module screen from it.
        CourseModuleContentActivity content = start(nextStarted(home));
        WebView page = content.findViewById(R.id.module_description);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Upload your lesson plan draft."));
        View screen = content.getWindow().getDecorView();
        assertEquals("1", text(screen, R.id.current_page));
        // The section holds two modules and the graded one is the first, so backward is hidden and
        // forward is shown.
        assertEquals(content.getString(R.string.course_module_content_pages_count, 2), text(screen, R.id.all_pages));
        assertEquals(View.INVISIBLE, content.findViewById(R.id.navigation_backward).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.navigation_forward).getVisibility());
    }

    @Test
    public void newGradesShowScoreToDateGradedAndNotGradedItems() {
        HomeActivity home = loginAsStudent();
        CourseNewGradesFragment grades = newGrades(home);
        // Worked: 0.3 × 0.9 = 0.27 plus 0.1 × 1.0 = 0.10 gives 0.37; divided by the graded weight
        // 0.4 that is 0.925, shown with two decimals.
        View view = grades.getView();
        // (0.3 * 18/20 + 0.1 * 10/10) / 0.4
        assertEquals("92.50%", text(view, R.id.score));
        RecyclerView graded = waitForRows(view.findViewById(R.id.graded_recycler), 1);
        // Row 0 is the lesson plan draft, 18 of 20 at 30% weight; row 1 is the live class at 10%
        // weight.
        assertEquals("Live class attendance", text(row(graded, 1), R.id.name));
        assertEquals("Weight: 30% of course", text(row(graded, 0), R.id.weight));
        assertEquals("18", text(row(graded, 0), R.id.score));
        assertEquals("90%", text(row(graded, 0), R.id.percent));
        RecyclerView notGraded = waitForRows(view.findViewById(R.id.not_graded_recycler), 0);
        assertEquals("Planning quiz", text(row(notGraded, 0), R.id.name));

        view.findViewById(R.id.info_button).performClick();
        // The info button shows its explanation in a bottom sheet, the latest dialog Robolectric
        // recorded.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGradedAssignmentShowsFeedbackResponseAndDownloadsItsFile() {
        HomeActivity home = loginAsStudent();
        RecyclerView graded = waitForRows(newGrades(home).getView().findViewById(R.id.graded_recycler), 1);
        row(graded, 0).findViewById(R.id.click).performClick();
        Intent intent = nextStarted(home);
        assertEquals(CourseNewGradesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        CourseNewGradesDetailsActivity details = start(intent);

        assertEquals("Lesson plan draft", text(details.getWindow().getDecorView(), R.id.name));
        assertEquals("Clear objectives; add a formative check.", text(details.getWindow().getDecorView(), R.id.faculty_feedback));
        RecyclerView files = waitForRows(details.findViewById(R.id.files_recycler), 0);
        // The HTML response replaces its text view with a web view.
        assertNull(details.findViewById(R.id.student_response));
        assertEquals(View.VISIBLE, details.findViewById(R.id.student_response_layout).getVisibility());
        assertEquals("lesson-plan.txt", text(row(files, 0), R.id.file_name));

        row(files, 0).findViewById(R.id.click).performClick();
        DownloadManager downloads = (DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download is queued asynchronously, so the test waits for the shadow DownloadManager
        // to record exactly one request.
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(downloads).getRequest(0));
        assertTrue(request.getUri().toString(), request.getUri().toString().endsWith("files/grades/31/lesson-plan.txt"));
        // The session cookie goes into the request headers, so the download is made as the
        // logged-in student.
        assertTrue(request.getRequestHeaders().toString().contains("session_id="));
    }

    @Test
    public void aGradedLiveSessionShowsItsAttendance() {
        HomeActivity home = loginAsStudent();
        RecyclerView graded = waitForRows(newGrades(home).getView().findViewById(R.id.graded_recycler), 1);
        row(graded, 1).findViewById(R.id.click).performClick();
        CourseNewGradesDetailsActivity details = start(nextStarted(home));
        // The live-session block only becomes visible once the details answer has been bound.
        waitFor(() -> details.findViewById(R.id.live_session_layout).getVisibility() == View.VISIBLE);
        assertEquals("55 min", text(details.getWindow().getDecorView(), R.id.live_session_attendance));
        assertEquals("10", text(details.getWindow().getDecorView(), R.id.score));
    }

    @Test
    public void aGroupGradedAssignmentShowsTheGroupFeedback() {
        // The flag name is spelled as the server data has it; setting it turns the first graded
        // item into a group assignment.
        sServer.edit(root -> ((ObjectNode) root.withArray("ap_grades").get(0)).put("isGroupGradeble", true));
        HomeActivity home = loginAsStudent();
        RecyclerView graded = waitForRows(newGrades(home).getView().findViewById(R.id.graded_recycler), 1);
        row(graded, 0).findViewById(R.id.click).performClick();
        CourseNewGradesDetailsActivity details = start(nextStarted(home));
        // The individual block appears only after the details are loaded; both the response and
        // the feedback remain shown for a group grade.
        waitFor(() -> details.findViewById(R.id.individual_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, details.findViewById(R.id.student_response_layout).getVisibility());
        assertEquals("Clear objectives; add a formative check.", text(details.getWindow().getDecorView(), R.id.faculty_feedback));
    }

    @Test
    public void reportShowsWhichModulesWereViewed() {
        // The seed has the student view the welcome page only.
        HomeActivity home = loginAsStudent();
        CourseNavigationFragment navigation = openCourse(home);
        clickTab(navigation.getView(), R.string.menu_report);
        RecyclerView list = list(page(navigation.getChildFragmentManager(), CourseActivityFragment.class));
        waitForRows(list, 1);
        tap(list, row(list, 0));
        waitForRows(list, 4);
        assertEquals("Welcome to EDU 501", text(row(list, 1), R.id.item_name));
        String notViewed = home.getString(R.string.course_item_not_viewed);
        // A viewed module shows anything but the not-viewed text, so the check does not depend on
        // how the view time is formatted.
        assertFalse(notViewed.equals(text(row(list, 1), R.id.view_status)));
        assertEquals(notViewed, text(row(list, 2), R.id.view_status));

        row(list, 1).performClick();
        Intent intent = nextStarted(home);
        // The report opens the same module screen as the coursework, with module 401 in the first
        // section.
        assertEquals(401, intent.getIntExtra("module_id", 0));
        assertEquals(0, intent.getIntExtra("section_id", -1));
    }

    @Test
    public void aCourseFileOpensInTheViewerWithTheSession() {
        HomeActivity home = loginAsStudent();
        CourseNavigationFragment navigation = openCourse(home);
        clickTab(navigation.getView(), R.string.menu_files);
        RecyclerView list = list(page(navigation.getChildFragmentManager(), CourseFilesFragment.class));
        waitForRows(list, 0);
        assertEquals("Course outline.txt", text(row(list, 0), R.id.file_name));
        row(list, 0).performClick();

        Intent intent = nextStarted(home);
        assertEquals(CourseFilesContentActivity.class.getName(), intent.getComponent().getClassName());
        CourseFilesContentActivity viewer = start(intent);
        // The viewer loads the file URL while it starts, so it is read without waiting.
        String url = shadowOf((WebView) viewer.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("files/course/101/course-outline.txt"));
        String cookies = android.webkit.CookieManager.getInstance().getCookie(CampusConfig.getInstance(viewer).getBaseURL());
        // The WebView's cookie store holds the session for the base URL, so the file request is
        // made as the student.
        assertTrue(cookies, cookies.contains("session_id="));
    }

    @Test
    public void rosterListsTeachersFirstInListAndGridAndOpensAProfile() {
        HomeActivity home = loginAsStudent();
        CourseNavigationFragment navigation = openCourse(home);
        clickTab(navigation.getView(), R.string.menu_roster);
        CourseRosterFragment roster = page(navigation.getChildFragmentManager(), CourseRosterFragment.class);
        RecyclerView list = list(page(roster.getChildFragmentManager(), CourseRosterListFragment.class));
        // More than two rows, so both the teacher and the students are listed.
        waitForRows(list, 2);
        assertEquals("Tara Okafor", text(row(list, 0), R.id.fullname));
        // The first row is the instructor, with the instructor title.
        assertEquals(home.getString(R.string.instructor), text(row(list, 0), R.id.title));

        clickTab(roster.getView(), R.string.courses_screen_tab_grid);
        RecyclerView grid = list(page(roster.getChildFragmentManager(), CourseRosterGridFragment.class));
        waitForRows(grid, 2);
        // Grid row 2 is a classmate; its container opens that user's profile.
        row(grid, 2).findViewById(R.id.container).performClick();
        Intent intent = nextStarted(home);
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        // The profile intent carries the user id under mUserId; 4 is that classmate's id in the
        // seed.
        assertEquals(4, intent.getIntExtra("mUserId", 0));
    }

    @Test
    public void liveSessionsOfferJoinOnlyNearTheStartAndAskForTheConnectApp() {
        HomeActivity home = loginAsStudent();
        // The live class starts in a few minutes; the orientation is over.
        sServer.edit(root -> ((ObjectNode) root.withArray("live_sessions").get(0))
                .put("start", System.currentTimeMillis() / 1000 + 600));
        Bundle args = new Bundle();
        args.putInt(CourseNavigationFragment.ARG_COURSE_ID, 101);
        args.putInt(CourseNavigationFragment.ARG_GROUP_ID, 201);
        // No tab lists the live sessions: they open the way RoutingManager opens a screen.
        HomeActivity screen = start(new Intent(home, HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_FRAGMENT, CourseLiveSessionsFragment.class.getName())
                .putExtra(HomeActivity.EXTRA_FRAGMENT_ARGS, args));
        RecyclerView list = list(page(screen.getSupportFragmentManager(), CourseLiveSessionsFragment.class));
        waitForRows(list, 1);
        assertEquals("EDU 501 live class", text(row(list, 0), R.id.session_name));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.join_button).getVisibility());
        // Only the class close to its start gets a join button; the finished orientation has it
        // gone.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.join_button).getVisibility());

        row(list, 0).findViewById(R.id.join_button).performClick();
        // Joining without the connect app installed shows a dialog; its positive button opens the
        // store.
        MaterialDialog install = (MaterialDialog) ShadowDialog.getLatestDialog();
        install.getActionButton(DialogAction.POSITIVE).performClick();
        Intent market = nextStarted(screen);
        // The store intent's data names the connect app's package, checked by a substring.
        assertTrue(market.getDataString(), market.getDataString().contains("air.com.adobe.connectpro"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aCourseWithoutSyllabusHasNoSyllabusTabAndEmptyTabsSayWhy() {
        HomeActivity home = loginAsStudent();
        CoursesFragment courses = openCourses(home);
        clickTab(courses.getView(), R.string.courses_screen_tab_past);
        RecyclerView past = list(page(courses.getChildFragmentManager(), CourseArchiveSelectionFragment.class));
        waitForRows(past, 0);
        row(past, 0).performClick();
        CourseNavigationFragment navigation = courseScreen(home);
        // The finished course has no syllabus, so its tabs are the current course's minus the
        // syllabus.
        assertEquals(tabs(R.string.menu_wall, R.string.menu_coursework, R.string.menu_grades,
                R.string.menu_report, R.string.menu_files, R.string.menu_roster), tabTitles(navigation.getView()));

        clickTab(navigation.getView(), R.string.menu_files);
        CourseFilesFragment files = page(navigation.getChildFragmentManager(), CourseFilesFragment.class);
        // emptyText is "" while the empty view is missing or hidden, so the wait ends only when
        // the empty message is shown.
        waitFor(() -> emptyText(files).equals(home.getString(R.string.error_empty_course_files)));
        clickTab(navigation.getView(), R.string.menu_grades);
        CourseGradesFragment grades = page(navigation.getChildFragmentManager(), CourseGradesFragment.class);
        waitFor(() -> emptyText(grades).equals(home.getString(R.string.error_empty_course_grades)));
    }

    @Test
    public void aCourseWithoutCompletionHidesTheCompleteControls() {
        // With completion off, the counters on sections and the complete controls on modules are
        // hidden.
        sServer.edit(root -> course(root, 101).put("completionEnabled", 0));
        HomeActivity home = loginAsStudent();
        RecyclerView list = list(coursework(openCourse(home)));
        waitForRows(list, 1);
        // The counter is INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.counter_container).getVisibility());
        tap(list, row(list, 0));
        waitForRows(list, 5);
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.complete_container).getVisibility());
    }

    @Test
    public void aFailedCompletionChangeIsUndone() {
        HomeActivity home = loginAsStudent();
        RecyclerView list = list(coursework(openCourse(home)));
        waitForRows(list, 1);
        tap(list, row(list, 0));
        waitForRows(list, 5);
        // The module leaves the course on the server, which then refuses the change.
        sServer.edit(root -> ((ArrayNode) course(root, 101).get("sections").get(0).get("modules")).remove(1));

        // The icon flips at once, before any answer. layout redraws the list without running the
        // looper, so the refusal is not delivered yet.
        row(list, 2).findViewById(R.id.complete_container).performClick();
        layout(list);
        assertEquals(R.drawable.icon_course_module_completed, completeIcon(list, 2));
        // Once the refusal is bound, the icon goes back to uncompleted; the list is laid out on
        // each poll to pick up the rebind.
        waitFor(() -> {
            waitForRows(list, 5);
            return completeIcon(list, 2) == R.drawable.icon_course_module_uncompleted;
        });
        // No progress row was written, so completionOnServer still reads 0.
        assertEquals(0, completionOnServer(2, 402));
    }

    @Test
    public void restrictedModulesAndLabelsDoNotOpen() {
        HomeActivity home = loginAsStudent();
        RecyclerView list = list(coursework(openCourse(home)));
        waitForRows(list, 1);
        tap(list, row(list, 1));
        // Week 2 expanded: its section row, the draft and the quiz, so the quiz is at row 3.
        waitForRows(list, 3);
        // Week 2 holds the draft and the quiz, which needs the draft first.
        View quiz = row(list, 3);
        assertEquals("Planning quiz", text(quiz, R.id.module_title));
        // The restriction text is shown on the quiz, and the click below must open nothing.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.restricted_text).getVisibility());
        quiz.performClick();
        // Expanding week 1 above pushes week 2 down; with both open the label is at row 4.
        tap(list, row(list, 0));
        waitForRows(list, 7);
        View label = row(list, 4);
        assertEquals("Read the course outline before the live class", text(label, R.id.module_title));
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither click on the restricted module nor on the label started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void newGradesWithNothingGradedHideTheGradedListAndShowADash() {
        // Every grade item loses its score, so none counts as graded.
        sServer.edit(root -> {
            for (JsonNode item : root.withArray("ap_grades")) {
                ((ObjectNode) item).putNull("score");
            }
        });
        HomeActivity home = loginAsStudent();
        View view = newGrades(home).getView();
        // With no graded weight there is no score to compute, and a dash is shown.
        assertEquals("—", text(view, R.id.score));
        // The graded list is gone as a whole, not just empty.
        assertEquals(View.GONE, view.findViewById(R.id.graded_layout).getVisibility());
        // More than two rows: every item is now in the not-graded list.
        waitForRows(view.findViewById(R.id.not_graded_recycler), 2);
    }

    @Test
    public void reportAndGradesBothShowFromTheCacheOffline() {
        // The two answers come from different actions asked with the same parameters.
        sServer.edit(root -> course(root, 101).put("useAcademicProduct", "0"));
        HomeActivity home = loginAsStudent();
        CourseNavigationFragment navigation = openCourse(home);
        clickTab(navigation.getView(), R.string.menu_report);
        // Both lists are loaded while online so their answers reach the cache. The grades page is
        // found without clicking its tab, since page only needs it resumed with a view.
        waitForRows(list(page(navigation.getChildFragmentManager(), CourseActivityFragment.class)), 1);
        waitForRows(list(page(navigation.getChildFragmentManager(), CourseGradesFragment.class)), 1);

        // Going offline and back out, then reopening the course, makes both lists come from the
        // cache alone.
        setOnline(false);
        home.onBackPressed();
        navigation = openCourse(home);
        clickTab(navigation.getView(), R.string.menu_report);
        RecyclerView report = waitForRows(list(page(navigation.getChildFragmentManager(), CourseActivityFragment.class)), 1);
        assertEquals("Week 1: Getting started", text(row(report, 0), R.id.course_unit));
        RecyclerView grades = waitForRows(list(page(navigation.getChildFragmentManager(), CourseGradesFragment.class)), 1);
        assertEquals("Lesson plan draft", text(row(grades, 0), R.id.fullname));
    }

    // ------------------------------------------------------------------ helpers

    private static CoursesFragment openCourses(HomeActivity home) {
        // The toolbar courses button swaps the courses fragment into the activity's own manager.
        home.findViewById(R.id.toolbar_navigation_courses).performClick();
        return page(home.getSupportFragmentManager(), CoursesFragment.class);
    }

    /**
     * Opens the student's first current course (EDU 501, one section) from the courses screen.
     */
    private static CourseNavigationFragment openCourse(HomeActivity home) {
        // Takes row 0, which assumes the seed lists this course first among the current courses.
        RecyclerView list = list(page(openCourses(home).getChildFragmentManager(), CourseSelectionFragment.class));
        waitForRows(list, 0);
        row(list, 0).performClick();
        return courseScreen(home);
    }

    private static CourseNavigationFragment courseScreen(HomeActivity home) {
        return page(home.getSupportFragmentManager(), CourseNavigationFragment.class);
    }

    private static CourseworkFragment coursework(CourseNavigationFragment navigation) {
        clickTab(navigation.getView(), R.string.menu_coursework);
        // The coursework tab holds its own child fragments; the wanted list is inside one of them.
        CourseworkListFragment lists = page(navigation.getChildFragmentManager(), CourseworkListFragment.class);
        Fragment[] all = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : lists.getChildFragmentManager().getFragments()) {
                if (f instanceof CourseworkFragment && f.getView() != null
                        && !f.getArguments().getBoolean(CourseworkFragment.ARG_KEY_OFFLINE_ONLY)) {
                    all[0] = f;
                    return true;
                }
            }
            return false;
        });
        // The one-element array carries the found fragment out of the lambda, which cannot assign
        // a local variable.
        return (CourseworkFragment) all[0];
    }

    private static CourseNewGradesFragment newGrades(HomeActivity home) {
        CourseNavigationFragment navigation = openCourse(home);
        clickTab(navigation.getView(), R.string.menu_grades);
        CourseNewGradesFragment grades = page(navigation.getChildFragmentManager(), CourseNewGradesFragment.class);
        TextView score = grades.getView().findViewById(R.id.score);
        waitFor(() -> score.getText().length() > 0);
        return grades;
    }

    /**
     * Waits for a resumed fragment of exactly this class, with its view, in the manager.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FragmentManager manager, Class<T> type) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : manager.getFragments()) {
                // Exact class equality, so a subclass does not match; the view and the resumed
                // state make sure the fragment can be read and clicked.
                if (f != null && f.getClass() == type && f.getView() != null && f.isResumed()) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return (T) found[0];
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    private static View row(RecyclerView list, int position) {
        // Only rows that have been laid out have a view holder. A position outside the layout
        // gives null and throws here, so callers run waitForRows or layout first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String emptyText(Fragment fragment) {
        View empty = fragment.getView().findViewById(R.id.empty_view_text);
        // Returns "" both when the fragment has no empty view and when it is not visible.
        return empty == null || empty.getVisibility() != View.VISIBLE ? "" : ((TextView) empty).getText().toString();
    }

    private static int completeIcon(RecyclerView list, int position) {
        // Robolectric records the resource each drawable was created from, so the icon can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) row(list, position).findViewById(R.id.complete_icon)).getDrawable())
                .getCreatedFromResId();
    }

    /**
     * A tap as the expandable list manager sees it: down and up at the row's centre.
     */
    /**
     * Lays the list out again without running the main looper (no network answer is delivered).
     */
    private static void layout(RecyclerView list) {
        // Same size as waitForRows uses: 1080 by 5000 pixels, tall enough that every row in these
        // lists is laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
    }

    private static void tap(RecyclerView list, View row) {
        // Row left and top are relative to the list, so the centre is in the list's coordinates,
        // as dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so it reads as a tap and not a long
        // press or drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the work the tap posted, such as expanding and rebinding.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickTab(View parent, int titleRes) {
        String title = RuntimeEnvironment.getApplication().getString(titleRes);
        // The tab views are the children of the first child of the title strip.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) parent.findViewById(R.id.pager_title)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Trimmed and compared without case, so a tab whose text is shown in capitals or
            // padded still matches.
            if (((TextView) tabs.getChildAt(i)).getText().toString().trim().equalsIgnoreCase(title)) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        // An unknown title fails the test at once, rather than leaving it to wait on a page that
        // never opens.
        fail("no tab " + title);
    }

    private static List<String> tabTitles(View parent) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) parent.findViewById(R.id.pager_title)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Titles are taken as shown, untrimmed, so tabTitles compares them exactly with the
            // resource strings.
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static List<String> tabs(int... titles) {
        List<String> result = new ArrayList<>();
        for (int title : titles) {
            result.add(RuntimeEnvironment.getApplication().getString(title));
        }
        return result;
    }

    private static ObjectNode course(ObjectNode root, int id) {
        for (JsonNode course : root.withArray("courses")) {
            // Matches on the course id; path gives a missing node, not null, so a course without
            // an id is skipped instead of throwing.
            if (course.path("id").asInt() == id) {
                return (ObjectNode) course;
            }
        }
        // Throws when no course has the id, so a test editing a wrong course fails at once.
        throw new AssertionError("no course " + id);
    }

    private static int completionOnServer(int userId, int moduleId) {
        int[] status = new int[1];
        // edit is used only to read here. If several rows match, the last one wins.
        sServer.edit(root -> {
            for (JsonNode row : root.withArray("progress")) {
                if (row.path("userid").asInt() == userId && row.path("moduleid").asInt() == moduleId) {
                    status[0] = row.path("completionstatus").asInt();
                }
            }
        });
        // Stays 0 when no row matches, so a missing progress row reads the same as not completed.
        return status[0];
    }
}

/*
 * Robolectric tests of module content, reached the way a student reaches it. openModule logs in,
 * walks from the courses button through the section, the coursework tab and the unit to the
 * module, and starts CourseModuleContentActivity from the intent the app recorded. Tests then
 * drive web pages, guided discussion cards and segment cards, tapping views they find by text or
 * id, and check the UI together with the server state they seed and read through sServer.edit.
 * Server reads return deep copies matched by predicate, and a missing row reads as an empty object
 * whose paths give defaults. The student is user id 2 throughout.
 */
package com.ixletix.android.campus;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.PortfolioActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentPostCommentActivity;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentChoiceQuestionFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputFormFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputQuestionFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentSubmitFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Module content: web modules, video, guided discussions ("BLT"), Carnegie Hall segments and forms,
 * reached from the course's coursework tab as a user does.
 */
public class ModuleContentTest extends CampusTestCase {

    /**
     * Unit and module titles as they appear in the coursework list; tapWhenShown matches them
     * ignoring case.
     */
    private static final String WEEK_1 = "Week 1: Getting started";
    private static final String GUIDED_DISCUSSION = "Guided discussion: Your first lesson";
    /**
     * The student's uuid on segment submissions. The other server lists identify the same student
     * by user id 2.
     */
    private static final String STUDENT_UUID = "5f0c2a8e-0002-4000-8000-000000000002";

    @Test
    public void openingAModuleShowsItAndRecordsTheView() {
        // Taken in whole seconds, less one, so a view stamped in the same second still passes the
        // >= check. For example, 1,000,900 ms becomes 1000, minus 1 gives 999.
        long opened = System.currentTimeMillis() / 1000 - 1;
        CourseModuleContentActivity content = openModule(WEEK_1, "Welcome to EDU 501");
        waitForPage(content, "foundations of teaching");
        assertEquals("1", text(content, R.id.current_page));
        // The footer shows page 1 and the page-count string formatted with 3.
        assertEquals(content.getString(R.string.course_module_content_pages_count, 3), text(content, R.id.all_pages));
        // The seed has the module viewed days ago; the view is recorded again now.
        assertTrue(progressOnServer(401).path("time").asLong() >= opened);
    }

    @Test
    public void nextAndPreviousModuleAndMarkingComplete() {
        CourseModuleContentActivity content = openModule(WEEK_1, "Welcome to EDU 501");
        waitForPage(content, "foundations of teaching");
        // Forward moves to the unit's second module, the guided discussion, whose completion icon
        // starts unchecked.
        tap(content.findViewById(R.id.navigation_forward));
        waitFor(() -> text(content, R.id.native_content_title).equals(GUIDED_DISCUSSION));
        assertEquals("2", text(content, R.id.current_page));
        assertEquals(R.drawable.icon_course_module_uncompleted, completeIcon(content));

        // The icon flips as soon as it is tapped. Module 402's completionstatus reaches the server
        // later, hence the wait.
        tap(content.findViewById(R.id.mark_completed_container));
        assertEquals(R.drawable.icon_course_module_completed, completeIcon(content));
        waitFor(() -> progressOnServer(402).path("completionstatus").asInt() == 1);

        tap(content.findViewById(R.id.navigation_backward));
        waitFor(() -> text(content, R.id.current_page).equals("1"));
        waitForPage(content, "foundations of teaching");
    }

    @Test
    public void pageScriptSwitchesPresentationOrientationAndRecordsAVideoToThePortfolio() {
        CourseModuleContentActivity content = openModule(WEEK_1, "Welcome to EDU 501");
        WebView page = waitForPage(content, "foundations of teaching");
        pageCalls(page, "call://enterPresentationMode");
        assertEquals(View.GONE, content.findViewById(R.id.footer).getVisibility());
        pageCalls(page, "call://changeOrientation/landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, content.getRequestedOrientation());
        pageCalls(page, "call://exitPresentationMode");
        assertEquals(View.VISIBLE, content.findViewById(R.id.footer).getVisibility());

        // The page's camera button records a video with the device's camera app and uploads it
        // once PubNub reports the connection.
        Intent camera = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Registers an activity for the capture intent so it resolves, and grants storage read so
        // the returned file can be opened.
        shadowOf(content.getPackageManager()).addResolveInfoForIntent(camera, cameraApp());
        shadowOf(content.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pageCalls(page, "call://cameraClickedButtonPressed?context=reflection");
        Intent started = nextStarted(content);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.getAction());
        // The camera's result carries the recorded file's URI. The app answers with its uploading
        // dialog, checked before any upload completes.
        shadowOf(content).receiveResult(started, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(videoFile(content))));
        assertEquals(content.getString(R.string.course_module_content_uploading_msg), latestDialogText());
        // Reported encoded, the video lands in the portfolio and the page hears of its entry.
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:GD.videoRecordingCompleted"));
        // The entry is the last entries row of user 2. The page is told that entry's id together
        // with the context passed in the call URL.
        String entryId = onServer("entries", entry -> entry.path("userid").asInt() == 2).path("entry_id").asText();
        assertEquals("javascript:GD.videoRecordingCompleted(\"" + entryId + "\",\"reflection\");", shadowOf(page).getLastLoadedUrl());
        assertEquals("video", onServer("media", media -> media.path("entry_id").asText().equals(entryId)).path("media_type").asText());
    }

    @Test
    public void linkedFileInContentIsDownloadedWithTheSession() {
        // Gives module 405 a relative file link before the app loads its content.
        sServer.edit(root -> module(root, 405).put("content",
                "<p>Plan with the <a href=\"files/course/101/course-outline.txt\">course outline</a>.</p>"));
        CourseModuleContentActivity content = openModule("Week 2: Planning lessons", "Lesson plan draft");
        WebView page = waitForPage(content, "course outline");
        // The link resolves against the base URL the page was loaded with, so the tap reaches the
        // app as that absolute URL.
        String url = shadowOf(page).getLastLoadDataWithBaseURL().baseUrl + "files/course/101/course-outline.txt";
        pageCalls(page, url);
        DownloadManager downloads = (DownloadManager) content.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download is queued, for the same URL with the text/plain type.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertEquals("text/plain", shadowOf(request).getMimeType());
        // The headers are name/value pairs. The request passes if any Cookie header carries a
        // session_id.
        boolean withSession = false;
        for (Pair<String, String> header : shadowOf(request).getRequestHeaders()) {
            withSession |= header.first.equals("Cookie") && header.second.contains("session_id=");
        }
        assertTrue(withSession);
        assertEquals(content.getString(R.string.file_downloader_start_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guidedDiscussionAnswersAreSavedCardByCard() {
        CourseModuleContentActivity content = openModule(WEEK_1, GUIDED_DISCUSSION);
        // Begin opens the cards for a first attempt, and the server marks card 0 completed once it
        // is shown.
        NativeContentActivity blt = continueModule(content, R.string.native_content_begin);
        waitFor(() -> bltCardOnServer(0).path("completed").asBoolean());
        // Two Next taps reach card 2, a choice question, which is answered by tapping the option's
        // text.
        next(blt);
        next(blt);
        tapWhenShown(blt, "A question about their lives");
        waitFor(() -> bltCardOnServer(2).path("answers").path(0).path("value").asText().equals("a"));
        next(blt);
        // Card 3 takes a written answer. The text goes into the EditText inside the
        // CounterInputLayout before submitting.
        View input = card(blt, NativeContentInputQuestionFragment.class).getView();
        ((CounterInputLayout) input.findViewById(R.id.edit_text)).getEditText().setText("Open with a short story.");
        tap(input.findViewById(R.id.blt_submit_button));
        waitFor(() -> bltCardOnServer(3).path("answers").path(0).path("value").asText().equals("Open with a short story."));
        // Saving answers card by card does not submit the discussion itself.
        assertFalse(bltOnServer().path("submitted").asBoolean());
    }

    @Test
    public void answersKeptForTheFirstCardsOnlyAreSavedUnderTheirOwnCards() {
        // Seeds unsubmitted answers, then removes every card after the second from the student's
        // row, so stored answers exist only for cards 0 and 1.
        sServer.edit(root -> {
            studentAnswers(root, false);
            for (JsonNode row : root.withArray("blt_answers")) {
                if (row.path("userid").asInt() == 2) {
                    while (row.path("cards").size() > 2) {
                        ((ArrayNode) row.path("cards")).remove(2);
                    }
                }
            }
        });
        // Resume must still save the choice under card 2, which has no stored row yet.
        NativeContentActivity blt = continueModule(openModule(WEEK_1, GUIDED_DISCUSSION), R.string.native_content_resume);
        tapWhenShown(blt, "A question about their lives");
        waitFor(() -> bltCardOnServer(2).path("answers").path(0).path("value").asText().equals("a"));
    }

    @Test
    public void inputFormCardIsSentAndTheDiscussionSubmitted() {
        // Cards 0 to 3 are stored completed, so Resume opens past them and the input form card can
        // be found on the pager.
        sServer.edit(root -> studentAnswers(root, false));
        CourseModuleContentActivity content = openModule(WEEK_1, GUIDED_DISCUSSION);
        NativeContentActivity blt = continueModule(content, R.string.native_content_resume);
        View form = card(blt, NativeContentInputFormFragment.class).getView();
        ViewGroup questions = form.findViewById(R.id.container);
        // The form adds its three question rows asynchronously, so the test waits for all three
        // before filling them.
        waitFor(() -> questions.getChildCount() == 3);
        ((Spinner) questions.getChildAt(0).findViewById(R.id.spinner)).setSelection(1);
        ((EditText) questions.getChildAt(1).findViewById(R.id.edit_text)).setText("Compare fractions");
        tapWhenShown(blt, "Manipulatives");
        tap(form.findViewById(R.id.submit_button));
        // The spinner position is sent as the value 35 for q1 and the text as q2. The tapped
        // option appears as true under q3, and the untapped option is absent rather than false.
        waitFor(() -> formAnswersOnServer().path("q1").asText().equals("35"));
        assertEquals("Compare fractions", formAnswersOnServer().path("q2").asText());
        assertTrue(formAnswersOnServer().path("q3").path("manipulatives").asBoolean());
        assertFalse(formAnswersOnServer().path("q3").has("whiteboard"));

        // Next reaches the submit card. Submitting marks the discussion submitted and finishes the
        // cards activity.
        next(blt);
        tap(card(blt, NativeContentSubmitFragment.class).getView().findViewById(R.id.submit_button));
        waitFor(() -> bltOnServer().path("submitted").asBoolean());
        assertTrue(blt.isFinishing());
    }

    @Test
    public void discussionShowsPeersAndTakesAndDeletesMyComment() {
        // Submitted answers make every card completed, so the module's card list opens the card
        // directly and shows the peers' answers.
        sServer.edit(root -> studentAnswers(root, true));
        NativeContentActivity blt = openSubmittedCard("Question");
        RecyclerView discussion = discussion(card(blt, NativeContentInputQuestionFragment.class));
        // Row 1 is a peer's answer and row 2 the instructor's comment on it, labelled through
        // who_is.
        assertEquals("Alex Chen", text(row(discussion, 1), R.id.user_name));
        assertEquals("Start with a story from my own classroom.", text(row(discussion, 1), R.id.body));
        assertEquals("Love this idea, Alex!", text(row(discussion, 2), R.id.body));
        assertEquals(blt.getString(R.string.native_content_discussion_instructor), text(row(discussion, 2), R.id.who_is));

        // The comment writer is started by hand, and its result is passed back to the cards
        // activity, because Robolectric only records started intents.
        tap(row(discussion, 1).findViewById(R.id.comment_layout));
        Intent post = nextStarted(blt);
        NativeContentPostCommentActivity writer = start(post);
        ((EditText) writer.findViewById(R.id.editText)).setText("Great hook!");
        tap(writer.findViewById(R.id.toolbar_post));
        waitFor(writer::isFinishing);
        // The new comment is second in thread a-alex-3, after the seeded one, and belongs to user
        // 2.
        JsonNode mine = threadOnServer("a-alex-3").path("comments").path(1);
        assertEquals("Great hook!", mine.path("body").asText());
        assertEquals(2, mine.path("user_id").asInt());
        shadowOf(blt).receiveResult(post, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        // Once the result arrives, the list reloads and gains row 3 for the new comment.
        waitForRows(discussion, 3);
        assertEquals("Great hook!", text(row(discussion, 3), R.id.body));

        // Delete asks for confirmation. The server keeps the comment but flags it deleted, and the
        // list drops back to three items.
        tap(row(discussion, 3).findViewById(R.id.delete_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor(() -> threadOnServer("a-alex-3").path("comments").path(1).path("deleted").asBoolean());
        waitFor(() -> discussion.getAdapter().getItemCount() == 3);
    }

    @Test
    public void recommendingAnAnswerAndSeeingWhoDid() {
        sServer.edit(root -> studentAnswers(root, true));
        NativeContentActivity blt = openSubmittedCard("Question");
        RecyclerView discussion = discussion(card(blt, NativeContentInputQuestionFragment.class));
        // The seeded answer has one recommendation. The student's tap adds a second, and a second
        // tap later removes it.
        assertEquals("1", text(row(discussion, 1), R.id.recommend));

        tap(row(discussion, 1).findViewById(R.id.image_recommend));
        waitFor(() -> threadOnServer("a-alex-3").path("recommendations").size() == 2);
        // The row is looked up again after waiting for the rows, since the list rebinds after the
        // server replies.
        waitFor(() -> text(row(waitForRows(discussion, 2), 1), R.id.recommend).equals("2"));
        // Tapping the count rather than the icon opens the list of users who recommended.
        tap(row(discussion, 1).findViewById(R.id.recommend));
        Intent users = nextStarted(blt);
        assertEquals(WallLikesListActivity.class.getName(), users.getComponent().getClassName());

        tap(row(discussion, 1).findViewById(R.id.image_recommend));
        waitFor(() -> threadOnServer("a-alex-3").path("recommendations").size() == 1);
        waitFor(() -> text(row(waitForRows(discussion, 2), 1), R.id.recommend).equals("1"));
    }

    @Test
    public void carnegieHallCardsAreRecordedAndThePeersDiscussed() {
        CourseModuleContentActivity content = openModule(WEEK_1, "Classroom observation");
        NativeContentActivity segment = continueModule(content, R.string.native_content_begin);
        // The reading card is completed on sight; the question card is viewed as soon as shown.
        waitFor(() -> submissionOnServer(911).path("completed").asInt() == 1);
        next(segment);
        waitFor(() -> submissionOnServer(912).path("viewed").asInt() == 1);
        tapWhenShown(segment, "Think-pair-share");
        tap(card(segment, NativeContentChoiceQuestionFragment.class).getView().findViewById(R.id.submit_button));
        waitFor(() -> submissionOnServer(912).path("completed").asInt() == 1);
        // The answer is back in the app when its progress popup closes.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // 921 is the option tapped, and the server scores it correct.
        assertEquals(921, submissionOnServer(912).path("answer_submissions").path(0).path("answer_option_id").asInt());
        assertEquals(1, submissionOnServer(912).path("correct").asInt());

        next(segment);
        waitFor(() -> submissionOnServer(913).path("viewed").asInt() == 1);
        View input = card(segment, NativeContentInputQuestionFragment.class).getView();
        ((CounterInputLayout) input.findViewById(R.id.edit_text)).getEditText().setText("Students moved between stations on a timer.");
        tap(input.findViewById(R.id.submit_button));
        waitFor(() -> submissionOnServer(913).path("value").asText().equals("Students moved between stations on a timer."));

        // The last card answered: the classmates' answers to it show with their comments.
        RecyclerView discussion = discussion(card(segment, NativeContentInputQuestionFragment.class));
        waitForRows(discussion, 2);
        assertEquals("Alex Chen", text(row(discussion, 1), R.id.user_name));
        assertEquals("Students lined up by table groups before recess.", text(row(discussion, 1), R.id.body));
        assertEquals("Good detail, Alex.", text(row(discussion, 2), R.id.body));

        tap(row(discussion, 1).findViewById(R.id.image_recommend));
        waitFor(() -> itemOnServer("sub-931").path("recommendations").size() == 1);
        waitFor(() -> text(row(waitForRows(discussion, 2), 1), R.id.recommend).equals("1"));

        tap(row(discussion, 1).findViewById(R.id.comment_layout));
        Intent post = nextStarted(segment);
        NativeContentPostCommentActivity writer = start(post);
        ((EditText) writer.findViewById(R.id.editText)).setText("Timers work well.");
        tap(writer.findViewById(R.id.toolbar_post));
        waitFor(writer::isFinishing);
        // Comments on segment items are stored under html, not body as in guided discussion
        // threads.
        assertEquals("Timers work well.", itemOnServer("sub-931").path("comments").path(1).path("html").asText());
        shadowOf(segment).receiveResult(post, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        waitForRows(discussion, 3);
        assertEquals("Timers work well.", text(row(discussion, 3), R.id.body));
    }

    @Test
    public void filesApiVideoInAModuleShowsWithPosterAndSubtitles() {
        sServer.edit(root -> {
            module(root, 401).put("content", "<p>Watch the opening routine.</p><div id=\"v\"></div>"
                    + "<script>embedVideoPlayer('v', {videoRef: 'files://f-lesson-video'});</script>");
            lessonVideo(root);
        });
        CourseModuleContentActivity content = openModule(WEEK_1, "Welcome to EDU 501");
        WebView page = waitForPage(content, "opening routine");
        assertFalse(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("embedVideoPlayer"));
        assertTrue(content.findViewById(R.id.native_video_holder).isShown());
        // The subtitles button appears once the track is read from the server.
        View subtitles = content.findViewById(R.id.image_subtitles);
        waitFor(() -> subtitles.getVisibility() == View.VISIBLE);
        KalturaImage poster = content.findViewById(R.id.preview);
        // The poster URL is built from the file's uuid and its 720p source label.
        assertTrue(poster.getImageURL().endsWith("content/files-api/files/f-lesson-video/poster?label=720p"));
    }

    @Test
    public void pageWithAKalturaVideoShowsOnceItsFlavorArrives() {
        // The content carries inline kaltura markup. openModule waits for the Kaltura session
        // before tapping the module, and the page loads only once the video's flavor arrives.
        sServer.edit(root -> module(root, 401).put("content", "<p>Watch the routine first.</p>{kaltura:'0_routines', width:'640', height:'360'}"));
        CourseModuleContentActivity content = openModule(WEEK_1, "Welcome to EDU 501", () -> waitFor(() -> kalturaSession() != null));
        WebView page = content.findViewById(R.id.module_description);
        // Memory is reclaimed while the flavor is looked up.
        waitFor(() -> {
            System.gc();
            return shadowOf(page).getLastLoadDataWithBaseURL() != null;
        });
        assertFalse(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("{kaltura:"));
        assertTrue(content.findViewById(R.id.native_video_holder).isShown());
    }

    @Test
    public void kalturaVideoOutOfReachLeavesTheModuleUsable() {
        // Kaltura's own hosts can't be reached: the thumbnail comes from the CDN setting, the
        // playback flavour never arrives, and the page and its footer still work.
        sServer.edit(root -> module(root, 401).put("content", "<p>Lecture recording.</p><div id=\"v\"></div>"
                + "<script>embedVideoPlayer('v', {videoRef: 'kaltura://1000001/0_lecture'});</script>"));
        CourseModuleContentActivity content = openModule(WEEK_1, "Welcome to EDU 501");
        waitForPage(content, "Lecture recording.");
        KalturaImage poster = content.findViewById(R.id.preview);
        assertTrue(poster.getImageURL().contains("/thumbnail/entry_id/0_lecture"));
        // Next still works from the footer even though playback never starts.
        tap(content.findViewById(R.id.navigation_forward));
        waitFor(() -> text(content, R.id.native_content_title).equals(GUIDED_DISCUSSION));
        assertEquals("2", text(content, R.id.current_page));
    }

    @Test
    public void fileAnswerIsUploadedToTheFilesApiAndDownloadedAgain() throws IOException {
        // Type 14 adds a file upload card as element 914; has_student_file_upload is set only for
        // that type.
        sServer.edit(root -> segmentCardAfterTheSeeded(root, 14, "Upload your lesson plan."));
        NativeContentActivity segment = resumeSegment();
        View card = card(segment, NativeContentFileUploadFragment.class).getView();
        shadowOf(segment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(card.findViewById(R.id.from_device_layout));
        Intent picker = nextStarted(segment);
        // The picker's result is a file written to the app's external files directory, and the
        // card shows its name.
        File plan = new File(segment.getExternalFilesDir(null), "lesson-plan.txt");
        Files.write(plan.toPath(), "Objective: compare fractions".getBytes(StandardCharsets.UTF_8));
        shadowOf(segment).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plan)));
        assertEquals("lesson-plan.txt", text(card, R.id.file_name));

        tap(card.findViewById(R.id.submit_button));
        waitFor(() -> submissionOnServer(914).path("value").asText().startsWith("files://"));
        String uuid = submissionOnServer(914).path("value").asText().substring("files://".length());
        String url = CampusConfig.getInstance(segment).getSite() + "content/files-api/files/" + uuid + "?label=original";
        assertEquals("Objective: compare fractions", read(url));

        // Download queues a single request for that same original URL.
        tap(card.findViewById(R.id.download_icon));
        DownloadManager downloads = (DownloadManager) segment.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals(url, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void videoResponseFromAFileIsUploadedToTheFilesApi() throws IOException {
        // Type 13 adds a video response card as element 914.
        sServer.edit(root -> segmentCardAfterTheSeeded(root, 13, "Record your opening routine."));
        NativeContentActivity segment = resumeSegment();
        View card = card(segment, NativeContentVideoResponseFragment.class).getView();
        shadowOf(segment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(card.findViewById(R.id.from_device_video_layout));
        Intent picker = nextStarted(segment);
        shadowOf(segment).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(videoFile(segment))));
        assertTrue(card.findViewById(R.id.submit_button).isEnabled());

        tap(card.findViewById(R.id.submit_button));
        waitFor(() -> submissionOnServer(914).path("value").asText().startsWith("files://"));
        String uuid = submissionOnServer(914).path("value").asText().substring("files://".length());
        // videoFile writes eight bytes, so the stored original read back has length 8.
        assertEquals(8, read(CampusConfig.getInstance(segment).getSite() + "content/files-api/files/" + uuid + "?label=original").length());
    }

    @Test
    public void videoResponseFromTheDeviceIsUploadedAndSavedWithItsEntry() {
        // The video response card is the sixth card, index 5, and the earlier cards are stored
        // completed.
        NativeContentActivity blt = resumeAtVideoResponse();
        View card = card(blt, NativeContentVideoResponseFragment.class).getView();
        shadowOf(blt.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(card.findViewById(R.id.from_device_video_layout));
        Intent picker = nextStarted(blt);
        shadowOf(blt).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(videoFile(blt))));

        tap(card.findViewById(R.id.blt_submit_button));
        // Sent to the media upload once PubNub reports the connection; reported encoded, the video
        // goes to the portfolio and the answer is saved with its entry.
        waitFor(() -> onServer("entries", entry -> entry.path("userid").asInt() == 2).has("entry_id"));
        String entryId = onServer("entries", entry -> entry.path("userid").asInt() == 2).path("entry_id").asText();
        waitFor(() -> bltOnServer().path("cards").path(5).path("answers").path(0).path("value").asText()
                .equals("kaltura://1000001/" + entryId));
        assertTrue(bltOnServer().path("cards").path(5).path("completed").asBoolean());
        assertEquals("video", onServer("media", media -> media.path("entry_id").asText().equals(entryId)).path("media_type").asText());
    }

    @Test
    public void videoResponseChosenFromThePortfolioIsSaved() {
        NativeContentActivity blt = resumeAtVideoResponse();
        View card = card(blt, NativeContentVideoResponseFragment.class).getView();
        tap(card.findViewById(R.id.from_portfolio_video_layout));
        Intent pick = nextStarted(blt);
        // The picker is the portfolio screen. Tapping an item finishes it, and its result is
        // passed back to the cards.
        PortfolioActivity portfolio = start(pick);
        tapWhenShown(portfolio, "Mini-lesson recording");
        waitFor(portfolio::isFinishing);
        shadowOf(blt).receiveResult(pick, Activity.RESULT_OK, shadowOf(portfolio).getResultIntent());

        tap(card.findViewById(R.id.blt_submit_button));
        // Answers go by the cards' order: the sixth card is the video response.
        waitFor(() -> bltOnServer().path("cards").path(5).path("answers").path(0).path("value").asText()
                .equals("kaltura://1000001/0_minilesn"));
        assertTrue(bltOnServer().path("cards").path(5).path("completed").asBoolean());
    }

    @Test
    public void carnegieAnswersGivenOfflineAreSavedTogetherWhenBackOnline() {
        CourseModuleContentActivity content = openModule(WEEK_1, "Classroom observation");
        TextView status = content.findViewById(R.id.status_text);
        // The status first offers a download. Tapping the container downloads the module for
        // offline use.
        waitFor(() -> content.getString(R.string.course_module_content_download_offline).equals(status.getText().toString()));
        tap(content.findViewById(R.id.download_status_container));
        waitFor(() -> content.getString(R.string.course_module_content_downloaded_offline).equals(status.getText().toString()));

        // While offline, the choice stays in the app. After both screens close, element 912 has no
        // server row, so the empty object onServer returns has size 0.
        setOnline(false);
        NativeContentActivity segment = continueModule(content, R.string.native_content_begin);
        next(segment);
        tapWhenShown(segment, "Think-pair-share");
        tap(card(segment, NativeContentChoiceQuestionFragment.class).getView().findViewById(R.id.submit_button));
        segment.finish();
        content.finish();
        assertEquals(0, submissionOnServer(912).size());

        // Opened again online, the module sends what was answered offline in one request.
        setOnline(true);
        // A copy of the first screen's intent reopens the same module, now online.
        CourseModuleContentActivity again = start(new Intent(content.getIntent()));
        waitFor(() -> submissionOnServer(912).path("completed").asInt() == 1);
        assertEquals(921, submissionOnServer(912).path("answer_submissions").path(0).path("answer_option_id").asInt());
        waitFor(() -> again.findViewById(R.id.native_content_recycler).isShown());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void moduleThatCannotBeLoadedShowsTheErrorAndClosesOnOk() {
        // The module is gone from the server by the time it is tapped.
        CourseModuleContentActivity content = openModule(WEEK_1, "Welcome to EDU 501",
                () -> sServer.edit(root -> module(root, 401).put("moduleid", 499)));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(content.getString(R.string.course_module_content_network_error_dialog_text),
                dialog.getContentView().getText().toString());
        // OK on the error dialog finishes the content activity.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(content.isFinishing());
    }

    @Test
    public void nextModuleNotDownloadedShowsTheErrorOffline() {
        CourseModuleContentActivity content = openModule(WEEK_1, "Welcome to EDU 501");
        waitForPage(content, "foundations of teaching");
        // Going offline after the first page loads means the next module was never downloaded.
        setOnline(false);
        tap(content.findViewById(R.id.navigation_forward));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(content.getString(R.string.course_module_content_network_error_dialog_text),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void unavailableModuleReachedByNextShowsWhyAndCannotBeCompleted() {
        // The list doesn't open a restricted module, but the content screen's Next reaches it.
        CourseModuleContentActivity content = openModule("Week 2: Planning lessons", "Lesson plan draft");
        waitForPage(content, "Upload your lesson plan draft.");
        tap(content.findViewById(R.id.navigation_forward));
        // The unavailable page carries the restriction text, and the mark-complete control is
        // hidden.
        String page = shadowOf(waitForPage(content, "This module is currently unavailable.")).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Available after you complete the lesson plan draft"));
        assertEquals(View.GONE, content.findViewById(R.id.mark_completed_container).getVisibility());
    }

    @Test
    public void wrongChoiceKeepsTheCardOpenUntilTheRightOne() {
        CourseModuleContentActivity content = openModule(WEEK_1, GUIDED_DISCUSSION);
        NativeContentActivity blt = continueModule(content, R.string.native_content_begin);
        next(blt);
        next(blt);
        // A wrong option sets attempts to 1, leaves the card incomplete and shows next_disable
        // over Next. The right option brings attempts to 2, completes the card and hides the
        // overlay.
        tapWhenShown(blt, "Reading the objectives aloud");
        waitFor(() -> bltCardOnServer(2).path("attempts").asInt() == 1);
        assertFalse(bltCardOnServer(2).path("completed").asBoolean());
        assertEquals(View.VISIBLE, blt.findViewById(R.id.next_disable).getVisibility());

        tapWhenShown(blt, "A question about their lives");
        waitFor(() -> bltCardOnServer(2).path("completed").asBoolean());
        assertEquals(2, bltCardOnServer(2).path("attempts").asInt());
        assertEquals(View.GONE, blt.findViewById(R.id.next_disable).getVisibility());
    }

    @Test
    public void cardAfterAViewedIntroOpensFromTheModuleList() {
        sServer.edit(root -> {
            studentAnswers(root, false);
            for (JsonNode row : root.withArray("blt_answers")) {
                if (row.path("userid").asInt() == 2) {
                    // Cards 1 to 5 are reset to not viewed and not completed, leaving only card 0
                    // done. Row 1 of the module's card list must still open the cards.
                    for (int i = 1; i < 6; i++) {
                        ((ObjectNode) row.path("cards").path(i)).put("completed", false).put("viewed", false);
                    }
                }
            }
        });
        CourseModuleContentActivity content = openModule(WEEK_1, GUIDED_DISCUSSION);
        waitFor(() -> content.findViewById(R.id.continue_button).isShown());
        tap(row(content.findViewById(R.id.native_content_recycler), 1).findViewById(R.id.click_layout));
        assertEquals(NativeContentActivity.class.getName(), nextStarted(content).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ reaching the screens

    /**
     * Logs in as the student and opens a module of EDU 501: courses button, the course's section
     * row, the coursework tab, the unit and the module.
     */
    private static CourseModuleContentActivity openModule(String unit, String module) {
        return openModule(unit, module, () -> { });
    }

    private static CourseModuleContentActivity openModule(String unit, String module, Runnable beforeTap) {
        HomeActivity home = loginAsStudent();
        home.findViewById(R.id.toolbar_navigation_courses).performClick();
        tapWhenShown(home, "EDU 501 Section A");
        tapWhenShown(home, home.getString(R.string.menu_coursework));
        tapWhenShown(home, unit);
        // Here the unit is expanded and the module shown but not yet tapped, which lets a test
        // change server state at that exact point.
        beforeTap.run();
        tapWhenShown(home, module);
        // The module tap's intent is recorded rather than launched, and start creates the content
        // activity from it.
        Intent intent = nextStarted(home);
        assertEquals(CourseModuleContentActivity.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /**
     * Waits for the module's card list and taps its continue button (Begin / Resume), which opens
     * the cards.
     */
    private static NativeContentActivity continueModule(CourseModuleContentActivity content, int label) {
        waitFor(() -> content.findViewById(R.id.continue_button).isShown());
        // The label, Begin or Resume, shows whether the server had stored answers for this
        // student.
        assertEquals(content.getString(label), text(content, R.id.continue_button));
        tap(content.findViewById(R.id.continue_button));
        return start(nextStarted(content));
    }

    /** The seeded guided discussion, resumed at a video response card added as its sixth card. */
    private static NativeContentActivity resumeAtVideoResponse() {
        sServer.edit(root -> {
            // The card is inserted at index 5 of every seeded discussion, which shifts later cards
            // up by one.
            for (JsonNode discussion : root.withArray("guided_discussions")) {
                ((ArrayNode) discussion.path("cards")).insertObject(5).put("card_type", "video-response-question")
                        .put("card_id", 6).put("title", "Show it").put("question", "Show your opening routine.").put("comments", true);
            }
            studentAnswers(root, false);
            for (JsonNode row : root.withArray("blt_answers")) {
                if (row.path("userid").asInt() == 2) {
                    ((ObjectNode) row.path("cards").path(4)).put("completed", true).put("viewed", true);
                }
            }
        });
        return continueModule(openModule(WEEK_1, GUIDED_DISCUSSION), R.string.native_content_resume);
    }

    private static NativeContentActivity resumeSegment() {
        return continueModule(openModule(WEEK_1, "Classroom observation"), R.string.native_content_resume);
    }

    /**
     * Opens the submitted guided discussion at the card with this title (its row in the module's
     * card list).
     */
    private static NativeContentActivity openSubmittedCard(String title) {
        CourseModuleContentActivity content = openModule(WEEK_1, GUIDED_DISCUSSION);
        waitFor(() -> content.findViewById(R.id.native_content_recycler).isShown());
        tapWhenShown(content, title);
        return start(nextStarted(content));
    }

    /** Taps the bottom bar's Next and lets the pager settle on the next card. */
    private static void next(NativeContentActivity cards) {
        tap(cards.findViewById(R.id.next));
        layout(cards);
    }

    /** The card fragment of this class on the cards pager, once its view exists. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T card(FragmentActivity activity, Class<T> type) {
        // A one-element array carries the match out of the lambda. Matching uses exact class
        // equality, so subclasses are not found, and null entries in the fragment list are
        // skipped.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f != null && f.getClass() == type && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return (T) found[0];
    }

    /** The card's discussion list, once it shows more than the user's own answer. */
    private static RecyclerView discussion(Fragment card) {
        return waitForRows(card.getView().findViewById(R.id.native_content_discussion), 1);
    }

    /**
     * Waits until the module's page is loaded in its web view with the given text, and returns it.
     */
    private static WebView waitForPage(Activity content, String text) {
        WebView page = content.findViewById(R.id.module_description);
        // The wait ends only when the latest loadDataWithBaseURL contains the text, so a page
        // loaded earlier does not match.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains(text));
        return page;
    }

    /**
     * The page's script navigates to the URL (a call:// command or a link), as the web view hands
     * it to the app.
     */
    private static void pageCalls(WebView page, String url) {
        // shouldOverrideUrlLoading must return true, meaning the app handled the URL itself.
        // Idling the main looper then runs whatever it posted.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ touching and reading views

    /**
     * Waits until a view shows the text (case ignored), then taps it.
     */
    private static void tapWhenShown(Activity activity, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            // Layout runs on every poll, so newly added views have their size and visibility
            // before the search.
            layout(activity);
            // The assignment inside the comparison keeps the match in found[0] for the tap after
            // the wait.
            return (found[0] = find(activity.getWindow().getDecorView(), text)) != null;
        });
        tap(found[0]);
    }

    /**
     * Taps the view: a click on a view that takes clicks, else a finger's tap on its middle sent
     * through its window (rows of expandable lists take touches, not clicks).
     */
    private static void tap(View view) {
        layout(view.getRootView());
        // Views with a click listener get performClick. Others get a down and an up event at their
        // centre, 50 ms apart: a view at (0, 200) sized 1080 by 100 is touched at (540, 250).
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            long time = SystemClock.uptimeMillis();
            View root = view.getRootView();
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Idling the main looper runs what the tap posted before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /** Lays the window out on a tall screen and draws a frame, after time for animations to end. */
    private static void layout(View root) {
        // The exact 1080 by 5000 size lays out rows far down long lists too. idleFor moves the
        // clock 500 ms, and drawing into an ALPHA_8 bitmap runs the drawing code without keeping
        // colour.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(new Canvas(Bitmap.createBitmap(1080, 5000, Bitmap.Config.ALPHA_8)));
    }

    private static TextView find(View root, String text) {
        // Depth-first, and the first match wins. A view that is not visible hides its whole
        // subtree, and matching ignores case but not surrounding spaces.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equalsIgnoreCase(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Waits for the rows before taking the holder bound at that adapter position.
        waitForRows(list, position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // The text is trimmed, so padding in bound text does not break comparisons.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    private static int completeIcon(Activity content) {
        // The drawable is identified by the resource id Robolectric records for it, which is
        // compared with the drawable constants.
        return shadowOf(((ImageView) content.findViewById(R.id.complete_icon)).getDrawable()).getCreatedFromResId();
    }

    private static String latestDialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    // ------------------------------------------------------------------ the device

    private static ResolveInfo cameraApp() {
        // An activity that resolves the video capture intent, so the app finds a camera app to
        // start.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "com.example.camera.Record";
        return info;
    }

    /** A recorded video on the device's storage. */
    private static File videoFile(Context context) {
        try {
            File file = new File(context.getExternalFilesDir(null), "recording.mp4");
            // An IOException becomes an AssertionError, so callers need no throws clause.
            Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ the server's state

    /** The last row of a state list that matches (a copy; empty when none does). */
    private static JsonNode onServer(String list, Predicate<JsonNode> match) {
        // The result starts as an empty object, so no match reads as empty. Each match overwrites
        // the last, leaving the last match, and it is copied inside edit so later server changes
        // cannot alter it.
        JsonNode[] found = {JsonNodeFactory.instance.objectNode()};
        sServer.edit(root -> {
            for (JsonNode row : root.withArray(list)) {
                if (match.test(row)) {
                    found[0] = row.deepCopy();
                }
            }
        });
        return found[0];
    }

    private static JsonNode progressOnServer(int moduleId) {
        return onServer("progress", row -> row.path("userid").asInt() == 2 && row.path("moduleid").asInt() == moduleId);
    }

    /** The student's answers to the seeded guided discussion. */
    private static JsonNode bltOnServer() {
        return onServer("blt_answers", row -> row.path("userid").asInt() == 2);
    }

    private static JsonNode bltCardOnServer(int cardId) {
        // Cards are matched by card_id, not position, so inserted cards do not shift the lookup. A
        // missing card yields an empty object whose completed reads false.
        for (JsonNode card : bltOnServer().path("cards")) {
            if (card.path("card_id").asInt() == cardId) {
                return card;
            }
        }
        return JsonNodeFactory.instance.objectNode();
    }

    private static JsonNode threadOnServer(String answerId) {
        return onServer("blt_threads", thread -> thread.path("parent_id").asText().equals(answerId));
    }

    private static JsonNode formAnswersOnServer() {
        return onServer("form_answers", row -> row.path("userid").asInt() == 2).path("answers");
    }

    /** The student's submission to an element of the seeded segment. */
    private static JsonNode submissionOnServer(int elementId) {
        return onServer("segment_submissions", row -> row.path("element_id").asInt() == elementId
                && row.path("user_uuid").asText().equals(STUDENT_UUID));
    }

    private static JsonNode itemOnServer(String uuid) {
        return onServer("ch_items", item -> item.path("uuid").asText().equals(uuid));
    }

    /** What the server answers to a plain GET of the URL. */
    private static String read(String url) throws IOException {
        // A plain GET carrying none of the app's cookies. The whole body is read and decoded as
        // UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------------ data the seed lacks

    /** A module of the seeded courses, to change before the app reads it. */
    private static ObjectNode module(ObjectNode root, int moduleId) {
        // Walks courses, then sections, then modules, and returns the live node, so put changes
        // the seed. An unknown id fails the test.
        for (JsonNode course : root.withArray("courses")) {
            for (JsonNode section : course.path("sections")) {
                for (JsonNode module : section.path("modules")) {
                    if (module.path("moduleid").asInt() == moduleId) {
                        return (ObjectNode) module;
                    }
                }
            }
        }
        throw new AssertionError("no module " + moduleId);
    }

    /**
     * Stores the student's answers to the seeded guided discussion: every card up to the input
     * form completed (all when submitted), a choice and a written answer.
     */
    private static void studentAnswers(ObjectNode root, boolean submitted) {
        // Appends a new row rather than replacing one. There are six cards, 0 to 5; cards 0 to 3
        // are completed and viewed unless submitted marks all of them. Cards 2 and 3 each have one
        // attempt and one answer, a for the choice and a sentence for card 3.
        ObjectNode row = root.withArray("blt_answers").addObject();
        row.put("discussion", "gd-first-lesson").put("moduleid", "402").put("courseid", "101").put("sectionid", "201");
        row.put("userid", 2).put("submitted", submitted);
        ArrayNode cards = row.putArray("cards");
        for (int i = 0; i < 6; i++) {
            ObjectNode card = cards.addObject().put("id", "k-sam-" + i).put("card_id", i)
                    .put("completed", submitted || i < 4).put("viewed", submitted || i < 4).put("attempts", i == 2 || i == 3 ? 1 : 0);
            ArrayNode answers = card.putArray("answers");
            if (i == 2 || i == 3) {
                answers.addObject().put("id", "a-sam-" + i).put("value", i == 2 ? "a" : "Ask them about their weekend.")
                        .put("timestamp", "2025-01-16T09:00:00.000");
            }
        }
    }

    /**
     * Adds a fourth card of the given type to the seeded segment (element 914) and marks the
     * student's first three cards done, so the segment resumes on it.
     */
    private static void segmentCardAfterTheSeeded(ObjectNode root, int typeId, String text) {
        for (JsonNode segment : root.withArray("segments")) {
            // The third element is deep-copied as a template, with its id, order and type
            // overridden, and the original is left unchanged.
            ObjectNode element = ((ArrayNode) segment.path("elements")).get(2).deepCopy();
            element.put("id", 914).put("order", 4).put("type_id", typeId).put("discussion", 0).put("text", text)
                    .put("name", "Your turn").put("min_words", 0).put("has_student_file_upload", typeId == 14 ? 1 : 0);
            ((ArrayNode) segment.path("elements")).add(element);
        }
        // Adds submissions for elements 911 to 913, all completed, with ids 1011 to 1013 and uuids
        // sub-1011 to sub-1013, so the segment resumes on element 914.
        for (int elementId = 911; elementId <= 913; elementId++) {
            root.withArray("segment_submissions").addObject().put("id", elementId + 100).put("uuid", "sub-" + (elementId + 100))
                    .put("segment_id", 901).put("element_id", elementId).put("user_uuid", STUDENT_UUID)
                    .put("value", elementId == 913 ? "The class used a timer." : "").put("time", 1736500000L)
                    .put("completed", 1).put("viewed", 1).put("attempts", 1).put("correct", 1).putArray("answer_submissions");
        }
    }

    /** A lesson video on the files-api, in one 720p source, with English subtitles. */
    private static void lessonVideo(ObjectNode root) {
        // One file, f-lesson-video, with a single 720p mp4 source marked uploaded and one English
        // WEBVTT track.
        ObjectNode file = root.withArray("files").addObject();
        file.put("id", 961).put("uuid", "f-lesson-video").put("name", "Opening routine").put("content_type", "video/mp4");
        file.putArray("sources").addObject().put("id", 962).put("label", "720p").put("extension", "mp4")
                .put("width", 1280).put("height", 720).put("uploaded", true);
        file.putArray("tracks").addObject().put("uuid", "t-lesson-en").put("label", "English")
                .put("text", "WEBVTT\n\n00:00:00.000 --> 00:00:04.000 align:middle\nWelcome to the lesson.\n\n");
    }
}

/*
 * Robolectric tests that drive the campus app end to end against the shared test server sServer.
 * They cover offline downloads and reading, syncing after the connection returns, taking and
 * picking media, push messages, the no-connection bar and the cached course list. The helpers walk
 * the screens in a fixed order: log in, open the course list, open the first course's coursework
 * tab, then expand its first unit. The tests share three kinds of state: the server's JSON, which
 * is changed inside sServer.edit lambdas; the online flag, which setOnline toggles; and
 * Robolectric's queues of started activities and services, which the helpers consume in turn.
 * MediaStoreProvider stands in for the device's media store in the picking tests.
 */
package com.ixletix.android.campus;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.OfflineModeQueueActivity;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity;
import com.ixletix.android.campus.navigation.activity.misc.ImageCropActivity;
import com.ixletix.android.campus.navigation.activity.wall.NewWallPostActivity;
import com.ixletix.android.campus.navigation.fragment.course.CourseNavigationFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseSelectionFragment;
import com.ixletix.android.campus.navigation.fragment.course.CoursesFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseworkFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseworkListFragment;
import com.ixletix.android.campus.navigation.fragment.notifications.NotificationsFragment;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.OfflineModeService;
import com.ixletix.android.campus.offlinemode.helper.ContentController;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivity;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentSubmitFragment;
import com.ixletix.android.campus.util.gcm.CampusGcmListenerService;
import com.ixletix.android.campus.util.gcm.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline mode, media picking and the background handlers.
 */
public class OfflineMediaTest extends CampusTestCase {

    /** Rows of the first unit of course 101: a guided discussion and a Carnegie Hall segment. */
    private static final int GUIDED_DISCUSSION_ROW = 2;
    /**
     * Row 0 is the unit's header, so the first module sits at row 1. The download helper maps row
     * 2 to module 402 and row 3 to module 403.
     */
    private static final int SEGMENT_ROW = 3;

    @Test
    public void downloadModuleForOfflineUse() {
        HomeActivity home = loginAsStudent();
        CourseModuleContentActivity content = openModule(home, false, GUIDED_DISCUSSION_ROW);
        TextView status = content.findViewById(R.id.status_text);
        // Waiting for the download-offer text ensures the status view has loaded the module's
        // state before its container is clicked.
        waitFor(() -> content.getString(R.string.course_module_content_download_offline).equals(status.getText().toString()));

        content.findViewById(R.id.download_status_container).performClick();
        // getNextStartedService takes the oldest queued service start from the application's
        // shadow, so the click must have started the offline service first.
        assertEquals(OfflineModeService.class.getName(),
                shadowOf(content.getApplication()).getNextStartedService().getComponent().getClassName());
        waitFor(() -> content.getString(R.string.course_module_content_downloaded_offline).equals(status.getText().toString()));
        // The module's folder is made under the app's files.
        File folder = new File(content.getExternalFilesDir(null), "OfflineMode/userID_2/courseID_101/unitID_0/moduleID_402");
        // The path segments are the student's user id 2, course 101, unit index 0 and module 402,
        // which is the module at GUIDED_DISCUSSION_ROW.
        assertTrue(folder.isDirectory());
    }

    @Test
    public void downloadQueueIsShownFromTheNotificationAndCanBeCancelled() {
        HomeActivity home = loginAsStudent();
        RecyclerView list = unit(coursework(home, false));
        downloadButton(list, GUIDED_DISCUSSION_ROW).performClick();
        // The two clicks queue modules 402 and 403, in that order.
        downloadButton(list, SEGMENT_ROW).performClick();
        // The connection drops before anything arrives: both modules wait in the queue.
        setOnline(false);

        Intent started = shadowOf(home.getApplication()).getNextStartedService();
        // The service is built from the very intent the app started, and its foreground
        // notification is titled with the module at the head of the queue.
        OfflineModeService service = Robolectric.buildService(OfflineModeService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Guided discussion: Your first lesson", shadowOf(notification).getContentTitle().toString());
        // The notification's content intent is the one that opens the queue screen.
        OfflineModeQueueActivity queue = start(shadowOf(notification.contentIntent).getSavedIntent());
        ListView rows = queue.findViewById(R.id.list);
        // layout gives the ListView a size so that it creates its row views. Without it,
        // getChildCount would count no rows.
        assertEquals(2, layout(rows).getChildCount());
        assertEquals("Classroom observation",
                ((TextView) rows.getChildAt(1).findViewById(R.id.queue_module_title)).getText().toString());

        // Row 1 is the second queued module, 403, so removing it leaves only 402.
        rows.getChildAt(1).findViewById(R.id.queue_remove_button).performClick();
        idle();
        assertEquals(1, layout(rows).getChildCount());

        // Back online the rest of the queue is downloaded and the service ends.
        setOnline(true);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        ContentController downloads = OfflineMode.getInstance(home).getContentController();
        assertTrue(downloads.hasModule(101, 0, 402));
        // Module 403 was removed from the queue while offline, so it must not be stored once the
        // rest of the queue finishes.
        assertFalse(downloads.hasModule(101, 0, 403));
    }

    @Test
    public void downloadedModuleIsReadOffline() {
        HomeActivity home = loginAsStudent();
        download(home, GUIDED_DISCUSSION_ROW);
        setOnline(false);

        // The "downloaded" page lists the unit with its one downloaded module.
        RecyclerView list = unit(coursework(home, true));
        // The two items are the unit header at position 0 and its one downloaded module at
        // position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        CourseModuleContentActivity content = start(nextStarted(home));
        waitFor(() -> content.findViewById(R.id.native_content_content).getVisibility() == View.VISIBLE);
        assertEquals("Guided discussion: Your first lesson",
                ((TextView) content.findViewById(R.id.native_content_title)).getText().toString());
        // waitForRows is given the last expected position, 5, so all six card rows are bound
        // before the count is checked.
        assertEquals(6, waitForRows(content.findViewById(R.id.native_content_recycler), 5).getAdapter().getItemCount());
    }

    @Test
    public void pageWithAKalturaVideoIsDownloadedWithTheVideo() throws IOException {
        // The module text ends in an inline video embed marker that gives the entry id and the
        // player size.
        HomeActivity home = downloadModuleWithContent("<p>Watch the routine first.</p>{kaltura:'0_routines', width:'640', height:'360'}");
        assertOfflinePageLinksTheStoredVideo(home);
    }

    @Test
    public void kalturaVideoLinkWithQueryParametersIsDownloaded() throws IOException {
        // Here the video is a link to the test server's manifest URL, with the entry id and flavor
        // id carried as query parameters.
        HomeActivity home = downloadModuleWithContent("<p>Watch the routine first.</p><a href=\"http://127.0.0.1:" + sServer.getPort()
                + "/kaltura/p/1000001/sp/100000100/playManifest?entryId=0_routines&flavorId=0_rtmobile\">Routine</a>");
        assertOfflinePageLinksTheStoredVideo(home);
    }

    /**
     * This test passes once downloadModuleWithContent sees module 401 stored and the queue empty.
     * Nothing is read back from the stored page.
     */
    @Test
    public void pageWithAKalturaEmbedScriptEndingInTheEntryIdIsDownloaded() {
        // The embed script's last query parameter is the entry id.
        downloadModuleWithContent("<p>Watch the routine first.</p><script src=\"http://127.0.0.1:" + sServer.getPort()
                + "/kaltura/p/1000001/sp/100000100/embedIframeJs/uiconf_id/0_rtmobile/partner_id/1000001"
                + "?autoembed=true&entry_id=0_routines\"></script>");
    }

    @Test
    public void offlineViewAndCompletionReachTheServerWhenBackOnline() {
        HomeActivity home = loginAsStudent();
        download(home, GUIDED_DISCUSSION_ROW);
        setOnline(false);
        RecyclerView list = unit(coursework(home, true));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        CourseModuleContentActivity content = start(nextStarted(home));
        waitFor(() -> content.findViewById(R.id.native_content_content).getVisibility() == View.VISIBLE);
        content.findViewById(R.id.mark_completed_container).performClick();
        // The completed icon is compared by resource id, and it shows even though the device is
        // offline.
        assertEquals(R.drawable.icon_course_module_completed, drawableOf(content.findViewById(R.id.complete_icon)));
        // While offline the server holds no progress row for module 402, so nothing has been sent
        // yet.
        assertNull(progress(402));

        setOnline(true);
        // After reconnecting, the row must appear with completionstatus 1 and a time field before
        // the wait ends.
        waitFor(() -> progress(402) != null && progress(402).path("completionstatus").asInt() == 1
                && progress(402).has("time"));
    }

    @Test
    public void discussionSavedOfflineIsListedAndSubmittedOnline() {
        // Every card but the last is answered on the server.
        sServer.edit(root -> {
            // The answer record links user 2 to module 402 of course 101, section 201, and starts
            // as not submitted.
            ObjectNode answers = root.withArray("blt_answers").addObject().put("discussion", "gd-first-lesson")
                    .put("moduleid", "402").put("courseid", "101").put("sectionid", "201").put("userid", 2).put("submitted", false);
            // Cards 0 to 4 are completed and viewed. Card 5, the sixth, is left open.
            for (int i = 0; i < 6; i++) {
                answers.withArray("cards").addObject().put("id", "k-" + i).put("card_id", i).put("completed", i < 5)
                        .put("viewed", i < 5).put("attempts", 0).putArray("answers");
            }
        });
        HomeActivity home = loginAsStudent();
        download(home, GUIDED_DISCUSSION_ROW);
        setOnline(false);
        RecyclerView list = unit(coursework(home, true));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        CourseModuleContentActivity content = start(nextStarted(home));
        TextView resume = content.findViewById(R.id.continue_button);
        waitFor(resume::isShown);
        // Offline, the resume button reads as the save label, and the submit card shows the same
        // label.
        assertEquals(content.getString(R.string.native_content_save), resume.getText().toString());
        resume.performClick();
        NativeContentActivity cards = start(nextStarted(content));
        TextView save = submitButton(cards);
        assertEquals(content.getString(R.string.native_content_save), save.getText().toString());
        save.performClick();
        idle();
        // The save button is disabled after the offline save.
        assertFalse(save.isEnabled());

        // The notifications list tells that the discussion waits to be sent.
        home.findViewById(R.id.toolbar_navigation_notifications).performClick();
        idle();
        RecyclerView notifications = home.getSupportFragmentManager().findFragmentByTag(NotificationsFragment.TAG)
                .getView().findViewById(R.id.recycler_view);
        // The row's text view is checked for inside the wait, so the wait lasts until the first
        // notification row is bound with its text.
        waitFor(() -> waitForRows(notifications, 0).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.notification_text) != null);
        View row = notifications.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(home.getString(R.string.notifications_offline_blt_for_sync, "Guided discussion: Your first lesson"),
                textOf(row.findViewById(R.id.notification_text)));

        setOnline(true);
        // Back online, tapping the root of the notification row reopens the cards screen.
        row.findViewById(R.id.root_view).performClick();
        NativeContentActivity again = start(nextStarted(home));
        submitButton(again).performClick();
        waitFor(() -> {
            // A one-element array lets the edit lambda hand out a result. The |= keeps the result
            // true once any record for user 2 is marked submitted.
            boolean[] submitted = new boolean[1];
            sServer.edit(root -> {
                for (JsonNode answers : root.withArray("blt_answers")) {
                    submitted[0] |= answers.path("userid").asInt() == 2 && answers.path("submitted").asBoolean();
                }
            });
            return submitted[0];
        });
    }

    @Test
    public void emptyDownloadedPageShowsItsMessage() {
        HomeActivity home = loginAsStudent();
        RecyclerView list = coursework(home, true);
        // The error view is found through the list's parent, since it sits beside the list in the
        // page's layout.
        View page = (View) list.getParent();
        TextView empty = page.findViewById(R.id.error);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.courses_screen_no_downloaded_content), empty.getText().toString());
        // When the empty message shows, the list itself is hidden with GONE.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void restrictedModuleIsNotDownloaded() {
        HomeActivity home = loginAsStudent();
        RecyclerView list = unit(coursework(home, false));
        // The module becomes restricted after the list was shown.
        sServer.edit(root -> ((ObjectNode) root.path("courses").path(0).path("sections").path(0).path("modules").path(1))
                .put("availabilityinfo", "Not available until the live class"));
        // modules path(1) is the second module of the unit, the one shown at
        // GUIDED_DISCUSSION_ROW, so the click targets the module just restricted.
        downloadButton(list, GUIDED_DISCUSSION_ROW).performClick();
        String message = home.getString(R.string.offline_mode_content_preparator_error_restricted_content);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        OfflineMode offline = OfflineMode.getInstance(home);
        // The restricted module is neither queued nor stored, and only the toast tells the user.
        assertEquals(0, offline.getQueueSize());
        assertFalse(offline.getContentController().hasModule(101, 0, 402));
    }

    @Test
    public void moduleNotDownloadedDoesNotOpenOffline() {
        HomeActivity home = loginAsStudent();
        RecyclerView list = unit(coursework(home, false));
        setOnline(false);
        // Clicking a module that was never downloaded while offline must start no screen at all.
        waitForRows(list, GUIDED_DISCUSSION_ROW).findViewHolderForAdapterPosition(GUIDED_DISCUSSION_ROW).itemView.performClick();
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    ///////// Media picking /////////

    @Test
    public void takenPhotoIsTitledAndAttachedToTheNewPost() throws Exception {
        HomeActivity home = loginAsStudent();
        // installCamera runs before the post screen opens, so capture intents can resolve when the
        // popup item is clicked.
        installCamera();
        NewWallPostActivity post = newPost(home);
        post.findViewById(R.id.take_photo).performClick();
        clickPopupItem(R.id.wall_take_photo);

        // The first use asks for the storage permissions; the user grants them.
        ShadowActivity.PermissionsRequest asked = shadowOf(post).getLastRequestedPermission();
        // Both storage permissions are requested: read first, then write.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        shadowOf(post.getApplication()).grantPermissions(asked.requestedPermissions);
        // The shadow grants the permissions, then the result callback is invoked directly with one
        // grant code per requested permission, in the same order.
        post.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The camera saves its photo where the app asked.
        Intent camera = startedApp(post);
        // startedApp skips the permission screen, so this is the capture intent itself.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = post.getContentResolver().openOutputStream(output)) {
            // The test writes a 40 by 30 JPEG to the output URI that the app put in the intent,
            // doing the camera app's part.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, since the photo is already at the URI the app chose.
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);

        // titled opens the details screen, enters the title, posts it and returns the MediaFile
        // carried in the result.
        MediaFile photo = titled(post, "Board after class");
        assertTrue(photo.isImage());
        assertEquals("Board after class", ((TextView) post.findViewById(R.id.post_title)).getText().toString());
        assertEquals(View.VISIBLE, post.findViewById(R.id.post_attachment).getVisibility());
    }

    @Test
    public void videoFromTheCameraOrTheGalleryGoesToTheTitleScreen() throws Exception {
        // The fake media store and its two files must exist before the gallery or picker queries
        // them.
        MediaStoreProvider.addFiles();
        HomeActivity home = loginAsStudent();
        installCamera();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        NewWallPostActivity post = newPost(home);

        post.findViewById(R.id.take_photo).performClick();
        clickPopupItem(R.id.wall_take_video);
        Intent camera = startedApp(post);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // -1 is the default, so a missing quality extra can be told apart from the asked value 0.
        assertEquals(0, camera.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1));
        // A cancelled recording leaves the post as it was.
        shadowOf(post).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // A cancelled recording must start no details screen.
        assertNull(shadowOf(post).getNextStartedActivity());

        post.findViewById(R.id.take_photo).performClick();
        clickPopupItem(R.id.wall_choose_gallery_video);
        Intent chooser = startedApp(post);
        // The gallery pick is wrapped in a chooser, so the real request is read from EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        // The returned URI ends in 8, so MediaStoreProvider.query resolves it to the video row.
        shadowOf(post).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/8")));

        ImageGalleryDetailsActivity details = start(nextStarted(post));
        assertEquals(View.VISIBLE, details.findViewById(R.id.play_video_button).getVisibility());
        // For a video, the details screen shows the play button and hides the zoomable image view.
        assertEquals(View.GONE, details.findViewById(R.id.touch_image_view).getVisibility());
    }

    @Test
    public void galleryPickerListsTheMediaStoreAndReturnsTheTitledFile() throws Exception {
        MediaStoreProvider.addFiles();
        HomeActivity home = loginAsStudent();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        NewWallPostActivity post = newPost(home);
        post.findViewById(R.id.take_photo).performClick();
        clickPopupItem(R.id.wall_choose_gallery);

        Intent galleryIntent = nextStarted(post);
        ImageGalleryActivity gallery = start(galleryIntent);
        // Waiting for position 1 ensures both grid cells, 0 and 1, are bound.
        RecyclerView grid = waitForRows(gallery.findViewById(R.id.recycler_view), 1);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The newest file comes first: the video shows its play button.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_video_button).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_video_button).getVisibility());

        // Position 1 is the picture with id 7, so the returned URI ends in media/7.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        MediaFile picked = titled(gallery, "Reading corner");
        assertEquals("content://media/external/images/media/7", picked.getUri());
        assertTrue(gallery.isFinishing());
        // The gallery's result code and intent are passed to the post screen by hand, as the
        // system would on return.
        shadowOf(post).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals("Reading corner", ((TextView) post.findViewById(R.id.post_title)).getText().toString());
    }

    @Test
    public void cropScreenSavesTheImageOrAsksForARetake() throws Exception {
        // No screen offers cropping now (the profile picture's edit button is hidden and its click
        // does nothing), so the crop screen is started the way the media pickers start it.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The source is a 60 by 40 PNG in the app's files folder.
        File source = new File(dir, "photo.png");
        try (OutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(dir, "cropped.png");
        // Both extras are file URIs: the crop screen reads the first and writes the second.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra(ImageCropActivity.EXTRA_IMAGE_URI, Uri.fromFile(source))
                .putExtra(ImageCropActivity.EXTRA_IMAGE_OUTPUT_URI, Uri.fromFile(output));

        ImageCropActivity crop = start(intent);
        ImageView image = crop.findViewById(R.id.crop_image_view);
        waitFor(() -> image.getDrawable() != null);
        crop.findViewById(R.id.button_use_photo).performClick();
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The saved image is 60 pixels wide, the source's width, so using the photo as it came
        // kept the full width.
        assertEquals(60, BitmapFactory.decodeFile(output.getPath()).getWidth());

        // A copy of the first intent with the retake flag added turns the cancel button into a
        // retake button.
        ImageCropActivity retake = start(new Intent(intent).putExtra(ImageCropActivity.EXTRA_RETAKE_OPTION, true));
        Button button = retake.findViewById(R.id.button_cancel_retake);
        assertEquals(retake.getString(R.string.activity_image_crop_retake), button.getText().toString());
        button.performClick();
        // The retake button finishes with the screen's own RESULT_RETAKE code rather than
        // RESULT_OK or RESULT_CANCELED.
        assertEquals(ImageCropActivity.RESULT_RETAKE, shadowOf(retake).getResultCode());
    }

    ///////// Background handlers /////////

    @Test
    public void placementPushInTheForegroundCountsOnTheBadge() {
        HomeActivity home = loginAsStudent();
        TextView badge = home.findViewById(R.id.toolbar_navigation_notifications).findViewById(R.id.text);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The starting count comes from whatever unread items the server data holds, so the test
        // checks the difference and not a fixed number.
        int unread = Integer.parseInt(badge.getText().toString());

        push("body", "Your placement was confirmed");
        // The count rises by exactly one.
        waitFor(() -> String.valueOf(unread + 1).equals(badge.getText().toString()));
        // While the app is in the foreground, the push posts no system notification.
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());

        // The notifications screen lists the placement message first.
        home.findViewById(R.id.toolbar_navigation_notifications).performClick();
        idle();
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag(NotificationsFragment.TAG)
                .getView().findViewById(R.id.recycler_view);
        // Waiting for position 3 ensures four rows are bound before the first row's text is read.
        waitForRows(list, 3);
        assertTrue(textOf(list.findViewHolderForAdapterPosition(0).itemView).contains("Your placement was confirmed"));
    }

    @Test
    public void pushInTheBackgroundShowsANotificationThatOpensTheApp() {
        // The student logs in, then leaves the app.
        ActivityController<LoginActivity> login = launch();
        typeLogin(login.get(), STUDENT, STUDENT_PASSWORD);
        // The home screen is built from the intent the login screen started. It is then paused and
        // stopped together with the login screen, which puts the app in the background.
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, nextStarted(login.get())).setup();
        first.pause().stop();
        login.pause().stop();

        push("body", "Your placement was confirmed");
        // With the app in the background, the push posts a system notification under id 0.
        Notification placement = shadowOf(notificationManager()).getNotification(0);
        assertEquals("Your placement was confirmed", shadowOf(placement).getContentText().toString());
        HomeActivity home = start(shadowOf(placement.contentIntent).getSavedIntent());
        // A home screen opened from the placement notification goes straight on to the placement
        // portal.
        assertEquals(PlacementPortalActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        push("message", "New grade in EDU 501", "event_id", "77");
        // The second push also uses id 0, so the same lookup now returns the event notification.
        Notification event = shadowOf(notificationManager()).getNotification(0);
        assertEquals("New grade in EDU 501", shadowOf(event).getContentText().toString());
        Intent open = shadowOf(event.contentIntent).getSavedIntent();
        // The event id reaches the home screen as a string extra.
        assertEquals("77", open.getStringExtra(HomeActivity.EXTRA_PUSH_EVENT_ID));
        HomeActivity opened = start(open);
        idle();
        // Opening the event notification leads to the notifications list.
        assertNotNull(opened.getSupportFragmentManager().findFragmentByTag(NotificationsFragment.TAG));
    }

    @Test
    public void pushRegistrationNeedsPlayServices() {
        // Google Play services cannot be had here, so neither login nor logout touches push.
        HomeActivity home = loginAsStudent();
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_log_out);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // This takes the screen started on logout off the activity queue.
        nextStarted(home);
        // startedService drains every queued service start, so a null result means none of them
        // was RegistrationIntentService.
        assertNull(startedService(RegistrationIntentService.class));
    }

    @Test
    public void noConnectionBarFollowsTheNetwork() {
        HomeActivity home = loginAsStudent();
        shadowOf(home).clickMenuItem(R.id.toolbar_navigation_support);
        Activity support = start(nextStarted(home));
        View bar = support.findViewById(R.id.no_connection_toolbar);
        assertEquals(View.GONE, bar.getVisibility());
        setOnline(false);
        // The bar's visibility is read right after each change, with no idle in between.
        assertEquals(View.VISIBLE, bar.getVisibility());
        setOnline(true);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void courseListIsServedFromTheCacheOffline() {
        HomeActivity home = loginAsStudent();
        assertEquals("EDU 501: Foundations of Teaching", textOf(courseList(home).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.course_fullname)));
        setOnline(false);
        RecyclerView offline = courseList(home);
        // Offline, the list holds exactly one course, the same one that was shown online at row 0.
        assertEquals(1, offline.getAdapter().getItemCount());
        assertEquals("EDU 501: Foundations of Teaching", textOf(offline.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.course_fullname)));
    }

    /**
     * Downloads the module at the row of the first unit with its download button and waits for it.
     */
    private static void download(HomeActivity home, int row) {
        downloadButton(unit(coursework(home, false)), row).performClick();
        OfflineMode offline = OfflineMode.getInstance(home);
        // Row 2 waits for module 402 and row 3 for module 403, from 402 + row - 2. The queue must
        // also be empty, so every queued download has ended first.
        waitFor(() -> offline.getQueueSize() == 0 && offline.getContentController().hasModule(101, 0, 402 + row - 2));
    }

    /**
     * Puts this content in the unit's first module, logs in and waits until that module is downloaded.
     */
    private static HomeActivity downloadModuleWithContent(String content) {
        // modules path(0) is the unit's first module, id 401, which is listed at row 1 below the
        // header.
        sServer.edit(root -> ((ObjectNode) root.path("courses").path(0).path("sections").path(0).path("modules").path(0))
                .put("content", content));
        HomeActivity home = loginAsStudent();
        waitFor(() -> kalturaSession() != null);
        // Row 1 is the module whose content was just replaced.
        downloadButton(unit(coursework(home, false)), 1).performClick();
        // The prepared page is read once its loading has gone quiet, 15 s at most.
        OfflineMode offline = OfflineMode.getInstance(home);
        waitFor(() -> {
            // Each poll advances the main looper's clock by one second, so delayed tasks from the
            // page preparation run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return offline.getQueueSize() == 0 && offline.getContentController().hasModule(101, 0, 401);
        });
        return home;
    }

    /**
     * Offline, the downloaded page links the video stored beside it.
     */
    private static void assertOfflinePageLinksTheStoredVideo(HomeActivity home) throws IOException {
        setOnline(false);
        // Row 1 of the downloaded page is module 401.
        unit(coursework(home, true)).findViewHolderForAdapterPosition(1).itemView.performClick();
        WebView page = start(nextStarted(home)).findViewById(R.id.module_description);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        Matcher video = Pattern.compile("<a href=\"file://([^\"]+)\"").matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(video.find());
        // The file at that path, read as UTF-8, must hold exactly this text.
        assertEquals("Stand-in video bytes: a morning routine walkthrough.",
                new String(Files.readAllBytes(Paths.get(video.group(1))), StandardCharsets.UTF_8));
    }

    private static View downloadButton(RecyclerView list, int row) {
        // This waits until the row is bound, then returns its download container, whose click
        // starts the download.
        return waitForRows(list, row).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.download_container);
    }

    /**
     * Opens the first unit of a coursework list.
     */
    private static RecyclerView unit(RecyclerView list) {
        // Row 0 is the unit header. The touch expands it, and waiting for row 1 ensures at least
        // one module row is shown.
        waitForRows(list, 0);
        tap(list, 0);
        return waitForRows(list, 1);
    }

    /**
     * The server's record of the student's progress in the module, or null.
     */
    private static JsonNode progress(int moduleId) {
        // A one-element array carries the match out of the edit lambda.
        JsonNode[] found = new JsonNode[1];
        sServer.edit(root -> {
            for (JsonNode row : root.path("progress")) {
                // If several rows match user 2 and the module, the last one scanned is returned.
                if (row.path("userid").asInt() == 2 && row.path("moduleid").asInt() == moduleId) {
                    // deepCopy detaches the node, so later server edits do not change what the
                    // caller reads.
                    found[0] = row.deepCopy();
                }
            }
        });
        return found[0];
    }

    private static int drawableOf(ImageView view) {
        // Returns the resource id the drawable was created from, so icons are compared by id
        // rather than by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static ListView layout(ListView list) {
        // Exact specs of 1080 by 5000 pixels give room for every queue row. After measure and
        // layout, the list has created its child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /**
     * Opens the module at the given row of the first unit of the coursework list.
     */
    private static CourseModuleContentActivity openModule(HomeActivity home, boolean offline, int row) {
        RecyclerView list = unit(coursework(home, offline));
        // The row is clicked without waiting for it, so the unit's rows must already be bound, as
        // unit ensures for row 1.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return start(nextStarted(home));
    }

    /**
     * Opens the course list with the courses button and waits for its rows.
     */
    private static RecyclerView courseList(HomeActivity home) {
        home.findViewById(R.id.toolbar_navigation_courses).performClick();
        // Fragment transactions run on the main looper, so idle lets the courses fragment attach
        // before it is looked up by tag.
        idle();
        Fragment courses = home.getSupportFragmentManager().findFragmentByTag(CoursesFragment.TAG);
        // The course list belongs to a CourseSelectionFragment nested inside CoursesFragment, and
        // child finds it by type.
        return waitForRows(child(courses, CourseSelectionFragment.class).getView().findViewById(R.id.recycler_view), 0);
    }

    /**
     * Opens the first course's coursework tab and returns the list of its "all" (page 0) or
     * "downloaded" (page 1) page.
     */
    private static RecyclerView coursework(HomeActivity home, int page) {
        // The course has one section, so its row opens it.
        courseList(home).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Fragment course = home.getSupportFragmentManager().findFragmentByTag(CourseNavigationFragment.TAG);
        ((ViewPager) course.getView().findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        Fragment tab = child(course, CourseworkListFragment.class);
        ((ViewPager) tab.getView().findViewById(R.id.pager)).setCurrentItem(page);
        idle();
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Pages are matched by their offline-only argument rather than by their position in
            // the child manager's list. Page 1 wants true and page 0 wants false.
            if (f.getArguments().getBoolean(CourseworkFragment.ARG_KEY_OFFLINE_ONLY) == (page == 1)) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        // Fails the test when no child fragment carries the wanted flag.
        throw new AssertionError("no coursework page");
    }

    private static RecyclerView coursework(HomeActivity home, boolean offline) {
        // true maps to the downloaded page 1, false to the all page 0.
        return coursework(home, offline ? 1 : 0);
    }

    /**
     * Opens the new post screen from the header of the news feed.
     */
    private static NewWallPostActivity newPost(HomeActivity home) {
        RecyclerView feed = waitForRows(home.findViewById(R.id.recycler_view), 0);
        // The feed's row 0 holds the post header, and clicking its container opens the new post
        // screen.
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.post_header_container).performClick();
        return start(nextStarted(home));
    }

    /**
     * The device gets a camera, an app that takes photos and videos, and a Pictures folder.
     */
    private static void installCamera() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The public directories are placed under external storage, which is marked mounted, so
        // the Pictures folder created next has a real path for the photo file.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The camera feature, plus one ResolveInfo each for image and video capture, lets both
        // capture intents resolve to an activity.
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "com.example.camera";
            camera.activityInfo.name = "com.example.camera.Capture";
            packages.addResolveInfoForIntent(new Intent(action), camera);
        }
    }

    /**
     * The next app the activity started, passing over the system's permission screen.
     */
    private static Intent startedApp(Activity activity) {
        Intent next;
        do {
            // Permission requests are queued like started activities and are skipped here. The
            // loop returns null once the queue runs empty.
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /**
     * The button of the submit card, once the cards screen shows it.
     */
    private static TextView submitButton(NativeContentActivity cards) {
        TextView[] button = new TextView[1];
        waitFor(() -> {
            for (Fragment f : cards.getSupportFragmentManager().getFragments()) {
                // Only a created submit fragment that is the visible pager page counts. If several
                // qualify, the last one in the manager's list is returned.
                if (f instanceof NativeContentSubmitFragment && f.getView() != null && f.getUserVisibleHint()) {
                    button[0] = f.getView().findViewById(R.id.submit_button);
                }
            }
            return button[0] != null;
        });
        return button[0];
    }

    private static void clickPopupItem(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // This calls the latest popup's listener directly with the item of that id, so the popup
        // never has to be shown.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    /**
     * Gives the picked file a title on the details screen that the activity opened, posts it and
     * hands the result back; returns the file.
     */
    private static MediaFile titled(Activity picker, String title) {
        Intent intent = nextStarted(picker);
        ImageGalleryDetailsActivity details = start(intent);
        View post = details.findViewById(R.id.toolbar_post);
        EditText input = details.findViewById(R.id.file_title);
        // A title of only spaces must keep the post button disabled, and a real title must enable
        // it.
        input.setText("   ");
        assertFalse(post.isEnabled());
        input.setText(title);
        assertTrue(post.isEnabled());
        post.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        Intent result = shadowOf(details).getResultIntent();
        // The details result goes to the picker by hand, as if the details screen had returned, so
        // the picker can pass it on.
        shadowOf(picker).receiveResult(intent, Activity.RESULT_OK, result);
        // The MediaFile is read from the same result intent that the picker received.
        MediaFile file = result.getParcelableExtra(ImageGalleryDetailsActivity.BUNDLE_KEY_MEDIA_FILE);
        assertEquals(title, file.getTitle());
        return file;
    }

    /**
     * Delivers a push message with the given data pairs, as the push service does.
     */
    private static void push(String... pairs) {
        // The sender extra from is always set. The pairs follow as key at an even index and value
        // at the next, so push("message", "New grade in EDU 501", "event_id", "77") adds two
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusGcmListenerService.class)
                .putExtra("from", "campus");
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        // The service is created and given one start command with flags 0 and start id 1. idle
        // then runs what it posted to the main looper.
        Robolectric.buildService(CampusGcmListenerService.class, intent).create().startCommand(0, 1);
        idle();
    }

    private static NotificationManager notificationManager() {
        // The system notification manager, whose shadow lists what the push handler posted.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Intent startedService(Class<?> type) {
        Intent intent;
        // Each call removes one intent from the queue, so the search consumes everything up to the
        // match, or the whole queue when there is none.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static String textOf(View view) {
        // A TextView returns its own text. A ViewGroup joins its children's texts recursively,
        // each followed by a newline. Any other view gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * The device's media store, newest first: a video (8) and a picture (7). Their files are
     * media_8 and media_7 in the app's files folder.
     */
    public static class MediaStoreProvider extends ContentProvider {

        /**
         * Each entry is id, media type, display name and a last value that query returns for any
         * column other than data, id, media type and display name. Entry order sets the row order,
         * 8 before 7.
         */
        private static final Object[][] FILES = {
                {8L, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "lesson.mp4", "Camera"},
                {7L, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "corner.png", "Camera"}};

        /**
         * media_7 is a 30 by 20 PNG and media_8 is 64 zero bytes. Registering under
         * MediaStore.AUTHORITY routes the app's resolver calls for media URIs to this class.
         */
        static void addFiles() throws IOException {
            File dir = RuntimeEnvironment.getApplication().getFilesDir();
            try (OutputStream out = new FileOutputStream(new File(dir, "media_7"))) {
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (OutputStream out = new FileOutputStream(new File(dir, "media_8"))) {
                out.write(new byte[64]);
            }
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        }

        private File file(Object id) {
            // Both a Long id and a path-segment string map to the same name: 7L and "7" each give
            // media_7 in the files folder.
            return new File(getContext().getFilesDir(), "media_" + id);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has exactly the requested columns, in the requested order.
            MatrixCursor cursor = new MatrixCursor(projection);
            String last = uri.getLastPathSegment();
            for (Object[] file : FILES) {
                // A numeric last segment, as in .../video/media/8, picks the entry with that id.
                // Otherwise an entry is kept when its media type, as a string, is among
                // selectionArgs.
                boolean wanted = last.matches("\\d+") ? last.equals(String.valueOf(file[0]))
                        : Arrays.asList(selectionArgs).contains(String.valueOf(file[1]));
                if (wanted) {
                    MatrixCursor.RowBuilder row = cursor.newRow();
                    for (String column : projection) {
                        // DATA is the real path of media_<id>, so the app can open the file
                        // directly.
                        row.add(column.equals(MediaStore.MediaColumns.DATA) ? file(file[0]).getPath()
                                : column.equals(MediaStore.MediaColumns._ID) ? file[0]
                                : column.equals(MediaStore.Files.FileColumns.MEDIA_TYPE) ? file[1]
                                : column.equals(MediaStore.MediaColumns.DISPLAY_NAME) ? file[2] : file[3]);
                    }
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens media_<last segment> read-only. A missing file makes ParcelFileDescriptor.open
            // throw FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static Fragment child(Fragment parent, Class<?> type) {
        // Returns the first child fragment that is an instance of the type, subclasses included,
        // and throws an AssertionError naming the type when none matches.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Taps a row of the list with a touch, as the expandable lists react to touches, not clicks.
     */
    private static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's bounds are relative to the list, so its centre is given in the list's own
        // coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a tap. idle then runs whatever the
        // touch posted.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void idle() {
        // Runs the tasks that are due now on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

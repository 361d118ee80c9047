/*
 * Static helpers that build an intent for a target screen and start it. Intents handled by other
 * apps (browser, mail, store) catch ActivityNotFoundException and fall back to a toast or a web
 * page instead of crashing. In-app activities get explicit intents, mostly through the generated
 * AutoBundle builders and ViewUtils.startActivityAnim. Home screen destinations all pass through
 * openFragment, which packs a fragment class name, its arguments and a tag into one HomeActivity
 * intent. openNativeBlt is the one route that also shares state outside the intent, through the
 * NativeContentHelper singleton.
 */
package com.ixletix.android.campus.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.navigation.activity.PortfolioActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallCommentsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivityAutoBundle;
import com.ixletix.android.campus.navigation.fragment.course.CourseNavigationFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragment;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivityAutoBundle;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.ViewUtils;

import java.util.Date;
import java.util.List;

/**
 * Opens every screen that is reached from more than one place. Screens that live in the home
 * screen (course, group, wall, schedule) are sent to HomeActivity as a fragment class with its
 * arguments; the others are activities started directly.
 */
public final class RoutingManager {

    /**
     * Only static members, so no instances are made.
     */
    private RoutingManager() {
    }

    public static void openExternalBrowser(Context context, String url) {
        // Uri.parse does not validate the text, so a malformed url only fails here if no app
        // accepts it, and then the user sees the generic error toast.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            redirectionErrorToast(context, context.getString(R.string.error));
        }
    }

    /**
     * The url is a mailto: link.
     */
    public static void onEmailShouldOpen(Context context, String url) {
        try {
            // ACTION_SENDTO with a mailto: Uri offers only apps that handle that scheme; with none
            // installed the error toast is shown.
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            redirectionErrorToast(context, context.getString(R.string.error));
        }
    }

    public static void redirectionErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A user id of 0 opens the signed-in user's own profile.
     */
    public static void openProfile(Context context, int userId) {
        ViewUtils.startActivityAnim(context, ProfileActivityAutoBundle.builder().mUserId(userId).build(context));
    }

    /**
     * The portfolio answers with request code 250, which the media screens read.
     */
    public static void openPortfolio(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, PortfolioActivity.class), 250);
    }

    public static void openUsersList(Context context, List<WallLikeDTO> likes) {
        // Defaults to the normal list, with BLT mode off.
        openUsersList(context, likes, false);
    }

    public static void openUsersList(Context context, List<WallLikeDTO> likes, boolean isBltMode) {
        ViewUtils.startActivityAnim(context,
                WallLikesListActivityAutoBundle.builder(likes).isBltMode(isBltMode).build(context));
    }

    public static void openWallComments(Context context, WallPostDTO wallPost, String wallType, int wallId) {
        ViewUtils.startActivityAnim(context,
                WallCommentsActivityAutoBundle.builder(wallPost, wallId, wallType).build(context));
    }

    /**
     * The module opens as from the coursework list, in its own section.
     */
    public static void openContent(Context context, CourseModulesDTO module, int courseId, int sectionNum, int position) {
        // The extras are read by CourseModuleContentActivity under its KEY_ constants; name, id,
        // type and section all come from the module object, the course id from the caller.
        Intent intent = new Intent(context, CourseModuleContentActivity.class);
        intent.putExtra(CourseModuleContentActivity.KEY_MODULE_NAME, module.instancename);
        intent.putExtra(CourseModuleContentActivity.KEY_MODULE_ID, module.moduleid);
        intent.putExtra(CourseModuleContentActivity.KEY_MODULE_TYPE, module.moduletype);
        intent.putExtra(CourseModuleContentActivity.KEY_COURSE_ID, courseId);
        intent.putExtra(CourseModuleContentActivity.KEY_SECTION_ID, module.sectionid);
        ViewUtils.startActivityAnim(context, intent);
    }

    public static void openNativeBlt(Context context, NativeContentItem item, String courseName, int moduleId,
                                     int courseId, int groupId, int sectionId, int position) {
        // The item is passed through the NativeContentHelper singleton rather than the intent, and
        // it is stored before the start so that it is already set when the new screen is created.
        NativeContentHelper.getInstance().setNativeContentItem(item);
        ViewUtils.startActivityAnim(context, NativeContentActivityAutoBundle
                .builder(courseName, position, courseId, groupId, sectionId, moduleId).build(context));
    }

    public static void openPlacementPortal(Context context) {
        ViewUtils.startActivityAnim(context, new Intent(context, PlacementPortalActivity.class));
    }

    public static void openContainerLink(Context context) {
        // The link comes from CampusConfig and gets the same no-browser fallback.
        openExternalBrowser(context, CampusConfig.getInstance(context).getContainerLink());
    }

    public static void launchPlayMarketToInstallUpdate(Context context) {
        try {
            // The market: scheme opens the store app; if no app handles it, the web store page is
            // opened instead, which in turn shows the error toast when no browser exists.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            openExternalBrowser(context,
                    "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    /**
     * Asks first, then signs out and returns to the login screen with a cleared task, as the
     * profile screen's logout does.
     */
    public static void doLogoutWithConfirmation(final Activity activity) {
        // Nothing is signed out unless the positive button is pressed; the negative button just
        // closes the dialog.
        new MaterialDialog.Builder(activity)
                .content(R.string.logout_confirmation)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive((dialog, which) -> {
                    // The application context is used for CampusConfig so the config does not hold
                    // on to this activity.
                    CampusConfig.getInstance(activity.getApplicationContext()).getLoginController().logout();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK finishes every activity of the task, so
                    // Back cannot return to signed-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(LoginActivity.EXTRA_SKIP_LOGIN, true);
                    activity.startActivity(intent);
                })
                .show();
    }

    public static void openCourse(String fullName, String shortName, String courseId, String groupId,
                                  Context context, String tag, int activeTabRes) {
        // Integer.valueOf throws NumberFormatException for a null or non-numeric courseId; a null
        // groupId becomes -1. Example: ("12", null) opens course 12 with group -1.
        openCourse(fullName, shortName, Integer.valueOf(courseId), groupId == null ? -1 : Integer.valueOf(groupId),
                context, tag, activeTabRes);
    }

    /**
     * activeTabRes is the string resource of the tab to open (for example R.string.menu_grades),
     * or 0 for the first tab.
     */
    public static void openCourse(String fullName, String shortName, int courseId, int groupId,
                                  Context context, String tag, int activeTabRes) {
        // The fragment reads these values back under its ARG_ keys; an activeTabRes of 0 selects
        // the first tab.
        Bundle args = new Bundle();
        args.putString(CourseNavigationFragment.ARG_COURSE_FULLNAME, fullName);
        args.putString(CourseNavigationFragment.ARG_COURSE_SHORTNAME, shortName);
        args.putInt(CourseNavigationFragment.ARG_COURSE_ID, courseId);
        args.putInt(CourseNavigationFragment.ARG_GROUP_ID, groupId);
        args.putInt(CourseNavigationFragment.ARG_ACTIVE_TAB, activeTabRes);
        openFragment(context, CourseNavigationFragment.class, args, CourseNavigationFragment.TAG);
    }

    public static void openGroup(Context context, GroupDTO group, String tag) {
        // The generated builder puts the whole group into the argument bundle.
        openFragment(context, GroupDetailsFragment.class,
                GroupDetailsFragmentAutoBundle.builder(group).bundle(), GroupDetailsFragment.TAG);
    }

    public static void openWall(Context context, int contextId, String wallType, String tag) {
        Bundle args = new Bundle();
        // The given context id is used as the wall id of the wall to show.
        args.putInt(WallFragment.ARG_WALL_ID, contextId);
        args.putString(WallFragment.ARG_WALL_TYPE, wallType);
        openFragment(context, WallFragment.class, args, WallFragment.TAG);
    }

    /**
     * Opens the wall in single-post mode, showing only the given feed item.
     */
    public static void openWallPost(Context context, int feedItemId, int contextId, String wallType, String tag) {
        Bundle args = new Bundle();
        // Single-post mode uses ARG_WALL_FEED and ARG_WALL_CONTEXT_ID instead of the ARG_WALL_ID
        // key that openWall sets.
        args.putInt(WallFragment.ARG_WALL_FEED, feedItemId);
        args.putInt(WallFragment.ARG_WALL_CONTEXT_ID, contextId);
        args.putString(WallFragment.ARG_WALL_TYPE, wallType);
        openFragment(context, WallFragment.class, args, WallFragment.TAG);
    }

    public static void openNewsFeed(Context context, String tag) {
        // Only the arguments of the built fragment are sent; the fragment instance itself is not
        // passed on.
        openFragment(context, WallFragment.class, newsFeedFragment(context).getArguments(), WallFragment.TAG);
    }

    public static void openScheduleOnDate(Context context, Date date, String tag) {
        openFragment(context, ScheduleFragment.class,
                ScheduleFragmentAutoBundle.builder().mTargetDate(date).bundle(), ScheduleFragment.TAG);
    }

    /**
     * The home news feed: the "home" wall of the signed-in user.
     */
    public static Fragment newsFeedFragment(Context context) {
        Bundle args = new Bundle();
        // The signed-in user's id from CampusConfig serves as the wall id of the "home" wall.
        args.putInt(WallFragment.ARG_WALL_ID, CampusConfig.getInstance(context).getUserId());
        args.putString(WallFragment.ARG_WALL_TYPE, "home");
        Fragment fragment = new WallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static void openFragment(@NonNull Context context, @NonNull Class<? extends Fragment> fragment,
                                     Bundle args, String tag) {
        Intent intent = new Intent(context, HomeActivity.class);
        // The fragment travels as its class name, along with its argument bundle and tag, in the
        // HomeActivity extras.
        intent.putExtra(HomeActivity.EXTRA_FRAGMENT, fragment.getName());
        intent.putExtra(HomeActivity.EXTRA_FRAGMENT_ARGS, args);
        intent.putExtra(HomeActivity.EXTRA_FRAGMENT_TAG, tag);
        // CLEAR_TOP with SINGLE_TOP makes an existing HomeActivity in the task finish the screens
        // above it and receive this intent through onNewIntent, rather than a second HomeActivity
        // being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ViewUtils.startActivityAnim(context, intent);
    }
}

/*
 * Routes a target object to the static bind or pack helper named after its class, choosing the
 * helper through a chain of instanceof checks. Each of the three methods tests the target against
 * a fixed list of classes in order. On the first match it casts the target to that class, calls
 * that class's AutoBundle helper and returns true. If nothing matches it returns false without
 * calling any helper. The class has no fields, so calls share no state and may come in any order.
 * The one-argument bind covers 26 classes, while the bundle-taking bind and pack each cover the
 * same 38, which include all 26.
 */
package com.zalnevex.autobundle;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.navigation.activity.ImageBrowserActivity;
import com.ixletix.android.campus.navigation.activity.ImageBrowserActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.BasicInfoEditActivity;
import com.ixletix.android.campus.navigation.activity.profile.BasicInfoEditActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.InfoEditActivity;
import com.ixletix.android.campus.navigation.activity.profile.InfoEditActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallCommentsActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallCommentsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivityAutoBundle;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterGridFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterGridFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterListFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterListFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.group.GroupInfoFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupInfoFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.group.GroupMembersFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupMembersFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.group.GroupRosterFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupRosterFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.meetings.MeetingsListFragment;
import com.ixletix.android.campus.navigation.fragment.meetings.MeetingsListFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementInfoFragment;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementInfoFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFacilityFragment;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFacilityFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileAboutFragment;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileAboutFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileContactsFragment;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileContactsFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragment;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.wall.WallLikesListFragment;
import com.ixletix.android.campus.navigation.fragment.wall.WallLikesListFragmentAutoBundle;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivity;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivityAutoBundle;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentPostCommentActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentPostCommentActivityAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentChoiceQuestionFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentChoiceQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentHtmlFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentHtmlFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputFormFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputFormFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputQuestionFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentIntroFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentIntroFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentMatchingFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentMatchingFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentNoCardFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentNoCardFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentOysterFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentOysterFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentShortQuestionFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentShortQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentSubmitFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentSubmitFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragmentAutoBundle;

/**
 * Implements AutoBundleDispatcher, so callers can hold it through the interface and ask it to bind
 * or pack any object; the boolean result tells them whether this dispatcher knew the object's
 * class. Adding a class means adding a branch to each method that should handle it. In each branch
 * the instanceof test, the cast and the helper class must all name the same type.
 */
public final class AutoBundleBindingDispatcher implements AutoBundleDispatcher {


  /**
   * Takes no arguments and sets nothing, because the dispatcher has no fields; every instance
   * behaves the same, and one instance can serve every call.
   */
  public AutoBundleBindingDispatcher() {}
  /**
   * Binds a target using only the target itself; no bundle reaches the helper. It walks the
   * branches top to bottom and stops at the first instanceof match, so the first matching class
   * wins. If one listed class extended another listed class, the subclass would need to come
   * earlier, or it would be routed to the parent's helper. Returns true once a helper has been
   * called and false when no listed class matches.
   */
  @Override
  public boolean bind(@NonNull Object target) {
    // Each branch follows the same steps: test the type, cast, call the helper, then return true
    // so no later branch runs. The cast cannot fail, since it only runs after the instanceof test
    // on the same reference has passed. An exception thrown inside the helper propagates out of
    // this method, and no value is returned.
    if (target instanceof CourseRosterGridFragment) {
      CourseRosterGridFragmentAutoBundle.bind((CourseRosterGridFragment) target);
      return true;
    }
    if (target instanceof CourseRosterListFragment) {
      CourseRosterListFragmentAutoBundle.bind((CourseRosterListFragment) target);
      return true;
    }
    if (target instanceof GroupDetailsFragment) {
      GroupDetailsFragmentAutoBundle.bind((GroupDetailsFragment) target);
      return true;
    }
    if (target instanceof GroupInfoFragment) {
      GroupInfoFragmentAutoBundle.bind((GroupInfoFragment) target);
      return true;
    }
    if (target instanceof GroupMembersFragment) {
      GroupMembersFragmentAutoBundle.bind((GroupMembersFragment) target);
      return true;
    }
    if (target instanceof GroupRosterFragment) {
      GroupRosterFragmentAutoBundle.bind((GroupRosterFragment) target);
      return true;
    }
    if (target instanceof MeetingsListFragment) {
      MeetingsListFragmentAutoBundle.bind((MeetingsListFragment) target);
      return true;
    }
    if (target instanceof PlacementInfoFragment) {
      PlacementInfoFragmentAutoBundle.bind((PlacementInfoFragment) target);
      return true;
    }
    if (target instanceof PlacementPortalFacilityFragment) {
      PlacementPortalFacilityFragmentAutoBundle.bind((PlacementPortalFacilityFragment) target);
      return true;
    }
    if (target instanceof ProfileAboutFragment) {
      ProfileAboutFragmentAutoBundle.bind((ProfileAboutFragment) target);
      return true;
    }
    if (target instanceof ProfileContactsFragment) {
      ProfileContactsFragmentAutoBundle.bind((ProfileContactsFragment) target);
      return true;
    }
    if (target instanceof ScheduleFragment) {
      ScheduleFragmentAutoBundle.bind((ScheduleFragment) target);
      return true;
    }
    // WallLikesListFragment is a different type from WallLikesListActivity, which has no branch in
    // this method; each is matched only by its own instanceof test and sent to its own helper.
    if (target instanceof WallLikesListFragment) {
      WallLikesListFragmentAutoBundle.bind((WallLikesListFragment) target);
      return true;
    }
    // From here on the branches cover the NativeContent classes. Neither NativeContentActivity nor
    // NativeContentPostCommentActivity, nor any other class whose name ends in Activity, has a
    // branch in this one-argument bind, so passing one of them here returns false.
    if (target instanceof NativeContentChoiceQuestionFragment) {
      NativeContentChoiceQuestionFragmentAutoBundle.bind((NativeContentChoiceQuestionFragment) target);
      return true;
    }
    if (target instanceof NativeContentFileUploadFragment) {
      NativeContentFileUploadFragmentAutoBundle.bind((NativeContentFileUploadFragment) target);
      return true;
    }
    if (target instanceof NativeContentHtmlFragment) {
      NativeContentHtmlFragmentAutoBundle.bind((NativeContentHtmlFragment) target);
      return true;
    }
    if (target instanceof NativeContentInputFormFragment) {
      NativeContentInputFormFragmentAutoBundle.bind((NativeContentInputFormFragment) target);
      return true;
    }
    if (target instanceof NativeContentInputQuestionFragment) {
      NativeContentInputQuestionFragmentAutoBundle.bind((NativeContentInputQuestionFragment) target);
      return true;
    }
    // Example: a NativeContentIntroFragment target fails the 18 tests above this one and matches
    // here. NativeContentIntroFragmentAutoBundle.bind is called on it and the method returns true,
    // so the seven branches below are never checked.
    if (target instanceof NativeContentIntroFragment) {
      NativeContentIntroFragmentAutoBundle.bind((NativeContentIntroFragment) target);
      return true;
    }
    if (target instanceof NativeContentMatchingFragment) {
      NativeContentMatchingFragmentAutoBundle.bind((NativeContentMatchingFragment) target);
      return true;
    }
    if (target instanceof NativeContentNoCardFragment) {
      NativeContentNoCardFragmentAutoBundle.bind((NativeContentNoCardFragment) target);
      return true;
    }
    if (target instanceof NativeContentOysterFragment) {
      NativeContentOysterFragmentAutoBundle.bind((NativeContentOysterFragment) target);
      return true;
    }
    if (target instanceof NativeContentShortQuestionFragment) {
      NativeContentShortQuestionFragmentAutoBundle.bind((NativeContentShortQuestionFragment) target);
      return true;
    }
    if (target instanceof NativeContentSubmitFragment) {
      NativeContentSubmitFragmentAutoBundle.bind((NativeContentSubmitFragment) target);
      return true;
    }
    if (target instanceof NativeContentVideoFragment) {
      NativeContentVideoFragmentAutoBundle.bind((NativeContentVideoFragment) target);
      return true;
    }
    // Last branch of the chain. A class added below it would still be reached, since nothing above
    // acts as a catch-all, but it would lose to any earlier branch whose type it also belongs to.
    if (target instanceof NativeContentVideoResponseFragment) {
      NativeContentVideoResponseFragmentAutoBundle.bind((NativeContentVideoResponseFragment) target);
      return true;
    }
    // Reached when the target matched none of the 26 classes above. A null target also ends here,
    // because instanceof yields false for null. False tells the caller that nothing was bound.
    return false;
  }

  /**
   * Same dispatch as the one-argument bind, but each helper also receives the bundle, and the list
   * is longer. It starts with nine classes whose names end in Activity. It then repeats the 26
   * classes of the one-argument bind, with three more Activity classes between the two groups. The
   * bundle reference is passed on as given; this method neither reads nor copies it. Example: a
   * ScheduleFragment target fails the first 20 tests and reaches the ScheduleFragment branch,
   * which calls ScheduleFragmentAutoBundle.bind with the target and bundle and returns true.
   */
  @Override
  public boolean bind(@NonNull Object target, @NonNull Bundle bundle) {
    // None of the first nine branches has a counterpart in the one-argument bind, so for these
    // targets only this bundle-taking form or pack returns true.
    if (target instanceof CourseNewGradesDetailsActivity) {
      CourseNewGradesDetailsActivityAutoBundle.bind((CourseNewGradesDetailsActivity) target, bundle);
      return true;
    }
    if (target instanceof ImageGalleryActivity) {
      ImageGalleryActivityAutoBundle.bind((ImageGalleryActivity) target, bundle);
      return true;
    }
    if (target instanceof ImageGalleryDetailsActivity) {
      ImageGalleryDetailsActivityAutoBundle.bind((ImageGalleryDetailsActivity) target, bundle);
      return true;
    }
    // ImageBrowserActivity is tested after both image gallery classes. Because the first passing
    // test wins, this order only changes the outcome if one of these classes is a subtype of
    // another; in that case the earlier test would take the target.
    if (target instanceof ImageBrowserActivity) {
      ImageBrowserActivityAutoBundle.bind((ImageBrowserActivity) target, bundle);
      return true;
    }
    if (target instanceof BasicInfoEditActivity) {
      BasicInfoEditActivityAutoBundle.bind((BasicInfoEditActivity) target, bundle);
      return true;
    }
    if (target instanceof InfoEditActivity) {
      InfoEditActivityAutoBundle.bind((InfoEditActivity) target, bundle);
      return true;
    }
    if (target instanceof ProfileActivity) {
      ProfileActivityAutoBundle.bind((ProfileActivity) target, bundle);
      return true;
    }
    if (target instanceof WallCommentsActivity) {
      WallCommentsActivityAutoBundle.bind((WallCommentsActivity) target, bundle);
      return true;
    }
    // WallLikesListActivity goes to its own helper here; WallLikesListFragment is matched
    // separately further down, by its own branch and helper.
    if (target instanceof WallLikesListActivity) {
      WallLikesListActivityAutoBundle.bind((WallLikesListActivity) target, bundle);
      return true;
    }
    // From here to the WallLikesListFragment branch, the list matches the one-argument bind in the
    // same order, with the bundle added to each helper call.
    if (target instanceof CourseRosterGridFragment) {
      CourseRosterGridFragmentAutoBundle.bind((CourseRosterGridFragment) target, bundle);
      return true;
    }
    if (target instanceof CourseRosterListFragment) {
      CourseRosterListFragmentAutoBundle.bind((CourseRosterListFragment) target, bundle);
      return true;
    }
    if (target instanceof GroupDetailsFragment) {
      GroupDetailsFragmentAutoBundle.bind((GroupDetailsFragment) target, bundle);
      return true;
    }
    if (target instanceof GroupInfoFragment) {
      GroupInfoFragmentAutoBundle.bind((GroupInfoFragment) target, bundle);
      return true;
    }
    if (target instanceof GroupMembersFragment) {
      GroupMembersFragmentAutoBundle.bind((GroupMembersFragment) target, bundle);
      return true;
    }
    if (target instanceof GroupRosterFragment) {
      GroupRosterFragmentAutoBundle.bind((GroupRosterFragment) target, bundle);
      return true;
    }
    if (target instanceof MeetingsListFragment) {
      MeetingsListFragmentAutoBundle.bind((MeetingsListFragment) target, bundle);
      return true;
    }
    if (target instanceof PlacementInfoFragment) {
      PlacementInfoFragmentAutoBundle.bind((PlacementInfoFragment) target, bundle);
      return true;
    }
    if (target instanceof PlacementPortalFacilityFragment) {
      PlacementPortalFacilityFragmentAutoBundle.bind((PlacementPortalFacilityFragment) target, bundle);
      return true;
    }
    if (target instanceof ProfileAboutFragment) {
      ProfileAboutFragmentAutoBundle.bind((ProfileAboutFragment) target, bundle);
      return true;
    }
    if (target instanceof ProfileContactsFragment) {
      ProfileContactsFragmentAutoBundle.bind((ProfileContactsFragment) target, bundle);
      return true;
    }
    if (target instanceof ScheduleFragment) {
      ScheduleFragmentAutoBundle.bind((ScheduleFragment) target, bundle);
      return true;
    }
    if (target instanceof WallLikesListFragment) {
      WallLikesListFragmentAutoBundle.bind((WallLikesListFragment) target, bundle);
      return true;
    }
    // These three Activity branches sit between the WallLikesListFragment branch and the
    // NativeContent fragment branches. As with any branch here, their position only decides which
    // test a target reaches first.
    if (target instanceof VideoPlayerActivity) {
      VideoPlayerActivityAutoBundle.bind((VideoPlayerActivity) target, bundle);
      return true;
    }
    if (target instanceof NativeContentActivity) {
      NativeContentActivityAutoBundle.bind((NativeContentActivity) target, bundle);
      return true;
    }
    if (target instanceof NativeContentPostCommentActivity) {
      NativeContentPostCommentActivityAutoBundle.bind((NativeContentPostCommentActivity) target, bundle);
      return true;
    }
    // The remaining 13 branches repeat the NativeContent branches of the one-argument bind in the
    // same order, with the bundle added.
    if (target instanceof NativeContentChoiceQuestionFragment) {
      NativeContentChoiceQuestionFragmentAutoBundle.bind((NativeContentChoiceQuestionFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentFileUploadFragment) {
      NativeContentFileUploadFragmentAutoBundle.bind((NativeContentFileUploadFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentHtmlFragment) {
      NativeContentHtmlFragmentAutoBundle.bind((NativeContentHtmlFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentInputFormFragment) {
      NativeContentInputFormFragmentAutoBundle.bind((NativeContentInputFormFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentInputQuestionFragment) {
      NativeContentInputQuestionFragmentAutoBundle.bind((NativeContentInputQuestionFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentIntroFragment) {
      NativeContentIntroFragmentAutoBundle.bind((NativeContentIntroFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentMatchingFragment) {
      NativeContentMatchingFragmentAutoBundle.bind((NativeContentMatchingFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentNoCardFragment) {
      NativeContentNoCardFragmentAutoBundle.bind((NativeContentNoCardFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentOysterFragment) {
      NativeContentOysterFragmentAutoBundle.bind((NativeContentOysterFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentShortQuestionFragment) {
      NativeContentShortQuestionFragmentAutoBundle.bind((NativeContentShortQuestionFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentSubmitFragment) {
      NativeContentSubmitFragmentAutoBundle.bind((NativeContentSubmitFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentVideoFragment) {
      NativeContentVideoFragmentAutoBundle.bind((NativeContentVideoFragment) target, bundle);
      return true;
    }
    // Final branch; its place in the chain matches its place in the one-argument bind and in pack.
    if (target instanceof NativeContentVideoResponseFragment) {
      NativeContentVideoResponseFragmentAutoBundle.bind((NativeContentVideoResponseFragment) target, bundle);
      return true;
    }
    // Returns false when none of the 38 classes matched or the target is null. No helper was
    // called, so this call did nothing with the bundle.
    return false;
  }

  /**
   * Mirrors the bundle-taking bind branch for branch, with the same 38 classes in the same order,
   * but calls each helper's pack instead of bind. Because the two lists match, both methods return
   * the same boolean for a given target, so a caller can use one result to predict the other. The
   * bundle goes to the helper by reference and is not touched by this method itself.
   */
  @Override
  public boolean pack(@NonNull Object target, @NonNull Bundle bundle) {
    // Each branch casts after the instanceof check and returns true as soon as pack returns. So at
    // most one helper's pack runs per call, even if the target is an instance of several listed
    // classes.
    if (target instanceof CourseNewGradesDetailsActivity) {
      CourseNewGradesDetailsActivityAutoBundle.pack((CourseNewGradesDetailsActivity) target, bundle);
      return true;
    }
    if (target instanceof ImageGalleryActivity) {
      ImageGalleryActivityAutoBundle.pack((ImageGalleryActivity) target, bundle);
      return true;
    }
    if (target instanceof ImageGalleryDetailsActivity) {
      ImageGalleryDetailsActivityAutoBundle.pack((ImageGalleryDetailsActivity) target, bundle);
      return true;
    }
    if (target instanceof ImageBrowserActivity) {
      ImageBrowserActivityAutoBundle.pack((ImageBrowserActivity) target, bundle);
      return true;
    }
    if (target instanceof BasicInfoEditActivity) {
      BasicInfoEditActivityAutoBundle.pack((BasicInfoEditActivity) target, bundle);
      return true;
    }
    if (target instanceof InfoEditActivity) {
      InfoEditActivityAutoBundle.pack((InfoEditActivity) target, bundle);
      return true;
    }
    if (target instanceof ProfileActivity) {
      ProfileActivityAutoBundle.pack((ProfileActivity) target, bundle);
      return true;
    }
    if (target instanceof WallCommentsActivity) {
      WallCommentsActivityAutoBundle.pack((WallCommentsActivity) target, bundle);
      return true;
    }
    if (target instanceof WallLikesListActivity) {
      WallLikesListActivityAutoBundle.pack((WallLikesListActivity) target, bundle);
      return true;
    }
    // The classes shared with the one-argument bind start here, in the same order as in the
    // bundle-taking bind. Keeping the two lists aligned is what makes bind and pack choose the
    // same helper for a target.
    if (target instanceof CourseRosterGridFragment) {
      CourseRosterGridFragmentAutoBundle.pack((CourseRosterGridFragment) target, bundle);
      return true;
    }
    if (target instanceof CourseRosterListFragment) {
      CourseRosterListFragmentAutoBundle.pack((CourseRosterListFragment) target, bundle);
      return true;
    }
    if (target instanceof GroupDetailsFragment) {
      GroupDetailsFragmentAutoBundle.pack((GroupDetailsFragment) target, bundle);
      return true;
    }
    if (target instanceof GroupInfoFragment) {
      GroupInfoFragmentAutoBundle.pack((GroupInfoFragment) target, bundle);
      return true;
    }
    if (target instanceof GroupMembersFragment) {
      GroupMembersFragmentAutoBundle.pack((GroupMembersFragment) target, bundle);
      return true;
    }
    if (target instanceof GroupRosterFragment) {
      GroupRosterFragmentAutoBundle.pack((GroupRosterFragment) target, bundle);
      return true;
    }
    if (target instanceof MeetingsListFragment) {
      MeetingsListFragmentAutoBundle.pack((MeetingsListFragment) target, bundle);
      return true;
    }
    if (target instanceof PlacementInfoFragment) {
      PlacementInfoFragmentAutoBundle.pack((PlacementInfoFragment) target, bundle);
      return true;
    }
    if (target instanceof PlacementPortalFacilityFragment) {
      PlacementPortalFacilityFragmentAutoBundle.pack((PlacementPortalFacilityFragment) target, bundle);
      return true;
    }
    if (target instanceof ProfileAboutFragment) {
      ProfileAboutFragmentAutoBundle.pack((ProfileAboutFragment) target, bundle);
      return true;
    }
    if (target instanceof ProfileContactsFragment) {
      ProfileContactsFragmentAutoBundle.pack((ProfileContactsFragment) target, bundle);
      return true;
    }
    if (target instanceof ScheduleFragment) {
      ScheduleFragmentAutoBundle.pack((ScheduleFragment) target, bundle);
      return true;
    }
    if (target instanceof WallLikesListFragment) {
      WallLikesListFragmentAutoBundle.pack((WallLikesListFragment) target, bundle);
      return true;
    }
    // As in the bundle-taking bind, these three branches come between the WallLikesListFragment
    // branch and the NativeContent fragment branches.
    if (target instanceof VideoPlayerActivity) {
      VideoPlayerActivityAutoBundle.pack((VideoPlayerActivity) target, bundle);
      return true;
    }
    if (target instanceof NativeContentActivity) {
      NativeContentActivityAutoBundle.pack((NativeContentActivity) target, bundle);
      return true;
    }
    if (target instanceof NativeContentPostCommentActivity) {
      NativeContentPostCommentActivityAutoBundle.pack((NativeContentPostCommentActivity) target, bundle);
      return true;
    }
    // The last 13 branches cover the NativeContent fragment classes, in the same order as in both
    // bind methods.
    if (target instanceof NativeContentChoiceQuestionFragment) {
      NativeContentChoiceQuestionFragmentAutoBundle.pack((NativeContentChoiceQuestionFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentFileUploadFragment) {
      NativeContentFileUploadFragmentAutoBundle.pack((NativeContentFileUploadFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentHtmlFragment) {
      NativeContentHtmlFragmentAutoBundle.pack((NativeContentHtmlFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentInputFormFragment) {
      NativeContentInputFormFragmentAutoBundle.pack((NativeContentInputFormFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentInputQuestionFragment) {
      NativeContentInputQuestionFragmentAutoBundle.pack((NativeContentInputQuestionFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentIntroFragment) {
      NativeContentIntroFragmentAutoBundle.pack((NativeContentIntroFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentMatchingFragment) {
      NativeContentMatchingFragmentAutoBundle.pack((NativeContentMatchingFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentNoCardFragment) {
      NativeContentNoCardFragmentAutoBundle.pack((NativeContentNoCardFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentOysterFragment) {
      NativeContentOysterFragmentAutoBundle.pack((NativeContentOysterFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentShortQuestionFragment) {
      NativeContentShortQuestionFragmentAutoBundle.pack((NativeContentShortQuestionFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentSubmitFragment) {
      NativeContentSubmitFragmentAutoBundle.pack((NativeContentSubmitFragment) target, bundle);
      return true;
    }
    // Example: pack on a NativeContentVideoFragment target fails 36 tests, matches this 37th
    // branch, calls NativeContentVideoFragmentAutoBundle.pack and returns true without checking
    // the final branch.
    if (target instanceof NativeContentVideoFragment) {
      NativeContentVideoFragmentAutoBundle.pack((NativeContentVideoFragment) target, bundle);
      return true;
    }
    if (target instanceof NativeContentVideoResponseFragment) {
      NativeContentVideoResponseFragmentAutoBundle.pack((NativeContentVideoResponseFragment) target, bundle);
      return true;
    }
    // A false result means no pack helper ran, so this call wrote nothing to the bundle; a null
    // target also ends here.
    return false;
  }
}

/*
 * Sends app usage events to two sinks: Fabric Answers custom events and Segment Analytics
 * tracking. Most tracking methods follow the same order. They log through CampusLogger, send an
 * Answers event if Fabric is up, return unless the session's analytics flag is on, then build
 * Segment properties and call Analytics.with(context).track. init installs the Segment singleton
 * built from the session's analytics key, and the session is read again from CampusConfig on every
 * call. The grades, placements and RecyclerView methods send only to Answers. The nested Events
 * class holds the event names and property keys, and VideoEvent maps video event strings to enum
 * values.
 */
package com.ixletix.android.campus.analytics;

import android.content.Context;

import com.amazonaws.util.StringUtils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.segment.analytics.Analytics;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager.Events.ContentMedia;
import com.ixletix.android.campus.analytics.AnalyticsManager.Events.Grades;
import com.ixletix.android.campus.analytics.AnalyticsManager.Events.NATIVE_CONTENT;
import com.ixletix.android.campus.analytics.AnalyticsManager.Events.NATIVE_CONTENT.Discussions;
import com.ixletix.android.campus.analytics.AnalyticsManager.Events.Placements;
import com.ixletix.android.campus.analytics.AnalyticsManager.Events.Properties;
import com.ixletix.android.campus.analytics.AnalyticsManager.Events.SSO;
import com.ixletix.android.campus.analytics.AnalyticsManager.Events.User;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Class that initializes Analytics, tracks events and submits user details to Analytics.
 */
public class AnalyticsManager {
    /**
     * Tag passed to every CampusLogger call in this class.
     */
    private static final String TAG = "AnalyticsManager";

    /**
     * Initializes Analytics with the session's analytics key
     */
    public static void init(Context context) {
        // Segment is set up only when checkAnalyticsEnabled finds a session whose analytics flag
        // is exactly "1"; otherwise only the disabled message is logged.
        if (checkAnalyticsEnabled(context)) {
            // The session is fetched again here, and its analytics_secret_key becomes the key for
            // the Segment builder.
            LoginResponse loginResponse = CampusConfig.getInstance(context).getSession();
            try {
                // Segment's setSingletonInstance throws IllegalStateException once a singleton
                // exists, so a second init keeps the first instance and its key, and the catch
                // below swallows that case. trackApplicationLifecycleEvents asks Segment to record
                // app lifecycle events on its own.
                Analytics.setSingletonInstance(new Analytics.Builder(context, loginResponse != null ? loginResponse.analytics_secret_key : null)
                        .trackApplicationLifecycleEvents()
                        .build());
                // Reached only when the singleton was installed by this call; the already-set path
                // logs nothing.
                CampusLogger.log(TAG, "Analytics enabled");
            } catch (IllegalStateException e) {
                // the Analytics singleton is already set
            }
        } else {
            CampusLogger.log(TAG, "Analytics disabled");
        }
    }

    /**
     * Track the user login as a segment event
     */
    public static void trackLogin(Context context) {
        // Unlike the Segment part, the Answers login event below does not need a session; with no
        // session it is sent with a null user UUID attribute.
        CampusLogger.log(TAG, "User signed in");
        LoginResponse loginResponse = CampusConfig.getInstance(context).getSession();

        // Fire a Fabric Answer event signalling login success
        if (isFabricInitialized()) {
            LoginEvent loginEvent = new LoginEvent()
                    .putCustomAttribute(Events.Properties.USER_UUID, loginResponse != null ? loginResponse.uuid : null);
            // The version attribute is a fixed string literal, not read from the package info.
            loginEvent.putCustomAttribute(Properties.VERSION, "4.4.27");
            // The SSO attribute is added only when the sso_enabled resource is true; when it is
            // false the attribute is absent rather than set to "false".
            if (context.getResources().getBoolean(R.bool.sso_enabled)) {
                loginEvent.putCustomAttribute(SSO.SSO_ENABLED, String.valueOf(true));
            }
            Answers.getInstance().logLogin(loginEvent);
        }

        // Without a session, the Crashlytics identifier and the Segment event are both skipped.
        // The Answers event above has already been sent.
        if (loginResponse == null)
            return;

        // Sets the UUID of the user to be sent on all future Crashlytics reports.
        Crashlytics.setUserIdentifier(loginResponse.uuid);

        // The Crashlytics identifier above is set whatever the analytics flag says; only the
        // Segment sign-in event depends on it.
        if (!checkAnalyticsEnabled(context))
            return;

        // The Segment sign-in event carries the user UUID and site from the same session read at
        // the top of the method.
        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.USER_UUID, loginResponse.uuid)
                .putValue(Properties.SITE, loginResponse.site);

        Analytics.with(context).track(User.SIGNED_IN, properties);
    }

    /**
     * Track BLT submissions as a segment event
     */
    public static void BLTSubmitted(Context context, String value) {
        // The same value is used twice: as the Answers attribute value under the SUBMIT key, and
        // as the Segment id property.
        CampusLogger.log(TAG, "BLT Submitted: " + value);

        // Fire a Fabric Answer event signalling BLT submission success
        if (isFabricInitialized()) {
            // Answers separates BLT from Carnegie Hall by the custom event name; the action
            // constant is only the attribute key.
            Answers.getInstance().logCustom(new CustomEvent(NATIVE_CONTENT.BLT_NAME)
                    .putCustomAttribute(NATIVE_CONTENT.SUBMIT, value));
        }

        // Each BLT and Carnegie Hall method repeats this gate after the Answers step, so Answers
        // events are sent even when Segment tracking is off.
        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.ID, value);

        // The Segment event name is the bare action string, which CarnegieHallSubmitted also uses
        // with the same id property. The two cannot be told apart by event name or properties in
        // Segment.
        Analytics.with(context).track(NATIVE_CONTENT.SUBMIT, properties);

    }

    /**
     * Track BLT course completion as a segment event
     */
    public static void BLTCompleted(Context context, String id, String cardType) {
        // Answers receives only the card type, while Segment receives both card type and id.
        CampusLogger.log(TAG, "BLT Completed: " + id);

        // Fire a Fabric Answer event signalling BLT completion
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(NATIVE_CONTENT.BLT_NAME)
                    .putCustomAttribute(NATIVE_CONTENT.CARD_COMPLETED, cardType));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.CARD_TYPE, cardType)
                .putValue(Properties.ID, id);

        Analytics.with(context).track(NATIVE_CONTENT.CARD_COMPLETED, properties);

    }

    /**
     * Track BLT course viewed as a segment event
     */
    public static void BLTViewed(Context context, String id, String cardType) {
        // Same split as BLTCompleted: card type to Answers, card type plus id to Segment, under
        // the CARD_VIEWED action.
        CampusLogger.log(TAG, "BLT Viewed: " + id);

        // Fire a Fabric Answer event signalling BLT card viewed
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(NATIVE_CONTENT.BLT_NAME)
                    .putCustomAttribute(NATIVE_CONTENT.CARD_VIEWED, cardType));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.CARD_TYPE, cardType)
                .putValue(Properties.ID, id);

        Analytics.with(context).track(NATIVE_CONTENT.CARD_VIEWED, properties);

    }

    /**
     * Track BLT course saved as a segment event
     */
    public static void BLTSaved(Context context, String id) {
        // For saves there is no card type, so the content id itself is the Answers attribute
        // value.
        CampusLogger.log(TAG, "BLT Saved: " + id);

        // Fire a Fabric Answer event signalling BLT card saved
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(NATIVE_CONTENT.BLT_NAME)
                    .putCustomAttribute(NATIVE_CONTENT.SAVE, id));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.ID, id);

        Analytics.with(context).track(NATIVE_CONTENT.SAVE, properties);

    }

    /**
     * Track BLT course downloaded as a segment event
     */
    public static void BLTDownloaded(Context context, String id) {
        // Mirrors BLTSaved under the DOWNLOAD action: the id is the Answers attribute value and
        // the Segment id property.
        CampusLogger.log(TAG, "BLT Downloaded: " + id);

        // Fire a Fabric Answer event signalling BLT card downloaded
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(NATIVE_CONTENT.BLT_NAME)
                    .putCustomAttribute(NATIVE_CONTENT.DOWNLOAD, id));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.ID, id);

        Analytics.with(context).track(NATIVE_CONTENT.DOWNLOAD, properties);

    }

    /**
     * Track BLT notification opened as a segment event
     */
    public static void BLTNotificationOpened(Context context) {
        // There is no content id here, so the literal "true" fills both the Answers attribute
        // value and the Segment id property.
        CampusLogger.log(TAG, "BLT Notification Opened");
        // Fire a Fabric Answer event signalling BLT Notification opened
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(NATIVE_CONTENT.BLT_NAME)
                    .putCustomAttribute(NATIVE_CONTENT.NOTIFICATION_OPENED, "true"));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.ID, "true");

        Analytics.with(context).track(NATIVE_CONTENT.NOTIFICATION_OPENED, properties);

    }

    /**
     * Track BLT discussion Open
     */
    public static void BLTDiscussionOpened(Context context, String id, String cardType) {
        // Discussion events use the separate Answers event name blt-discussions. The Segment event
        // name is shared with CarnegieHallDiscussionOpened.
        CampusLogger.log(TAG, "BLT Discussion opened: " + id);
        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Discussions.BLT_NAME)
                    .putCustomAttribute(Discussions.OPENED, cardType));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.CARD_TYPE, cardType)
                .putValue(Properties.ID, id);

        Analytics.with(context).track(Discussions.OPENED, properties);

    }


    /**
     * Track BLT discussion Comment Added
     */
    public static void BLTDiscussionCommentAdded(Context context, String id, String commentType) {
        // The comment type is the Answers attribute value, and Segment gets it under comment_type
        // together with the id.
        CampusLogger.log(TAG, "BLT Discussion comment added : " + id + " comment type : " + commentType);

        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Discussions.BLT_NAME)
                    .putCustomAttribute(Discussions.COMMENT_ADDED, commentType));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.COMMENT_TYPE, commentType)
                .putValue(Properties.ID, id);

        Analytics.with(context).track(Discussions.COMMENT_ADDED, properties);

    }


    /**
     * The constant names are lowercase, so name() and toString() yield exactly "text" and "video".
     */
    public enum BLTDiscussionCommentType {
        text,
        video
    }

    /**
     * Track BLT discussion Deleted
     */
    public static void BLTDiscussionCommentDeleted(Context context, String id, String commentType) {
        // Same shape as BLTDiscussionCommentAdded under the COMMENT_DELETED action.
        CampusLogger.log(TAG, "BLT Discussion comment deleted : " + id + " comment type : " + commentType);

        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Discussions.BLT_NAME)
                    .putCustomAttribute(Discussions.COMMENT_DELETED, commentType));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.COMMENT_TYPE, commentType)
                .putValue(Properties.ID, id);

        Analytics.with(context).track(Discussions.COMMENT_DELETED, properties);

    }

    /**
     * Track Carnegie hall submit
     */
    public static void CarnegieHallSubmitted(Context context, String id) {
        // Carnegie Hall methods use the carnegie-hall Answers event name but the same Segment
        // event names and properties as the BLT methods.
        CampusLogger.log(TAG, "CarnegieHall Submitted: " + id);
        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(NATIVE_CONTENT.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(NATIVE_CONTENT.SUBMIT, id));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.ID, id);

        Analytics.with(context).track(NATIVE_CONTENT.SUBMIT, properties);

    }

    /**
     * Track CarnegieHall completion as a segment event
     */
    public static void CarnegieHallCompleted(Context context, String id, String cardType) {
        // The card type goes to Answers; card type and id go to Segment under CARD_COMPLETED.
        CampusLogger.log(TAG, "CarnegieHall Completed: " + id);
        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(NATIVE_CONTENT.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(NATIVE_CONTENT.CARD_COMPLETED, cardType));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.CARD_TYPE, cardType)
                .putValue(Properties.ID, id);

        Analytics.with(context).track(NATIVE_CONTENT.CARD_COMPLETED, properties);

    }

    /**
     * Track carnegieHall viewed
     */
    public static void CarnegieHallViewed(Context context, String id, String cardType) {
        // The card type goes to Answers; card type and id go to Segment under CARD_VIEWED.
        CampusLogger.log(TAG, "CarnegieHall Viewed: " + id);
        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(NATIVE_CONTENT.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(NATIVE_CONTENT.CARD_VIEWED, cardType));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.CARD_TYPE, cardType)
                .putValue(Properties.ID, id);

        Analytics.with(context).track(NATIVE_CONTENT.CARD_VIEWED, properties);

    }

    /**
     * Records a Carnegie Hall save. The id is both the Answers attribute value and the Segment id
     * property, under the SAVE action.
     */
    public static void CarnegieHallSaved(Context context, String id) {
        CampusLogger.log(TAG, "CarnegieHall Saved: " + id);
        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(NATIVE_CONTENT.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(NATIVE_CONTENT.SAVE, id));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.ID, id);

        Analytics.with(context).track(NATIVE_CONTENT.SAVE, properties);

    }

    /**
     * Records a Carnegie Hall discussion being opened, under the Answers event name
     * carnegie-hall.discussions. The card type goes to Answers; card type and id go to Segment.
     */
    public static void CarnegieHallDiscussionOpened(Context context, String id, String cardType) {
        CampusLogger.log(TAG, "CarnegieHall Discussion opened: " + id);
        // answers
        if (isFabricInitialized()) {
            // NATIVE_CONTENT.Discussions.OPENED is the same constant as the imported
            // Discussions.OPENED used on the Segment side.
            Answers.getInstance().logCustom(new CustomEvent(Discussions.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(NATIVE_CONTENT.Discussions.OPENED, cardType));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.CARD_TYPE, cardType)
                .putValue(Properties.ID, id);

        Analytics.with(context).track(Discussions.OPENED, properties);

    }

    /**
     * Records a comment added to a Carnegie Hall discussion. The comment type is the Answers
     * attribute value, and Segment gets it plus the id.
     */
    public static void CarnegieHallDiscussionCommentAdded(Context context, String id, String commentType) {
        CampusLogger.log(TAG, "CarnegieHall Discussion comment added : " + id + " comment type : " + commentType);
        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Discussions.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(Discussions.COMMENT_ADDED, commentType));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.COMMENT_TYPE, commentType)
                .putValue(Properties.ID, id);

        Analytics.with(context).track(Discussions.COMMENT_ADDED, properties);

    }

    /**
     * Records a comment deleted from a Carnegie Hall discussion, in the same shape as the add
     * method, under COMMENT_DELETED.
     */
    public static void CarnegieHallDiscussionCommentDeleted(Context context, String id, String commentType) {
        CampusLogger.log(TAG, "CarnegieHall Discussion comment deleted : " + id + " comment type : " + commentType);
        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Discussions.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(Discussions.COMMENT_DELETED, commentType));
        }

        if (!checkAnalyticsEnabled(context))
            return;

        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.COMMENT_TYPE, commentType)
                .putValue(Properties.ID, id);

        Analytics.with(context).track(Discussions.COMMENT_DELETED, properties);

    }

    /**
     * Answers grades
     */
    public static void isNewGrades(boolean isApGrades) {
        // The grades methods take no Context, so they cannot check the session flag and send to
        // Answers only.
        CampusLogger.log(TAG, "Is new grades");
        // answers
        if (isFabricInitialized()) {
            // Concatenating with "" turns the boolean into the string "true" or "false".
            Answers.getInstance().logCustom(new CustomEvent(Grades.NAME)
                    .putCustomAttribute(Grades.IS_AP_GRADES, "" + isApGrades));
        }
    }

    /**
     * Answers grades help
     */
    public static void GradesHelpViewed() {
        CampusLogger.log(TAG, "Grades help viewed");
        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Grades.NAME)
                    .putCustomAttribute(Grades.HELP_VIEWED, "true"));
        }
    }

    /**
     * Answers grade book
     */
    public static void GradeBookViewed(int type) {
        CampusLogger.log(TAG, "Grade book viewed");
        // answers
        if (isFabricInitialized()) {
            // Both attributes go on one event. The int type becomes its decimal string, so 2 is
            // sent as "2".
            Answers.getInstance().logCustom(new CustomEvent(Grades.NAME)
                    .putCustomAttribute(Grades.GRADE_BOOK_VIEWED, "true")
                    .putCustomAttribute(Grades.GRADE_BOOK_TYPE, "" + type));
        }
    }

    /**
     * Answers placements
     */
    public static void placementsOpened(String college, String openedError) {
        // The logged value is the college argument, despite the uuid wording in the message.
        CampusLogger.log(TAG, "Placements opened, uuid: " + college);
        if (isFabricInitialized()) {
            // answers
            if (openedError == null) {
                Answers.getInstance().logCustom(new CustomEvent(Placements.NAME)
                        .putCustomAttribute(Placements.OPENED, college));
            } else {
                Answers.getInstance().logCustom(new CustomEvent(Placements.NAME)
                        .putCustomAttribute(Placements.OPENED_ERROR, openedError));
            }
        }
    }

    /**
     * Answers placements
     */
    public static void placementsEmailPressed(String email) {
        // The email string is written as-is to the log line and to the Answers attribute.
        CampusLogger.log(TAG, "Placements email pressed: " + email);
        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Placements.NAME)
                    .putCustomAttribute(Placements.EMAIL_PRESSED, email));
        }
    }
    
    /**
     * Answers placements
     */
    public static void placementsPhonePressed(String tel) {
        // The phone string is written as-is to the log line and to the Answers attribute.
        CampusLogger.log(TAG, "Placements phone pressed: " + tel);
        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Placements.NAME)
                    .putCustomAttribute(Placements.PHONE_PRESSED, tel));
        }
    }

    /**
     * Answers placements
     */
    public static void placementsMapPressed(String name) {
        // The map name is written as-is to the log line and to the Answers attribute.
        CampusLogger.log(TAG, "Placements map pressed: " + name);
        // answers
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Placements.NAME)
                    .putCustomAttribute(Placements.MAP_PRESSED, name));
        }
    }


    /**
     * Track video events
     *
     * @param context      Context
     * @param videoMessage Video Analytics message
     */
    public static void videoPlayerAnalytics(Context context, VideoAnalytics videoMessage) {
        // Unlike the other methods, this one checks for a missing CampusConfig and returns before
        // touching the message.
        CampusConfig campusConfig = CampusConfig.getInstance(context);

        if (campusConfig == null)
            return;


        // Fills in the role from the config only when the caller left it unset. This mutates the
        // caller's VideoAnalytics object before it is serialized, so the JSON includes the role.
        if (videoMessage.getUserRole() == null)
        {
            videoMessage.setUserRole(campusConfig.getUserRole());
        }

        // Serializing and logging happen before the analytics check, so the JSON is logged even
        // when Segment tracking is off or there is no session.
        String videoAnalytics = JsonMapper.string(videoMessage);
        CampusLogger.log(TAG, videoAnalytics);

        LoginResponse loginResponse = campusConfig.getSession();

        // Both conditions are needed: the flag check and a session, whose uuid is read below.
        if (!checkAnalyticsEnabled(context) || (loginResponse == null))
            return;

        // The whole message travels as one JSON string under the properties key. getStringName
        // supplies a readable event label, for example PAUSED becomes "Video Paused". getEvent
        // must not return null, because switching on a null enum throws NullPointerException.
        com.segment.analytics.Properties properties = new com.segment.analytics.Properties()
                .putValue(Properties.PROPERTIES, videoAnalytics)
                .putValue(Properties.EVENT, VideoEvent.getStringName(videoMessage.getEvent()))
                .putValue(Properties.USER_UUID, loginResponse.uuid);

        // Every video event shares the one Segment event name; the specific kind is carried in the
        // event property.
        Analytics.with(context).track(ContentMedia.VIDEO, properties);
    }

    /**
     * Reads the session fresh on each call, so signing in or out changes the result immediately.
     * Only the exact string "1" enables tracking; null, "0", "true" or any other value disables
     * it.
     */
    private static boolean checkAnalyticsEnabled(Context context) {
        LoginResponse loginResponse = CampusConfig.getInstance(context).getSession();

        return loginResponse != null && loginResponse.analytics != null && loginResponse.analytics.equals("1");
    }

    /**
     * The JSON form of each constant is its lms.course.content.video.* key, via the JsonCreator
     * and JsonValue methods below.
     */
    public enum VideoEvent {
        PLAYED,
        PLAYING,
        PAUSED,
        SEEKED,
        ENDED,
        VOLUME_CHANGED,
        RATE_CHANGED;

        /**
         * Maps each wire string to its constant. The static block below fills it after the enum
         * constants exist, so the references are valid.
         */
        private static Map<String, VideoEvent> namesMap = new HashMap<String, VideoEvent>(3);

        static {
            // Each of the seven constants has exactly one distinct key here, which forValue and
            // toValue both depend on.
            namesMap.put("lms.course.content.video.played", VideoEvent.PLAYED);
            namesMap.put("lms.course.content.video.playing", VideoEvent.PLAYING);
            namesMap.put("lms.course.content.video.paused", VideoEvent.PAUSED);
            namesMap.put("lms.course.content.video.seeked", VideoEvent.SEEKED);
            namesMap.put("lms.course.content.video.ended", VideoEvent.ENDED);
            namesMap.put("lms.course.content.video.volume_changed", VideoEvent.VOLUME_CHANGED);
            namesMap.put("lms.course.content.video.playback_rate_changed", VideoEvent.RATE_CHANGED);
        }

        @JsonCreator
        public static VideoEvent forValue(String value) {
            // The input is lowercased before the lookup, so "LMS.Course.Content.Video.Paused"
            // resolves to PAUSED. A string with no entry returns null rather than throwing.
            return namesMap.get(StringUtils.lowerCase(value));
        }

        @JsonValue
        public String toValue() {
            // Reverse lookup by scanning the seven entries. For example, RATE_CHANGED returns
            // "lms.course.content.video.playback_rate_changed".
            for (Entry<String, VideoEvent> entry : namesMap.entrySet()) {
                if (entry.getValue() == this)
                    return entry.getKey();
            }

            // Because the static block maps every constant, this is reached only if a constant is
            // added without a map entry.
            return null;
        }

        public static String getStringName(VideoEvent videoEvent) {
            // Covers all seven constants, so the empty-string fallback is reached only for a
            // constant added later without a case.
            switch (videoEvent) {
                case ENDED:
                    return "Video Ended";
                case PLAYED:
                    return "Video Played";
                case PLAYING:
                    return "Video Playing";
                case PAUSED:
                    return "Video Paused";
                case SEEKED:
                    return "Video Seeked";
                case VOLUME_CHANGED:
                    return "Video Volume Changed";
                case RATE_CHANGED:
                    return "Video Playback Rate Changed";
            }
            return "";
        }
    }


    /**
     * Tracks any errors with RecyclerViews.
     *
     * @param event event name
     */
    public static void sendRecyclerViewErrorEvent(String event) {
        // Answers only; the event name is recycler_view_error and the caller's text goes under the
        // event attribute key.
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.RECYCLER_VIEW).putCustomAttribute(Properties.EVENT, event));
        }
    }

    /**
     * Every Answers call in this class goes through this check, so those events are skipped when
     * Fabric has not been started.
     */
    private static boolean isFabricInitialized(){
        return Fabric.isInitialized();
    }

    /**
     * String constants for event names and property keys; the nested classes group them by
     * feature.
     */
    public static final class Events {
        /**
         * RecyclerView data check mismatch event
         */
        public static final String RECYCLER_VIEW = "recycler_view_error";

        /**
         * The Segment event name sent by trackLogin.
         */
        public static final class User {
            /**
             * Account signed in event
             */
            public static final String SIGNED_IN = "lms.users.session.success.signed_in";
        }

        /**
         * The single Segment event name for all video events from videoPlayerAnalytics.
         */
        public static final class ContentMedia {
            /**
             * Video event
             */
            public static final String VIDEO = "content.media.video.play";
        }

        /**
         * This class shares its simple name with Segment's Properties, which is why the methods
         * spell out com.segment.analytics.Properties for the Segment object. Its keys are used on
         * both the Answers and the Segment side.
         */
        public static final class Properties {
            /**
             * Name of the user's site
             */
            public static final String SITE = "site";
            /**
             * Event property of an Answers custom event
             */
            public static final String EVENT = "event";
            /**
             * Name of an event property
             */
            public static final String PROPERTIES = "properties";
            /**
             * User's UUID
             */
            public static final String USER_UUID = "user_uuid";
            /**
             * App version
             */
            public static final String VERSION = "app.version";
            /**
             * Content ID
             */
            public static final String ID = "id";
            /**
             * Card type
             */
            public static final String CARD_TYPE = "card_type";
            /**
             * Comment types
             */
            public static final String COMMENT_TYPE = "comment_type";
        }

        /**
         * BLT_NAME and CARNEGIE_HALL_NAME are Answers event names. The action strings serve both
         * as Answers attribute keys and as Segment event names.
         */
        public static final class NATIVE_CONTENT {

            public static final String BLT_NAME = "blt";
            public static final String CARNEGIE_HALL_NAME = "carnegie-hall";

            public static final String SUBMIT = "action.submit";
            public static final String BEGIN = "action.begin";
            public static final String OPEN = "action.open";
            public static final String RESET = "action.reset";
            public static final String SAVE = "action.save";
            public static final String RESUME = "action.resume";
            public static final String CARD_COMPLETED = "action.card_completed";
            public static final String CARD_VIEWED = "action.card_viewed";
            public static final String DOWNLOAD = "action.download";
            public static final String NOTIFICATION_OPENED = "action.notification_opened";

            /**
             * Answers event names for discussion events, one per content kind. The three actions
             * are shared by both kinds on the Segment side.
             */
            public static final class Discussions {

                public static final String BLT_NAME = "blt-discussions";
                public static final String CARNEGIE_HALL_NAME = "carnegie-hall.discussions";

                public static final String OPENED = "action.discussion_opened";
                public static final String COMMENT_ADDED = "action.discussion_comment_added";
                public static final String COMMENT_DELETED = "action.discussion_comment_deleted";

            }

        }

        /**
         * The attribute key for trackLogin's SSO flag, whose value is the string "true".
         */
        public static final class SSO {

            public static final String SSO_ENABLED = "is_sso_enabled";
        }

        /**
         * NAME is the Answers event name for every grades method; the remaining constants are
         * attribute keys on that event.
         */
        public static final class Grades {

            public static final String NAME = "app.grades";
            public static final String IS_AP_GRADES = "is_ap_grades";
            public static final String HELP_VIEWED = "help_viewed";
            public static final String GRADE_BOOK_VIEWED = "grade_book_viewed";
            public static final String GRADE_BOOK_TYPE = "type";
        }

        /**
         * NAME is the Answers event name for every placements method; each other constant is the
         * attribute key for one interaction.
         */
        public static final class Placements {

            public static final String NAME = "placements";
            public static final String OPENED = "opened";
            public static final String OPENED_ERROR = "opened_error";
            public static final String EMAIL_PRESSED = "pressed.email";
            public static final String PHONE_PRESSED = "pressed.phone";
            public static final String MAP_PRESSED = "pressed.map";
        }
    }
}

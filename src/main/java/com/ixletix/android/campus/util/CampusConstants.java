package com.ixletix.android.campus.util;

/**
 * Constants shared by several parts of the app.
 */
public final class CampusConstants {

    private CampusConstants() {
    }

    /**
     * Kind of LMS page a tapped link points to. Undefined links are not routed inside the app.
     */
    public enum LMSPageType {
        Undefined,
        Courses,
        Profile,
        Groups,
        Content
    }

    public static final class NativeBlt {
        /**
         * BLT card types that the app can show, one per native card fragment (codes 0 to 11 of
         * NativeContentUtils.getNativeCardTypeFromBltCardType).
         */
        public static final String[] ALLOWED_NATIVE_CONTENT_TYPES = {
                "intro",
                "video-info",
                "html-info",
                "choice-question",
                "input-question",
                "short-question",
                "matching-question",
                "video-response-question",
                "file-upload-question",
                "oyster",
                "inputform",
                "submit"
        };
    }

    public static final class NativeContent {
        /**
         * Native card types whose answers can be discussed: the question cards (choice, input,
         * short, matching, video response and file upload), each of which shows the first comment
         * under its header.
         */
        public static final int[] ALLOWED_BLT_DISCUSSIONS = {3, 4, 5, 6, 7, 8};

        /**
         * The same question cards for Carnegie Hall segments, where the card must also be marked
         * as a discussion.
         */
        public static final int[] ALLOWED_CARNEGIE_HALL_DISCUSSIONS = {3, 4, 5, 6, 7, 8};
    }
}

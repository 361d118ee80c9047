package com.ixletix.android.campus.util.web;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants about web content.
 */
public final class WebConstants {

    private WebConstants() {
    }

    public static final class OfflineMode {

        public static final class Content {
            /**
             * Module types that only work against the server (submissions, posts, attempts), so
             * they are never downloaded for offline use.
             */
            public static final List<String> UNSUPPORTED_CONTENT_TYPES =
                    Collections.unmodifiableList(Arrays.asList("assignment", "forum", "quiz"));

            /**
             * Markers of page content that needs the network to work: embedded Wufoo forms and
             * frames of other sites. A module whose page has one is not downloaded.
             */
            public static final List<String> UNSUPPORTED_CONTENT_MARKERS =
                    Collections.unmodifiableList(Arrays.asList("wufoo", "<iframe"));
        }
    }
}

package com.ixletix.android.campus.util.web;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the HTML page that shows a module or syllabus in a web view.
 */
public final class WebContentPreparator {

    private WebContentPreparator() {
    }

    /**
     * Holds the page being built. It starts from a page head given by withContent, the module's
     * HTML is appended to it, and scripts go into its head. One builder can be reused: withContent
     * starts a new page.
     */
    public static final class Builder {
        private final StringBuilder mContent = new StringBuilder();

        /**
         * Starts a new page with the given start, e.g. the doctype, head and opening body tag.
         */
        public Builder withContent(String content) {
            mContent.setLength(0);
            mContent.append(content);
            return this;
        }

        public Builder appendHtml(String html) {
            mContent.append(html);
            return this;
        }

        /**
         * Appends String.format(format, args).
         */
        public Builder appendHtml(String format, Object... args) {
            mContent.append(String.format(format, args));
            return this;
        }

        /**
         * Appends the content of a Kaltura video module centred on the page.
         */
        public Builder applyKalturaWrapper(String content) {
            mContent.append("<div style=\"text-align:center;\">").append(content).append("</div>");
            return this;
        }

        /**
         * Puts the script at the end of the page head, or at the end of the page when it has no
         * head.
         */
        public Builder applyScript(String script) {
            int headEnd = mContent.indexOf("</head>");
            if (headEnd == -1) {
                mContent.append(script);
            } else {
                mContent.insert(headEnd, script);
            }
            return this;
        }

        public Builder appendBodyEnd() {
            mContent.append("</body></html>");
            return this;
        }

        /**
         * Inserts the text at the given index of the page.
         */
        public Builder insert(String text, int position) {
            mContent.insert(position, text);
            return this;
        }

        /**
         * Replaces every match of the pattern with the replacement, taken literally.
         */
        public Builder replaceAll(Pattern pattern, String replacement) {
            String replaced = pattern.matcher(mContent).replaceAll(Matcher.quoteReplacement(replacement));
            mContent.setLength(0);
            mContent.append(replaced);
            return this;
        }

        /**
         * Replaces every occurrence of the target text.
         */
        public Builder replace(String target, String replacement) {
            String replaced = mContent.toString().replace(target, replacement);
            mContent.setLength(0);
            mContent.append(replaced);
            return this;
        }

        public boolean isEmpty() {
            return mContent.length() == 0;
        }

        public String build() {
            return mContent.toString();
        }
    }
}

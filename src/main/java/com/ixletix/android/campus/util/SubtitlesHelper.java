package com.ixletix.android.campus.util;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.network.HandledDataRequestCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses subtitle files and caches the captions per url in memory for the life of the process.
 */
public class SubtitlesHelper {

    private static final String TAG = "SubtitlesHelper";

    private static class Caption {

        public long start;
        public long end;
        public String content = "";

    }

    private static class Subtitles {

        List<Caption> captionList = new ArrayList<>();
    }

    private Map<String, Subtitles> mSubtitlesMap = new HashMap<>();
    /**
     * Created lazily with no locking.
     */
    private static SubtitlesHelper mInstance;

    private SubtitlesHelper() {

    }

    public static SubtitlesHelper getInstance() {
        if (mInstance == null) {
            mInstance = new SubtitlesHelper();
        }
        return mInstance;
    }

    /**
     * Prepare subtitles for the passed url, downloads it if necessary
     *
     * @param context Context
     * @param url     File url
     * @param listener Subtitles state listener
     */
    public void prepare(Context context, final String url, OnSubtitlesPrepareListener listener) {
        // A cached url reports success at once. Otherwise, any url containing "http" anywhere
        // loads asynchronously over the network, and anything else is read synchronously as a
        // local file path.
        Subtitles subtitles = mSubtitlesMap.get(url);
        boolean isExists = true;

        if (subtitles == null) {
            isExists = false;

            if (url.contains("http")) {
                loadFileFromWeb(context, url, listener);
            } else {
                loadFileFromCard(url, listener);
            }
        }

        if (isExists && listener != null) {
            listener.onPrepared(true);
        }
    }

    /**
     * Gets the subtitle text for the specified time
     *
     * @param url      File URL
     * @param position Time stamp
     * @return Subtitle value
     */
    public String getContentForPosition(String url, long position) {
        // Returns the first caption whose inclusive start..end range holds the position, so
        // earlier cues win when they overlap. Returns "" when nothing matches or the url was never
        // prepared.
        Subtitles subtitles = mSubtitlesMap.get(url);

        if (subtitles != null && subtitles.captionList != null) {
            for (Caption caption : subtitles.captionList) {

                if ((position >= caption.start) && (position <= caption.end)) {
                    return caption.content;
                }
            }
        }
        return "";
    }

    /**
     * Load subtitles file from SD card
     *
     * @param url      File path
     * @param listener Subtitles state listener
     */
    private void loadFileFromCard(final String url, OnSubtitlesPrepareListener listener) {
        // A newline is re-appended to each line because readLine strips it and the cue pattern
        // depends on "\n" and "\n\n" separators.
        File file = new File(url);

        if (file.exists()) {
            StringBuilder text = new StringBuilder();

            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }

                CampusLogger.log(TAG, "Subtitles was loaded");

                processSubtitles(text.toString(), url, listener);
            } catch (IOException e) {
                CampusLogger.logE(TAG, "Error read file from sd card");

                // Error to read file
                if (listener != null) {
                    listener.onPrepared(false);
                }
            }
        } else {
            CampusLogger.logE(TAG, "File not exists");
            if (listener != null) {
                listener.onPrepared(false);
            }
        }
    }

    /**
     * Load subtitles file from the site
     *
     * @param context  Context
     * @param url      File URL
     * @param listener Subtitles state listener
     */
    private void loadFileFromWeb(Context context, final String url, OnSubtitlesPrepareListener listener) {
        // Download subtitles
        CampusConfig.getInstance(context).getSubtitlesData(url, new HandledDataRequestCallback<String>() {
            @Override
            public void onSuccess(String object) {
                CampusLogger.log(TAG, "Subtitles was downloaded");

                processSubtitles(object, url, listener);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CampusLogger.logE(TAG, "Error in downloading subtitles");

                // Error of receiving subtitles
                if (listener != null) {
                    listener.onPrepared(false);
                }
            }
        });
    }

    /**
     * Processing of subtitles information
     *
     * @param content  Subtitle content
     * @param url      File URL
     * @param listener Subtitles state listener
     */
    private void processSubtitles(String content, String url, OnSubtitlesPrepareListener listener) {
        // Start hours may have one or two digits; end hours need two. Each cue must be followed by
        // a blank line to match.
        String regex = "(\\d{1,2}):(\\d\\d):(\\d\\d).(\\d\\d\\d)[t]* --> [t]*"
                + "(\\d\\d):(\\d\\d):(\\d\\d).(\\d\\d\\d)\\s+" + "(.+)\\n([^\\\\|]*?)\\n\\n";

        Subtitles subtitles = new Subtitles();

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);

        // A cue whose numbers fail to convert is skipped instead of aborting the whole file.
        while (matcher.find()) {
            // Start hours; Start minutes; Start seconds; Start ms;
            // End hours; End minutes; End seconds; End ms
            // Caption

            try {
                Caption caption = new Caption();

                caption.start = getSubtitlesMilliseconds(Integer.valueOf(matcher.group(1)),
                        Integer.valueOf(matcher.group(2)),
                        Integer.valueOf(matcher.group(3)),
                        Integer.valueOf(matcher.group(4)));

                caption.end = getSubtitlesMilliseconds(Integer.valueOf(matcher.group(5)),
                        Integer.valueOf(matcher.group(6)),
                        Integer.valueOf(matcher.group(7)),
                        Integer.valueOf(matcher.group(8)));

                // Only group 10 becomes caption text; group 9, the line right after the timing, is
                // not kept.
                String rawContent = matcher.group(10);
                caption.content = rawContent == null ? "" : rawContent.trim();
                subtitles.captionList.add(caption);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only a parse with at least one caption is cached. An empty result reports false and
        // leaves the url uncached, so a later prepare tries again.
        if (subtitles.captionList.size() > 0) {
            mSubtitlesMap.put(url, subtitles);

            if (listener != null) {
                listener.onPrepared(true);
            }
        } else if (listener != null) {
            listener.onPrepared(false);
        }

    }

    /**
     * Subtitles state listener
     */
    public interface OnSubtitlesPrepareListener {

        /**
         * Allows you to know that the subtitles are loaded
         *
         * @param isExists Whether the subtitles are loaded
         */
        void onPrepared(boolean isExists);
    }

    /**
     * Converts subtitle information to milliseconds
     *
     * @param hours      Hours
     * @param minutes    Minutes
     * @param seconds    Seconds
     * @param milliseconds Milliseconds
     * @return Total milliseconds
     */
    private int getSubtitlesMilliseconds(int hours, int minutes, int seconds, int milliseconds) {
        // Example: 1:02:03.450 gives 3600000 + 120000 + 3000 + 450 = 3723450. Hours of at most two
        // digits keep the result well inside int range.
        return hours * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000 + milliseconds;
    }
}

package com.ixletix.android.campus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.util.wall.WallUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers used all over the app.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Compares dotted version strings part by part as numbers, so "4.10" is newer than "4.9".
     * Missing parts count as 0 and non-digits in a part are ignored.
     *
     * @return a negative number if first is older than second, 0 if equal, positive if newer
     */
    public static int versionCompare(String first, String second) {
        String[] firstParts = (first == null ? "" : first).split("\\.");
        String[] secondParts = (second == null ? "" : second).split("\\.");
        int length = Math.max(firstParts.length, secondParts.length);
        for (int i = 0; i < length; i++) {
            int firstPart = i < firstParts.length ? parseVersionPart(firstParts[i]) : 0;
            int secondPart = i < secondParts.length ? parseVersionPart(secondParts[i]) : 0;
            if (firstPart != secondPart) {
                return Integer.compare(firstPart, secondPart);
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static float getPxFromDip(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Date of a wall post or comment, e.g. "Tue 3/5 · 4:07 PM".
     *
     * @param timeInMs the time in milliseconds
     */
    public static String formatDateForWall(Context context, long timeInMs) {
        // android.text.format.DateFormat knows the stand-alone day field "ccc".
        return android.text.format.DateFormat.format(DateUtils.FORMAT.LONG_TIME, timeInMs).toString();
    }

    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Shows HTML in the text view with its pictures loaded and its links clickable.
     */
    public static void setSpannedTextToTextView(Context context, String html, TextView textView) {
        textView.setText(Html.fromHtml(html, new WallUtils.URLImageParser(textView, context), new WallUtils.ListTagHandler()));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Counts the words, separated by white space, in the text.
     */
    public static int getWordsCount(String text) {
        String trimmed = text.trim();
        return trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
    }

    /**
     * Splits a URL query ("a=1&b=2", without "?") into its decoded parameters.
     */
    public static Map<String, String> getQueryMap(String query) {
        Map<String, String> map = new HashMap<>();
        for (String param : query.split("&")) {
            int pos = param.indexOf('=');
            if (pos <= 0) {
                continue;
            }
            try {
                map.put(URLDecoder.decode(param.substring(0, pos), "UTF-8"),
                        URLDecoder.decode(param.substring(pos + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(param.substring(0, pos), param.substring(pos + 1));
            }
        }
        return map;
    }

    /**
     * The LMS content base URL of the session, "" without a session.
     */
    public static String getLmsBaseUrl(Context context) {
        return CampusConfig.getInstance(context).getBaseURL();
    }

    /**
     * Lower-case hex MD5 of the text.
     */
    public static String getMd5Hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            CampusLogger.logE(Utils.class.getSimpleName(), e.getMessage());
            return "";
        }
    }

    /**
     * Google static map picture of the address, with a marker on it.
     */
    public static String getStaticMapUrl(String address) {
        String encoded;
        try {
            encoded = URLEncoder.encode(address, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = address;
        }
        return "https://maps.googleapis.com/maps/api/staticmap?center=" + encoded
                + "&zoom=15&size=600x300&markers=" + encoded;
    }

    /**
     * True when the user has turned auto-rotation off.
     */
    public static boolean isScreenOrientationLocked(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }

    /**
     * True when the device, by OrientationEventListener degrees, is held upright (within 20
     * degrees of 0).
     */
    public static boolean checkConfirmPortaintRotation(int orientation) {
        return orientation != OrientationEventListener.ORIENTATION_UNKNOWN && (orientation <= 20 || orientation >= 340);
    }

    /**
     * True when the device, by OrientationEventListener degrees, is held sideways (within 20
     * degrees of 90 or 270).
     */
    public static boolean checkConfirmLandscapeRotation(int orientation) {
        return (orientation >= 70 && orientation <= 110) || (orientation >= 250 && orientation <= 290);
    }
}

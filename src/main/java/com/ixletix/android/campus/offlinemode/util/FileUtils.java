package com.ixletix.android.campus.offlinemode.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * File helpers: names taken from URLs, local files of picked media, and the folders of offline
 * content. Offline content of a user lives in
 * "{external files dir}/OfflineMode/userID_{user}/courseID_{course}/unitID_{unit}/moduleID_{module}".
 */
public final class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private FileUtils() {
    }

    /**
     * Last path segment of the URL, with its query, e.g. "a.js?v=2" for "http://h/x/a.js?v=2".
     */
    @NonNull
    public static String extractRawFilename(@NonNull String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * File name of the URL without query, fragment or quotes, e.g. "a.js" for
     * "'http://h/x/a.js?v=2'".
     */
    @NonNull
    public static String extractFilename(@NonNull String url) {
        String name = extractRawFilename(url.replace("'", "").replace("\"", ""));
        int end = name.length();
        int query = name.indexOf('?');
        if (query != -1) {
            end = query;
        }
        int fragment = name.indexOf('#');
        if (fragment != -1 && fragment < end) {
            end = fragment;
        }
        return name.substring(0, end);
    }

    /**
     * Extension of the file the name or URL points to, without the dot; "" when there is none.
     */
    @NonNull
    public static String extractExtension(@NonNull String nameOrUrl) {
        String name = extractFilename(nameOrUrl);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /**
     * The name without its extension.
     */
    @NonNull
    public static String trimExtension(@NonNull String name) {
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /**
     * Local file of a picked or captured media file, given as a path, a file:// URI or a
     * content:// URI.
     *
     * @return the file, or null when a content URI cannot be read
     */
    @Nullable
    public static File getFile(@NonNull Context context, @Nullable String uri) {
        if (uri == null) {
            return null;
        }
        if (!uri.startsWith("content://") && !uri.startsWith("file://")) {
            return new File(uri);
        }
        String path = getPath(context, Uri.parse(uri));
        return path == null ? null : new File(path);
    }

    /**
     * Local path of a file:// or content:// URI.
     */
    @Nullable
    public static String getPath(@NonNull Context context, @NonNull Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return getRealPathFromURI(context, uri);
        }
        return uri.getPath();
    }

    /**
     * Path of the file behind a content URI: the media store's file when it is readable, otherwise
     * a copy of the content in the app's cache folder.
     *
     * @return the path, or null when the content cannot be read
     */
    @Nullable
    public static String getRealPathFromURI(@NonNull Context context, @NonNull Uri contentUri) {
        try (Cursor cursor = context.getContentResolver()
                .query(contentUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index == -1 ? null : cursor.getString(index);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            CampusLogger.logE(TAG, e.getMessage());
        }
        return copyToCache(context, contentUri);
    }

    @Nullable
    private static String copyToCache(Context context, Uri contentUri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver()
                .query(contentUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) != -1) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        } catch (RuntimeException e) {
            CampusLogger.logE(TAG, e.getMessage());
        }
        if (name == null) {
            name = contentUri.getLastPathSegment();
        }

        File file = new File(new File(context.getCacheDir(), "picked"), extractRawFilename(String.valueOf(name)));
        file.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(contentUri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            copy(in, out);
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Folder of one downloaded module.
     */
    @NonNull
    public static String getRootPath(@NonNull Context context, int userId, int moduleId, int unitId, int courseId) {
        return getRootPath(context, userId, unitId, courseId) + "/moduleID_" + moduleId;
    }

    /**
     * Folder of the downloaded modules of one unit.
     */
    @NonNull
    public static String getRootPath(@NonNull Context context, int userId, int unitId, int courseId) {
        return context.getExternalFilesDir(null) + "/OfflineMode/userID_" + userId
                + "/courseID_" + courseId + "/unitID_" + unitId;
    }

    /**
     * Bytes taken by the module's folder.
     */
    public static long getModuleSize(@NonNull Context context, @NonNull OfflineModule module) {
        return module.getFilePath() == null ? 0 : getSize(new File(module.getFilePath()));
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Size for people, e.g. "512 B", "1.5 KB", "20.0 MB".
     */
    @NonNull
    public static String humanReadableByteCount(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * Text of an HTML file, or null when it cannot be read.
     */
    @Nullable
    public static String loadHtml(@Nullable String path) {
        if (path == null) {
            return null;
        }
        StringBuilder text = loadTextFile(new File(path));
        return text == null ? null : text.toString();
    }

    /**
     * Text of a file, or null when it cannot be read.
     */
    @Nullable
    public static StringBuilder loadTextFile(@NonNull File file) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF_8))) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[8192];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
            return text;
        } catch (IOException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Writes the text to the file, replacing it, and creates missing folders.
     *
     * @return true when written
     */
    public static boolean writeTextToFile(@NonNull String text, @NonNull File file) {
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), UTF_8)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void removeRecursive(@NonNull File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                removeRecursive(child);
            }
        }
        if (!file.delete()) {
            CampusLogger.logE(TAG, "Cannot delete " + file);
        }
    }

    /**
     * Copies the stream to the output; neither is closed.
     */
    public static void copy(@NonNull InputStream in, @NonNull OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}

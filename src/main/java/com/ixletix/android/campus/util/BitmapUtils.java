package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Bitmap helpers.
 */
public final class BitmapUtils {

    private static final String TAG = BitmapUtils.class.getSimpleName();

    private BitmapUtils() {
    }

    /**
     * Turns a camera photo upright as its EXIF orientation tag says. Photos without the tag, or
     * whose file cannot be read, come back unchanged.
     *
     * @param context   context
     * @param photoPath path of the photo file the bitmap was decoded from
     * @param bitmap    the decoded photo
     * @return the upright bitmap
     */
    public static Bitmap rotatePictureIfNeeded(Context context, String photoPath, Bitmap bitmap) {
        int orientation;
        try {
            orientation = new ExifInterface(photoPath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return bitmap;
        }

        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

// Stand-in for com.theartofdev.edmodo:android-image-cropper (not served by any registry): shows an
// image and saves it, whole (there is no crop window), to a Uri, as PNG when the Uri's path ends
// with ".png", else as JPEG. Loading and saving run on a
// background thread; the listener hears of the saved image on the main thread.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Shows and saves an image as a subclass of ImageView, unlike the library's CropImageView, which
 * is a FrameLayout; its CropResult keeps only whether saving threw, so a listener can read success
 * but, unlike the library's result, gets no saved Uri, bitmap or error.
 */
public class CropImageView extends ImageView {

    private static final String TAG = "CropImageView";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Bitmap mBitmap;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    public void setImageUriAsync(final Uri uri) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e(TAG, "Cannot load " + uri, e);
            }
            final Bitmap loaded = bitmap;
            mMainHandler.post(() -> {
                mBitmap = loaded;
                setImageBitmap(loaded);
            });
        }).start();
    }

    public void saveCroppedImageAsync(final Uri saveUri) {
        final Bitmap source = mBitmap;
        new Thread(() -> {
            Exception error = null;
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                boolean png = saveUri.getPath() != null && saveUri.getPath().toLowerCase(Locale.US).endsWith(".png");
                source.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                Log.e(TAG, "Cannot save to " + saveUri, e);
                error = e;
            }
            final CropResult result = new CropResult(error);
            mMainHandler.post(() -> {
                if (mOnCropImageCompleteListener != null) {
                    mOnCropImageCompleteListener.onCropImageComplete(this, result);
                }
            });
        }).start();
    }

    public interface OnCropImageCompleteListener {

        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {

        private final Exception mError;

        CropResult(Exception error) {
            mError = error;
        }

        public boolean isSuccessful() {
            return mError == null;
        }
    }
}

/*
 * Static helpers that pass ImageGalleryActivity's two media-type flags between an Intent or a
 * saved-state Bundle and the activity's fields. builder(...).build(context) makes the launch
 * intent. bind reads the flags back into the activity, and pack writes them into a saved-state
 * bundle.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the intent extras that carry mShowImages and mShowVideos, each under its own
 * field name as key.
 */
public final class ImageGalleryActivityAutoBundle {
    @NonNull
    public static ImageGalleryActivityAutoBundle.Builder builder(boolean mShowImages, boolean mShowVideos) {
        return new ImageGalleryActivityAutoBundle.Builder(mShowImages, mShowVideos);
    }

    /**
     * Does nothing when the activity has no intent.
     */
    public static void bind(@NonNull ImageGalleryActivity target) {
        Intent intent = target.getIntent();
        if (intent != null) {
            bind(target, intent);
        }
    }

    public static void bind(@NonNull ImageGalleryActivity target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    /**
     * Both keys are required. A missing key throws IllegalStateException, and mShowImages is
     * checked first, so it is reported first.
     */
    public static void bind(@NonNull ImageGalleryActivity target, @NonNull Bundle source) {
        if (!source.containsKey("mShowImages")) {
            throw new IllegalStateException("mShowImages is required, but not found in the bundle.");
        } else {
            target.mShowImages = source.getBoolean("mShowImages");
        }
        if (!source.containsKey("mShowVideos")) {
            throw new IllegalStateException("mShowVideos is required, but not found in the bundle.");
        } else {
            target.mShowVideos = source.getBoolean("mShowVideos");
        }
    }

    /**
     * Writes both keys every time, so a bundle filled here always passes bind.
     */
    public static void pack(@NonNull ImageGalleryActivity source, @NonNull Bundle args) {
        args.putBoolean("mShowImages", source.mShowImages);
        args.putBoolean("mShowVideos", source.mShowVideos);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(boolean mShowImages, boolean mShowVideos) {
            this.args.putBoolean("mShowImages", mShowImages);
            this.args.putBoolean("mShowVideos", mShowVideos);
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            // Explicit intent aimed at ImageGalleryActivity, carrying the builder's two flags as
            // extras.
            Intent intent = new Intent(context, ImageGalleryActivity.class);
            intent.putExtras(this.args);
            return intent;
        }
    }
}

/*
 * Static helpers that pass a MediaFile between an Intent or a saved-state Bundle and
 * ImageGalleryDetailsActivity's mMediaFile field. The builder puts it into the launch intent as a
 * Parcelable, bind reads it back, and pack saves it for a restart.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.model.MediaFile;

/**
 * Writes and reads the intent extras that carry mMediaFile under the key "mMediaFile".
 */
public final class ImageGalleryDetailsActivityAutoBundle {
    @NonNull
    public static ImageGalleryDetailsActivityAutoBundle.Builder builder(MediaFile mMediaFile) {
        return new ImageGalleryDetailsActivityAutoBundle.Builder(mMediaFile);
    }

    public static void bind(@NonNull ImageGalleryDetailsActivity target) {
        Intent intent = target.getIntent();
        if (intent != null) {
            bind(target, intent);
        }
    }

    public static void bind(@NonNull ImageGalleryDetailsActivity target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull ImageGalleryDetailsActivity target, @NonNull Bundle source) {
        // Only the key's presence is checked. A key stored with a null value passes, and the field
        // is set to null.
        if (!source.containsKey("mMediaFile")) {
            throw new IllegalStateException("mMediaFile is required, but not found in the bundle.");
        } else {
            target.mMediaFile = source.getParcelable("mMediaFile");
        }
    }

    /**
     * With a null mMediaFile nothing is written. A later bind from this bundle then throws, so a
     * restart that binds from the saved state needs the field to be non-null.
     */
    public static void pack(@NonNull ImageGalleryDetailsActivity source, @NonNull Bundle args) {
        if (source.mMediaFile != null) {
            args.putParcelable("mMediaFile", source.mMediaFile);
        }
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(MediaFile mMediaFile) {
            // The key is stored even when mMediaFile is null, so containsKey holds in bind and the
            // field is bound as null.
            this.args.putParcelable("mMediaFile", mMediaFile);
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            // Explicit intent aimed at ImageGalleryDetailsActivity, carrying the builder's extras.
            Intent intent = new Intent(context, ImageGalleryDetailsActivity.class);
            intent.putExtras(this.args);
            return intent;
        }
    }
}

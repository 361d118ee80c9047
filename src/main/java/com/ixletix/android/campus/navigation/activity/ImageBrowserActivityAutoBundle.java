package com.ixletix.android.campus.navigation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the intent extras that carry mTitle and mImageUri, each under its own field name
 * as key.
 */
public final class ImageBrowserActivityAutoBundle {
    @NonNull
    public static ImageBrowserActivityAutoBundle.Builder builder(String mImageUri) {
        return new ImageBrowserActivityAutoBundle.Builder(mImageUri);
    }

    public static void bind(@NonNull ImageBrowserActivity target) {
        Intent intent = target.getIntent();
        if (intent != null) {
            bind(target, intent);
        }
    }

    public static void bind(@NonNull ImageBrowserActivity target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull ImageBrowserActivity target, @NonNull Bundle source) {
        // An optional key that is absent leaves the field as it is.
        if (source.containsKey("mTitle")) {
            target.mTitle = source.getString("mTitle");
        }
        if (!source.containsKey("mImageUri")) {
            throw new IllegalStateException("mImageUri is required, but not found in the bundle.");
        } else {
            target.mImageUri = source.getString("mImageUri");
        }
    }

    public static void pack(@NonNull ImageBrowserActivity source, @NonNull Bundle args) {
        if (source.mTitle != null) {
            args.putString("mTitle", source.mTitle);
        }
        if (source.mImageUri != null) {
            args.putString("mImageUri", source.mImageUri);
        }
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(String mImageUri) {
            this.args.putString("mImageUri", mImageUri);
        }

        @NonNull
        public Builder mTitle(String mTitle) {
            if (mTitle != null) {
                this.args.putString("mTitle", mTitle);
            }
            return this;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            Intent intent = new Intent(context, ImageBrowserActivity.class);
            intent.putExtras(this.args);
            return intent;
        }
    }
}

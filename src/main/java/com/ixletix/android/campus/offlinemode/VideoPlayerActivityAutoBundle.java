/*
 * Moves mVideoUrl between VideoPlayerActivity and intents or bundles. builder makes the launch
 * intent, bind reads the URL into the activity field, and pack writes it back for saved state.
 * bind and pack both use the same key, so a bundle written by pack can be read by bind.
 */
package com.ixletix.android.campus.offlinemode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the intent extras that carry mVideoUrl under the key "mVideoUrl".
 */
public final class VideoPlayerActivityAutoBundle {
    @NonNull
    public static VideoPlayerActivityAutoBundle.Builder builder(String mVideoUrl) {
        return new VideoPlayerActivityAutoBundle.Builder(mVideoUrl);
    }

    /**
     * Does nothing when the activity has no intent.
     */
    public static void bind(@NonNull VideoPlayerActivity target) {
        Intent intent = target.getIntent();
        if (intent != null) {
            bind(target, intent);
        }
    }

    public static void bind(@NonNull VideoPlayerActivity target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    /**
     * Throws when the key is absent, while a key that is present with a null value binds null.
     */
    public static void bind(@NonNull VideoPlayerActivity target, @NonNull Bundle source) {
        if (!source.containsKey("mVideoUrl")) {
            throw new IllegalStateException("mVideoUrl is required, but not found in the bundle.");
        } else {
            target.mVideoUrl = source.getString("mVideoUrl");
        }
    }

    public static void pack(@NonNull VideoPlayerActivity source, @NonNull Bundle args) {
        // A null URL is not written, so a later bind from this bundle throws
        // IllegalStateException.
        if (source.mVideoUrl != null) {
            args.putString("mVideoUrl", source.mVideoUrl);
        }
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(String mVideoUrl) {
            this.args.putString("mVideoUrl", mVideoUrl);
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            // Explicit intent for VideoPlayerActivity, carrying a copy of the builder's extras.
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtras(this.args);
            return intent;
        }
    }
}

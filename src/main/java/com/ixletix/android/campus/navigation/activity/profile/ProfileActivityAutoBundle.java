/*
 * Carries one optional user id into ProfileActivity. The Builder adds the id only when
 * mUserId(int) is called, and build wraps the Bundle in an explicit intent. bind reads it back
 * through activity, intent and extras. Unlike a required key, a missing id never throws.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the intent extras that carry mUserId under the key "mUserId".
 */
public final class ProfileActivityAutoBundle {
    @NonNull
    public static ProfileActivityAutoBundle.Builder builder() {
        // The builder starts empty, so an intent built without calling mUserId carries no id.
        return new ProfileActivityAutoBundle.Builder();
    }

    public static void bind(@NonNull ProfileActivity target) {
        Intent intent = target.getIntent();
        if (intent != null) {
            bind(target, intent);
        }
    }

    public static void bind(@NonNull ProfileActivity target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull ProfileActivity target, @NonNull Bundle source) {
        // An optional key that is absent leaves the field as it is.
        if (source.containsKey("mUserId")) {
            // getInt is reached only when the key is present, so its default of 0 never replaces a
            // value already in the field.
            target.mUserId = source.getInt("mUserId");
        }
    }

    public static void pack(@NonNull ProfileActivity source, @NonNull Bundle args) {
        // The int is written every time, even if it was never set, so a Bundle filled by pack
        // always carries the key and a later bind overwrites the field.
        args.putInt("mUserId", source.mUserId);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        public Builder() {
        }

        @NonNull
        public Builder mUserId(int mUserId) {
            // Calling this twice keeps the last id.
            this.args.putInt("mUserId", mUserId);
            return this;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtras(this.args);
            return intent;
        }
    }
}

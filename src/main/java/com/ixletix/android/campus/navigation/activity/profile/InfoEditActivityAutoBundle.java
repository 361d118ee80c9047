/*
 * Moves a user profile between an intent and InfoEditActivity. The Builder stores the profile in a
 * Bundle and build wraps it in an explicit intent for that activity. The bind overloads step down
 * from activity to intent to extras to field, and each step runs only when the level above is
 * non-null. pack writes the field back into a caller's Bundle under the same key, so a later bind
 * can read it again.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.BasicInformationDTO;

/**
 * Writes and reads the intent extras that carry mUserProfile under the key "mUserProfile".
 */
public final class InfoEditActivityAutoBundle {
    @NonNull
    public static InfoEditActivityAutoBundle.Builder builder(BasicInformationDTO mUserProfile) {
        return new InfoEditActivityAutoBundle.Builder(mUserProfile);
    }

    /**
     * Does nothing when the activity has no intent, so the field keeps its value.
     */
    public static void bind(@NonNull InfoEditActivity target) {
        Intent intent = target.getIntent();
        if (intent != null) {
            bind(target, intent);
        }
    }

    public static void bind(@NonNull InfoEditActivity target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull InfoEditActivity target, @NonNull Bundle source) {
        // The key must be present, but its value may be null: a Builder made with a null profile
        // still stores the key, so bind assigns null instead of throwing.
        if (!source.containsKey("mUserProfile")) {
            throw new IllegalStateException("mUserProfile is required, but not found in the bundle.");
        } else {
            // The cast throws ClassCastException if some other Serializable type is stored under
            // this key.
            target.mUserProfile = (BasicInformationDTO) source.getSerializable("mUserProfile");
        }
    }

    public static void pack(@NonNull InfoEditActivity source, @NonNull Bundle args) {
        // A null profile is not written, so a Bundle packed from an activity without a profile
        // makes the Bundle bind throw.
        if (source.mUserProfile != null) {
            args.putSerializable("mUserProfile", source.mUserProfile);
        }
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(BasicInformationDTO mUserProfile) {
            this.args.putSerializable("mUserProfile", mUserProfile);
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            Intent intent = new Intent(context, InfoEditActivity.class);
            intent.putExtras(this.args);
            return intent;
        }
    }
}

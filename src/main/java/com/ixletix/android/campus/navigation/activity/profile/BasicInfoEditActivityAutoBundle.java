/*
 * Static helpers that pass a BasicInformationDTO between an Intent or a saved-state Bundle and
 * BasicInfoEditActivity's mUserData field. The value goes through Java serialization, so the DTO
 * must be Serializable. The builder makes the launch intent, bind reads the value back, and pack
 * saves it for a restart.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.BasicInformationDTO;

/**
 * Writes and reads the intent extras that carry mUserData under the key "mUserData".
 */
public final class BasicInfoEditActivityAutoBundle {
    @NonNull
    public static BasicInfoEditActivityAutoBundle.Builder builder(BasicInformationDTO mUserData) {
        return new BasicInfoEditActivityAutoBundle.Builder(mUserData);
    }

    public static void bind(@NonNull BasicInfoEditActivity target) {
        Intent intent = target.getIntent();
        if (intent != null) {
            bind(target, intent);
        }
    }

    public static void bind(@NonNull BasicInfoEditActivity target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull BasicInfoEditActivity target, @NonNull Bundle source) {
        // Only the key's presence is checked. A key stored with a null value passes, and mUserData
        // is set to null.
        if (!source.containsKey("mUserData")) {
            throw new IllegalStateException("mUserData is required, but not found in the bundle.");
        } else {
            // The stored value is cast back to the DTO type. A value of another type under this
            // key would fail here with a ClassCastException.
            target.mUserData = (BasicInformationDTO) source.getSerializable("mUserData");
        }
    }

    /**
     * Nothing is written when mUserData is null. A later bind from such a bundle throws, because
     * the key is then absent.
     */
    public static void pack(@NonNull BasicInfoEditActivity source, @NonNull Bundle args) {
        if (source.mUserData != null) {
            args.putSerializable("mUserData", source.mUserData);
        }
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(BasicInformationDTO mUserData) {
            // The key is written even for a null argument, so bind later finds it and sets
            // mUserData to null.
            this.args.putSerializable("mUserData", mUserData);
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            // Explicit intent aimed at BasicInfoEditActivity, carrying the serialized user data.
            Intent intent = new Intent(context, BasicInfoEditActivity.class);
            intent.putExtras(this.args);
            return intent;
        }
    }
}

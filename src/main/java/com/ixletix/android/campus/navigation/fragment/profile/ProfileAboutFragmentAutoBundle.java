/*
 * Carries a profile's BasicInformationDTO as a Serializable in a ProfileAboutFragment's arguments.
 * The builder puts it into a fresh Bundle and build attaches that Bundle. bind reads the value
 * back in the fragment's onCreate, and pack writes the current field into a Bundle the caller
 * supplies.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.BasicInformationDTO;

/**
 * Writes and reads the fragment arguments that carry mUserData under the key "mUserData".
 */
public final class ProfileAboutFragmentAutoBundle {
    @NonNull
    public static ProfileAboutFragmentAutoBundle.Builder builder(BasicInformationDTO mUserData) {
        return new ProfileAboutFragmentAutoBundle.Builder(mUserData);
    }

    public static void bind(@NonNull ProfileAboutFragment target) {
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    /**
     * Only the key must exist: a key holding null, as builder(null) produces, passes and sets
     * mUserData to null.
     */
    public static void bind(@NonNull ProfileAboutFragment target, @NonNull Bundle source) {
        if (!source.containsKey("mUserData")) {
            throw new IllegalStateException("mUserData is required, but not found in the bundle.");
        } else {
            target.mUserData = (BasicInformationDTO) source.getSerializable("mUserData");
        }
    }

    /**
     * Leaves the key out when mUserData is null, so bind on a Bundle packed from such a fragment
     * throws.
     */
    public static void pack(@NonNull ProfileAboutFragment source, @NonNull Bundle args) {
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
            // Stores the value even when it is null, unlike pack.
            this.args.putSerializable("mUserData", mUserData);
        }

        @NonNull
        public ProfileAboutFragment build() {
            ProfileAboutFragment fragment = new ProfileAboutFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public ProfileAboutFragment build(@NonNull ProfileAboutFragment target) {
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            return this.args;
        }
    }
}

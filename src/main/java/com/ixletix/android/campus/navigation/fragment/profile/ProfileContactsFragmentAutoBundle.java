/*
 * Moves the contact list's user id between a ProfileContactsFragment and its argument Bundle.
 * Builder creates the arguments, and optionally the fragment, when the screen is opened. bind
 * reads them back in onCreate, and pack writes the current field into a given Bundle. mUserId is
 * required: bind throws for a bundle that lacks it.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the fragment arguments that carry mUserId under the key "mUserId".
 */
public final class ProfileContactsFragmentAutoBundle {
    @NonNull
    public static ProfileContactsFragmentAutoBundle.Builder builder(int mUserId) {
        return new ProfileContactsFragmentAutoBundle.Builder(mUserId);
    }

    public static void bind(@NonNull ProfileContactsFragment target) {
        // getArguments is null when the fragment was created without setArguments.
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull ProfileContactsFragment target, @NonNull Bundle source) {
        // getInt would return 0 for a missing key, so the key is checked first, and its absence
        // throws instead of giving the fragment user 0.
        if (!source.containsKey("mUserId")) {
            throw new IllegalStateException("mUserId is required, but not found in the bundle.");
        } else {
            target.mUserId = source.getInt("mUserId");
        }
    }

    public static void pack(@NonNull ProfileContactsFragment source, @NonNull Bundle args) {
        // The value is always written, since an int field cannot be null.
        args.putInt("mUserId", source.mUserId);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(int mUserId) {
            this.args.putInt("mUserId", mUserId);
        }

        @NonNull
        public ProfileContactsFragment build() {
            ProfileContactsFragment fragment = new ProfileContactsFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public ProfileContactsFragment build(@NonNull ProfileContactsFragment target) {
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            // This returns the builder's own Bundle, which build() also attaches, so changes made
            // to it affect the fragment built afterwards.
            return this.args;
        }
    }
}

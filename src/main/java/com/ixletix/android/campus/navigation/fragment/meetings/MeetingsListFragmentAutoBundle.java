/*
 * Carries the isUpcoming flag for MeetingsListFragment through its arguments Bundle under the key
 * "isUpcoming". Builder writes the flag and attaches the Bundle as the fragment's arguments. bind
 * reads it back into the field, and pack writes the field into a given Bundle.
 */
package com.ixletix.android.campus.navigation.fragment.meetings;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class MeetingsListFragmentAutoBundle {
    @NonNull
    public static MeetingsListFragmentAutoBundle.Builder builder(boolean isUpcoming) {
        return new MeetingsListFragmentAutoBundle.Builder(isUpcoming);
    }

    /**
     * Does nothing when the fragment has no arguments, leaving isUpcoming at its default false.
     */
    public static void bind(@NonNull MeetingsListFragment target) {
        Bundle extras = target.getArguments();
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull MeetingsListFragment target, @NonNull Bundle source) {
        // A Bundle without the key is rejected instead of being read as false.
        if (!source.containsKey("isUpcoming")) {
            throw new IllegalStateException("isUpcoming is required, but not found in the bundle.");
        } else {
            target.isUpcoming = source.getBoolean("isUpcoming");
        }
    }

    public static void pack(@NonNull MeetingsListFragment source, @NonNull Bundle args) {
        args.putBoolean("isUpcoming", source.isUpcoming);
    }

    public static final class Builder {
        /**
         * One Bundle per builder; each build call attaches this same instance.
         */
        private final Bundle args = new Bundle();

        public Builder(boolean isUpcoming) {
            this.args.putBoolean("isUpcoming", isUpcoming);
        }

        @NonNull
        public MeetingsListFragment build() {
            MeetingsListFragment fragment = new MeetingsListFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public MeetingsListFragment build(@NonNull MeetingsListFragment target) {
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            return this.args;
        }
    }
}

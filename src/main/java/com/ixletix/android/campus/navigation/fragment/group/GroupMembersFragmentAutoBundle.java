/*
 * Carries an int mViewType through a GroupMembersFragment's arguments under the key "mViewType".
 * Builder(int) writes it into a new Bundle and attaches that Bundle to a fragment. bind, called in
 * onCreate, reads it back and throws when the key is absent, and pack writes the field
 * unconditionally.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the fragment arguments that carry mViewType under the key "mViewType".
 */
public final class GroupMembersFragmentAutoBundle {
    @NonNull
    public static GroupMembersFragmentAutoBundle.Builder builder(int mViewType) {
        return new GroupMembersFragmentAutoBundle.Builder(mViewType);
    }

    public static void bind(@NonNull GroupMembersFragment target) {
        // A null arguments Bundle is skipped, so mViewType keeps its default of 0.
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull GroupMembersFragment target, @NonNull Bundle source) {
        if (!source.containsKey("mViewType")) {
            throw new IllegalStateException("mViewType is required, but not found in the bundle.");
        } else {
            // The key was checked above, so the value is the stored int and never the getInt
            // fallback of 0.
            target.mViewType = source.getInt("mViewType");
        }
    }

    public static void pack(@NonNull GroupMembersFragment source, @NonNull Bundle args) {
        // An int has no null case, so pack always writes the key, and its output always satisfies
        // bind.
        args.putInt("mViewType", source.mViewType);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(int mViewType) {
            // Whatever int is given is stored unchecked; bind and the fragment accept any value.
            this.args.putInt("mViewType", mViewType);
        }

        @NonNull
        public GroupMembersFragment build() {
            GroupMembersFragment fragment = new GroupMembersFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public GroupMembersFragment build(@NonNull GroupMembersFragment target) {
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            // Returns the builder's own Bundle instance, the same one build() attaches.
            return this.args;
        }
    }
}

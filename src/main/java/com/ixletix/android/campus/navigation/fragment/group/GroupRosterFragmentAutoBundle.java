/*
 * Carries an optional int mGroupId through a GroupRosterFragment's arguments under the key
 * "mGroupId". Unlike the required-key helpers, builder() takes nothing, and mGroupId(int) adds the
 * key when called. bind reads it only if present, and pack always writes the field.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the fragment arguments that carry mGroupId under the key "mGroupId".
 */
public final class GroupRosterFragmentAutoBundle {
    @NonNull
    public static GroupRosterFragmentAutoBundle.Builder builder() {
        // A fragment built without calling mGroupId() gets an empty Bundle, and bind then leaves
        // mGroupId at its default.
        return new GroupRosterFragmentAutoBundle.Builder();
    }

    public static void bind(@NonNull GroupRosterFragment target) {
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull GroupRosterFragment target, @NonNull Bundle source) {
        // An optional key that is absent leaves the field as it is.
        if (source.containsKey("mGroupId")) {
            // Example: arguments holding 42 set mGroupId to 42. Arguments without the key leave
            // whatever value the field already had.
            target.mGroupId = source.getInt("mGroupId");
        }
    }

    public static void pack(@NonNull GroupRosterFragment source, @NonNull Bundle args) {
        // Always written, even when mGroupId was never set. In that case the field's default value
        // is packed.
        args.putInt("mGroupId", source.mGroupId);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        public Builder() {
        }

        @NonNull
        public Builder mGroupId(int mGroupId) {
            // A repeated call overwrites the key, so the last value wins.
            this.args.putInt("mGroupId", mGroupId);
            return this;
        }

        @NonNull
        public GroupRosterFragment build() {
            GroupRosterFragment fragment = new GroupRosterFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public GroupRosterFragment build(@NonNull GroupRosterFragment target) {
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            // The same Bundle that build() attaches, not a new one.
            return this.args;
        }
    }
}

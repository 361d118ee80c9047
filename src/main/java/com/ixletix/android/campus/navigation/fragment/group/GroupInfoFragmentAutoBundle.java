/*
 * Stores a GroupDTO in a GroupInfoFragment's arguments under "mGroup" and reads it back.
 * Builder(group) fills a fresh Bundle and hands it to a new or existing fragment. bind, called
 * from the fragment's onCreate, copies the value into mGroup, and pack writes the field back into
 * a Bundle. The key is required, so bind throws on a Bundle that lacks it.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.GroupDTO;

/**
 * Writes and reads the fragment arguments that carry mGroup under the key "mGroup".
 */
public final class GroupInfoFragmentAutoBundle {
    @NonNull
    public static GroupInfoFragmentAutoBundle.Builder builder(GroupDTO mGroup) {
        return new GroupInfoFragmentAutoBundle.Builder(mGroup);
    }

    public static void bind(@NonNull GroupInfoFragment target) {
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull GroupInfoFragment target, @NonNull Bundle source) {
        // containsKey is true even for a stored null, so a null group passes here and reaches the
        // fragment as null.
        if (!source.containsKey("mGroup")) {
            throw new IllegalStateException("mGroup is required, but not found in the bundle.");
        } else {
            // A value of another Serializable type makes this cast throw ClassCastException.
            target.mGroup = (GroupDTO) source.getSerializable("mGroup");
        }
    }

    public static void pack(@NonNull GroupInfoFragment source, @NonNull Bundle args) {
        // With mGroup null the key is not written, and bind would reject the resulting Bundle.
        if (source.mGroup != null) {
            args.putSerializable("mGroup", source.mGroup);
        }
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(GroupDTO mGroup) {
            // The value goes in even when null, so the key always exists in the builder's Bundle.
            this.args.putSerializable("mGroup", mGroup);
        }

        @NonNull
        public GroupInfoFragment build() {
            GroupInfoFragment fragment = new GroupInfoFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public GroupInfoFragment build(@NonNull GroupInfoFragment target) {
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            // Exposes the builder's own Bundle rather than a fresh one.
            return this.args;
        }
    }
}

/*
 * Moves a GroupDTO into and out of a GroupDetailsFragment's argument Bundle under the key
 * "mGroup". Builder fills a Bundle and attaches it to a new or given fragment. bind copies the
 * value back into the fragment's public mGroup field, and pack writes that field into another
 * Bundle. bind reads getArguments(), so it only sees a value after setArguments has run.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.GroupDTO;

/**
 * Writes and reads the fragment arguments that carry mGroup under the key "mGroup".
 */
public final class GroupDetailsFragmentAutoBundle {
    @NonNull
    public static GroupDetailsFragmentAutoBundle.Builder builder(GroupDTO mGroup) {
        return new GroupDetailsFragmentAutoBundle.Builder(mGroup);
    }

    public static void bind(@NonNull GroupDetailsFragment target) {
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    /**
     * Throws only when the key is absent. A key stored with a null value, as Builder(null) does,
     * passes the check and leaves mGroup null.
     */
    public static void bind(@NonNull GroupDetailsFragment target, @NonNull Bundle source) {
        if (!source.containsKey("mGroup")) {
            throw new IllegalStateException("mGroup is required, but not found in the bundle.");
        } else {
            // The cast throws ClassCastException if some other Serializable was stored under
            // "mGroup".
            target.mGroup = (GroupDTO) source.getSerializable("mGroup");
        }
    }

    public static void pack(@NonNull GroupDetailsFragment source, @NonNull Bundle args) {
        // A null group is left out of args, so handing that Bundle to bind later throws.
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
            this.args.putSerializable("mGroup", mGroup);
        }

        @NonNull
        public GroupDetailsFragment build() {
            GroupDetailsFragment fragment = new GroupDetailsFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public GroupDetailsFragment build(@NonNull GroupDetailsFragment target) {
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            // Returns the builder's own Bundle, so values written to it also reach fragments built
            // from this builder.
            return this.args;
        }
    }
}

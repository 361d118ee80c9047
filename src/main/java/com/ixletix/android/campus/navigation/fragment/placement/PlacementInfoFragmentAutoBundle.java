/*
 * Carries a required int mPos through a PlacementInfoFragment's arguments under the key "mPos".
 * Builder(int) writes it into a new Bundle and attaches it to a new or existing fragment. bind
 * reads it back and throws when the key is absent. pack writes the field unconditionally, so a
 * Bundle from pack always passes bind.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the fragment arguments that carry mPos under the key "mPos".
 */
public final class PlacementInfoFragmentAutoBundle {
    @NonNull
    public static PlacementInfoFragmentAutoBundle.Builder builder(int mPos) {
        return new PlacementInfoFragmentAutoBundle.Builder(mPos);
    }

    public static void bind(@NonNull PlacementInfoFragment target) {
        // With no arguments at all, mPos stays at its default of 0 and nothing throws.
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull PlacementInfoFragment target, @NonNull Bundle source) {
        // An arguments Bundle without "mPos" is rejected instead of silently yielding 0.
        if (!source.containsKey("mPos")) {
            throw new IllegalStateException("mPos is required, but not found in the bundle.");
        } else {
            target.mPos = source.getInt("mPos");
        }
    }

    public static void pack(@NonNull PlacementInfoFragment source, @NonNull Bundle args) {
        // An int cannot be null, so the key is always written.
        args.putInt("mPos", source.mPos);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(int mPos) {
            // Any int, including negative ones, is stored unchecked.
            this.args.putInt("mPos", mPos);
        }

        @NonNull
        public PlacementInfoFragment build() {
            PlacementInfoFragment fragment = new PlacementInfoFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public PlacementInfoFragment build(@NonNull PlacementInfoFragment target) {
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            // Hands out the builder's own Bundle, shared with every fragment built from this
            // builder.
            return this.args;
        }
    }
}

/*
 * Moves the two facility indices between a PlacementPortalFacilityFragment and its argument
 * Bundle. Builder puts both into a new Bundle and build attaches it as the fragment's arguments.
 * bind, called from the fragment's onCreate, copies them back into the fields, and pack writes the
 * fields into a Bundle the caller supplies.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the fragment arguments that carry mPlacementPosition and mSitePosition, each
 * under its own field name as key.
 */
public final class PlacementPortalFacilityFragmentAutoBundle {
    @NonNull
    public static PlacementPortalFacilityFragmentAutoBundle.Builder builder(int mPlacementPosition, int mSitePosition) {
        return new PlacementPortalFacilityFragmentAutoBundle.Builder(mPlacementPosition, mSitePosition);
    }

    public static void bind(@NonNull PlacementPortalFacilityFragment target) {
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    /**
     * Both keys are required. A bundle missing either key throws IllegalStateException, and if
     * mPlacementPosition is missing, mSitePosition is not read at all.
     */
    public static void bind(@NonNull PlacementPortalFacilityFragment target, @NonNull Bundle source) {
        if (!source.containsKey("mPlacementPosition")) {
            throw new IllegalStateException("mPlacementPosition is required, but not found in the bundle.");
        } else {
            target.mPlacementPosition = source.getInt("mPlacementPosition");
        }
        if (!source.containsKey("mSitePosition")) {
            throw new IllegalStateException("mSitePosition is required, but not found in the bundle.");
        } else {
            target.mSitePosition = source.getInt("mSitePosition");
        }
    }

    /**
     * Writes the current field values without any check, so a Bundle packed here always satisfies
     * bind.
     */
    public static void pack(@NonNull PlacementPortalFacilityFragment source, @NonNull Bundle args) {
        args.putInt("mPlacementPosition", source.mPlacementPosition);
        args.putInt("mSitePosition", source.mSitePosition);
    }

    public static final class Builder {
        /**
         * This one Bundle instance is what every build call attaches and what bundle() returns.
         */
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(int mPlacementPosition, int mSitePosition) {
            this.args.putInt("mPlacementPosition", mPlacementPosition);
            this.args.putInt("mSitePosition", mSitePosition);
        }

        @NonNull
        public PlacementPortalFacilityFragment build() {
            PlacementPortalFacilityFragment fragment = new PlacementPortalFacilityFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public PlacementPortalFacilityFragment build(@NonNull PlacementPortalFacilityFragment target) {
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            return this.args;
        }
    }
}

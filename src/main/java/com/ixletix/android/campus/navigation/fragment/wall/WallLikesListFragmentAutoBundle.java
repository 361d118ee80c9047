package com.ixletix.android.campus.navigation.fragment.wall;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

import java.util.List;

/**
 * Writes and reads the fragment arguments that carry mList under the key "mList". Converted fields
 * travel as the Parcelable that ParcelableConverter makes of them.
 */
public final class WallLikesListFragmentAutoBundle {
    @NonNull
    public static WallLikesListFragmentAutoBundle.Builder builder(List<WallLikeDTO> mList) {
        return new WallLikesListFragmentAutoBundle.Builder(mList);
    }

    public static void bind(@NonNull WallLikesListFragment target) {
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull WallLikesListFragment target, @NonNull Bundle source) {
        if (!source.containsKey("mList")) {
            throw new IllegalStateException("mList is required, but not found in the bundle.");
        } else {
            target.mList = (List<WallLikeDTO>) new ParcelableConverter().original(source.getParcelable("mList"));
        }
    }

    public static void pack(@NonNull WallLikesListFragment source, @NonNull Bundle args) {
        if (source.mList != null) {
            args.putParcelable("mList", new ParcelableConverter().convert(source.mList));
        }
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(List<WallLikeDTO> mList) {
            this.args.putParcelable("mList", new ParcelableConverter().convert(mList));
        }

        @NonNull
        public WallLikesListFragment build() {
            WallLikesListFragment fragment = new WallLikesListFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public WallLikesListFragment build(@NonNull WallLikesListFragment target) {
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            return this.args;
        }
    }
}

package com.ixletix.android.campus.navigation.activity.wall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

import java.util.List;

/**
 * Writes and reads the intent extras that carry mList and isBltMode, each under its own field name
 * as key. Converted fields travel as the Parcelable that ParcelableConverter makes of them.
 */
public final class WallLikesListActivityAutoBundle {
    @NonNull
    public static WallLikesListActivityAutoBundle.Builder builder(List<WallLikeDTO> mList) {
        return new WallLikesListActivityAutoBundle.Builder(mList);
    }

    public static void bind(@NonNull WallLikesListActivity target) {
        Intent intent = target.getIntent();
        if (intent != null) {
            bind(target, intent);
        }
    }

    public static void bind(@NonNull WallLikesListActivity target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull WallLikesListActivity target, @NonNull Bundle source) {
        if (!source.containsKey("mList")) {
            throw new IllegalStateException("mList is required, but not found in the bundle.");
        } else {
            target.mList = (List<WallLikeDTO>) new ParcelableConverter().original(source.getParcelable("mList"));
        }
        // An optional key that is absent leaves the field as it is.
        if (source.containsKey("isBltMode")) {
            target.isBltMode = source.getBoolean("isBltMode");
        }
    }

    public static void pack(@NonNull WallLikesListActivity source, @NonNull Bundle args) {
        if (source.mList != null) {
            args.putParcelable("mList", new ParcelableConverter().convert(source.mList));
        }
        args.putBoolean("isBltMode", source.isBltMode);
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
        public Builder isBltMode(boolean isBltMode) {
            this.args.putBoolean("isBltMode", isBltMode);
            return this;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            Intent intent = new Intent(context, WallLikesListActivity.class);
            intent.putExtras(this.args);
            return intent;
        }
    }
}

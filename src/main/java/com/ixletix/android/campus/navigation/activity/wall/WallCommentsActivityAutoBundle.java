/*
 * Moves a wall post, wall id and wall type into WallCommentsActivity, all three required. The
 * Builder takes the three values together and converts the post through ParcelableConverter before
 * storing it. bind converts it back with original and then reads the id and the type, checking
 * each key in turn. pack writes the current fields back into a caller's Bundle under the same
 * keys.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

/**
 * Writes and reads the intent extras that carry mWallPost, mWallId and mWallType, each under its
 * own field name as key. Converted fields travel as the Parcelable that ParcelableConverter makes
 * of them.
 */
public final class WallCommentsActivityAutoBundle {
    /**
     * All three values are required, so they go to the constructor rather than to chained setters.
     */
    @NonNull
    public static WallCommentsActivityAutoBundle.Builder builder(WallPostDTO mWallPost, int mWallId, String mWallType) {
        return new WallCommentsActivityAutoBundle.Builder(mWallPost, mWallId, mWallType);
    }

    public static void bind(@NonNull WallCommentsActivity target) {
        Intent intent = target.getIntent();
        if (intent != null) {
            bind(target, intent);
        }
    }

    public static void bind(@NonNull WallCommentsActivity target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    /**
     * Keys are checked and assigned one by one, so a failure can leave earlier fields set: a
     * Bundle with mWallPost and mWallId but no mWallType assigns the first two fields, then
     * throws.
     */
    public static void bind(@NonNull WallCommentsActivity target, @NonNull Bundle source) {
        if (!source.containsKey("mWallPost")) {
            throw new IllegalStateException("mWallPost is required, but not found in the bundle.");
        } else {
            // The Bundle holds the converted Parcelable, and original turns it back; the cast
            // assumes the result is a WallPostDTO.
            target.mWallPost = (WallPostDTO) new ParcelableConverter().original(source.getParcelable("mWallPost"));
        }
        if (!source.containsKey("mWallId")) {
            throw new IllegalStateException("mWallId is required, but not found in the bundle.");
        } else {
            // This int is only read after containsKey has passed, so a missing id throws instead
            // of becoming 0.
            target.mWallId = source.getInt("mWallId");
        }
        if (!source.containsKey("mWallType")) {
            throw new IllegalStateException("mWallType is required, but not found in the bundle.");
        } else {
            target.mWallType = source.getString("mWallType");
        }
    }

    public static void pack(@NonNull WallCommentsActivity source, @NonNull Bundle args) {
        // A null post or a null type is skipped, so binding that Bundle later throws on the
        // missing key; mWallId is an int and is always written.
        if (source.mWallPost != null) {
            args.putParcelable("mWallPost", new ParcelableConverter().convert(source.mWallPost));
        }
        args.putInt("mWallId", source.mWallId);
        if (source.mWallType != null) {
            args.putString("mWallType", source.mWallType);
        }
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(WallPostDTO mWallPost, int mWallId, String mWallType) {
            // The conversion here mirrors original in bind, so the Builder and bind agree on what
            // the Bundle holds.
            this.args.putParcelable("mWallPost", new ParcelableConverter().convert(mWallPost));
            this.args.putInt("mWallId", mWallId);
            // A null type still stores the key, so bind accepts it and assigns null.
            this.args.putString("mWallType", mWallType);
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            Intent intent = new Intent(context, WallCommentsActivity.class);
            intent.putExtras(this.args);
            return intent;
        }
    }
}

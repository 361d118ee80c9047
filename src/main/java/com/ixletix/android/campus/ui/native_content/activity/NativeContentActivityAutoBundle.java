/*
 * The builder puts all six values into its own Bundle and turns it into an intent aimed at
 * NativeContentActivity. The bind overloads go from the activity to its intent to the extras
 * bundle, and the last one copies each key into the activity's field of the same name. pack writes
 * the fields back into a bundle under those same keys, so a bundle from pack can be read again by
 * bind.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the intent extras that carry mCourseName, mDiscussionPosition, mCourseId,
 * mCourseGroupId, mSectionId and mModuleId, each under its own field name as key.
 */
public final class NativeContentActivityAutoBundle {
    @NonNull
    public static NativeContentActivityAutoBundle.Builder builder(String mCourseName, int mDiscussionPosition, int mCourseId, int mCourseGroupId, int mSectionId, int mModuleId) {
        return new NativeContentActivityAutoBundle.Builder(mCourseName, mDiscussionPosition, mCourseId, mCourseGroupId, mSectionId, mModuleId);
    }

    /**
     * A null intent, like missing extras below, leaves every field at its current value.
     */
    public static void bind(@NonNull NativeContentActivity target) {
        Intent intent = target.getIntent();
        if (intent != null) {
            bind(target, intent);
        }
    }

    public static void bind(@NonNull NativeContentActivity target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    /**
     * Keys are checked in field order and the first missing one throws IllegalStateException, so
     * fields checked before it are already set when it throws. A key stored with a null string
     * value passes containsKey and sets mCourseName to null.
     */
    public static void bind(@NonNull NativeContentActivity target, @NonNull Bundle source) {
        if (!source.containsKey("mCourseName")) {
            throw new IllegalStateException("mCourseName is required, but not found in the bundle.");
        } else {
            target.mCourseName = source.getString("mCourseName");
        }
        if (!source.containsKey("mDiscussionPosition")) {
            throw new IllegalStateException("mDiscussionPosition is required, but not found in the bundle.");
        } else {
            target.mDiscussionPosition = source.getInt("mDiscussionPosition");
        }
        if (!source.containsKey("mCourseId")) {
            throw new IllegalStateException("mCourseId is required, but not found in the bundle.");
        } else {
            target.mCourseId = source.getInt("mCourseId");
        }
        if (!source.containsKey("mCourseGroupId")) {
            throw new IllegalStateException("mCourseGroupId is required, but not found in the bundle.");
        } else {
            target.mCourseGroupId = source.getInt("mCourseGroupId");
        }
        if (!source.containsKey("mSectionId")) {
            throw new IllegalStateException("mSectionId is required, but not found in the bundle.");
        } else {
            target.mSectionId = source.getInt("mSectionId");
        }
        if (!source.containsKey("mModuleId")) {
            throw new IllegalStateException("mModuleId is required, but not found in the bundle.");
        } else {
            target.mModuleId = source.getInt("mModuleId");
        }
    }

    /**
     * A null mCourseName is left out, so bind on a bundle packed from such an activity throws at
     * its first check; the five ints are always written.
     */
    public static void pack(@NonNull NativeContentActivity source, @NonNull Bundle args) {
        if (source.mCourseName != null) {
            args.putString("mCourseName", source.mCourseName);
        }
        args.putInt("mDiscussionPosition", source.mDiscussionPosition);
        args.putInt("mCourseId", source.mCourseId);
        args.putInt("mCourseGroupId", source.mCourseGroupId);
        args.putInt("mSectionId", source.mSectionId);
        args.putInt("mModuleId", source.mModuleId);
    }

    /**
     * Each build makes a new intent from the same Bundle, so repeated builds carry the same
     * values.
     */
    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(String mCourseName, int mDiscussionPosition, int mCourseId, int mCourseGroupId, int mSectionId, int mModuleId) {
            // Bundle.putString stores the key even when mCourseName is null, so bind finds the key
            // and sets the field to null.
            this.args.putString("mCourseName", mCourseName);
            this.args.putInt("mDiscussionPosition", mDiscussionPosition);
            this.args.putInt("mCourseId", mCourseId);
            this.args.putInt("mCourseGroupId", mCourseGroupId);
            this.args.putInt("mSectionId", mSectionId);
            this.args.putInt("mModuleId", mModuleId);
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            // putExtras copies the builder's mappings into the intent's own extras, so the
            // explicit component target gets all six values.
            Intent intent = new Intent(context, NativeContentActivity.class);
            intent.putExtras(this.args);
            return intent;
        }
    }
}

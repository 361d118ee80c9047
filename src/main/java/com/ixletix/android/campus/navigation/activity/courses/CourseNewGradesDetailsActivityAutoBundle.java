/*
 * Carries an int grade position and a boolean graded flag into CourseNewGradesDetailsActivity as
 * intent extras. The Builder puts both keys in a Bundle and wraps it in an Intent aimed at the
 * activity. bind reads the activity's intent, then its extras, and copies both values into fields,
 * while pack writes the fields back under the same keys.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the intent extras that carry mGradesPosition and isGraded, each under its own
 * field name as key.
 */
public final class CourseNewGradesDetailsActivityAutoBundle {
    @NonNull
    public static CourseNewGradesDetailsActivityAutoBundle.Builder builder(int mGradesPosition, boolean isGraded) {
        return new CourseNewGradesDetailsActivityAutoBundle.Builder(mGradesPosition, isGraded);
    }

    public static void bind(@NonNull CourseNewGradesDetailsActivity target) {
        // A null intent leaves the fields untouched instead of failing.
        Intent intent = target.getIntent();
        if (intent != null) {
            bind(target, intent);
        }
    }

    public static void bind(@NonNull CourseNewGradesDetailsActivity target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull CourseNewGradesDetailsActivity target, @NonNull Bundle source) {
        if (!source.containsKey("mGradesPosition")) {
            throw new IllegalStateException("mGradesPosition is required, but not found in the bundle.");
        } else {
            // mGradesPosition is assigned before isGraded is checked, so a bundle holding only the
            // position still sets it before the exception.
            target.mGradesPosition = source.getInt("mGradesPosition");
        }
        if (!source.containsKey("isGraded")) {
            throw new IllegalStateException("isGraded is required, but not found in the bundle.");
        } else {
            target.isGraded = source.getBoolean("isGraded");
        }
    }

    public static void pack(@NonNull CourseNewGradesDetailsActivity source, @NonNull Bundle args) {
        // Both values are primitives, so they are always written, even when they are 0 or false.
        args.putInt("mGradesPosition", source.mGradesPosition);
        args.putBoolean("isGraded", source.isGraded);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(int mGradesPosition, boolean isGraded) {
            this.args.putInt("mGradesPosition", mGradesPosition);
            this.args.putBoolean("isGraded", isGraded);
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            // For example, builder(2, true).build(context) yields an intent whose extras make bind
            // set mGradesPosition to 2 and isGraded to true.
            Intent intent = new Intent(context, CourseNewGradesDetailsActivity.class);
            intent.putExtras(this.args);
            return intent;
        }
    }
}

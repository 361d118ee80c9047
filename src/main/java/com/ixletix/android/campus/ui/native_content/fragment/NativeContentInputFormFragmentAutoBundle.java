/*
 * Moves two ints, the card position and the course id, into and out of the input-form fragment's
 * arguments. builder takes both values, so a Bundle it makes always has both keys. bind reads them
 * in order, and pack writes both from the fragment's fields. For example, builder(2, 57).build()
 * stores 2 and 57, and bind then sets cardPosition to 2 and mCourseId to 57.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the fragment arguments that carry cardPosition and mCourseId, each under its own
 * field name as key.
 */
public final class NativeContentInputFormFragmentAutoBundle {
    @NonNull
    public static NativeContentInputFormFragmentAutoBundle.Builder builder(int cardPosition, int mCourseId) {
        return new NativeContentInputFormFragmentAutoBundle.Builder(cardPosition, mCourseId);
    }

    public static void bind(@NonNull NativeContentInputFormFragment target) {
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    /**
     * The keys are checked one at a time, so if cardPosition is present but mCourseId is missing,
     * cardPosition has already been assigned when the exception is thrown.
     */
    public static void bind(@NonNull NativeContentInputFormFragment target, @NonNull Bundle source) {
        if (!source.containsKey("cardPosition")) {
            throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
        } else {
            target.cardPosition = source.getInt("cardPosition");
        }
        if (!source.containsKey("mCourseId")) {
            throw new IllegalStateException("mCourseId is required, but not found in the bundle.");
        } else {
            target.mCourseId = source.getInt("mCourseId");
        }
    }

    public static void pack(@NonNull NativeContentInputFormFragment source, @NonNull Bundle args) {
        args.putInt("cardPosition", source.cardPosition);
        args.putInt("mCourseId", source.mCourseId);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(int cardPosition, int mCourseId) {
            // Both ints are required arguments, so there is no way to build without a course id.
            this.args.putInt("cardPosition", cardPosition);
            this.args.putInt("mCourseId", mCourseId);
        }

        @NonNull
        public NativeContentInputFormFragment build() {
            NativeContentInputFormFragment fragment = new NativeContentInputFormFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public NativeContentInputFormFragment build(@NonNull NativeContentInputFormFragment target) {
            target.setArguments(this.args);
            return target;
        }

        /**
         * Returns the Bundle this builder fills and attaches, not a copy, so later changes to it
         * show up in fragments built afterwards.
         */
        @NonNull
        public Bundle bundle() {
            return this.args;
        }
    }
}

/*
 * Carries the card position of a NativeContentShortQuestionFragment in its arguments. builder(n)
 * makes a Builder whose Bundle holds n; build() creates a new fragment or takes a given one and
 * attaches that Bundle, and bundle() hands the Bundle out for callers that attach it themselves.
 * bind copies the stored value into the fragment's cardPosition field, and pack writes the field
 * back out under the same key.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the fragment arguments that carry cardPosition under the key "cardPosition".
 */
public final class NativeContentShortQuestionFragmentAutoBundle {
    @NonNull
    public static NativeContentShortQuestionFragmentAutoBundle.Builder builder(int cardPosition) {
        // Example: builder(2).build() returns a fragment whose arguments hold cardPosition=2.
        return new NativeContentShortQuestionFragmentAutoBundle.Builder(cardPosition);
    }

    public static void bind(@NonNull NativeContentShortQuestionFragment target) {
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull NativeContentShortQuestionFragment target, @NonNull Bundle source) {
        // containsKey is checked because getInt returns 0 for a missing key, which would pass for
        // a real position.
        if (!source.containsKey("cardPosition")) {
            throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
        } else {
            target.cardPosition = source.getInt("cardPosition");
        }
    }

    public static void pack(@NonNull NativeContentShortQuestionFragment source, @NonNull Bundle args) {
        args.putInt("cardPosition", source.cardPosition);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(int cardPosition) {
            this.args.putInt("cardPosition", cardPosition);
        }

        @NonNull
        public NativeContentShortQuestionFragment build() {
            NativeContentShortQuestionFragment fragment = new NativeContentShortQuestionFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public NativeContentShortQuestionFragment build(@NonNull NativeContentShortQuestionFragment target) {
            // The fragment passed in is the one returned, with its earlier arguments replaced by
            // this builder's Bundle.
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            return this.args;
        }
    }
}

/*
 * The builder stores answers and itemPosition in a Bundle and builds an intent aimed at
 * NativeContentPostCommentActivity. bind goes from the activity's intent to its extras and copies
 * both keys into the fields, requiring each; pack writes the fields back under the same keys.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Writes and reads the intent extras that carry answers and itemPosition, each under its own field
 * name as key.
 */
public final class NativeContentPostCommentActivityAutoBundle {
    @NonNull
    public static NativeContentPostCommentActivityAutoBundle.Builder builder(String answers, int itemPosition) {
        return new NativeContentPostCommentActivityAutoBundle.Builder(answers, itemPosition);
    }

    public static void bind(@NonNull NativeContentPostCommentActivity target) {
        Intent intent = target.getIntent();
        if (intent != null) {
            bind(target, intent);
        }
    }

    public static void bind(@NonNull NativeContentPostCommentActivity target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    /**
     * answers is checked first, so a missing itemPosition throws after answers has already been
     * assigned.
     */
    public static void bind(@NonNull NativeContentPostCommentActivity target, @NonNull Bundle source) {
        if (!source.containsKey("answers")) {
            throw new IllegalStateException("answers is required, but not found in the bundle.");
        } else {
            target.answers = source.getString("answers");
        }
        if (!source.containsKey("itemPosition")) {
            throw new IllegalStateException("itemPosition is required, but not found in the bundle.");
        } else {
            target.itemPosition = source.getInt("itemPosition");
        }
    }

    /**
     * A null answers is left out, so bind on this bundle throws for answers; itemPosition is
     * always written.
     */
    public static void pack(@NonNull NativeContentPostCommentActivity source, @NonNull Bundle args) {
        if (source.answers != null) {
            args.putString("answers", source.answers);
        }
        args.putInt("itemPosition", source.itemPosition);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(String answers, int itemPosition) {
            // A null answers still adds the key, so bind accepts it and sets the field to null.
            this.args.putString("answers", answers);
            this.args.putInt("itemPosition", itemPosition);
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            // The explicit class makes the intent start NativeContentPostCommentActivity with both
            // extras copied from the builder's bundle.
            Intent intent = new Intent(context, NativeContentPostCommentActivity.class);
            intent.putExtras(this.args);
            return intent;
        }
    }
}

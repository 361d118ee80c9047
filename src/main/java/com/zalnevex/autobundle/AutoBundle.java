package com.zalnevex.autobundle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Fills and saves the @AutoBundleField fields of activities and fragments through their
 * AutoBundle helpers.
 */
public final class AutoBundle {

    private static final AutoBundleDispatcher DISPATCHER = new AutoBundleBindingDispatcher();

    private AutoBundle() {
    }

    /**
     * Fills an activity from the extras of its intent, or a fragment from its arguments.
     */
    public static void bind(@NonNull Object target) {
        if (target instanceof Activity) {
            bind(target, ((Activity) target).getIntent());
        } else {
            DISPATCHER.bind(target);
        }
    }

    /**
     * Fills the target from a bundle, e.g. the saved instance state.
     */
    public static void bind(@NonNull Object target, @NonNull Bundle bundle) {
        DISPATCHER.bind(target, bundle);
    }

    /**
     * Fills the target from the extras of the intent; an intent without extras leaves it as is.
     */
    public static void bind(@NonNull Object target, @NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            DISPATCHER.bind(target, extras);
        }
    }

    /**
     * Writes the target's fields into the bundle, e.g. the outgoing instance state.
     */
    public static void pack(@NonNull Object target, @NonNull Bundle bundle) {
        DISPATCHER.pack(target, bundle);
    }
}

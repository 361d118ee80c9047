package com.zalnevex.autobundle;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Hands a target to the AutoBundle helper written for its class. Each method returns false when no
 * helper takes the target.
 */
public interface AutoBundleDispatcher {

    /**
     * Fills the target's fields from the arguments it already holds (fragments).
     */
    boolean bind(@NonNull Object target);

    /**
     * Fills the target's fields from the bundle.
     */
    boolean bind(@NonNull Object target, @NonNull Bundle bundle);

    /**
     * Writes the target's fields into the bundle.
     */
    boolean pack(@NonNull Object target, @NonNull Bundle bundle);
}

package com.ixletix.android.campus.domain.misc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configures the loading screen a base activity or fragment attaches.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LoadingScreenLayout {

    /**
     * Layout of the loading screen; 0 for the default one.
     */
    int value() default 0;

    /**
     * True to attach no loading screen.
     */
    boolean skipAttachLoader() default false;
}

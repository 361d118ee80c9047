package com.ixletix.android.campus.domain.misc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configures the empty view a base fragment attaches.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EmptyScreenLayout {

    /**
     * True to attach no empty view.
     */
    boolean skipAttachLoader() default false;
}

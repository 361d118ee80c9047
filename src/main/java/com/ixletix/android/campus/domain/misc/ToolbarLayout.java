package com.ixletix.android.campus.domain.misc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Chooses the toolbar layout a base activity inflates.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ToolbarLayout {

    /**
     * Layout of the toolbar; 0 for the default one.
     */
    int value() default 0;
}

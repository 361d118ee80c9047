package com.zalnevex.autobundle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that travels in the extras of an activity or the arguments of a fragment, under
 * the field's name. The class's AutoBundle helper reads and writes it.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface AutoBundleField {

    /**
     * A required field must be given to the builder and must be in the bundle when bound.
     */
    boolean required() default true;

    /**
     * Class that turns the value into something a Bundle holds and back (see ParcelableConverter);
     * Void means the value is put in the Bundle as it is.
     */
    Class<?> converter() default Void.class;
}

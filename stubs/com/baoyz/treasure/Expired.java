// Stand-in for the Treasure library's @Expired annotation; only the members this app calls.
package com.baoyz.treasure;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A stored value's lifetime: value × unit milliseconds after it was last set. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Expired {
    int value();

    /** Length of one unit in milliseconds. */
    int unit();
}

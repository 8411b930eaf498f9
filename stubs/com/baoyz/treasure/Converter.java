// Stand-in for the Treasure library's Converter interface; only the members this app calls.
package com.baoyz.treasure;

import java.lang.reflect.Type;

/** Turns a value of type F into a value of type T. */
public interface Converter<F, T> {

    T convert(F value);

    /**
     * Supplies converters between stored strings and typed values. A factory that does not handle
     * a type returns null from the corresponding method.
     */
    abstract class Factory {

        /** A converter reading a value of the given type from its stored string, or null. */
        public <T> Converter<String, T> toType(Type type) {
            return null;
        }

        /** A converter writing a value of the given type to a string, or null. */
        public <T> Converter<T, String> fromType(Type type) {
            return null;
        }
    }
}

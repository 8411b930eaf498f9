// Stand-in for the Treasure library's Treasure entry point; only the members this app calls.
package com.baoyz.treasure;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Type;

/**
 * Hands out the generated preferences implementations (through PreferencesFinder), wired to a
 * converter factory that stores values as Base64 (NO_WRAP) text of their Java serialization.
 */
public class Treasure {

    private static final Converter.Factory FACTORY = new SerializableConverterFactory();

    private Treasure() {
    }

    /** A new implementation of the given preferences interface, or null when none is generated. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, Class<T> clazz) {
        return (T) PreferencesFinder.get(context, clazz, null, FACTORY);
    }

    /**
     * Writes values with ObjectOutputStream and Base64 (NO_WRAP); reads them back the same way.
     * null maps to null both ways; text that cannot be read back yields null. Writing a value that
     * is not serializable throws IllegalArgumentException.
     */
    private static final class SerializableConverterFactory extends Converter.Factory {

        @Override
        public <T> Converter<String, T> toType(Type type) {
            return new Converter<String, T>() {
                @Override
                @SuppressWarnings("unchecked")
                public T convert(String value) {
                    if (value == null) {
                        return null;
                    }
                    ObjectInputStream in = null;
                    try {
                        byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
                        in = new AppObjectInputStream(new ByteArrayInputStream(bytes));
                        return (T) in.readObject();
                    } catch (Exception e) {
                        // Bad Base64 (IllegalArgumentException), a broken or foreign stream,
                        // or a class that can no longer be found.
                        return null;
                    } finally {
                        closeQuietly(in);
                    }
                }
            };
        }

        @Override
        public <T> Converter<T, String> fromType(Type type) {
            return new Converter<T, String>() {
                @Override
                public String convert(T value) {
                    if (value == null) {
                        return null;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ObjectOutputStream out = null;
                    try {
                        out = new ObjectOutputStream(bytes);
                        out.writeObject(value);
                        out.flush();
                    } catch (IOException e) {
                        throw new IllegalArgumentException("Cannot serialize " + value.getClass().getName(), e);
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ignored) {
                                // nothing to release beyond the in-memory buffer
                            }
                        }
                    }
                    return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
                }
            };
        }

        private static void closeQuietly(ObjectInputStream in) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // in-memory stream
                }
            }
        }
    }

    /** Resolves classes through this library's class loader (the app's), then the default way. */
    private static final class AppObjectInputStream extends ObjectInputStream {

        AppObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            ClassLoader loader = Treasure.class.getClassLoader();
            if (loader != null) {
                try {
                    return Class.forName(desc.getName(), false, loader);
                } catch (ClassNotFoundException ignored) {
                    // fall through to the default lookup (covers primitive types)
                }
            }
            return super.resolveClass(desc);
        }
    }
}

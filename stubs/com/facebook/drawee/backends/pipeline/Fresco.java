// Stand-in for Fresco's Fresco entry point; only the members this app calls.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Fresco itself cannot load on this JVM; the stand-in SimpleDraweeView loads images through Glide,
 * which needs no set-up here, so initialize has nothing to do.
 */
public final class Fresco {

    private Fresco() {
    }

    public static void initialize(Context context) {
        // nothing to set up: SimpleDraweeView hands its loads to Glide
    }
}

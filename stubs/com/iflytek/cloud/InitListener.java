// Stand-in for the iFlytek speech SDK's InitListener; only the members this app calls.
package com.iflytek.cloud;

/** Told when a synthesizer is ready; code 0 means success. */
public interface InitListener {
    void onInit(int code);
}

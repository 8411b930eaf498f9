// Stand-in for the iFlytek speech SDK's SpeechError; only the members this app calls.
package com.iflytek.cloud;

/** A speech failure; this stand-in's synthesizer never reports one. */
public class SpeechError extends Exception {
}

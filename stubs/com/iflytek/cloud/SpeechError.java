// Stand-in for the iFlytek speech SDK's SpeechError; only the members this app calls.
package com.iflytek.cloud;

/** A speech failure: an error code and a description. */
public class SpeechError extends Exception {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }
}

// Stand-in for iFlytek MSC's SpeechError (speech engine, not served): why speaking failed.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String message) {
        super(message);
    }
}

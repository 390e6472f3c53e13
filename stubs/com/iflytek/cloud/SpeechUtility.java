// Stand-in for iFlytek MSC's SpeechUtility (speech engine, not served): the engine's start-up with its parameters ("appid=..,engine_mode=..").
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        // Only keeps the parameters; unlike MSC, no engine starts here.
        utility = new SpeechUtility(params);
        return utility;
    }
}

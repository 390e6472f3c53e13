// Stand-in for iFlytek MSC's InitListener (speech engine, not served): told when the synthesizer is ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}

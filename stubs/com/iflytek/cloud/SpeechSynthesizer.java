// Stand-in for iFlytek MSC's SpeechSynthesizer (speech engine, not served): speaks through Android's TextToSpeech and reports begin/complete.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;

public class SpeechSynthesizer {
    private final HashMap<String, String> params = new HashMap<String, String>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextToSpeech tts;
    private SynthesizerListener listener;
    private int utterance;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (initListener != null) initListener.onInit(status == TextToSpeech.SUCCESS ? 0 : status);
            }
        });
        // Only onSpeakBegin and onCompleted ever reach the listener; MSC also reports buffer and
        // speaking progress.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                final SynthesizerListener l = listener;
                if (l != null) main.post(new Runnable() { public void run() { l.onSpeakBegin(); } });
            }

            @Override
            public void onDone(String id) {
                complete(null);
            }

            @Override
            public void onError(String id) {
                complete(new SpeechError("speech failed: " + id));
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** Hands the text to the device's speech engine; 0 when it took it. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        Bundle b = new Bundle();
        String stream = params.get("stream_type");
        b.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, stream != null ? Integer.parseInt(stream) : AudioManager.STREAM_MUSIC);
        // MSC takes speed and pitch from 0 to 100, with 50 as normal, so dividing by 50 maps 50 to
        // Android's rate 1.0 and 100 to 2.0; any other stored key is never read.
        if (params.containsKey("speed")) tts.setSpeechRate(Float.parseFloat(params.get("speed")) / 50f);
        if (params.containsKey("pitch")) tts.setPitch(Float.parseFloat(params.get("pitch")) / 50f);
        int r = tts.speak(text, TextToSpeech.QUEUE_FLUSH, b, "msc" + (++utterance));
        if (r != TextToSpeech.SUCCESS) complete(new SpeechError("speak refused: " + r));
        return r;
    }

    private void complete(final SpeechError error) {
        final SynthesizerListener l = listener;
        if (l != null) main.post(new Runnable() { public void run() { l.onCompleted(error); } });
    }

    public void stopSpeaking() {
        tts.stop();
    }

    public boolean destroy() {
        tts.shutdown();
        return true;
    }
}

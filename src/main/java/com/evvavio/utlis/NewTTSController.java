/*
 * Lazily created singleton wrapping an iFlytek synthesizer: initialize must run first to set up
 * the SDK and the voice parameters; until then startSpeaking and stopSpeaking do nothing.
 * Navigation texts reach startSpeaking through onGetNavigationText.
 */
package com.evvavio.utlis;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amap.api.navi.AMapNaviListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;

/**
 * Speaks the navigator's texts and the route texts through the iFlytek synthesizer; the app id
 * comes from the manifest meta-data VOICE_SDK_KEY.
 */
public class NewTTSController implements AMapNaviListener {
    private static NewTTSController instance;
    private SpeechSynthesizer mTts;

    public static NewTTSController getInstance() {
        if (instance == null) {
            instance = new NewTTSController();
        }
        return instance;
    }

    public void initialize(Context context) {
        String appId = "";
        try {
            // Any failure here, such as missing meta-data, is only printed, and setup goes on with
            // whatever appId holds.
            appId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("VOICE_SDK_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpeechUtility.createUtility(context, "appid=" + appId + ",engine_mode=auto");
        mTts = SpeechSynthesizer.createSynthesizer(context, null);
        mTts.setParameter("engine_type", "cloud");
        mTts.setParameter("voice_name", "xiaoyan");
        mTts.setParameter("speed", "50");
        mTts.setParameter("pitch", "50");
        // Stream type 3 is Android's music stream, STREAM_MUSIC.
        mTts.setParameter("stream_type", "3");
    }

    /** Does nothing before initialize. */
    public void startSpeaking(String text) {
        // Null or empty text is ignored.
        if (mTts != null && text != null && text.length() > 0) {
            mTts.startSpeaking(text, null);
        }
    }

    public void stopSpeaking() {
        if (mTts != null) {
            mTts.stopSpeaking();
        }
    }

    /**
     * The text type is ignored; every navigation text is spoken the same way.
     */
    @Override
    public void onGetNavigationText(int type, String text) {
        startSpeaking(text);
    }
}

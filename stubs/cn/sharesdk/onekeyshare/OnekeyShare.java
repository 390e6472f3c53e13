// Stand-in for ShareSDK's OnekeyShare (share dialog, not served): hands the share to Android's share chooser and reports completion.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        params.put("sso", false);
    }

    public void setTitle(String title) { params.put("title", title); }
    public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
    public void setText(String text) { params.put("text", text); }
    public void setUrl(String url) { params.put("url", url); }
    public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
    public void setSite(String site) { params.put("site", site); }
    public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Unlike ShareSDK, which reports onComplete after a platform confirms the share, this stub
     * reports it once Android's chooser starts; imagePath, titleUrl, site, siteUrl and sso are
     * stored but never used.
     */
    public void show(Context context) {
        Platform platform = new Platform("SystemShare");
        try {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, (String) params.get("title"))
                    .putExtra(Intent.EXTRA_TEXT, params.get("text") + " " + params.get("url"));
            Intent chooser = Intent.createChooser(send, (String) params.get("title")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            if (callback != null) callback.onError(platform, Platform.ACTION_SHARE, e);
            return;
        }
        if (callback != null) callback.onComplete(platform, Platform.ACTION_SHARE, params);
    }
}

// Stand-in for ShareSDK's Platform (not served): the target a share went to.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;
    private final String name;

    public Platform(String name) {
        this.name = name;
    }
}

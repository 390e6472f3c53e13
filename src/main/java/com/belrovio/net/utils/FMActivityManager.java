/*
 * Singleton list of open activities; AppExit finishes each one and then kills the process.
 */
package com.belrovio.net.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出应用时全部关闭
 */
public class FMActivityManager {
    private static final FMActivityManager instance = new FMActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static FMActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭所有界面并结束进程 */
    public void AppExit() {
        // Loops over a copy so the list may change during finish calls without breaking iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        // Nothing after this line runs; the process ends here.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

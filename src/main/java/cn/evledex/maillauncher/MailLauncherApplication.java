/*
 * Application object that publishes itself and its context statically from onCreate, and tracks
 * activities registered through addOtherActivity so that finishAllActivities can close them
 * together.
 */
package cn.evledex.maillauncher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，记录打开的界面以便一起退出
 */
public class MailLauncherApplication extends Application {
    /**
     * Null until onCreate has run.
     */
    public static Context appContext;

    private static MailLauncherApplication instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static MailLauncherApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
    }

    public void addOtherActivity(Activity activity) {
        // Duplicates are ignored; entries stay until finishAllActivities, even after an activity
        // finishes on its own.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}

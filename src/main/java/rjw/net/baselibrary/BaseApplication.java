/*
 * Keeps a process-wide handle to the application object and a list of every activity that is
 * currently alive, so other code can reach the application without a Context and can close all
 * screens at once. onCreate stores the instance and registers the object as its own lifecycle
 * listener. From then on each created activity is added to the list and each destroyed one is
 * removed, and finishAll asks every tracked activity to finish.
 */
package rjw.net.baselibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：application基类，保存实例和打开的activity
 */

public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until onCreate runs, so getInstance returns null if it is called before that.
     */
    private static BaseApplication instance;
    private final List<Activity> activityList = new ArrayList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * 关闭所有打开的activity
     */
    public void finishAll() {
        // Walks a copy so that removals made by onActivityDestroyed cannot change the list while
        // it is being iterated.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

/*
 * Application class that keeps a static reference to itself and a static list of activities, used
 * to finish screens in groups or to end the process. BaseActivity adds each activity to the list
 * in onCreate. Entries leave the list only through removeActivity or the finish and exit methods,
 * which also call finish on them. The class also reads the installed version name and stores
 * string values in a private preferences file named data.
 */
package com.example.android_online_video.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.example.android_online_video.utils.CrashHandler;
import com.example.android_online_video.utils.LogToFileUtils;
import com.example.android_online_video.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application object is created.
     */
    public static BaseApplication mApp;
    /**
     * Created lazily by addActivity; finishLogin, finishAll and exitApplication throw
     * IllegalArgumentException while it is still null.
     */
    private static List<Activity> sList;
    public int exitType;

    public static synchronized BaseApplication getInstance() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        LogToFileUtils.init(this);
        //初始化异常捕获
        CrashHandler.getInstance().init(this);
        setExitType(0);
    }

    @Override
    public void onTerminate() {
        Log.e("RoomApplication", "退出app了");
        super.onTerminate();
    }

    public int getExitType() {
        return exitType;
    }

    public void setExitType(int exitType) {
        this.exitType = exitType;
    }

    /**
     * 添加一个Activity到集合中
     *
     * @param activity 一个BaseActivity
     */
    public void addActivity(Activity activity) {
        if (sList == null) {
            sList = new ArrayList<>();
        }
        sList.add(activity);
    }

    /**
     * 移除集合中的一个activity
     *
     * @param removeActivity 要移除的activity
     */
    public void removeActivity(Activity removeActivity) {
        for (int i = 0; i < sList.size(); i++) {
            // Matches the given instance, not another activity of the same class.
            if (sList.get(i) == removeActivity) {
                sList.get(i).finish();
                sList.remove(i);
                break;
            }
        }
    }

    /**
     * 结束除了登录页的所有Activity
     */
    public void finishLogin() {
        if (sList == null) {
            throw new IllegalArgumentException("存储activity的集合为空异常！");
        } else {
            Activity activity = null;
            for (int i = 0; i < sList.size(); i++) {
                // Finishes every activity that is not a LoginActivity. If one is found, the list
                // is reduced to it (the last one when there are several); otherwise the finished
                // entries stay in the list.
                if (sList.get(i) != null && sList.get(i).getClass() == LoginActivity.class) {
                    activity = sList.get(i);
                } else if (sList.get(i) != null) {
                    sList.get(i).finish();
                }
            }
            if (activity != null) {
                sList.clear();
                sList.add(activity);
            }
        }
    }

    /**
     * 结束所有的Activity
     */
    public void finishAll() {
        if (sList == null) {
            throw new IllegalArgumentException("存储activity的集合为空异常！");
        } else {
            for (int i = 0; i < sList.size(); i++) {
                if (sList.get(i) != null) {
                    sList.get(i).finish();
                }
            }
            // Cleared rather than set to null, so later calls see an empty list instead of
            // throwing.
            sList.clear();
        }
    }

    /**
     * 完全退出app
     *
     * @throws IllegalArgumentException 当sList为空时
     */
    public void exitApplication() throws IllegalArgumentException {

        Log.e("LiveApp", "退出app");
        if (sList == null) {
            throw new IllegalArgumentException("存储activity的集合为空异常！");
        } else {
            for (int i = 0; i < sList.size(); i++) {
                if (sList.get(i) != null) {
                    sList.get(i).finish();
                }
            }
            // Finishing only schedules each activity's teardown; killProcess then ends the process
            // directly.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(getPackageName());
            Log.e("LiveApp", "退出app 成功");
        }
    }

    public static String getAppVersionName() {
        String versionName = "";
        try {
            PackageManager pm = getInstance().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getInstance().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, the empty default is returned.
            Log.e("", e.getMessage());
        }
        return versionName;
    }


    public void setSharedPreferences(String key, String value) {
        SharedPreferences shared = getSharedPreferences(
                "data", MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putString(key, value);
        // commit writes synchronously on the calling thread, and its result is ignored.
        edit.commit();
    }

    public String getSharedPreferences(String key) {
        SharedPreferences shared = getSharedPreferences("data", MODE_PRIVATE);
        // A missing key reads as the empty string.
        return shared.getString(key, "");
    }

}

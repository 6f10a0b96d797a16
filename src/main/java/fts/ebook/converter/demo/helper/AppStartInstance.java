/*
 * Classifies the current launch as first install, first launch of a newer version, or normal. It
 * compares the package versionCode with the code saved under last_app_version in
 * SharedPreferences, then saves the current code. The result is cached in a static field, so later
 * calls in the same process return it without reading or writing the preference again.
 */
package fts.ebook.converter.demo.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppStartInstance {
    public enum AppStart {
        FIRST_TIME, FIRST_TIME_VERSION, NORMAL;
    }

    /**
     * If the package lookup throws, this stays null and checkAppStart returns null, trying again
     * on the next call.
     */
    private static AppStart appStart = null;
    private SharedPreferences sharedPreferences;
    private Context context;
    private final static String LAST_APP_VERSION = "last_app_version";

    public AppStartInstance(SharedPreferences sharedPreferences, Context context) {
        this.sharedPreferences = sharedPreferences;
        this.context = context;
    }

    public AppStart checkAppStart() {
        if (AppStartInstance.appStart == null) {
            PackageInfo pInfo;
            try {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // -1 is the default for a preference never written, which the two-argument
                // checkAppStart reads as a first install.
                int lastVersionCode = sharedPreferences.getInt(LAST_APP_VERSION, -1);
                int currentVersionCode = pInfo.versionCode;
                appStart = checkAppStart(currentVersionCode, lastVersionCode);
                // The code is saved after the comparison, so the next process start sees this
                // version as the last one.
                sharedPreferences.edit().putInt(LAST_APP_VERSION, currentVersionCode).commit();
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return appStart;
    }

    /**
     * Examples: (5, -1) gives FIRST_TIME, (5, 4) gives FIRST_TIME_VERSION, and both (5, 5) and (4,
     * 5) give NORMAL, so a downgrade counts as a normal start.
     */
    public AppStart checkAppStart(int currentVersionCode, int lastVersionCode) {
        if (lastVersionCode == -1)
            return AppStart.FIRST_TIME;
        else if (lastVersionCode < currentVersionCode)
            return AppStart.FIRST_TIME_VERSION;
        else if (lastVersionCode > currentVersionCode)
            return AppStart.NORMAL;
        else
            return AppStart.NORMAL;
    }

}

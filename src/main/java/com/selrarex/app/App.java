/*
 * Creates the app-wide objects once in onCreate and hands them out through getters, next to a
 * static context and snackbar and toast shortcuts. Preferences are loaded first because
 * applyLanguage reads the language code from them; the API helper, data cache and analytics
 * helpers follow. Every snackbar overload ends in showSnackBar(View, String) and every toast
 * overload ends in showToast(String).
 */
package com.selrarex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.selrarex.app.api.APIHelper;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.DataCache;

import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Holds the app-wide singletons (preferences, API helper, data cache) and the snackbar and toast
 * shortcuts every screen uses.
 */
public class App extends Application {

    /**
     * Assigned in onCreate; getAppContext returns null if it is called before the application has
     * been created.
     */
    private static Context mContext;

    private AppPreferences mPreferences;
    private APIHelper mAPIHelper;
    private DataCache mDataCache;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        mPreferences = AppPreferences.init(this);
        // Must follow AppPreferences.init: applyLanguage reads mPreferences and would throw a
        // NullPointerException while it is still null.
        applyLanguage();

        mAPIHelper = new APIHelper(this);
        mDataCache = new DataCache();

        // Both helpers dereference the App they keep, so they are set up before any screen runs.
        AnalyticsHelper.init(this);
        MixPanelHelper.init(this);
    }

    public static Context getAppContext() {
        return mContext;
    }

    public AppPreferences getPreferences() {
        return mPreferences;
    }

    public APIHelper getAPIHelper() {
        return mAPIHelper;
    }

    public DataCache getDataCache() {
        return mDataCache;
    }

    /**
     * Not kept in a field: each call returns the library's process-wide default bus, the same one
     * DashboardActivity registers with.
     */
    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /**
     * Applies the stored language code to the app's resources.
     */
    public void applyLanguage() {
        // The stored code becomes the locale's language, e.g. "hi" gives Locale("hi"); only
        // resources loaded after updateConfiguration use it.
        Locale locale = new Locale(mPreferences.getLanguageCode());
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /* Snackbar & toast
     ------------------------------------------------------------------------------------------------*/

    public void showSnackBar(View view, @StringRes int message) {
        showSnackBar(view, getString(message));
    }

    public void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Anchors the snackbar on the activity's content view.
     */
    public void showSnackBar(Activity activity, @StringRes int message) {
        showSnackBar(activity.findViewById(android.R.id.content), message);
    }

    public void showSnackBar(Activity activity, String message) {
        showSnackBar(activity.findViewById(android.R.id.content), message);
    }

    public void showToast(@StringRes int message) {
        showToast(getString(message));
    }

    public void showToast(String message) {
        // Uses the application context, so a service such as the notification action service can
        // show a toast without an activity.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}

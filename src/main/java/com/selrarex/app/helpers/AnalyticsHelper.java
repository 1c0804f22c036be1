/*
 * Sends screen views and category/action events to Google Analytics through one lazily built,
 * shared Tracker. init stores the App once. setCategoryScreen reads the signed-in user's id from
 * that App, so init must run before it. sendScreen and getDefaultTracker use App.getAppContext
 * instead.
 */
package com.selrarex.app.helpers;

import android.support.annotation.StringRes;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.selrarex.app.App;
import com.selrarex.app.R;

/**
 * All analytics initialisations & setup happens here
 */
public class AnalyticsHelper {
    private static App mApp;
    private static Tracker mTracker;
    private static MixpanelAPI mixpanelAPI;

    /**
     * Only the first App passed is kept and later calls do nothing. Synchronization stops two
     * concurrent first calls from racing.
     */
    public static synchronized void init(App app) {
        if (mApp == null) {
            mApp = app;
        }
    }

    /**
     * Send information regarding screen name to google analytics
     *
     * @param screenName
     */
    public static void sendScreen(String screenName) {
        Tracker mTracker = getDefaultTracker();
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Send information regarding screen name to google analytics
     *
     * @param resId
     */
    public static void sendScreen(@StringRes int resId) {
        sendScreen(App.getAppContext().getString(resId));
    }

   public static void setCategoryScreen(String analyticsCatagory,String analyticsScreen) {
        Tracker mTracker = getDefaultTracker();
        // The user id is set both as the &uid parameter and as the client id on the shared
        // tracker, so it also stays on later hits. A null stored user fails here.
        mTracker.set("&uid",mApp.getPreferences().getUser().getUserId());
        mTracker.setClientId(mApp.getPreferences().getUser().getUserId());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(analyticsCatagory)
                .setAction(analyticsScreen)
                .build());

    }

    /**
     * Get default tracker as singleton
     */
    public synchronized static Tracker getDefaultTracker() {
        // The tracker is built once on first use, and synchronization makes concurrent callers
        // share one instance. Hits are batched and dispatched every 10 seconds, and uncaught
        // exceptions and the advertising id are reported.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(App.getAppContext());
            analytics.setLocalDispatchPeriod(10);
            mTracker = analytics.newTracker(App.getAppContext().getString(R.string.analytics_tracker_id));

            mTracker.enableExceptionReporting(true);
            mTracker.enableAdvertisingIdCollection(true);

            // Set app name
            mTracker.setAppName(App.getAppContext().getString(R.string.app_name));
        }
        return mTracker;
    }
}

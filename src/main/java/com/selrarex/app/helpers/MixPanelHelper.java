/*
 * Sends Mixpanel events and identifies the signed-in user. init builds the Mixpanel client once
 * from the tracking token in resources. Every other method uses that client and the stored App, so
 * init must run first. Each tracking method packs its arguments into a fresh map keyed by resource
 * strings and sends it under the given event name through trackMap.
 */
package com.selrarex.app.helpers;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.selrarex.app.App;
import com.selrarex.app.R;

import java.util.HashMap;
import java.util.Map;

public class MixPanelHelper {
    private static App mApp;
    private static MixpanelAPI mixPanel;

    /**
     * Only the first call creates the client, and later calls do nothing, even with another App.
     * There is no locking.
     */
    public static void init(App app) {
        if (mApp == null) {
            MixPanelHelper.mApp = app;
            mixPanel = MixpanelAPI.getInstance(mApp, mApp.getApplicationContext().
                    getString(R.string.mix_panel_tracking_id));
        }
    }

    /**
     * Sets the user id as alias when no distinct id exists yet
     */
    public static void setAlias() {
        // The alias is set only while the client reports no distinct id. The user id comes from
        // the stored user, which must not be null.
        if (mixPanel.getDistinctId() == null) {
            mixPanel.alias(mApp.getPreferences().getUser().getUserId(), null);
        }
    }

    public static void setIdentity() {
        // The same user id identifies both the event stream and the People profile, and is also
        // stored under $email.
        mixPanel.identify(mApp.getPreferences().getUser().getUserId());
        mixPanel.getPeople().identify(mApp.getPreferences().getUser().getUserId());
        mixPanel.getPeople().set("$email", mApp.getPreferences().getUser().getUserId());
    }

    /**
     * Mixpanel tracking for a user action
     *
     * @param event
     */
    public static void setUserAction(String event, String param) {
        // Sends a single property: the param value under the key_user resource string.
        Map<String, Object> map = new HashMap<>();
        map.put(mApp.getApplicationContext().getString(R.string.key_user), param);
        mixPanel.trackMap(event, map);
    }

    public static void setSearchTypeMixPanel(String event, String param, String propertyType, String noBhkId) {
        Map<String, Object> map = new HashMap<>();
        map.put(mApp.getApplicationContext().getString(R.string.key_user), param);
        map.put(mApp.getApplicationContext().getString(R.string.key_property_type), propertyType);
        // The noBhkId argument is stored under the deal-type key.
        map.put(mApp.getApplicationContext().getString(R.string.key_deal_type), noBhkId);
        mixPanel.trackMap(event, map);
    }

    /**
     * Mixpanel tracking for property details
     *
     * @param action event name
     * @param param  name of property
     */
    public static void setPropertyMixPanelData(String action, String param, String refrenceNo, String author) {
        Map<String, Object> map = new HashMap<>();
        map.put(mApp.getApplicationContext().getString(R.string.key_property_name), param);
        map.put(mApp.getApplicationContext().getString(R.string.key_property_reference_no), refrenceNo);
        map.put(mApp.getApplicationContext().getString(R.string.key_posted_by), author);
        mixPanel.trackMap(action, map);
    }

    /**
     * Matches setPropertyMixPanelData but uses the project name and project reference keys, while
     * the posted-by key is shared.
     */
    public static void setProjectMixPanelData(String action, String param, String refrenceNo, String author) {
        Map<String, Object> map = new HashMap<>();
        map.put(mApp.getApplicationContext().getString(R.string.key_project_name), param);
        map.put(mApp.getApplicationContext().getString(R.string.key_project_reference_no), refrenceNo);
        map.put(mApp.getApplicationContext().getString(R.string.key_posted_by), author);
        mixPanel.trackMap(action, map);
    }

    /**
     * Menu actions reuse the property reference key for the reference number and put param under
     * the generic name key.
     */
    public static void setMenuActionMixPanelData(String action, String param, String refrenceNo) {
        Map<String, Object> map = new HashMap<>();
        map.put(mApp.getApplicationContext().getString(R.string.key_name), param);
        map.put(mApp.getApplicationContext().getString(R.string.key_property_reference_no), refrenceNo);
        mixPanel.trackMap(action, map);
    }

    public static void setProjectAskMixPanelData(String event, String projectName, String refrenceNo,
                                                 String postedBy, String askedFor, String user) {
        // Sends five properties: project name, reference number, poster, what was asked for, and
        // the user.
        Map<String, Object> map = new HashMap<>();
        map.put(mApp.getApplicationContext().getString(R.string.key_project_name), projectName);
        map.put(mApp.getApplicationContext().getString(R.string.key_project_reference_no), refrenceNo);
        map.put(mApp.getApplicationContext().getString(R.string.key_posted_by), postedBy);
        map.put(mApp.getApplicationContext().getString(R.string.key_asked_for), askedFor);
        map.put(mApp.getApplicationContext().getString(R.string.key_user), user);
        mixPanel.trackMap(event, map);
    }
}

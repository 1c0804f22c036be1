/*
 * Stand-in for Google Analytics' Tracker (not served by the package registries): sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }

    public void set(String key, String value) {
    }

    public void setClientId(String clientId) {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void setAppName(String appName) {
    }
}

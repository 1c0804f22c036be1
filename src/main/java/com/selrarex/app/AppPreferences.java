/*
 * Wraps one private SharedPreferences file with typed getters and setters, one key per setting,
 * reached through the single instance that init returns. Setters write with apply, so the next
 * getter sees a value at once while the disk write happens in the background. The user travels as
 * Gson JSON, and the locality cluster as Base64 text of a Java-serialized object. Getters supply a
 * default for an unset key: "realtor", "en", "no", 0, -1, false or null.
 */
package com.selrarex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.models.LocalityCluster;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Everything the app keeps between launches, in one SharedPreferences file. The stored user is
 * kept as Gson JSON, the locality cluster as a Java-serialized copy.
 */
public class AppPreferences {

    /**
     * Renaming the file points every getter at an empty one, so all settings would read back as
     * their defaults.
     */
    private static final String PREFERENCES_NAME = "selrarex_preferences";

    /**
     * The key strings are what lies on disk; renaming one leaves the value stored under the old
     * key unread.
     */
    private static final String KEY_USER = "user";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_IS_CLIENT_VIEW = "is_client_view";
    private static final String KEY_PROPERTY_PAGE_NUMBER = "property_page_number";
    private static final String KEY_PROJECT_PAGE_NUMBER = "project_page_number";
    private static final String KEY_LOCALITY_CLUSTER = "locality_cluster";
    private static final String KEY_GCM_REGISTERED = "gcm_registered";
    private static final String KEY_GCM_KEY = "gcm_key";
    private static final String KEY_GCM_KEY_SHARED_WITH_SERVER = "gcm_key_shared_with_server";
    private static final String KEY_LANGUAGE_CODE = "language_code";
    private static final String KEY_PROJECT_DISCLAIMER_AGREEMENT = "project_disclaimer_agreement";
    private static final String KEY_LAST_LOGIN_TIME = "last_login_time";
    private static final String KEY_LOGIN_ALARM_TIME = "login_alarm_time";

    /**
     * Replaced when init is called with a different application context object.
     */
    private static AppPreferences instance;

    private final Context appContext;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private AppPreferences(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the one instance for the application, creating it on first use.
     */
    public static synchronized AppPreferences init(Context context) {
        // Keeps the application context so that the static instance does not hold on to an
        // activity; falls back to the passed context if there is none.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity; because init is synchronized, two threads calling at once still
        // end up with one instance.
        if (instance == null || instance.appContext != appContext) {
            instance = new AppPreferences(appContext);
        }
        return instance;
    }

    /* User
     ------------------------------------------------------------------------------------------------*/

    /**
     * @return the stored user, or null when nobody is signed in
     */
    public UserDTO getUser() {
        String json = preferences.getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        // Gson fills a UserDTO from the stored fields; JSON it cannot parse makes this throw
        // rather than return null.
        return gson.fromJson(json, UserDTO.class);
    }

    /**
     * Passing null signs the user out.
     */
    public void setUser(UserDTO user) {
        if (user == null) {
            preferences.edit().remove(KEY_USER).apply();
        } else {
            preferences.edit().putString(KEY_USER, gson.toJson(user)).apply();
        }
    }

    /**
     * "realtor" unless the sign-in screen stored another type, e.g. "developer".
     */
    public String getUserType() {
        return preferences.getString(KEY_USER_TYPE, "realtor");
    }

    public void setUserType(String userType) {
        // SharedPreferences treats putString with null as removal, so after logout passes null,
        // getUserType reads "realtor" again.
        preferences.edit().putString(KEY_USER_TYPE, userType).apply();
    }

    /**
     * @return -1 when the user has never signed in
     */
    public long getLastLoginTime() {
        return preferences.getLong(KEY_LAST_LOGIN_TIME, -1);
    }

    public void setLastLoginTime(long lastLoginTime) {
        preferences.edit().putLong(KEY_LAST_LOGIN_TIME, lastLoginTime).apply();
    }

    /* Display
     ------------------------------------------------------------------------------------------------*/

    public boolean getIsClientView() {
        return preferences.getBoolean(KEY_IS_CLIENT_VIEW, false);
    }

    public void setIsClientView(boolean isClientView) {
        preferences.edit().putBoolean(KEY_IS_CLIENT_VIEW, isClientView).apply();
    }

    /**
     * Language code (en, hi, gu, ma); "en" until one is chosen.
     */
    public String getLanguageCode() {
        return preferences.getString(KEY_LANGUAGE_CODE, "en");
    }

    public void setLanguageCode(String languageCode) {
        preferences.edit().putString(KEY_LANGUAGE_CODE, languageCode).apply();
    }

    /**
     * "no" until the user agrees to the project disclaimer, then "yes".
     */
    public String getProjectDisclaimerAgreement() {
        return preferences.getString(KEY_PROJECT_DISCLAIMER_AGREEMENT, "no");
    }

    public void setProjectDisclaimerAgreement(String agreement) {
        preferences.edit().putString(KEY_PROJECT_DISCLAIMER_AGREEMENT, agreement).apply();
    }

    /* Paging
     ------------------------------------------------------------------------------------------------*/

    public int getPropertyPageNumber() {
        return preferences.getInt(KEY_PROPERTY_PAGE_NUMBER, 0);
    }

    public void setPropertyPageNumber(int pageNumber) {
        preferences.edit().putInt(KEY_PROPERTY_PAGE_NUMBER, pageNumber).apply();
    }

    public int getProjectPageNumber() {
        return preferences.getInt(KEY_PROJECT_PAGE_NUMBER, 0);
    }

    public void setProjectPageNumber(int pageNumber) {
        preferences.edit().putInt(KEY_PROJECT_PAGE_NUMBER, pageNumber).apply();
    }

    /* Locality cluster
     ------------------------------------------------------------------------------------------------*/

    /**
     * @return the stored cluster, or null when none is stored or the stored copy no longer reads
     * back
     */
    public LocalityCluster getLocalityCluster() {
        String encoded = preferences.getString(KEY_LOCALITY_CLUSTER, null);
        if (encoded == null) {
            return null;
        }
        try {
            // Reverses setLocalityCluster: Base64 text back to bytes, then Java deserialization of
            // one object.
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)));
            try {
                return (LocalityCluster) in.readObject();
            } finally {
                // Placed in finally so the stream is closed whether readObject returns or throws.
                in.close();
            }
        } catch (Exception e) {
            // Bad Base64, bytes that a changed class can no longer read, or an object of another
            // type all end here, so callers treat a damaged entry like a missing one.
            return null;
        }
    }

    public void setLocalityCluster(LocalityCluster localityCluster) {
        // Null removes the entry instead of storing it, so a null from getLocalityCluster keeps
        // meaning that none is stored.
        if (localityCluster == null) {
            clearLocalityCluster();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(localityCluster);
            // Closing flushes the object stream's buffered bytes into bytes; calling toByteArray
            // before this could yield an incomplete copy.
            out.close();
            // Base64 turns the binary serialization into text, since the value is stored with
            // putString.
            preferences.edit()
                    .putString(KEY_LOCALITY_CLUSTER, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT))
                    .apply();
        } catch (Exception e) {
            // If the cluster cannot be serialized, the old entry is removed so that an earlier
            // cluster is not read back in its place.
            clearLocalityCluster();
        }
    }

    public void clearLocalityCluster() {
        // DashboardActivity calls this before opening either search screen, so that screen starts
        // without a stored cluster.
        preferences.edit().remove(KEY_LOCALITY_CLUSTER).apply();
    }

    /* GCM
     ------------------------------------------------------------------------------------------------*/

    public void setGcmRegistered(boolean registered) {
        // Written but not read in this class; logout resets it to false along with the
        // shared-with-server flag.
        preferences.edit().putBoolean(KEY_GCM_REGISTERED, registered).apply();
    }

    public String getGcmKey() {
        // null until a key has been stored.
        return preferences.getString(KEY_GCM_KEY, null);
    }

    public void setGcmKey(String gcmKey) {
        preferences.edit().putString(KEY_GCM_KEY, gcmKey).apply();
    }

    public void setGcmKeySharedWithServer(boolean shared) {
        preferences.edit().putBoolean(KEY_GCM_KEY_SHARED_WITH_SERVER, shared).apply();
    }

    /* Login reminder
     ------------------------------------------------------------------------------------------------*/

    /**
     * Epoch milliseconds of the next daily sign-in reminder; 0 when none is armed.
     */
    public long getLoginAlarmTime() {
        return preferences.getLong(KEY_LOGIN_ALARM_TIME, 0);
    }

    public void setLoginAlarmTime(long loginAlarmTime) {
        preferences.edit().putLong(KEY_LOGIN_ALARM_TIME, loginAlarmTime).apply();
    }
}

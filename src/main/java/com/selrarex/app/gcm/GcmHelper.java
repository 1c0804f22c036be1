/*
 * Obtains and deletes the device's GCM registration token off the main thread, and defines the
 * keys and type codes used in incoming push payloads. RegisterGcmTask requests a token from
 * InstanceID with up to five attempts and doubling waits. It then reports the outcome on the main
 * thread to a weakly held RegistrationListener. UnRegisterGcmTask deletes the instance ID and only
 * logs failures. The singleton accessor hands out one shared helper, though both tasks are static
 * nested classes usable without it.
 */
package com.selrarex.app.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.iid.InstanceID;
import com.selrarex.app.R;
import com.selrarex.app.utils.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Random;

public class GcmHelper {

    // Internal attributes
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Base wait before the second attempt; a random 0–999 ms is added once per task, and the total
     * doubles after each failed attempt.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;

    // Message constants
    public static final int MESSAGE_TYPE_GENERAL = 100;
    /**
     * Compared against the integer parsed from the messageType entry of an incoming push bundle.
     */
    public static final int MESSAGE_TYPE_PROPERTY_RENEWAL = 101;
    public static final String KEY_MESSAGE_TYPE = "messageType";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_BODY = "body";

    // Singleton pattern
    private static GcmHelper mInstance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GcmHelper getInstance() {

        if (mInstance == null) {
            mInstance = new GcmHelper();
        }

        return mInstance;
    }

    // Device token registration listener
    public interface RegistrationListener {

        void onGcmRegistered(String key);
        void onGcmError();
    }
    /**
     * RegisterGcmTask
     *
     * AsyncTask to register with GCM
     */
    public static class RegisterGcmTask extends AsyncTask<Void, Void, String> {

        Context mContext;
        /**
         * Held weakly so a pending task does not keep its listener alive; if the listener has been
         * collected, the result is dropped.
         */
        WeakReference<RegistrationListener> mClient;

        // Constructor

        public RegisterGcmTask(Context context, RegistrationListener client) {

            mContext = context;
            mClient = new WeakReference<>(client);
        }

        // AsyncTask methods

        @Override
        protected String doInBackground(Void... voids) {

            Random random = new Random();

            InstanceID instanceID = InstanceID.getInstance(mContext);
            String token = null;
            // Example: with a random 437, the waits after failed attempts 1 to 4 are 2437, 4874,
            // 9748 and 19496 ms, which is about 36.5 s of sleeping before the fifth and final try.
            long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
            for (int i = 1; i <= MAX_ATTEMPTS; i++) {

                // Checked before each attempt; a cancel that arrives during a getToken call does
                // not stop that call.
                if (isCancelled()) {

                    break;
                }

                try {

                    // The sender id comes from the app's string resources; a successful call
                    // leaves token non-null and ends the loop.
                    token = instanceID.getToken(mContext.getString(R.string.gmc_sender_id),
                            "GCM", null);
                    Logger.error("GCM Device Id: " + token);

                    break;

                } catch (IOException e) {

                    Logger.error("GcmHelper : RegisterGcmTask : " + e.getMessage());

                    // Stop after the last attempt
                    if (i == MAX_ATTEMPTS) {

                        break;
                    }

                    try {

                        // Interruption while waiting ends the retries and leaves token null.
                        Thread.sleep(backoff);

                    } catch (InterruptedException interruptedException) {

                        Logger.error("GcmHelper : RegisterGcmTask : " + interruptedException.getMessage());
                        break;
                    }

                    // increment the backoff
                    backoff *= 2;
                }
            }

            // Null means every attempt failed, the task was cancelled, or the wait was
            // interrupted.
            return token;
        }

        @Override
        protected void onPostExecute(String key) {
            super.onPostExecute(key);

            // A null token goes to onGcmError and any other value to onGcmRegistered; nothing is
            // called once the listener is gone.
            if (mClient != null && mClient.get() != null) {

                if (key == null) {

                    mClient.get().onGcmError();

                } else {

                    mClient.get().onGcmRegistered(key);
                }
            }
        }
    }
    /**
     * UnRegisterGcmTask
     *
     * AsyncTask to un-register with GCM
     */
    public static class UnRegisterGcmTask extends AsyncTask<Void, Void, Void> {

        Context mContext;

        // Constructor
        public UnRegisterGcmTask(Context context) {

            mContext = context;
        }

        // AsyncTask methods
        @Override
        protected Void doInBackground(Void... params) {

            InstanceID instanceID = InstanceID.getInstance(mContext);

            try {

                // Deleting the instance ID revokes its tokens; an IOException is logged and the
                // task still completes normally, so no failure reaches the caller.
                instanceID.deleteInstanceID();

            } catch (IOException e) {

                Logger.error("GcmHelper : UnRegisterGcmTask : " + e.getMessage());
            }

            return null;
        }
    }
}

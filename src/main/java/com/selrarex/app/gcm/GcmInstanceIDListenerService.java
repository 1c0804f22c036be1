/*
 * Registers with GCM again whenever the platform reports that the instance ID token was refreshed.
 * onTokenRefresh clears the registered and shared flags in App preferences, then starts
 * RegisterGcmTask with this service as its listener. On success the new key is saved and sent to
 * the server. The shared flag is set only after that server call succeeds.
 */
package com.selrarex.app.gcm;

import android.os.AsyncTask;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.selrarex.app.App;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;

public class GcmInstanceIDListenerService
    extends InstanceIDListenerService
    implements GcmHelper.RegistrationListener {

  App             mApp;

  @Override
  public void onTokenRefresh() {

    super.onTokenRefresh();

    // mApp has to be assigned here, before the task starts, because the registration callbacks
    // read it later.
    mApp = (App) getApplication();

    // Mark GCM as not registered in preferences
    mApp.getPreferences().setGcmRegistered(false);

    // Mark GCM key as not shared with server
    mApp.getPreferences().setGcmKeySharedWithServer(false);

    // Register with GCM again
    GcmHelper
      .RegisterGcmTask mRegisterDeviceTask = new GcmHelper.RegisterGcmTask(getApplicationContext(), this);
    // The thread pool executor lets this task run alongside other AsyncTasks instead of queueing
    // behind them on the default serial executor.
    mRegisterDeviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Override
  public void onGcmRegistered(String key) {

    if (key != null) {

      mApp.getPreferences().setGcmRegistered(true);
      mApp.getPreferences().setGcmKey(key);

      shareGcmKeyWithServer();
    }
  }

  @Override
  public void onGcmError() {

  }
  /* Handle End-points
   ------------------------------------------------------------------------------------------------*/
  private void shareGcmKeyWithServer() {

    mApp.getAPIHelper().shareGcmKeyWithServer(
        mApp.getPreferences().getGcmKey(),
        "android",
        new APIHelper.OnRequestComplete<String>() {

          @Override
          public void onSuccess(String parameter) {

            mApp.getPreferences().setGcmKeySharedWithServer(true);
          }

          @Override
          public void onFailure(APIResponse.Error error) {

          }
        }
      );
  }
}

/*
 * Routes each launch. It first arms the daily sign-in reminder if the stored alarm time has
 * passed, then forwards any stored user to DashboardActivity, and otherwise binds the form and
 * asks the server whether a newer build exists. Sign-in picks the developer or realtor endpoint
 * from the spinner. On success it stores the user, the user type and the time, starts GCM
 * registration with this activity as listener, re-arms the reminder and replaces the task with the
 * dashboard. Errors go to snackbars on the bound container, and one progress dialog covers each
 * request.
 */
package com.selrarex.app.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.gcm.GcmHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.receivers.LoginAlarmReceiver;
import com.selrarex.app.utils.CommonUtils;

import java.util.Calendar;

/**
 * Launcher. A stored user (real or demo) goes straight on to the dashboard; otherwise the sign-in
 * form is shown, with sign up, guest entry and the forgot-password flow.
 */
public class SignInActivity extends AppCompatActivity implements GcmHelper.RegistrationListener {

    /**
     * The package name is appended to form a market: URI, which opens the app's store page.
     */
    private static final String GOOGLE_PLAY_BASE_URL = "market://details?id=";
    /**
     * Shared with LoginAlarmReceiver, RebootReceiver and TimeSetReceiver, so arming here replaces
     * the pending reminder instead of adding a second one.
     */
    private static final int LOGIN_ALARM_REQUEST_CODE = 50001;
    /**
     * Position 0 of login_spinner signs in as a realtor, position 1 as a developer.
     */
    private static final String USER_TYPE_REALTOR = "realtor";
    private static final String USER_TYPE_DEVELOPER = "developer";

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they stay null when onCreate
     * forwards a stored user and returns before binding.
     */
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.user_email_edittext)
    EditText etUserId;
    @BindView(R.id.user_password_edittext)
    EditText etPassword;
    @BindView(R.id.incorrect_password_textview)
    TextView tvIncorrectPassword;
    @BindView(R.id.incorrect_password_imageview)
    ImageView ivIncorrectPassword;
    @BindView(R.id.password_imageview)
    ImageView ivPassword;
    @BindView(R.id.password_layout)
    RelativeLayout rlPasswordLayout;
    @BindView(R.id.login_spinner)
    Spinner loginSpinner;

    private App mApp;
    /**
     * Holds this activity itself, for the intents and dialogs built inside anonymous callbacks.
     */
    private Activity mActivity;
    private Dialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mApp = (App) getApplication();
        mApp.applyLanguage();

        // The daily reminder is armed once and then re-arms itself; a reminder before the first
        // sign-in uses the first-time wording.
        if (mApp.getPreferences().getLoginAlarmTime() < System.currentTimeMillis()) {
            // This runs before the stored-user check, so the reminder is armed even when the form
            // is skipped.
            armLoginAlarm();
        }

        // A stored user, real or demo, skips the form. The language change also restarts here.
        if (mApp.getPreferences().getUser() != null) {
            startActivity(new Intent(mActivity, DashboardActivity.class));
            // finish() keeps the launcher off the back stack, and the return skips binding, so no
            // bound field is touched on this path.
            finish();
            return;
        }

        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);

        // The label order must match the check in onSignInClick, where index 1 means developer.
        ArrayAdapter<String> loginTypeAdapter = new ArrayAdapter<>(mActivity, R.layout.item_spinner_textview,
                new String[]{"Realtor", "Developer"});
        loginTypeAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
        loginSpinner.setAdapter(loginTypeAdapter);

        checkAppVersion();
    }

    /**
     * Offers the store page when the server knows a newer versionCode than the running one.
     */
    private void checkAppVersion() {
        if (!ConnectivityHelper.isConnected()) {
            return;
        }
        mApp.getAPIHelper().checkAppVersionAndroid(new APIHelper.OnRequestComplete<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // isFinishing() stops a dialog from opening after the user has left. A reply
                // without versionCode is ignored.
                if (isFinishing() || data == null || !data.has("versionCode")) {
                    return;
                }
                int currentVersionCode;
                try {
                    // Reads the installed versionCode. If the app's own package can't be found, no
                    // dialog is shown.
                    currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
                // The comparison is strict: server 12 against installed 11 shows the dialog, while
                // 11 against 11 does nothing.
                if (data.get("versionCode").getAsInt() > currentVersionCode) {
                    showUpdateDialog();
                }
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                // The version check never blocks signing in.
            }
        });
    }

    private void showUpdateDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.msg_update_available_title)
                .setMessage(R.string.msg_update_available)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(GOOGLE_PLAY_BASE_URL + getPackageName());
                        try {
                            // Opening the market: URI needs an app that handles it. Without one,
                            // the exception is caught and a snackbar explains.
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            mApp.showSnackBar(container, R.string.error_cannot_find_play_store_app);
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    @OnClick(R.id.sign_in_button)
    public void onSignInClick() {
        // Clears the red error state left by the last attempt before validating again.
        hideIncorrectPassword();
        // The email is trimmed, but the password is sent exactly as typed, spaces included.
        final String email = etUserId.getText().toString().trim();
        String password = etPassword.getText().toString();

        // The checks run in order (connection, email, password), and the first one that fails
        // shows one snackbar and returns.
        if (!ConnectivityHelper.isConnected()) {
            mApp.showSnackBar(container, R.string.error_internet);
            return;
        }
        if (TextUtils.isEmpty(email) || !CommonUtils.validateEmail(email)) {
            mApp.showSnackBar(container, R.string.error_enter_valid_email);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mApp.showSnackBar(container, R.string.error_enter_your_password);
            return;
        }

        // Position 1 selects developer; any other position falls through to realtor.
        final boolean isDeveloper = 1 == loginSpinner.getSelectedItemPosition();
        // One callback serves both endpoints. The captured isDeveloper makes the stored user type
        // match the endpoint that was called.
        APIHelper.OnRequestComplete<UserDTO> callback = new APIHelper.OnRequestComplete<UserDTO>() {
            @Override
            public void onSuccess(UserDTO user) {
                dismissProgressDialog();
                onSignedIn(user, isDeveloper ? USER_TYPE_DEVELOPER : USER_TYPE_REALTOR);
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                dismissProgressDialog();
                // Any failure, whether from the network or from credentials, shows the
                // incorrect-password state, whose text also opens the forgot-password flow.
                showIncorrectPassword();
                mApp.showSnackBar(container, error.getMessage());
            }
        };

        // The dialog is shown only after validation passes, and each callback dismisses it.
        showProgressDialog();
        if (isDeveloper) {
            mApp.getAPIHelper().developerLogin(email, password, callback);
        } else {
            mApp.getAPIHelper().login(email, password, callback);
        }
    }

    private void onSignedIn(UserDTO user, String userType) {
        // The user is stored before the analytics and GCM steps, which read it.
        mApp.getPreferences().setUser(user);
        mApp.getPreferences().setUserType(userType);
        mApp.getPreferences().setLastLoginTime(System.currentTimeMillis());

        // Both read the user id of the user stored just above.
        MixPanelHelper.setAlias();
        MixPanelHelper.setIdentity();

        // Registration runs in the background; onGcmRegistered shares the key with the server
        // for the user who is now signed in.
        mApp.getPreferences().setGcmRegistered(false);
        mApp.getPreferences().setGcmKeySharedWithServer(false);
        // Runs on the thread-pool executor instead of AsyncTask's default serial one, so it
        // doesn't wait behind other tasks.
        new GcmHelper.RegisterGcmTask(getApplicationContext(), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Re-armed for the next 14:00 now that a user is signed in.
        armLoginAlarm();

        Intent intent = new Intent(mActivity, DashboardActivity.class);
        // CLEAR_TASK works only together with NEW_TASK. Together they drop the sign-in screen, so
        // Back from the dashboard leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onGcmRegistered(String key) {
        // A null key is ignored, and both flags then keep the false values set in onSignedIn.
        if (key != null) {
            mApp.getPreferences().setGcmRegistered(true);
            mApp.getPreferences().setGcmKey(key);
            mApp.getAPIHelper().shareGcmKeyWithServer(key, "android", new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String message) {
                    // Only a successful reply marks the key as shared; a failure leaves the flag
                    // false.
                    mApp.getPreferences().setGcmKeySharedWithServer(true);
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                }
            });
        }
    }

    @Override
    public void onGcmError() {
    }

    /**
     * Arms the sign-in reminder for the next 14:00, the way LoginAlarmReceiver re-arms it.
     */
    private void armLoginAlarm() {
        // Example: at 15:30 today's 14:00 has passed, so the alarm moves to 14:00 tomorrow; at
        // 09:00 it stays at 14:00 today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 14);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Because the check uses <=, a call at exactly 14:00:00 also moves to the next day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        // Saved so that onCreate can tell whether this time has passed and the alarm needs arming
        // again.
        mApp.getPreferences().setLoginAlarmTime(calendar.getTimeInMillis());
        Intent alarmIntent = new Intent(mActivity, LoginAlarmReceiver.class);
        // FLAG_UPDATE_CURRENT keeps the existing PendingIntent for this request code and refreshes
        // it with the new intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, LOGIN_ALARM_REQUEST_CODE,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Before API 19, set() fires at the given time. From 19 it may be batched with other
        // alarms, so setExact keeps the alarm at 14:00.
        if (Build.VERSION.SDK_INT < 19) {
            manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    @OnClick(R.id.incorrect_password_textview)
    public void onIncorrectPasswordClick() {
        forgotPassword();
    }

    @OnClick(R.id.password_help_imageview)
    public void onPasswordHelpIconClick() {
        forgotPassword();
    }

    /**
     * Asks the server to send a new password to the email typed in the form.
     */
    private void forgotPassword() {
        // Reads the same email field as sign-in but needs no password. Both help controls come
        // here.
        String email = etUserId.getText().toString().trim();
        if (!ConnectivityHelper.isConnected()) {
            mApp.showSnackBar(container, R.string.error_internet);
            return;
        }
        if (TextUtils.isEmpty(email) || !CommonUtils.validateEmail(email)) {
            mApp.showSnackBar(container, R.string.error_enter_email_to_reset_password);
            return;
        }
        showProgressDialog();
        mApp.getAPIHelper().forgotPassword(email, new APIHelper.OnRequestComplete<String>() {
            @Override
            public void onSuccess(String message) {
                dismissProgressDialog();
                // A successful reset also clears the red incorrect-password state.
                hideIncorrectPassword();
                mApp.showSnackBar(container, message);
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                dismissProgressDialog();
                mApp.showSnackBar(container, error.getMessage());
            }
        });
    }

    @OnClick(R.id.sign_up_button)
    public void onSignUpClick() {
        startActivity(new Intent(mActivity, RegisterProfileActivity.class));
    }

    /**
     * Guest entry: the same demo user that RegisterPlanActivity stores after a registration.
     */
    @OnClick(R.id.continue_as_guest_button)
    public void onDemoLoginCLick() {
        // The demo user carries only the demo flag. Because getUser() is then non-null, later
        // launches skip the form as they would for a real user.
        UserDTO userDTO = new UserDTO();
        userDTO.setIsDemo(true);
        mApp.getPreferences().setUser(userDTO);

        // Uses the same task flags as onSignedIn, but stores no user type and starts no GCM
        // registration or alarm.
        Intent intent = new Intent(mActivity, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showIncorrectPassword() {
        tvIncorrectPassword.setVisibility(View.VISIBLE);
        ivIncorrectPassword.setVisibility(View.VISIBLE);
        ivPassword.setColorFilter(Color.RED);
        // A light red background marks the password row until hideIncorrectPassword makes it
        // transparent.
        rlPasswordLayout.setBackgroundColor(Color.parseColor("#FFEBEE"));
    }

    private void hideIncorrectPassword() {
        tvIncorrectPassword.setVisibility(View.GONE);
        ivIncorrectPassword.setVisibility(View.GONE);
        ivPassword.clearColorFilter();
        rlPasswordLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void showProgressDialog() {
        // The dialog is built on first use and then reused, so repeated requests don't stack
        // dialogs.
        if (pDialog == null) {
            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        }
        pDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was built or it is already hidden, so the callbacks and
        // onDestroy can all call it.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window.
        dismissProgressDialog();
    }
}

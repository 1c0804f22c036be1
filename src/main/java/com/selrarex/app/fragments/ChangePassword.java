/*
 * A fragment screen for changing a password. onCreateView inflates the layout and binds the views;
 * onActivityCreated then caches the activity and App, logs an analytics screen and builds the
 * progress dialog. A tap on the change button runs validate, and only if it passes does it show
 * the dialog and call the App's APIHelper with the trimmed current and new passwords. The callback
 * dismisses the dialog, shows the returned message, and clears all three fields only on success.
 * Two eye icons each toggle their own field, with separate flags.
 */
package com.selrarex.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.utils.CommonUtils;

public class ChangePassword extends Fragment {


    /**
     * These fields are filled by ChangePassword_ViewBinding when ButterKnife.bind runs in
     * onCreateView, and stay null before that.
     */
    @BindView(R.id.current_password_edittext)
    EditText etOldPassword;
    @BindView(R.id.new_password_edittext)
    EditText etNewPassword;
    @BindView(R.id.confirm_password_edittext)
    EditText etConfirmPassword;
    @BindView(R.id.eye_icon)
    ImageView ivPasswordEye;
    @BindView(R.id.eye_icon2)
    ImageView ivConfirmPasswordEye;

    /**
     * The root view, used as the anchor for every snackbar this screen shows.
     */
    private View view;
    private Activity mActivity;
    private App mApp;
    /**
     * Built once in onActivityCreated and reused for each change request: shown before the call
     * and dismissed in both callbacks.
     */
    private Dialog pDialog;
    /**
     * flag and confirmFlag record whether the new and confirm fields are showing plain text. Both
     * start false, so the first tap on either icon switches to the crossed icon.
     */
    private boolean flag = false;
    private boolean confirmFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_change_password, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resize mode makes the window shrink when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mActivity = getActivity();
        mApp = (App) mActivity.getApplication();
        // Sub-realtor users are logged under the same screen name with the sub_realtor string
        // prefixed.
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_change_password));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_change_password);
        }
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
    }

    /**
     * Checks run in this order and stop at the first failure, showing one snackbar: connectivity,
     * then current password, then new password, then match. The current password's emptiness is
     * tested on the raw text, while the new password's emptiness and the match use trimmed values.
     */
    private boolean validate() {
        // Both new-password values are trimmed, so "abc " and "abc" count as equal and a field of
        // only spaces counts as empty.
        String pass1 = etNewPassword.getText().toString().trim();
        String pass2 = etConfirmPassword.getText().toString().trim();
         /*check full internet connectivity */

        if (!ConnectivityHelper.isConnected()) {
            mApp.showSnackBar(view, R.string.error_internet);
            return false;
        }
        /* Validate Current Password */
        if (TextUtils.isEmpty(etOldPassword.getText())) {
            mApp.showSnackBar(view, R.string.error_current_password);
            return false;
        }
        /* Validate New password field */
        if (TextUtils.isEmpty(pass1)) {
            mApp.showSnackBar(view, R.string.error_new_password);
            return false;
        } else if (!pass1.equals(pass2)) {
            mApp.showSnackBar(view, R.string.error_password_mismatch);
            return false;
        }
        /* Everything is good */
        return true;
    }

    /**
     * Sends the trimmed current and new passwords; the confirm field is used only by validate. On
     * failure the fields are left as typed.
     */
    @OnClick(R.id.change_password_button)
    public void onChangePasswordClick() {
        if (validate()) {
            pDialog.show();
            mApp.getAPIHelper().changePassword(
                    etOldPassword.getText().toString().trim(),
                    etNewPassword.getText().toString().trim(),
                    new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String message) {
                    pDialog.dismiss();
                    mApp.showSnackBar(view, message);
                    etNewPassword.setText("");
                    etOldPassword.setText("");
                    etConfirmPassword.setText("");
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    pDialog.dismiss();
                    mApp.showSnackBar(view, error.getMessage());
                }
            });
        }
    }

    /**
     * Each tap flips flag. From true it returns to the eye icon and a web-password input type;
     * from false it switches to the crossed icon and the two literal input types. Both branches
     * reload the asset font and place the cursor after the last character.
     */
    @OnClick(R.id.eye_icon)
    public void eyeIconClick() {
        if (flag) {
            flag = false;
            ivPasswordEye.setImageResource(R.mipmap.ic_eye);
            etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            etNewPassword.setTypeface(Typeface.createFromAsset(mApp.getAssets(), "fonts/Roboto-Regular.ttf"));
            etNewPassword.setSelection(etNewPassword.getText().length());
        } else {
            flag = true;
            ivPasswordEye.setImageResource(R.mipmap.ic_eye_cross);
            etNewPassword.setInputType(1);
            etNewPassword.setInputType(524288);
            etNewPassword.setTypeface(Typeface.createFromAsset(mApp.getAssets(), "fonts/Roboto-Regular.ttf"));
            etNewPassword.setSelection(etNewPassword.getText().length());
        }
    }

    /**
     * Same toggle as eyeIconClick but for the confirm field, driven by confirmFlag, so the two
     * fields are shown or hidden independently.
     */
    @OnClick(R.id.eye_icon2)
    public void confirmPasswordEyeIconClick() {
        if (confirmFlag) {
            confirmFlag = false;
            ivConfirmPasswordEye.setImageResource(R.mipmap.ic_eye);
            etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            etConfirmPassword.setTypeface(Typeface.createFromAsset(mApp.getAssets(), "fonts/Roboto-Regular.ttf"));
            etConfirmPassword.setSelection(etConfirmPassword.getText().length());
        } else {
            confirmFlag = true;
            ivConfirmPasswordEye.setImageResource(R.mipmap.ic_eye_cross);
            etConfirmPassword.setInputType(1);
            etConfirmPassword.setInputType(524288);
            etConfirmPassword.setTypeface(Typeface.createFromAsset(mApp.getAssets(), "fonts/Roboto-Regular.ttf"));
            etConfirmPassword.setSelection(etConfirmPassword.getText().length());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

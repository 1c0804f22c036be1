/*
 * Demo feedback screen: it collects a name, email, contact number and free text, checks them, and
 * posts them through the API helper. On a non-null reply it shows that reply and returns to the
 * dashboard's default fragment two seconds later. A separate button opens the app's store listing
 * and shows a snackbar if no installed app can handle the link. onActivityCreated must run before
 * any click, because it sets app, which every handler uses; it also casts the host to
 * DashboardActivity.
 */
package com.selrarex.app.fragments.demo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.models.DrawerMenu;
import com.selrarex.app.utils.CommonUtils;

public class GiveFeedbackDemo extends Fragment {

    private static final String GOOGLE_PLAY_BASE_URL = "market://details?id=";
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.etContactNumber)
    EditText etContactNumber;
    @BindView(R.id.feedback_edittext)
    EditText etFeedback;

    private App app;
    private Dialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feedback_demo, container, false);
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        app = (App) getActivity().getApplication();

        // Resize mode shrinks the window when the keyboard opens, so the lower fields stay
        // reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ((DashboardActivity) getActivity()).setTitle(R.string.drawer_menu_give_feedback);

        ((DashboardActivity) getActivity()).setMenuTag(DrawerMenu.Tag.GIVE_FEEDBACK);
    }

    public void showProgressDialog() {
        pDialog = CommonUtils.getCircularProgressDialog(getActivity(), R.string.progress_please_wait, true);
        pDialog.show();
    }

    public void dismissProgressDialog() {
        // Safe to call twice or before any dialog exists; it dismisses only a dialog that is
        // showing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @OnClick(R.id.rate_us_button)
    public void onRateAppClicked() {
        launchPlayStore();
    }


    private void launchPlayStore() {
        // Uses the running app's own package, so the link follows whatever ID the app is built
        // with.
        Uri uri = Uri.parse(GOOGLE_PLAY_BASE_URL + getContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Thrown when no activity on the device handles the market scheme.
            app.showSnackBar(getActivity(), R.string.error_cannot_find_play_store_app);
        }

    }

    @OnClick(R.id.feedback_submit_button)
    void onClickFeedback() {

        // Nothing is sent, and no dialog opens, unless every check in validate passes.
        if (validate()) {
            showProgressDialog();

            // Field texts are sent exactly as typed, without trimming.
            app.getAPIHelper().giveFeedbackDemo(etName.getText().toString(), etEmail.getText().toString(), etContactNumber.getText().toString(), etFeedback.getText().toString(), new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    // The activity check stops a snackbar or navigation after the fragment has
                    // left its host; a null reply just closes the dialog.
                    if (response != null && getActivity() != null) {
                        app.showSnackBar(getActivity(), response);
                        // The 2000 ms delay leaves the reply visible in the snackbar before the
                        // screen changes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been detached during the delay
                                if (getActivity() != null) {
                                    ((DashboardActivity) getActivity()).showDefaultFragment();
                                }
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    dismissProgressDialog();
                    // A null error only closes the dialog, with no message.
                    if (error != null) {
                        app.showSnackBar(getActivity(), error.getMessage());
                    }
                }
            });
        }
    }

    private boolean validate() {
        // Checks run in order and stop at the first failure, so only one error shows at a time,
        // with connectivity checked first.
        if (!ConnectivityHelper.isConnected()) {
            app.showSnackBar(getActivity(), R.string.error_internet);
            return false;
        }

        if (TextUtils.isEmpty(etName.getText())) {
            app.showSnackBar(getActivity(), R.string.error_feedback_enter_name);
            return false;
        }
        if (TextUtils.isEmpty(etEmail.getText()) || (!CommonUtils.validateEmail(etEmail.getText().toString()))) {
            app.showSnackBar(getActivity(), R.string.error_feedback_enter_valid_email);
            return false;
        }

        // Needs exactly 10 characters; "98765" and "98765432101" both fail.
        if (TextUtils.isEmpty(etContactNumber.getText()) || etContactNumber.getText().toString().length() != 10) {
            app.showSnackBar(getActivity(), R.string.error_feedback_enter_valid_contact);
            return false;
        }

        if (TextUtils.isEmpty(etFeedback.getText())) {
            app.showSnackBar(getActivity(), R.string.error_feedback_enter_feedback);
            return false;
        }

        return true;
    }
}

/*
 * Shows a feedback screen inside DashboardActivity. After the layout is bound, the activity setup
 * sets the window title, the drawer tag and an analytics screen name. Submitting sends the typed
 * text through the app's API helper behind a progress dialog, shows the server's reply, and
 * returns to the default fragment two seconds later. The rate button opens the store listing for
 * this app's package.
 */
package com.selrarex.app.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.models.DrawerMenu;
import com.selrarex.app.utils.CommonUtils;

public class GiveFeedback extends Fragment {

    private static final String GOOGLE_PLAY_BASE_URL = "market://details?id=";

    /**
     * Serves as the snackbar anchor for the offline and error messages.
     */
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.feedback_edittext)
    EditText etFeedback;

    private App mApp;
    /**
     * Replaced on each submit; both API callbacks dismiss whatever dialog this field holds when
     * they run.
     */
    private Dialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Fills container and etFeedback and wires the two @OnClick methods through
        // GiveFeedback_ViewBinding.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The casts here and below need the application to be App and the host activity to be
        // DashboardActivity; otherwise they throw ClassCastException.
        mApp = (App) getActivity().getApplication();

        // Resizing the window keeps the feedback field and buttons above the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ((DashboardActivity) getActivity()).setTitle(R.string.drawer_menu_give_feedback);
        ((DashboardActivity) getActivity()).setMenuTag(DrawerMenu.Tag.GIVE_FEEDBACK);
        // Sub realtors get the screen name prefixed with the sub_realtor string, so their visits
        // are logged apart from other users.
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_feedback));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_feedback);
        }
    }

    @OnClick(R.id.feedback_submit_button)
    void onClickFeedback() {

        // When offline, no dialog is shown and no request is sent.
        if (ConnectivityHelper.isConnected()) {

            pDialog = CommonUtils.getCircularProgressDialog(getActivity(), R.string.progress_submit_feedback, true);
            pDialog.show();

            // The typed text is sent as is.
            mApp.getAPIHelper().giveFeedback(etFeedback.getText().toString(), new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(final String message) {
                    pDialog.dismiss();

                    // getActivity is null if the fragment was detached before the reply came back;
                    // a null message leaves the user on this screen.
                    if (message != null && (getActivity() != null)) {
                        mApp.showSnackBar(getActivity(), message);
                        // The 2000 ms delay gives the snackbar time to be seen, and the activity
                        // is fetched again because the fragment may detach during that delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DashboardActivity activity = (DashboardActivity) getActivity();
                                if (activity != null) {
                                    activity.showDefaultFragment();
                                }
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    pDialog.dismiss();

                    if (error != null) {
                        // Concatenating with an empty string makes a null message show as the text
                        // null instead of passing null.
                        mApp.showSnackBar(container, "" + error.getMessage());
                    }
                }
            });

        } else {
            mApp.showSnackBar(container, R.string.no_internet_connection);
        }
    }

    @OnClick(R.id.rate_us_button)
    public void onRateAppClicked() {
        launchPlayStore();
    }

    private void launchPlayStore() {
        Uri uri = Uri.parse(GOOGLE_PLAY_BASE_URL + getContext().getPackageName());
        Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarketIntent);
        } catch (ActivityNotFoundException e) {
            mApp.showSnackBar(getActivity(), R.string.error_cannot_find_play_store_app);
        }
    }
}

/*
 * Second sign-up step. It receives a partly filled UserDTO under the "USER" extra, loads the plan
 * list from the API into a card list, and keeps the user's plan id in step with the selected card.
 * A newsletter checkbox, toggled through its surrounding layout, is copied onto the user just
 * before the register call. If registration succeeds, a demo-flagged user is stored in preferences
 * and the dashboard opens as a fresh task; if the plan load fails or returns an empty list, the
 * screen finishes. Both requests share one progress-dialog field, which onDestroy dismisses if it
 * is still showing.
 */
package com.selrarex.app.activities.sign_up;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.adapters.PlanCardViewAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.models.Plan;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.views.CustomListView;

import java.util.ArrayList;

public class RegisterPlanActivity extends AppCompatActivity {

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.plans_listview)
    CustomListView lvPlans;
    @BindView(R.id.subscribe_radiobutton)
    CheckBox rbSubscribe;

    TextView actionbarTitle;

    /**
     * Plan selection and the subscribe checkbox change this object in place, and the whole object
     * is then sent to registerSelrarex. Without the extra it stays null, and onCreate finishes
     * without loading plans.
     */
    private UserDTO user;
    private Activity activity;
    private App app;

    /**
     * Holds the most recently shown progress dialog; each request replaces it, and the callbacks
     * and onDestroy dismiss it.
     */
    private Dialog pDialog;

    private PlanCardViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_plan);
        ButterKnife.bind(this);

        app = (App) getApplication();
        activity = this;

        AnalyticsHelper.sendScreen(R.string.analytics_upgrade_plan_screen);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        actionbarTitle = ButterKnife.findById(toolbar, R.id.actionbar_title_textview);

        actionbarTitle.setText(getString(R.string.plan_selection));

        // The user must arrive from the profile step; without it there is nothing to register, so
        // the screen shows an error toast and closes.
        if(getIntent().hasExtra("USER")) {

            user = (UserDTO) getIntent().getSerializableExtra("USER");

            getPlans();

        }else {

            app.showToast(R.string.error_something_went_wrong);

            finish();

        }

    }

    /**
     * Shows a progress dialog, then fetches plans asynchronously; the result decides whether the
     * list appears or the screen closes.
     */
    private void getPlans(){

        pDialog = CommonUtils.getCircularProgressDialog(activity, R.string.progress_loading, true);

        pDialog.show();

        app.getAPIHelper().getPlans(new APIHelper.OnRequestComplete<ArrayList<Plan>>() {
            @Override
            public void onSuccess(ArrayList<Plan> plans) {

                pDialog.dismiss();

                if(plans != null && !plans.isEmpty()){

                    scrollView.setVisibility(View.VISIBLE);

                    // The first plan is pre-selected and its id written to the user, so
                    // registering without tapping a card still sends a plan id.
                    plans.get(0).setSelected(true);

                    user.setPlanId(plans.get(0).getPlanId());

                    // The adapter reports card taps back here, and the last tapped plan's id
                    // overwrites the user's plan id.
                    adapter = new PlanCardViewAdapter(activity, plans, new PlanCardViewAdapter.OnClickOfPlanCard() {
                        @Override
                        public void onSelectCard(Plan plan) {
                            user.setPlanId(plan.getPlanId());
                        }
                    });

                    lvPlans.setAdapter(adapter);

                }else{

                    // With no plans there is nothing to choose, so the screen closes after the
                    // snack bar is shown.
                    scrollView.setVisibility(View.GONE);

                    app.showSnackBar(container, R.string.error_plans_available);

                    finish();

                }

            }

            @Override
            public void onFailure(APIResponse.Error error) {

                pDialog.dismiss();

                scrollView.setVisibility(View.VISIBLE);

                // Any plan-load failure ends this step, returning to the previous screen with the
                // server's message.
                app.showToast(error.getMessage());

                finish();

            }
        });

    }


    /**
     * The whole row acts as the checkbox's tap target, flipping its checked state on each click.
     */
    @OnClick(R.id.subcribe_layout)
    public void onSubscribeClick(){

        if(rbSubscribe.isChecked()){

            rbSubscribe.setChecked(false);

        }else{

            rbSubscribe.setChecked(true);

        }

    }

    @OnClick(R.id.register_button)
    public void onRegisterButtonClick(){

        // Connectivity is checked before anything changes, so offline taps only show a snack bar.
        if(ConnectivityHelper.isConnected()) {

            // The box is read at click time, so its state when Register is pressed is what the
            // server receives.
            user.setSubscribeToNewsLetterAndEvents(rbSubscribe.isChecked());

            pDialog = CommonUtils.getCircularProgressDialog(activity, R.string.progress_loading, true);

            pDialog.show();

            app.getAPIHelper().registerSelrarex(user, new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String s) {

                    pDialog.dismiss();

                    //Store a demo user in the preferences
                    UserDTO userDTO = new UserDTO();
                    // Only the demo flag is set; none of the registered user's fields, such as
                    // name or plan id, are copied into the stored user.
                    userDTO.setIsDemo(true);
                    app.getPreferences().setUser(userDTO);

                    Intent intent = new Intent(activity, DashboardActivity.class);
                    // CLEAR_TASK takes effect only together with NEW_TASK; together they drop the
                    // sign-up screens from the back stack, so Back cannot return to them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Marks this dashboard launch as coming straight from registration.
                    intent.putExtra("FROM_REGISTER_SCREEN", true);
                    startActivity(intent);


                }

                @Override
                public void onFailure(APIResponse.Error error) {

                    pDialog.dismiss();

                    // On failure the screen stays open with the entered data, so the user can
                    // retry.
                    app.showSnackBar(container, error.getMessage());

                }
            });

        }else{

            app.showSnackBar(container, R.string.no_internet_connection);

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes only this screen, returning to the profile step; every
        // other item is also reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-visible dialog before destruction avoids a leaked-window error when
        // the activity closes mid-request.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}

/*
 * Shows the plans the user can upgrade to and sends the chosen one to the server. Once the
 * activity exists it logs a screen view, with a separate label for sub-realtor users, then fetches
 * the plans. The response sets the expiry message, preselects the activated plan, sorts the list
 * and installs an adapter whose card taps replace the selection. The upgrade button submits
 * whatever selectedPlan holds at that moment. Both requests share pDialog, which each path
 * reassigns before showing and dismisses in its callbacks.
 */
package com.selrarex.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.adapters.PlanCardViewAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.models.Plan;
import com.selrarex.app.models.UpgradePlanDTO;
import com.selrarex.app.utils.CommonUtils;

import java.util.Collections;
import java.util.Comparator;

public class UpgradePlanFragment extends Fragment {
    @BindView(R.id.upgrade_plans_listview)
    ListView lvPlans;
    @BindView(R.id.upgrade_title_textview)
    TextView tvPlanExpiryNotify;
    /**
     * Root view kept so snackbars raised from async callbacks have a view to anchor to.
     */
    private View view;
    private App app;
    private Dialog pDialog;
    private PlanCardViewAdapter adapter;

    /**
     * Plan the upgrade button will submit; set from the activated plan on load, then by card taps,
     * and null until either happens.
     */
    private Plan selectedPlan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_upgrade_plan, container, false);
        ButterKnife.bind(this, view);
        return (view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        app = (App) getActivity().getApplication();

        // Sub-realtors get the screen name prefixed with their own label, so analytics counts the
        // two user types apart.
        if(app.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_upgrade_plan));
        }else {
            AnalyticsHelper.sendScreen(R.string.analytics_upgrade_plan);
        }
        // Runs only after app is assigned above, since the fetch and its callbacks all go through
        // it.
        currentPlan();

    }

    /**
     * Offline, only a snackbar is shown and no dialog opens; online, the dialog opens before the
     * request.
     */
    void currentPlan() {
        if (ConnectivityHelper.isConnected()) {
            pDialog = CommonUtils.getCircularProgressDialog(getActivity(), R.string.progress_loading_plan, true);
            pDialog.show();

            // The plan request is made only when a user ID is stored.
            if (app.getPreferences().getUser().getUserId() != null) {
                app.getAPIHelper().getPlansForUpgrade(new APIHelper.OnRequestComplete<UpgradePlanDTO>() {
                    @Override
                    public void onSuccess(UpgradePlanDTO response) {
                        pDialog.dismiss();
                        if (response != null) {
                            if (response.getPlans() != null) {
                                for (Plan planAc : response.getPlans()) {
                                    // Each activated plan overwrites the selection and title, so
                                    // if several are activated the last one in the list wins.
                                    if (planAc.isActivated()) {
                                        selectedPlan = planAc;
                                        // Title reads the active plan's name and the response
                                        // expiry date run through timeConversion.
                                        tvPlanExpiryNotify.setText(getActivity().getResources().getString(R.string.upgrade_plan_subscription_msg, planAc.getPlanName(), CommonUtils.timeConversion(response.getExpiryDate())));
                                    }
                                }
                            }
                            // Sort plans by ID
                            Collections.sort(response.getPlans(), new Comparator<Plan>() {
                                @Override
                                public int compare(final Plan object1, final Plan object2) {
                                    // IDs compare as text ignoring case, so "10" sorts before "9"
                                    // and "a1" equals "A1".
                                    return object1.getId().compareToIgnoreCase(object2.getId());
                                }
                            });
                            // Card taps only change selectedPlan; nothing is sent until the
                            // upgrade button is pressed.
                            adapter = new PlanCardViewAdapter(getActivity(), response.getPlans(), new PlanCardViewAdapter.OnClickOfPlanCard() {
                                @Override
                                public void onSelectCard(Plan planUp) {
                                    selectedPlan = planUp;
                                }
                            });
                            lvPlans.setAdapter(adapter);

                        } else {
                            // A null body counts as "no plans" rather than as a failure.
                            app.showSnackBar(view, R.string.error_plans_available);
                        }
                    }

                    @Override
                    public void onFailure(APIResponse.Error error) {
                        pDialog.dismiss();

                        app.showSnackBar(view, error.getMessage());
                    }
                });
            }
        } else {
            app.showSnackBar(view, R.string.error_internet);
        }

    }


    @OnClick(R.id.upgrade_plan_button)
    void onClickUpgrade() {


        if (ConnectivityHelper.isConnected()) {
            // Guards against submitting before the load found an activated plan or the user tapped
            // a card.
            if (selectedPlan == null) {
                app.showSnackBar(view, R.string.error_select_plan);
                return;
            }
            pDialog = CommonUtils.getCircularProgressDialog(getActivity(), R.string.progress_updating_plan, true);
            pDialog.show();
            // Only the plan's ID is sent; the server's reply string is shown to the user as is.
            app.getAPIHelper().upgradePlan(selectedPlan.getId(), new APIHelper.OnRequestComplete<String>() {

                @Override
                public void onSuccess(String response) {
                    pDialog.dismiss();

                    app.showSnackBar(view, response);

                    // Redraws the existing cards from the same list; plans are not fetched again.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    pDialog.dismiss();
                }
            });
        } else {
            app.showSnackBar(view, R.string.error_internet);
        }
    }
}

/*
 * Loads the plans of one building from the server when opened, and lets the user filter the list
 * and pick one, or open ActivitySelectDeafultPlan instead. The building comes from the static
 * BuldingID. A chosen plan goes into DataCache with its default flag cleared, and the screen
 * finishes. A progress dialog covers the request and is dismissed on either response or when the
 * activity is destroyed.
 */
package com.selrarex.app.activities.property_search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.adapters.property_search.BuldingPlanAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.models.property_search.BuldingPlan;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;

import java.util.ArrayList;

public class ActivitySelectBuldingPlan extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.city_listview)
    ListView lvCity;
    @BindView(R.id.direct_search_edittext)
    EditText etSearchText;

    @BindView(R.id.add_new_plan_btn)
    Button addNewPlan;

    private Activity mActivity;
    private App mApp;
    private BuldingPlanAdapter cityAdapter;
    private Dialog pDialog;
    /**
     * Static, so a value assigned anywhere stays for later instances; getCities sends BuldingID as
     * the building id, starting as "id".
     */
    public static String BuldingID = "id";
    /**
     * Reset to "Residential" in getCities only when it is null.
     */
    public static String EXTRA_TYPE = "type";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bulding_plan);
        ButterKnife.bind(this);
        mApp = (App) getApplication();
        mActivity = this;

        if (mApp.getPreferences().getUser().isFreeUser()) {
            AnalyticsHelper.sendScreen(R.string.analytics_demo_select_property_plan);
        }

        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_select_property_plan));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_select_property_plan);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText("");

        // Requested before the watcher is attached; until the response arrives cityAdapter is null
        // and typing does nothing.
        getCities();
        DataCache.setSelectedCity(DataCache.getSelectedCity());
        DataCache.getAdvanceSearchParam().setCityId(DataCache.getAdvanceSearchParam().getCityId());

        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (cityAdapter != null) {
                    // Two or more characters filter the list; fewer restore it, so typing "ab"
                    // filters and deleting back to "a" shows every plan again.
                    if (s != null && s.length() >= 2) {
                        cityAdapter.getFilter().filter(s);
                    } else if (s == null || s.length() < 2) {
                        cityAdapter.resetAdapter();
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.add_new_plan_btn)
    public void onPlanClick() {
        // Stores this activity in ActivitySelectDeafultPlan's static field before starting it;
        // CLEAR_TOP reuses an instance already in the task and closes those above it.
        ActivitySelectDeafultPlan.BuldingPlanAct = this;
        Intent intent = new Intent(this, ActivitySelectDeafultPlan.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Requests the plans for BuldingID and fills the list with them; the dialog can be cancelled,
     * the last argument.
     */
    private void getCities() {
        //Show progress
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_loading, true);
        pDialog.show();

        if (EXTRA_TYPE == null) {
            EXTRA_TYPE = "Residential";
        }

        mApp.getAPIHelper().getBuildlingPlans(BuldingID, new APIHelper.OnRequestComplete<ArrayList<BuldingPlan>>() {
            @Override
            public void onSuccess(ArrayList<BuldingPlan> cities) {

                pDialog.dismiss();
                cityAdapter = new BuldingPlanAdapter(mActivity, cities, new BuldingPlanAdapter.OnCityClick() {
                    @Override
                    public void onCitySelected(BuldingPlan obj) {
                        if (obj != null) {
                            // A plan picked here is stored with its default flag false, unlike the
                            // blank default plan stored by the building-name and default-plan
                            // paths.
                            obj.setDefultSelected(false);
                            DataCache.setSelectedDefultPlan(obj);
                        }
                        // Finishes even when obj is null, leaving the stored plan unchanged.
                        finish();
                    }
                });
                lvCity.setAdapter(cityAdapter);
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                // On failure the dialog closes and the list stays empty, with no adapter, so the
                // filter watcher keeps doing nothing.
                pDialog.dismiss();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog still showing keeps it from outliving its window when the activity
        // closes mid-request.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}

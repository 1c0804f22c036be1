/*
 * Screen that lists a property type's default plans, fetched from the API, and lets the user
 * narrow the list by typing. On creation it reports analytics, sets up the toolbar and starts the
 * request, which shows a progress dialog until it returns. On success the results fill a
 * DefultPlanAdapter whose click callback stores the chosen plan in DataCache as a BuldingPlan. It
 * then finishes both the activity held in BuldingPlanAct and this one. The text watcher works only
 * once that adapter exists.
 */
package com.selrarex.app.activities.property_search;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.adapters.property_search.DefultPlanAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.models.property_search.BuldingPlan;
import com.selrarex.app.models.property_search.DefultPlan;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;

import java.util.ArrayList;

public class ActivitySelectDeafultPlan extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.city_listview)
    ListView lvCity;
    @BindView(R.id.direct_search_edittext)
    EditText etSearchText;
    private DefultPlanAdapter cityAdapter;
    private App mApp;
    private Dialog pDialog;
    private Activity mActivity;
/**
 * Only read here, to close that other screen once a plan is picked; nothing in this class assigns
 * it.
 */
public static Activity BuldingPlanAct;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_deafult_plan);
        ButterKnife.bind(this);
        mApp = (App) getApplication();
        mActivity = ActivitySelectDeafultPlan.this;
        // Free users get the demo screen event in addition to one of the two events below, so two
        // screen events are sent for them.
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
        tvToolbarTitle.setText(getString(R.string.search_property_plans));
        // The request is asynchronous, so cityAdapter stays null until onSuccess runs.
        getCities();
       DataCache.setSelectedCity(DataCache.getSelectedCity());
        DataCache.getAdvanceSearchParam().setCityId(DataCache.getAdvanceSearchParam().getCityId());
        etSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the list has loaded is ignored, because there is no adapter to
                // filter yet.
                if (cityAdapter != null) {
                    // Filtering starts at two characters: typing "a" resets the full list, while
                    // "ab" filters it. The else-if condition is simply the complement of this one.
                    if (s != null && s.length() >= 2)
                        cityAdapter.getFilter().filter(s);
                    else if (s == null || s.length() < 2)
                        cityAdapter.resetAdapter();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void getCities() {
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_loading, true);
        pDialog.show();
        // When no type has been chosen, "Residential" is written into ActivitySelectBuldingPlan's
        // static field, so the default persists there for later reads too.
        if(ActivitySelectBuldingPlan.EXTRA_TYPE==null)
        {
            ActivitySelectBuldingPlan.EXTRA_TYPE="Residential";
        }
        mApp.getAPIHelper().getResidentialTypes(ActivitySelectBuldingPlan.EXTRA_TYPE,new APIHelper.OnRequestComplete<ArrayList<DefultPlan>>() {
            @Override
            public void onSuccess(ArrayList<DefultPlan> propertyObjs) {
                pDialog.dismiss();
                cityAdapter = new DefultPlanAdapter(mActivity, propertyObjs, new DefultPlanAdapter.OnCityClick() {
                        @Override
                        public void onCitySelected(DefultPlan city) {
                            // A null plan stores nothing in DataCache, but both screens still
                            // close below.
                            if (city != null) {
                                // Only the id and the display name come from the default plan; the
                                // other text fields are blank and the plan is marked as
                                // default-selected.
                                BuldingPlan buldingPlan=new BuldingPlan();
                               buldingPlan.setId(city.getPlanID());
                               buldingPlan.setDefultSelected(true);
                               buldingPlan.setBhk("");
                               buldingPlan.setBhk_type(city.getPlanName());
                               buldingPlan.setBuilding_type("");
                               buldingPlan.setCarpet_area("");
                                DataCache.setSelectedDefultPlan(buldingPlan);
                            }
                            // Any exception from finishing the other screen, including a
                            // NullPointerException when BuldingPlanAct was never set, is printed
                            // so that this activity still closes.
                            try
                            {
                                BuldingPlanAct.finish();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            finish(); // also close this activity.
                        }
                    });
                lvCity.setAdapter(cityAdapter);
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                // On failure the dialog is closed with no message, and the list stays empty with
                // no adapter, so the search box does nothing.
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
        // Every menu item is reported as handled, including those other than home.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed avoids
        // Android's leaked-window error if the request is still pending.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}

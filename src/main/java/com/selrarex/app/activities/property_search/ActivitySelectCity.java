/*
 * Loads the list of cities from the server when opened, and lets the user filter it and pick one.
 * The chosen city goes into DataCache and its id into the advance search parameters. Any earlier
 * locality and building selections are cleared, and the screen finishes. Intent extras set
 * isProject and type. A progress dialog covers the request and is dismissed on either response or
 * when the activity is destroyed.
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
import com.selrarex.app.adapters.property_search.CityAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.models.property_search.City;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;

import java.util.ArrayList;

public class ActivitySelectCity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.city_listview)
    ListView lvCity;
    @BindView(R.id.direct_search_edittext)
    EditText etSearchText;

    private Activity mActivity;
    private App mApp;
    private CityAdapter cityAdapter;
    private Dialog pDialog;
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PROJECT = "project";
    boolean isProject = false;
    /**
     * Comes from the EXTRA_TYPE extra; getCities turns null into "Residential".
     */
    String type = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        ButterKnife.bind(this);
        mApp = (App) getApplication();
        mActivity = this;


        if (getIntent() != null) {
            isProject = getIntent().getBooleanExtra(ActivitySelectCity.EXTRA_PROJECT, false);
            // getStringExtra gives null when the extra is absent, which the null check in
            // getCities then replaces.
            type = getIntent().getStringExtra(ActivitySelectCity.EXTRA_TYPE);
        }

        // Free users also get the demo event, so one open can send two screen events.
        if (mApp.getPreferences().getUser().isFreeUser()) {
            AnalyticsHelper.sendScreen(R.string.analytics_demo_select_city_zone);
        }

        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_select_city_zone));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_select_city_zone);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText(getString(R.string.search_zone));

        // The adapter stays null until this request succeeds, so the watcher below ignores typing
        // until then.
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
                    // Two or more characters filter the list; fewer, or null, restore the full
                    // list through resetAdapter.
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

    private void getCities() {
        //Show progress
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_loading, true);
        pDialog.show();

        if (type == null) {
            type = "Residential";
        }

        mApp.getAPIHelper().getDsCities(new APIHelper.OnRequestComplete<ArrayList<City>>() {
            @Override
            public void onSuccess(ArrayList<City> cities) {
                pDialog.dismiss();
                cityAdapter = new CityAdapter(mActivity, cities, new CityAdapter.OnCityClick() {
                    @Override
                    public void onCitySelected(final City city) {
                        if (city != null) {

                            DataCache.setSelectedCity(city);
                            // Concatenation turns the id into a String, so an id of 5 is stored as
                            // "5".
                            DataCache.getAdvanceSearchParam().setCityId("" + city.getId());
                            // Clearing localities and buildings keeps picks made under the
                            // previous city from carrying over to the new one.
                            DataCache.setSelectedLocalities(null);
                            DataCache.setSelectedBuildings(null);
                        }
                        // Finishes even when city is null, leaving the stored selection unchanged.
                        finish();
                    }
                });
                lvCity.setAdapter(cityAdapter);
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                // Failure only closes the dialog; the list stays empty and the filter does
                // nothing.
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
        // Dismissing a dialog still showing keeps it from outliving the activity's window.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}

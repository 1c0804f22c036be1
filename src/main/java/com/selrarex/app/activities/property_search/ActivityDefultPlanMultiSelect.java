/*
 * Runs a multi-select screen of property-use plans for the advanced search and writes the chosen
 * plan IDs and names back into the shared search state. onCreate sends an analytics screen, sets
 * up the toolbar and then calls getLocalities, which fetches residential or commercial plans
 * depending on AdvanceSearchFlow1.paramPropertyType. Plans already held in
 * DataCache.selectedLocalities are re-selected before the list adapter is built. Each toggle in
 * the list goes through selectLocality or removeLocality, which keep the chip row,
 * selectedLocalities and viewsMap in step. The Done menu item joins the selection into
 * comma-separated strings and finishes the activity.
 */
package com.selrarex.app.activities.property_search;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnFocusChange;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.adapters.property_search.DefultPlanMultiSelectAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow1;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.models.property_search.DefultPlan;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must call setContentView before ButterKnife.bind, because binding looks up the toolbar, list and
 * chip container inside the inflated layout.
 */
public class ActivityDefultPlanMultiSelect extends AppCompatActivity {

    // region Bind Variables...
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;

    @BindView(R.id.locality_list_view)
    ListView lvLocality;
    @BindView(R.id.selected_locality_container)
    ViewGroup vgSelectedLocalityContainer;
    @BindView(R.id.localities_scroll_view)
    HorizontalScrollView horizontalScrollView;

    @BindView(R.id.locality_name_one) TextView tvLocalityNameOne;
    @BindView(R.id.locality_name_two) TextView tvLocalityNameTwo;
    @BindView(R.id.locality_name_three) TextView tvLocalityNameThree;
    @BindView(R.id.locality_check_image_view_one) ImageView ivGroupOne;
    @BindView(R.id.locality_check_image_view_two) ImageView ivGroupTwo;
    @BindView(R.id.locality_check_image_view_three) ImageView ivGroupThree;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.locality_divider)
    View localityDivider;

    // endregion

    // region Private member...

    private Activity mActivity;
    /**
     * Comes from getApplication() in onCreate and gives access to preferences, the API helper,
     * snackbars and toasts.
     */
    private App mApp;
    /**
     * Progress dialog created for each network fetch; the request callbacks and onDestroy dismiss
     * it.
     */
    private Dialog pDialog;
    private DefultPlanMultiSelectAdapter localityAdapter;
    /**
     * Holds the same list instance that was given to the adapter, kept after a successful load.
     */
    private List<DefultPlan> originalLocalityList;
    /**
     * Plans in the order the user picked them; the Done action joins IDs and names in this order.
     */
    private List<DefultPlan> selectedLocalities;
    /**
     * Maps a plan name to its chip view in the selected row; a non-null entry is what marks a plan
     * as selected when a list tap is toggled.
     */
    private Map<String, View> viewsMap;
    private Long cityId;

    // endregion

    // region Public Constants...
    public static final String EXTRA_PROJECT = "project";
    // endregion

    public enum LocalityGroup {GOLDEN_TRIANGLE, COLABA_TO_CHOWPATTY, COLABA_TO_HAJI_ALI, BANDRA_SANTACRUZ_EAST_WEST, BANDRA_SANTACRUZ_WEST, BANDRA_JUHU}

    // region Override Methods...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_locality);

        ButterKnife.bind(this);
        mApp = (App) getApplication();
        mActivity = this;

        // This is a separate if, not part of the chain below, so a free user also sends one of the
        // two screens that follow.
        if(mApp.getPreferences().getUser().isFreeUser()) {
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
        tvToolbarTitle.setText(getString(R.string.select_property_use));

        selectedLocalities = new ArrayList<>();
        viewsMap = new HashMap<>();

        try {
            // If no city is selected or its id is not numeric, the exception is caught and cityId
            // stays null.
            cityId = Long.parseLong(DataCache.getSelectedCity().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        getLocalities();
    }

    @Override
    protected void onDestroy() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    // endregion

    // region Private Methods...

    // region API Calls...
    private void getLocalities() {
        // With no connection only a snackbar is shown, and the list stays empty until the screen
        // is opened again.
        if (!ConnectivityHelper.isConnected()) {
            mApp.showSnackBar(this.getWindow().getDecorView().getRootView(), R.string.error_internet);
            return;
        }
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_loading, true);
        pDialog.show();

        String sType = "residential";
        // Type "1" requests "residential" plans; any other value, such as "2", requests
        // "commercial".
        if (AdvanceSearchFlow1.paramPropertyType.equalsIgnoreCase("1")){
            sType= "residential";
        }else {
            sType= "commercial";
        }
        mApp.getAPIHelper().getResidentialTypes(sType, new APIHelper.OnRequestComplete<ArrayList<DefultPlan>>() {
            @Override
            public void onSuccess(final ArrayList<DefultPlan> localities) {
                // Pre-select the plans that were already chosen earlier
                if (DataCache.selectedLocalities != null) {
                    for (int i = 0; i < localities.size(); i++) {
                        // Matching uses List.contains and indexOf, so it depends on DefultPlan's
                        // equals rather than on object identity.
                        if (DataCache.selectedLocalities.contains(localities.get(i))) {
                            int index = DataCache.selectedLocalities.indexOf(localities.get(i));
                            localities.get(i).setSelected(true);
                            // Runs before the adapter exists, so these chips are already in the
                            // row when the list first appears.
                            selectLocality(localities.get(i));
                        }
                    }
                }

                pDialog.dismiss();
                localityAdapter = new DefultPlanMultiSelectAdapter(mActivity, localities, new DefultPlanMultiSelectAdapter.OnLocalityClick() {
                    @Override
                    public void onSelectLocality(DefultPlan locality) {
                        // A chip already registered under this plan name means the tap deselects
                        // the plan. Because the key is the name, two plans that share a name
                        // toggle as one.
                        if (viewsMap.get(locality.getPlanName()) != null) {
                            removeLocality(locality);
                        } else {
                            selectLocality(locality);
                        }

                        List<DefultPlan> tempList = new ArrayList<>();
                        tempList.add(locality);
                        // Clears any cached building selection each time the plan choice changes.
                        DataCache.setSelectedBuildings(null);
                    }
                });
                lvLocality.setAdapter(localityAdapter);
                originalLocalityList = localities;
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                // The dialog is dismissed before finish so it does not outlive the activity.
                pDialog.dismiss();
                mApp.showToast(error.getMessage());
                ActivityDefultPlanMultiSelect.this.finish();
            }
        });
    }
    // endregion

    private void selectLocality(final DefultPlan locality) {
        // The chip is inflated with the container as parent for layout params but not attached,
        // then added explicitly on the next lines.
        TextView tvLocalityName = (TextView) getLayoutInflater().inflate(R.layout.item_selected_city, vgSelectedLocalityContainer, false);
        tvLocalityName.setTag(locality);
        tvLocalityName.setText(locality.getPlanName());
        vgSelectedLocalityContainer.addView(tvLocalityName);
        selectedLocalities.add(locality);
        viewsMap.put(locality.getPlanName(), tvLocalityName);
        // The 100 ms delay lets the new chip take part in a layout pass before the row scrolls
        // fully right to show it.
        horizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    /**
     * Undoes selectLocality in the same three places: the chip row, the ordered list (removed by
     * equals) and the name map.
     */
    private void removeLocality(DefultPlan locality) {
        vgSelectedLocalityContainer.removeView(viewsMap.get(locality.getPlanName()));
        selectedLocalities.remove(locality);
        viewsMap.remove(locality.getPlanName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Done saves the selection and closes the screen; Up closes it without saving anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                String tagCityList = "";
                String citynames = "";
                for (int i = 0; i < selectedLocalities.size(); i++) {
                    // A leading comma is added before every item. For IDs 4 and 7 the result is
                    // ",4,7", which substring(1) turns into "4,7".
                    tagCityList = tagCityList + "," + selectedLocalities.get(i).getPlanID();
                    citynames = citynames + "," + selectedLocalities.get(i).getPlanName();
                }
                try {
                    // With nothing selected both strings stay empty, so the earlier property-use
                    // values in the search state are left as they were.
                    if (tagCityList.length() > 1) {
                        AdvanceSearchFlow1.paramPropertyUse = tagCityList.substring(1, tagCityList.length());
                        DataCache.getAdvanceSearchParam().setPropertyUse(AdvanceSearchFlow1.paramPropertyUse);
                    }
                    if (citynames.length() > 1) {
                        String sSelectedCityNames = citynames.substring(1, citynames.length());
                        DataCache.getAdvanceSearchParam().setPropertyUseNames(sSelectedCityNames);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the screen closes even if saving threw.
                ActivityDefultPlanMultiSelect.this.finish();

                return true;
            case android.R.id.home:
                ActivityDefultPlanMultiSelect.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // endregion

    // region Bind Methods...

    @OnFocusChange(R.id.search_edit_text)
    public void onFousChange(boolean hasFocus) {
    }

    // endregion
}

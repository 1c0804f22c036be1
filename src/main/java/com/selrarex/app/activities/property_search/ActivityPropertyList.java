/*
 * Screen that runs one property search picked by intent extras (keyword, quick or advance), shows
 * page 0 of the results in a list, and lets the user sort, shortlist, report, export or open a
 * row. onCreate reads the search type, sets the mode flags, shows a progress dialog and calls the
 * API helper; on success the callback builds the list adapter, whose callbacks send shortlist
 * changes to the local database, report taps to a dialog and the report API, and row taps to the
 * detail screen. Lists and search parameters move between screens through the static DataCache,
 * not through intent extras. The options menu must exist before the client/realtor view helpers
 * run, because they dereference the menu stored in onCreateOptionsMenu.
 */
package com.selrarex.app.activities.property_search;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.ActivityExport;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.adapters.FilterPopupAdapter;
import com.selrarex.app.adapters.property_search.MyProjectListAdapterNewww;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.comparators.DateComparator;
import com.selrarex.app.comparators.PriceComparator;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.AdvanceSearchParam;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.PropertyDTO;
import com.selrarex.app.dtos.QuickSearchParam;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.selrarex.app.views.progress_view.ProgressBarCircularIndeterminate;

import java.util.Collections;
import java.util.List;

public class ActivityPropertyList extends AppCompatActivity {

    private App mApp;
    private Activity mActivity;
    /**
     * Set only in onCreateOptionsMenu; clientViewItems and realtorViewItems dereference it, so
     * they may run only after the menu has been created.
     */
    private Menu mMenu;
    private DBHelper mDbHelper;
    /**
     * One slot shared by every request: each search and each report makes a new dialog and stores
     * it here, and each callback dismisses whatever dialog the field holds when the callback runs.
     */
    private Dialog pDialog;
    /**
     * Badge inside the export action view; null until onCreateOptionsMenu runs, which is why
     * updateExportCount checks it before use.
     */
    private TextView tvShortListCounter;
    /**
     * Made once in onCreate and reused on each sort tap; onDestroy dismisses it so the popup
     * window does not outlive the activity.
     */
    private ListPopupWindow listPopupWindow = null;
    /**
     * Stays null until a search returns at least one property; the sort, export, resume and
     * view-switch handlers all check for null before touching it.
     */
    private MyProjectListAdapterNewww propertyListAdapter;
    private QuickSearchParam quickSearchParam;
    /**
     * Rows of the latest response; the adapter is built over this same list reference, and
     * exportAllproperties joins ids from it.
     */
    private List<Property> propertyList;
    private AdvanceSearchParam advanceSearchParam;
    /**
     * For a recognised extra, onCreate sets exactly one of the three search-mode flags to true;
     * they are copied into the detail and export intents and decide the search-type tag stored
     * with a shortlisted property. isActivityAlive is false until the first onResume finishes and
     * is cleared again in onDestroy.
     */
    private boolean isPageEnd = false, isActivityAlive = false, isQuickSearchType = true, isPropertyKeywordSearch = false, isAdvanceSearch = false;
    /**
     * Server-reported total, kept apart from the number of rows in the loaded page and passed to
     * the detail screen with every row tap.
     */
    private int totalPropertyCount = 0;
    /**
     * Non-null only in keyword mode; exportAllproperties treats a non-null value as the signal to
     * export by keyword.
     */
    private String searchKeyword = null;

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.property_listview)
    ListView lvPropertyList;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.sort_image_view)
    ImageView ivSort;
    @BindView(R.id.result_textview)
    TextView tvResultCount;
    @BindView(R.id.pagination_progress)
    ProgressBarCircularIndeterminate progressBarPagination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_list);
        // Binding must follow setContentView, since ButterKnife looks up each id in the layout
        // that was just inflated.
        ButterKnife.bind(this);

        mApp = (App) getApplication();
        mActivity = this;
        // Database helper kept for the shortlist add and remove paths; updateExportCount obtains
        // its own helper through the same init call.
        mDbHelper = DBHelper.init(getApplicationContext());

        // Sending Screen Name
        if (mApp.getPreferences().getUser().isFreeUser()) {
            // Free users are logged under the demo screen name; other users get the normal name,
            // and sub-realtors get it with a sub-realtor prefix.
            AnalyticsHelper.sendScreen(R.string.analytics_demo_property_list);
        } else {
            if (mApp.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_property_list));
            } else {
                AnalyticsHelper.sendScreen(R.string.analytics_property_list);
            }
        }

        setSupportActionBar(toolbar);
        // The stock title is hidden because the layout's own TextView shows the title; the up
        // arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set toolbar title
        tvToolbarTitle.setText(getString(R.string.property_list));

        // Only created here; onSortClicked sets the anchor, adapter and width on each tap before
        // showing it.
        listPopupWindow = new ListPopupWindow(mActivity);

        // Check for keyword search
        if (getIntent().getBooleanExtra("SEARCH_TYPE_KEYWORD", false)) {
            // Keyword mode: the keyword comes from the intent extra, and quickSearchParam and
            // advanceSearchParam stay null, which keeps exportAllproperties on its keyword path.
            isPropertyKeywordSearch = true;
            isQuickSearchType = false;
            isAdvanceSearch = false;
            searchKeyword = getIntent().getStringExtra("SEARCH_KEYWORD");
            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_searching, true);
            pDialog.show();
            // The advance-search endpoint is reused with every filter empty, page 0, the user's
            // email, the keyword in the slot the other branches leave empty, and an empty property
            // use.
            mApp.getAPIHelper().getPropertiesByAdvanceSearch("", "", "", "", "", "", "", "", "", "", "", "", 0,"0", mApp.getPreferences().getUser().getEmail(), searchKeyword, "",new APIHelper.OnRequestComplete<PropertyDTO>() {
                @Override
                public void onSuccess(PropertyDTO dto) {
                    // Dismissing first means the dialog closes even when the response body is
                    // null.
                    pDialog.dismiss();
                    if (dto != null) {

                        // The result line is updated only when the server sends a total; otherwise
                        // the text keeps its layout default.
                        if (dto.getTotalPropertiesFound() != null) {
                            totalPropertyCount = dto.getTotalPropertiesFound();
                            tvResultCount.setText(mActivity.getResources().getString(R.string.number_results_found, totalPropertyCount));
                        }

                        // With an empty or missing list no adapter is built, so
                        // propertyListAdapter stays null and only a snackbar tells the user.
                        if (dto.getProperties() != null && dto.getProperties().size() > 0) {
                            // Adapter
                            propertyList = dto.getProperties();
                            // Every search path builds the adapter with this same set of
                            // callbacks; the adapter decides when to call each one.
                            propertyListAdapter = new MyProjectListAdapterNewww(mActivity, propertyList, mApp, mActivity, new MyProjectListAdapterNewww.OnItemClick() {
                                @Override
                                public void onShortlistClicked(Property property) {
                                    // The branch follows the shortlisted flag as the adapter
                                    // passes it in: true stores the property in the database,
                                    // false deletes it by id.
                                    if (property.isShortListed()) {
                                        shortListProperty(property);
                                    } else {
                                        removeShortlistedProperty(property);
                                    }
                                }

                                @Override
                                public void onReportProject(Property property) {
                                    // Opens the two-option report dialog; the server call is made
                                    // only when the dialog's report button is pressed.
                                    showReportDialog(property);
                                }

                                @Override
                                public void onContactPermissionRequired() {
                                    // Contact access is asked for here, and the answer comes back
                                    // through onRequestPermissionsResult with request code 102.
                                    requestContactPermission();
                                }

                                @Override
                                public void onItemClick(int position) {
                                    // Cache properties for the detail screen
                                    DataCache.setProperties(propertyListAdapter.getPropertyList());

                                    // The detail screen gets only a position and flags; it reads
                                    // the rows from the DataCache list set just above, so the
                                    // position indexes the adapter's current order, including any
                                    // sort applied since loading.
                                    Intent intent = new Intent(mActivity, ActivityPropertyDetail.class);
                                    intent.putExtra("PROPERTY_POSITION", position);
                                    intent.putExtra("TOTAL_PROPERTY_COUNT", totalPropertyCount);
                                    intent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
                                    intent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
                                    // The keyword extras are added only in keyword mode; the mode
                                    // booleans are always sent.
                                    if (isPropertyKeywordSearch) {
                                        intent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
                                        intent.putExtra("SEARCH_KEYWORD", searchKeyword);
                                    }
                                    startActivity(intent);
                                }
                            });

                            // One Mixpanel event per property in the loaded page, so a 20-row
                            // response sends 20 events.
                            lvPropertyList.setAdapter(propertyListAdapter);
                            for (Property property : dto.getProperties()) {
                                MixPanelHelper.setPropertyMixPanelData(getString(R.string.action_property_list),
                                        property.getBuildingName(),
                                        property.getRefNumber(),
                                        property.getCustomerName());
                            }

                        } else {
                            mApp.showSnackBar(container, R.string.zero_result_founds);
                        }
                    }
                    // The category event is sent after every successful response, even an empty
                    // one, and keyword mode logs it under the advance-search action.
                    if (mApp.getPreferences().getUser().isSubRealtor()) {
                        AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_advance_search));
                    }else{
                        AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_advance_search));
                    }
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    // Failure shows the error's message and then closes the progress dialog; the
                    // list keeps whatever it showed before.
                    mApp.showSnackBar(container, error.getMessage());
                    pDialog.dismiss();
                }
            });
        } else if (getIntent().getBooleanExtra("SEARCH_TYPE_QUICK", false)) {
            // Quick mode: the parameters were placed in DataCache by the screen that started this
            // one, not in the intent.
            isQuickSearchType = true;
            isAdvanceSearch = false;
            isPropertyKeywordSearch = false;
            quickSearchParam = DataCache.getQuickSearchParam();

            if (quickSearchParam != null) {
                // When offline, only a toast is shown and the activity stays open with an empty
                // list and no adapter.
                if (ConnectivityHelper.isConnected()) {
                    pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_searching, true);
                    pDialog.show();
                    // Quick-search fields are mapped onto the advance-search endpoint: text
                    // property type, deal type, price range, built-area range, city and property
                    // use, with listed-since, posted-by, interior, locality, building name and
                    // keyword left empty, and page 0.
                    mApp.getAPIHelper().getPropertiesByAdvanceSearch("", quickSearchParam.getPropertyType_text(), quickSearchParam.getDealType(), "", quickSearchParam.getExpectedPriceFrom(), quickSearchParam.getExpectedPriceTo(), "", quickSearchParam.getBuiltAreaFrom(), quickSearchParam.getBuiltAreaTo(), quickSearchParam.getCityId(), "", "", 0,"0", mApp.getPreferences().getUser().getEmail(), "",quickSearchParam.getPropertyUse(), new APIHelper.OnRequestComplete<PropertyDTO>() {
                        @Override
                        public void onSuccess(PropertyDTO dto) {
                            // Same result handling as the keyword branch: dismiss, update the
                            // total if present, then build the adapter only for a non-empty list.
                            pDialog.dismiss();
                            if (dto != null) {
                                if (dto.getTotalPropertiesFound() != null) {
                                    totalPropertyCount = dto.getTotalPropertiesFound();
                                    tvResultCount.setText(mActivity.getResources().getString(R.string.number_results_found, totalPropertyCount));
                                }
                                if (dto.getProperties() != null && dto.getProperties().size() > 0) {
                                    // Adapter
                                    propertyList = dto.getProperties();
                                    // Callback wiring identical to the keyword branch;
                                    // isQuickSearchType is true here, so shortlisted properties
                                    // are tagged as quick search.
                                    propertyListAdapter = new MyProjectListAdapterNewww(mActivity, propertyList, mApp, mActivity, new MyProjectListAdapterNewww.OnItemClick() {
                                        @Override
                                        public void onShortlistClicked(Property property) {
                                            if (property.isShortListed()) {
                                                shortListProperty(property);
                                            } else {
                                                removeShortlistedProperty(property);
                                            }
                                        }

                                        @Override
                                        public void onReportProject(Property property) {
                                            showReportDialog(property);
                                        }

                                        @Override
                                        public void onContactPermissionRequired() {
                                            requestContactPermission();
                                        }

                                        @Override
                                        public void onItemClick(int position) {
                                            // Cache properties for the detail screen
                                            DataCache.setProperties(propertyListAdapter.getPropertyList());

                                            Intent intent = new Intent(mActivity, ActivityPropertyDetail.class);
                                            intent.putExtra("PROPERTY_POSITION", position);
                                            intent.putExtra("TOTAL_PROPERTY_COUNT", totalPropertyCount);
                                            intent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
                                            intent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
                                            if (isPropertyKeywordSearch) {
                                                intent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
                                                intent.putExtra("SEARCH_KEYWORD", searchKeyword);
                                            }
                                            startActivity(intent);
                                        }
                                    });

                                    lvPropertyList.setAdapter(propertyListAdapter);
                                    for (Property property : dto.getProperties()) {
                                        MixPanelHelper.setPropertyMixPanelData(getString(R.string.action_property_list),
                                                property.getBuildingName(),
                                                property.getRefNumber(),
                                                property.getCustomerName());
                                    }

                                } else {
                                    // A null response skips both this snackbar and the total
                                    // update, leaving the screen unchanged apart from the
                                    // analytics event below.
                                    mApp.showSnackBar(container, R.string.zero_result_founds);
                                }
                            }

                            // Quick mode also logs its category event under the advance-search
                            // action, because the request went to that endpoint.
                            if (mApp.getPreferences().getUser().isSubRealtor()) {
                                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_advance_search));
                            }else{
                                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_advance_search));
                            }

                        }

                        @Override
                        public void onFailure(APIResponse.Error error) {
                            mApp.showSnackBar(container, error.getMessage());
                            pDialog.dismiss();
                        }
                    });
                } else
                    mApp.showToast(getString(R.string.error_internet));
            } else {
                // Missing cached parameters cannot be searched, so the user is told and the screen
                // closes.
                mApp.showToast(getString(R.string.error_something_went_wrong));
                finish();
            }
        } else if (getIntent().getBooleanExtra("SEARCH_TYPE_ADVANCE", false)) {
            isQuickSearchType = false;
            // Advance mode: advanceSearch reads advanceSearchParam, so the field must be assigned
            // before that call.
            isAdvanceSearch = true;
            isPropertyKeywordSearch = false;
            // Kept in a field because exportAllproperties later writes the listed property ids
            // back into this object.
            advanceSearchParam = DataCache.getAdvanceSearchParam();

            if (advanceSearchParam != null) {
                if (ConnectivityHelper.isConnected()) {
                    // Unlike the other two branches, the request and its result handling live in a
                    // separate method.
                    advanceSearch();
                } else {
                    // Offline here also leaves the screen open with no adapter.
                    mApp.showToast(getString(R.string.error_internet));
                }
            } else {
                mApp.showToast(getString(R.string.error_something_went_wrong));
                finish();
            }

        } else {
            // An intent with no recognised search-type extra closes the screen.
            mApp.showToast(getString(R.string.error_something_went_wrong));
            finish();
        }
        // Runs after every branch, including those that call finish(), since finish() only
        // schedules the close and does not return from onCreate.
        mApp.getPreferences().setPropertyPageNumber(0);
    }

    /**
     * Keyword search through the dedicated keyword endpoint, page 0. It assigns propertyList
     * whenever the list is non-null, even when it is empty, and it sets the zero-results text on a
     * null body or a failure instead of leaving the previous text.
     */
    private void keywordSearch() {
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_searching, true);
        pDialog.show();
        // Reads searchKeyword, so that field has to be set before this runs.
        mApp.getAPIHelper().getPropertiesByKeyword(searchKeyword, 0, new APIHelper.OnRequestComplete<PropertyDTO>() {
            @Override
            public void onSuccess(PropertyDTO dto) {
                pDialog.dismiss();
                if (dto != null) {
                    // With a non-null body but a null list, nothing is updated, not even the
                    // result count.
                    if (dto.getProperties() != null) {
                        propertyList = dto.getProperties();

                        if (dto.getTotalPropertiesFound() != null) {
                            totalPropertyCount = dto.getTotalPropertiesFound();
                            tvResultCount.setText(mActivity.getResources().getString(R.string.number_results_found, totalPropertyCount));
                        }

                        // The non-null part of this test always holds here, since the enclosing
                        // check already required it; only the size test decides.
                        if (dto.getProperties() != null && dto.getProperties().size() > 0) {
                            // Adapter
                            propertyListAdapter = new MyProjectListAdapterNewww(mActivity, propertyList, mApp, mActivity, new MyProjectListAdapterNewww.OnItemClick() {
                                @Override
                                public void onShortlistClicked(Property property) {
                                    if (property.isShortListed()) {
                                        shortListProperty(property);
                                    } else {
                                        removeShortlistedProperty(property);
                                    }
                                }

                                @Override
                                public void onReportProject(Property property) {
                                    showReportDialog(property);
                                }

                                @Override
                                public void onContactPermissionRequired() {
                                    requestContactPermission();
                                }

                                @Override
                                public void onItemClick(int position) {
                                    // Cache properties for the detail screen
                                    DataCache.setProperties(propertyListAdapter.getPropertyList());

                                    Intent intent = new Intent(mActivity, ActivityPropertyDetail.class);
                                    intent.putExtra("PROPERTY_POSITION", position);
                                    intent.putExtra("TOTAL_PROPERTY_COUNT", totalPropertyCount);
                                    intent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
                                    intent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
                                    if (isPropertyKeywordSearch) {
                                        intent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
                                        intent.putExtra("SEARCH_KEYWORD", searchKeyword);
                                    }
                                    startActivity(intent);
                                }
                            });

                            lvPropertyList.setAdapter(propertyListAdapter);
                            for (Property property : dto.getProperties()) {
                                MixPanelHelper.setPropertyMixPanelData(getString(R.string.action_property_list),
                                        property.getBuildingName(),
                                        property.getRefNumber(),
                                        property.getCustomerName());
                            }

                        } else {
                            mApp.showSnackBar(container, R.string.zero_result_founds);
                        }
                    }
                } else {
                    // A null body shows the zero-results string in the count line, not in a
                    // snackbar.
                    tvResultCount.setText(getResources().getString(R.string.zero_result_founds));
                }
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                pDialog.dismiss();
                mApp.showSnackBar(container, error.getMessage());
                // On failure the count line is also reset to zero results, so an earlier count is
                // not left showing.
                tvResultCount.setText(CommonUtils.getString(mActivity, R.string.zero_result_founds));
            }
        });

    }

    /**
     * Quick search through the dedicated quick endpoint, page 0. It sends the numeric property
     * type, not its text, plus the matching-alert and online-only flags, and it needs
     * quickSearchParam to be non-null.
     */
    private void quickSearch() {
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_searching, true);
        pDialog.show();
        // Arguments are passed in the endpoint's own order: type, deal, use, city, price range,
        // built-area range, then the two booleans and the page.
        mApp.getAPIHelper().getPropertiesByQuickSearch(quickSearchParam.getPropertyType(), quickSearchParam.getDealType(), quickSearchParam.getPropertyUse(), quickSearchParam.getCityId(), quickSearchParam.getExpectedPriceFrom(), quickSearchParam.getExpectedPriceTo(), quickSearchParam.getBuiltAreaFrom(), quickSearchParam.getBuiltAreaTo(), quickSearchParam.isMatchingAlert(), quickSearchParam.isSearchOnlineProperty(), 0, new APIHelper.OnRequestComplete<PropertyDTO>() {
            @Override
            public void onSuccess(PropertyDTO dto) {
                pDialog.dismiss();
                // Both the body and its list must be non-null before anything is updated;
                // otherwise only the analytics event below runs.
                if (dto != null && dto.getProperties() != null) {
                    propertyList = dto.getProperties();

                    if (dto.getTotalPropertiesFound() != null) {
                        totalPropertyCount = dto.getTotalPropertiesFound();
                        tvResultCount.setText(mActivity.getResources().getString(R.string.number_results_found, totalPropertyCount));
                    }

                    if (dto.getProperties() != null && dto.getProperties().size() > 0) {
                        // Adapter
                        propertyListAdapter = new MyProjectListAdapterNewww(mActivity, propertyList, mApp, mActivity, new MyProjectListAdapterNewww.OnItemClick() {
                            @Override
                            public void onShortlistClicked(Property property) {
                                if (property.isShortListed()) {
                                    shortListProperty(property);
                                } else {
                                    removeShortlistedProperty(property);
                                }
                            }

                            @Override
                            public void onReportProject(Property property) {
                                showReportDialog(property);
                            }

                            @Override
                            public void onContactPermissionRequired() {
                                requestContactPermission();
                            }

                            @Override
                            public void onItemClick(int position) {
                                // Cache properties for the detail screen
                                DataCache.setProperties(propertyListAdapter.getPropertyList());

                                Intent intent = new Intent(mActivity, ActivityPropertyDetail.class);
                                intent.putExtra("PROPERTY_POSITION", position);
                                intent.putExtra("TOTAL_PROPERTY_COUNT", totalPropertyCount);
                                intent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
                                intent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
                                if (isPropertyKeywordSearch) {
                                    intent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
                                    intent.putExtra("SEARCH_KEYWORD", searchKeyword);
                                }
                                startActivity(intent);
                            }
                        });

                        lvPropertyList.setAdapter(propertyListAdapter);
                        for (Property property : dto.getProperties()) {
                            MixPanelHelper.setPropertyMixPanelData(getString(R.string.action_property_list),
                                    property.getBuildingName(),
                                    property.getRefNumber(),
                                    property.getCustomerName());
                        }

                    } else {
                        mApp.showSnackBar(container, R.string.zero_result_founds);
                    }
                }
                if (mApp.getPreferences().getUser().isSubRealtor()) {
                    AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_quick_Search));
                }else{
                    AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_quick_Search));
                }
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                // Failure dismisses the dialog first and shows a message only when an error object
                // was supplied.
                pDialog.dismiss();
                if (error != null)
                    mApp.showSnackBar(container, error.getMessage());
            }
        });

    }

    /**
     * Converts advance-search codes into the lowercase words the endpoint takes, then runs the
     * search and builds the list from page 0.
     */
    private void advanceSearch() {
        String property_Type_text, deal_type_text, posted_by_type_text;

        // Property type "1" maps to residential and "2" to commercial; any other code sends an
        // empty string.
        if (advanceSearchParam.getPropertyType().equalsIgnoreCase("1")) {
            property_Type_text = "residential";
        } else if (advanceSearchParam.getPropertyType().equalsIgnoreCase("2")) {
            property_Type_text = "commercial";
        } else {
            property_Type_text = "";
        }
        // Deal type is matched without regard to case, so "SALE" and "sale" both become "sale";
        // values other than the three known ones send an empty string.
        if (advanceSearchParam.getDealType().equalsIgnoreCase("Sale")) {
            deal_type_text = "sale";
        } else if (advanceSearchParam.getDealType().equalsIgnoreCase("Rent")) {
            deal_type_text = "rent";
        } else if (advanceSearchParam.getDealType().equalsIgnoreCase("preleased")) {
            deal_type_text = "preleased";
        } else {
            deal_type_text = "";
        }

        posted_by_type_text = "";
        // Posted-by arrives as comma-separated codes: "1" becomes owner, "2" realtor, "3"
        // developer, and unknown codes are dropped, e.g. "1,4,3" builds ",owner,developer".
        String[] postedByArray = advanceSearchParam.getPostedBy().split(",");
        for (int k = 0; k < postedByArray.length; k++) {

            if (postedByArray[k].equalsIgnoreCase("1"))
                posted_by_type_text = posted_by_type_text + "," + "owner";
            else if (postedByArray[k].equalsIgnoreCase("2"))
                posted_by_type_text = posted_by_type_text + "," + "realtor";
            else if (postedByArray[k].equalsIgnoreCase("3"))
                posted_by_type_text = posted_by_type_text + "," + "developer";
        }

        // Removes the leading comma that the loop always adds, so ",owner,developer" becomes
        // "owner,developer"; when no code matched, the empty string passes through unchanged.
        posted_by_type_text = posted_by_type_text.length() > 0 ? posted_by_type_text.substring(1, posted_by_type_text.length()) : posted_by_type_text;
        // The mapped words are already lowercase literals, so these two calls leave the values as
        // they are.
        property_Type_text = property_Type_text.toLowerCase();
        posted_by_type_text = posted_by_type_text.toLowerCase();

        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_searching, true);
        pDialog.show();
        // Argument order: listed since, type, deal, posted by, price range, interior, built-area
        // range, city, locality, building name, page 0, "0", user email, empty keyword, property
        // use.
        mApp.getAPIHelper().getPropertiesByAdvanceSearch(advanceSearchParam.getListedSince(), property_Type_text, deal_type_text, posted_by_type_text, advanceSearchParam.getExpectedPriceFrom(), advanceSearchParam.getExpectedPriceTo(), advanceSearchParam.getPropertyInterior(), advanceSearchParam.getBuiltAreaFrom(), advanceSearchParam.getBuiltAreaTo(), advanceSearchParam.getCityId(), advanceSearchParam.getLocalityId(), advanceSearchParam.getBuildingName(), 0,  "0", mApp.getPreferences().getUser().getEmail(), "",advanceSearchParam.getPropertyUse(), new APIHelper.OnRequestComplete<PropertyDTO>() {
            @Override
            public void onSuccess(PropertyDTO dto) {
                pDialog.dismiss();
                if (dto != null) {
                    if (dto.getTotalPropertiesFound() != null) {
                        totalPropertyCount = dto.getTotalPropertiesFound();
                        tvResultCount.setText(mActivity.getResources().getString(R.string.number_results_found, totalPropertyCount));
                    }
                    // In this path propertyList is replaced only by a non-empty list, so an empty
                    // response keeps the previous rows in the field.
                    if (dto.getProperties() != null && dto.getProperties().size() > 0) {
                        propertyList = dto.getProperties();

                        // Adapter
                        propertyListAdapter = new MyProjectListAdapterNewww(mActivity, propertyList, mApp, mActivity, new MyProjectListAdapterNewww.OnItemClick() {
                            // Shortlisting from here tags the property as an advance search,
                            // because isQuickSearchType was cleared in onCreate.
                            @Override
                            public void onShortlistClicked(Property property) {
                                if (property.isShortListed()) {
                                    shortListProperty(property);
                                } else {
                                    removeShortlistedProperty(property);
                                }
                            }

                            @Override
                            public void onReportProject(Property property) {
                                showReportDialog(property);
                            }

                            @Override
                            public void onContactPermissionRequired() {
                                requestContactPermission();
                            }

                            @Override
                            public void onItemClick(int position) {
                                // Cache properties for the detail screen
                                DataCache.setProperties(propertyListAdapter.getPropertyList());

                                Intent intent = new Intent(mActivity, ActivityPropertyDetail.class);
                                intent.putExtra("PROPERTY_POSITION", position);
                                intent.putExtra("TOTAL_PROPERTY_COUNT", totalPropertyCount);
                                intent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
                                intent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
                                if (isPropertyKeywordSearch) {
                                    intent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
                                    intent.putExtra("SEARCH_KEYWORD", searchKeyword);
                                }
                                startActivity(intent);
                            }
                        });
                        // Setting a new adapter replaces any earlier one on the ListView.
                        lvPropertyList.setAdapter(propertyListAdapter);
                        for (Property property : dto.getProperties()) {
                            MixPanelHelper.setPropertyMixPanelData(getString(R.string.action_property_list),
                                    property.getBuildingName(),
                                    property.getRefNumber(),
                                    property.getCustomerName());
                        }

                    } else {
                        // Only shown for a non-null body whose list is missing or empty.
                        mApp.showSnackBar(container, R.string.zero_result_founds);
                    }
                }

                if (mApp.getPreferences().getUser().isSubRealtor()) {
                    AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_advance_search));
                }else{
                    AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_advance_search));
                }

            }

            @Override
            public void onFailure(APIResponse.Error error) {
                // Failure leaves propertyList, the adapter and the count as they were.
                mApp.showSnackBar(container, error.getMessage());
                pDialog.dismiss();
            }
        });

    }

    @OnClick(R.id.sort_image_view)
    public void onSortClicked() {
        listPopupWindow.setAnchorView(ivSort);
        // Modal, so a tap outside closes the popup instead of reaching the list below.
        listPopupWindow.setModal(true);

        // A new adapter is made on each tap and replaces the previous one on the popup.
        FilterPopupAdapter adapter = new FilterPopupAdapter(mActivity, new FilterPopupAdapter.SortClickListener() {
            @Override
            public void onSortSelected(int position) {
                // Only popup positions 2 to 5 sort; any other position falls through the switch
                // and just closes the popup.
                switch (position) {

                    case 2:
                        // Price ascending
                        if (propertyListAdapter != null) {
                            // Sorting the adapter's own list in place means a later row tap caches
                            // the sorted order, so positions sent to the detail screen still match
                            // what is shown.
                            Collections.sort(propertyListAdapter.getPropertyList(), new PriceComparator());
                            propertyListAdapter.notifyDataSetChanged();
                        }
                        // The scroll is posted so it runs after the list has handled
                        // notifyDataSetChanged and laid out the reordered rows.
                        lvPropertyList.post(new Runnable() {
                            public void run() {
                                lvPropertyList.smoothScrollToPosition(0);
                            }
                        });
                        break;

                    case 3:
                        // Price descending
                        if (propertyListAdapter != null) {
                            // reverseOrder flips the price comparator, so the same comparator
                            // gives descending price.
                            Collections.sort(propertyListAdapter.getPropertyList(), Collections.reverseOrder(new PriceComparator()));
                            propertyListAdapter.notifyDataSetChanged();
                        }
                        lvPropertyList.post(new Runnable() {
                            public void run() {
                                lvPropertyList.smoothScrollToPosition(0);
                            }
                        });
                        break;

                    case 4:
                        // Date ascending
                        if (propertyListAdapter != null) {
                            // Date sorts follow the same pattern with DateComparator: sort in
                            // place, notify, then scroll to the top.
                            Collections.sort(propertyListAdapter.getPropertyList(), new DateComparator());
                            propertyListAdapter.notifyDataSetChanged();
                        }
                        lvPropertyList.post(new Runnable() {
                            public void run() {
                                lvPropertyList.smoothScrollToPosition(0);
                            }
                        });
                        break;

                    case 5:
                        // Date descending
                        if (propertyListAdapter != null) {
                            // Descending date order comes from reversing DateComparator.
                            Collections.sort(propertyListAdapter.getPropertyList(), Collections.reverseOrder(new DateComparator()));
                            propertyListAdapter.notifyDataSetChanged();
                        }
                        lvPropertyList.post(new Runnable() {
                            public void run() {
                                lvPropertyList.smoothScrollToPosition(0);
                            }
                        });
                        break;
                }
                // Closes the popup for every position, including ones that did not sort.
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.setAdapter(adapter);
        // Width comes from a dimension resource, converted to whole pixels by the int cast.
        listPopupWindow.setWidth((int) getResources().getDimension(R.dimen.sort_popup_window_width));
        listPopupWindow.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh property list to show shortlist change
        if (isActivityAlive) {

            // Update menu items for the current view mode
            if (mApp.getPreferences().getIsClientView()) {
                // The stored view mode can change on another screen, so the menu is re-synced from
                // preferences on each return.
                clientViewItems();
            } else {
                realtorViewItems();
            }

            // Rows are redrawn only when a list was cached for the detail screen, which happens on
            // a row tap, and an adapter exists.
            if (DataCache.getProperties() != null && propertyListAdapter != null) {
                propertyListAdapter.notifyDataSetChanged();
            }
        }
        // Set after the check, so the first pass through onResume never runs the refresh block.
        isActivityAlive = true;
        // Free users have no shortlist badge to update; for others the badge count is read again
        // from the database.
        if (!mApp.getPreferences().getUser().isFreeUser())
            updateExportCount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_property_list, menu);
        mMenu = menu;

        /* Show export menu icon */
        RelativeLayout rlExport = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_export));
        // Stored in a field so updateExportCount and onResume can change the badge later.
        tvShortListCounter = (TextView) rlExport.findViewById(R.id.export_counter);
        // Paying users get a live badge and a tap that opens the shortlisted-properties screen.
        if (!mApp.getPreferences().getUser().isFreeUser()) {
            updateExportCount();
            rlExport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ActivityShortlistedProperty.class);
                    startActivity(intent);
                }
            });
        } else {
            /* Disable export and menu actions for free users */
            rlExport.setClickable(false);
            // For free users the export view is dimmed to 40% opacity and cannot be tapped, and
            // the overflow item is disabled with its icon alpha at 70 of 255.
            tvShortListCounter.setVisibility(View.GONE);
            View ivExport = rlExport.findViewById(R.id.exportlist_imageview);
            ivExport.setAlpha(0.4f);
            menu.findItem(R.id.action_ellipses).setEnabled(false);
            menu.findItem(R.id.action_ellipses).getIcon().setAlpha(70);
        }

        // Show menu items for the current view mode
        if (mApp.getPreferences().getIsClientView()) {
            // mMenu was assigned above, so the view-mode helpers can safely use it here.
            clientViewItems();
        } else {
            realtorViewItems();
        }

        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Plain info dialog that the user closes with the got-it button, the back key or a tap
     * outside.
     */
    public void showInfoDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_info, null));
        // A transparent window background lets the dialog layout draw its own shape without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // Enter and exit animations come from the DialogAnimation style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // Looked up on the dialog because the button is in the dialog's layout, not the
        // activity's.
        Button btnGotIt = ButterKnife.findById(dialog, R.id.dialog_got_it_button);
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow just closes the screen, returning to whatever started it.
                finish();
                break;
            case R.id.action_info:
                showInfoDialog();
                break;
            case R.id.client_view:
                // The view mode is saved in preferences before the menu swap, and rows are redrawn
                // only if an adapter exists.
                mApp.getPreferences().setIsClientView(true);
                clientViewItems();
                if (propertyListAdapter != null)
                    propertyListAdapter.notifyDataSetChanged();
                break;
            case R.id.realtors_view:
                // Same as the client case with the flag set to false.
                mApp.getPreferences().setIsClientView(false);
                realtorViewItems();
                if (propertyListAdapter != null)
                    propertyListAdapter.notifyDataSetChanged();
                break;
            case R.id.action_export_all:
                // Export needs a non-empty adapter; otherwise exportAllproperties shows an error.
                exportAllproperties();
                break;
        }
        return true;
    }

    /**
     * Hides menu items and show other in current client mode
     */
    private void clientViewItems() {
        // In client mode only the switch-back-to-realtor item shows; it needs mMenu to be set
        // first.
        mMenu.findItem(R.id.realtors_view).setVisible(true);
        mMenu.findItem(R.id.client_view).setVisible(false);
        mMenu.findItem(R.id.action_info).setVisible(false);
    }

    /**
     * Hides menu items and show other in current realtor mode
     */
    private void realtorViewItems() {
        // Realtor mode shows the client switch and the info item and hides the realtor switch.
        mMenu.findItem(R.id.realtors_view).setVisible(false);
        mMenu.findItem(R.id.client_view).setVisible(true);
        mMenu.findItem(R.id.action_info).setVisible(true);
    }

    /**
     * Starts export activity in mode for all properties
     */
    private void exportAllproperties() {
        // Export runs only when an adapter exists with at least one row, so propertyList is
        // non-empty below.
        if (propertyListAdapter != null && (propertyListAdapter.getCount() > 0)) {
            Intent intent = new Intent(getApplicationContext(), ActivityExport.class);
            // Keyword mode sends the keyword itself; otherwise an advance search carries the
            // listed ids inside its cached parameters, and quick search sends neither.
            if (searchKeyword != null) {
                intent.putExtra("SEARCH_KEYWORD", searchKeyword);
            } else {
                if (advanceSearchParam != null) {
                    // Joins ids with a leading comma on each, e.g. ids 12 and 40 give ",12,40".
                    String str = "";
                    for (int i = 0; i < propertyList.size(); i++) {
                        str = str + "," + propertyList.get(i).getId();
                    }
                    // Drops the first comma, so ",12,40" becomes "12,40".
                    str = str.substring(1, str.length());
                    advanceSearchParam.setProperty_id(str);
                    DataCache.setAdvanceSearchParam(advanceSearchParam);
                }
            }
            intent.putExtra("IS_EXPORT_ALL", true);
            intent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
            intent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
            intent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
            // The export list is the adapter's list, so its order follows any sort the user
            // applied.
            DataCache.setPropertiesToExport(propertyListAdapter.getPropertyList());
            startActivity(intent);
        } else {
            mApp.showSnackBar(mActivity, R.string.error_no_property_to_export);
        }
    }

    /**
     * Updates number of properties in shortlisted icon
     */
    private void updateExportCount() {
        // Does nothing until onCreateOptionsMenu has set the counter view.
        if (tvShortListCounter != null) {
            // Update shortlist button count
            int count = DBHelper.init(getApplicationContext()).getShortlistedPropertyCount();
            // A count of zero hides the badge rather than showing "0".
            if (count > 0) {
                tvShortListCounter.setVisibility(View.VISIBLE);
                tvShortListCounter.setText(String.valueOf(count));
            } else {
                tvShortListCounter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the registration profile screen.
     */
    private void showSignUpActivity() {
        Intent intent = new Intent(getApplicationContext(), RegisterProfileActivity.class);
        startActivity(intent);
    }

    // Shortlist property
    private void shortListProperty(Property property) {
        // Tags the property with the current search mode before saving; the checks go in the order
        // quick, advance, keyword, so only the first true flag sets the tag.
        if (property != null) {

            if (isQuickSearchType)
                property.setTypeOfSearch("QUICK_SEARCH");
            else if (isAdvanceSearch)
                property.setTypeOfSearch("ADVANCE_SEARCH");
            else if (isPropertyKeywordSearch)
                property.setTypeOfSearch("KEYWORD_SEARCH ");

            // Saved to the database before the in-memory flag is set, then the snackbar shows and
            // the badge count is refreshed from the database.
            mDbHelper.addShortlistedProperty(property);
            property.setShortListed(true);
            mApp.showSnackBar(mActivity, getString(R.string.property_shortlisted));
            updateExportCount();
        } else {
            // A null property shows a generic error on the activity's root content view.
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }

    // Remove property from shortlist
    private void removeShortlistedProperty(Property property) {
        if (property != null) {
            // Deletion is by id only, then the badge count is read again from the database.
            mDbHelper.removeShortlistedProperty(property.getId());
            mApp.showSnackBar(mActivity, getString(R.string.property_removed_from_shortlist));
            updateExportCount();
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the popup prevents it from leaking its window when the activity goes away.
        super.onDestroy();
        if (listPopupWindow != null)
            listPopupWindow.dismiss();
        // Cleared so the state reads as not alive after destruction.
        isActivityAlive = false;
    }

    /**
     * Report dialog with two options that behave like radio buttons, plus a free-text comment; the
     * report button closes the dialog and sends the report.
     */
    private void showReportDialog(final Property property) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_property);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // These views belong to the dialog layout, so they are found on the dialog after
        // setContentView.
        final CheckBox chkPropertyNoLonger = ButterKnife.findById(dialog, R.id.checkbox_no_longer_available);
        final CheckBox chkIncorrectDetails = ButterKnife.findById(dialog, R.id.checkbox_incorrect_details);
        View layoutNoLonger = ButterKnife.findById(dialog, R.id.no_longer_available_layout);
        View layoutIncorrect = ButterKnife.findById(dialog, R.id.incorrect_details_layout);
        final EditText comment = ButterKnife.findById(dialog, R.id.comment);

        // Tapping a row clears the other checkbox and checks its own, so at most one reason is
        // selected through the rows.
        layoutNoLonger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkIncorrectDetails.isChecked()) {
                    chkIncorrectDetails.setChecked(false);
                }
                chkPropertyNoLonger.setChecked(true);
            }
        });
        layoutIncorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkPropertyNoLonger.isChecked()) {
                    chkPropertyNoLonger.setChecked(false);
                }
                chkIncorrectDetails.setChecked(true);
            }
        });

        // Pressing report with neither box checked still sends the report, with both flags false.
        Button btnReport = ButterKnife.findById(dialog, R.id.report_button);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, and reportProperty shows its own progress
                // dialog.
                dialog.dismiss();

                /* Track the report reason in Mixpanel */
                if (chkPropertyNoLonger.isChecked())
                    MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_no_longer_available), property.getBuildingName(), property.getRefNumber());
                else if (chkIncorrectDetails.isChecked())
                    MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_incorrect_details), property.getBuildingName(), property.getRefNumber());

                // The checkbox states and the comment text are read now, at the moment of the
                // press.
                reportProperty(property, chkPropertyNoLonger.isChecked(), chkIncorrectDetails.isChecked(), comment.getText().toString());
            }
        });

        // The analytics screen name is sent when the dialog opens, whether or not the user goes on
        // to report.
        dialog.show();

        // Sending Screen Name
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_report_property));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_report_property);
        }
    }

    /**
     * Sends the report with the property id, a false literal, both checkbox states and the
     * comment; isAvailable carries the no-longer-available checkbox state.
     */
    public void reportProperty(final Property property, final boolean isAvailable, boolean isIncorrect, String comment) {
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        pDialog.show();
        // The second argument is always false from this screen.
        mApp.getAPIHelper().reportProperty(property.getId(), false, isAvailable, isIncorrect, comment, new APIHelper.OnRequestComplete<String>() {
            @Override
            public void onSuccess(String message) {
                pDialog.dismiss();
                mApp.showSnackBar(mActivity, message);
                // Success of a no-longer-available report is logged under that action, with the
                // building name prefixed.
                if (isAvailable && mApp.getPreferences().getUser().isSubRealtor()) {
                    AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), property.getBuildingName() + getString(R.string.analytics_action_no_longer_available));
                }else if (isAvailable) {
                    AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), property.getBuildingName() + getString(R.string.analytics_action_no_longer_available));
                }
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                // Failure closes the progress dialog and shows the server's error message.
                pDialog.dismiss();
                mApp.showSnackBar(mActivity, error.getMessage());
            }
        });
    }

    private void requestContactPermission() {
        // Request code 102 must match the case in onRequestPermissionsResult below.
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, 102);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // An empty result array happens when the request is cancelled and is treated like
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // A denial shows a snackbar and nothing else; the request is not made again
                    // here.
                    mApp.showSnackBar(mActivity, R.string.error_cannot_access_contacts);
                }
            }
        }
    }
}

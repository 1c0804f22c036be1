/*
 * Shows a paged list of projects found either by a keyword or by a stored set of search filters,
 * and lets the user sort, shortlist, call, report and export them. onCreate picks the search mode
 * from intent extras and loads page 0 behind a blocking progress dialog. A non-empty first page
 * creates the adapter, whose callbacks ask for later pages, and each later page is appended until
 * one comes back empty. Shortlisting writes to the local database and refreshes the badge on the
 * export menu item, while EventBus events from other screens keep the rows' shortlist flags in
 * step. Projects pass to the detail and export screens through DataCache, and the client or
 * realtor view choice is kept in preferences.
 */
package com.selrarex.app.activities.project_search;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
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
import com.selrarex.app.adapters.ProjectListAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.comparators.DateComparator;
import com.selrarex.app.comparators.PriceComparator;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.ProjectDTO;
import com.selrarex.app.dtos.ProjectSearchParam;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.events.RemovedShortlistedProject;
import com.selrarex.app.events.UpdateProjectList;
import com.selrarex.app.fragments.PhoneListFragment;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.selrarex.app.views.progress_view.ProgressBarCircularIndeterminate;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;

/**
 * One search mode applies per instance: onCreate sets isKeywordProjectSearch and
 * isQuickSearchProject once, and shortlisting, item clicks and export read them later.
 */
public class ActivityProjectList extends AppCompatActivity {
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.property_listview)
    ListView lvPropertyList;
    @BindView(R.id.pagination_progress)
    ProgressBarCircularIndeterminate progressBarPagination;
    @BindView(R.id.result_textview)
    TextView tvResultCount;
    @BindView(R.id.sort_image_view)
    ImageView ivSort;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Assigned only in onCreateOptionsMenu; clientViewItems and realtorViewItems dereference it,
     * so they rely on the menu already being created.
     */
    private Menu mMenu;
    /**
     * Created only when a first page with at least one project arrives and null until then, which
     * is why sorting, export, onResume and the event handlers check it first.
     */
    private ProjectListAdapter projectListAdapter;
    private Activity mActivity = null;
    private App mApp;
    private DBHelper mDbHelper;
    /**
     * Shared by both first-page searches and by reportProject; each of them replaces it, and its
     * callback dismisses whatever dialog the field holds at that moment.
     */
    private Dialog pDialog;
    /**
     * Badge inside the export item's action view; it stays null until the menu is inflated, so
     * updateExportCount does nothing before then.
     */
    private TextView tvShortListCounter;
    /**
     * User read once in onCreate; the call popup takes the user's phone, email and name from it.
     */
    UserDTO userDTO;
    private ListPopupWindow listPopupWindow = null;
    /**
     * Set when a page request returns no projects; once true, every later page request from the
     * adapter is ignored for the life of this activity.
     */
    private boolean isPageEnd = false;
    /**
     * False during the first onResume, so the menu and list refresh there runs only when the user
     * comes back to this screen, not on launch.
     */
    private boolean isActivityAlive = false;
    private boolean isKeywordProjectSearch = false;
    private boolean isQuickSearchProject = false;
    /**
     * Total reported by the server, not the number of rows loaded; it feeds the result text and is
     * passed to the detail screen.
     */
    private int totalProjectCount = 0;
    /**
     * Non-null only in keyword mode; exportAllProjects uses this to decide which search to hand
     * on.
     */
    private String searchKeyword = null;
    /**
     * Filter set taken from DataCache in quick-search mode; both getProjects calls pass its fields
     * in the same order.
     */
    private ProjectSearchParam projectSearchParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_list);
        // Binding must follow setContentView so the annotated views exist when they are looked up.
        ButterKnife.bind(this);
        mApp = (App) getApplication();
        userDTO = mApp.getPreferences().getUser();
        mActivity = this;
        mDbHelper = DBHelper.init(getApplicationContext());
        // The screen name sent to analytics depends on the user: free users get the demo name,
        // sub-realtors get the normal name with the sub-realtor prefix, everyone else the normal
        // name.
        if (mApp.getPreferences().getUser().isFreeUser()) {
            AnalyticsHelper.sendScreen(R.string.analytics_demo_project_list);
        } else if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_project_list));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_project_list);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText(getString(R.string.project_list));

        // Created once here and reused by every sort click, which only swaps its adapter and
        // anchor.
        listPopupWindow = new ListPopupWindow(mActivity);
        // Keyword search wins when both extras are true; with neither extra the screen shows an
        // error toast and closes.
        if (getIntent().getBooleanExtra("SEARCH_TYPE_PROJECT_KEYWORD", false)) {
            isKeywordProjectSearch = true;
            isQuickSearchProject = false;
            searchKeyword = getIntent().getStringExtra("SEARCH_KEYWORD");
            KeywordProjectSearch();
        } else if (getIntent().getBooleanExtra("SEARCH_TYPE_PROJECT", false)) {
            isKeywordProjectSearch = false;
            isQuickSearchProject = true;
            // Quick-search filters come through DataCache rather than the intent; null means none
            // were stored, so the screen closes instead of searching.
            projectSearchParam = DataCache.getProjectSearchParam();
            if (projectSearchParam != null) {
                searchProjects();
            } else {
                mApp.showToast(getString(R.string.error_something_went_wrong));
                // finish() does not leave this method, so the EventBus registration below still
                // runs and stays paired with the unregister in onDestroy.
                finish();
            }
        } else {
            mApp.showToast(getString(R.string.error_something_went_wrong));
            finish();
        }
        // Registered last and undone in onDestroy; while registered, the two onEvent methods
        // receive shortlist changes posted from other screens.
        EventBus.getDefault().register(this);
    }

    /**
     * Loads page 0 of keyword results behind a blocking dialog, then builds the adapter whose
     * callbacks drive paging, shortlisting, reporting, sign-up, contact saving and calls.
     */
    private void KeywordProjectSearch() {
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_searching, true);
        pDialog.show();

        // Reset to 0 so a new search starts at the first page; the adapter's page callback later
        // stores each page it asks for.
        mApp.getPreferences().setProjectPageNumber(0);
        mApp.getAPIHelper().getProjectsByKeyword(searchKeyword, 0, new APIHelper.OnRequestComplete<ProjectDTO>() {

            @Override
            public void onSuccess(ProjectDTO response) {
                // Dismissed first so the dialog closes whatever the response holds.
                pDialog.dismiss();
                // A null response sets the zero-results text, while a response with a null project
                // list changes nothing on screen.
                if (response != null) {
                    if (response.getProjects() != null) {
                        // A null total leaves the result text and totalProjectCount untouched.
                        if (response.getTotalProjectsFound() != null) {
                            totalProjectCount = response.getTotalProjectsFound();
                            tvResultCount.setText(mActivity.getResources().getString(R.string.number_results_found, totalProjectCount));
                        }
                        // Only a non-empty first page creates the adapter; an empty one shows a
                        // snackbar and leaves projectListAdapter null, so paging never starts.
                        if (response.getProjects() != null && response.getProjects().size() > 0) {
                            // The page is stored in DataCache first and the adapter gets whatever
                            // DataCache.getProjects() then returns; the analytics loops in this
                            // mode read DataCache as well.
                            DataCache.setProjects(response.getProjects());
                            projectListAdapter = new ProjectListAdapter(mActivity, DataCache.getProjects(), response.getTotalProjectsFound(), new ProjectListAdapter.OnItemClick() {
                                @Override
                                public void onItemClick(int pos) {
                                    onItemClickListener(pos);
                                }

                                @Override
                                public void getProjectsByPage(int pageNo) {
                                    // After an empty page further scroll requests are dropped; in
                                    // this mode the page number is saved before the fetch starts.
                                    if (!isPageEnd) {
                                        mApp.getPreferences().setProjectPageNumber(pageNo);
                                        getProjectsForKeywordSearchByPage(pageNo);
                                    }
                                }

                                @Override
                                public void onShortlistClicked(Project project) {
                                    // Analytics properties for the shortlist tap: the user id, the
                                    // project name and a fixed category.
                                    HashMap<String, Object> props = new HashMap<>();
                                    props.put("user_id", mApp.getPreferences().getUser().getUserId());
                                    props.put("project_name", project.getProjectName());
                                    props.put("category", "category_contact");

                                    CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_list_shortlist", props);
                                    // The project's current flag chooses the action: true stores
                                    // it in the shortlist database, false removes it.
                                    if (project.isShortListed()) {
                                        shortListProject(project);
                                    } else {
                                        removeShortlistedProject(project);
                                    }
                                }

                                @Override
                                public void onReportProject(Project project, String salesTeamPhones) {
                                    // The sales team phones go to the dialog so they can be
                                    // appended to the report comment.
                                    showReportDialog(project, salesTeamPhones);
                                }

                                @Override
                                public void onSignUpClicked() {
                                    showSignUpActivity();
                                }

                                @Override
                                public void onContactPermissionRequired() {
                                    // The adapter asks for contact access here; the result comes
                                    // back in onRequestPermissionsResult, which calls the
                                    // adapter's saveContact.
                                    requestContactPermission();
                                }

                                @Override
                                public void onCallAction(Project project) {
                                    HashMap<String, Object> props = new HashMap<>();
                                    props.put("user_id", mApp.getPreferences().getUser().getUserId());
                                    props.put("project_name", project.getProjectName());
                                    props.put("category", "category_contact");
                                    CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_list_call", props);
                                    // Locality and zone joined with a comma, for example "A" and
                                    // "B" give "A, B"; by Java string concatenation a null part
                                    // appears as the text null.
                                    String LocalityZone = project.getLocality() + ", " + project.getZone();
                                    // The popup gets the project's sales, landline and
                                    // channel-partner head numbers along with the user's own
                                    // contact details.
                                    PhoneListFragment fragment = new PhoneListFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phone", project.getSales_rep_mobile());
                                    bundle.putString("landline", project.getLandLine());
                                    bundle.putString("cp_head", project.getCp_head_mobile());
                                    bundle.putString("name", project.getSalesRepresentative());
                                    bundle.putString("building_name", project.getProjectName());
                                    bundle.putString("building_location", project.getAddress());
                                    // The same project id is sent under both property_id and
                                    // building_id.
                                    bundle.putString("property_id", project.getId());
                                    bundle.putString("user_phone", userDTO.getMobileNo());
                                    bundle.putString("user_email", userDTO.getEmail());
                                    bundle.putString("building_id", project.getId());
                                    bundle.putString("locality_zone", LocalityZone);
                                    // The premium value travels as a string, so the popup receives
                                    // its text form.
                                    bundle.putString("premium", String.valueOf(project.getPremium()));
                                    bundle.putString("user_name", userDTO.getName());
                                    fragment.setArguments(bundle);
                                    // Shown as a dialog fragment under the tag "PopUp" through the
                                    // support fragment manager.
                                    fragment.show(getSupportFragmentManager(), "PopUp");
                                }
                            });
                            lvPropertyList.setAdapter(projectListAdapter);
                            // One analytics entry per project on the first page, each tagged with
                            // the project-list action.
                            for (Project project : DataCache.getProjects()) {
                                MixPanelHelper.setProjectMixPanelData(
                                        getString(R.string.action_project_list), project.getProjectName(), project.getProjectNumber(), project.getCustomerName()
                                );
                            }
                        } else {
                            // Empty first page: the snackbar reports zero results and no adapter
                            // is set.
                            mApp.showSnackBar(container, getResources().getString(R.string.zero_result_founds));
                        }
                    }
                } else
                    tvResultCount.setText(getResources().getString(R.string.zero_result_founds));
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                // On failure the dialog closes, the error message is shown and the result text
                // falls back to zero results.
                pDialog.dismiss();
                mApp.showSnackBar(container, error.getMessage());
                tvResultCount.setText(CommonUtils.getString(mActivity, R.string.zero_result_founds));
            }
        });
    }

    /**
     * Fetches one later page of keyword results, appends it to the adapter, and marks the end of
     * the list when the page is empty.
     */
    private void getProjectsForKeywordSearchByPage(int pageNo) {
        // A small footer spinner is used for later pages instead of the blocking dialog.
        progressBarPagination.setVisibility(View.VISIBLE);
        mApp.getAPIHelper().getProjectsByKeyword(searchKeyword, pageNo, new APIHelper.OnRequestComplete<ProjectDTO>() {
            @Override
            public void onSuccess(ProjectDTO response) {
                progressBarPagination.setVisibility(View.INVISIBLE);
                // The adapter learns which page it now shows and that no load is running before
                // the data check, so an empty page still clears its in-progress state.
                projectListAdapter.updatePageView(pageNo);
                projectListAdapter.setPageLoadExecuting(false);
                if (response != null && response.getProjects() != null && response.getProjects().size() > 0) {
                    projectListAdapter.addProjects(response.getProjects());
                } else {
                    // From here on the adapter's page callback stops issuing requests.
                    isPageEnd = true;
                }

                // Walks DataCache's list rather than only the new page.
                for (Project project : DataCache.getProjects()) {
                    MixPanelHelper.setProjectMixPanelData(getString(R.string.action_project_list), project.getProjectName(), project.getProjectNumber(), project.getCustomerName());
                }
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                progressBarPagination.setVisibility(View.INVISIBLE);
                // Clearing the in-progress flag lets the adapter ask for a page again after a
                // failure.
                projectListAdapter.setPageLoadExecuting(false);
                // Without the container there is nowhere to anchor a snackbar, so the failure is
                // silent apart from hiding the spinner.
                if (container != null) {
                    int duration = Snackbar.LENGTH_LONG;
                    int message = R.string.error_something_went_wrong;
                    // When offline the message becomes the internet error and the snackbar has no
                    // time limit; otherwise it is a long snackbar with the generic error.
                    if (!ConnectivityHelper.isConnected()) {
                        duration = Snackbar.LENGTH_INDEFINITE;
                        message = R.string.error_internet;
                    }
                    final Snackbar snackbar = Snackbar.make(container, message, duration)
                            .setAction(R.string.error_retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry marks a load as running again and re-requests the same
                                    // pageNo captured from the failed call.
                                    projectListAdapter.setPageLoadExecuting(true);
                                    getProjectsForKeywordSearchByPage(pageNo);
                                }
                            });
                    snackbar.show();
                    // Whatever its duration, the snackbar is dismissed if it is still showing
                    // 10000 ms, ten seconds, after this post.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (snackbar.isShown()) {
                                snackbar.dismiss();
                            }
                        }
                    }, 10000);
                }
            }
        });
    }

    /**
     * Quick-search counterpart of KeywordProjectSearch: it checks connectivity first, then loads
     * page 0 using the stored filters.
     */
    private void searchProjects() {
        // When offline only a snackbar appears; no dialog or request is made, and the adapter
        // stays null.
        if (ConnectivityHelper.isConnected()) {
            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_searching, true);
            pDialog.show();
            mApp.getPreferences().setProjectPageNumber(0);
            // Argument order must match getProjects; the page argument is fixed at 0 for the first
            // load.
            mApp.getAPIHelper().getProjects(
                    projectSearchParam.getPropertyType_text(),
                    projectSearchParam.getPropertyUse(),
                    projectSearchParam.getCityId(),
                    projectSearchParam.getLocalityId(),
                    projectSearchParam.getExpectedPriceFrom(),
                    projectSearchParam.getExpectedPriceTo(),
                    projectSearchParam.getBuiltAreaFrom(),
                    projectSearchParam.getBuiltAreaTo(),
                    projectSearchParam.getAreaType(),
                    projectSearchParam.getPossessionYear(),
                    0,
                    new APIHelper.OnRequestComplete<ProjectDTO>() {
                        @Override
                        public void onSuccess(ProjectDTO response) {
                            pDialog.dismiss();
                            // Unlike keyword mode, a null response or null list here leaves the
                            // result text unchanged.
                            if (response != null && response.getProjects() != null) {
                                if (response.getTotalProjectsFound() != null) {
                                    totalProjectCount = response.getTotalProjectsFound();
                                    tvResultCount.setText(mActivity.getResources().getString(R.string.number_results_found, totalProjectCount));
                                }
                                if (response.getProjects() != null && response.getProjects().size() > 0) {
                                    // The adapter takes the response list directly rather than
                                    // going through DataCache; DataCache receives the list only
                                    // when an item is clicked.
                                    projectListAdapter = new ProjectListAdapter(mActivity, response.getProjects(), response.getTotalProjectsFound(), new ProjectListAdapter.OnItemClick() {
                                        @Override
                                        public void onItemClick(int pos) {
                                            onItemClickListener(pos);
                                        }

                                        @Override
                                        public void getProjectsByPage(int pageNo) {
                                            if (!isPageEnd) {
                                                // In this mode the fetch starts before the page
                                                // number is saved to preferences.
                                                searchProjectsByPage(pageNo);
                                                mApp.getPreferences().setProjectPageNumber(pageNo);
                                            }
                                        }

                                        @Override
                                        public void onShortlistClicked(Project project) {
                                            HashMap<String, Object> props = new HashMap<>();
                                            props.put("user_id", mApp.getPreferences().getUser().getUserId());
                                            props.put("project_name", project.getProjectName());
                                            props.put("category", "category_contact");

                                            CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_list_shortlist", props);
                                            if (project.isShortListed()) {
                                                shortListProject(project);
                                            } else {
                                                removeShortlistedProject(project);
                                            }
                                        }

                                        @Override
                                        public void onReportProject(Project project, String salesTeamPhones) {
                                            showReportDialog(project, salesTeamPhones);
                                        }

                                        @Override
                                        public void onSignUpClicked() {
                                            showSignUpActivity();
                                        }

                                        @Override
                                        public void onContactPermissionRequired() {
                                            requestContactPermission();
                                        }

                                        @Override
                                        public void onCallAction(Project project) {
                                            // Unlike the keyword branch, no analytics event is
                                            // sent before this popup opens; the bundle keys are
                                            // otherwise the same.
                                            PhoneListFragment fragment = new PhoneListFragment();
                                            Bundle bundle = new Bundle();
                                            String LocalityZone = project.getLocality() + ", " + project.getZone();
                                            bundle.putString("phone", project.getSales_rep_mobile());
                                            bundle.putString("landline", project.getLandLine());
                                            bundle.putString("cp_head", project.getCp_head_mobile());
                                            bundle.putString("name", project.getSalesRepresentative());
                                            bundle.putString("building_name", project.getProjectName());
                                            bundle.putString("building_location", project.getAddress());
                                            bundle.putString("property_id", project.getId());
                                            bundle.putString("user_phone", userDTO.getMobileNo());
                                            bundle.putString("user_email", userDTO.getEmail());
                                            bundle.putString("building_id", project.getId());
                                            bundle.putString("locality_zone", LocalityZone);
                                            bundle.putString("premium", String.valueOf(project.getPremium()));
                                            bundle.putString("user_name", userDTO.getName());
                                            fragment.setArguments(bundle);
                                            fragment.show(getSupportFragmentManager(), "PopUp");
                                        }
                                    });

                                    lvPropertyList.setAdapter(projectListAdapter);
                                    // One analytics entry per project of the first page.
                                    for (Project project : response.getProjects()) {
                                        MixPanelHelper.setProjectMixPanelData(getString(R.string.action_project_list), project.getProjectName(), project.getProjectNumber(), project.getCustomerName());
                                    }
                                } else {
                                    // Empty first page: the snackbar reports zero results and
                                    // projectListAdapter stays null.
                                    mApp.showSnackBar(container, R.string.zero_result_founds);
                                }
                            }
                        }

                        @Override
                        public void onFailure(APIResponse.Error error) {
                            pDialog.dismiss();
                            // A null error only closes the dialog, with no message shown.
                            if (error != null) {
                                mApp.showSnackBar(container, error.getMessage());
                            }
                        }
                    });
        } else {
            // No request is made offline, so the list stays empty until the screen is opened
            // again.
            mApp.showSnackBar(container, R.string.error_internet);
        }
    }

    /**
     * Fetches one later page of filtered results and appends it, or marks the end of the list on
     * an empty page.
     */
    private void searchProjectsByPage(int pageNo) {
        // When offline only a snackbar is shown and no request is sent.
        if (ConnectivityHelper.isConnected()) {
            progressBarPagination.setVisibility(View.VISIBLE);
            mApp.getAPIHelper().getProjects(
                    projectSearchParam.getPropertyType_text(),
                    projectSearchParam.getPropertyUse(),
                    projectSearchParam.getCityId(),
                    projectSearchParam.getLocalityId(),
                    projectSearchParam.getExpectedPriceFrom(),
                    projectSearchParam.getExpectedPriceTo(),
                    projectSearchParam.getBuiltAreaFrom(),
                    projectSearchParam.getBuiltAreaTo(),
                    projectSearchParam.getAreaType(),
                    projectSearchParam.getPossessionYear(),
                    pageNo,
                    new APIHelper.OnRequestComplete<ProjectDTO>() {
                        @Override
                        public void onSuccess(ProjectDTO response) {
                            progressBarPagination.setVisibility(View.INVISIBLE);
                            // As in keyword paging, the adapter's page view and in-progress flag
                            // are updated before the data check.
                            projectListAdapter.updatePageView(pageNo);
                            projectListAdapter.setPageLoadExecuting(false);
                            if (response != null && response.getProjects() != null && response.getProjects().size() > 0) {
                                projectListAdapter.addProjects(response.getProjects());
                            } else {
                                // From here on the adapter's page callback stops issuing requests.
                                isPageEnd = true;
                            }
                            // Walks the adapter's full list rather than only the new page.
                            for (Project project : projectListAdapter.getProjectList()) {
                                MixPanelHelper.setProjectMixPanelData(getString(R.string.action_project_list), project.getProjectName(), project.getProjectNumber(), project.getCustomerName());
                            }
                        }

                        @Override
                        public void onFailure(APIResponse.Error error) {
                            progressBarPagination.setVisibility(View.INVISIBLE);
                            // Clearing the in-progress flag lets the adapter ask for a page again.
                            projectListAdapter.setPageLoadExecuting(false);
                            if (container != null) {
                                int duration = Snackbar.LENGTH_LONG;
                                int message = R.string.error_something_went_wrong;
                                // Offline failures get the internet message and no time limit;
                                // other failures get a long snackbar with the generic error.
                                if (!ConnectivityHelper.isConnected()) {
                                    duration = Snackbar.LENGTH_INDEFINITE;
                                    message = R.string.error_internet;
                                }
                                final Snackbar snackbar = Snackbar.make(container, message, duration)
                                        .setAction(R.string.error_retry, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Retry sets the in-progress flag again and repeats
                                                // the same pageNo.
                                                projectListAdapter.setPageLoadExecuting(true);
                                                searchProjectsByPage(pageNo);
                                            }
                                        });
                                snackbar.show();
                                // The snackbar is dismissed if it is still showing ten seconds
                                // (10000 ms) later, whatever its duration.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (snackbar.isShown()) {
                                            snackbar.dismiss();
                                        }
                                    }
                                }, 10000);
                            }
                        }
                    });
        } else {
            mApp.showSnackBar(container, R.string.error_internet);
        }
    }

    /**
     * Puts the adapter's current list, in its current order, into DataCache before starting
     * ProjectDetailActivity, which gets the clicked position, id, name, address and the server
     * total as extras.
     */
    public void onItemClickListener(int pos) {
        DataCache.setProjects(projectListAdapter.getProjectList());
        Intent intent = new Intent(mActivity, ProjectDetailActivity.class);
        Project object = projectListAdapter.getItem(pos);
        intent.putExtra("extra_name", object.getProjectName());
        intent.putExtra("extra_location", object.getAddress());
        intent.putExtra("PROPERTY_POSITION", pos);
        intent.putExtra("extra_id", object.getId());
        intent.putExtra("TOTAL_PROJECT_COUNT", totalProjectCount);

        // Keyword extras are added only in keyword mode; in quick-search mode the detail screen
        // receives no search extras.
        if (isKeywordProjectSearch) {
            intent.putExtra("SEARCH_TYPE_PROJECT_KEYWORD", isKeywordProjectSearch);
            intent.putExtra("SEARCH_KEYWORD", searchKeyword);
        }
        startActivity(intent);
    }

    private void showSignUpActivity() {
        startActivity(new Intent(getApplicationContext(), RegisterProfileActivity.class));
    }

    /**
     * The popup created in onCreate is re-anchored to the sort icon and given a new adapter on
     * each click; the chosen option sorts the adapter's list in place.
     */
    @OnClick(R.id.sort_image_view)
    public void onSortClicked() {
        listPopupWindow.setAnchorView(ivSort);
        FilterPopupAdapter filterPopupAdapter = new
                FilterPopupAdapter(mActivity, new FilterPopupAdapter.SortClickListener() {
                    @Override
                    public void onSortSelected(int pos) {
                        // Position 1 only closes the popup; 2 and 3 sort by PriceComparator in its
                        // order and reversed, 4 and 5 by DateComparator in its order and reversed;
                        // any other position just closes it.
                        switch (pos) {
                            case 1:
                                break;
                            case 2:
                                if (projectListAdapter != null) {
                                    // Collections.sort reorders the adapter's own list, so the
                                    // list must be modifiable; notifyDataSetChanged then redraws
                                    // the rows.
                                    Collections.sort(projectListAdapter.getProjectList(), new PriceComparator());
                                    projectListAdapter.notifyDataSetChanged();
                                }
                                // Posted to the list's message queue instead of run at once, so
                                // the scroll to the top happens after this click handling returns.
                                lvPropertyList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        lvPropertyList.smoothScrollToPosition(0);
                                    }
                                });
                                break;
                            case 3:
                                if (projectListAdapter != null) {
                                    Collections.sort(projectListAdapter.getProjectList(), Collections.reverseOrder(new PriceComparator()));
                                    projectListAdapter.notifyDataSetChanged();
                                }
                                lvPropertyList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        lvPropertyList.smoothScrollToPosition(0);
                                    }
                                });
                                break;
                            case 4:
                                if (projectListAdapter != null) {
                                    Collections.sort(projectListAdapter.getProjectList(), new DateComparator());
                                    projectListAdapter.notifyDataSetChanged();
                                }
                                lvPropertyList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        lvPropertyList.smoothScrollToPosition(0);
                                    }
                                });
                                break;
                            case 5:
                                if (projectListAdapter != null) {
                                    Collections.sort(projectListAdapter.getProjectList(), Collections.reverseOrder(new DateComparator()));
                                    projectListAdapter.notifyDataSetChanged();
                                }
                                lvPropertyList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        lvPropertyList.smoothScrollToPosition(0);
                                    }
                                });
                                break;
                        }
                        // Reached for every position, including ones the switch does not handle.
                        listPopupWindow.dismiss();
                    }
                });
        listPopupWindow.setAdapter(filterPopupAdapter);
        listPopupWindow.setModal(true);
        // The dimension resource is a float in pixels, and the int cast drops its fraction.
        listPopupWindow.setWidth((int) getResources().getDimension(R.dimen.sort_popup_window_width));
        listPopupWindow.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // mMenu must be set here before clientViewItems or realtorViewItems below run, since both
        // read it.
        getMenuInflater().inflate(R.menu.menu_project_detail_list, menu);
        mMenu = menu;
        MenuItem item = menu.findItem(R.id.action_export);
        // The export item uses a custom action view, a RelativeLayout holding the icon and the
        // counter badge.
        RelativeLayout relativeLayout = (RelativeLayout) MenuItemCompat.getActionView(item);
        tvShortListCounter = (TextView) relativeLayout.findViewById(R.id.export_counter);
        // Paying users get a live counter and a click through to the shortlisted projects screen;
        // free users see a dimmed, non-clickable icon and a disabled overflow item.
        if (!mApp.getPreferences().getUser().isFreeUser()) {
            updateExportCount();
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent shortListedPopupActivity = new Intent(getApplicationContext(), ActivityShortlistedProject.class);
                    startActivity(shortListedPopupActivity);
                }
            });
        } else {
            relativeLayout.setClickable(false);
            tvShortListCounter.setVisibility(View.GONE);
            // View alpha 0.4 leaves the export icon 40% opaque.
            relativeLayout.findViewById(R.id.exportlist_imageview).setAlpha((float) 0.4);
            menu.findItem(R.id.action_ellipses).setEnabled(false);
            // Drawable alpha runs from 0 to 255, so 70 leaves the overflow icon about 27% opaque.
            menu.findItem(R.id.action_ellipses).getIcon().setAlpha(70);
        }

        // The menu shows whichever view mode is saved in preferences.
        if (mApp.getPreferences().getIsClientView()) {
            clientViewItems();
        } else {
            realtorViewItems();
        }
        return true;
    }

    /**
     * Tags the project with the search type that found it, stores it with its building status in
     * the shortlist database, and refreshes the badge.
     */
    private void shortListProject(Project object) {
        if (object != null) {
            // Only one mode flag is true at a time, since onCreate sets both together.
            if (isQuickSearchProject) {
                object.setTypeOfSearch("QUICK_SEARCH");
            } else if (isKeywordProjectSearch) {
                object.setTypeOfSearch("KEYWORD_SEARCH ");
            }
            mDbHelper.addShortlistedProject(object, object.getBuilding_status());
            mApp.showSnackBar(mActivity, getString(R.string.project_shortlisted));
            updateExportCount();
        } else {
            // A null project gets the generic error anchored to the activity's content view.
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }

    /**
     * Removes the project from the database and from the adapter's cache of shortlisted ids, so
     * the row redraws as not shortlisted.
     */
    private void removeShortlistedProject(Project object) {
        if (object != null) {
            mDbHelper.removeShortlistedProject(object.getId());
            projectListAdapter.removeShortlistedDbCached(object.getId());
            mApp.showSnackBar(mActivity, getString(R.string.project_removed_from_shortlist));
            updateExportCount();
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }

    /**
     * Reads the shortlist count from the database on every call; for example 3 saved projects show
     * the badge with "3", while 0 hides it.
     */
    private void updateExportCount() {

        if (tvShortListCounter != null) {
            int shortListCount = DBHelper.init(getApplicationContext()).getShortlistedProjectCount();
            if (shortListCount > 0) {
                tvShortListCounter.setVisibility(View.VISIBLE);
                tvShortListCounter.setText(String.valueOf(shortListCount));
            } else {
                tvShortListCounter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume after onCreate; on later resumes the view-mode menu items
        // are re-applied and the list is redrawn, since another screen may have changed the
        // preference or the projects.
        if (isActivityAlive) {
            if (mApp.getPreferences().getIsClientView()) {
                clientViewItems();
            } else {
                realtorViewItems();
            }

            if (DataCache.getProjects() != null && projectListAdapter != null) {
                projectListAdapter.notifyDataSetChanged();
            }
        }
        // Set after the check so that only resumes after the first one trigger the refresh above.
        isActivityAlive = true;
        // Free users have their badge hidden in onCreateOptionsMenu, so the count is not refreshed
        // for them.
        if (!mApp.getPreferences().getUser().isFreeUser())
            updateExportCount();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * This EventBus version finds handlers by the onEvent name and, by default, calls them on the
     * posting thread; this one clears the flag on the first project whose id matches, then stops.
     */
    public void onEvent(RemovedShortlistedProject event) {
        if (projectListAdapter != null && projectListAdapter.getProjectList() != null) {
            for (Project project : projectListAdapter.getProjectList()) {
                // Each project in the list needs a non-null id, since equals is called on it.
                if (project.getId().equals(event.getProjectId())) {
                    project.setShortListed(false);
                    projectListAdapter.removeShortlistedDbCached(event.getProjectId());
                    projectListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * EventBus callback for a shortlist change made on the details screen, which has already set
     * the flag on the shared project. Unflagged projects leave the cached database state.
     */
    public void onEvent(UpdateProjectList event) {
        // Goes over the whole list and redraws once at the end, unlike the removal handler, which
        // stops at its first match.
        if (projectListAdapter != null && projectListAdapter.getProjectList() != null) {
            for (Project project : projectListAdapter.getProjectList()) {
                if (!project.isShortListed()) {
                    projectListAdapter.removeShortlistedDbCached(project.getId());
                }
            }
            projectListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, handled or not, returns true to mark the selection as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_export_all:
                HashMap<String, Object> props = new HashMap<>();
                props.put("user_id", mApp.getPreferences().getUser().getUserId());
                props.put("category", "category_share");

                // An analytics event with the user id and share category is sent before the export
                // starts.
                CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_list_export_all", props);
                exportAllProjects();
                break;
            case R.id.realtors_view:
                // The preference is saved first so onResume and onCreateOptionsMenu show the same
                // mode later; the adapter redraw rebuilds the rows under the new mode.
                mApp.getPreferences().setIsClientView(false);
                realtorViewItems();
                if (projectListAdapter != null)
                    projectListAdapter.notifyDataSetChanged();
                break;
            case R.id.client_view:
                mApp.getPreferences().setIsClientView(true);
                clientViewItems();
                if (projectListAdapter != null)
                    projectListAdapter.notifyDataSetChanged();
                break;
            case R.id.action_info:
                showInfoDialog();
                break;
        }
        return true;
    }

    /**
     * Client view offers a switch back to realtor view and hides the info item; realtorViewItems
     * sets the opposite three visibilities.
     */
    private void clientViewItems() {
        mMenu.findItem(R.id.realtors_view).setVisible(true);
        mMenu.findItem(R.id.client_view).setVisible(false);
        mMenu.findItem(R.id.action_info).setVisible(false);
    }

    private void realtorViewItems() {
        mMenu.findItem(R.id.realtors_view).setVisible(false);
        mMenu.findItem(R.id.client_view).setVisible(true);
        mMenu.findItem(R.id.action_info).setVisible(true);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops event callbacks from reaching an activity that is being torn
        // down.
        EventBus.getDefault().unregister(this);
        // Dismissing the popup keeps its window from outliving the activity.
        if (listPopupWindow != null)
            listPopupWindow.dismiss();
        isActivityAlive = false;
        super.onDestroy();
    }

    /**
     * Gives ActivityExport the search that produced the list, either the keyword as an extra or
     * the filter set through DataCache, along with the projects to export.
     */
    private void exportAllProjects() {
        if (projectListAdapter != null && projectListAdapter.getCount() > 0) {
            Intent intent = new Intent(getApplicationContext(), ActivityExport.class);
            // The keyword wins when present, so in keyword mode no filter set is stored.
            if (searchKeyword != null) {
                intent.putExtra("SEARCH_KEYWORD", searchKeyword);
            } else if (projectSearchParam != null) {
                DataCache.setProjectSearchParam(projectSearchParam);
            }

            // At most the first 25 projects are exported
            if (projectListAdapter.getProjectList().size() > 25) {
                // With 40 projects loaded, subList(0, 25) takes positions 0 to 24; subList is a
                // view backed by the adapter's list rather than a separate copy.
                DataCache.setProjectsToExport(projectListAdapter.getProjectList().subList(0, 25));
            } else {
                DataCache.setProjectsToExport(projectListAdapter.getProjectList());
            }
            intent.putExtra("IS_EXPORT_ALL", true);
            intent.putExtra("IS_PROJECT_EXPORT", true);
            // Tells the export screen which kind of search produced the projects.
            intent.putExtra("SEARCH_TYPE_KEYWORD", isKeywordProjectSearch);
            startActivity(intent);
        } else {
            // With no adapter or an empty list, nothing is exported and a snackbar explains why.
            mApp.showSnackBar(mActivity, R.string.error_no_project_to_export);
        }
    }

    /**
     * Builds a report dialog whose comment field must be filled in; the sales team phones are
     * appended to the comment that is sent.
     */
    private void showReportDialog(final Project project, final String salesTeamPhones) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_project);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        // The window's enter and exit animations come from this style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final CheckBox chkPropertyNoLonger = (CheckBox) ButterKnife.findById(dialog, R.id.checkbox_no_longer_available);
        final CheckBox chkIncorrectDetails = (CheckBox) ButterKnife.findById(dialog, R.id.checkbox_incorrect_details);

        TextView tvReportProject = (TextView) ButterKnife.findById(dialog, R.id.report_property_textview);
        tvReportProject.setText("Report Project");

        final EditText comment = (EditText) ButterKnife.findById(dialog, R.id.comment);

        View noLongerAvailableLayout = ButterKnife.findById(dialog, R.id.no_longer_available_layout);
        View incorrectDetailsLayout = ButterKnife.findById(dialog, R.id.incorrect_details_layout);

        // Both reason rows are set GONE here, so their click listeners below cannot fire while
        // they stay hidden.
        noLongerAvailableLayout.setVisibility(View.GONE);
        incorrectDetailsLayout.setVisibility(View.GONE);

        noLongerAvailableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row toggles its checkbox, so the whole row acts as the tap target.
                if (!chkPropertyNoLonger.isChecked()) {
                    chkPropertyNoLonger.setChecked(true);
                } else {
                    chkPropertyNoLonger.setChecked(false);
                }
            }
        });

        incorrectDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!chkIncorrectDetails.isChecked()) {
                    chkIncorrectDetails.setChecked(true);
                } else {
                    chkIncorrectDetails.setChecked(false);
                }
            }
        });

        Button reportProject = (Button) ButterKnife.findById(dialog, R.id.report_button);
        reportProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment needs at least one non-whitespace character; otherwise the field
                // shows an error and the dialog stays open.
                if (comment.getText().toString().trim().length() > 0) {
                    dialog.dismiss();
                    // If both boxes are checked, only the no-longer-available action is sent to
                    // analytics.
                    if (chkPropertyNoLonger.isChecked()) {
                        MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_no_longer_available), project.getProjectName(), project.getProjectNumber());
                    } else if (chkIncorrectDetails.isChecked()) {
                        MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_incorrect_details), project.getProjectName(), project.getProjectNumber());
                    }
                    // The comment is sent untrimmed, followed by two newlines and the phones; for
                    // example "Wrong price" and "P" give "Wrong price\n\nP".
                    reportProject(project, chkPropertyNoLonger.isChecked(), chkIncorrectDetails.isChecked(), comment.getText().toString() + "\n\n" + salesTeamPhones);
                } else
                    comment.setError("Please enter something");
            }
        });
        dialog.show();
    }

    /**
     * Fills the shared info dialog with project-specific labels, hides both posted-by rows, and
     * sends an analytics event once it is shown.
     */
    public void showInfoDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView tvCall = (TextView) ButterKnife.findById(dialog, R.id.tvCall);
        TextView tvShortlist = (TextView) ButterKnife.findById(dialog, R.id.tvShortlist);
        TextView tvSave = (TextView) ButterKnife.findById(dialog, R.id.tvSave);
        TextView tvViewShortlisted = (TextView) ButterKnife.findById(dialog, R.id.tvViewShortlisted);
        TextView tvViewResidential = (TextView) ButterKnife.findById(dialog, R.id.tvViewResidential);
        TextView tvViewCommercial = (TextView) ButterKnife.findById(dialog, R.id.tvViewCommercial);

        tvCall.setText(R.string.lbl_call_project_owner_info);
        tvShortlist.setText(R.string.lbl_shortlist_project_info);
        tvSave.setText(R.string.lbl_save_project_owner_info);
        tvViewShortlisted.setText(R.string.lbl_view_shortlisted_project_info);
        tvViewResidential.setText(R.string.lbl_residential_project);
        tvViewCommercial.setText(R.string.lbl_commercial_project);

        ButterKnife.findById(dialog, R.id.posted_by_owner).setVisibility(View.GONE);
        ButterKnife.findById(dialog, R.id.posted_by_realtor).setVisibility(View.GONE);

        View bGotIt = ButterKnife.findById(dialog, R.id.dialog_got_it_button);
        bGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        HashMap<String, Object> props = new HashMap<>();
        props.put("user_id", mApp.getPreferences().getUser().getUserId());
        props.put("category", "category_view");
        CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_list_info", props);

    }

    /**
     * Sends the report behind a blocking dialog; on success it shows the server's response text as
     * a snackbar.
     */
    public void reportProject(final Project project, final boolean isNoLongerAvailable, boolean isIncorrectDetails, String comment) {
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        pDialog.show();
        mApp.getAPIHelper().reportProject(project.getId(), isNoLongerAvailable, isIncorrectDetails, comment, new APIHelper.OnRequestComplete<String>() {
            @Override
            public void onSuccess(String response) {
                pDialog.dismiss();
                mApp.showSnackBar(container, response);
                // Analytics fires only for no-longer-available reports, under the sub-realtor
                // category for sub-realtors and the realtor category otherwise.
                if (isNoLongerAvailable && mApp.getPreferences().getUser().isSubRealtor())
                    AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), project.getProjectName() +
                            getString(R.string.analytics_action_no_longer_available));
                else if (isNoLongerAvailable) {
                    AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), project.getProjectName() +
                            getString(R.string.analytics_action_no_longer_available));
                }
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                pDialog.dismiss();
                // On failure the dialog closes and the error message is shown.
                mApp.showSnackBar(container, error.getMessage());
            }
        });
    }

    /**
     * Request code 102 must match the check in onRequestPermissionsResult, which is the only place
     * the result is handled.
     */
    private void requestContactPermission() {
        ActivityCompat.requestPermissions(
                mActivity,
                new String[]{ Manifest.permission.READ_CONTACTS },
                102
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is requested, so the first grant result decides; projectListAdapter
        // is non-null here because only its callback starts this request.
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                projectListAdapter.saveContact();
            } else {
                mApp.showSnackBar(mActivity, R.string.error_cannot_access_contacts);
            }
        }
    }
}

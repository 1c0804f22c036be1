/*
 * Shows the property results of an advanced search as a tab inside a host screen that owns the tab
 * bar. It reads the search parameters and a shared result from static caches, fills a list
 * adapter, and labels the third tab with the total count. Callbacks from the adapter connect to
 * shortlist storage in the local database, a report dialog that calls the server, and a contacts
 * permission request. A popup sorts the loaded list in place. An options-menu badge shows the
 * shortlist count, and an export action hands the loaded properties to the export screen.
 */
package com.selrarex.app.activities.property_search.advance_search;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.selrarex.app.activities.property_search.ActivityPropertyDetail;
import com.selrarex.app.activities.property_search.ActivityShortlistedProperty;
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
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.selrarex.app.views.progress_view.ProgressBarCircularIndeterminate;

import java.util.Collections;
import java.util.List;

public class AdvanceSearchTabThree extends Fragment {

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.property_listview)
    ListView lvPropertyList;

    @BindView(R.id.result_textview)
    TextView tvResultCount;

    @BindView(R.id.pagination_progress)
    ProgressBarCircularIndeterminate progressBarPagination;

    /**
     * Badge inside the export menu item. It stays null until onCreateOptionsMenu runs, so every
     * update checks it first.
     */
    private TextView tvShortListCounter;
    private Activity mActivity;
    private App mApp;
    private ListPopupWindow listPopupWindow = null;
    private MyProjectListAdapterNewww propertyListAdapter;
    private DBHelper mDbHelper;

    private boolean isPageEnd = false;
    /**
     * False until the first onResume finishes, so the refresh in onResume only runs on later
     * resumes, after the user returns from another screen. onDestroy resets it.
     */
    private boolean isActivityAlive = false;
    /**
     * These three flags pick the search type sent to the detail and export screens and stored on
     * shortlisted items. onCreateView fixes them to the advance-search case.
     */
    private boolean isQuickSearchType = true;
    private boolean isPropertyKeywordSearch = false;
    private boolean isAdvanceSearch = false;
    /**
     * Shared progress dialog for a report request; the API callbacks dismiss it.
     */
    private Dialog pDialog;

    /**
     * Total matches reported by the server, which can differ from the number of properties loaded
     * into the list.
     */
    private int totalPropertyCount = 0;
    /**
     * When non-null, export sends this keyword instead of a list of property ids.
     */
    private String searchKeyword = null;

    private List<Property> propertyList;

    @BindView(R.id.sort_image_view)
    ImageView ivSort;
    /**
     * Tab bar of the host activity rather than of this fragment's layout, so it depends on the
     * activity's view hierarchy being present.
     */
    TabLayout tabLayout;

    private AdvanceSearchParam advanceSearchParam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        setHasOptionsMenu(true);
        // The view is inflated and bound first because advanceSearch below uses the bound list
        // view.
        View view = inflater.inflate(R.layout.fragment_advanced_search_tab_one, container, false);
        ButterKnife.bind(this, view);


        // The app, activity and tab bar references must be set before advanceSearch, which shows
        // toasts through mApp, builds the adapter with mActivity and renames a tab through
        // tabLayout.
        mApp = (App) getActivity().getApplication();
        mActivity = getActivity();
        mDbHelper = DBHelper.init(getActivity().getApplicationContext());

        // Screen name for analytics: free users come first, then sub-realtors (prefixed label),
        // then everyone else.
        if (mApp.getPreferences().getUser().isFreeUser()) {
            AnalyticsHelper.sendScreen(R.string.analytics_demo_property_list);
        } else if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_property_list));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_property_list);
        }

        tabLayout = (TabLayout) getActivity().findViewById(R.id.actProject_tabLayout);

        listPopupWindow = new ListPopupWindow(mActivity);

        isQuickSearchType = false;
        isAdvanceSearch = true;
        isPropertyKeywordSearch = false;


        advanceSearchParam = DataCache.getAdvanceSearchParam();

        // Missing parameters abort the screen with an error toast and a back press. Without a
        // connection only a toast appears and the list stays empty.
        if (advanceSearchParam != null) {
            if (ConnectivityHelper.isConnected()) {
                advanceSearch();
            } else {
                mApp.showToast(getString(R.string.error_internet));
            }
        } else {
            mApp.showToast(getString(R.string.error_something_went_wrong));
            getActivity().onBackPressed();
        }

        // Resets the stored page number after the list has been filled.
        mApp.getPreferences().setPropertyPageNumber(0);


        return view;
    }

    /**
     * Fills the list from the shared AdvanceSearchHome.configList result; no request is made here.
     * The total count and the property list are handled separately, so a result with a count but
     * no properties still renames the tab and then shows the zero-results toast.
     */
    private void advanceSearch() {

        PropertyDTO configList = AdvanceSearchHome.configList;
        if(configList!=null && configList!=null) {


            if (configList.getTotalPropertiesFound() != null) {
                totalPropertyCount = configList.getTotalPropertiesFound().intValue();
                // Tab index 2 is the third tab. With a total of 12 the label reads "In your config
                // (12) ".
                tabLayout.getTabAt(2).setText("In your config (" + totalPropertyCount + ") ");

            }
            if (configList.getProperties() != null && configList.getProperties().size() > 0) {
                propertyList =  configList.getProperties();
                // Adapter callbacks route each row action to a method of this fragment.
                propertyListAdapter = new MyProjectListAdapterNewww(mActivity, propertyList, mApp,mActivity, new MyProjectListAdapterNewww.OnItemClick() {
                    @Override
                    public void onShortlistClicked(Property property) {
                        // Branches on the property's current shortlisted flag: true stores it in
                        // the database, false removes it.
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
                        // Caches the adapter's list in its current, possibly re-sorted, order,
                        // then sends the clicked position and total count as extras.
                        DataCache.setProperties(propertyListAdapter.getPropertyList());

                        Intent intent = new Intent(mActivity, ActivityPropertyDetail.class);
                        intent.putExtra("PROPERTY_POSITION", position);
                        intent.putExtra("TOTAL_PROPERTY_COUNT", totalPropertyCount);
                        intent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
                        intent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
                        // The keyword extras are only added for keyword searches.
                        if (isPropertyKeywordSearch) {
                            intent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
                            intent.putExtra("SEARCH_KEYWORD", searchKeyword);
                        }
                        startActivity(intent);

                    }
                });

                lvPropertyList.setAdapter(propertyListAdapter);

                // Sends one analytics event for each loaded property.
                for (Property property : configList.getProperties()) {
                    MixPanelHelper.setPropertyMixPanelData(getString(R.string.action_property_list), property.getBuildingName(), property.getRefNumber(), property.getCustomerName());
                }

            } else {

                mApp.showToast(R.string.zero_result_founds);

            }
        }
    }

    /**
     * Builds a new popup adapter on every click but reuses the single ListPopupWindow made in
     * onCreateView.
     */
    @OnClick(R.id.sort_linear_layout)
    public void onSortClicked() {

        listPopupWindow.setAnchorView(ivSort);
        listPopupWindow.setModal(true);

        FilterPopupAdapter adapter = new FilterPopupAdapter(mActivity, new FilterPopupAdapter.SortClickListener() {
            @Override
            public void onSortSelected(int itemPosition) {
                // Positions 2 and 3 sort by PriceComparator order and its reverse. Positions 4 and
                // 5 sort by DateComparator order and its reverse. Other positions change nothing.
                // Each sort rearranges the adapter's own list in place and then refreshes the
                // view.
                switch (itemPosition) {

                    case 1: {

                    }
                    break;

                    case 2: {

                        if (propertyListAdapter != null) {
                            Collections.sort(propertyListAdapter.getPropertyList(), new PriceComparator());
                            propertyListAdapter.notifyDataSetChanged();
                        }

                        // The scroll back to the top is posted so it runs after the list has taken
                        // in the new order.
                        lvPropertyList.post(new Runnable() {
                            @Override
                            public void run() {
                                lvPropertyList.smoothScrollToPosition(0);
                            }
                        });

                    }
                    break;

                    case 3: {

                        if (propertyListAdapter != null) {
                            Collections.sort(propertyListAdapter.getPropertyList(), Collections.reverseOrder(new PriceComparator()));
                            propertyListAdapter.notifyDataSetChanged();
                        }

                        lvPropertyList.post(new Runnable() {
                            @Override
                            public void run() {
                                lvPropertyList.smoothScrollToPosition(0);
                            }
                        });

                    }
                    break;

                    case 4: {

                        if (propertyListAdapter != null) {
                            Collections.sort(propertyListAdapter.getPropertyList(), new DateComparator());
                            propertyListAdapter.notifyDataSetChanged();
                        }

                        lvPropertyList.post(new Runnable() {
                            @Override
                            public void run() {
                                lvPropertyList.smoothScrollToPosition(0);
                            }
                        });
                    }
                    break;

                    case 5: {
                        if (propertyListAdapter != null) {
                            Collections.sort(propertyListAdapter.getPropertyList(), Collections.reverseOrder(new DateComparator()));
                            propertyListAdapter.notifyDataSetChanged();
                        }

                        lvPropertyList.post(new Runnable() {
                            @Override
                            public void run() {
                                lvPropertyList.smoothScrollToPosition(0);
                            }
                        });
                    }
                    break;
                }

                // The popup closes after any selection, including ones that do not sort.
                listPopupWindow.dismiss();
            }
        });

        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setWidth((int) getResources().getDimension(R.dimen.sort_popup_window_width));

        listPopupWindow.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only on a return to this screen: the view branch is picked from preferences, and rows
        // are redrawn if cached properties exist, which picks up shortlist changes made on other
        // screens.
        if (isActivityAlive) {
            if (mApp.getPreferences().getIsClientView()) {
                clientViewItems();
            } else {
                realtorViewItems();
            }
            if (DataCache.getProperties() != null) {
                if (propertyListAdapter != null)
                    propertyListAdapter.notifyDataSetChanged();
            }
        }

        isActivityAlive = true;

        // Free users never get the shortlist badge refreshed.
        if (!mApp.getPreferences().getUser().isFreeUser())
            updateExportCount();
    }

    /**
     * Shows a dialog without a title on a transparent background that closes from its button or by
     * cancelling.
     */
    public void showInfoDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_info, null));
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final Button btnGotit = ButterKnife.findById(dialog, R.id.dialog_got_it_button);

        btnGotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void clientViewItems() {

    }

    private void realtorViewItems() {

    }

    /**
     * With a search keyword, export sends only the keyword. Otherwise it joins the loaded property
     * ids into the cached search parameters. The flags and the adapter's list are always handed
     * over through DataCache.
     */
    private void exportAllproperties() {

        if (propertyListAdapter != null && propertyListAdapter.getCount() > 0) {

            Intent exportIntent = new Intent(getActivity().getApplicationContext(), ActivityExport.class);
            if (searchKeyword != null) {
                exportIntent.putExtra("SEARCH_KEYWORD", searchKeyword);
            } else if (advanceSearchParam != null) {
                String filteredIds = "";
                // Each id is prefixed with a comma and the first comma is then cut off. Ids 5 and
                // 9 give ",5,9" and then "5,9".
                for (int i = 0; i < propertyList.size(); i++) {
                    filteredIds = filteredIds + "," + propertyList.get(i).getId();
                }
                filteredIds = filteredIds.substring(1, filteredIds.length());
                advanceSearchParam.setProperty_id(filteredIds);
                DataCache.setAdvanceSearchParam(advanceSearchParam);
            }

            exportIntent.putExtra("IS_EXPORT_ALL", true);
            exportIntent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
            exportIntent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
            exportIntent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
            DataCache.setPropertiesToExport(propertyListAdapter.getPropertyList());
            startActivity(exportIntent);

        } else {
            mApp.showSnackBar(mActivity, R.string.error_no_property_to_export);
        }
    }

    /**
     * Reads the shortlist size from the database. The badge shows a positive count and is hidden
     * at zero.
     */
    private void updateExportCount() {
        if (tvShortListCounter != null) {
            DBHelper dbHelper = DBHelper.init(getActivity().getApplicationContext());
            int count = dbHelper.getShortlistedPropertyCount();
            if (count > 0) {
                tvShortListCounter.setVisibility(View.VISIBLE);
                tvShortListCounter.setText(String.valueOf(count));
            } else {
                tvShortListCounter.setVisibility(View.GONE);
            }
        }
    }

    private void showSignUpActivity() {
        Intent signUpIntent = new Intent(getActivity().getApplicationContext(), RegisterProfileActivity.class);
        startActivity(signUpIntent);
    }

    /**
     * Tags the property with the first matching search type (quick, then advance, then keyword)
     * before storing it, then marks it shortlisted and refreshes the badge. A null property only
     * shows an error.
     */
    private void shortListProperty(Property property) {
        if (property != null) {
            if (isQuickSearchType) {
                property.setTypeOfSearch("QUICK_SEARCH");
            } else if (isAdvanceSearch) {
                property.setTypeOfSearch("ADVANCE_SEARCH");
            } else if (isPropertyKeywordSearch) {
                property.setTypeOfSearch("KEYWORD_SEARCH ");
            }
            mDbHelper.addShortlistedProperty(property);
            property.setShortListed(true);
            mApp.showSnackBar(mActivity, getString(R.string.property_shortlisted));
            updateExportCount();
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }

    /**
     * Removes the property by id from the database and refreshes the badge.
     */
    private void removeShortlistedProperty(Property property) {
        if (property != null) {
            mDbHelper.removeShortlistedProperty(property.getId());
            mApp.showSnackBar(mActivity, getString(R.string.property_removed_from_shortlist));
            updateExportCount();
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The export item uses a custom action view, so clicks go to this listener instead of
        // onOptionsItemSelected.
        RelativeLayout actionExport = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_export));
        tvShortListCounter = (TextView) actionExport.findViewById(R.id.export_counter);
        if (!mApp.getPreferences().getUser().isFreeUser()) {
            updateExportCount();

            actionExport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivityShortlistedProperty.class);
                    startActivity(intent);
                }
            });

        } else {
            // Free users get a greyed, unclickable export item and a disabled overflow item. View
            // alpha runs from 0 to 1, while the icon drawable's alpha runs from 0 to 255, so 70 is
            // faint.
            actionExport.setClickable(false);
            tvShortListCounter.setVisibility(View.GONE);
            actionExport.findViewById(R.id.exportlist_imageview).setAlpha(0.4f);
            menu.findItem(R.id.action_ellipses).setEnabled(false);
            menu.findItem(R.id.action_ellipses).getIcon().setAlpha(70);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_export_all:
                exportAllproperties();
                return true;
        }
        // Returning false lets the host activity handle items this fragment does not handle.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is dismissed so it does not outlive the fragment.
        if (listPopupWindow != null) {
            listPopupWindow.dismiss();

        }


        isActivityAlive = false;
    }

    /**
     * The two checkboxes act as a single choice through their row layouts: tapping a row clears
     * the other box and checks its own.
     */
    private void showReportDialog(final Property property) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_property);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final CheckBox chkPropertyNoLonger = ButterKnife.findById(dialog, R.id.checkbox_no_longer_available);
        final CheckBox chkIncorrectDetails = ButterKnife.findById(dialog, R.id.checkbox_incorrect_details);
        View layoutChkNoLongerAvailable = ButterKnife.findById(dialog, R.id.no_longer_available_layout);
        View layoutChkIncorrectDetails = ButterKnife.findById(dialog, R.id.incorrect_details_layout);
        final EditText commentView = ButterKnife.findById(dialog, R.id.comment);

        layoutChkNoLongerAvailable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkIncorrectDetails.isChecked())
                    chkIncorrectDetails.setChecked(false);

                chkPropertyNoLonger.setChecked(true);

            }
        });

        layoutChkIncorrectDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkPropertyNoLonger.isChecked())
                    chkPropertyNoLonger.setChecked(false);

                chkIncorrectDetails.setChecked(true);
            }
        });

        final Button btnReport = ButterKnife.findById(dialog, R.id.report_button);

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before the request starts. The analytics event prefers "no
                // longer available" when both boxes are checked, and the request sends both flags
                // and the comment.
                dialog.dismiss();

                if (chkPropertyNoLonger.isChecked()) {
                    MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_no_longer_available), property.getBuildingName(), property.getRefNumber());
                } else if (chkIncorrectDetails.isChecked()) {
                    MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_incorrect_details), property.getBuildingName(), property.getRefNumber());
                }

                reportProperty(property, chkPropertyNoLonger.isChecked(), chkIncorrectDetails.isChecked(), commentView.getText().toString());
            }
        });

        dialog.show();

        // Screen analytics are sent once the dialog is shown, with the sub-realtor prefix when it
        // applies.
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_report_property));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_report_property);
        }
    }

    /**
     * Shows a blocking progress dialog, sends the report, and dismisses the dialog on either
     * outcome. On success the server's response text is shown, and a category event is recorded
     * only for a "no longer available" report, labelled sub-realtor or realtor.
     */
    public void reportProperty(final Property property, final boolean ifNoLonger, boolean ifIncorrectDetails, String comment) {

        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        pDialog.show();

        mApp.getAPIHelper().reportProperty(property.getId(), false, ifNoLonger, ifIncorrectDetails, comment, new APIHelper.OnRequestComplete<String>() {
            @Override
            public void onSuccess(String response) {
                pDialog.dismiss();
                mApp.showSnackBar(mActivity, response);

                if (ifNoLonger && mApp.getPreferences().getUser().isSubRealtor()) {
                    AnalyticsHelper.setCategoryScreen(mApp.getString(R.string.sub_realtor), property.getBuildingName() + mApp.getString(R.string.analytics_action_no_longer_available));
                } else if (ifNoLonger) {
                    AnalyticsHelper.setCategoryScreen(mApp.getString(R.string.realtor), property.getBuildingName() + mApp.getString(R.string.analytics_action_no_longer_available));
                }

            }

            @Override
            public void onFailure(APIResponse.Error error) {
                // Any exception thrown while dismissing the dialog or showing the message is
                // caught and printed.
                try {
                    pDialog.dismiss();
                    mApp.showSnackBar(mActivity, error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void requestContactPermission() {
        // Request code 102 must match the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, 102);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 102: {

                // A denial, or an empty result array when the request is interrupted, shows the
                // contacts error.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    mApp.showSnackBar(mActivity, R.string.error_cannot_access_contacts);
                }
                return;
            }
        }
    }
}

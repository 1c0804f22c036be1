/*
 * Shows the advance-search results tab for other locations: it takes the properties already held
 * in AdvanceSearchHome.locationList, lists them through MyProjectListAdapterNewww, and lets the
 * user sort, shortlist, report, open or export them. onCreateView fixes the search mode to advance
 * search, reads the cached AdvanceSearchParam and fills the list, so advanceSearch relies on the
 * views and tabLayout set up there. Adapter callbacks send shortlist taps to the database, reports
 * to a dialog and then the API, and item taps to the detail screen. The shortlist badge exists
 * only after onCreateOptionsMenu has run, so updateExportCount does nothing before that.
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

public class AdvanceSearchTabFour extends Fragment {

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
    @BindView(R.id.sort_image_view)
    ImageView ivSort;
    private App mApp;
    private Activity mActivity;
    private Dialog pDialog;
    private ListPopupWindow listPopupWindow = null;
    private MyProjectListAdapterNewww propertyListAdapter;
    private DBHelper mDbHelper;
    private TextView tvShortListCounter;
    private List<Property> propertyList;
    private boolean isPageEnd = false;
    /**
     * False until the first onResume finishes, so the refresh work in onResume is skipped on the
     * first resume right after the view is created.
     */
    private boolean isActivityAlive = false;
    /**
     * These three mode flags travel into the detail and export intents and pick the search tag
     * stored with a shortlisted property; onCreateView sets them to advance search.
     */
    private boolean isQuickSearchType = true;
    private boolean isPropertyKeywordSearch = false;
    private boolean isAdvanceSearch = false;
    /**
     * Taken from the loaded result's total, which can be larger than the number of rows in the
     * list; it is passed to the detail screen.
     */
    private int totalPropertyCount = 0;
    /**
     * Looked up in the host activity's layout, not in this fragment's view, because the tabs
     * belong to the host.
     */
    TabLayout tabLayout;
    private String searchKeyword = null;
    private AdvanceSearchParam advanceSearchParam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this call onCreateOptionsMenu is never invoked, and the shortlist badge and
        // export-all action would not be wired.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_advanced_search_tab_four, container, false);
        // Binding must come before advanceSearch and the sort button, which use lvPropertyList and
        // ivSort.
        ButterKnife.bind(this, view);
        mApp = (App) getActivity().getApplication();
        mActivity = getActivity();
        mDbHelper = DBHelper.init(getActivity().getApplicationContext());

        // The screen name is chosen by user type; the free-user check comes first, so a free user
        // is never reported as a sub-realtor.
        if (mApp.getPreferences().getUser().isFreeUser()){
            AnalyticsHelper.sendScreen(R.string.analytics_demo_property_list);
        }else if (mApp.getPreferences().getUser().isSubRealtor()){
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor)+getString(R.string.analytics_property_list));
        }else{
            AnalyticsHelper.sendScreen(R.string.analytics_property_list);
        }
        // This must be set before advanceSearch runs, which renames the fourth tab.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.actProject_tabLayout);


        // A single popup is created per view and reused by every sort click; onDestroy dismisses
        // it.
        listPopupWindow = new ListPopupWindow(mActivity);


        this.isQuickSearchType = false;
        this.isAdvanceSearch = true;
        this.isPropertyKeywordSearch = false;

        advanceSearchParam = DataCache.getAdvanceSearchParam();


        // With no cached parameters the user is sent back. When offline, only a toast is shown;
        // the list stays empty and nothing retries.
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

        // The page number is reset on every view creation, after the list has already been filled.
        mApp.getPreferences().setPropertyPageNumber(0);

        return view;
    }

    /**
     * No network call is made here; the results come from the static field
     * AdvanceSearchHome.locationList. If that field is null, nothing is shown and no message
     * appears.
     */
    private void advanceSearch() {

        PropertyDTO locationList = AdvanceSearchHome.locationList;
        if (locationList != null) {

            if (locationList.getTotalPropertiesFound() != null) {
                totalPropertyCount = locationList.getTotalPropertiesFound();
                // Tab index 3 is the fourth tab; a total of 12 gives the label "In other locations
                // (12) ", with the trailing space kept.
                tabLayout.getTabAt(3).setText("In other locations (" + totalPropertyCount + ") ");
            }


            // A null or empty property list shows the zero-results toast, but the tab label may
            // already have been updated from the total.
            if (locationList != null && locationList.getProperties() != null && locationList.getProperties().size() > 0) {

                propertyList = locationList.getProperties();
                propertyListAdapter = new MyProjectListAdapterNewww(mActivity, propertyList, mApp, mActivity, new MyProjectListAdapterNewww.OnItemClick() {
                    @Override
                    public void onShortlistClicked(Property property) {
                        // Branches on the property's current isShortListed value: true adds it to
                        // the shortlist table, false removes it by id.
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
                        // The adapter's current list, in whatever order the last sort left it, is
                        // cached before launching, so the position sent indexes into that cached
                        // list.
                        DataCache.setProperties(propertyListAdapter.getPropertyList());

                        Intent intent = new Intent(mActivity, ActivityPropertyDetail.class);
                        intent.putExtra("PROPERTY_POSITION", position);
                        intent.putExtra("TOTAL_PROPERTY_COUNT", totalPropertyCount);

                        intent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
                        intent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
                        // The keyword extras are added only in keyword mode, which the flags set
                        // in onCreateView rule out here.
                        if (isPropertyKeywordSearch) {
                            intent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
                            intent.putExtra("SEARCH_KEYWORD", searchKeyword);
                        }

                        startActivity(intent);
                    }
                });
                lvPropertyList.setAdapter(propertyListAdapter);

                // Send Mixpanel data for each listed property

                for (Property property : locationList.getProperties()) {

                    // One analytics event is sent per listed property, so a result of 20
                    // properties sends 20 events.
                    MixPanelHelper.setPropertyMixPanelData(getString(R.string.action_property_list), property.getBuildingName(), property.getRefNumber(), property.getCustomerName());
                }


            } else {
                mApp.showToast(R.string.zero_result_founds);

            }

        }
    }


    @OnClick(R.id.sort_image_view)
        public void onSortClicked() {
            listPopupWindow.setAnchorView(ivSort);
            listPopupWindow.setModal(true);

            FilterPopupAdapter adapter = new FilterPopupAdapter(mActivity, new FilterPopupAdapter.SortClickListener() {
                @Override
                public void onSortSelected(int position) {
                    // Position 1 changes nothing and only closes the popup. Positions 2 to 5 sort
                    // the adapter's list in place and then redraw.
                    switch (position) {
                        case 1:

                            break;
                        case 2:
                            // Sort By Price Low to High
                            if (propertyListAdapter != null) {
                                Collections.sort(propertyListAdapter.getPropertyList(), new PriceComparator());// ascending order
                                propertyListAdapter.notifyDataSetChanged();
                            }
                            // The scroll is posted so it runs after the list has laid out the new
                            // order. It is queued even when there is no adapter.
                            lvPropertyList.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Scroll back to the top
                                    lvPropertyList.smoothScrollToPosition(0);
                                }
                            });
                            break;
                        case 3:
                            // Sort By Price High to Low
                            if (propertyListAdapter != null) {
                                // Wrapping the comparator in reverseOrder flips it, giving prices
                                // from high to low without a second comparator class.
                                Collections.sort(propertyListAdapter.getPropertyList(), Collections.reverseOrder(new PriceComparator()));// descending order
                                propertyListAdapter.notifyDataSetChanged();
                            }
                            lvPropertyList.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Scroll back to the top
                                    lvPropertyList.smoothScrollToPosition(0);
                                }
                            });

                            break;
                        case 4:
                            // Sort by date
                            if (propertyListAdapter != null) {
                                Collections.sort(propertyListAdapter.getPropertyList(), new DateComparator());// ascending order
                                propertyListAdapter.notifyDataSetChanged();
                            }
                            lvPropertyList.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Scroll back to the top
                                    lvPropertyList.smoothScrollToPosition(0);
                                }
                            });
                            break;
                        case 5:
                            // Sort by date, reversed
                            if (propertyListAdapter != null) {
                                Collections.sort(propertyListAdapter.getPropertyList(), Collections.reverseOrder(new DateComparator()));// descending order
                                propertyListAdapter.notifyDataSetChanged();
                            }
                            lvPropertyList.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Scroll back to the top
                                    lvPropertyList.smoothScrollToPosition(0);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                    // The popup closes after any selection, including positions that match no
                    // case.
                    listPopupWindow.dismiss();
                }
            });

            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setWidth((int) getResources().getDimension(R.dimen.sort_popup_window_width));
            listPopupWindow.show();

        }

        @Override
        public void onResume () {
            super.onResume();
            // On later resumes the list is redrawn if properties are cached, so changes made on
            // other screens, such as shortlist state, show up.
            if (isActivityAlive) {
                if (mApp.getPreferences().getIsClientView()) {
                    clientViewItems();
                } else {
                    realtorViewItems();
                }

                if (DataCache.getProperties() != null) {
                    if (propertyListAdapter != null) {
                        propertyListAdapter.notifyDataSetChanged();
                    }
                }
            }
            isActivityAlive = true;

            // Free users never get the badge refreshed; onCreateOptionsMenu hides it for them.
            if (!mApp.getPreferences().getUser().isFreeUser()) {
                updateExportCount();
            }

        }

        /**
         * Builds a title-less dialog with a transparent background from dialog_info; its button
         * only closes it, and tapping outside also cancels it.
         */
        public void showInfoDialog () {

            final Dialog mDialog = new Dialog(mActivity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            mDialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_info, null));
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setCancelable(true);
            mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            Button btnOK = (Button) ButterKnife.findById(mDialog, R.id.dialog_got_it_button);

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            mDialog.show();

        }

        private void clientViewItems () {
        }

        private void realtorViewItems () {
        }


        private void exportAllproperties () {

            // Export needs at least one row in the adapter; otherwise only a toast is shown.
            if (propertyListAdapter != null && propertyListAdapter.getCount() > 0) {


                Intent intent = new Intent(getActivity().getApplicationContext(), ActivityExport.class);

                // A keyword takes precedence. Otherwise the ids of the loaded properties are
                // joined into the cached search parameters so the export screen can read them.
                if (searchKeyword != null) {

                    intent.putExtra("SEARCH_KEYWORD", searchKeyword);

                } else if (advanceSearchParam != null) {

                    String propertyId = "";
                    for (int i = 0; i < propertyList.size(); i++) {

                        // The ids are built with a leading comma that the substring then drops:
                        // ids 5, 9 and 12 give ",5,9,12", then "5,9,12".
                        propertyId = propertyId + "," + propertyList.get(i).getId();
                    }

                    // drop the leading comma
                    propertyId = propertyId.substring(1, propertyId.length());
                    advanceSearchParam.setProperty_id(propertyId);

                    DataCache.setAdvanceSearchParam(advanceSearchParam);
                }
                intent.putExtra("IS_EXPORT_ALL", true);
                intent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
                intent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
                intent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
                // The adapter's list, in its current order, is cached as the export set before the
                // export screen starts.
                DataCache.setPropertiesToExport(propertyListAdapter.getPropertyList());

                startActivity(intent);
            } else {
                mApp.showToast(R.string.error_no_property_to_export);
            }
        }


        /**
         * Does nothing until onCreateOptionsMenu has found the badge. It reads the shortlist count
         * from the database and shows it, for example 3 as "3", or hides the badge at zero.
         */
        private void updateExportCount () {
            if (tvShortListCounter != null) {
                int count = DBHelper.init(getActivity().getApplicationContext()).getShortlistedPropertyCount();
                if (count > 0) {
                    tvShortListCounter.setVisibility(View.VISIBLE);
                    tvShortListCounter.setText(String.valueOf(count));
                } else {
                    tvShortListCounter.setVisibility(View.GONE);
                }
            }
        }

        private void showSignUpActivity () {
            Intent intent = new Intent(getActivity().getApplicationContext(), RegisterProfileActivity.class);
            startActivity(intent);
        }

        private void shortListProperty (Property propertyDTO){
            if (propertyDTO != null) {
                // The first true flag, in the order quick, advance, keyword, picks the tag; with
                // this fragment's flags the tag is ADVANCE_SEARCH.
                if (isQuickSearchType) {
                    propertyDTO.setTypeOfSearch("QUICK_SEARCH");
                } else if (isAdvanceSearch) {

                    propertyDTO.setTypeOfSearch("ADVANCE_SEARCH");

                } else if (isPropertyKeywordSearch) {
                    propertyDTO.setTypeOfSearch("KEYWORD_SEARCH ");
                }
                // The database row is written before the in-memory flag is set, and the badge is
                // refreshed afterwards.
                mDbHelper.addShortlistedProperty(propertyDTO);
                propertyDTO.setShortListed(true);


                mApp.showToast(getString(R.string.property_shortlisted));
                updateExportCount();

            } else {
                mApp.showToast(getString(R.string.error_something_went_wrong));
            }

        }

        private void removeShortlistedProperty (Property propertyDTO){

            if (propertyDTO != null) {
                // Only the database row is removed; the caller reaches here when the property's
                // flag is already false, so the flag is left unchanged.
                mDbHelper.removeShortlistedProperty(propertyDTO.getId());
                mApp.showToast(getString(R.string.property_removed_from_shortlist));
                updateExportCount();

            } else {
                mApp.showToast(getString(R.string.error_something_went_wrong));
            }

        }

        @Override
        public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){
            super.onCreateOptionsMenu(menu, inflater);

            // This method does not inflate a menu, so the export item and its custom action view
            // must already be in the menu when it runs.
            MenuItem menuItem = menu.findItem(R.id.action_export);

            RelativeLayout notificationCount = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
            tvShortListCounter = (TextView) notificationCount.findViewById(R.id.export_counter);
            if (!mApp.getPreferences().getUser().isFreeUser()) {
                updateExportCount();

                notificationCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ActivityShortlistedProperty.class);
                        startActivity(intent);
                    }
                });
            } else {
                // For free users the badge cannot be clicked, its icon is dimmed to 40 percent,
                // and the ellipsis item is disabled with its icon alpha set to 70 out of 255.
                notificationCount.setClickable(false);
                tvShortListCounter.setVisibility(View.GONE);
                notificationCount.findViewById(R.id.exportlist_imageview).setAlpha(0.4f);

                MenuItem Item = menu.findItem(R.id.action_ellipses);

                Item.setEnabled(false);
                Item.getIcon().setAlpha(70);

            }
        }


        @Override
        public boolean onOptionsItemSelected (MenuItem item){

            // Only export-all is handled here; returning false lets other handlers process every
            // other item.
            if (item.getItemId()
                    == R.id.action_export_all) {
                exportAllproperties();


                return true;
            }

            return false;
        }


        @Override
        public void onDestroy () {
            super.onDestroy();
            // Closes the sort popup so it is not left showing once the fragment is gone, and
            // resets the resume flag.
            if (listPopupWindow != null) {
                listPopupWindow.dismiss();
            }
            isActivityAlive = false;
        }

        private void showReportDialog ( final Property property){

            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialog_report_property);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // checkbox
            final CheckBox chkPropertyNoLonger = (CheckBox) ButterKnife.findById(dialog, R.id.checkbox_no_longer_available);
            final CheckBox chkIncorrectDetails = (CheckBox) ButterKnife.findById(dialog, R.id.checkbox_incorrect_details);

            View noLongerAvailableLayout = ButterKnife.findById(dialog, R.id.no_longer_available_layout);
            View incorrectDetailsLayout = ButterKnife.findById(dialog, R.id.incorrect_details_layout);

            final EditText commentView = (EditText) ButterKnife.findById(dialog, R.id.comment);

            // Tapping either row checks its own box and unchecks the other, so at most one reason
            // is selected at a time; both boxes can still be left unchecked.
            noLongerAvailableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (chkIncorrectDetails.isChecked()) {
                        chkIncorrectDetails.setChecked(false);
                    }
                    chkPropertyNoLonger.setChecked(true);
                }
            });
            incorrectDetailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (chkPropertyNoLonger.isChecked()) {
                        chkPropertyNoLonger.setChecked(false);
                    }
                    chkIncorrectDetails.setChecked(true);
                }
            });


            Button reportButton = (Button) ButterKnife.findById(dialog, R.id.report_button);

            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request is sent. The analytics event is logged
                    // only when a reason is checked, but the report is sent either way.
                    dialog.dismiss();

                    if(chkPropertyNoLonger.isChecked()){
                        MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_no_longer_available),property.getBuildingName(),property.getRefNumber());
                    }else if(chkIncorrectDetails.isChecked()){
                        MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_incorrect_details),property.getBuildingName(),property.getRefNumber());
                    }

                    reportProperty(property, chkPropertyNoLonger.isChecked(), chkIncorrectDetails.isChecked(), commentView.getText().toString());
                }
            });

            dialog.show();
            // The report screen is counted as soon as the dialog opens, whether or not the user
            // submits.
            if (mApp.getPreferences().getUser().isSubRealtor()){
                AnalyticsHelper.sendScreen(getString(R.string.sub_realtor)+getString(R.string.analytics_report_property));

            }else{
                AnalyticsHelper.sendScreen(R.string.analytics_report_property);

            }

        }

        public void reportProperty ( final Property property, final boolean isNoLonger, boolean isIncorrectDetails, String
        text){
            // A blocking progress dialog is held in a field so the API callbacks can dismiss it
            // when the request finishes.
            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
            pDialog.show();

            mApp.getAPIHelper().reportProperty(property.getId(), false, isNoLonger, isIncorrectDetails, text, new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String message) {
                    pDialog.dismiss();
                    mApp.showToast(message);
                    // Only no-longer-available reports are logged on success, under a sub-realtor
                    // or a realtor category depending on the user.
                    if (isNoLonger && mApp.getPreferences().getUser().isSubRealtor()){
                        // Only a no-longer-available report is logged under that label.
                        AnalyticsHelper.setCategoryScreen(mApp.getString(R.string.sub_realtor),property.getBuildingName()+mApp.getString(R.string.analytics_action_no_longer_available));
                    }else if (isNoLonger) {
                        AnalyticsHelper.setCategoryScreen(mApp.getString(R.string.realtor),property.getBuildingName()+mApp.getString(R.string.analytics_action_no_longer_available));

                    }


                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    // Any exception from dismissing the dialog or showing the toast is printed and
                    // swallowed, so this callback never throws.
                    try {
                        pDialog.dismiss();
                        mApp.showToast(error.getMessage());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }


        private void requestContactPermission () {
            // Request code 102 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, 102);
        }

        @Override
        public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults){

            if (requestCode == 102) {
                // An empty result array, such as a cancelled request, counts as a denial and shows
                // the contacts error; a grant triggers nothing further.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    mApp.showToast(R.string.error_cannot_access_contacts);
                }
            }
        }

    }

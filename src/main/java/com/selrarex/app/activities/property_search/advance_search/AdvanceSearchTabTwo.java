/*
 * Shows, inside a tab, the properties already held in AdvanceSearchHome.budgetList, but only when
 * DataCache holds an advance search parameter; without one it shows an error and goes back.
 * onCreateView binds the views, sends an analytics screen and calls advanceSearch. advanceSearch
 * builds the list adapter, whose callbacks lead to shortlisting in the local database, the report
 * dialog, the contacts permission request or the detail screen. The sort popup reorders the
 * adapter's list in place, and the menu offers export of every listed property and the shortlist
 * screen. The three search-type flags are fixed in onCreateView and travel with the intents and
 * the shortlisted properties.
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

/**
 * The annotated views below are filled by the generated binding class when onCreateView calls
 * ButterKnife.bind.
 */
public class AdvanceSearchTabTwo extends Fragment {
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
    @BindView(R.id.container)
    ViewGroup container;

    /**
     * Stays null until advanceSearch finds at least one property, so the sort, resume and export
     * code each check it before use.
     */
    private MyProjectListAdapterNewww propertyListAdapter;
    private App mApp;
    /**
     * Created once in onCreateView and reused by every sort click; onDestroy dismisses it.
     */
    private ListPopupWindow listPopupWindow = null;
    private Activity mActivity;
    private Dialog pDialog;
    private DBHelper mDbHelper;
    /**
     * Badge on the export menu item. It is null until onCreateOptionsMenu runs, which is why
     * updateExportCount tests it first.
     */
    private TextView tvShortListCounter;

    private boolean isPageEnd = false;
    /**
     * False on the first onResume, so the refresh there is skipped right after creation. It is set
     * true after each resume and false again in onDestroy.
     */
    private boolean isActivityAlive = false;
    /**
     * Starts true but is cleared in onCreateView, so in this tab it is always false.
     */
    private boolean isQuickSearchType = true;
    private boolean isPropertyKeywordSearch = false;
    private boolean isAdvanceSearch = false;

    /**
     * The total the server reported, not the size of the received list; it is shown in the tab
     * title and passed to the detail screen.
     */
    private int totalPropertyCount = 0;
    private AdvanceSearchParam advanceSearchParam;
    /**
     * Nothing in this class assigns it, so it stays null and exportAllproperties takes the id-list
     * branch.
     */
    private String searchKeyword = null;
    /**
     * The list given to the adapter; exportAllproperties reads the ids from it.
     */
    private List<Property> propertyList;
    TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Without this the fragment would get no onCreateOptionsMenu or onOptionsItemSelected
        // calls.
        setHasOptionsMenu(true);
        View contentView = inflater.inflate(R.layout.fragment_advanced_search_tab_one, container, false);

        // Binding has to come before advanceSearch, which sets the adapter on lvPropertyList.
        ButterKnife.bind(this, contentView);
        mApp = (App) getActivity().getApplication();
        mActivity = getActivity();
        mDbHelper = DBHelper.init(getActivity().getApplicationContext());
        // Free users, then sub-realtors, then everyone else each send their own screen name; the
        // sub-realtor name is the sub_realtor string joined to the list screen string.
        if (mApp.getPreferences().getUser().isFreeUser()) {
            AnalyticsHelper.sendScreen(R.string.analytics_demo_property_list);
        } else if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_property_list));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_property_list);
        }

        // The tab layout belongs to the host activity; advanceSearch writes the result count into
        // its second tab, so the activity must hold a view with this id.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.actProject_tabLayout);

        listPopupWindow = new ListPopupWindow(mActivity);


        // This tab always acts as an advance search. The flags decide the label saved with
        // shortlisted properties and the extras sent to the export and detail screens.
        isQuickSearchType = false;
        isAdvanceSearch = true;
        isPropertyKeywordSearch = false;

        // A missing parameter means there is nothing to list, so the fragment shows a toast and
        // goes back.
        advanceSearchParam = DataCache.getAdvanceSearchParam();
        if (advanceSearchParam != null) {
            // With no connection nothing is listed and only a toast is shown, even though the
            // results come from memory.
            if (ConnectivityHelper.isConnected()) {
                advanceSearch();
            } else {
                mApp.showToast(getString(R.string.error_internet));
            }
        } else {
            mApp.showToast(getString(R.string.error_something_went_wrong));
            getActivity().onBackPressed();
        }

        mApp.getPreferences().setPropertyPageNumber(0);
        return contentView;
    }

    /**
     * Reached through the binding's debounced click listener. Each open gives the same popup a new
     * FilterPopupAdapter. The chosen option sorts the adapter's own list in place, so export and
     * the detail screen later see the sorted order.
     */
    @OnClick(R.id.sort_linear_layout)
    public void onSortClicked() {
        listPopupWindow.setAnchorView(ivSort);
        listPopupWindow.setModal(true);

        FilterPopupAdapter popupAdapter = new FilterPopupAdapter(mActivity,
                new FilterPopupAdapter.SortClickListener() {
                    @Override
                    public void onSortSelected(int sortOption) {
                        // Options 2 and 3 sort by PriceComparator and options 4 and 5 by
                        // DateComparator. Options 3 and 5 reverse the order through
                        // Collections.reverseOrder, and any other value only closes the popup.
                        switch (sortOption) {
                            case 2:
                                // price, ascending
                                if (propertyListAdapter != null) {
                                    Collections.sort(propertyListAdapter.getPropertyList(), new PriceComparator());
                                    propertyListAdapter.notifyDataSetChanged();
                                }
                                // Posted to the list's queue, so the jump to the top runs after
                                // this callback returns and not in the middle of the data change.
                                lvPropertyList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        lvPropertyList.smoothScrollToPosition(0);
                                    }
                                });
                                break;
                            case 3:
                                // price, descending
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
                                break;
                            case 4:
                                // date, ascending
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
                                break;
                            case 5:
                                // date, descending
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
                                break;
                            default:
                                break;
                        }
                        // Runs for every option, unknown ones included.
                        listPopupWindow.dismiss();
                    }
                });
        listPopupWindow.setAdapter(popupAdapter);
        listPopupWindow.setWidth((int) getResources().getDimension(R.dimen.sort_popup_window_width));
        listPopupWindow.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume after creation. Later resumes, such as coming back from the
        // detail or shortlist screens, redraw the rows against any change made meanwhile.
        if (isActivityAlive) {
            if (mApp.getPreferences().getIsClientView()) {
                clientViewItems();
            } else {
                realtorViewItems();
            }
            if (DataCache.getProperties() != null && propertyListAdapter != null) {
                propertyListAdapter.notifyDataSetChanged();
            }
        }
        isActivityAlive = true;

        // Free users get no counter; for everyone else it is reread from the database on each
        // resume.
        if (!mApp.getPreferences().getUser().isFreeUser()) {
            updateExportCount();
        }
    }

    private void clientViewItems() {
    }

    private void realtorViewItems() {
    }

    /**
     * Shows a cancelable dialog with no title, a transparent window background and the
     * DialogAnimation style; its got-it button only closes it.
     */
    public void showInfoDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_info, null));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        Button btnGotIt = ButterKnife.findById(dialog, R.id.dialog_got_it_button);
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Exports only when the adapter has rows; otherwise it shows a toast. For an advance search
     * the listed ids go into the cached search parameter for ActivityExport to read from
     * DataCache, and the adapter's list is handed over too.
     */
    private void exportAllproperties() {
        if (propertyListAdapter != null && propertyListAdapter.getCount() > 0) {
            Intent intentExport = new Intent(getActivity().getApplicationContext(), ActivityExport.class);
            if (searchKeyword != null) {
                intentExport.putExtra("SEARCH_KEYWORD", searchKeyword);
            } else if (advanceSearchParam != null) {
                // Builds a leading-comma string and then drops the first character. For ids 7 and
                // 9 it builds ",7,9", which becomes "7,9". The adapter only exists when
                // propertyList was non-empty, so there is always a comma to drop.
                String propertyIds = "";
                for (int i = 0; i < propertyList.size(); i++) {
                    propertyIds += "," + propertyList.get(i).getId();
                }
                propertyIds = propertyIds.substring(1, propertyIds.length());
                advanceSearchParam.setProperty_id(propertyIds);
                DataCache.setAdvanceSearchParam(advanceSearchParam);
            }
            // These extras tell ActivityExport which kind of search produced the list.
            intentExport.putExtra("IS_EXPORT_ALL", true);
            intentExport.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
            intentExport.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
            intentExport.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
            DataCache.setPropertiesToExport(propertyListAdapter.getPropertyList());
            startActivity(intentExport);
        } else {
            mApp.showToast(R.string.error_no_property_to_export);
        }
    }

    /**
     * Reads the shortlist count from the database and shows it on the badge, hiding the badge at
     * zero. Before the menu exists this does nothing.
     */
    private void updateExportCount() {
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

    private void showSignUpActivity() {
        Intent intent = new Intent(getActivity().getApplicationContext(), RegisterProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Labels the property with the current search type, stores it in the shortlist table, marks it
     * shortlisted and refreshes the badge. In this tab the label is always ADVANCE_SEARCH, because
     * isQuickSearchType is cleared and isAdvanceSearch is set. A null property only gives a
     * snackbar on the content root.
     */
    private void shortListProperty(final Property property) {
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
            mApp.showToast(getString(R.string.property_shortlisted));
            updateExportCount();
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }

    /**
     * Removes the shortlist row by id and refreshes the badge. Unlike shortListProperty, it leaves
     * the property's shortlisted flag as it is.
     */
    private void removeShortlistedProperty(Property property) {
        if (property != null) {
            mDbHelper.removeShortlistedProperty(property.getId());
            mApp.showToast(getString(R.string.property_removed_from_shortlist));
            updateExportCount();
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }

    /**
     * The items are looked up here, not inflated, so the menu passed in must already hold
     * action_export with a custom action view, and action_ellipses.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        RelativeLayout rlExportOption = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_export));
        // Kept in a field so updateExportCount can reach the badge later.
        tvShortListCounter = (TextView) rlExportOption.findViewById(R.id.export_counter);
        if (!mApp.getPreferences().getUser().isFreeUser()) {
            updateExportCount();
            rlExportOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityShortlistedProperty.class);
                    startActivity(intent);
                }
            });
        } else {
            // For free users the shortlist entry is greyed out and can't be clicked, and the
            // overflow item is disabled. The icon's setAlpha(70) uses the 0 to 255 drawable scale,
            // while the image view's 0.4 uses the 0 to 1 view scale.
            rlExportOption.setClickable(false);
            tvShortListCounter.setVisibility(View.GONE);
            rlExportOption.findViewById(R.id.exportlist_imageview).setAlpha(0.4f);
            menu.findItem(R.id.action_ellipses).setEnabled(false);
            menu.findItem(R.id.action_ellipses).getIcon().setAlpha(70);
        }
    }

    /**
     * Only action_export_all is handled here; returning false lets other handlers take the
     * remaining items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_export_all:
                exportAllproperties();
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads results already fetched and kept in the static AdvanceSearchHome.budgetList, so no
     * request is made here. A null DTO leaves the screen empty with no message, and an empty list
     * gives the zero-results toast.
     */
    private void advanceSearch() {
        PropertyDTO properties = AdvanceSearchHome.budgetList;

        if (properties != null) {

            if (properties.getTotalPropertiesFound() != null) {
                totalPropertyCount = properties.getTotalPropertiesFound();
                // The second tab's title shows the server total; a total of 12 gives "In your
                // budget (12) ".
                tabLayout.getTabAt(1).setText("In your budget (" + totalPropertyCount + ") ");
            }

            if (properties.getProperties() != null && properties.getProperties().size() > 0) {
                propertyList = properties.getProperties();
                propertyListAdapter = new MyProjectListAdapterNewww(mActivity, propertyList, mApp,
                        mActivity, new MyProjectListAdapterNewww.OnItemClick() {
                    @Override
                    public void onShortlistClicked(Property property) {
                        // Acts on the flag as the adapter passes it: a set flag stores the
                        // property in the shortlist, a clear flag removes it.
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
                        // The detail screen gets the list through DataCache, together with the
                        // tapped position, so it receives the rows in their current, possibly
                        // sorted, order.
                        DataCache.setProperties(propertyListAdapter.getPropertyList());
                        Intent intent = new Intent(mActivity, ActivityPropertyDetail.class);
                        intent.putExtra("PROPERTY_POSITION", position);
                        intent.putExtra("TOTAL_PROPERTY_COUNT", totalPropertyCount);
                        intent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
                        intent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
                        // The keyword extras go only with a keyword search, and this tab never
                        // sets that flag.
                        if (isPropertyKeywordSearch) {
                            intent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
                            intent.putExtra("SEARCH_KEYWORD", searchKeyword);
                        }
                        startActivity(intent);
                    }
                });
                lvPropertyList.setAdapter(propertyListAdapter);
                // Sends one MixPanel event per listed property, with its building name, reference
                // and customer name.
                for (Property property : properties.getProperties()) {

                    MixPanelHelper.setPropertyMixPanelData(getString(R.string.action_property_list), property.getBuildingName(),
                            property.getRefNumber(), property.getCustomerName());
                }
            } else {
                mApp.showToast(R.string.zero_result_founds);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the popup here keeps it from outliving the fragment.
        if (listPopupWindow != null)
            listPopupWindow.dismiss();
        isActivityAlive = false;

    }

    /**
     * The two checkboxes act as a radio pair: tapping either row checks its box and clears the
     * other. Neither starts checked, so a report can go out with both false. The report button
     * closes the dialog, logs the chosen reason, then calls reportProperty with both flags and the
     * comment text.
     */
    private void showReportDialog(final Property property) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_property);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final CheckBox chkPropertyNoLonger = ButterKnife.findById(dialog, R.id.checkbox_no_longer_available);
        final CheckBox chkIncorrectDetails = ButterKnife.findById(dialog, R.id.checkbox_incorrect_details);
        View rlNoLonger = ButterKnife.findById(dialog, R.id.no_longer_available_layout);
        View rlIncorrectDetails = ButterKnife.findById(dialog, R.id.incorrect_details_layout);
        final EditText commentView = ButterKnife.findById(dialog, R.id.comment);

        rlNoLonger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chkIncorrectDetails.isChecked()) {
                    chkIncorrectDetails.setChecked(false);
                }
                chkPropertyNoLonger.setChecked(true);
            }
        });

        rlIncorrectDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chkPropertyNoLonger.isChecked()) {
                    chkPropertyNoLonger.setChecked(false);
                }
                chkIncorrectDetails.setChecked(true);
            }
        });

        Button btnReport = ButterKnife.findById(dialog, R.id.report_button);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (chkPropertyNoLonger.isChecked()) {
                    MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_no_longer_available),
                            property.getBuildingName(), property.getRefNumber());
                } else if (chkIncorrectDetails.isChecked()) {
                    MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_incorrect_details),
                            property.getBuildingName(), property.getRefNumber());
                }
                reportProperty(property, chkPropertyNoLonger.isChecked(), chkIncorrectDetails.isChecked(),
                        commentView.getText().toString());
            }
        });
        dialog.show();

        // The screen event is sent each time the dialog is shown, whether or not a report follows.
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_report_property));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_report_property);
        }
    }

    /**
     * Shows a progress dialog, keeps it in pDialog and sends the report; both callbacks dismiss
     * it. On success, only a no-longer-available report sends the extra category event, labelled
     * sub-realtor or realtor by user type.
     */
    public void reportProperty(final Property property, final boolean isNoLongerAvailable, boolean isIncorrectDetails, String messageComment) {
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        pDialog.show();
        mApp.getAPIHelper().reportProperty(property.getId(), false, isNoLongerAvailable, isIncorrectDetails, messageComment,
                new APIHelper.OnRequestComplete<String>() {
                    @Override
                    public void onSuccess(String successMessage) {
                        pDialog.dismiss();
                        mApp.showToast(successMessage);
                        if (isNoLongerAvailable && mApp.getPreferences().getUser().isSubRealtor()) {
                            AnalyticsHelper.setCategoryScreen(mApp.getString(R.string.sub_realtor),
                                    property.getBuildingName() + mApp.getString(R.string.analytics_action_no_longer_available));
                        } else if (isNoLongerAvailable) {
                            AnalyticsHelper.setCategoryScreen(mApp.getString(R.string.realtor),
                                    property.getBuildingName() + mApp.getString(R.string.analytics_action_no_longer_available));
                        }
                    }

                    @Override
                    public void onFailure(APIResponse.Error error) {
                        // Any exception from dismissing or showing the toast is caught and only
                        // printed.
                        try {
                            pDialog.dismiss();
                            mApp.showToast(error.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks through the activity for READ_CONTACTS with request code 102, the code that
     * onRequestPermissionsResult checks.
     */
    private void requestContactPermission() {
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS},
                102);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 102) {
            // An empty result, as when the request is cancelled, counts as a denial and gives the
            // same toast; a grant does nothing more.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                mApp.showToast(R.string.error_cannot_access_contacts);
            }
        }
    }
}

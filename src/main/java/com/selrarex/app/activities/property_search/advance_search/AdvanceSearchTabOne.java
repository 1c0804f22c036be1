/*
 * Shows a list of advanced-search results that AdvanceSearchHome has already loaded, and lets the
 * user shortlist, report, open or export those properties. onCreateView fixes the search-mode
 * flags to advanced search and reads the search parameters from DataCache. If the parameters are
 * present and the device is online, advanceSearch builds the list adapter from the static
 * AdvanceSearchHome.searchList. Shortlist changes go to DBHelper and are followed by
 * updateExportCount, which refreshes the counter badge on the export menu item. Reports go through
 * APIHelper while a progress dialog is shown.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.ActivityExport;
import com.selrarex.app.activities.property_search.ActivityPropertyDetail;
import com.selrarex.app.activities.property_search.ActivityShortlistedProperty;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.adapters.property_search.MyProjectListAdapterNewww;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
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

import java.util.List;

public class AdvanceSearchTabOne extends Fragment {
  private App mApp;
  private Activity mActivity;
  /**
   * This tab layout belongs to the hosting activity and is looked up in onCreateView;
   * advanceSearch writes the result total into the label of tab 0.
   */
  TabLayout tabLayout;
  @BindView(R.id.container)
  ViewGroup container;
  @BindView(R.id.property_listview)
  ListView lvPropertyList;
  @BindView(R.id.pagination_progress)
  ProgressBarCircularIndeterminate progressBarPagination;

  /**
   * Set only in onCreateOptionsMenu, so updateExportCount does nothing until the options menu has
   * been built.
   */
  private TextView tvShortListCounter;
  private ListPopupWindow listPopupWindow = null;

  private boolean isPageEnd = false;
  /**
   * Stays false until the first onResume, so the adapter is not refreshed on the first resume
   * right after creation; onDestroy sets it back to false.
   */
  private boolean isActivityAlive = false;
  private boolean isQuickSearchType = true;
  private boolean isPropertyKeywordSearch = false;
  private boolean isAdvanceSearch = false;

  /**
   * Holds the server's total match count rather than the number of loaded rows, and is passed on
   * to the detail screen.
   */
  private int totalPropertyCount = 0;

  /**
   * When non-null, export sends this keyword instead of building a comma-separated list of
   * property ids.
   */
  private String searchKeyword = null;

  private AdvanceSearchParam advanceSearchParam;
  private DBHelper mDbHelper;
  private MyProjectListAdapterNewww propertyListAdapter;
  /**
   * Holds the same property list that is given to the adapter; export reads the ids from it.
   */
  List<Property> searchList;
  private Dialog pDialog;

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
    // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for this
    // fragment.
    setHasOptionsMenu(true);
    View mRootView = inflater.inflate(R.layout.fragment_advanced_search_tab_one, parent, false);
    ButterKnife.bind(this, mRootView);
    mApp = (App) getActivity().getApplication();
    mActivity = getActivity();
    mDbHelper = DBHelper.init(getActivity().getApplicationContext());
    // The free-user check comes first, so a free user gets the demo screen name even if the user
    // is also a sub-realtor.
    if (mApp.getPreferences().getUser().isFreeUser()) {
      AnalyticsHelper.sendScreen(R.string.analytics_demo_property_list);
    } else if (mApp.getPreferences().getUser().isSubRealtor()) {
      AnalyticsHelper.sendScreen( getString(R.string.sub_realtor) +getString(R.string.analytics_property_list));
    } else {
      AnalyticsHelper.sendScreen(R.string.analytics_property_list);
    }
    // The lookup goes through the activity, not mRootView, so the activity's layout must contain
    // this tab layout.
    tabLayout = (TabLayout) getActivity().findViewById(R.id.actProject_tabLayout);

    listPopupWindow = new ListPopupWindow(mActivity);
    // All three mode flags are fixed here, so shortlisting tags rows as ADVANCE_SEARCH and the
    // keyword extras are never added in this fragment.
    isQuickSearchType = false;
    isAdvanceSearch = true;
    isPropertyKeywordSearch = false;
    advanceSearchParam = DataCache.getAdvanceSearchParam();
    if (advanceSearchParam != null) {
      if (ConnectivityHelper.isConnected()) {
        advanceSearch();
      } else {
        mApp.showToast(getString(R.string.error_internet));
      }
    } else {
      // Without search parameters the fragment cannot show anything, so it reports an error and
      // leaves the screen.
      mApp.showToast(getString(R.string.error_something_went_wrong));
      getActivity().onBackPressed();
    }

    // The page number is reset on every branch, including after onBackPressed has been called.
    mApp.getPreferences().setPropertyPageNumber(0);

    return mRootView;
  }


  /**
   * Builds the list from the result that AdvanceSearchHome already holds, with no network call of
   * its own. If that result is null, the method returns early and propertyListAdapter stays null,
   * which the onResume and export checks allow for.
   */
  private void advanceSearch() {

    PropertyDTO searchList = AdvanceSearchHome.searchList;
    if (searchList == null) return;
    // For example, a total of 42 makes the first tab read "Your results (42) " with a trailing
    // space.
    if (searchList.getTotalPropertiesFound() != null) {
      totalPropertyCount = searchList.getTotalPropertiesFound().intValue();
      tabLayout.getTabAt(0).setText("Your results " + "(" + totalPropertyCount + ")" + " ");
    }
    // A null or empty property list skips creating the adapter and only shows the zero-results
    // toast.
    if (searchList.getProperties() != null && searchList.getProperties().size() > 0) {
      this.searchList = searchList.getProperties();
      propertyListAdapter = new MyProjectListAdapterNewww(mActivity,this.searchList, mApp, mActivity, new MyProjectListAdapterNewww.OnItemClick() {

        @Override
        public void onShortlistClicked(Property property) {
          // The property's current flag picks the action: true adds the row to the shortlist
          // table, false deletes it by id.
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
        public void onItemClick(final int pos) {
          // The adapter's list is put into DataCache so that the detail screen can read the same
          // list and open the entry at pos.
          DataCache.setProperties(propertyListAdapter.getPropertyList());
          Intent intent = new Intent(mActivity, ActivityPropertyDetail.class);
          intent.putExtra("PROPERTY_POSITION", pos);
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
      // One analytics event is sent per loaded property, so 20 results produce 20 events.
      for (Property property : searchList.getProperties()) {
        MixPanelHelper.setPropertyMixPanelData(getString(R.string.action_property_list), property.getBuildingName(), property.getRefNumber(), property.getCustomerName());
      }

    } else mApp.showToast(R.string.zero_result_founds);

  }

  @Override
  public void onResume() {
    super.onResume();

    // When returning to this screen, the rows are redrawn so that changes made elsewhere, such as
    // shortlisting in the detail view, show up.
    if (isActivityAlive && DataCache.getProperties() != null && propertyListAdapter != null) {
      propertyListAdapter.notifyDataSetChanged();
    }
    isActivityAlive = true;

    // Free users have no shortlist counter, so the count is refreshed only for other users.
    if (!mApp.getPreferences().getUser().isFreeUser()) {
      updateExportCount();
    }
  }

  /**
   * Shows a modal info dialog with no title and a transparent background that closes when its
   * button is tapped or when the user cancels it.
   */
  public void showInfoDialog() {
    final Dialog dialog = new Dialog(mActivity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_info, null));
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setCancelable(true);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    Button dialogGotItButton = ButterKnife.findById(dialog, R.id.dialog_got_it_button);

    dialogGotItButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  private void exportAllproperties() {
    // Export needs a built adapter with at least one row; otherwise the user only gets a toast.
    if (propertyListAdapter != null && propertyListAdapter.getCount() > 0) {
      Intent intent = new Intent(getActivity().getApplicationContext(), ActivityExport.class);
      if (searchKeyword != null) {
        intent.putExtra("SEARCH_KEYWORD", searchKeyword);
      } else if (advanceSearchParam != null) {
        String propertyIds = "";
        // Builds the id list with a leading comma and then drops it; for example, ids 5, 9 and 12
        // give ",5,9,12" and then "5,9,12".
        for (int i = 0; i < searchList.size(); i++) {
          String id=","+searchList.get(i).getId();
          propertyIds += id;
        }
        String pId = propertyIds.substring(1, propertyIds.length());
        advanceSearchParam.setProperty_id(pId);
        // The parameters, now including the id list, are stored back into DataCache before the
        // export screen starts.
        DataCache.setAdvanceSearchParam(advanceSearchParam);
      }

      intent.putExtra("IS_EXPORT_ALL", true);
      intent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
      intent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
      intent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
      DataCache.setPropertiesToExport(propertyListAdapter.getPropertyList());
      startActivity(intent);
    } else mApp.showToast(R.string.error_no_property_to_export);
  }

  private void showSignUpActivity() {
    Intent signUpIntent = new Intent(getActivity().getApplicationContext(), RegisterProfileActivity.class);
    startActivity(signUpIntent);
  }

  /**
   * Tags the property with the first search mode flag that is true, stores it in the shortlist
   * table, marks it as shortlisted and then refreshes the counter badge.
   */
  private void shortListProperty(Property property) {
    if (property != null) {
      if (isQuickSearchType) {
        property.setTypeOfSearch("QUICK_SEARCH");
      } else if (isAdvanceSearch) {
        property.setTypeOfSearch("ADVANCE_SEARCH");
      } else if (isPropertyKeywordSearch) {
        property.setTypeOfSearch("KEYWORD_SEARCH" + " ");
      }
      // The database insert runs before the in-memory flag is set to true.
      mDbHelper.addShortlistedProperty(property);
      property.setShortListed(true);
      mApp.showToast(getString(R.string.property_shortlisted));
      updateExportCount();
    } else mApp.showToast(getString(R.string.error_something_went_wrong));
  }

  private void removeShortlistedProperty(Property property) {
    if (property != null) {
      // Removal goes by property id only and leaves the property's shortListed flag unchanged.
      mDbHelper.removeShortlistedProperty(property.getId());
      mApp.showToast(getString(R.string.property_removed_from_shortlist));
      updateExportCount();
    } else mApp.showToast(getString(R.string.error_something_went_wrong));
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // This reads the action view of an export item that must already be in the menu, and the cast
    // requires that view to be a RelativeLayout.
    RelativeLayout menuItemView = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_export));
    tvShortListCounter = (TextView) menuItemView.findViewById(R.id.export_counter);
    // For other users, the badge shows the current shortlist count and tapping the item opens the
    // shortlist screen.
    if (!mApp.getPreferences().getUser().isFreeUser()) {
      updateExportCount();
      menuItemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(getActivity(), ActivityShortlistedProperty.class);
          startActivity(intent);
        }
      });
    } else {
      // For free users, the export item and the overflow item are disabled and dimmed; 70 out of
      // 255 makes the icon about 27 percent opaque.
      menuItemView.setClickable(false);
      tvShortListCounter.setVisibility(View.GONE);
      menuItemView.findViewById(R.id.exportlist_imageview).setAlpha(0.4f);
      MenuItem ellipses = menu.findItem(R.id.action_ellipses);
      ellipses.setEnabled(false);
      ellipses.getIcon().setAlpha(70);
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only export-all is handled here; any other item returns false so that other handlers can
    // take it.
    switch (item.getItemId()) {
      case R.id.action_export_all:
        exportAllproperties();
        return true;
    }
    return false;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Dismissing the popup stops its window from outliving the fragment.
    if (listPopupWindow != null) {
      listPopupWindow.dismiss();
    }

    isActivityAlive = false;

  }

  /**
   * Counts the shortlisted rows in the database; a count above zero is shown as a number, and zero
   * hides the badge.
   */
  private void updateExportCount() {
    if (tvShortListCounter != null) {
      // This local DBHelper shadows the field of the same name.
      DBHelper mDbHelper = DBHelper.init(getActivity().getApplicationContext());
      int propertyCount = mDbHelper.getShortlistedPropertyCount();
      if (propertyCount > 0) {
        tvShortListCounter.setVisibility(View.VISIBLE);
        tvShortListCounter.setText(String.valueOf(propertyCount));
      } else {
        tvShortListCounter.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Builds the report dialog, where tapping either row checks its own box and clears the other
   * one. This keeps at most one reason checked, although both boxes can still be unchecked.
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
    final View noLongerAvailableLayout = ButterKnife.findById(dialog, R.id.no_longer_available_layout);
    final View incorrectDetailsLayout = ButterKnife.findById(dialog, R.id.incorrect_details_layout);
    final EditText commentView = ButterKnife.findById(dialog, R.id.comment);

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

    Button dialogGotItButton = ButterKnife.findById(dialog, R.id.report_button);

    dialogGotItButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // If neither box is checked, no menu-action event is sent, but the report is still
        // submitted with both flags false.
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

    // The report screen is logged after the dialog is shown, with a sub-realtor prefix when that
    // applies.
    if (mApp.getPreferences().getUser().isSubRealtor()) {
      AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_report_property));
    } else {
      AnalyticsHelper.sendScreen(R.string.analytics_report_property);
    }
  }

  /**
   * Shows a progress dialog, then sends the report with the second argument fixed to false. Both
   * callbacks dismiss that dialog.
   */
  public void reportProperty(final Property property, final boolean isNoLongerAvailable, boolean isIncorrectDetails, String comment) {
    pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
    pDialog.show();
    mApp.getAPIHelper().reportProperty(property.getId(), false, isNoLongerAvailable, isIncorrectDetails, comment, new APIHelper.OnRequestComplete<String>() {
      @Override
      public void onSuccess(String response) {
        pDialog.dismiss();
        mApp.showToast(response);
        // Analytics are sent only when the no-longer-available box was checked; the category is
        // sub-realtor or realtor depending on the user's role.
        if (isNoLongerAvailable && mApp.getPreferences().getUser().isSubRealtor()) {
          // On success the no-longer-available action label is sent when that box was checked.
          AnalyticsHelper.setCategoryScreen(mApp.getString(R.string.sub_realtor), property.getBuildingName() + mApp.getString(R.string.analytics_action_no_longer_available));
        } else if (isNoLongerAvailable) {
          AnalyticsHelper.setCategoryScreen(mApp.getString(R.string.realtor), property.getBuildingName() + mApp.getString(R.string.analytics_action_no_longer_available));
        }
      }

      @Override
      public void onFailure(APIResponse.Error error) {
        // Any exception thrown while showing the toast or dismissing the dialog is caught and
        // printed, so it does not propagate out of the callback.
        try {
          mApp.showToast(error.getMessage());
          pDialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void requestContactPermission() {
    // Request code 102 must match the value checked in onRequestPermissionsResult.
    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, 102);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    // An empty grant array, as when the request is interrupted, is treated the same as a denial.
    if (requestCode == 102 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
      mApp.showToast(R.string.error_cannot_access_contacts);
    }
  }
}

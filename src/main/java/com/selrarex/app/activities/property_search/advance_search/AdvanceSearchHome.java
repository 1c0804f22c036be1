/*
 * Runs an advanced property search and shows its results in four tabs. onCreate sets up the
 * toolbar, the four tabs and their fragments, then calls advanceSearch. advanceSearch turns the
 * cached AdvanceSearchParam into request values and sends one main search and three similar
 * searches, each of which drops one filter. The results go into static PropertyDTO fields that the
 * tab fragments read, and selecting a tab swaps its fragment into content_frame. The options menu
 * switches between client and realtor views, opens the shortlist screen and shows a shortlist
 * badge whose count comes from the database.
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
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.ActivityExport;
import com.selrarex.app.activities.property_search.ActivityShortlistedProperty;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.adapters.property_search.MyProjectListAdapterNewww;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.AdvanceSearchParam;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.PropertyDTO;
import com.selrarex.app.dtos.QuickSearchParam;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.selrarex.app.views.progress_view.ProgressBarCircularIndeterminate;

import java.util.List;

public class AdvanceSearchHome extends AppCompatActivity {

	@BindView(R.id.container)
	ViewGroup container;

	private Activity mActivity;
	private App mApp;
	/**
	 * These static fields are shared with the tab fragments and outlive this activity. Each stays
	 * null until its request succeeds. A failed similar search leaves the field with whatever an
	 * earlier search stored.
	 */
	public static PropertyDTO locationList;
	public static PropertyDTO searchList;
	public static PropertyDTO budgetList;
	public static PropertyDTO configList;
	/**
	 * Each tab fragment is created once in onCreate, so every tab switch re-attaches the same
	 * instance rather than building a new one.
	 */
	AdvanceSearchTabOne advanceSearchTabOne;
	AdvanceSearchTabTwo advanceSearchTabTwo;
	AdvanceSearchTabThree advanceSearchTabThree;
	AdvanceSearchTabFour advanceSearchTabFour;


	private DBHelper mDbHelper;

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.actionbar_title_textview)
	TextView tvToolbarTitle;

	@BindView(R.id.result_textview)
	TextView tvResultCount;
	@BindView(R.id.actProject_tabLayout)
	TabLayout tabLayout;

	@BindView(R.id.sort_image_view)
	ImageView ivSort;

	private TextView tvShortListCounter;

	private Menu mMenu;
	private ListPopupWindow listPopupWindow = null;

	private MyProjectListAdapterNewww propertyListAdapter;
	private Dialog pDialog;
	private boolean isPageEnd = false;
	private List<Property> propertyList;
	/**
	 * Stays false until the first onResume ends, so that first pass skips the menu refresh, which
	 * needs mMenu from onCreateOptionsMenu.
	 */
	private boolean isActivityAlive = false;
	/**
	 * These three flags pick the search-type tag in shortListProperty and the extras in
	 * exportAllproperties. The checks run quick, then advance, then keyword, so the first flag
	 * that is true wins.
	 */
	private boolean isQuickSearchType = true;
	private boolean isPropertyKeywordSearch = false;
	private boolean isAdvanceSearch = false;
	private int totalPropertyCount = 0;
	/**
	 * When this is non-null, exportAllproperties passes it as an extra and does not build a list
	 * of property ids.
	 */
	private String searchKeyword = null;
	private QuickSearchParam quickSearchParam;
	private AdvanceSearchParam advanceSearchParam;

	@BindView(R.id.pagination_progress)
	ProgressBarCircularIndeterminate progressBarPagination;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_search_home);
		ButterKnife.bind(this);

		mApp = (App) getApplication();
		mActivity = this;

		mDbHelper = DBHelper.init(getApplicationContext());

        /*Send screen name to analytics*/
		if (mApp.getPreferences().getUser().isFreeUser()) {
			AnalyticsHelper.sendScreen(R.string.analytics_demo_property_list);
		} else if (mApp.getPreferences().getUser().isSubRealtor()) {
			AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_property_list));
		} else {
			AnalyticsHelper.sendScreen(R.string.analytics_property_list);
		}

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tvToolbarTitle.setText(getString(R.string.property_list));



		// Kept in a field so that onDestroy can dismiss it.
		listPopupWindow = new ListPopupWindow(mActivity);
		// The order in which tabs are added fixes positions 0 to 3, which the listener below maps
		// to the four fragments.
		tabLayout.addTab(tabLayout.newTab().setText("Your results"));
		tabLayout.addTab(tabLayout.newTab().setText("In your budget"));
		tabLayout.addTab(tabLayout.newTab().setText("In your config"));
		tabLayout.addTab(tabLayout.newTab().setText("In other locations"));
		 advanceSearchTabOne = new AdvanceSearchTabOne();
		 advanceSearchTabTwo = new AdvanceSearchTabTwo();
		 advanceSearchTabThree = new AdvanceSearchTabThree();
		 advanceSearchTabFour = new AdvanceSearchTabFour();

		// The listener is added after the tabs. TabLayout selects the first tab added, and at that
		// point no listener exists, so no fragment is swapped in until the main search result
		// arrives. Swaps use replace without a back-stack entry, so Back does not step through
		// tabs.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				FragmentManager fragmentManager1 = getSupportFragmentManager();
				fragmentManager1.beginTransaction();
				if (tab.getPosition()==0) {
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content_frame, advanceSearchTabOne)
							.commit();
				} else if (tab.getPosition()==1) {
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content_frame, advanceSearchTabTwo)
							.commit();
				}else if (tab.getPosition()==2) {
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content_frame, advanceSearchTabThree)
							.commit();
				}else if (tab.getPosition()==3) {
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content_frame, advanceSearchTabFour)
							.commit();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		// Runs last so that the tab fragments exist before any result callback uses them.
		advanceSearch();
	}
	/**
	 * Requires DataCache to hold a search parameter whose property type, deal type and posted-by
	 * values are non-null, because equalsIgnoreCase and split are called on them. An unknown
	 * property type or deal type leaves the matching value as an empty string.
	 */
	private void advanceSearch() {
		advanceSearchParam = DataCache.getAdvanceSearchParam();
		String propertyCategory = "";
		String propertyType = "";
		String borderAreaFrom = "";
		String borderAreaTo = "";
		String expectedPriceFrom = "";
		String expectedPriceTo = "";
		String keyword = "";
		if (advanceSearchParam.getPropertyType().equalsIgnoreCase("1")) {
			propertyCategory = "residential";
		} else if (advanceSearchParam.getPropertyType().equalsIgnoreCase("2")) {
			propertyCategory = "commercial";
		}
		if (advanceSearchParam.getDealType().equalsIgnoreCase("Sale")) {
			propertyType = "sale";
		} else if (advanceSearchParam.getDealType().equalsIgnoreCase("Rent")) {
			propertyType = "rent";
		} else if (advanceSearchParam.getDealType().equalsIgnoreCase("preleased")) {
			propertyType = "preleased";
		}
		String postParam = "";
		// posted-by is a comma-separated list of codes. For example, "1,3" builds
		// ",owner,developer". Unknown codes are skipped and repeated codes are kept, so "1,1"
		// gives ",owner,owner".
		String[] postedBy=advanceSearchParam.getPostedBy().split(",");
		for (int i=0;i<postedBy.length;i++) {
			if (postedBy[i].equalsIgnoreCase("1")) {
				postParam += ",owner";
			}
			else if (postedBy[i].equalsIgnoreCase("2")) {
				postParam += ",realtor";
			}
			else if (postedBy[i].equalsIgnoreCase("3")) {
				postParam += ",developer";
			}}

		borderAreaFrom = advanceSearchParam.getBuiltAreaFrom();
		expectedPriceFrom = advanceSearchParam.getExpectedPriceFrom();

		borderAreaTo = advanceSearchParam.getBuiltAreaTo();
		expectedPriceTo = advanceSearchParam.getExpectedPriceTo();
		// Drops the leading comma, turning ",owner,developer" into "owner,developer". An empty
		// string is left as it is.
		postParam = postParam.length() > 0 ? postParam.substring(1, postParam.length()) : postParam;
		// The dialog is shown before any request is sent. Only the main search callback dismisses
		// it, on success or failure; the similar searches never touch it.
		pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_searching, true);
		pDialog.show();
		// keyword is still the empty local string when it is passed here.
		mApp.getAPIHelper().getPropertiesByAdvanceSearch(
				advanceSearchParam.getListedSince(),
				propertyCategory,
				propertyType,
				postParam,
				expectedPriceFrom,
				expectedPriceTo,
				advanceSearchParam.getPropertyInterior(),
				borderAreaFrom,
				borderAreaTo,
				advanceSearchParam.getCityId(),
				advanceSearchParam.getLocalityId(),
				advanceSearchParam.getBuildingName(),
				0, "0",
				mApp.getPreferences().getUser().getEmail(),
				keyword,advanceSearchParam.getPropertyUse(),

				new APIHelper.OnRequestComplete<PropertyDTO>() {
					@Override
					public void onSuccess(PropertyDTO result) {
						// Tab one reads the result from searchList when it is put into
						// content_frame.
						searchList = result;
						pDialog.dismiss();
						// commitAllowingStateLoss keeps the commit from throwing if the response
						// arrives after the activity has saved its state. The replace puts tab one
						// into content_frame no matter which tab is selected.
						getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, advanceSearchTabOne).
								commitAllowingStateLoss();
					}

					@Override
					public void onFailure(APIResponse.Error error) {
						// Any exception from showing the message or dismissing the dialog is
						// printed and then swallowed.
						try {

							mApp.showSnackBar(container, error.getMessage());
							pDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// The other tabs show the same search with one filter dropped: the area for "In your
		// budget", the price for "In your config" and the zone and localities for "In other
		// locations".
		mApp.getAPIHelper().getSimilarPropByIgnoringcArea(advanceSearchParam.getListedSince(), propertyCategory, propertyType,
				postParam, expectedPriceFrom, expectedPriceTo, advanceSearchParam.getPropertyInterior(), borderAreaFrom, borderAreaTo,
				advanceSearchParam.getCityId(), advanceSearchParam.getLocalityId(), advanceSearchParam.getBuildingName(), 0, "0",
				mApp.getPreferences().getUser().getEmail(), similarResult(1));
		mApp.getAPIHelper().getSimilarPropByIgnoringPrice(advanceSearchParam.getListedSince(), propertyCategory, propertyType,
				postParam, expectedPriceFrom, expectedPriceTo, advanceSearchParam.getPropertyInterior(), borderAreaFrom, borderAreaTo,
				advanceSearchParam.getCityId(), advanceSearchParam.getLocalityId(), advanceSearchParam.getBuildingName(), 0, "0",
				mApp.getPreferences().getUser().getEmail(), similarResult(2));
		mApp.getAPIHelper().getSimilarPropByIgnoringZoneLocalities(advanceSearchParam.getListedSince(), propertyCategory, propertyType,
				postParam, expectedPriceFrom, expectedPriceTo, advanceSearchParam.getPropertyInterior(), borderAreaFrom, borderAreaTo,
				advanceSearchParam.getCityId(), advanceSearchParam.getLocalityId(), advanceSearchParam.getBuildingName(), 0, "0",
				mApp.getPreferences().getUser().getEmail(), similarResult(3));
	}

	/**
	 * Keeps the answer of a similar search for the tab that reads it: 1 budgetList, 2 configList,
	 * 3 locationList.
	 */
	private APIHelper.OnRequestComplete<PropertyDTO> similarResult(final int tab) {
		// Any tab code other than 1 or 2 goes to locationList. On failure the user sees no
		// message, and the static field keeps its earlier value.
		return new APIHelper.OnRequestComplete<PropertyDTO>() {
			@Override
			public void onSuccess(PropertyDTO result) {
				if (tab == 1) {
					budgetList = result;
				} else if (tab == 2) {
					configList = result;
				} else {
					locationList = result;
				}
			}

			@Override
			public void onFailure(APIResponse.Error error) {
			}
		};
	}

	/**
	 * Looks up the fragment whose tag matches the name of the newest back-stack entry.
	 * changeFragmentDetails uses the class name as both tag and back-stack name, and this lookup
	 * depends on that. Returns null when the back stack is empty.
	 */
	public Fragment getTopFragment() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0)
			return null;
		String tag = getSupportFragmentManager().getBackStackEntryAt(
				getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * If a fragment tagged with this class name is already added, hides the fragment tagged "tab1"
	 * and shows the given one. If no fragment has that tag, findFragmentByTag returns null,
	 * isAdded throws, and the catch block adds the fragment instead.
	 */
	public void changeFragmentDetails(Fragment fragement) {
		FragmentManager manager = getSupportFragmentManager();
		String TAG = fragement.getClass().getName();
		try {
			if (manager.findFragmentByTag(TAG).isAdded()) {
				Fragment f1 = null;
				if (getTopFragment() != null) {
					f1 = getTopFragment();
				}
				manager.beginTransaction()
						.hide(getSupportFragmentManager().findFragmentByTag("tab1")).show(fragement)
						.commit();
			}
		} catch (Exception ex) {
			Fragment f1 = null;
			if (getTopFragment() != null) {
				f1 = getTopFragment();
			}
			// Hides the current top fragment, found by its class-name tag, and then adds the new
			// fragment. When the back stack is empty, f1 is null and this throws, so the fallback
			// below adds the fragment without hiding anything.
			try {
				manager.beginTransaction()
						.hide(getSupportFragmentManager().findFragmentByTag(f1.getClass().getName()))
						.add(R.id.content_frame, fragement, TAG).addToBackStack(TAG).commit();
			} catch (Exception ex0) {
				manager.beginTransaction().add(R.id.content_frame, fragement, TAG).addToBackStack(TAG)
						.commit();
				ex0.printStackTrace();
			}
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume after the first, reapplies the saved client or realtor view to the menu
		// and redraws the list.
		if (isActivityAlive) {
			if (mApp.getPreferences().getIsClientView())
				clientViewItems();
			else
				realtorViewItems();
			if (DataCache.getProperties() != null && propertyListAdapter != null) {
				propertyListAdapter.notifyDataSetChanged();
			}
		}
		isActivityAlive = true;
		// The badge is refreshed on each resume so that shortlist changes made on other screens
		// show up. Before the menu is built, updateExportCount does nothing.
		if (!mApp.getPreferences().getUser().isFreeUser()) {
			updateExportCount();
		}
	}



	/**
	 * Free users get a disabled export view, a disabled ellipsis item and dimmed icons. Other
	 * users get a badge and a click that opens the shortlist screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_property_list, menu);
		mMenu = menu;
		// The export item uses a custom action view. Clicks on it go to the view's own listener,
		// not to onOptionsItemSelected.
		RelativeLayout exportActionView = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_export));
		tvShortListCounter = (TextView) exportActionView.findViewById(R.id.export_counter);

		if (!mApp.getPreferences().getUser().isFreeUser()) {
			updateExportCount();
			exportActionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(getApplicationContext(), ActivityShortlistedProperty.class);
					startActivity(intent);
				}
			});
		} else {
			exportActionView.setClickable(false);
			tvShortListCounter.setVisibility(View.GONE);
			exportActionView.findViewById(R.id.exportlist_imageview).setAlpha(.4f);
			menu.findItem(R.id.action_ellipses).setEnabled(false);
			// Drawable alpha runs from 0 to 255, so 70 is roughly the same dimming as the 0.4 view
			// alpha used above.
			menu.findItem(R.id.action_ellipses).getIcon().setAlpha(70);
		}


		if (mApp.getPreferences().getIsClientView()) {
			clientViewItems();
		} else {
			realtorViewItems();
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	public void showInfoDialog() {
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_info, null);
		dialog.setContentView(dialogView);
		// The transparent window background lets the dialog layout's own shape show. The dialog
		// closes through the button, the back key or a touch outside.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		Button gotItButton = ButterKnife.findById(dialog, R.id.dialog_got_it_button);

		gotItButton.setOnClickListener(new View.OnClickListener() {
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
				finish();
				break;

			case R.id.action_export_all:
				// A result tab in content_frame exports its own list.
				if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
					exportAllproperties();
				}
				break;

			case R.id.action_info:
				showInfoDialog();
				break;

			case R.id.client_view:
				// The view choice is saved in preferences, so onCreateOptionsMenu and onResume can
				// restore it later.
				mApp.getPreferences().setIsClientView(true);
				clientViewItems();
				if (propertyListAdapter != null) {
					propertyListAdapter.notifyDataSetChanged();
				}
				break;

			case R.id.realtors_view:
				mApp.getPreferences().setIsClientView(false);
				realtorViewItems();
				if (propertyListAdapter != null) {
					propertyListAdapter.notifyDataSetChanged();
				}
				break;
		}
		return false;
	}

	/**
	 * Client view offers the switch to realtor view and hides the info item; realtorViewItems does
	 * the opposite. Both need mMenu to have been set by onCreateOptionsMenu.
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

	/**
	 * The adapter must hold at least one property, or a snackbar is shown instead. For an advanced
	 * search with no keyword, the ids from propertyList are joined for ActivityExport through
	 * DataCache. For example, ids 12 and 40 build ",12,40", which the substring turns into
	 * "12,40".
	 */
	private void exportAllproperties() {
		if (propertyListAdapter != null && propertyListAdapter.getCount() > 0) {
			final Intent intent = new Intent(getApplicationContext(), ActivityExport.class);
			if (searchKeyword != null) {
				intent.putExtra("SEARCH_KEYWORD", searchKeyword);
			} else if (advanceSearchParam != null) {
				String propertyIds = "";
				for (int i = 0; i < propertyList.size(); i++) {
					propertyIds = propertyIds + "," + propertyList.get(i).getId();
				}
				propertyIds = propertyIds.substring(1, propertyIds.length());
				advanceSearchParam.setProperty_id(propertyIds);
				DataCache.setAdvanceSearchParam(advanceSearchParam);
			}

			intent.putExtra("IS_EXPORT_ALL", true);
			intent.putExtra("IS_QUICK_SEARCH", isQuickSearchType);
			intent.putExtra("SEARCH_TYPE_KEYWORD", isPropertyKeywordSearch);
			intent.putExtra("IS_ADVANCE_SEARCH", isAdvanceSearch);
			DataCache.setPropertiesToExport(propertyListAdapter
					.getPropertyList());
			startActivity(intent);

		} else {
			mApp.showSnackBar(mActivity, R.string.error_no_property_to_export);
		}
	}

	/**
	 * Reads the shortlist count from the database on every call. A count of zero hides the badge,
	 * and any positive count is shown as its number.
	 */
	public void updateExportCount() {
		if (tvShortListCounter != null) {
			int count = DBHelper.init(getApplicationContext())
					.getShortlistedPropertyCount();
			if (count > 0) {
				tvShortListCounter.setVisibility(View.VISIBLE);
				tvShortListCounter.setText(String.valueOf(count));
			} else {
				tvShortListCounter.setVisibility(View.GONE);
			}
		}
	}

	private void showSignUpActivity() {
		final Intent intent = new Intent(getApplicationContext(),
				RegisterProfileActivity.class);
		startActivity(intent);
	}


	/**
	 * Tags the property with the current search type, saves it to the shortlist table, marks it
	 * shortlisted in memory and refreshes the badge. A null property only shows an error snackbar.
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
			mApp.showSnackBar(mActivity,
					getString(R.string.property_shortlisted));
			updateExportCount();
		} else {
			mApp.showSnackBar(mActivity.findViewById(android.R.id.content),
					getString(R.string.error_something_went_wrong));
		}
	}

	private void removeShortlistedProperty(Property property) {
		if (property != null) {
			// Removes the property from the database by id, then refreshes the badge so the count
			// drops.
			mDbHelper.removeShortlistedProperty(property.getId());
			mApp.showSnackBar(mActivity,
					getString(R.string.property_removed_from_shortlist));
			updateExportCount();
		} else {
			mApp.showSnackBar(mActivity.findViewById(android.R.id.content),
					getString(R.string.error_something_went_wrong));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the popup here keeps its window from outliving the activity.
		if (listPopupWindow != null) listPopupWindow.dismiss();
		isActivityAlive = false;

	}

	private void showReportDialog(final Property property) {
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_report_property);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		final CheckBox chkPropertyNoLonger = ButterKnife.findById(dialog, R.id.checkbox_no_longer_available);
		final CheckBox chkIncorrectDetails = ButterKnife.findById(dialog, R.id.checkbox_incorrect_details);
		final View viewNoLonger = ButterKnife.findById(dialog, R.id.no_longer_available_layout);
		final View viewIncorrectDetails = ButterKnife.findById(dialog, R.id.incorrect_details_layout);
		final EditText commentView = ButterKnife.findById(dialog, R.id.comment);

		// Tapping a row unchecks the other box and checks its own, so the two rows act like a
		// radio pair.
		viewNoLonger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (chkIncorrectDetails.isChecked()) {
					chkIncorrectDetails.setChecked(false);
				}
				chkPropertyNoLonger.setChecked(true);
			}
		});


		viewIncorrectDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (chkPropertyNoLonger.isChecked())
					chkPropertyNoLonger.setChecked(false);

				chkIncorrectDetails.setChecked(true);
			}
		});

		final Button reportButton = ButterKnife.findById(dialog, R.id.report_button);

		reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request is sent. A Mixpanel event is recorded only
				// when a box is checked, and the report is sent even when neither is checked.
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


		/*Send screen name to analytics*/
		if (mApp.getPreferences().getUser().isSubRealtor()) {
			AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_report_property));
		} else {
			AnalyticsHelper.sendScreen(R.string.analytics_report_property);
		}
	}

	public void reportProperty(final Property property, final boolean noLonger, boolean incorrectDetails, String comment) {
		// This shares pDialog with the search progress dialog. It is dismissed in both callbacks.
		pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
		pDialog.show();

		mApp.getAPIHelper().reportProperty(property.getId(), false, noLonger, incorrectDetails, comment, new APIHelper.OnRequestComplete<String>() {
			@Override
			public void onSuccess(String result) {
				pDialog.dismiss();
				mApp.showSnackBar(mActivity, result);
				// The analytics category is recorded only for a "no longer available" report. The
				// sub-realtor category is used for sub-realtors and the realtor category for
				// everyone else.
				if (noLonger && mApp.getPreferences().getUser().isSubRealtor()) {
					AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor),
							property.getBuildingName() + getString(R.string.analytics_action_no_longer_available));
				} else if (noLonger) {
					AnalyticsHelper.setCategoryScreen(getString(R.string.realtor),
							property.getBuildingName() + getString(R.string.analytics_action_no_longer_available));
				}
			}

			@Override
			public void onFailure(APIResponse.Error error) {
				pDialog.dismiss();
				mApp.showSnackBar(mActivity, error.getMessage());
			}
		});
	}


	/**
	 * Request code 102 must match the check in onRequestPermissionsResult.
	 */
	private void requestContactPermission() {
		ActivityCompat.requestPermissions(mActivity,
				new String[]{Manifest.permission.READ_CONTACTS}, 102);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		// An empty result array, which comes back when the request is cancelled, counts as a
		// denial. Only the first result is checked, because a single permission is requested.
		if (requestCode == 102 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			mApp.showSnackBar(mActivity, R.string.error_cannot_access_contacts);
		}
	}
}

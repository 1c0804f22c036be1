/*
 * Shows one project from a list of search results and lets the user step through that list with
 * previous and next buttons, fetching the next page from the server when the end of the loaded
 * list is reached. onCreate reads the list and the starting index, then populateDetails fills
 * every view for the current index and rebuilds the share text, phone number and email that the
 * call, save, share and report actions read later. The field position is the shared state: the
 * navigation handlers change it before calling populateDetails, and the shortlist, report, menu
 * and event handlers read it. Free users get a locked layout whose taps open sign-up, and
 * shortlist changes are written to the local database and announced with an UpdateProjectList
 * event.
 */
package com.selrarex.app.activities.project_search;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.ProjectDTO;
import com.selrarex.app.dtos.ProjectSearchParam;
import com.selrarex.app.events.RemovedShortlistedProject;
import com.selrarex.app.events.UpdateProjectList;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ActivityProjectDetail extends AppCompatActivity {
    /**
     * Application object; every preference read, API request, toast and snack bar in this activity
     * goes through it.
     */
    private App mApp;

    /**
     * This activity kept as a field so anonymous listeners and the inner pager adapter can pass it
     * as a Context.
     */
    private Activity mActivity;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.pager_indicator)
    CircleIndicator mCircleIndicator;

    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.property_name_textview)
    TextView tvName;
    @BindView(R.id.shortlist_button)
    Button btnShortlist;
    @BindView(R.id.property_location_textview)
    TextView tvLocation;
    @BindView(R.id.reference_number_textview)
    TextView tvReferenceNumber;
    @BindView(R.id.property_status_textview)
    TextView tvStatus;
    @BindView(R.id.property_possession_textview)
    TextView tvPossession;

    @BindView(R.id.property_description_textview)
    TextView tvDesc;
    @BindView(R.id.property_amenities_textview)
    TextView tvAmenities;
    @BindView(R.id.property_developer_textview)
    TextView tvDeveloper;
    @BindView(R.id.property_sales_rep_textview)
    TextView tvSalesRep;
    @BindView(R.id.property_sales_rep)
    TextView lblSalesRep;
    @BindView(R.id.property_last_updated)
    TextView tvLastUpdate;

    @BindView(R.id.shortlist_imageview)
    ImageView ivShortList;
    @BindView(R.id.call_imageview)
    ImageView ivDial;
    @BindView(R.id.ellipsis_imageview)
    ImageView ivEllipsis;
    @BindView(R.id.next_button)
    ImageView ivNext;
    @BindView(R.id.previous_button)
    ImageView ivPrevious;

    @BindView(R.id.detail_container)
    LinearLayout container;
    @BindView(R.id.demo_property_name)
    TextView tvDemoPropertyName;
    @BindView(R.id.demo_sign_up_lock)
    TextView tvSignUpLock;
    @BindView(R.id.layer_buttons)
    RelativeLayout rlLayerButton;
    @BindView(R.id.indicator_layout)
    RelativeLayout tvIndicatorLayout;

    /**
     * Replaced by a new adapter on every populateDetails call, so the pager always shows the
     * current project's images.
     */
    private PropertyPicsImageAdapter picsImageAdapter;
    private DBHelper mDbHelper;

    /**
     * Assigned at the end of onCreateOptionsMenu; onOptionsItemSelected uses it to show or hide
     * the info item when the view mode changes.
     */
    private Menu mMenu;
    /**
     * Index into projectArrayList of the project on screen; defaults to 0 when the intent has no
     * PROPERTY_POSITION extra and must be a valid index, since populateDetails calls get on it.
     */
    private Integer position;
    /**
     * True when opened from the shortlist; it hides the shortlist controls and the info and export
     * menu items, and makes the end of the loaded list the end of browsing instead of triggering a
     * fetch.
     */
    private boolean isShortlistView;
    /**
     * Built by populateDetails for the current project and sent by the two share-text popup
     * options.
     */
    private String sharingText;
    /**
     * The list being browsed; the search callbacks append each newly fetched page to it, so its
     * size grows while the activity is open.
     */
    private ArrayList<Project> projectArrayList;
    private Project project;
    /**
     * Both copied from the current project in populateDetails; the dial and save-contact actions
     * read them, so they always match the project last rendered.
     */
    private String mobileNumber;
    private String email;
    /**
     * Found in onCreateOptionsMenu and null until then, which is why updateExportCount checks it
     * before use.
     */
    private TextView tvShortListCounter;
    private ProjectSearchParam projectSearchParam;
    /**
     * Progress dialog of the latest request; each navigation or report replaces it, and onDestroy
     * dismisses it if it is still showing.
     */
    private Dialog pDialog;
    /**
     * Set from the intent; when the loaded list runs out it picks which server search
     * onNextPropertyClick runs.
     */
    private boolean isProjectKeywordSearch = false;
    /**
     * Total results reported by the caller; with the default 0, the check against
     * totalProjectCount minus 1 compares with -1 and never matches, so that check never hides
     * Next.
     */
    private int totalProjectCount = 0;
    private String searchKeyword = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        ButterKnife.bind(this);

        mApp = (App) getApplication();
        mActivity = this;
        mDbHelper = DBHelper.init(getApplicationContext());

        // The screen name depends on the account type: free users report the demo screen, others
        // the detail screen, with a sub-realtor prefix for sub-realtors.
        if (mApp.getPreferences().getUser().isFreeUser()) {
            AnalyticsHelper.sendScreen(R.string.analytics_demo_project_details);
        } else {
            if (mApp.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_project_detail));
            } else {
                AnalyticsHelper.sendScreen(R.string.analytics_project_detail);
            }
        }

        // The toolbar's built-in title is turned off and the custom title TextView is used
        // instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText(getString(R.string.project_detail));

        // Both keyword values are read only when the flag extra is present; otherwise the flag
        // stays false and the keyword null, so fetching more results uses the filter search.
        if (getIntent().hasExtra("SEARCH_TYPE_PROJECT_KEYWORD")) {
            isProjectKeywordSearch = getIntent().getBooleanExtra("SEARCH_TYPE_PROJECT_KEYWORD", false);
            searchKeyword = getIntent().getStringExtra("SEARCH_KEYWORD");
        }

        // When no projects are cached an error toast is shown and the activity finishes; finish
        // does not return from onCreate, so the free-user setup and the EventBus registration
        // below still run, and onDestroy balances that registration.
        if (DataCache.getProjects() != null) {
            projectArrayList = (ArrayList<Project>) DataCache.getProjects();
            position = getIntent().getIntExtra("PROPERTY_POSITION", 0);
            totalProjectCount = getIntent().getIntExtra("TOTAL_PROJECT_COUNT", 0);

            isShortlistView = getIntent().getBooleanExtra("IS_SHORTLISTED_VIEW", false);

            // In the shortlist view both shortlist controls are hidden for the whole session,
            // since populateDetails never shows them again.
            if (isShortlistView) {
                ivShortList.setVisibility(View.GONE);
                btnShortlist.setVisibility(View.GONE);
            }

            // Renders the starting project and hides the arrows that make no sense at that index.
            populateDetails(position);

        } else {
            mApp.showToast(getString(R.string.error_something_went_wrong));
            finish();
        }

        // Free users see a locked screen: the real name is made INVISIBLE so it keeps its space, a
        // lock label takes its place, and the label and button layer open sign-up on tap.
        if (mApp.getPreferences().getUser().isFreeUser()) {

            // One listener class shared by the label and the button layer so both taps lead to the
            // same sign-up screen.
            class SignUpCLickListener implements View.OnClickListener {

                @Override
                public void onClick(View v) {
                    showSignUpActivity();
                }
            }

            SignUpCLickListener listener = new SignUpCLickListener();

            SpannableStringBuilder ssb = new SpannableStringBuilder();

            // Builds "( ", then a space that the ImageSpan replaces with the lock icon: after the
            // first append the text has length 3, so the span covers index 2 to 3, the last space.
            // The result reads as the bracket, the icon, a space, the unlock text and " )".
            ssb.append("( ").append(" ");
            ssb.setSpan(new ImageSpan(mActivity, R.mipmap.ic_lock_disabled, ImageSpan.ALIGN_BASELINE), ssb.length() - 1, ssb.length(), 0);
            ssb.append(" ");
            ssb.append(getString(R.string.sign_up_to_unlock));
            ssb.append(" )");

            tvName.setVisibility(View.INVISIBLE);
            tvDemoPropertyName.setVisibility(View.VISIBLE);
            tvDemoPropertyName.setText(ssb);
            tvDemoPropertyName.setOnClickListener(listener);

            rlLayerButton.setBackgroundResource(R.drawable.rounded_edittext);
            rlLayerButton.setOnClickListener(listener);

            tvSignUpLock.setVisibility(View.VISIBLE);
            tvSignUpLock.setText(getString(R.string.sign_up_to_unlock));

            // Disables taps on the action icons; this has to come after ButterKnife.bind, because
            // setting a click listener makes a view clickable again.
            findViewById(R.id.call_imageview).setClickable(false);
            findViewById(R.id.save_imageview).setClickable(false);
            findViewById(R.id.shortlist_imageview).setClickable(false);
            ivEllipsis.setClickable(false);
        }

        // Registered last so onEvent can receive RemovedShortlistedProject; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    /**
     * Starts sign-up on top of this activity without finishing it, so back returns here.
     */
    private void showSignUpActivity() {
        startActivity(new Intent(getApplicationContext(), RegisterProfileActivity.class));
    }

    /**
     * Fetch details from the parsed response and populate the details.
     */
    private void populateDetails(Integer position) {

        // This block only ever hides arrows; the navigation handlers show them again. The checks
        // run in order: one item hides both, the last item in a shortlist hides Next, index 0
        // hides Previous. Outside the shortlist, Next stays visible on the last loaded item
        // because more results can be fetched. With a shortlist of 2 at index 1, only Next is
        // hidden.
        if (projectArrayList.size() == 1) {
            ivPrevious.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);
        } else if (position == (projectArrayList.size() - 1) && isShortlistView) {
            ivNext.setVisibility(View.GONE);
        } else if (position == 0) {
            ivPrevious.setVisibility(View.GONE);
        }

        // Throws if position is outside the list; the callers keep it in range by hiding the
        // arrows at the ends.
        project = projectArrayList.get(position);

        // For a null entry no view is updated, so the previous project's data stays on screen.
        if (project != null) {

            // Sends a view event on every render, including the re-renders from the view-mode
            // switches and from onEvent.
            MixPanelHelper.setProjectMixPanelData(getString(R.string.action_project_view), project.getProjectName(), project.getProjectNumber(), project.getCustomerName());

            if (mApp.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), project.getProjectName());
            } else {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), project.getProjectName());
            }

            // Both branches give the pager a new adapter and rebind the indicator; with no images
            // the adapter receives null and shows a single placeholder page, and the indicator
            // layout is hidden.
            if (project.getImages() != null && project.getImages().size() >= 1) {
                tvIndicatorLayout.setVisibility(View.VISIBLE);
                picsImageAdapter = new PropertyPicsImageAdapter(project.getImages());
                viewPager.setAdapter(picsImageAdapter);
                mCircleIndicator.setViewPager(viewPager);
            } else {
                tvIndicatorLayout.setVisibility(View.GONE);
                picsImageAdapter = new PropertyPicsImageAdapter(null);
                viewPager.setAdapter(picsImageAdapter);
                mCircleIndicator.setViewPager(viewPager);
            }

            if (project.getCustomerMobile() == null) {
                // The dial button is hidden when the project has no mobile number.
                ivDial.setVisibility(View.GONE);
            } else {
                ivDial.setVisibility(View.VISIBLE);
            }

            tvName.setText(project.getProjectName());
            tvLocation.setText(project.getAddress());
            // The status text is parsed as HTML, so markup in it is rendered instead of shown
            // literally.
            tvStatus.setText(Html.fromHtml(project.getPropertyStatus()));
            tvPossession.setText(project.getPossession());
            tvReferenceNumber.setText(project.getProjectNumber());

            // An empty description or amenities text is replaced by a fixed "no details" string;
            // developer and sales representative are shown as given.
            if (CommonUtils.isEmptyString(project.getDescription())) {
                tvDesc.setText(getString(R.string.no_details_available));
            } else {
                tvDesc.setText(project.getDescription());
            }

            if (CommonUtils.isEmptyString(project.getAmenities())) {
                tvAmenities.setText(getString(R.string.no_details_available));
            } else {
                tvAmenities.setText(project.getAmenities());
            }
            tvDeveloper.setText(project.getDeveloper());
            tvSalesRep.setText(project.getSalesRepresentative());
            // For free users the shortlist icon is never changed, so the locked layout keeps its
            // default image.
            if (!mApp.getPreferences().getUser().isFreeUser()) {
                if (project.isShortListed()) {
                    ivShortList.setImageResource(R.mipmap.ic_shortlist_selected_state);
                } else {
                    ivShortList.setImageResource(R.mipmap.ic_shortlist);
                }
            }

            // Client view hides the sales representative; the same preference also leaves the
            // owner's name and number out of the share text below.
            if (mApp.getPreferences().getIsClientView()) {
                lblSalesRep.setVisibility(View.GONE);
                tvSalesRep.setVisibility(View.GONE);
            } else {
                lblSalesRep.setVisibility(View.VISIBLE);
                tvSalesRep.setVisibility(View.VISIBLE);
            }

            tvLastUpdate.setText(project.getLastUpdated());

            // For property types other than 1 and 2, the text starts empty. Type 2
            // starts with a newline; type 1 does not.
            if (1 == project.getPropertyType()) {
                sharingText = "# " + project.getProjectName();
            } else if (2 == project.getPropertyType()) {
                sharingText = "\n# " + project.getProjectName();
            } else {
                sharingText = "";
            }

            // Worked example for type 1, name A, address B: "# A\n# B\n# rooms\n# area\n# price\n#
            // parking", then "\n# name number" outside client view. For a type other than 1 or 2
            // the text starts with "\n# B" and has no name or room line.
            sharingText += "\n# " + project.getAddress();

            // The room count is added only for types 1 and 2.
            if (1 == project.getPropertyType()) {
                sharingText += "\n# " + project.getTotalRoom();
            } else if (2 == project.getPropertyType()) {
                sharingText += "\n# " + project.getTotalRoom();
            }

            sharingText += "\n# " + project.getSuperArea();
            sharingText += "\n# " + project.getPrice();
            sharingText += "\n# " + project.getParking();

            if (!mApp.getPreferences().getIsClientView())
                sharingText += "\n# " + project.getCustomerName() + " " + project.getCustomerMobile();

            // Kept as fields because the dial and save-contact handlers run later and read
            // whatever project was rendered last.
            mobileNumber = project.getCustomerMobile();
            email = project.getCustomerEmail();

        }
    }

    @OnClick(R.id.previous_button)
    public void onPreviousPropertyClick() {
        // Previous Button is visible when user has scrolled at least 1 item. So the condition is (position != 1)
        Animation animation = null;
        // The check runs before the decrement. Every move back leaves a later item, so Next is
        // shown; leaving position 1 means landing on 0, so Previous is also hidden.
        if (position != 1) {
            ivNext.setVisibility(View.VISIBLE);
        } else {
            ivNext.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        }
        // No lower bound is checked here; the button is only reachable at position 1 or higher
        // because Previous is hidden at index 0.
        position = position - 1;
        // The slide animation starts on the container just before its content is replaced.
        animation = AnimationUtils.loadAnimation(mActivity, R.anim.right);
        container.startAnimation(animation);
        populateDetails(position);

        // In a shortlist Next can be hidden at the end. Coming back to index 0 shows it again, as
        // the branch above already does.
        if (isShortlistView && position == 0){
            ivNext.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Moves to the next loaded project, or when at the last loaded one, ends browsing in the
     * shortlist view or fetches the next page and then runs again.
     */
    @OnClick(R.id.next_button)
    public void onNextPropertyClick() {
        // A progress dialog is shown on every tap, even when the next project is already loaded,
        // and every path below dismisses it.
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_searching, true);
        pDialog.show();

        // Example: with 20 loaded and position 19, a fetch returns 20 more, the callback calls
        // this method again, the size is now 40, 19 is not 39, and position moves to 20.
        if (position == (projectArrayList.size() - 1)) {
            if (isShortlistView) {
                ivNext.setVisibility(View.GONE);
                pDialog.dismiss();
            } else {
                // A true flag runs projectSerach, which queries by searchKeyword; false runs
                // projectSearchByKeyword, which uses the cached filter parameters.
                if (isProjectKeywordSearch) {
                    projectSerach(pDialog);
                } else {
                    projectSearchByKeyword(pDialog);
                }
            }

        } else {
            // Any forward move leaves an earlier project behind, so Previous is always shown.
            ivPrevious.setVisibility(View.VISIBLE);
            position = position + 1;
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.left);
            container.startAnimation(animation);
            populateDetails(position);

            // Example: with a total of 25, reaching index 24 hides Next because the server has no
            // more. The early return only skips the dismiss call below, which this branch has
            // already made.
            if (position == (totalProjectCount - 1)) {
                ivNext.setVisibility(View.GONE);
                pDialog.dismiss();
                return;
            } else if (isShortlistView && position == (projectArrayList.size() - 1)) {
                ivNext.setVisibility(View.GONE);
            }
            pDialog.dismiss();
        }
    }

    /**
     * Requests the page after the one stored in preferences for searchKeyword. On success the
     * stored page number goes up by one before the results are appended, so the next request asks
     * for the page after that. An empty page hides Next and stops; on failure only the dialog is
     * dismissed, leaving position and Next unchanged so the user can tap again.
     */
    public void projectSerach(final Dialog pDialog) {
        mApp.getAPIHelper().getProjectsByKeyword(searchKeyword, (mApp.getPreferences().getPropertyPageNumber()+1), new APIHelper.OnRequestComplete<ProjectDTO>() {
            @Override
            public void onSuccess(ProjectDTO object) {

                pDialog.dismiss();
                mApp.getPreferences().setPropertyPageNumber(mApp.getPreferences().getPropertyPageNumber() + 1);
                projectArrayList.addAll(object.getProjects());
                if (object.getProjects().isEmpty()) {
                    ivNext.setVisibility(View.GONE);
                    return;
                }
                // Now that the list is longer, this call advances to the first new project,
                // showing and dismissing its own progress dialog.
                onNextPropertyClick();
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                pDialog.dismiss();
            }
        });
    }

    /**
     * Same paging and callback flow as projectSerach, but the request uses the filter parameters
     * kept in DataCache, passed in the order the API helper takes them, plus the next page number
     * from preferences.
     */
    public void projectSearchByKeyword(final Dialog pDialog){
        projectSearchParam = DataCache.getProjectSearchParam();

        mApp.getAPIHelper().getProjects(projectSearchParam.getPropertyType(), projectSearchParam.getPropertyUse(),
                projectSearchParam.getCityId(), projectSearchParam.getLocalityId(),
                projectSearchParam.getExpectedPriceFrom(), projectSearchParam.getExpectedPriceTo(),
                projectSearchParam.getBuiltAreaFrom(), projectSearchParam.getBuiltAreaTo(),
                projectSearchParam.getAreaType(),projectSearchParam.getPossessionYear(),
                (mApp.getPreferences().getPropertyPageNumber() + 1), new APIHelper.OnRequestComplete<ProjectDTO>() {
            @Override
            public void onSuccess(ProjectDTO object) {

                pDialog.dismiss();
                mApp.getPreferences().setPropertyPageNumber(mApp.getPreferences().getPropertyPageNumber() + 1);
                projectArrayList.addAll(object.getProjects());
                if (object.getProjects().isEmpty()) {
                    ivNext.setVisibility(View.GONE);
                    return;
                }

                onNextPropertyClick();
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                pDialog.dismiss();
            }
        });
    }

    /**
     * Each popup row is mapped to an action by its index in the popup_items_project array, so
     * reordering that array resource changes which action each row runs.
     */
    @OnClick(R.id.ellipsis_imageview)
    public void onClickEllipses() {

        ArrayAdapter<CharSequence> mPopUpAdapter = ArrayAdapter.createFromResource(mActivity, R.array.popup_items_project, R.layout.item_spinner_textview);
        final ListPopupWindow popUpWindow = new ListPopupWindow(mActivity);
        popUpWindow.setAnchorView(ivEllipsis);
        popUpWindow.setAdapter(mPopUpAdapter);
        popUpWindow.setContentWidth((int) (getResources().getDimension(R.dimen.pop_up_window_width)));
        popUpWindow.setModal(true);
        popUpWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This position parameter is the clicked row and hides the field, which is why the
                // report case uses ActivityProjectDetail.this.position.
                switch (position) {

                    // Sends the share text through the default SMS app, looked up on API 19 and
                    // later, with "mms" used as a package-name substring on older versions or when
                    // none is set.
                    case 1:
                        String defaultApplication = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            defaultApplication = Telephony.Sms.getDefaultSmsPackage(mActivity);
                        }

                        if (null == defaultApplication) {
                            defaultApplication = "mms";
                        }


                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");

                        // Lists every activity that accepts a plain-text send, then launches the
                        // first one whose package matches the SMS package.
                        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
                        for (int i = 0; i < resInfo.size(); i++) {
                            // Extract the current app
                            ResolveInfo ri = resInfo.get(i);

                            String packageName = ri.activityInfo.packageName;

                            // if the app is the default SMS app, go ahead and use it
                            if (packageName.contains(defaultApplication)) {
                                Intent sIntent = new Intent();

                                sIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                                sIntent.setAction(Intent.ACTION_SEND);
                                sIntent.putExtra(Intent.EXTRA_TEXT, sharingText);
                                sIntent.setPackage(packageName);
                                sIntent.setType("text/plain");
                                startActivity(sIntent);
                                break;
                            }
                        }
                        // Logged and closed even when no package matched and nothing was launched.
                        MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_project_sent_as_sms), project.getProjectName(), project.getProjectNumber());
                        popUpWindow.dismiss();
                        break;

                    // Opens the default SMS app addressed to the project's customer mobile, picked
                    // by the same package-name match as the share option above.
                    case 2:
                        String defaultPackage = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            defaultPackage = Telephony.Sms.getDefaultSmsPackage(mActivity);
                        }

                        if (null == defaultPackage) {
                            defaultPackage = "mms";
                        }

                        Intent observedIntent = new Intent(Intent.ACTION_SEND);
                        observedIntent.setType("text/plain");

                        List<ResolveInfo> resolveInfo = mActivity.getPackageManager().queryIntentActivities(observedIntent, 0);
                        for (int i = 0; i < resolveInfo.size(); i++) {
                            // Extract the current app
                            ResolveInfo ri = resolveInfo.get(i);

                            String packageName = ri.activityInfo.packageName;

                            // if the app is the default SMS app, go ahead and use it
                            if (packageName.contains(defaultPackage)) {
                                Intent sIntent = new Intent();
                                sIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                                sIntent.setAction(Intent.ACTION_SEND);
                                sIntent.setPackage(packageName);

                                // The "address" extra fills in the recipient and "sms_body" starts
                                // the message with a single space.
                                sIntent.setDataAndType(Uri.parse("smsto:"), "vnd.android-dir/mms-sms");
                                sIntent.putExtra("address", project.getCustomerMobile());
                                sIntent.putExtra("sms_body", " ");
                                mActivity.startActivity(sIntent);

                                // Both analytics calls run only after an app was launched, inside
                                // the matching branch.
                                MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_project_sms), project.getProjectName(), project.getProjectNumber());
                                if (mApp.getPreferences().getUser().isSubRealtor()) {
                                    AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.sub_realtor), project.getProjectName() + mActivity.getString(R.string.analytics_action_call));
                                } else {
                                    AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.realtor), project.getProjectName() + mActivity.getString(R.string.analytics_action_call));
                                }
                                break;
                            }
                        }

                        popUpWindow.dismiss();
                        break;

                    // Shares the text through a messaging app found by two package names; when
                    // both are installed the first name is used, and when neither is installed a
                    // snack bar is shown.
                    case 0:
                        if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity) ||
                                CommonUtils.appInstalledOrNot("com.whatsapp.w4b", mActivity)) {
                            Intent whatsAppIntent = new Intent();
                            whatsAppIntent.setAction(Intent.ACTION_SEND);
                            whatsAppIntent.putExtra(Intent.EXTRA_TEXT, sharingText);
                            whatsAppIntent.setType("text/*");

                            if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity))
                                whatsAppIntent.setPackage("com.whatsapp");
                            else
                                whatsAppIntent.setPackage("com.whatsapp.w4b");

                            startActivity(whatsAppIntent);
                            MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_project_sent_as_whats_app), project.getProjectName(), project.getProjectNumber());
                            popUpWindow.dismiss();
                            break;
                        } else {
                            popUpWindow.dismiss();
                            mApp.showSnackBar(mActivity, R.string.error_whats_app_not_installed);
                            break;
                        }

                    // Opens the same messaging app as option 0, but with a single space instead of
                    // the project text, and also records a screen event with the project name.
                    case 3:
                        if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity) ||
                                CommonUtils.appInstalledOrNot("com.whatsapp.w4b", mActivity)) {
                            Intent whatsAppIntentLocation = new Intent();
                            whatsAppIntentLocation.setAction(Intent.ACTION_SEND);
                            whatsAppIntentLocation.putExtra(Intent.EXTRA_TEXT, " ");
                            whatsAppIntentLocation.setType("text/*");

                            if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity))
                                whatsAppIntentLocation.setPackage("com.whatsapp");
                            else
                                whatsAppIntentLocation.setPackage("com.whatsapp.w4b");

                            startActivity(whatsAppIntentLocation);
                            MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_project_whats_app), project.getProjectName(), project.getProjectNumber());

                            if (mApp.getPreferences().getUser().isSubRealtor()) {
                                AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.sub_realtor), project.getProjectName() + mActivity.getString(R.string.analytics_action_call));
                            } else {
                                AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.realtor), project.getProjectName() + mActivity.getString(R.string.analytics_action_call));
                            }
                            popUpWindow.dismiss();
                            break;
                        } else {
                            popUpWindow.dismiss();
                            mApp.showSnackBar(mActivity, R.string.error_whats_app_not_installed);
                            break;
                        }

                    // Reports the project at the current index, not the clicked row index.
                    case 4:
                        showReportDialog(projectArrayList.get(ActivityProjectDetail.this.position));
                        popUpWindow.dismiss();
                        break;

                    // Any other row only closes the popup.
                    default:
                        popUpWindow.dismiss();
                        break;
                }
            }
        });
        popUpWindow.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no call permission. The
     * dial icon is hidden when the project has no mobile, so mobileNumber is set when this runs.
     * The event is logged only after the dialer starts.
     */
    @OnClick(R.id.call_imageview)
    public void onClickCall() {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + mobileNumber));
            startActivity(callIntent);
            MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_project_call), project.getProjectName(), project.getProjectNumber());
        } catch (ActivityNotFoundException e) {
            mApp.showSnackBar(mActivity, R.string.error_dialer_app_not_found);
        }
    }

    /**
     * Asks for READ_CONTACTS first and returns; onRequestPermissionsResult calls this method again
     * once access is granted. With access, a new contact is offered only if the number is not
     * already saved, using the sales representative text as the name plus the stored number and
     * email.
     */
    @OnClick(R.id.save_imageview)
    public void onClickContactSave() {
        if (mobileNumber != null) {
            // 102 is the request code that onRequestPermissionsResult matches to know this request
            // was answered.
            if (PackageManager.PERMISSION_DENIED == ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, 102);
            } else if (!CommonUtils.isContactExist(mActivity, mobileNumber)) {
                try {
                    Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                    contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, tvSalesRep.getText().toString());
                    contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, mobileNumber);
                    contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    startActivity(contactIntent);
                } catch (ActivityNotFoundException e) {
                    mApp.showSnackBar(mActivity, R.string.error_contacts_app_not_found);
                }
            } else {
                mApp.showSnackBar(container, R.string.error_contact_exists);
            }
        } else {
            mApp.showSnackBar(container, R.string.error_contact_not_available);
        }
    }


    /**
     * Flips the flag on the list entry and its icon first, then writes the change to the database
     * through the add or remove helper.
     */
    @OnClick(R.id.shortlist_imageview)
    public void onClickShortList() {
        Project projectData = projectArrayList.get(position);

        if (projectData != null) {
            if (projectData.isShortListed()) {
                projectData.setShortListed(false);
                ivShortList.setImageResource(R.mipmap.ic_shortlist);
                removeShortlistedProject(projectData);
            } else {
                projectData.setShortListed(true);
                ivShortList.setImageResource(R.mipmap.ic_shortlist_selected_state);
                shortListProject(projectData);
            }
        }
    }

    /**
     * Stores the project with an empty second argument, refreshes the export counter, and posts
     * UpdateProjectList so other screens can reload their lists.
     */
    private void shortListProject(Project shortlistProject) {
        if (shortlistProject != null) {
            mDbHelper.addShortlistedProject(shortlistProject, "");
            shortlistProject.setShortListed(true);
            mApp.showSnackBar(mActivity, getString(R.string.project_shortlisted));

            updateExportCount();
            EventBus.getDefault().post(new UpdateProjectList());
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }

    /**
     * Removes the row by project id; the caller has already cleared the in-memory flag, and this
     * posts the same UpdateProjectList event as adding.
     */
    private void removeShortlistedProject(Project project) {
        if (project != null) {
            mDbHelper.removeShortlistedProject(project.getId());
            mApp.showSnackBar(mActivity, getString(R.string.project_removed_from_shortlist));

            updateExportCount();
            EventBus.getDefault().post(new UpdateProjectList());
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }


    /**
     * Hides the button and shortlists the current project without checking its flag;
     * populateDetails never shows this button again, so it stays hidden for later projects.
     */
    @OnClick(R.id.shortlist_button)
    public void onShortlistClicked() {
        btnShortlist.setVisibility(View.GONE);
        shortListProject(projectArrayList.get(position));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_project_details, menu);
        // The shortlist view hides info and export; client view also hides info.
        if (isShortlistView) {
            menu.findItem(R.id.action_info).setVisible(false);
            menu.findItem(R.id.action_export).setVisible(false);
        }

        if (mApp.getPreferences().getIsClientView()) {
            menu.findItem(R.id.action_info).setVisible(false);
        }

        // The export item's action view is a RelativeLayout holding the counter; the counter found
        // here is what updateExportCount writes to.
        RelativeLayout counterLayout = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_export));
        tvShortListCounter = (TextView) counterLayout.findViewById(R.id.export_counter);

        // Paid users get a live counter that opens the shortlist screen on tap. Free users get a
        // disabled, 40% transparent export icon with no counter, and the ellipsis item is hidden.
        if (!mApp.getPreferences().getUser().isFreeUser()) {
            updateExportCount();
            counterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent exportIntent = new Intent(getApplicationContext(), ActivityShortlistedProject.class);
                    startActivity(exportIntent);
                }
            });
        } else {
            counterLayout.setClickable(false);
            View ivExport = counterLayout.findViewById(R.id.exportlist_imageview);
            ivExport.setAlpha(0.4f);
            tvShortListCounter.setVisibility(View.GONE);
            menu.findItem(R.id.action_ellipses).setVisible(false);
            menu.findItem(R.id.action_export).setEnabled(false);
        }
        mMenu = menu;
        return true;
    }

    /**
     * Reads the shortlist count from the database on every call; for example 3 shows "3", and 0
     * hides the counter. Before the menu exists the counter is null and nothing happens.
     */
    private void updateExportCount() {
        if (tvShortListCounter != null) {
            int countProjects = DBHelper.init(getApplicationContext()).getShortlistedProjectCount();
            if (countProjects > 0) {
                tvShortListCounter.setVisibility(View.VISIBLE);
                tvShortListCounter.setText(String.valueOf(countProjects));
            } else {
                tvShortListCounter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes the counter when returning from another screen, such as the shortlist screen,
     * which may have changed the count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mApp.getPreferences().getUser().isFreeUser())
            updateExportCount();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The view-mode items store the mode in preferences and re-render the current project so the
     * sales representative and share text follow it; info is shown again in realtor view only
     * outside the shortlist view.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_realtor_view:
                mApp.getPreferences().setIsClientView(false);
                if (!isShortlistView)
                    mMenu.findItem(R.id.action_info).setVisible(true);
                populateDetails(position);
                return true;

            case R.id.action_info:
                showInfoDialog();
                return true;

            case R.id.action_client_view:
                mApp.getPreferences().setIsClientView(true);
                mMenu.findItem(R.id.action_info).setVisible(false);
                populateDetails(position);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called by EventBus through the onEvent name and parameter type. It clears the flag on the
     * first loaded project with the removed id and re-renders the current position, so the icon
     * changes only if that project is the one shown.
     */
    public void onEvent(RemovedShortlistedProject removeShortlistProject) {
        if (projectArrayList != null) {
            for (Project project : projectArrayList) {
                if (project.getId().equals(removeShortlistProject.getProjectId())) {
                    project.setShortListed(false);
                    populateDetails(position);
                    break;
                }
            }
        }
    }

    /**
     * Dismisses a dialog still showing, so no window outlives the activity, and unregisters the
     * EventBus subscriber that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != pDialog)
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows a report form for the given project. Tapping either row toggles its checkbox, so the
     * whole row acts as the target.
     */
    private void showReportDialog(final Project searchResult) {
        final Dialog dialog = new Dialog(mActivity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_property);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final CheckBox chkPropertyNoLonger = (CheckBox) ButterKnife.findById(dialog, R.id.checkbox_no_longer_available);
        final CheckBox chkIncorrectDetails = (CheckBox) ButterKnife.findById(dialog, R.id.checkbox_incorrect_details);
        final EditText comment = ButterKnife.findById(dialog, R.id.comment);

        View noLongerAvailableLayout = ButterKnife.findById(dialog, R.id.no_longer_available_layout);
        View incorrectDetailsLayout = ButterKnife.findById(dialog, R.id.incorrect_details_layout);

        noLongerAvailableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        Button btnReport = ButterKnife.findById(dialog, R.id.report_button);

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one analytics event is logged, with no-longer-available taking priority
                // when both are checked; the report is sent with both flags and the comment even
                // if neither box is checked.
                dialog.dismiss();
                if (chkPropertyNoLonger.isChecked()) {
                    MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_no_longer_available), searchResult.getProjectName(), searchResult.getProjectNumber());
                } else if (chkIncorrectDetails.isChecked()) {
                    MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_incorrect_details), searchResult.getProjectName(), searchResult.getProjectNumber());
                }
                reportProject(searchResult,chkPropertyNoLonger.isChecked(),chkIncorrectDetails.isChecked(),comment.getText().toString());
            }
        });

        dialog.show();

    }

    /**
     * Fills the generic info layout with project-specific labels and hides its two posted-by rows.
     */
    public void showInfoDialog() {

        final Dialog dialog = new Dialog(mActivity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView tvCall = ButterKnife.findById(dialog, R.id.tvCall);
        TextView tvShortlist = ButterKnife.findById(dialog, R.id.tvShortlist);
        TextView tvSave = ButterKnife.findById(dialog, R.id.tvSave);
        TextView tvViewShortlisted = ButterKnife.findById(dialog, R.id.tvViewShortlisted);
        TextView tvViewResidential = ButterKnife.findById(dialog, R.id.tvViewResidential);
        TextView tvViewCommercial = ButterKnife.findById(dialog, R.id.tvViewCommercial);

        tvCall.setText(R.string.lbl_call_project_owner_info);
        tvShortlist.setText(R.string.lbl_shortlist_project_info);
        tvSave.setText(R.string.lbl_save_project_owner_info);
        tvViewShortlisted.setText(R.string.lbl_view_shortlisted_project_info);
        tvViewResidential.setText(R.string.lbl_residential_project);
        tvViewCommercial.setText(R.string.lbl_commercial_project);
        ButterKnife.findById(dialog, R.id.posted_by_owner).setVisibility(View.GONE);
        ButterKnife.findById(dialog, R.id.posted_by_realtor).setVisibility(View.GONE);

        View button = ButterKnife.findById(dialog, R.id.dialog_got_it_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the report and shows the server's message on success or the error message on failure.
     * Only a no-longer-available report adds a screen event, with the sub-realtor or realtor
     * category by user type.
     */
    public void reportProject(final Project project, final boolean isPropertyNoLonger, boolean isIncorrectDetails, String comment) {
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        pDialog.show();

        mApp.getAPIHelper().reportProject(project.getId(), isPropertyNoLonger, isIncorrectDetails, comment, new APIHelper.OnRequestComplete<String>() {
            @Override
            public void onSuccess(String message) {
                pDialog.dismiss();
                mApp.showSnackBar(container, message);
                if (isPropertyNoLonger && mApp.getPreferences().getUser().isSubRealtor()) {
                    AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), project.getProjectName() + getString(R.string.analytics_action_no_longer_available));
                } else if (isPropertyNoLonger) {
                    AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), project.getProjectName() + getString(R.string.analytics_action_no_longer_available));
                }
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                pDialog.dismiss();
                mApp.showSnackBar(container, error.getMessage());
            }
        });
    }

    /**
     * Code 102 comes from onClickContactSave; a grant repeats the save, and a denial or an empty
     * result array, as when the request is cancelled, shows an error.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 102) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                onClickContactSave();
            } else {
                mApp.showSnackBar(mActivity, R.string.error_cannot_access_contacts);
            }
        }
    }

    /**
     * Pages through image URLs with one page per entry; a null list becomes a single empty entry,
     * so a project without images still shows one page with the fallback image.
     */
    private class PropertyPicsImageAdapter extends PagerAdapter {

        private ArrayList<String> images;
        private LayoutInflater layoutInflater;

        public PropertyPicsImageAdapter(ArrayList<String> images) {
            // A non-null list is kept as given, not copied.
            if (images != null) {
                this.images = images;
            } else {
                this.images = new ArrayList<>();
                this.images.add(0, "");
            }

            layoutInflater = mActivity.getLayoutInflater();
        }

        /**
         * The constructor never leaves images null, so this returns its size, which is 1 for a
         * project without images.
         */
        @Override
        public int getCount() {
            if (images != null) {
                return images.size();
            } else {
                return 0;
            }
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison is
         * enough; the cast expects the item layout's root to be a RelativeLayout.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        /**
         * Picasso shows the loading drawable until the image arrives and the no-image drawable on
         * failure; an exception thrown while starting the load is caught and the no-image drawable
         * is set directly.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = layoutInflater.inflate(R.layout.item_property_image, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.property_picture_imageview);

            try {
                Picasso.with(mActivity).load(images.get(position))
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.noimage)
                        .into(imageView);
            } catch (Exception e) {
                imageView.setImageResource(R.drawable.noimage);
            }
            // PagerAdapter requires the adapter to add the page view to the container itself.
            container.addView(view);

            return view;
        }

        /**
         * Removes the same view that instantiateItem added, found through the key object it
         * returned.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }
    }
}

/*
 * Shows one project from a list of search or shortlist results held in DataCache, and lets the
 * user step to the previous or next project, fetching another page from the server when the end of
 * the loaded list is reached. Each step runs populateDetails, which sets the current project,
 * rebuilds the sharing text and toolbar titles, and calls serverCallForDetail to fill the image
 * pager and the RERA tabs. The fields position, projectArrayList, project, sharingText,
 * mobileNumber and email are shared state: the share, call, save-contact, shortlist and report
 * handlers all read whatever populateDetails last stored. Shortlisting writes to the local
 * database through DBHelper and posts EventBus events, and this activity in turn listens for
 * removals made elsewhere. Free users see a sign-up bar, and most actions send them to
 * registration instead.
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
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selrarex.app.dtos.ProjectDetail;
import com.selrarex.app.dtos.ProjectDetailDTO;
import com.selrarex.app.dtos.ProjectSearchParam;
import com.selrarex.app.dtos.ReraDetail;
import com.selrarex.app.dtos.ReraForm;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.events.RemovedShortlistedProject;
import com.selrarex.app.events.UpdateProjectList;
import com.selrarex.app.fragments.PhoneListFragment;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Expects EXTRA_NAME, EXTRA_LOCATION and EXTRA_ID, plus the list extras PROPERTY_POSITION,
 * TOTAL_PROJECT_COUNT and IS_SHORTLISTED_VIEW and the optional keyword-search extras, and needs
 * DataCache to already hold a project list.
 */
public class ProjectDetailActivity extends AppCompatActivity {
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.actProject_tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.actProject_viewPager)
    ViewPager reraViewPager;
    @BindView(R.id.detail_container)
    CoordinatorLayout container;
    @BindView(R.id.toolbar)Toolbar toolbar;
    @BindView(R.id.ellipsis_imageview)ImageView ivEllipsis;

    @BindView(R.id.call_imageview)
    ImageView ivDial;

    @BindView(R.id.shortlist_imageview)        ImageView ivShortList;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.actionbar_sub_title_textview)                                             TextView tvToolbarSubTitle;
    @BindView(R.id.indicator_layout)
    FrameLayout tvIndicatorLayout;

    @BindView(R.id.pager_indicator)
    CircleIndicator mCircleIndicator;

    @BindView(R.id.previous_button)
    ImageView ivPrevious;
    @BindView(R.id.next_button)
    ImageView ivNext;

    /**
     * Index of the shown project in projectArrayList. The previous and next handlers change it by
     * one, and populateDetails, report and shortlist all read it.
     */
    private Integer position;
    /**
     * Loaded projects that the user steps through. The next-page fetches append to this same list,
     * so indexes already in use stay valid.
     */
    private ArrayList<Project> projectArrayList;
    /**
     * When true, paging never asks the server for more, and the info and export menu items stay
     * hidden.
     */
    private boolean isShortlistView;
    /**
     * The progress dialog last shown. Detail loading, next-page fetches and reporting each replace
     * it, and onDestroy dismisses whichever one is still showing.
     */
    private Dialog pDialog;
    /**
     * Sales rep contact details of the current project, copied in populateDetails and used when
     * saving the contact.
     */
    private String mobileNumber;
    private String email;
    private Project project;
    private TextView tvShortListCounter;
    private Activity mActivity;
    private App mApp;
    private Menu mMenu;
    private DBHelper mDbHelper;
    /**
     * Chooses which fetch the next button uses once the loaded list runs out: the keyword query or
     * the cached filter parameters.
     */
    private boolean isProjectKeywordSearch = false;
    private ProjectSearchParam projectSearchParam;
    /**
     * Total number of results on the server. populateDetails compares it with the index to decide
     * whether more pages can exist.
     */
    private int totalProjectCount = 0;
    /**
     * Text sent when sharing the project, and also appended to report comments. populateDetails
     * builds it again each time, so it always describes the current project.
     */
    private String sharingText = "";
    private String searchKeyword = null;
    /**
     * Set once in onCreate from the stored user. It gates the sign-up bar and every action handler
     * that redirects to registration.
     */
    boolean isFreeUser=false;
    private PropertyPicsImageAdapter picsImageAdapter;
    /**
     * Intent extra keys that callers use to pass the initial toolbar title, subtitle and project
     * id.
     */
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_LOCATION = "extra_location";
    public static final String EXTRA_ID = "extra_id";
    String name="";
    String location="";
    /**
     * Id of the project whose details were last requested. populateDetails overwrites it from the
     * list entry and passes it to the RERA pager adapter.
     */
    String project_id;
    @BindView(R.id.sign_up_layout)
    LinearLayout signUpLayout;

    List<ProjectDetail> projectDetails;
    UserDTO userDTO;
    /**
     * Rebuilt on every successful detail load. reraDetail keeps the server's RERA entries so the
     * tab listener can map a tab to a URL.
     */
    ReraNumberPagerAdapter reraNumberPagerAdapter;
    ReraDetail reraDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail_ds);
        // Must follow setContentView, because it binds the @BindView fields and @OnClick handlers
        // to views in the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The toolbar's own title is turned off because the layout has separate title and subtitle
        // text views.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mApp = (App) getApplication();
        mActivity = this;
        userDTO = mApp.getPreferences().getUser();
        // The helper is kept for shortlist writes. updateExportCount obtains its own instance
        // through init.
        mDbHelper = DBHelper.init(getApplicationContext());


        // Picks the analytics screen name by user tier. Free users are checked first, so a user
        // flagged both free and sub-realtor is counted as a demo view.
        if(mApp.getPreferences().getUser().isFreeUser())
        {
            isFreeUser=true;
            AnalyticsHelper.sendScreen(R.string.analytics_demo_project_details);
        } else if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor)+getString(R.string.analytics_project_detail));
            isFreeUser=false;
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_project_detail);
            isFreeUser=false;
        }

         Intent intent=getIntent();

        // These extras only seed the toolbar. populateDetails replaces them right away with the
        // values from the list entry at the given position.
        name=intent.getStringExtra(EXTRA_NAME);
        location=intent.getStringExtra(EXTRA_LOCATION);
        project_id=intent.getStringExtra(EXTRA_ID);
         tvToolbarTitle.setText(name);
         tvToolbarSubTitle.setText(location);


         projectDetails=new ArrayList<>();

        // Keyword-search extras are read only when the flag key is present, so searchKeyword stays
        // null for filter searches.
        if (getIntent().hasExtra("SEARCH_TYPE_PROJECT_KEYWORD")) {
            isProjectKeywordSearch = getIntent().getBooleanExtra("SEARCH_TYPE_PROJECT_KEYWORD", false);
            searchKeyword = getIntent().getStringExtra("SEARCH_KEYWORD");
        }

        // Everything below depends on the cached list. Without it the activity shows a toast and
        // finishes instead of indexing into a null list.
        if (DataCache.getProjects() != null) {
            projectArrayList = (ArrayList<Project>) DataCache.getProjects();
            // The position defaults to the first item and the total count to zero. With a zero
            // total, being on the last loaded item also hides the next button.
            position = getIntent().getIntExtra("PROPERTY_POSITION", 0);
            totalProjectCount = getIntent().getIntExtra("TOTAL_PROJECT_COUNT", 0);
            isShortlistView = getIntent().getBooleanExtra("IS_SHORTLISTED_VIEW", false);
            populateDetails(position);
        } else {
            mApp.showToast(getString(R.string.error_something_went_wrong));
            finish();
        }

        // The registration is paired with the unregister call in onDestroy. It is what lets
        // onEvent receive shortlist removals posted by other screens.
        EventBus.getDefault().register(this);

        // The extra bottom padding keeps the RERA pager content clear of whatever overlays the
        // bottom, and it is larger when the sign-up bar is visible.
        if (isFreeUser) {
            signUpLayout.setVisibility(View.VISIBLE);
            reraViewPager.setPadding(0,0,0,240);
        } else {
            signUpLayout.setVisibility(View.GONE);
            reraViewPager.setPadding(0,0,0,150);
        }


    }

    /**
     * Fetches the full project by id and, on success, rebuilds both the image pager and the RERA
     * tab pager from the response. The progress dialog is dismissed on success and on failure, and
     * a null response only dismisses it, leaving the previous images and tabs in place.
     */
    public void serverCallForDetail(final String projectId) {
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.fetching_details, true);
        pDialog.show();

        mApp.getAPIHelper().getProjectDetailsById(projectId, new APIHelper.OnRequestComplete<ProjectDetailDTO>() {
            @Override
            public void onSuccess(ProjectDetailDTO projectDTO) {

                if(projectDTO!=null) {
                    // Sets the images field to the value read from the same object, so the DTO's
                    // image list is left as it was.
                    projectDTO.setImages(projectDTO.getImages());
                    images(projectDTO);
        // Tab 0 is always a local "Project" entry, so the server's RERA forms start at tab 1.
        List<ReraForm> reraDetailList = new ArrayList<>();
        ReraForm rera = new ReraForm();
        rera.setTitle("Project");
        reraDetailList.add(rera);

        reraDetail=projectDTO.getRera_numbers();
                    if (reraDetail != null && reraDetail.getContent() != null && reraDetail.getContent().size() > 0) {
                        for (ReraForm rd : reraDetail.getContent()) {
                            reraDetailList.add(rd);}
                    }
           // The final false argument and the current position and project id are handed to the
           // adapter. Each load replaces the adapter, so tabs never carry over from the previous
           // project.
           reraNumberPagerAdapter = new ReraNumberPagerAdapter(mActivity, getSupportFragmentManager(), reraDetailList,project_id,position, projectDTO,false);
        reraViewPager.setAdapter(reraNumberPagerAdapter);

        // Every detail load adds another listener. Clearing first stops listeners from earlier
        // loads firing on the new tabs, and because the clear happens before setupWithViewPager,
        // the listener that setup adds is kept.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.setupWithViewPager(reraViewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(reraViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // Selecting tab k above 0 opens the URL of RERA entry k-1. For example, with two
                // server entries there are three tabs, and tab 2 opens entry index 1; tab 0 only
                // switches the pager page.
                if (tab.getPosition() > 0) {
                    if (reraDetail.getContent() != null && reraDetail.getContent().size() > 0) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(reraDetail.getContent().get(tab.getPosition()-1).getUrl()));

                        startActivity(i);
                    }

                }

            }
        });
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(APIResponse.Error error) {                pDialog.dismiss();
                Toast.makeText(mActivity, "Please Try again later", Toast.LENGTH_LONG).show();

            }
        });



    }

    /**
     * With no images, the adapter gets null and builds one blank page, and the indicator is
     * hidden. Otherwise, empty strings are dropped and the rest become pages with a visible
     * indicator.
     */
    public void images(final ProjectDetailDTO projectDetailDTO){
        if (projectDetailDTO.getImages()==null || projectDetailDTO.getImages().size() < 1) {
            tvIndicatorLayout.setVisibility(View.GONE);
            picsImageAdapter = new PropertyPicsImageAdapter(null);
            viewPager.setAdapter(picsImageAdapter);
            mCircleIndicator.setViewPager(viewPager);
        } else {
            tvIndicatorLayout.setVisibility(View.VISIBLE);
            final ArrayList<String> imageUrls = new ArrayList<>();
            // Filters out empty strings. A list containing only empty strings still takes this
            // branch and produces an adapter with zero pages.
            for (String image : projectDetailDTO.getImages()) {
                if (!image.isEmpty())
                    imageUrls.add(image);
            }

            picsImageAdapter = new PropertyPicsImageAdapter(imageUrls);
            viewPager.setAdapter(picsImageAdapter);
            mCircleIndicator.setViewPager(viewPager);
        }
    }

    /**
     * Shared by every handler that free users may not use.
     */
    private void showSignUpActivity() {
        Intent intent = new Intent(getApplicationContext(), RegisterProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Moves the screen to the project at newPosition. It hides the navigation arrows that cannot
     * lead anywhere, records analytics, updates the call and shortlist icons, rebuilds sharingText
     * and the contact fields, sets the toolbar, and starts a detail fetch. It only ever hides
     * arrows; the click handlers make them visible again.
     */
    private void populateDetails(Integer newPosition) {
        // A single loaded project hides both arrows, whatever the server total says.
        if (projectArrayList.size() == 1) {
            ivPrevious.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);
        } else {
            // Next is hidden only on the last loaded item when no more can be fetched. For
            // example, with 20 loaded of 45 and not in shortlist view, index 19 gives 19 >= 44
            // false, so next stays visible and a tap fetches page two. In shortlist view the last
            // loaded item is always the end.
            if (newPosition == (projectArrayList.size() - 1) && (isShortlistView || newPosition >= totalProjectCount - 1)) {
                //on last item of all results, no next item can exist
                ivNext.setVisibility(View.GONE);
            } else if (newPosition == 0) {
                //on first item, no previous item can exist
                ivPrevious.setVisibility(View.GONE);
            }

        }
        // The current project must be set before any handler runs, because call, share, save and
        // shortlist all read this field.
        this.project = projectArrayList.get(newPosition);
        if (project != null) {
            MixPanelHelper.setProjectMixPanelData(getString(R.string.action_project_view), project.getProjectName(), project.getProjectNumber(), project.getCustomerName());

            if (mApp.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), project.getProjectName());
            } else {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), project.getProjectName());
            }
            // The dial icon appears only when a sales rep mobile exists. An empty string still
            // counts as present.
            if (project.getSales_rep_mobile() == null)
                ivDial.setVisibility(View.GONE);
            else
                ivDial.setVisibility(View.VISIBLE);
            // For free users the star icon is left unchanged.
            if(!mApp.getPreferences().getUser().isFreeUser()) {
                if (project.isShortListed())
                    ivShortList.setImageResource(R.drawable.ic_star_filled);
                else
                    ivShortList.setImageResource(R.drawable.ic_project_star);
            }

            // Each line is prefixed with "# ", and missing values are replaced through
            // returnAskIfEmptyOrNull. For a project named "Tower A" with a null developer, the
            // first two lines are "# Tower A" and "# By " followed by that helper's placeholder.
            sharingText = "# " + CommonUtils.returnAskIfEmptyOrNull(project.getProjectName());
            sharingText = sharingText + "\n# By" + " " + CommonUtils.returnAskIfEmptyOrNull(project.getDeveloper());
            sharingText = sharingText + "\n# " + CommonUtils.returnAskIfEmptyOrNull(project.getDescription());
            sharingText = sharingText + "\n# " + CommonUtils.returnAskIfEmptyOrNull(project.getTotalRoom());
            sharingText = sharingText + "\n# " + CommonUtils.returnAskIfEmptyOrNull(project.getSuperArea());
            sharingText = sharingText + "\n# " + CommonUtils.returnAskIfEmptyOrNull(project.getPrice());

            // Joins the titles of the RERA forms with ", ". For example, titles "A1" and "B2" give
            // "A1, B2", added as "\n# Id : A1, B2". The line is added only if at least one form
            // exists.
            String projectReraIds = "";
            if (project.getRera_numbers() != null) {
                for (ReraForm reraForm : project.getRera_numbers()) {
                    if (projectReraIds.isEmpty()) {
                        projectReraIds = projectReraIds + reraForm.getTitle();
                    } else {
                        projectReraIds = projectReraIds + ", " + reraForm.getTitle();
                    }
                }
                if (!projectReraIds.isEmpty())
                    sharingText = sharingText + "\n# Id : " + projectReraIds;
            }
            // Falls back to the stored rera_temp text when the list gave no ids. It is appended
            // as-is because it already carries its label, and with neither source the label is
            // left empty.
            if (projectReraIds.isEmpty()) {
                // rera_temp comes from the shortlist table, already labelled ("Id : A1, B2").
                if (project.getRera_temp() != null && !project.getRera_temp().isEmpty()) {
                    sharingText = sharingText + "\n# " + project.getRera_temp();
                } else {
                    sharingText = sharingText + "\n# Id : ";
                }
            }

            // A separator goes before the sharer's own contact block. Company, email and RERA id
            // each fall back to the literal "Ask" when null or empty.
            sharingText = sharingText + "\n----------";
        sharingText = sharingText + "\nFor details call : ";
            if (userDTO.getCompanyName() != null && !userDTO.getCompanyName().isEmpty()) {
        sharingText = sharingText + "\n# " + userDTO.getCompanyName();
            } else {
        sharingText = sharingText + "\n# Ask";
            }

        // Name and mobile share one concatenation but still end up on separate "# " lines.
        sharingText = sharingText + "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getName()) + " " + "\n# " + CommonUtils.returnAskIfEmptyOrNull(userDTO.getMobileNo());
            if (userDTO.getEmail() != null && !userDTO.getEmail().isEmpty()) {
        sharingText = sharingText + "\n# " + userDTO.getEmail();
            } else {
        sharingText = sharingText + "\n# Ask";
            }

            if (userDTO.getReraId() != null && !userDTO.getReraId().isEmpty()) {
        sharingText = sharingText + "\n# " + userDTO.getReraId();
            } else {
           sharingText = sharingText + "\n# Ask";
            }
            // The contact fields are only refreshed when the list entry is non-null, so a null
            // entry leaves the previous project's values in place.
            mobileNumber = project.getSales_rep_mobile();
            email = project.getSales_rep_email();
        }

        // This reads the same entry again. The toolbar is set from the list entry, and a new
        // detail request is made on every call, including re-runs caused by view toggles and
        // shortlist events.
        Project projectData = projectArrayList.get(newPosition);

        if (projectData != null) {
            tvToolbarTitle.setText(projectData.getProjectName());
            tvToolbarSubTitle.setText(projectData.getAddress());
            project_id=projectData.getId();
            serverCallForDetail(project_id);
        }

    }

    /**
     * Steps back one project. The arrow visibility set here completes what populateDetails only
     * hides.
     */
    @OnClick(R.id.previous_button)
    public void onPreviousPropertyClick() {
        // When moving from index 1 to 0, previous is hidden. From any other index, next is shown
        // again. For example, from position 3 next becomes visible and the position becomes 2.
        if (position != 1) {
            ivNext.setVisibility(View.VISIBLE);
        } else {
            ivPrevious.setVisibility(View.GONE);
        }
        // The index must change before populateDetails, which reads the new value through its
        // argument.
        position = position - 1;

        Animation slideLeft = AnimationUtils.loadAnimation(mActivity, R.anim.right);
        container.startAnimation(slideLeft);

        // On reaching the first item, next is shown, because coming from index 1 skipped the
        // branch above that shows it.
        if (position == 0)
            ivNext.setVisibility(View.VISIBLE);

        populateDetails(position);
    }

    /**
     * Advances one project, or, at the end of the loaded list, fetches another page. After a
     * non-empty fetch the callback calls this method again, and since the index is then below the
     * last, it advances.
     */
    @OnClick(R.id.next_button)
    public void onNextPropertyClick() {
        // A fresh dialog is created on every call. In the fetch branch it is passed on and
        // dismissed by the callback; in the other branches it is dismissed here.
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_searching, true);
        pDialog.show();
        // The shortlist view has no server paging, so reaching the end there just hides next.
        if (position == projectArrayList.size() - 1) {
            if (isShortlistView) {
                ivNext.setVisibility(View.GONE);
                pDialog.dismiss();
            } else {
                //fetch more properties from server
                if (isProjectKeywordSearch) {
                    // Keyword results page through searchKeyword; any other search pages through
                    // the cached filter parameters.
                    projectSerach(pDialog);
                } else {
                    projectSearchByKeyword(pDialog);
                }
            }
        } else {
            // Moving forward always leaves a previous item, so the previous arrow is shown again.
            ivPrevious.setVisibility(View.VISIBLE);
            position = position + 1;

            Animation slideLeft = AnimationUtils.loadAnimation(mActivity, R.anim.left);
            container.startAnimation(slideLeft);
            pDialog.dismiss();

            populateDetails(position);
        }
    }

    /**
     * Requests the next keyword-result page, appends it to the list and, if it was not empty,
     * advances through onNextPropertyClick. An empty page hides next. A failure only dismisses the
     * dialog, so the user can tap again.
     */
    public void projectSerach(final Dialog pDialog) {
        // The page requested is the stored page number plus one. It is stored only on success, so
        // a failed request asks for the same page next time.
        mApp.getAPIHelper().getProjectsByKeyword(searchKeyword, (mApp.getPreferences().getProjectPageNumber() + 1), new APIHelper.OnRequestComplete<ProjectDTO>() {
            @Override
            public void onSuccess(ProjectDTO result) {
                pDialog.dismiss();
                // The stored page advances before the results are used, keeping it in step with
                // what has been appended.
                mApp.getPreferences().setProjectPageNumber(mApp.getPreferences().getProjectPageNumber() + 1);

                // Assumes a non-null project list in every successful result.
                projectArrayList.addAll(result.getProjects());
                if (result.getProjects().isEmpty())
                    ivNext.setVisibility(View.GONE);
                else
                    onNextPropertyClick();
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                pDialog.dismiss();
            }
        });
    }

    /**
     * Requests the next page of filter results, using the parameters cached in DataCache by the
     * search screen. Page numbering and the success and failure handling are the same as in
     * projectSerach.
     */
    public void projectSearchByKeyword(final Dialog pDialog) {
        // Read fresh on every fetch rather than kept from onCreate, so it reflects what DataCache
        // holds at the time of the tap.
        projectSearchParam = DataCache.getProjectSearchParam();

        // Arguments are passed in the order getProjects declares: type, use, city, locality, price
        // range, area range, area type, possession year, then the page.
        mApp.getAPIHelper().getProjects(projectSearchParam.getPropertyType_text(), projectSearchParam.getPropertyUse(),
                projectSearchParam.getCityId(),
                projectSearchParam.getLocalityId(),
                projectSearchParam.getExpectedPriceFrom(),
                projectSearchParam.getExpectedPriceTo(),
                projectSearchParam.getBuiltAreaFrom(),
                projectSearchParam.getBuiltAreaTo(),
                projectSearchParam.getAreaType(),
                projectSearchParam.getPossessionYear(),
                (mApp.getPreferences().getProjectPageNumber() + 1), new APIHelper.OnRequestComplete<ProjectDTO>() {
            @Override
            public void onSuccess(ProjectDTO result) {
                pDialog.dismiss();
                mApp.getPreferences().setProjectPageNumber(mApp.getPreferences().getProjectPageNumber() + 1);

                projectArrayList.addAll(result.getProjects());
                if (result.getProjects().isEmpty())
                    ivNext.setVisibility(View.GONE);
                else
                    onNextPropertyClick();
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                pDialog.dismiss();
            }
        });
    }

    /**
     * Free users go to registration. Others get a popup menu whose item index picks the action in
     * the switch below.
     */
    @OnClick(R.id.ellipsis_imageview)
    public void onClickEllipses() {
        if (isFreeUser) {
            showSignUpActivity();
        } else {
            // The order of the items in this array resource must match the case numbers: 0 shares
            // details by messaging app, 1 shares details by SMS, 2 texts the sales rep, 3 opens
            // the messaging app with blank text.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mActivity, R.array.popup_items_project, R.layout.item_spinner_textview);

            final ListPopupWindow popupWindow = new ListPopupWindow(mActivity);
            popupWindow.setAnchorView(ivEllipsis);
            popupWindow.setAdapter(adapter);
            popupWindow.setContentWidth((int) getResources().getDimension(R.dimen.pop_up_window_width));
            popupWindow.setModal(true);
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the popup row index and shadows the activity's position
                    // field inside the listener.
                    switch (position) {
                        case 0:
                            // Either of the two messaging packages qualifies. Without one, a
                            // snackbar is shown and no event is sent.
                            if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity) || CommonUtils.appInstalledOrNot("com.whatsapp.w4b", mActivity)) {

                                HashMap<String, Object> properties = new HashMap<String, Object>();
                                properties.put("user_id", mApp.getPreferences().getUser().getUserId());
                                properties.put("project_name", project.getProjectName());
                                properties.put("category", "category_share");
                                CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_detail_share_details_whatsapp", properties);
                                //open WhatsApp to send the details

                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, sharingText);
                                intent.setType("text/*");
                                // When both packages are installed, the first one checked is
                                // preferred.
                                if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity))
                                    intent.setPackage("com.whatsapp");
                                else
                                    intent.setPackage("com.whatsapp.w4b");
                                startActivity(intent);
                                MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_project_sent_as_whats_app), project.getProjectName(), project.getProjectNumber());
                            } else {
                                mApp.showSnackBar(mActivity, R.string.error_whats_app_not_installed);
                            }
                            popupWindow.dismiss();
                            break;
                        case 1: {
                            String defaultSmsPackageName = null;
                            // The default SMS app can only be queried on API 19 and above. Below
                            // that, and when the query returns null, the substring "mms" is used
                            // for matching.
                            if (Build.VERSION.SDK_INT >= 19) {
                                //Get the default sms package for this device
                                defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mActivity);
                            }
                            //Check if the above method could resolve package name else assign the sms package name of Messages
                            if (defaultSmsPackageName == null) {
                                defaultSmsPackageName = "mms";
                            }
                            HashMap<String, Object> properties = new HashMap<String, Object>();
                            properties.put("user_id", mApp.getPreferences().getUser().getUserId());
                            properties.put("project_name", project.getProjectName());
                            properties.put("category", "category_share");
                            CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_detail_share_details_sms", properties);
                            //send an sms

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            final PackageManager pm = getPackageManager();
                            // Lists every app that accepts plain-text sends, and starts the first
                            // whose package name contains the SMS package string. If none match,
                            // nothing is started, but the analytics call below still runs.
                            List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
                            for (final ResolveInfo info : matches) {

                                String packageName = info.activityInfo.packageName;

                                if (packageName.contains(defaultSmsPackageName)) {
                                    Intent intentSMS = new Intent();
                                    String getPackage = info.activityInfo.packageName;
                                    String getName = info.activityInfo.name;
                                    ComponentName comp = new ComponentName(getPackage, getName);
                                    intentSMS.setComponent(comp);

                                    intentSMS.setAction(Intent.ACTION_SEND);
                                    intentSMS.putExtra(Intent.EXTRA_TEXT, sharingText);
                                    intentSMS.setPackage(getPackage);

                                    intentSMS.setType("text/plain");
                                    startActivity(intentSMS);
                                    // Stops after the first match, so only one SMS app is
                                    // launched.
                                    break;
                                }
                            }

                            MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_project_sent_as_sms), project.getProjectName(), project.getProjectNumber());
                            popupWindow.dismiss();
                            break;
                        }
                        // Uses the same SMS app matching as case 1, but opens a message addressed
                        // to the sales rep instead of sharing the details.
                        case 2: {
                            String defaultSmsPackageName = null;
                            if (Build.VERSION.SDK_INT >= 19) {
                                //Get the default sms package for this device
                                defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mActivity);
                            }
                            //Check if the above method could resolve package name else assign the sms package name of Messages
                            if (defaultSmsPackageName == null) {
                                defaultSmsPackageName = "mms";
                            }
                            HashMap<String, Object> properties = new HashMap<String, Object>();
                            properties.put("user_id", mApp.getPreferences().getUser().getUserId());
                            properties.put("project_name", project.getProjectName());
                            properties.put("category", "category_interaction");
                            CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_detail_share_contact_sms", properties);
                            //send an sms

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            final PackageManager pm = mActivity.getPackageManager();
                            List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
                            for (final ResolveInfo info : matches) {

                                String packageName = info.activityInfo.packageName;

                                if (packageName.contains(defaultSmsPackageName)) {
                                    Intent intentSMS = new Intent();
                                    String getPackage = info.activityInfo.packageName;
                                    String getName = info.activityInfo.name;
                                    ComponentName comp = new ComponentName(getPackage, getName);
                                    intentSMS.setComponent(comp);

                                    intentSMS.setAction(Intent.ACTION_SEND);
                                    intentSMS.setPackage(getPackage);
                                    // The smsto: data and the "address" and "sms_body" extras
                                    // pre-fill the recipient with the rep's mobile number and the
                                    // body with a single space.
                                    Uri uri = Uri.parse("smsto:");
                                    intentSMS.setDataAndType(uri, "vnd.android-dir/mms-sms");
                                    intentSMS.putExtra("address", project.getSales_rep_mobile());
                                    intentSMS.putExtra("sms_body", " ");
                                    mActivity.startActivity(intentSMS);
                                    MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_project_sms), project.getProjectName(), project.getProjectNumber());
                                    if (mApp.getPreferences().getUser().isSubRealtor()) {
                                        AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.sub_realtor), project.getProjectName() + mActivity.getString(R.string.analytics_action_call));
                                    } else {
                                        AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.realtor), project.getProjectName() + mActivity.getString(R.string.analytics_action_call));
                                    }
                                    break;
                                }
                            }
                            popupWindow.dismiss();
                            break;
                        }
                        // Opens the messaging app with a single-space text and no recipient, after
                        // the same installed-app check as case 0.
                        case 3:
                            if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity) || CommonUtils.appInstalledOrNot("com.whatsapp.w4b", mActivity)) {

                                HashMap<String, Object> properties = new HashMap<String, Object>();
                                properties.put("user_id", mApp.getPreferences().getUser().getUserId());
                                properties.put("project_name", project.getProjectName());
                                properties.put("category", "category_interaction");
                                CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_detail_share_contact_whatsapp", properties);

                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, " ");
                                intent.setType("text/*");
                                if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity))
                                    intent.setPackage("com.whatsapp");
                                else
                                    intent.setPackage("com.whatsapp.w4b");
                                startActivity(intent);
                                MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_project_whats_app), project.getProjectName(), project.getProjectNumber());
                                if (mApp.getPreferences().getUser().isSubRealtor()) {
                                    AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.sub_realtor), project.getProjectName() + mActivity.getString(R.string.analytics_action_call));
                                } else {
                                    AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.realtor), project.getProjectName() + mActivity.getString(R.string.analytics_action_call));
                                }
                            } else {
                                mApp.showSnackBar(mActivity, R.string.error_whats_app_not_installed);
                            }
                            popupWindow.dismiss();
                            break;
                        // Any row index beyond 3 only closes the popup.
                        default:
                            popupWindow.dismiss();
                            break;
                    }
                }
            });
            popupWindow.show();
        }

    }

    /**
     * Reports the project at the current index, not the project field. These are the same entry
     * once populateDetails has run for that index.
     */
    @OnClick(R.id.report)
    public void report() {
            if (isFreeUser) {
                showSignUpActivity();
            } else {
                showReportDialog(projectArrayList.get(position));
            }

    }

    /**
     * The analytics event is sent before the free-user check, so it is recorded even when the user
     * is sent to registration instead.
     */
    @OnClick(R.id.call_imageview)
    public void onClickCall() {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("user_id", mApp.getPreferences().getUser().getUserId());
        properties.put("project_name", project.getProjectName());
        properties.put("category", "category_contact");
        CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_detail_call", properties);

        if (isFreeUser) {
            showSignUpActivity();
        } else {
            PhoneListFragment frag = new PhoneListFragment();
            Bundle args = new Bundle();
            // Built by string concatenation, so a null locality or zone appears as "null". For
            // example, locality "L1" and zone "Z2" give "L1, Z2".
            String localityZone = project.getLocality() + ", " + project.getZone();
            args.putString("phone", project.getSales_rep_mobile());
            args.putString("landline", project.getLandLine());
            args.putString("cp_head", project.getCp_head_mobile());
            args.putString("name", project.getSalesRepresentative());
            args.putString("building_name", project.getProjectName());
            args.putString("building_location", project.getAddress());
            args.putString("property_id", project.getId());
            args.putString("user_phone", userDTO.getMobileNo());
            args.putString("user_email", userDTO.getEmail());
            // The project id goes under both "property_id" and "building_id" for
            // PhoneListFragment.
            args.putString("building_id", project.getId());
            args.putString("locality_zone", localityZone);
            args.putString("premium", String.valueOf(project.getPremium()));
            args.putString("user_name", userDTO.getName());
            frag.setArguments(args);
            frag.show(getSupportFragmentManager(), "PopUp");
        }
    }

    @OnClick(R.id.signUp)
    public void signUp() {
        showSignUpActivity();
    }


    /**
     * Opens the contacts app to add the sales rep, but only when a mobile number exists, contact
     * permission is granted and no contact with that number exists. Each other case shows a
     * snackbar or asks for permission.
     */
    @OnClick(R.id.save_imageview)
    public void onClickContactSave() {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("user_id", mApp.getPreferences().getUser().getUserId());
        properties.put("project_name", project.getProjectName());
        properties.put("category", "category_contact");
        CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_detail_save_contact", properties);
        if (isFreeUser) {
            showSignUpActivity();
        } else {
            if (mobileNumber != null) {
                // -1 is PackageManager.PERMISSION_DENIED. Request code 102 is the one that
                // onRequestPermissionsResult matches before retrying this method.
                if (-1 == ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS)) {
                    //Ask for permission...
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, 102);
                } else {
                    if (!CommonUtils.isContactExist(mActivity, mobileNumber)) {
                        try {
                            // Contact name, phone and email are pre-filled. The email may be null,
                            // and the contacts app decides how to treat that.
                            Intent intent = new Intent(Intent.ACTION_INSERT);
                            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            intent.putExtra(ContactsContract.Intents.Insert.NAME, project.getSalesRepresentative());
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobileNumber);
                            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            mApp.showSnackBar(mActivity, R.string.error_contacts_app_not_found);
                        }
                    } else {
                        mApp.showSnackBar(container, R.string.error_contact_exists);
                    }
                }
            } else {
                mApp.showSnackBar(container, R.string.error_contact_not_available);
            }
        }
    }


    /**
     * Toggles the shortlist state of the current list entry: the in-memory flag and star icon
     * change first, then the database and counter follow. Free users are sent to registration
     * after the event is logged.
     */
    @OnClick(R.id.shortlist_imageview)
    public void onClickShortList() {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("user_id", mApp.getPreferences().getUser().getUserId());
        properties.put("project_name", project.getProjectName());
        properties.put("category", "category_contact");
        CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_detail_shortlist", properties);
        if (isFreeUser) {
            showSignUpActivity();
        } else {
            Project item = projectArrayList.get(position);
            if (item != null) {
                // The flag on the list entry is flipped here, so stepping back to this project
                // later shows the matching star.
                if (item.isShortListed()) {
                    item.setShortListed(false);
                    ivShortList.setImageResource(R.drawable.ic_project_star);
                    removeShortlistedProject(item);
                } else {
                    item.setShortListed(true);
                    ivShortList.setImageResource(R.drawable.ic_star_filled);
                    shortListProject(item);
                }
            }
        }
    }

    /**
     * Stores the project and its building status in the local shortlist table, refreshes the
     * toolbar counter and posts UpdateProjectList so that subscribed screens can reload.
     */
    private void shortListProject(Project project) {
        if (project != null) {

            //Adding project in db
            mDbHelper.addShortlistedProject(project, project.getBuilding_status());
            project.setShortListed(true);
            mApp.showSnackBar(mActivity, getString(R.string.project_shortlisted));
            //update project count
            updateExportCount();
            EventBus.getDefault().post(new UpdateProjectList());
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }

    /**
     * Deletes by project id only. It then refreshes the counter and posts the same list-update
     * event as shortlisting.
     */
    private void removeShortlistedProject(Project project) {
        if (project != null) {

            //Remove project in db
            mDbHelper.removeShortlistedProject(project.getId());
            mApp.showSnackBar(mActivity, getString(R.string.project_removed_from_shortlist));
            //update project count
            updateExportCount();
            EventBus.getDefault().post(new UpdateProjectList());
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }


    /**
     * Adjusts the menu to the mode: shortlist view hides info and export, and client view hides
     * info. For free users the export action is dimmed and made unclickable, and the ellipsis item
     * is hidden. The counter view is found here, so shortlist counts can only be shown after the
     * menu exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_project_details, menu);
        if (isShortlistView) {
            menu.findItem(R.id.action_info).setVisible(false);
            menu.findItem(R.id.action_export).setVisible(false);
        }
        if (mApp.getPreferences().getIsClientView()) {
            menu.findItem(R.id.action_info).setVisible(false);
        }
        // The export item uses a custom action view. A plain MenuItem click would not reach its
        // contents, so the click listener goes on this layout.
        RelativeLayout getView = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_export));
        tvShortListCounter = (TextView) getView.findViewById(R.id.export_counter);
        // The menu also reads the user's free flag from preferences rather than the isFreeUser
        // field, though both come from the same stored user.
        if (!mApp.getPreferences().getUser().isFreeUser()) {
            updateExportCount();
            getView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ActivityShortlistedProject.class);
                    startActivity(intent);
                }
            });
        } else {
            // Dims the icon to 40 percent opacity so free users can see the feature is locked.
            getView.setClickable(false);
            getView.findViewById(R.id.exportlist_imageview).setAlpha(0.4f);
            tvShortListCounter.setVisibility(View.GONE);
            menu.findItem(R.id.action_ellipses).setVisible(false);
            menu.findItem(R.id.action_export).setEnabled(false);

        }

        // Kept so that the view toggles in onOptionsItemSelected can show or hide the info item
        // later. It is null until the menu is created.
        mMenu = menu;
        return true;
    }

    /**
     * Shows the shortlist count from the database on the toolbar badge and hides the badge at
     * zero. It does nothing until onCreateOptionsMenu has set the counter view.
     */
    private void updateExportCount() {
        if (tvShortListCounter != null) {
            int count = DBHelper.init(getApplicationContext()).getShortlistedProjectCount();
            if (count > 0) {
                tvShortListCounter.setVisibility(View.VISIBLE);
                tvShortListCounter.setText(String.valueOf(count));
            } else {
                tvShortListCounter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes the badge when returning from another screen, such as the shortlist list, where
     * the count may have changed.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Client view is stored in preferences and hides the info item. populateDetails is
            // re-run, which also requests the details again.
            case R.id.action_client_view:
                mApp.getPreferences().setIsClientView(true);
                mMenu.findItem(R.id.action_info).setVisible(false);
                populateDetails(position);
                return true;
            // Realtor view shows info again only outside the shortlist view, which matches the
            // rule in onCreateOptionsMenu.
            case R.id.action_realtor_view:
                mApp.getPreferences().setIsClientView(false);
                if (!isShortlistView)
                    mMenu.findItem(R.id.action_info).setVisible(true);
                populateDetails(position);
                return true;
            case R.id.action_info:
                HashMap<String, Object> properties = new HashMap<String, Object>();
                properties.put("user_id", mApp.getPreferences().getUser().getUserId());
                properties.put("project_name", project.getProjectName());
                properties.put("category", "category_view");
                CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_detail_info", properties);
                showInfoDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * EventBus delivers RemovedShortlistedProject here because the activity registered in
     * onCreate. The matching list entry has its flag cleared, and populateDetails is re-run for
     * the current index, so the star updates when that entry is the one on screen.
     */
    public void onEvent(RemovedShortlistedProject event) {
        if (projectArrayList != null) {
            for (Project item : projectArrayList) {
                // Stops at the first id match, so only one entry is cleared if the list holds
                // duplicates.
                if (item.getId().equals(event.getProjectId())) {
                    item.setShortListed(false);
                    populateDetails(position);
                    break;
                }
            }
        }
    }

    /**
     * A dialog still showing would outlive its activity, so it is dismissed here. Unregistering
     * stops EventBus from holding and calling this destroyed instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a report dialog for the given project. Submitting requires a non-blank comment; the
     * two checkbox flags and the comment are sent, with the current sharingText appended.
     */
    private void showReportDialog(final Project project) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_project);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        final CheckBox chkPropertyNoLonger = ButterKnife.findById(dialog, R.id.checkbox_no_longer_available);
        TextView title = ButterKnife.findById(dialog, R.id.report_property_textview);
        title.setText("Report Project");
        final CheckBox chkIncorrectDetails = ButterKnife.findById(dialog, R.id.checkbox_incorrect_details);
        final EditText comment = ButterKnife.findById(dialog, R.id.comment);
        View noLongerAvailableLayout = ButterKnife.findById(dialog, R.id.no_longer_available_layout);

        View incorrectDetailsLayout = ButterKnife.findById(dialog, R.id.incorrect_details_layout);

        // Both reason rows start hidden, so a report normally carries unchecked flags plus the
        // comment.
        noLongerAvailableLayout.setVisibility(View.GONE);
        incorrectDetailsLayout.setVisibility(View.GONE);

        noLongerAvailableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!chkPropertyNoLonger.isChecked()) {
                    chkPropertyNoLonger.setChecked(true);
                } else {
                    chkPropertyNoLonger.setChecked(false);
                }
            }
        });

        incorrectDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!chkIncorrectDetails.isChecked()) {
                    chkIncorrectDetails.setChecked(true);
                } else {
                    chkIncorrectDetails.setChecked(false);
                }
            }
        });


        Button button = ButterKnife.findById(dialog, R.id.report_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty. For example, "   " trims to length 0 and
                // shows the error.
                if (comment.getText().toString().trim().length() > 0) {
                    dialog.dismiss();
                    // Only one reason is logged, and no longer available takes precedence when
                    // both are checked.
                    if (chkPropertyNoLonger.isChecked()) {
                        MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_no_longer_available), project.getProjectName(), project.getProjectNumber());
                    } else if (chkIncorrectDetails.isChecked()) {
                        MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_incorrect_details), project.getProjectName(), project.getProjectNumber());
                    }
                    // The comment and sharingText are separated by a blank line, so the report
                    // carries the same project summary that sharing uses.
                    reportProject(project, chkPropertyNoLonger.isChecked(), chkIncorrectDetails.isChecked(), comment.getText().toString() + "\n\n" + sharingText);
                } else {
                    comment.setError("Please enter something");
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows a help dialog with project-specific labels. The two "posted by" rows in the shared
     * layout are hidden, and the only button just closes it.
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

        ButterKnife.findById(dialog, R.id.dialog_got_it_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends the report with a progress dialog. Success shows the server's message string in a
     * snackbar, and failure shows the error message.
     */
    public void reportProject(final Project project, final boolean isPropertyNoLonger, boolean isIncorrectDetails, String comment) {
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        pDialog.show();

        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("user_id", mApp.getPreferences().getUser().getUserId());
        properties.put("project_name", project.getProjectName());
        properties.put("category", "category_interaction");
        CommonUtils.sendCleverTapEvent(getApplicationContext(), "evt_project_detail_report", properties);

        mApp.getAPIHelper().reportProject(project.getId(), isPropertyNoLonger, isIncorrectDetails, comment, new APIHelper.OnRequestComplete<String>() {
            @Override
            public void onSuccess(String result) {
                pDialog.dismiss();

                mApp.showSnackBar(container, result);
                // Analytics are recorded only for no-longer-available reports, split by user tier.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 102 is the request code used in onClickContactSave.
        if (requestCode == 102) {
            // An empty results array means the request was interrupted, and it is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Retries the whole save flow now that permission is held. The analytics event in
                // that method is sent a second time.
                onClickContactSave();
            } else {
                mApp.showSnackBar(mActivity, R.string.error_cannot_access_contacts);
            }
        }
    }

    /**
     * Pager adapter for project pictures and video links. Each page inflates an item layout whose
     * root must be a FrameLayout, because isViewFromObject and destroyItem cast the page object to
     * that type.
     */
    private class PropertyPicsImageAdapter extends PagerAdapter {
        private ArrayList<String> images;
        private LayoutInflater layoutInflater;

        public PropertyPicsImageAdapter(ArrayList<String> imagesURL) {
            // A null list becomes a single empty entry, so the pager still has one page, and its
            // failed image load falls back to the no-image drawable.
            if (imagesURL != null) {
                images = imagesURL;
            } else {
                images = new ArrayList<>();
                images.add(0, "");
            }
            layoutInflater = mActivity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((FrameLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = layoutInflater.inflate(R.layout.item_property_image, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.property_picture_imageview);
            ImageView ivPlayVideo = (ImageView) itemView.findViewById(R.id.project_video_imagev_view);
            if (images.get(position).contains("youtu.be") || images.get(position).contains("youtube")) {
                String videoId = "";
                if (images.get(position).contains("youtu.be")) {

                    if (images.get(position).contains("/")) {
                        videoId = images.get(position).substring(images.get(position).lastIndexOf("/") + 1);
                    }
                } else if (images.get(position).contains("youtube")) {

                    if (images.get(position).contains("=")) {
                        videoId = images.get(position).substring(images.get(position).indexOf("=") + 1);
                    }
                }
                String arr = videoId;
                // Trailing parameters are cut at the first "?" or "&", so "abc123?t=30" and
                // "abc123&t=30" become "abc123".
                if (arr.contains("?")) {
                    arr = arr.substring(0, arr.indexOf("?"));
                }
                if (arr.contains("&")) {
                    arr = arr.substring(0, arr.indexOf("&"));
                }

                // The thumbnail URL is built from the extracted id. If nothing could be extracted,
                // the id is empty and the error drawable is expected to appear.
                try {
                    Picasso.with(mActivity)
                            .load("https://img.youtube.com/vi/" + arr + "/hqdefault.jpg")
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.noimage)
                            .into(imageView);
                } catch (Exception e) {
                    // Any exception thrown while setting up the load, rather than an asynchronous
                    // load failure, falls back to the no-image drawable.
                    imageView.setImageResource(R.drawable.noimage);
                }

                ivPlayVideo.setVisibility(View.VISIBLE);
            } else {
                try {
                    Picasso.with(mActivity)
                            .load(images.get(position))
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.noimage)
                            .into(imageView);
                } catch (Exception e) {
                    imageView.setImageResource(R.drawable.noimage);
                }


                ivPlayVideo.setVisibility(View.GONE);
            }

            // The listener is attached on every page, but only video pages show the icon. Tapping
            // it opens the original link in a custom tab.
            ivPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openUrlInCustomTabs(mActivity, images.get(position));
                }
            });

            // The pager tracks the returned view as the page object, so it must be the same view
            // that is added here.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added for this page.
            container.removeView((FrameLayout) object);
        }
    }


}

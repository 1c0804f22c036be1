/*
 * Shows the home dashboard: a set of rows that each log an analytics event and then either swap in
 * another screen through the hosting DashboardActivity or show a snackbar refusing the action.
 * onActivityCreated reads the stored user into isDemo, isSubRealtor, isFreePlanUser and userType,
 * and the click handlers branch on those flags, so it has to run before any click is handled. The
 * same flags choose lock or arrow icons, so the icons show which rows the handlers will refuse.
 * Each handler first dismisses any snackbar left by an earlier click, since the indefinite ones
 * otherwise stay on screen.
 */
package com.selrarex.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.activities.my_listing.MyProjectList;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.fragments.demo.GiveFeedbackDemo;
import com.selrarex.app.fragments.demo.ListPropertyDemo;
import com.selrarex.app.fragments.property_search.PropertySearch;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;

import java.util.HashMap;
import java.util.List;

/**
 * Home Fragment
 */
public class HomeFragment extends Fragment {

    private View view;
    /**
     * Home Fragment Instance
     */
    private static HomeFragment instance;

    /**
     * Method returns singleton instance of fragment
     *
     * @return the singleton instance
     */
    public static HomeFragment getInstance() {
        // Created on the first call and then kept in a static field, so every later call returns
        // that same fragment object, along with whatever field values it holds from its last
        // attach.
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    /**
     * These fields are filled by the generated binding when ButterKnife.bind runs in onCreateView,
     * and unbind sets them back to null.
     */
    @BindView(R.id.fragHome_imgMyListing)
    ImageView imgMyListing;
    @BindView(R.id.fragHome_imgUpdateProfile)
    ImageView imgUpdateProfile;
    @BindView(R.id.fragHome_imgProperties)
    ImageView imgSearchProperty;
    @BindView(R.id.fragHome_txtProjectTitle)
    TextView projectTitle;
    @BindView(R.id.fragHome_imgProject)
    ImageView projectImage;
    @BindView(R.id.fragHome_txtProjectDesc)
    TextView projectDesc;
    @BindView(R.id.fragHome_txtProjectType)
    TextView projectType;
    @BindView(R.id.fragHome_txtProjectAddress)
    TextView projectAddress;
    @BindView(R.id.fragHome_linearMyProjects)
    LinearLayout linearMyProjects;

    /**
     * The host activity and application are cached in onActivityCreated; every handler casts
     * mActivity to DashboardActivity in order to navigate.
     */
    private Activity mActivity;
    private App mApp;
    /**
     * Set from the stored user's free-user flag; it locks My Listing and Update Profile, and sends
     * List Property and Feedback to their demo screens.
     */
    private boolean isDemo;
    /**
     * Holds the last snackbar a handler showed, so that the next click can dismiss it.
     */
    Snackbar snackbar;
    /**
     * Becomes true in onActivityCreated when the plan id equals "1", ignoring case; a missing user
     * or plan id leaves it false.
     */
    private boolean isFreePlanUser = false;
    /**
     * onActivityCreated overwrites this from preferences, which can make it null; both checks that
     * use it test for null first.
     */
    private String userType = "realtor";
    private boolean isSubRealtor;

    //Camera and Storage Permissions
    int PERMISSION_ALL = 1;
    /**
     * Camera and storage-write permissions are requested together under PERMISSION_ALL (1);
     * onRequestPermissionsResult matches the literal 1 and reads two results in this order.
     */
    String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflating the layout for this fragment and binding the view.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come right after inflation so the @BindView fields and @OnClick handlers
        // exist before onActivityCreated sets the icons.
        ButterKnife.bind(this, view);


        //request permission for storage and camera if not already granted
        for (String PERMISSION : PERMISSIONS) {
            // A single missing permission is enough to request the whole array; the break prevents
            // a second request. Example: camera is granted and storage is not, so the second pass
            // requests both and the loop exits.
            if (ActivityCompat.checkSelfPermission(getActivity(), PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PERMISSIONS, PERMISSION_ALL);
                break;
            }
        }
        return view;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; any other code has no effect here.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    // The toast appears when the result arrays are empty or when either permission
                    // was denied. Nothing else is blocked, and the fragment carries on.
                    Toast.makeText(getActivity(), "Until you grant the permission, we cannot proceed further", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The resize mode is set on the activity's window, so it stays in effect after this
        // fragment is replaced.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mActivity = getActivity();
        mApp = (App) (mActivity).getApplication();

        // These flags are read once per attach; a later change to the stored user is not seen
        // until onActivityCreated runs again.
        isDemo = mApp.getPreferences().getUser().isFreeUser();
        isSubRealtor = mApp.getPreferences().getUser().isSubRealtor();
        if (mApp.getPreferences().getUser() != null && mApp.getPreferences().getUser().getPlanId() != null) {
            isFreePlanUser = mApp.getPreferences().getUser().getPlanId().equalsIgnoreCase("1");
        }
        userType = mApp.getPreferences().getUserType();

        // Demo users get the lock icon on the two rows that myListing and updateProfile refuse to
        // them.
        if (isDemo) {
            imgMyListing.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_lock));
            imgUpdateProfile.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_lock));
        } else {
            imgMyListing.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_arrow));
            imgUpdateProfile.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_arrow));
        }

        // This lock test must match the one in properties(), which shows the upgrade snackbar
        // instead of opening the property search.
        if (isFreePlanUser || (userType!=null && userType.equals("developer"))){
            imgSearchProperty.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_lock));
        } else {
            imgSearchProperty.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_arrow));
        }
    }

    @OnClick(R.id.fragHome_linearSearchProjects)
    public void projects() {
        dismissSnackBarIfVisible();
        // The cached data and the stored locality cluster are cleared so that the project search
        // opens without state left from an earlier search.
        DataCache.clearDataCache();
        mApp.getPreferences().clearLocalityCluster();
        // Every handler sends the same two-key map, the user id plus a fixed category, under its
        // own event name.
        HashMap<String, Object> clevertap_Data = new HashMap<>();
        clevertap_Data.put("user_id",  mApp.getPreferences().getUser().getUserId());
        clevertap_Data.put("category","category_view");

        CommonUtils.sendCleverTapEvent(getActivity().getApplicationContext(),"evt_home_project_search",clevertap_Data);
        ((DashboardActivity) mActivity).replaceFragment(new ProjectAssist(), getString(R.string.drawer_menu_project_assist), "PROJECT");
    }

    @OnClick(R.id.fragHome_linearSearchProperties)
    public void properties() {
        dismissSnackBarIfVisible();

        // The cache is cleared before the paid check, so a locked user also loses the cached
        // search data.
        DataCache.clearDataCache();
        mApp.getPreferences().clearLocalityCluster();
        HashMap<String, Object> clevertap_Data = new HashMap<>();
        clevertap_Data.put("user_id",  mApp.getPreferences().getUser().getUserId());
        clevertap_Data.put("category","category_view");

        CommonUtils.sendCleverTapEvent(getActivity().getApplicationContext(),"evt_home_property_search",clevertap_Data);

        // The screen name is chosen by testing demo first and sub-realtor second, so a demo
        // sub-realtor is reported under the demo name.
        if (isDemo) {
            //Sending Google Analytics Screen event
            AnalyticsHelper.sendScreen(R.string.analytics_demo_property_assist);
        } else if (mApp.getPreferences().getUser().isSubRealtor()) {
            //Sending Google Analytics Screen event
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_property_assist));
        } else {
            //Sending Google Analytics Screen event
            AnalyticsHelper.sendScreen(R.string.analytics_property_assist);
        }

        // The indefinite snackbar stays until its Upgrade action runs, the next handler click
        // dismisses it, or dismissSnackBarIfVisible is called; Upgrade opens the upgrade plan
        // screen.
        if (isFreePlanUser || (userType!=null && userType.equals("developer"))) {
            snackbar = Snackbar.make(((DashboardActivity) getActivity()).container, "Only for Paid users", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Upgrade", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((DashboardActivity) mActivity).replaceFragment(new UpgradePlanFragment(), getString(R.string.drawer_menu_upgrade_plan), null);
                        }
                    });
            snackbar.show();
        } else {
            ((DashboardActivity) mActivity).replaceFragment(new PropertySearch(),
                    getString(R.string.drawer_menu_property_assist), "PROPERTY");
        }
    }

    @OnClick(R.id.fragHome_linearPostProperty)
    public void postProperty() {
        dismissSnackBarIfVisible();
        HashMap<String, Object> clevertap_Data = new HashMap<>();
        clevertap_Data.put("user_id",  mApp.getPreferences().getUser().getUserId());
        clevertap_Data.put("category","category_view");

        CommonUtils.sendCleverTapEvent(getActivity().getApplicationContext(),"evt_home_list_property",clevertap_Data);

        // Demo users get the demo listing screen under the same title.
        if (isDemo) {
            ((DashboardActivity) mActivity).replaceFragment(new ListPropertyDemo(),
                    CommonUtils.getString(mActivity, R.string.drawer_menu_list_property), null);
        } else {
            ((DashboardActivity) mActivity).replaceFragment(new PostProperty(),
                    getString(R.string.drawer_menu_list_property), null);
        }
    }

    @OnClick(R.id.fragHome_linearMyListing)
    public void myListing() {
        dismissSnackBarIfVisible();
        HashMap<String, Object> clevertap_Data = new HashMap<>();
        clevertap_Data.put("user_id",  mApp.getPreferences().getUser().getUserId());
        clevertap_Data.put("category","category_view");

        CommonUtils.sendCleverTapEvent(getActivity().getApplicationContext(),"evt_home_my_properties",clevertap_Data);

        // Demo users can't open My Properties; the snackbar offers sign-up, which starts the
        // registration activity on top of the dashboard.
        if (isDemo) {

            snackbar = Snackbar.make(((DashboardActivity) mActivity).container,
                    R.string.only_for_registered_user, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.sign_up, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(mActivity, RegisterProfileActivity.class));
                        }
                    });
            snackbar.show();
        } else {
            ((DashboardActivity) mActivity).replaceFragment(new MyProperties(), getString(R.string.my_properties_title), null);
        }
    }

    @OnClick(R.id.fragHome_linearUpdateProfile)
    public void updateProfile() {
        dismissSnackBarIfVisible();
        HashMap<String, Object> clevertap_Data = new HashMap<>();
        clevertap_Data.put("user_id",  mApp.getPreferences().getUser().getUserId());
        clevertap_Data.put("category","category_view");

        CommonUtils.sendCleverTapEvent(getActivity().getApplicationContext(),"evt_home_update_profile",clevertap_Data);
        // Checked in order: demo users get the sign-up offer, sub-realtors get a timed refusal,
        // and only the remaining users reach UpdateProfile.
        if (isDemo) {
            snackbar = Snackbar.make(((DashboardActivity) mActivity).container,
                    R.string.only_for_registered_user, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.sign_up, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(mActivity, RegisterProfileActivity.class));
                        }
                    });
            snackbar.show();
        } else if (isSubRealtor){
            snackbar = Snackbar.make(((DashboardActivity) mActivity).container, R.string.error_only_for_realtor, Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            ((DashboardActivity) mActivity).replaceFragment(new UpdateProfile(), getString(R.string.drawer_menu_update_profile), null);
        }
    }

    @OnClick(R.id.fragHome_linearCallSupport)
    public void callSupport() {
        dismissSnackBarIfVisible();

        HashMap<String, Object> clevertap_Data = new HashMap<>();
        clevertap_Data.put("user_id",  mApp.getPreferences().getUser().getUserId());
        clevertap_Data.put("category","category_view");

        CommonUtils.sendCleverTapEvent(getActivity().getApplicationContext(),"evt_home_call",clevertap_Data);
        //Event Logging in Mixpanel
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            // The user kind picks the label from the mix_panel_user array: index 1 for a
            // sub-realtor and index 0 for everyone else.
            MixPanelHelper.setUserAction(getString(R.string.action_call_help_line),
                    getResources().getStringArray(R.array.mix_panel_user)[1]);
        } else {
            MixPanelHelper.setUserAction(getString(R.string.action_call_help_line),
                    getResources().getStringArray(R.array.mix_panel_user)[0]);
        }

        // ACTION_DIAL only fills the dialer with the support number; the user still places the
        // call, so no call permission is needed.
        Intent i = new Intent(Intent.ACTION_DIAL);
        i.setData(Uri.parse("tel:" + getString(R.string.help_contact_number)));
        startActivity(i);
    }

    @OnClick(R.id.fragHome_linearFeedback)
    public void feedback() {
        dismissSnackBarIfVisible();

        HashMap<String, Object> clevertap_Data = new HashMap<>();
        clevertap_Data.put("user_id",  mApp.getPreferences().getUser().getUserId());
        clevertap_Data.put("category","category_view");

        CommonUtils.sendCleverTapEvent(getActivity().getApplicationContext(),"evt_home_feedback",clevertap_Data);
        // Demo users get the demo feedback screen here, the same split as postProperty.
        if (isDemo) {
            ((DashboardActivity) mActivity).replaceFragment(new GiveFeedbackDemo(),
                    getString(R.string.drawer_menu_give_feedback), null);
        } else {
            ((DashboardActivity) mActivity).replaceFragment(new GiveFeedback(),
                    getString(R.string.drawer_menu_give_feedback), null);
        }
    }

    @OnClick(R.id.fragHome_linearSms)
    public void sms() {
        dismissSnackBarIfVisible();
        //Find the default SMS app among the apps that can share plain text
        String defaultApplication = null;
        // getDefaultSmsPackage exists from KitKat on. On older versions, or when it returns null,
        // the fallback "mms" is matched as a substring instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            defaultApplication = Telephony.Sms.getDefaultSmsPackage(getActivity());
        }
        if (defaultApplication == null) {
            final String uriString = "mms";
            defaultApplication = uriString;
        }
        // This intent is only a query for activities that accept plain text and is never started
        // itself.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        PackageManager pm = getActivity().getPackageManager();
        // The loop takes the first share target whose package name contains the default SMS
        // package. If none match, nothing is sent and no event is logged.
        List<ResolveInfo> appList = pm.queryIntentActivities(sharingIntent, 0);
        for (int j = 0; j < appList.size(); j++) {
            ResolveInfo info = appList.get(j);
            String packageName = info.activityInfo.packageName;
            if (!packageName.contains(defaultApplication)) {
                continue;
            }

            HashMap<String, Object> clevertap_Data = new HashMap<>();
            clevertap_Data.put("user_id",  mApp.getPreferences().getUser().getUserId());
            clevertap_Data.put("category","category_view");

            // The event is logged only after a match is found, just before the SMS app opens.
            CommonUtils.sendCleverTapEvent(getActivity().getApplicationContext(),"evt_home_sms_developer",clevertap_Data);


            Intent myIntent = new Intent();
            // The explicit component and package aim the send at that single activity, so no
            // chooser is shown.
            myIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
            myIntent.setAction(Intent.ACTION_SEND);
            //Sending SMS here
            myIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I couldn't find your project details against my buyer's requirement. I use the Home Finder app to keep track of Rera verified under construction projects. Sign up on www.homefinder.example or call 5550100200 to reach 100's of Channel Partners.");
            myIntent.setPackage(packageName);
            myIntent.setType("text/plain");
            getActivity().startActivity(myIntent);
            // The loop stops at the first match, so only one SMS app is opened.
            break;
        }
    }


    @OnClick(R.id.fragHome_linearMyProjects)
    public void myProjects() {
        dismissSnackBarIfVisible();
        HashMap<String, Object> clevertap_Data = new HashMap<>();
        clevertap_Data.put("user_id",  mApp.getPreferences().getUser().getUserId());
        clevertap_Data.put("category","category_view");

        CommonUtils.sendCleverTapEvent(getActivity().getApplicationContext(),"evt_home_my_projects",clevertap_Data);

        ((DashboardActivity) mActivity).replaceFragment(MyProjectList.getInstance(), getString(R.string.drawer_menu_my_projects), null);
    }


    /**
     * Reads the stored user's email and, when it is non-empty, asks the API whether the user is
     * valid. Success shows the My Projects row and failure hides it. With no user or no email the
     * request is skipped and the row keeps its current visibility.
     */
    public void checkValidUSer() {
        String mEmail = "";
        if (mApp.getPreferences().getUser() != null && mApp.getPreferences().getUser().getEmail() != null) {
            mEmail = mApp.getPreferences().getUser().getEmail();
        }

        if (mEmail != null && !mEmail.isEmpty()) {
            mApp.getAPIHelper().getValidUser(mEmail, new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String result) {
                    linearMyProjects.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    linearMyProjects.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Does nothing until a handler has shown a snackbar; after that, each call dismisses the last
     * one shown.
     */
    public void dismissSnackBarIfVisible() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }
}

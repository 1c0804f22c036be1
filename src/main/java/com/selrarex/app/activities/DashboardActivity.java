/*
 * Sends the user to sign-in when no user is stored; otherwise it sets up the toolbar, the drawer
 * toggle and the drawer fragment, whose menu clicks arrive in onDrawerMenuClick. The first screen
 * is the fragment named by the launching intent, or Home, and later intents arriving through
 * onNewIntent can name another. Drawer items check the stored user (demo, sub-realtor, plan id
 * "1", developer type), then either swap the content frame through replaceFragment or show a
 * snackbar. The activity listens on the default EventBus for NotificationEvent to refresh the
 * drawer, and stops listening in onDestroy.
 */
package com.selrarex.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.my_listing.MyProjectList;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.NotificationEvent;
import com.selrarex.app.fragments.ChangePassword;
import com.selrarex.app.fragments.DrawerFragment;
import com.selrarex.app.fragments.GiveFeedback;
import com.selrarex.app.fragments.HomeFragment;
import com.selrarex.app.fragments.MyProperties;
import com.selrarex.app.fragments.NotificationFragment;
import com.selrarex.app.fragments.PostProperty;
import com.selrarex.app.fragments.ProjectAssist;
import com.selrarex.app.fragments.UpdateProfile;
import com.selrarex.app.fragments.UpgradePlanFragment;
import com.selrarex.app.fragments.demo.GiveFeedbackDemo;
import com.selrarex.app.fragments.demo.ListPropertyDemo;
import com.selrarex.app.fragments.property_search.PropertySearch;
import com.selrarex.app.gcm.GcmHelper;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.models.DrawerMenu;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;

import de.greenrobot.event.EventBus;

/**
 * Main hub after sign-in: a toolbar, the navigation drawer (DrawerFragment) and the content frame
 * that every dashboard screen is swapped into.
 */
public class DashboardActivity extends AppCompatActivity implements DrawerFragment.DrawerMenuClickListener {

    /**
     * Intent extras: a fragment class name, a toolbar title, a serialized DrawerMenu.Tag, and a
     * flag for arriving from registration.
     */
    private static final String FRAGMENT_NAME = "FRAGMENT_NAME";
    private static final String FRAGMENT_TITLE = "FRAGMENT_TITLE";
    private static final String FRAGMENT_TAG = "FRAGMENT_TAG";
    private static final String FROM_REGISTER_SCREEN = "FROM_REGISTER_SCREEN";

    /**
     * Anchor for the snackbars the dashboard fragments show.
     */
    @BindView(R.id.container)
    public ViewGroup container;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    /**
     * Not bound by ButterKnife: it is looked up inside the toolbar after binding.
     */
    TextView actionbarTitle;

    private App mApp;
    private Activity mActivity;
    private DrawerFragment drawerFragment;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The last snackbar shown, kept so that the next drawer click can dismiss an indefinite one.
     */
    private Snackbar snackbar;
    /**
     * The third argument of the last replaceFragment/addFragmentBackStack call. Search screens
     * read it in onActivityCreated, so it is stored before the transaction is committed.
     */
    private String searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mApp = (App) getApplication();

        // Every dashboard screen reads the stored user, so without one the sign-in screen comes
        // first (e.g. a notification tapped after logging out).
        if (mApp.getPreferences().getUser() == null) {
            // Returning before setContentView leaves the views, the toggle and the drawer null and
            // skips EventBus registration; closeDrawer, onPostCreate and onDestroy check for this.
            showSignIn();
            return;
        }

        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionbarTitle = (TextView) toolbar.findViewById(R.id.actionbar_title_textview);

        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer; one
        // string serves as both its open and close description.
        drawerToggle = new ActionBarDrawerToggle(mActivity, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);

        // Cast without a null check, so the layout must provide a DrawerFragment under this id.
        drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.drawer_fragment);
        drawerFragment.setDrawerMenuClickListener(this);

        // Both checks use the fragment's App reference, which is set in onActivityCreated, and
        // Home's check updates its view, so each runs once that fragment is ready.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment fragment, Bundle savedInstanceState) {
                // Runs each time one of these fragments is created, including after recreation;
                // the false flag below limits it to this manager's fragments and excludes their
                // child fragments.
                if (fragment instanceof DrawerFragment) {
                    ((DrawerFragment) fragment).checkValidUSer();
                } else if (fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).checkValidUSer();
                }
            }
        }, false);

        // Registered after drawerFragment is set, since onEventMainThread calls it.
        EventBus.getDefault().register(this);

        // After recreation the fragment manager restores the content frame itself.
        if (savedInstanceState == null) {
            // E.g. a notification naming NotificationFragment opens that screen; a plain launch
            // names none and gets Home.
            if (!showFragmentFromIntent(getIntent())) {
                showDefaultFragment();
            }
            // Sits inside the savedInstanceState check, so the message is not repeated after
            // rotation.
            if (getIntent().getBooleanExtra(FROM_REGISTER_SCREEN, false)) {
                Snackbar.make(container, R.string.msg_registration_received,
                        Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            // Matches the drawer icon to the drawer's restored open or closed state; the toggle is
            // null when onCreate returned early.
            drawerToggle.syncState();
        }
    }

    /**
     * Notifications reuse the running dashboard (SINGLE_TOP) and name the screen to open.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent instead of the one that started the
        // activity.
        setIntent(intent);
        // The return value is ignored: an intent that names no fragment leaves the current screen
        // in place.
        showFragmentFromIntent(intent);
    }

    /**
     * Opens the fragment named by FRAGMENT_NAME with FRAGMENT_TITLE and selects FRAGMENT_TAG.
     *
     * @return false when the intent names no fragment
     */
    private boolean showFragmentFromIntent(Intent intent) {
        String fragmentName = intent.getStringExtra(FRAGMENT_NAME);
        if (fragmentName == null) {
            return false;
        }
        // Builds the fragment by class name through its public no-argument constructor, so any
        // named class must be a Fragment that has one.
        Fragment fragment = Fragment.instantiate(mActivity, fragmentName);
        replaceFragment(fragment, intent.getStringExtra(FRAGMENT_TITLE), null);
        DrawerMenu.Tag tag = (DrawerMenu.Tag) intent.getSerializableExtra(FRAGMENT_TAG);
        // Without a tag, the drawer selection stays as it was.
        if (tag != null) {
            setMenuTag(tag);
        }
        return true;
    }

    public void showDefaultFragment() {
        replaceFragment(HomeFragment.getInstance(), getString(R.string.drawer_menu_home), null);
        setMenuTag(DrawerMenu.Tag.HOME);
    }

    /**
     * Shows the fragment in the content frame without a back stack entry; a screen opened from the
     * drawer or Home also drops any screen stacked by addFragmentBackStack.
     */
    public void replaceFragment(Fragment fragment, String title, String searchType) {
        this.searchType = searchType;
        // A null title leaves the toolbar text unchanged.
        if (title != null) {
            actionbarTitle.setText(title);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStack is queued, not immediate, but it is queued before the commit below and so
        // runs first; Back afterwards leaves the activity instead of returning to a stacked
        // screen.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        // Must run before the activity saves its state, because commit throws after
        // onSaveInstanceState.
        fragmentTransaction.commit();
        // Closes the drawer whether the call came from a drawer item or from a screen.
        closeDrawer();
    }

    /**
     * Like replaceFragment, but Back returns to the screen shown before.
     */
    public void addFragmentBackStack(Fragment fragment, String title, String searchType) {
        this.searchType = searchType;
        if (title != null) {
            actionbarTitle.setText(title);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        // The entry has no name; the inclusive pop in replaceFragment removes it along with all
        // the others.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        closeDrawer();
    }

    public String getSearchType() {
        return searchType;
    }

    /**
     * The built-in title is hidden, so titles go to the toolbar's own text view.
     */
    @Override
    public void setTitle(int titleId) {
        actionbarTitle.setText(getString(titleId));
    }

    public void setMenuTag(DrawerMenu.Tag tag) {
        drawerFragment.setSelectedMenuTag(tag);
    }

    /**
     * EventBus calls this on the main thread for each posted NotificationEvent, because the method
     * name selects main-thread delivery, so the drawer can update its views directly.
     */
    public void onEventMainThread(NotificationEvent event) {
        drawerFragment.updateAdapter();
    }

    @Override
    public void onDrawerMenuClick(int position, DrawerMenu menu) {
        // Otherwise an indefinite snackbar from an earlier click would stay over the new screen.
        dismissSnackBarIfVisible();
        // Each getUser call parses the stored JSON again, so these reads build up to four separate
        // copies of the user.
        boolean isDemo = mApp.getPreferences().getUser().isFreeUser();
        boolean isSubRealtor = mApp.getPreferences().getUser().isSubRealtor();
        boolean isFreePlanUser = false;
        // Plan id "1", in any letter case, counts as the free plan; a null plan id leaves
        // isFreePlanUser false.
        if (mApp.getPreferences().getUser().getPlanId() != null) {
            isFreePlanUser = mApp.getPreferences().getUser().getPlanId().equalsIgnoreCase("1");
        }
        String userType = mApp.getPreferences().getUserType();

        switch (menu.getTag()) {
            case HOME:
                showDefaultFragment();
                break;

            case PROPERTY_ASSIST:
                if (isDemo) {
                    // Analytics screen names differ by kind of user; for a sub-realtor, the
                    // sub_realtor string is prefixed to the Property assist name.
                    AnalyticsHelper.sendScreen(R.string.analytics_demo_property_assist);
                } else if (isSubRealtor) {
                    AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_property_assist));
                } else {
                    AnalyticsHelper.sendScreen(R.string.analytics_property_assist);
                }
                // The same lock as the Home tile: free-plan and developer users are offered the
                // upgrade instead.
                if (isFreePlanUser || (userType != null && userType.equals("developer"))) {
                    // Indefinite, so it stays until its Upgrade action runs or the next drawer
                    // click dismisses it.
                    snackbar = Snackbar.make(container, "Only for Paid users", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Upgrade", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    replaceFragment(new UpgradePlanFragment(), getString(R.string.drawer_menu_upgrade_plan), null);
                                    setMenuTag(DrawerMenu.Tag.UPGRADE_PLAN);
                                }
                            });
                    snackbar.show();
                } else {
                    // The cache and the stored locality cluster are cleared before the search
                    // screen opens, as for Project assist.
                    DataCache.clearDataCache();
                    mApp.getPreferences().clearLocalityCluster();
                    // "PROPERTY" is the search type the new screen reads through getSearchType.
                    replaceFragment(new PropertySearch(), getString(R.string.drawer_menu_property_assist), "PROPERTY");
                    setMenuTag(DrawerMenu.Tag.PROPERTY_ASSIST);
                }
                break;

            case PROJECT_ASSIST:
                DataCache.clearDataCache();
                mApp.getPreferences().clearLocalityCluster();
                // Unlike Property assist, there is no plan check and no change to the drawer
                // selection here.
                replaceFragment(new ProjectAssist(), getString(R.string.drawer_menu_project_assist), "PROJECT");
                break;

            case MY_PROJECTS:
                replaceFragment(MyProjectList.getInstance(), getString(R.string.drawer_menu_my_projects), null);
                break;

            case LIST_PROPERTY:
                if (isDemo) {
                    // Demo users get demo variants for listing and feedback; for the personal
                    // items below, they get the sign-up snackbar instead.
                    replaceFragment(new ListPropertyDemo(), CommonUtils.getString(mActivity, R.string.drawer_menu_list_property), null);
                } else {
                    // A listing opened from the drawer is always a new one.
                    CommonUtils.PostFragmentSelect = 0;
                    replaceFragment(new PostProperty(), getString(R.string.drawer_menu_list_property), null);
                }
                // Runs after both branches, so List property is selected for demo users too.
                setMenuTag(DrawerMenu.Tag.LIST_PROPERTY);
                break;

            case MY_PROPERTIES:
                if (isDemo) {
                    showSignUpSnackBar();
                } else {
                    replaceFragment(new MyProperties(), getString(R.string.my_properties_title), null);
                }
                break;

            case NOTIFICATIONS:
                if (isDemo) {
                    showSignUpSnackBar();
                } else {
                    replaceFragment(new NotificationFragment(), getString(R.string.drawer_menu_notifications), null);
                    setMenuTag(DrawerMenu.Tag.NOTIFICATIONS);
                }
                break;

            case UPDATE_PROFILE:
                if (isDemo) {
                    showSignUpSnackBar();
                } else if (isSubRealtor) {
                    // Sub-realtors see a snackbar instead of profile or plan changes; the demo
                    // check comes first.
                    showOnlyForRealtorSnackBar();
                } else {
                    replaceFragment(new UpdateProfile(), getString(R.string.drawer_menu_update_profile), null);
                }
                break;

            case UPGRADE_PLAN:
                if (isDemo) {
                    showSignUpSnackBar();
                } else if (isSubRealtor) {
                    showOnlyForRealtorSnackBar();
                } else {
                    replaceFragment(new UpgradePlanFragment(), getString(R.string.drawer_menu_upgrade_plan), null);
                    setMenuTag(DrawerMenu.Tag.UPGRADE_PLAN);
                }
                break;

            case CHANGE_PASSWORD:
                if (isDemo) {
                    showSignUpSnackBar();
                } else {
                    replaceFragment(new ChangePassword(), getString(R.string.drawer_menu_change_password), null);
                    setMenuTag(DrawerMenu.Tag.CHANGE_PASSWORD);
                }
                break;

            case GIVE_FEEDBACK:
                if (isDemo) {
                    replaceFragment(new GiveFeedbackDemo(), getString(R.string.drawer_menu_give_feedback), null);
                } else {
                    replaceFragment(new GiveFeedback(), getString(R.string.drawer_menu_give_feedback), null);
                }
                break;

            case CALL:
                callSupport(isSubRealtor);
                break;

            case LOGOUT:
                logout();
                break;
        }
    }

    @Override
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    private void showSignUpSnackBar() {
        // Its Sign up action opens registration on top without finishing the dashboard, so Back
        // returns here.
        snackbar = Snackbar.make(container, R.string.only_for_registered_user, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.sign_up, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(mActivity, RegisterProfileActivity.class));
                    }
                });
        snackbar.show();
    }

    private void showOnlyForRealtorSnackBar() {
        // Has no action and uses LENGTH_LONG, so unlike the sign-up snackbar it closes by itself.
        snackbar = Snackbar.make(container, R.string.error_only_for_realtor, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    private void dismissSnackBarIfVisible() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Same as the Home tile: logs the action and opens the dialer with the help line number.
     */
    private void callSupport(boolean isSubRealtor) {
        if (isSubRealtor) {
            // Index 1 of mix_panel_user labels the action for a sub-realtor, and index 0 for other
            // users.
            MixPanelHelper.setUserAction(getString(R.string.action_call_help_line),
                    getResources().getStringArray(R.array.mix_panel_user)[1]);
        } else {
            MixPanelHelper.setUserAction(getString(R.string.action_call_help_line),
                    getResources().getStringArray(R.array.mix_panel_user)[0]);
        }
        // ACTION_DIAL only fills in the dialer; the user still places the call, so no call
        // permission is needed.
        Intent i = new Intent(Intent.ACTION_DIAL);
        i.setData(Uri.parse("tel:" + getString(R.string.help_contact_number)));
        startActivity(i);
    }

    /**
     * Forgets the user, the stored notifications and the push registration, then returns to the
     * sign-in screen.
     */
    private void logout() {
        mApp.getPreferences().setUser(null);
        // Storing null removes the type, so getUserType reads "realtor" afterwards.
        mApp.getPreferences().setUserType(null);
        DBHelper.init(mActivity).removeNotifications();
        // Takes the application context and runs on the thread pool, so it can carry on after this
        // activity finishes.
        new GcmHelper.UnRegisterGcmTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Both flags are reset right away rather than when the unregister task ends.
        mApp.getPreferences().setGcmRegistered(false);
        mApp.getPreferences().setGcmKeySharedWithServer(false);
        showSignIn();
    }

    private void showSignIn() {
        Intent intent = new Intent(mActivity, SignInActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity in the task, so Back from sign-in cannot
        // return to the dashboard.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise it pops a stacked screen or finishes the
        // activity.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked because onCreate returns before registering when no user is stored.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

package com.selrarex.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.adapters.DrawerAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.models.DrawerMenu;
import com.selrarex.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the navigation drawer list from the stored user's state and forwards item taps to a
 * DrawerMenuClickListener that the host sets.
 */
public class DrawerFragment extends Fragment {

    @BindView(R.id.drawer_list)
    ListView lvDrawer;
    private List<DrawerMenu> drawerMenuList;
    private DrawerAdapter drawerAdapter;
    private DrawerMenu notificationMenu;
    private boolean isDemo;
    private boolean isSubRealtor;
    private App mApp;
    private Activity mActivity;
    private DrawerMenuClickListener drawerMenuClickListener;

    //to cache the selected menu tag, just in case if it is called before list is
    //initialized
    private DrawerMenu.Tag selectedMenuTag = DrawerMenu.Tag.PROPERTY_ASSIST;

    private int notificationCount;
    private boolean isFreePlanUser = false;
    private String userType = "realtor";


    public void setDrawerMenuClickListener(DrawerMenuClickListener drawerMenuClickListener) {
        this.drawerMenuClickListener = drawerMenuClickListener;
    }

    /**
     * Stores the tag even before the view exists. Once onActivityCreated has run, it also passes
     * the tag to the adapter and checks the row at the tag's ordinal. post() delays the check
     * until the list has been laid out.
     */
    public void setSelectedMenuTag(final DrawerMenu.Tag selectedMenuTag) {
        this.selectedMenuTag = selectedMenuTag;

        if (mActivity != null) {
            drawerAdapter.setSelectedMenuTag(selectedMenuTag);
            if (lvDrawer != null) {
                lvDrawer.post(new Runnable() {
                    @Override
                    public void run() {
                        lvDrawer.setItemChecked(selectedMenuTag.ordinal(), true);
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drawer, container, false);
        ButterKnife.bind(this, rootView);
        drawerMenuList = new ArrayList<>();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mApp = ((App) getActivity().getApplication());
        mActivity = getActivity();
        isDemo = mApp.getPreferences().getUser().isFreeUser();
        isSubRealtor = mApp.getPreferences().getUser().isSubRealtor();

        // isFreePlanUser stays false when there is no user or plan id. Otherwise it is true only
        // for plan id "1", ignoring case.
        if (mApp.getPreferences().getUser()!=null && mApp.getPreferences().getUser().getPlanId() != null) {
            isFreePlanUser = mApp.getPreferences().getUser().getPlanId().equalsIgnoreCase("1");
        }
        userType = mApp.getPreferences().getUserType();

        // An adapter kept from an earlier view is reattached instead of building the menus again.
        if (drawerAdapter != null) {
            lvDrawer.setAdapter(drawerAdapter);
        } else {
            loadDrawerData();
        }
    }

    @OnItemClick(R.id.drawer_list)
    public void onDrawerListItemClick(View itemView, int position) {
        // Selection styling is cleared even when no listener is set. Only forwarding the click and
        // closing the drawer depend on the listener.
        drawerAdapter.clearPreviousSelection(itemView);
        DrawerMenu drawerMenu = drawerAdapter.getItem(position);
        if (drawerMenuClickListener != null) {
            drawerMenuClickListener.onDrawerMenuClick(position, drawerMenu);
            drawerMenuClickListener.closeDrawer();
        }
    }

    private void loadDrawerData() {
        // Clearing first stops a repeated call from appending a second set of items.
        clearMenus();

        try {
            // A failed count read is only logged. The menu is still built with the previous count,
            // which is 0 on the first load.
            notificationCount = DBHelper.init(mActivity).getUnreadNotificationCount();
            Logger.error("Found " + notificationCount + " Unread Notifications!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Kept in a field so updateAdapter can change its count in place. The same object is added
        // to the list below.
        notificationMenu = new DrawerMenu(R.mipmap.ic_nav_notification,
                mActivity.getResources().getString(R.string.drawer_menu_notifications),
                DrawerMenu.Tag.NOTIFICATIONS,
                isDemo, notificationCount);

        // The order here is the order on screen. The trailing boolean comes from user state; for
        // example, Update Profile and Upgrade Plan get it for demo or sub-realtor users.
        drawerMenuList.add(new DrawerMenu(R.drawable.ic_project_home, mActivity.getResources().getString(R.string.drawer_menu_home), DrawerMenu.Tag.HOME, false));
        drawerMenuList.add(new DrawerMenu(R.mipmap.ic_nav_search,  mActivity.getResources().getString(R.string.drawer_menu_property_assist), DrawerMenu.Tag.PROPERTY_ASSIST, isFreePlanUser || (userType!=null && userType.equals("developer"))));
        drawerMenuList.add(new DrawerMenu(R.mipmap.ic_nav_search,  mActivity.getResources().getString(R.string.drawer_menu_project_assist), DrawerMenu.Tag.PROJECT_ASSIST, false));
        drawerMenuList.add(new DrawerMenu(R.mipmap.ic_nav_list,  mActivity.getResources().getString(R.string.drawer_menu_list_property), DrawerMenu.Tag.LIST_PROPERTY, false));
        drawerMenuList.add(new DrawerMenu(R.mipmap.ic_nav_properties,  mActivity.getResources().getString(R.string.drawer_menu_my_properties), DrawerMenu.Tag.MY_PROPERTIES, isDemo));
        drawerMenuList.add(notificationMenu);
        drawerMenuList.add(new DrawerMenu(R.mipmap.ic_nav_profile,  mActivity.getResources().getString(R.string.drawer_menu_update_profile), DrawerMenu.Tag.UPDATE_PROFILE, isDemo || isSubRealtor));
        drawerMenuList.add(new DrawerMenu(R.mipmap.ic_nav_upgrade,  mActivity.getResources().getString(R.string.drawer_menu_upgrade_plan), DrawerMenu.Tag.UPGRADE_PLAN, isDemo || isSubRealtor));
        // Change Password appears only for sub-realtors and demo users, and it moves every later
        // row down by one.
        if (isSubRealtor || isDemo) {
            drawerMenuList.add(new DrawerMenu(R.mipmap.ic_nav_password,  mActivity.getResources().getString(R.string.drawer_menu_change_password), DrawerMenu.Tag.CHANGE_PASSWORD, isDemo));
        }
        drawerMenuList.add(new DrawerMenu(R.mipmap.ic_nav_feedback,  mActivity.getResources().getString(R.string.drawer_menu_give_feedback), DrawerMenu.Tag.GIVE_FEEDBACK, false));
        drawerMenuList.add(new DrawerMenu(R.mipmap.ic_call_orange,  mActivity.getResources().getString(R.string.drawer_menu_call) + " " + getString(R.string.help_contact_number), DrawerMenu.Tag.CALL, false));
        drawerMenuList.add(new DrawerMenu(R.mipmap.ic_logout,  mActivity.getResources().getString(R.string.logout), DrawerMenu.Tag.LOGOUT, false));

        // The adapter takes the cached selectedMenuTag, so a tag set before loading is still used.
        if (mActivity != null) {
            drawerAdapter = new DrawerAdapter(mActivity, drawerMenuList, selectedMenuTag);

            lvDrawer.setAdapter(drawerAdapter);

            lvDrawer.post(new Runnable() {
                @Override
                public void run() {
                    lvDrawer.setItemChecked(DrawerFragment.this.selectedMenuTag.ordinal(), true);
                }
            });
        }
    }

    public void clearMenus() {
        drawerMenuList.clear();
    }

    public void updateAdapter() {
        // Before the first load there is nothing to refresh, so calls from onResume do nothing
        // until then.
        if (drawerMenuList == null || drawerAdapter == null) {
            return; //do nothing
        }
        notificationCount = DBHelper.init(mActivity).getUnreadNotificationCount();
        Logger.error("Found " + notificationCount + " Unread Notifications!");

        // Changing the shared menu object is enough. The invalidation makes the list redraw it.
        notificationMenu.setNotificationCount(notificationCount);

        lvDrawer.post(new Runnable() {
            @Override
            public void run() {
                drawerAdapter.notifyDataSetInvalidated(); //notify invalidation of list, (with changed menu)
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the unread count each time the fragment comes back to the foreground.
        updateAdapter();
    }

    public interface DrawerMenuClickListener {
        void onDrawerMenuClick(int position, DrawerMenu menu);

        void closeDrawer();
    }

    /**
     * Asks the server whether the stored email is valid. On success it inserts My Projects at
     * index 3.
     */
    public void checkValidUSer(){

        String email = "";
        if (mApp.getPreferences().getUser() != null && mApp.getPreferences().getUser().getEmail() != null) {
            email = mApp.getPreferences().getUser().getEmail();
        }

        // No request is made when there is no user or no email.
        if (email != null && !email.isEmpty()) {
            mApp.getAPIHelper().getValidUser(email, new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String data) {

                    DrawerMenu assignedMenu = new DrawerMenu(R.mipmap.ic_nav_list, mActivity.getResources().getString(R.string.drawer_menu_my_projects), DrawerMenu.Tag.MY_PROJECTS, false);
                    // The name check at index 3 stops a repeated success from inserting My
                    // Projects twice.
                    if (!drawerMenuList.get(3).getMenuName().equalsIgnoreCase(mActivity.getResources().getString(R.string.drawer_menu_my_projects))) {
                        drawerMenuList.add(3, assignedMenu);
                        updateAdapter();
                    }
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    //do nothing
                }
            });
        }
    }
}

/*
 * Lists the signed-in user's projects inside DashboardActivity. onActivityCreated caches the
 * activity, the app and the stored user, and sets the dashboard's title and menu tag. Each
 * onResume then requests the projects by the user's email and fills the list, so returning from a
 * detail screen reloads it. Tapping a row passes that project's name, address, id and position to
 * MyProjectDetailActivity. A null response, an empty list and a request failure each show a
 * no-results snackbar.
 */
package com.selrarex.app.activities.my_listing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.adapters.MyProjectListAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.ProjectDTO;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.models.DrawerMenu;
import com.selrarex.app.utils.CommonUtils;

public class MyProjectList extends Fragment {

    /**
     * One shared fragment is held statically. getInstance creates it on the first call and returns
     * the same object afterwards.
     */
    private static MyProjectList instance;

    private App mApp;

    private Activity mActivity;

    private View view;

    @BindView(R.id.container)
    ViewGroup container;

    public static MyProjectList getInstance() {
        if (instance == null) {
            instance = new MyProjectList();
        }
        return instance;
    }

    @BindView(R.id.property_listview)
    ListView listView;

    private Dialog pDialog;

    private UserDTO userDTO;

    MyProjectListAdapter myProjectListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_my_project_list, container, false);
        // Binds against the inflated view, so container and listView can be used from here on.
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment lifecycle runs this before onResume, which getMyProjects relies on for
        // mActivity, mApp and userDTO. The host must be a DashboardActivity, or the casts after
        // this throw.
        mActivity = getActivity();
        mApp = (App) mActivity.getApplication();
        userDTO = mApp.getPreferences().getUser();
        ((DashboardActivity) getActivity()).setTitle(R.string.drawer_menu_my_projects);
        ((DashboardActivity) getActivity()).setMenuTag(DrawerMenu.Tag.MY_PROJECTS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the fragment returns to the
        // foreground.
        getMyProjects();
    }

    public void getMyProjects() {
        // The callback dismisses this local reference, so each request closes its own dialog even
        // if a later call has replaced pDialog.
        final Dialog dialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_searching, true);
        pDialog = dialog;
        pDialog.show();

        mApp.getAPIHelper().getMyProjects(userDTO.getEmail(), new APIHelper.OnRequestComplete<ProjectDTO>() {
            @Override
            public void onSuccess(ProjectDTO projectDTO) {
                if (projectDTO != null) {
                    // A response whose project list is null changes nothing and shows no message;
                    // only the dialog is dismissed.
                    if (projectDTO.getProjects() != null) {
                        if (projectDTO.getProjects().size() > 0) {
                            // Each successful non-empty load builds a new adapter, whose click
                            // callback forwards the row index to onItemClickListener.
                            myProjectListAdapter = new MyProjectListAdapter(mActivity, projectDTO.getProjects(), mApp, mActivity, new MyProjectListAdapter.OnItemClick() {
                                @Override
                                public void onItemClick(int position) {
                                    onItemClickListener(position);
                                }
                            });
                            listView.setAdapter(myProjectListAdapter);
                        } else {
                            // An empty result clears any earlier adapter so stale rows are not
                            // left on screen.
                            listView.setAdapter(null);
                            mApp.showSnackBar(container, mApp.getString(R.string.zero_result_founds));
                        }
                    }
                } else {
                    mApp.showSnackBar(container, mApp.getString(R.string.zero_result_founds));
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                dialog.dismiss();
                mApp.showSnackBar(container, mApp.getString(R.string.zero_result_founds));

            }
        });
    }

    public void onItemClickListener(int position) {
        Intent intent = new Intent(mActivity, MyProjectDetailActivity.class);
        // The position must index the adapter from the latest successful load, since getItem reads
        // from it.
        Project project = myProjectListAdapter.getItem(position);
        intent.putExtra(MyProjectDetailActivity.EXTRA_NAME, project.getProjectName());
        intent.putExtra(MyProjectDetailActivity.EXTRA_LOCATION, project.getAddress());
        intent.putExtra("PROPERTY_POSITION", position);
        intent.putExtra(MyProjectDetailActivity.EXTRA_ID, project.getId());
        startActivity(intent);
    }


}

/*
 * Shows the shortlisted projects stored in the local database and lets the user delete them, open
 * one, or go on to export. onCreate starts LoadShortlistedProjects, which shows a progress dialog,
 * queries the database off the main thread, and hands the result to setData, which builds the
 * adapter and the result count. The delete, item-click and Next handlers all read
 * mProjectListAdapter, which setData assigns only when at least one project is found.
 */
package com.selrarex.app.activities.project_search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.ActivityExport;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.adapters.ShortlistedProjectAdapter;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.events.RemovedShortlistedProject;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.twotoasters.jazzylistview.JazzyListView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Activity to display shortlisted projects in a list
 */

public class ActivityShortlistedProject extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.property_listview)
    JazzyListView lvPropertyList;
    @BindView(R.id.result_textview)
    TextView tvResultCount;
    @BindView(R.id.shortlist_next_button)
    Button btnNext;

    private Activity mActivity;
    private App mApp;
    private ShortlistedProjectAdapter mProjectListAdapter;
    private LoadShortlistedProjects mLoadShortlistedProjects;
    private Dialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortlisted_property_list);
        ButterKnife.bind(this);
        // mApp supplies the user and client-view preferences that are read below and in setData.
        mApp = (App)getApplication();
        mActivity = this;
        // Sub-realtor users get the same screen name with a prefix, so analytics reports them
        // separately.
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_shortlisted_project));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_shortlisted_project);
        }

        setSupportActionBar(toolbar);
        // The default title is hidden because tvToolbarTitle shows the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText(getString(R.string.shortlisted_project_list));
        loadShortlistedProjects();
    }

    private void loadShortlistedProjects() {
        // A load that is still running is cancelled so that only the newest task delivers data. A
        // cancelled AsyncTask does not run onPostExecute, so its stale result never reaches
        // setData.
        if (mLoadShortlistedProjects != null && AsyncTask.Status.RUNNING == mLoadShortlistedProjects.getStatus()) {
            mLoadShortlistedProjects.cancel(true);
        }
        // The task gets the application context for the database. The activity itself is held only
        // weakly.
        mLoadShortlistedProjects = new LoadShortlistedProjects(this, getApplicationContext());
        mLoadShortlistedProjects.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setData(ArrayList<Project> projects) {
        // On null or empty data, this shows the zero-results text and hides Next, and no adapter
        // is set. The list stays empty, and mProjectListAdapter keeps whatever value it had
        // before.
        if (projects == null || projects.size() <= 0) {
            tvResultCount.setText(getString(R.string.zero_result_founds));
            btnNext.setVisibility(View.GONE);
            return;
        }

        // The client-view flag from preferences is passed through to the adapter. The listener
        // deletes items in place.
        mProjectListAdapter = new ShortlistedProjectAdapter(this, mApp.getPreferences().getIsClientView(), projects, new ShortlistedProjectAdapter.OnClickListener() {
            @Override
            public void onDeleteClicked(int position) {
                //remove from DB
                DBHelper.init(getApplicationContext()).removeShortlistedProject(mProjectListAdapter.getItem(position).getDatabaseId());
                //notify the rest of the app about the deleted shortlisted project
                EventBus.getDefault().post(new RemovedShortlistedProject(mProjectListAdapter.getItem(position).getId()));
                //remove from adapter and notify adapter
                mProjectListAdapter.remove(position);
                // The database id and project id were both read before remove(position), because
                // after removal that position refers to the next item. The view is then refreshed
                // and the count recomputed, so 3 items minus one deletion shows 2 results.
                mProjectListAdapter.notifyDataSetChanged();
                int count = mProjectListAdapter.getCount();
                tvResultCount.setText(getString(R.string.number_results_found, count));
                // Deleting the last item hides Next. The count text then uses number_results_found
                // with 0, not the zero-results string.
                if (count <= 0) {
                    btnNext.setVisibility(View.GONE);
                }
            }
        });
        lvPropertyList.setAdapter(mProjectListAdapter);
        tvResultCount.setText(getString(R.string.number_results_found, projects.size()));
    }

    @OnItemClick(R.id.property_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen is given the adapter's whole current list through DataCache, plus the
        // clicked position and the total count as extras. The cache and the count therefore
        // reflect any deletions made here.
        DataCache.setProjects(mProjectListAdapter.getProjectList());

        Intent intent = new Intent(mActivity, ProjectDetailActivity.class);
        Project project = mProjectListAdapter.getItem(position);

        intent.putExtra("extra_name", project.getProjectName());
        intent.putExtra("extra_location", project.getAddress());
        intent.putExtra("PROPERTY_POSITION", position);
        intent.putExtra("extra_id", project.getId());
        intent.putExtra("TOTAL_PROJECT_COUNT", mProjectListAdapter.getCount());
        // Marks that the detail screen was opened from the shortlist.
        intent.putExtra("IS_SHORTLISTED_VIEW", true);
        startActivity(intent);
    }

    @OnClick(R.id.shortlist_next_button)
    public void onNextClicked() {
        // Exports exactly the projects currently in the adapter, with IS_EXPORT_ALL set to false.
        DataCache.setProjectsToExport(mProjectListAdapter.getProjectList());
        Intent intent = new Intent(getApplicationContext(), ActivityExport.class);
        intent.putExtra("IS_PROJECT_EXPORT", true);
        intent.putExtra("IS_EXPORT_ALL", false);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shortlisted_project, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:
                Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                // Together these flags finish any activities above an existing dashboard and reuse
                // that instance instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog still showing if the activity is destroyed during a load.
        dismissProgressDialog();
    }

    public void showProgressDialog() {
        // The dialog is created on first use and reused for later loads.
        if (pDialog == null) {
            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        }
        pDialog.show();
    }

    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * A static class with a WeakReference does not keep the activity alive while the query runs.
     * If the activity has been collected, get() returns null and the result is dropped.
     */
    private static class LoadShortlistedProjects extends AsyncTask<Void, Void, ArrayList<Project>> {
        WeakReference<ActivityShortlistedProject> mClient;
        Context mContext;

        LoadShortlistedProjects(ActivityShortlistedProject client, Context context) {
            mClient = new WeakReference<>(client);
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work starts.
            if (mClient != null && mClient.get() != null) {
                mClient.get().showProgressDialog();
            }
        }

        @Override
        protected ArrayList<Project> doInBackground(Void... params) {
            // Runs on a worker thread. The list it returns arrives in onPostExecute on the main
            // thread.
            return DBHelper.init(mContext).getAllShortlistedProjects();
        }

        @Override
        protected void onPostExecute(ArrayList<Project> projects) {
            super.onPostExecute(projects);
            if (mClient != null && mClient.get() != null) {
                // The data is applied before the dialog is dismissed, so the list is filled when
                // the dialog disappears.
                mClient.get().setData(projects);
                mClient.get().dismissProgressDialog();
            }
        }
    }
}

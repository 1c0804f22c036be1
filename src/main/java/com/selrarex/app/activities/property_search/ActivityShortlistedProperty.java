/*
 * Lists the properties the user has shortlisted, read from the local database on a background
 * AsyncTask that reaches the activity only through a weak reference. When the read finishes,
 * setData builds the adapter, updates the result count and shows or hides the Next button.
 * Deleting a row removes it from the database, posts a RemovedShortlistedProperty event and
 * refreshes the count. Tapping a row or Next hands the adapter's list to DataCache before starting
 * the detail or export screen.
 */
package com.selrarex.app.activities.property_search;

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
import com.selrarex.app.adapters.property_search.ShortlistedPropertyAdapter;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.events.RemovedShortlistedProperty;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.twotoasters.jazzylistview.JazzyListView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityShortlistedProperty extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.property_listview)
    JazzyListView lvPropertyList;
    @BindView(R.id.result_textview)
    TextView tvResultCount;
    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;
    @BindView(R.id.shortlist_next_button)
    Button btnNext;
    /**
     * Null until setData receives a non-empty list; the click handlers below use it.
     */
    private ShortlistedPropertyAdapter mPropertyListAdapter;
    /**
     * The most recent load task, kept so it can be cancelled on a reload or on destroy.
     */
    private LoadShortlistedProperties mLoadShortlistedProperties;
    private App mApp;
    private Activity mActivity;
    private Dialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortlisted_property_list);
        ButterKnife.bind(this);
        mApp = (App) getApplication();
        mActivity = ActivityShortlistedProperty.this;
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_shortlisted_properties));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_shortlisted_properties);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText(getString(R.string.shortlisted_property_list));
        loadShortlistedProperties();
    }

    private void loadShortlistedProperties() {
        // A load that is still running is cancelled before a new one starts, so two results cannot
        // arrive out of order.
        if (mLoadShortlistedProperties != null && AsyncTask.Status.RUNNING == mLoadShortlistedProperties.getStatus())
            mLoadShortlistedProperties.cancel(true);
        // The background query gets the application context, so the database work holds no strong
        // link to this activity.
        mLoadShortlistedProperties = new LoadShortlistedProperties(ActivityShortlistedProperty.this,
                getApplicationContext());
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        mLoadShortlistedProperties.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setData(ArrayList<Property> propertyObjList) {
        // A null or empty result shows the zero-results text and hides Next; no adapter is created
        // in that case.
        if (propertyObjList != null && propertyObjList.size() > 0) {
            mPropertyListAdapter = new ShortlistedPropertyAdapter(mActivity, mApp.getPreferences().getIsClientView(), propertyObjList, new ShortlistedPropertyAdapter.OnClickListener() {
                        @Override
                        public void onDeleteClicked(int position) {
                            // The item is read for the database id and the event before
                            // remove(position) shifts the list. Deleting position 2 of 5, for
                            // example, uses that row's ids and then shows a count of 4.
                            DBHelper.init(getApplicationContext()).removeShortlistedProperty(mPropertyListAdapter.getItem(position).getDatabaseId());
                            EventBus.getDefault().post(new RemovedShortlistedProperty(mPropertyListAdapter.getItem(position).getId()));
                            mPropertyListAdapter.remove(position);
                            mPropertyListAdapter.notifyDataSetChanged();
                            int count = mPropertyListAdapter.getCount();
                            tvResultCount.setText(getString(R.string.number_results_found, count));
                            // Removing the last row hides Next, so an export cannot start from an
                            // empty list.
                            if (count <= 0) {
                                btnNext.setVisibility(View.GONE);
                            }
                        }
                    });

            lvPropertyList.setAdapter(mPropertyListAdapter);

            tvResultCount.setText(getString(R.string.number_results_found, propertyObjList.size()));
            btnNext.setVisibility(View.VISIBLE);
        } else {
            tvResultCount.setText(getString(R.string.zero_result_founds));
            btnNext.setVisibility(View.GONE);
        }
    }


    @OnItemClick(R.id.property_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // open the property detail activity.
        DataCache.setProperties(mPropertyListAdapter.getPropertyList());
        // The detail screen receives only the row position, which is meant to index the list just
        // stored in DataCache.
        Intent intent = new Intent(mActivity, ActivityPropertyDetail.class);
        intent.putExtra("PROPERTY_POSITION", position);
        intent.putExtra("IS_SHORTLISTED_VIEW", true);
        startActivity(intent);
    }

    @OnClick(R.id.shortlist_next_button)
    public void onNextClicked() {
        // The export screen reads what remains of the shortlist, with deletions included, from
        // DataCache.
        DataCache.setPropertiesToExport(mPropertyListAdapter.getPropertyList());
        Intent intent = new Intent(mActivity, ActivityExport.class);
        intent.putExtra("IS_PROJECT_EXPORT", false);
        intent.putExtra("IS_EXPORT_ALL", false);
        startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shortlisted_property, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Together, CLEAR_TOP and SINGLE_TOP bring an existing dashboard to the front and
            // close the activities above it, this one included.
            case R.id.action_search:
                Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Home returns true at once, while the search action falls through to the
                // superclass result.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class LoadShortlistedProperties extends AsyncTask<Void, Void, ArrayList<Property>> {
        /**
         * The weak reference lets a finished activity be collected while the query is still
         * running; every callback checks it before use.
         */
        WeakReference<ActivityShortlistedProperty> mClient;
        /**
         * Holds the application context passed in by loadShortlistedProperties, and is used only
         * for the database query.
         */
        Context mContext;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mClient != null && mClient.get() != null)
                mClient.get().showProgressDialog();
        }

        LoadShortlistedProperties(ActivityShortlistedProperty client, Context context) {
            this.mClient = new WeakReference<>(client);
            this.mContext = context;
        }

        @Override
        protected ArrayList<Property> doInBackground(Void... params) {
            // Runs off the main thread; its result goes to onPostExecute.
            return DBHelper.init(mContext).getAllShortlistedProperty();
        }

        @Override
        protected void onPostExecute(ArrayList<Property> propertyObjs) {
            super.onPostExecute(propertyObjs);
            // After a cancel, AsyncTask calls onCancelled instead of this method, so a destroyed
            // activity is never updated.
            if (mClient != null && mClient.get() != null) {
                mClient.get().setData(propertyObjs);
                mClient.get().dismissProgressDialog();
            }
        }
    }

    /**
     * Called from the task's onPreExecute on the main thread.
     */
    public void showProgressDialog() {
        // The dialog is created once and reused for every load.
        if (pDialog == null)
            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        pDialog.show();
    }

    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here is what keeps onPostExecute from touching views after destroy; the
        // dialog is then closed to avoid a leaked window.
        if (mLoadShortlistedProperties != null)
            mLoadShortlistedProperties.cancel(true);
        dismissProgressDialog();
        super.onDestroy();
    }

}

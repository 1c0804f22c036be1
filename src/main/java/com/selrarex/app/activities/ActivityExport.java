/*
 * Hosts a two-step export flow in one content frame. onCreate reads boolean extras and cached data
 * from DataCache to decide what is exported, then shows FragmentExportVia. showExportDetail adds
 * FragmentExportDetails on top of it through the back stack. The fields set in onCreate are the
 * shared state, and the public getters expose them. Both up navigation and the back key pop the
 * details fragment and restore the export_via title before they would leave the activity.
 */
package com.selrarex.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.dtos.AdvanceSearchParam;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.ProjectSearchParam;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.QuickSearchParam;
import com.selrarex.app.fragments.FragmentExportDetails;
import com.selrarex.app.fragments.FragmentExportVia;
import com.selrarex.app.utils.DataCache;

import java.util.List;

public class ActivityExport extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Looked up by hand from the toolbar in onCreate rather than bound, so setTitle works only
     * after onCreate has set it.
     */
    TextView actionbarTitle;
    private Activity mActivity;
    private App mApp;
    /**
     * Picks the project branch or the property branch in onCreate, and only that branch's list and
     * parameters are loaded.
     */
    private boolean isProjectExport;
    private List<Project> projects;
    private boolean isExportAll;
    private ProjectSearchParam projectSearchParam;
    private String searchKeyword = null;
    /**
     * Set true only for a project export with IS_EXPORT_ALL and without a keyword, and it stays
     * false for every property export.
     */
    private boolean isParamExport;
    private boolean isKeywordExport;
    private List<Property> properties;
    private boolean isQuickSearch;
    private QuickSearchParam quickSearchParam;
    private AdvanceSearchParam advanceSearchParam;
    private boolean isAdvanceSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);

        mActivity = this;
        ButterKnife.bind(this);
        mApp = (App) mActivity.getApplication();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionbarTitle = (TextView) toolbar.findViewById(R.id.actionbar_title_textview);
        actionbarTitle.setText(getString(R.string.activity_export));

        // With the extra missing the default is false, so the intent is treated as a property
        // export.
        isProjectExport = getIntent().getBooleanExtra("IS_PROJECT_EXPORT", false);

        if (isProjectExport) {

            // The project list is taken from DataCache in every project mode, whatever the keyword
            // or export-all flags say.
            projects = DataCache.getProjectsToExport();
            isExportAll = getIntent().getBooleanExtra("IS_EXPORT_ALL", false);
            isKeywordExport = getIntent().getBooleanExtra("SEARCH_TYPE_KEYWORD", false);
            // A keyword export needs SEARCH_KEYWORD. Otherwise an export of all results is by
            // parameters and needs the cached ProjectSearchParam; a shortlist export goes by ids.
            // If the one needed is missing, a toast is shown and the activity finishes.
            if (isKeywordExport) {

                searchKeyword = getIntent().getStringExtra("SEARCH_KEYWORD");

                if (searchKeyword == null) {
                    mApp.showToast(R.string.error_something_went_wrong);
                    finish();
                }
            } else if (isExportAll) {

                isParamExport = true;
                projectSearchParam = DataCache.getProjectSearchParam();

                if (projectSearchParam == null) {
                    mApp.showToast(R.string.error_something_went_wrong);
                    finish();
                }
            }
        } else {

            // The property branch reads IS_EXPORT_ALL, but the flag does not choose the source
            // here: keyword comes first, then quick search, then advanced search.
            properties = DataCache.getPropertiesToExport();
            isExportAll = getIntent().getBooleanExtra("IS_EXPORT_ALL", false);
            isKeywordExport = getIntent().getBooleanExtra("SEARCH_TYPE_KEYWORD", false);

            if (isKeywordExport) {
                searchKeyword = getIntent().getStringExtra("SEARCH_KEYWORD");

                if (searchKeyword == null) {
                    mApp.showToast(R.string.error_something_went_wrong);
                    finish();
                }
            } else {

                isQuickSearch = getIntent().getBooleanExtra("IS_QUICK_SEARCH", false);

                if (isQuickSearch) {

                    quickSearchParam = DataCache.getQuickSearchParam();
                    if (quickSearchParam == null) {
                        mApp.showToast(R.string.error_something_went_wrong);
                        finish();
                    }
                } else {

                    // Any property export that is neither keyword nor quick search needs the
                    // cached AdvanceSearchParam, whether IS_ADVANCE_SEARCH is true or false. The
                    // flag is only recorded for the getter.
                    isAdvanceSearch = getIntent().getBooleanExtra("IS_ADVANCE_SEARCH", false);
                    advanceSearchParam = DataCache.getAdvanceSearchParam();

                    if (advanceSearchParam == null) {
                        mApp.showToast(R.string.error_something_went_wrong);
                        finish();
                    }
                }
            }
        }

        // Only on first creation. After recreation the fragment manager restores its fragments,
        // and adding again would stack a second FragmentExportVia.
        if (savedInstanceState == null) {
            showDefaultFragment();
        }
    }

    private void showDefaultFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FragmentExportVia exportVia = new FragmentExportVia();
        fragmentTransaction.add(R.id.content_frame, exportVia);
        fragmentTransaction.commit();
    }

    /**
     * Uses add rather than replace, so FragmentExportVia stays underneath. addToBackStack lets the
     * popBackStack calls below remove just this fragment and reveal the via step again.
     */
    public void showExportDetail(Bundle arguments) {
        FragmentExportDetails exportDetails = new FragmentExportDetails();
        exportDetails.setArguments(arguments);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content_frame, exportDetails);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * The built-in toolbar title is disabled in onCreate, so titles passed by resource id are
     * written into the custom title TextView instead.
     */
    @Override
    public void setTitle(int titleId) {
        actionbarTitle.setText(getString(titleId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                FragmentManager fragmentManager = getSupportFragmentManager();
                // findFragmentById returns the most recently added fragment in the frame, so while
                // details are showing it returns FragmentExportDetails and not the via fragment
                // below it.
                Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_frame);
                String currentFragmentClass = currentFragment.getClass().getName();

                // Compares exact class names, so only FragmentExportDetails itself matches and a
                // subclass would fall to the finish branch.
                if (currentFragmentClass.equals(FragmentExportDetails.class.getName())) {

                    getSupportFragmentManager().popBackStack();
                    setTitle(R.string.export_via);

                } else {
                    finish();
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; calling super keeps the support library passing results on to fragments
        // that started the request.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only delegates, so fragments that asked for permissions still receive their results
        // through super.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_frame);
        String currentFragmentClass = currentFragment.getClass().getName();

        // Same rule as up navigation: from the details step, back returns to the via step instead
        // of closing the activity.
        if (currentFragmentClass.equals(FragmentExportDetails.class.getName())) {

            getSupportFragmentManager().popBackStack();
            setTitle(R.string.export_via);

        } else {
            super.onBackPressed();
        }
    }

    public boolean isProjectExport() {
        return isProjectExport;
    }

    /**
     * Null for property exports; for project exports it is whatever DataCache held at creation.
     */
    public List<Project> getProjects() {
        return projects;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public boolean isExportAll() {
        return isExportAll;
    }

    /**
     * Non-null only when isParamExport is true.
     */
    public ProjectSearchParam getProjectSearchParam() {
        return projectSearchParam;
    }

    /**
     * Non-null only when isKeywordExport is true and the activity was not finished for a missing
     * keyword.
     */
    public String getSearchKeyword() {
        return searchKeyword;
    }

    public boolean isParamExport() {
        return isParamExport;
    }

    public boolean isKeywordExport() {
        return isKeywordExport;
    }

    public boolean isQuickSearch() {
        return isQuickSearch;
    }

    public boolean isAdvanceSearch() {
        return isAdvanceSearch;
    }

    /**
     * Set only in the property branch when IS_QUICK_SEARCH is true.
     */
    public QuickSearchParam getQuickSearchParam() {
        return quickSearchParam;
    }

    /**
     * Set only in the property branch when the export is neither keyword nor quick search.
     */
    public AdvanceSearchParam getAdvanceSearchParam() {
        return advanceSearchParam;
    }
}

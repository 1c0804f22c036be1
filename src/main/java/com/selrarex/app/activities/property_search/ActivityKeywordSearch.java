/*
 * Offers two ways to start a keyword property search. The user can type a keyword of at least
 * three characters and confirm with the search area or the keyboard's Done key, or tap one of the
 * popular keywords loaded from the API on start. Both paths record an analytics category and a
 * MixPanel event based on whether the user is a sub-realtor, then open ActivityPropertyList with
 * the keyword as an intent extra. The progress dialog is shared between the keyword fetch and
 * onDestroy.
 */
package com.selrarex.app.activities.property_search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Does not finish after launching a search, so Back from the results returns here with the typed
 * text still in place.
 */
public class ActivityKeywordSearch extends AppCompatActivity {

    // region Bind Variables...

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionbar_title_textview)
    TextView tvActionbarTitle;
    @BindView(R.id.direct_search_edittext)
    EditText etSearchKeyword;
    @BindView(R.id.popular_keyword_listview)
    ListView lvKeywordList;
    @BindView(R.id.container)
    ViewGroup container;

    //endregion

    // region Private member...

    private Activity mActivity;
    /**
     * Set in onCreate; used for user type checks, the API helper and snackbars.
     */
    private App mApp;
    private Dialog pDialog;
    /**
     * Null until the keyword fetch succeeds, and it backs the item lookups in
     * OnPopularKeywordItemClick.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Holds the list returned by the API, which is passed straight to the adapter.
     */
    private ArrayList<String> popularKeywords;

    //endregion

    // region Override Methods...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_keyword_search);
        ButterKnife.bind(this);
        mApp = (App) getApplication();
        mActivity = this;
        // An else-if chain, so each user sends exactly one screen, with free users getting the
        // demo screen only.
        if (mApp.getPreferences().getUser().isFreeUser()) {
            AnalyticsHelper.sendScreen(R.string.analytics_demo_keyword_search);
        } else if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_keyword_search));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_keyword_search);
        }

        //region Initialize ActionBar...
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvActionbarTitle.setText(getString(R.string.keyword_search));
        //endregion

        etSearchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClickSearchIcon();
                    return true;
                }
                return false;
            }
        });
        getKeywords();
    }

    //endregion

    /**
     * Loads the popular keywords into the list; a tap on one searches for it.
     */
    private void getKeywords() {
        // Offline, no dialog is shown and no request is made, so the popular list stays empty. A
        // failed request also leaves it empty.
        if (ConnectivityHelper.isConnected()) {
            pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_loading, true);
            pDialog.show();
            mApp.getAPIHelper().getKeywords(new APIHelper.OnRequestComplete<ArrayList<String>>() {
                @Override
                public void onSuccess(ArrayList<String> keywords) {
                    pDialog.dismiss();
                    popularKeywords = keywords;
                    adapter = new ArrayAdapter<>(mActivity, R.layout.item_spinner_textview, popularKeywords);
                    lvKeywordList.setAdapter(adapter);
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    pDialog.dismiss();
                }
            });
        }
    }

    // region Private Methods...

    //region Button Click Methods...
    @OnClick(R.id.search_layout)
    public void onClickSearchIcon() {
        // The keyboard is hidden first, whether or not the input then passes validation.
        CommonUtils.hideKeyboard(mActivity);
        if (!TextUtils.isEmpty(etSearchKeyword.getText().toString())) {
            // The length counts raw characters without trimming. For example, "ab" (2) shows the
            // error, while "abc" or three spaces (3) proceed.
            if (etSearchKeyword.getText().toString().length() >= 3) {
                // Index 1 of mix_panel_user is used for sub-realtors and index 0 otherwise; the
                // same rule is used for taps on popular keywords.
                if (mApp.getPreferences().getUser().isSubRealtor()) {
                    AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_building_search));
                    MixPanelHelper.setSearchTypeMixPanel(getString(R.string.action_building_search), getResources().getStringArray(R.array.mix_panel_user)[1], null, null);
                } else {
                    AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_building_search));
                    MixPanelHelper.setSearchTypeMixPanel(getString(R.string.action_building_search), getResources().getStringArray(R.array.mix_panel_user)[0], null, null);
                }
                // A typed search is logged under the building-search action, while a tap on a
                // popular keyword is logged under the keyword-search action.
                callActivity(etSearchKeyword.getText().toString());
            } else {
                // The value 3 fills the minimum-length placeholder in the message, matching the
                // check above.
                mApp.showSnackBar(container, getResources().getString(R.string.error_plz_select_atleast_keyword, 3));
            }
        } else {
            mApp.showSnackBar(container, R.string.error_plz_enter_search_keyword);
        }
    }
    //endregion

    private void callActivity(String keyword) {
        // Connectivity is checked again at launch time because the earlier check in getKeywords
        // only covered the fetch.
        if (ConnectivityHelper.isConnected()) {
            Intent intent = new Intent(mActivity, ActivityPropertyList.class);
            intent.putExtra("SEARCH_TYPE_KEYWORD", true);
            intent.putExtra("SEARCH_KEYWORD", keyword);
            startActivity(intent);
        }
        else {
            mApp.showSnackBar(mActivity, R.string.error_internet);
        }
    }

    /**
     * List rows exist only after a successful fetch, so adapter is set whenever this can run.
     */
    @OnItemClick(R.id.popular_keyword_listview)
    public void OnPopularKeywordItemClick(int position) {
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_keyword_search));
            MixPanelHelper.setSearchTypeMixPanel(getString(R.string.action_keyword_search), getResources().getStringArray(R.array.mix_panel_user)[1], null, null);
        } else {
            AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_keyword_search));
            MixPanelHelper.setSearchTypeMixPanel(getString(R.string.action_keyword_search), getResources().getStringArray(R.array.mix_panel_user)[0], null, null);
        }
        callActivity(adapter.getItem(position));
    }


    /**
     * No menu is inflated, so the toolbar shows only the Up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, so the superclass never handles a menu selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }
    //endregion

    @Override
    protected void onDestroy() {
        // A dialog still showing at destroy would leak its window, for example after leaving
        // during a slow fetch.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}

/*
 * Shows the signed-in user's own listings in a list grouped under pinned section headers, and lets
 * the user edit, renew or delete them. onActivityCreated starts the first request. Its callback
 * sorts the returned properties into six groups (sale, rent and preleased, residential first, then
 * every other type) and inserts a header row wherever the group changes. It then builds the
 * adapter, whose callbacks drive editing, paging, single renew and single delete. Later pages are
 * appended with the same header rule, continuing from currentHeaderType. Every renew or delete
 * success clears propertiesList and currentHeaderType and loads the first page again.
 */
package com.selrarex.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.ActivityMyPropertyDetail;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.adapters.MyPropertyPinedListAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.PropertyDTO;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.models.DrawerMenu;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.Logger;
import com.selrarex.app.views.progress_view.ProgressBarCircularIndeterminate;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;

/**
 * Represents My Properties Fragment.
 * Loads the properties listed by the current user.
 *
 */
public class MyProperties extends Fragment {

    /**
     * Rows handed to the adapter: header placeholder rows mixed with properties, with later pages
     * appended at the end. It is replaced by a new empty list whenever a renew or delete succeeds.
     */
    private ArrayList<Property> propertiesList;

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by the binding's unbind.
     */
    @BindView(R.id.property_listview)
    PinnedSectionListView lvPropertyList;
    @BindView(R.id.result_textview)
    TextView tvResultCount;
    @BindView(R.id.pagination_progress)
    ProgressBarCircularIndeterminate progressBarPagination;
    /**
     * The options menu shows only one of the renew and delete buttons during edit mode. A
     * successful batch request hides that button again.
     */
    @BindView(R.id.renew_button)
    Button btnRenew;
    @BindView(R.id.delete_button)
    Button btnDelete;

    /**
     * Created on first use by showProgressDialog and reused for every later request.
     */
    private Dialog pDialog;
    private App mApp;
    /**
     * Created only when the first load returns at least one property. It stays null until then,
     * and the menu actions check for that.
     */
    private MyPropertyPinedListAdapter mPropertyListAdapter;
    private Activity mActivity;
    /**
     * Read by the adapter's page callback; while it is false, every page request goes through.
     */
    private boolean isPageEnd = false;
    /**
     * Using this variable for identifying, a header need to be
     * add before adding the property on list, so we can make a
     * view as a pined header.
     */
    private int currentHeaderType = 0;
    /**
     * Set to the clicked property just before the edit screen is pushed. Being static, it outlives
     * this fragment instance.
     */
    public static Property property;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        View mView = inflater.inflate(R.layout.fragment_my_properties,
                container, false);
        // Fills the @BindView fields and attaches the list and button handlers from the inflated
        // view. This must happen before any callback that touches those views runs.
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup that needs the activity happens here because the fragment is attached to it by
        // now. The casts require the host to be DashboardActivity.
        mActivity = getActivity();
        mApp = (App) mActivity.getApplication();
        ((DashboardActivity) getActivity()).setTitle(R.string.drawer_menu_my_properties);
        ((DashboardActivity) getActivity()).setMenuTag(DrawerMenu.Tag.MY_PROPERTIES);
        // Sub-realtor users are recorded under a screen name prefixed with the sub-realtor label;
        // all other users are recorded under the plain name.
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_my_listed_properties));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_my_listed_properties);
        }
        // When offline, only a snackbar is shown and no request is made, so propertiesList and the
        // adapter stay unset.
        if (ConnectivityHelper.isConnected()) {
            propertiesList = new ArrayList<>();
            loadMyListedProperties();
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), R.string.error_internet);
        }
    }

    /**
     * Requests the user's properties by email, then builds the grouped row list and a new adapter
     * from the response. The method appends to propertiesList and compares against
     * currentHeaderType, so reload paths replace both at the same time as they start this call.
     */
    private void loadMyListedProperties() {
        showProgressDialog();
        mApp.getAPIHelper().getMyProperties("1",
                mApp.getPreferences().getUser().getEmail(), new APIHelper.OnRequestComplete<PropertyDTO>() {
                    @Override
                    public void onSuccess(final PropertyDTO propertyDTO) {
                        // Dismissed before the isAdded check, so the dialog also closes when the
                        // fragment has already left its activity.
                        dismissProgressDialog();
                        // isAdded guards getString and the views, because the response can arrive
                        // after the fragment is detached.
                        if (isAdded() && propertyDTO != null &&
                                propertyDTO.getProperties() != null) {
                            // The count label changes only when the server sends a total.
                            if (propertyDTO.getTotalPropertiesFound() != null) {
                                tvResultCount.setText(getString(
                                        R.string.lbl_number_of_listed_properties,
                                        propertyDTO.getTotalPropertiesFound().intValue()));
                            }
                            if (propertyDTO.getProperties() != null && propertyDTO.getProperties().size() > 0) {
                                PropertyDTO propertyDTONew;
                                ArrayList<Property> propertyNewList = new ArrayList<>();
                                // Residential properties go to the TypeOne lists, and every other
                                // property type goes to the TypeTwo lists.
                                ArrayList<Property> forSaleTypeOne = new ArrayList<>();
                                ArrayList<Property> forRentTypeOne = new ArrayList<>();
                                ArrayList<Property> preLeaseTypeOne = new ArrayList<>();

                                ArrayList<Property> forSaleTypeTwo = new ArrayList<>();
                                ArrayList<Property> forRentTypeTwo = new ArrayList<>();
                                ArrayList<Property> preLeaseTypeTwo = new ArrayList<>();
                                // The deal type is matched case-insensitively. A deal type other
                                // than sale, rent or preleased falls through the switch, so that
                                // property never reaches the list.
                                for (Property mProperty : propertyDTO.getProperties()) {
                                    switch (mProperty.getDealType().toLowerCase()) {
                                        case "sale":

                                            if (mProperty.getPropertyType() == Property.PROPERTY_TYPE_RESIDENTIAL) {
                                                forSaleTypeOne.add(mProperty);
                                            } else {
                                                forSaleTypeTwo.add(mProperty);
                                            }
                                            break;

                                        case "rent":

                                            if (mProperty.getPropertyType() == Property.PROPERTY_TYPE_RESIDENTIAL) {
                                                forRentTypeOne.add(mProperty);
                                            } else {
                                                forRentTypeTwo.add(mProperty);
                                            }
                                            break;

                                        case "preleased":

                                            if (mProperty.getPropertyType() == Property.PROPERTY_TYPE_RESIDENTIAL) {
                                                preLeaseTypeOne.add(mProperty);
                                            } else {
                                                preLeaseTypeTwo.add(mProperty);
                                            }
                                            break;
                                    }
                                }

                                // Groups are joined in this order: residential sale, rent and
                                // preleased, then the same three for other types. Example: server
                                // order Rent/commercial, Sale/residential, Sale/residential
                                // becomes Sale/residential, Sale/residential, Rent/commercial.
                                propertyNewList.addAll(forSaleTypeOne);
                                propertyNewList.addAll(forRentTypeOne);
                                propertyNewList.addAll(preLeaseTypeOne);
                                propertyNewList.addAll(forSaleTypeTwo);
                                propertyNewList.addAll(forRentTypeTwo);
                                propertyNewList.addAll(preLeaseTypeTwo);
                                propertyDTONew = new PropertyDTO();
                                propertyDTONew.setProperties(propertyNewList);
                                // A second pass over the grouped list picks each row's header
                                // type. Rows of one group are now adjacent, so a header is added
                                // once per group. For the example above: header, two sale rows,
                                // header, one rent row, five rows in all.
                                for (Property mProperty : propertyDTONew.getProperties()) {
                                    int headerType = 0;
                                    switch (mProperty.getDealType().toLowerCase()) {
                                        case "sale":
                                            if (mProperty.getPropertyType() == Property.PROPERTY_TYPE_RESIDENTIAL) {
                                                headerType = Property.HEADER_RESIDENTIAL_SALE;
                                                forSaleTypeOne.add(mProperty);
                                            } else {
                                                headerType = Property.HEADER_COMMERCIAL_SALE;
                                                forSaleTypeTwo.add(mProperty);
                                            }
                                            break;
                                        case "rent":
                                            if (mProperty.getPropertyType() == Property.PROPERTY_TYPE_RESIDENTIAL) {
                                                headerType = Property.HEADER_RESIDENTIAL_RENT;
                                                forRentTypeOne.add(mProperty);
                                            } else {
                                                headerType = Property.HEADER_COMMERCIAL_RENT;
                                                forRentTypeTwo.add(mProperty);
                                            }
                                            break;
                                        case "preleased":
                                            if (mProperty.getPropertyType() == Property.PROPERTY_TYPE_RESIDENTIAL) {
                                                headerType = Property.HEADER_RESIDENTIAL_PRELEASED;
                                                preLeaseTypeOne.add(mProperty);
                                            } else {
                                                headerType = Property.HEADER_COMMERCIAL_PRELEASED;
                                                preLeaseTypeTwo.add(mProperty);
                                            }
                                            break;
                                    }
                                    Logger.info("Status 2: " + headerType);
                                    // currentHeaderType is a field, so the comparison carries over
                                    // into appended pages. A page that starts with the same group
                                    // the previous page ended with gets no repeated header.
                                    if (headerType != currentHeaderType) {
                                        currentHeaderType = headerType;
                                        // add header into list
                                        propertiesList.add(new Property(headerType));
                                    }
                                    propertiesList.add(mProperty);
                                }

                                Logger.info("Page No: 0 Size: " + propertyDTO.getProperties().size());
                                // The adapter receives the total (0 when the server sends none)
                                // and the callbacks below. A new adapter is built on every
                                // first-page load.
                                mPropertyListAdapter = new MyPropertyPinedListAdapter(mActivity, propertiesList,
                                        propertyDTO.getTotalPropertiesFound() != null ? propertyDTO.getTotalPropertiesFound().intValue() : 0,
                                        new MyPropertyPinedListAdapter.OnItemClick() {

                                            @Override
                                            public void onPropertyClick(Property property) {


                                                // The flag and the static property are set before
                                                // PostProperty is pushed onto the back stack under
                                                // the tag "Edit Property".
                                                CommonUtils.PostFragmentSelect = 1;
                                                MyProperties.property = property;


                                                ((DashboardActivity) mActivity)
                                                        .addFragmentBackStack(new PostProperty(),
                                                                "Edit Property", null);
                                            }

                                            @Override
                                            public void getPropertiesByPage(final int pageNo) {
                                                // The page number comes from the adapter. Once
                                                // isPageEnd is true, no request is made.
                                                if (!isPageEnd) {
                                                    getMyPropertiesByPage(pageNo);
                                                }
                                            }

                                            @Override
                                            public void onClickRenew(Property property) {

                                                String id = property.getId();
                                                // A renew is requested only when the device is
                                                // connected and the id is non-empty; otherwise the
                                                // click does nothing.
                                                if (ConnectivityHelper.isConnected() && id != null && !id.equals("")) {
                                                    renewMyProperty(id);
                                                }
                                            }

                                            @Override
                                            public void onClickDelete(Property property) {
                                                // A null or empty id is handled inside
                                                // deleteProperty, which shows a snackbar instead of
                                                // sending a request.
                                                deleteProperty(property.getId());
                                            }

                                        });
                                // notifyDataSetChanged after setAdapter redraws the list with the
                                // rows built above.
                                lvPropertyList.setAdapter(mPropertyListAdapter);
                                mPropertyListAdapter.notifyDataSetChanged();
                            } else {
                                // An empty property list shows a count of 0, and no new adapter is
                                // set.
                                tvResultCount.setText(getString(
                                        R.string.lbl_number_of_listed_properties, 0));
                            }
                        }
                    }

                    @Override
                    public void onFailure(APIResponse.Error error) {
                        // On failure, the server message is shown and the count is set to 0; the
                        // list and adapter are left as they were.
                        dismissProgressDialog();
                        if (isAdded()) {
                            mApp.showSnackBar(getActivity().findViewById(android.R.id.content),
                                    error.getMessage());
                            tvResultCount.setText(getString(
                                    R.string.lbl_number_of_listed_properties, 0));
                        }
                    }
                });
    }

    /**
     * Creates one progress dialog lazily and reuses it, so repeated requests never stack dialogs.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = CommonUtils.getCircularProgressDialog(mActivity,
                    R.string.progress_please_wait, true);
        }
        pDialog.show();
    }

    /**
     * Appends one page fetched through the advanced search, with every filter empty, the given
     * page number and the user's email. The small progress bar marks this request instead of the
     * dialog. While the fragment is added, both outcomes clear the adapter's page-load flag so the
     * next page can be requested.
     */
    private void getMyPropertiesByPage(final int pageNo) {
        progressBarPagination.setVisibility(View.VISIBLE);
        mApp.getAPIHelper().getPropertiesByAdvanceSearch("", "", "", "", "", "",
                "", "", "", "",
                "", "",
                pageNo, "1", mApp.getPreferences().getUser().getEmail(), "", "",
                new APIHelper.OnRequestComplete<PropertyDTO>() {

                    @Override
                    public void onSuccess(PropertyDTO propertyDTO) {
                        if (isAdded()) {
                            progressBarPagination.setVisibility(View.INVISIBLE);
                            // The adapter is told which page arrived, and that loading has
                            // finished, before the response is checked. So an empty or null
                            // response still ends the load.
                            mPropertyListAdapter.updatePageView(pageNo);
                            mPropertyListAdapter.setPageLoadExecuting(false);
                            if (propertyDTO != null && mPropertyListAdapter != null
                                    && propertyDTO.getProperties() != null) {
                                int headerType;
                                // Rows from this request are not regrouped. Group is read from
                                // the deal type as in the first load: sale/1→5, sale/other→2,
                                // rent/1→4, rent/other→1, preleased/1→6, preleased/other→3; other
                                // deal types are dropped. Example: Sale/1, Rent/2, Sale/1 adds
                                // three headers.
                                for (Property mProperty : propertyDTO.getProperties()) {
                                    headerType = 0;
                                    switch (mProperty.getDealType().toLowerCase()) {
                                        case "sale":
                                            if (mProperty.getPropertyType() == Property.PROPERTY_TYPE_RESIDENTIAL) {
                                                headerType = Property.HEADER_RESIDENTIAL_SALE;
                                            } else {
                                                headerType = Property.HEADER_COMMERCIAL_SALE;
                                            }
                                            break;
                                        case "rent":
                                            if (mProperty.getPropertyType() == Property.PROPERTY_TYPE_RESIDENTIAL) {
                                                headerType = Property.HEADER_RESIDENTIAL_RENT;
                                            } else {
                                                headerType = Property.HEADER_COMMERCIAL_RENT;
                                            }
                                            break;
                                        case "preleased":
                                            headerType = mProperty.getPropertyType() == Property.PROPERTY_TYPE_RESIDENTIAL ? Property.HEADER_RESIDENTIAL_PRELEASED : Property.HEADER_COMMERCIAL_PRELEASED;
                                            break;
                                    }
                                    if (headerType == 0) {
                                        continue;
                                    }
                                    Logger.info("Status 2: " + headerType);
                                    if (headerType != currentHeaderType) {
                                        currentHeaderType = headerType;
                                        // add header into list
                                        propertiesList.add(new Property(headerType));
                                    }
                                    propertiesList.add(mProperty);
                                }
                                // The new rows are shown by notifying the existing adapter rather
                                // than building a new one.
                                mPropertyListAdapter.notifyDataSetChanged();

                            }

                        }
                    }

                    @Override
                    public void onFailure(APIResponse.Error error) {
                        if (isAdded()) {
                            progressBarPagination.setVisibility(View.INVISIBLE);
                            mPropertyListAdapter.setPageLoadExecuting(false);
                            if (mActivity != null) {
                                // The message depends on connectivity at the moment of failure:
                                // with no connection the internet error is shown, otherwise the
                                // generic error.
                                int messageRes = ConnectivityHelper.isConnected() ?
                                        R.string.error_something_went_wrong : R.string.error_internet;
                                // The indefinite snackbar offers Retry. Retry marks a page load as
                                // running again and repeats the same page number.
                                final Snackbar snackbar = Snackbar.make(
                                        mActivity.findViewById(android.R.id.content), messageRes,
                                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.error_retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPropertyListAdapter.setPageLoadExecuting(true);
                                        getMyPropertiesByPage(pageNo);
                                    }
                                });
                                snackbar.show();
                                // Dismisses the snackbar after 10000 ms (10 seconds) if it is
                                // still shown, which caps the indefinite duration.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (snackbar.isShown())
                                            snackbar.dismiss();
                                    }
                                }, 10000);
                            }
                        }
                    }
                });
    }

    /**
     * Dismisses only when the dialog exists and is showing, so it can be called after any request,
     * including one that never showed the dialog.
     */
    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * On click on My Properties List.
     */
    @OnItemClick(R.id.property_listview)
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes from the list view's adapter, so the position also counts header rows.
        Object lv = adapterView.getItemAtPosition(position);
        if (lv instanceof Property) {
            // check for header click
            if (((Property) lv).getHeader() == null) {
                Intent intent = new Intent(mActivity, ActivityMyPropertyDetail.class);
                intent.putExtra("PROPERTY_LIST", mPropertyListAdapter.getPropertyList());
                intent.putExtra("PROPERTY_POSITION", position);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_my_properties, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Delete and renew each show their own button, hide the other one, and switch the
            // adapter to edit mode. With no adapter yet there is nothing to select, so a snackbar
            // explains that instead.
            case R.id.action_delete:
                if (mPropertyListAdapter != null) {
                    btnRenew.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);
                    mPropertyListAdapter.activateEditMode();
                } else {
                    mApp.showSnackBar(mActivity, R.string.error_no_property_to_delete);
                }
                return true;

            case R.id.action_renew:
                if (mPropertyListAdapter != null) {
                    btnDelete.setVisibility(View.GONE);
                    btnRenew.setVisibility(View.VISIBLE);
                    mPropertyListAdapter.activateEditMode();
                } else {
                    mApp.showSnackBar(mActivity, R.string.error_no_property_to_renew);
                }
                return true;

            // Search hands control back to the dashboard's default fragment.
            case R.id.action_search:
                ((DashboardActivity) mActivity).showDefaultFragment();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.renew_button)
    public void onRenewClicked() {
        // Sends every id selected in edit mode as one request. The ids are quoted and joined by
        // commas: ids 12 and 34 become '12','34'.
        ArrayList<String> list = mPropertyListAdapter.getAllSelectedProperties();
        if (list != null && list.size() > 0) {
            showProgressDialog();
            // Each id is wrapped in single quotes and followed by a comma. The size check above
            // makes sure there is a trailing comma for the removal below.
            final StringBuilder sb = new StringBuilder("");
            for (String id : list) {
                sb.append("'");
                sb.append(id);
                sb.append("',");
            }
            // remove last ","
            sb.deleteCharAt(sb.length() - 1);
            mApp.getAPIHelper().renewMyListedProperty(sb.toString(), false,
                    new APIHelper.OnRequestComplete<String>() {
                        @Override
                        public void onSuccess(String message) {
                            dismissProgressDialog();
                            // After success the edit mode ends, the button is hidden and the
                            // list is loaded again, as after a single renew.
                            mPropertyListAdapter.deactivateEditMode();
                            btnRenew.setVisibility(View.GONE);
                            // The adapter is detached, and the rows and header state are reset, so
                            // the reloaded first page is not appended to the old rows.
                            lvPropertyList.setAdapter(null);
                            propertiesList = new ArrayList<>();
                            currentHeaderType = 0;
                            loadMyListedProperties();
                            mApp.showSnackBar(mActivity, message);
                        }

                        @Override
                        public void onFailure(APIResponse.Error error) {
                            // On failure, edit mode and the button stay as they are, so the user
                            // can retry with the same selection.
                            dismissProgressDialog();
                            mApp.showSnackBar(mActivity, error.getMessage());
                        }
                    });
        } else {
            // When nothing is selected, only a snackbar is shown and no request is sent.
            mApp.showSnackBar(mActivity, R.string.error_select_property_to_renew);
        }
    }

    @OnClick(R.id.delete_button)
    public void onDeleteClicked() {
        // Follows the same steps as onRenewClicked but calls the delete request: the same id
        // format and the same reset-and-reload on success.
        ArrayList<String> list = mPropertyListAdapter.getAllSelectedProperties();
        if (list != null && list.size() > 0) {
            showProgressDialog();
            final StringBuilder sb = new StringBuilder("");
            for (String id : list) {
                sb.append("'");
                sb.append(id);
                sb.append("',");
            }
            // remove last ","
            sb.deleteCharAt(sb.length() - 1);
            mApp.getAPIHelper().deleteMyListedProperty(sb.toString(), false,
                    new APIHelper.OnRequestComplete<String>() {
                        @Override
                        public void onSuccess(String message) {
                            dismissProgressDialog();
                            mPropertyListAdapter.deactivateEditMode();
                            btnDelete.setVisibility(View.GONE);
                            lvPropertyList.setAdapter(null);
                            propertiesList = new ArrayList<>();
                            currentHeaderType = 0;
                            loadMyListedProperties();
                            mApp.showSnackBar(mActivity, message);
                        }

                        @Override
                        public void onFailure(APIResponse.Error error) {
                            dismissProgressDialog();
                            mApp.showSnackBar(mActivity, error.getMessage());
                        }
                    });
        } else {
            mApp.showSnackBar(mActivity, R.string.error_select_property_to_delete);
        }
    }

    /**
     * Renews one property picked from its row. On success, the first page is reloaded and the
     * server message is shown. On failure, the message appears as a toast instead of a snackbar.
     */
    public void renewMyProperty(String propertyId) {
        if (propertyId != null) {
            showProgressDialog();
            mApp.getAPIHelper().renewMyProperty(propertyId, new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String s) {
                    dismissProgressDialog();
                    loadMyListedProperties();
                    lvPropertyList.setAdapter(null);
                    propertiesList = new ArrayList<>();
                    currentHeaderType = 0;
                    mApp.showSnackBar(mActivity, s);
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    dismissProgressDialog();
                    mApp.showToast(error.getMessage());
                }
            });
        }
    }


    /**
     * Deletes one property. A null or empty id only shows the select-a-property snackbar.
     */
    public void deleteProperty(String propertyId) {
        if (propertyId != null && propertyId.length() > 0) {
            showProgressDialog();
            mApp.getAPIHelper().deletePropertyById(propertyId,
                    new APIHelper.OnRequestComplete<String>() {
                        @Override
                        public void onSuccess(String message) {
                            dismissProgressDialog();
                            loadMyListedProperties();
                            lvPropertyList.setAdapter(null);
                            propertiesList = new ArrayList<>();
                            currentHeaderType = 0;
                            mApp.showSnackBar(mActivity, message);
                        }

                        @Override
                        public void onFailure(APIResponse.Error error) {
                            dismissProgressDialog();
                            mApp.showSnackBar(mActivity, error.getMessage());
                        }
                    });
        } else {
            mApp.showSnackBar(mActivity, R.string.error_select_property_to_delete);
        }
    }
}

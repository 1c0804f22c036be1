/*
 * Collects a property listing from buttons, text fields, picker screens and two photo grids, then
 * validates and submits it. Picker activities report back through DataCache and the public static
 * params, and onResume compares each cached pick by reference with the one last applied, copying
 * only new ones into the form. A submit runs validate, then CompressImages off the UI thread, then
 * submitProperty, which creates the listing with propEntry and sends photos with propUpdate, or
 * goes straight to propUpdate for an edited or already created listing. Gallery and camera results
 * pass through ImageLoader, which turns a URI into a file path before the photo joins its grid.
 * Ids, deal type and photo paths are kept in the instance state so a recreated fragment resumes.
 */
package com.selrarex.app.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.property_search.ActivitySelectBuldingName;
import com.selrarex.app.activities.property_search.ActivitySelectBuldingPlan;
import com.selrarex.app.activities.property_search.ActivitySelectCity;
import com.selrarex.app.activities.property_search.ActivitySelectDeafultPlan;
import com.selrarex.app.activities.property_search.ActivitySelectLocality;
import com.selrarex.app.adapters.PropertyGridImageAdapter;
import com.selrarex.app.adapters.PropertyInteriorGridImageAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.models.property_search.Buildings;
import com.selrarex.app.models.property_search.BuldingPlan;
import com.selrarex.app.models.property_search.City;
import com.selrarex.app.models.property_search.Locality;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.selrarex.app.utils.ImagePicker;
import com.selrarex.app.utils.MyGridView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The list-a-property form. A new listing is sent with propEntry and its photos with propUpdate.
 * When MyProperties opens it for editing (CommonUtils.PostFragmentSelect == 1 and
 * MyProperties.property), the listing is loaded with getprop and saved with propUpdate.
 * The pickers it opens write their choice into DataCache and the static params below, which
 * onResume reads back.
 */
public class PostProperty extends Fragment
        implements PropertyGridImageAdapter.ClickListener, PropertyInteriorGridImageAdapter.ClickListener {

    private static final String TMP_IMAGES = "TMP_IMAGES";
    /**
     * Request code matched in onRequestPermissionsResult, which reopens selectImageSource once
     * storage access is granted.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 103;
    /**
     * Bundle keys written in onSaveInstanceState; onCreateView must read each one back under the
     * same key.
     */
    private static final String KEY_FILE_NAME = "KEY_FILE_NAME";
    private static final String KEY_ARRAY_LIST = "KEY_ARRAY_LIST";
    private static final String KEY_INTERIOR_ARRAY_LIST = "KEY_INTERIOR_ARRAY_LIST";
    private static final String KEY_IS_INTERIOR_PICK = "KEY_IS_INTERIOR_PICK";
    private static final String KEY_EDIT_PROPERTY_ID = "KEY_EDIT_PROPERTY_ID";
    private static final String KEY_NEW_PROPERTY_ID = "KEY_NEW_PROPERTY_ID";
    private static final String KEY_DEAL_TYPE = "KEY_DEAL_TYPE";
    private static final String KEY_BUILDING_CITY_ID = "KEY_BUILDING_CITY_ID";
    /**
     * Request codes told apart in onActivityResult: 101 for the gallery chooser, 102 for the
     * camera.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 101;
    private static final int REQUEST_CODE_TAKE_PHOTO = 102;
    private static final String SLASH = "/";
    /**
     * Camera photos go to the SelraRex folder on external storage, named SelraRex plus a
     * yyyyMMdd_HHmmss stamp and .jpg.
     */
    private static final String FOLDER_NAME = "SelraRex";
    private static final String FILE_EXTENSION = ".jpg";
    private static final String IMAGE_MIME_TYPE = "image/*";
    /**
     * The limit applies to each grid separately: the main and the interior grid may each hold five
     * photos, checked in selectImageSource and trimmed in processImageMultiple.
     */
    private static final int MAX_PHOTOS = 5;

    /**
     * The values paramPropertyType takes; sent as prop_type and compared ignoring case when labels
     * and buttons are chosen.
     */
    private static final String TYPE_RESIDENTIAL = "Residential";
    private static final String TYPE_COMMERCIAL = "Commercial";
    /**
     * The deal types as MyProperties and the advanced search name them.
     */
    private static final String DEAL_SALE = "sale";
    private static final String DEAL_RENT = "rent";
    private static final String DEAL_PRE_LEASED = "preleased";
    /**
     * Multipliers for the positions of R.array.price_word: thousand, lakh, crore.
     */
    private static final long[] PRICE_UNITS = {1000, 100000, 10000000};

    /**
     * Read by the pickers: the type by BuldingPlanAdapter and ActivitySelectBuldingName, the zone
     * id by ActivitySelectLocality; ActivitySelectBuldingName writes all of them. Never null.
     */
    public static String paramPropertyType = TYPE_RESIDENTIAL;
    /**
     * Zone id (not city id) chosen for the listing; sent as zone_1_1 and required before the
     * locality picker opens. Empty means no zone yet.
     */
    public static String paramCityId = "";
    /**
     * Id of the single chosen locality, sent as locality_1_1.
     */
    public static String paramLocalities = "";
    /**
     * Plan id from either plan picker; getPropertyFields sends it as commercialTypes or as
     * residentialTypes by paramPropertyType, with the other left empty.
     */
    public static String paramBuldingPlanId = "";
    /**
     * Id of the picked building, empty for a typed new name; its length decides which plan picker
     * onPlanClick opens, and it is sent as building_id_no.
     */
    public static String buldingID = "";

    @BindView(R.id.property_details_edittext)
    TextView etPropertyDescription;
    @BindView(R.id.mail_copy_checkbox)
    CheckBox chkMailCopy;
    @BindView(R.id.grid_property_list)
    MyGridView mGridView;
    @BindView(R.id.grid_interior_property_list)
    MyGridView mInteriorGridView;
    @BindView(R.id.property_submit_button)
    Button postBtn;
    @BindView(R.id.residential_button)
    Button btnResidential;
    @BindView(R.id.commercial_button)
    Button btnCommercial;
    @BindView(R.id.sell_button)
    Button btnBuy;
    @BindView(R.id.rent_button)
    Button btnRent;
    @BindView(R.id.pre_leased_button)
    Button btnPreLeased;
    @BindView(R.id.starting_price_spinner)
    Spinner spStartingPrice;
    @BindView(R.id.postproperty_buldingname_edittext)
    TextView buldingNameEdt;
    @BindView(R.id.postproperty_area_edittext)
    EditText areaEdt;
    @BindView(R.id.postproperty_price_edittext)
    EditText priceEdt;
    @BindView(R.id.postproperty_desc_edittext)
    EditText descEdt;
    @BindView(R.id.postproperty_street_edittext)
    EditText streetEdt;
    @BindView(R.id.postproperty_plan_textview)
    TextView planTv;
    @BindView(R.id.city_textview)
    TextView cityTv;
    @BindView(R.id.locality_textview)
    TextView localityTv;

    private Activity mActivity;
    private App mApp;
    /**
     * Created on first use by showProgressDialog and reused for every request of this fragment.
     */
    private Dialog pDialog;
    /**
     * Kept so a second submit can cancel a compression still running from the first.
     */
    private CompressImages mCompressImagesTask;
    private PropertyGridImageAdapter mImageAdapter;
    private PropertyInteriorGridImageAdapter mInteriorImageAdapter;
    /**
     * File the camera app was asked to write; saved in the instance state because the activity may
     * be recreated while the camera is open.
     */
    private String mCurrentPhotoPath;
    /**
     * Which grid the gallery or camera result goes to.
     */
    private boolean isInteriorPick;
    /**
     * Always one of DEAL_SALE, DEAL_RENT or DEAL_PRE_LEASED; sent as want_to and restored from the
     * bundle with sale as the fallback.
     */
    private String dealType = DEAL_SALE;
    /**
     * City id of the picked building; the city field shows the zone.
     */
    private String buildingCityId = "";
    /**
     * Set in edit mode: the id of the listing being edited.
     */
    private String editPropertyId;
    /**
     * Set once propEntry has created the listing, so a failed photo upload is retried without
     * creating it a second time.
     */
    private String newPropertyId;

    // The picker results already shown, so onResume applies each new one once
    private Buildings appliedBuilding;
    /**
     * These markers are compared with ==, not equals, so a picker storing a fresh object counts as
     * a new pick even if it holds the same values.
     */
    private City appliedCity;
    private List<Locality> appliedLocalities;
    private BuldingPlan appliedPlan;

    /**
     * Two paths: a restore rebuilds both grids from the saved photo paths and marks the current
     * cached picks as already applied; a fresh start clears every pick and checks whether
     * MyProperties asked for edit mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_post_property, container, false);
        ButterKnife.bind(this, mView);

        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(KEY_FILE_NAME);
            isInteriorPick = savedInstanceState.getBoolean(KEY_IS_INTERIOR_PICK);
            editPropertyId = savedInstanceState.getString(KEY_EDIT_PROPERTY_ID);
            newPropertyId = savedInstanceState.getString(KEY_NEW_PROPERTY_ID);
            dealType = savedInstanceState.getString(KEY_DEAL_TYPE, DEAL_SALE);
            buildingCityId = savedInstanceState.getString(KEY_BUILDING_CITY_ID, "");
            // getStringArrayList answers null for an absent key, and that value is handed to the
            // adapter as it is.
            mImageAdapter = new PropertyGridImageAdapter(getContext(), savedInstanceState.getStringArrayList(KEY_ARRAY_LIST));
            mInteriorImageAdapter = new PropertyInteriorGridImageAdapter(getContext(), savedInstanceState.getStringArrayList(KEY_INTERIOR_ARRAY_LIST));
            // The texts restore themselves, so the cached picks are not applied again.
            appliedBuilding = DataCache.getSelectedTypeBuildings();
            appliedCity = DataCache.getSelectedCity();
            appliedLocalities = DataCache.getSelectedLocalities();
            appliedPlan = DataCache.getSelectedDefultPlan();
        } else {
            mImageAdapter = new PropertyGridImageAdapter(getContext());
            mInteriorImageAdapter = new PropertyInteriorGridImageAdapter(getContext());
            // Runs only on a fresh start, so a recreation keeps the picks made before it.
            resetSelections();
            // Edit mode is requested through shared static state, which is consumed here.
            if (1 == CommonUtils.PostFragmentSelect) {
                // Reset to 0 even when MyProperties.property is null; the form then opens as a new
                // listing.
                CommonUtils.PostFragmentSelect = 0;
                if (MyProperties.property != null) {
                    editPropertyId = MyProperties.property.getId();
                }
            }
        }
        // Both grids report deletions back here through onImageDelete and onInteriorImageDelete.
        mGridView.setAdapter(mImageAdapter);
        mImageAdapter.setOnClickListener(this);
        mInteriorGridView.setAdapter(mInteriorImageAdapter);
        mInteriorImageAdapter.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ADJUST_PAN pans the window to the focused field instead of resizing the layout when the
        // keyboard shows.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mActivity = getActivity();
        // mActivity and mApp are set only here, so every click handler and request callback relies
        // on this having run first.
        mApp = (App) mActivity.getApplication();

        // Spinner positions come from R.array.price_word and must line up with PRICE_UNITS, since
        // getTotalPrice and showPrice index one by the other.
        ArrayAdapter<CharSequence> priceAdapter = ArrayAdapter.createFromResource(mActivity, R.array.price_word,
                R.layout.item_spinner_search_view);
        priceAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
        spStartingPrice.setAdapter(priceAdapter);

        // The buttons mirror paramPropertyType and dealType, which come either from
        // resetSelections or from the saved state.
        updatePropertyTypeButtons();
        updateDealTypeButtons();

        if (isEditMode()) {
            postBtn.setText(R.string.lbl_save_changes);
        }

        // Only on a fresh start: after a recreation the spinner and fields hold their restored
        // values, so the listing is not fetched again.
        if (savedInstanceState == null) {
            // Lakh by default
            spStartingPrice.setSelection(1);
            if (isEditMode()) {
                loadProperty();
            }
        }
    }

    /**
     * Decided by editPropertyId alone; newPropertyId, set after propEntry, never turns on edit
     * mode.
     */
    private boolean isEditMode() {
        return editPropertyId != null;
    }

    /**
     * Starts the form without the picks of an earlier listing or search.
     */
    private void resetSelections() {
        paramPropertyType = TYPE_RESIDENTIAL;
        paramCityId = "";
        paramLocalities = "";
        paramBuldingPlanId = "";
        buldingID = "";
        buildingCityId = "";
        // Nulls here are skipped by every apply method in onResume.
        DataCache.setSelectedTypeBuildings(null);
        DataCache.setSelectedDefultPlan(null);
        DataCache.setSelectedLocalities(null);
        // The building and locality pickers expect a city object to be present.
        DataCache.setSelectedCity(new City());
        // The markers now match what DataCache holds, so the next onResume finds nothing new;
        // appliedCity points at the blank City just stored.
        appliedBuilding = null;
        appliedCity = DataCache.getSelectedCity();
        appliedLocalities = null;
        appliedPlan = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: the building step applies its own zone and locality and marks the cached
        // city and localities as applied, so the city step does not then clear the locality it
        // set.
        applyPickedBuilding();
        applyPickedCity();
        applyPickedLocality();
        applyPickedPlan();
    }

    /**
     * ActivitySelectBuldingName stores the building with its zone and locality (or, for a new
     * building, only the typed name) and has already set paramCityId and buldingID's reset.
     */
    private void applyPickedBuilding() {
        Buildings building = DataCache.getSelectedTypeBuildings();
        // The same object as last time means nothing new was picked, so returning from any other
        // screen leaves the form untouched.
        if (building == null || building == appliedBuilding) {
            return;
        }
        appliedBuilding = building;
        buldingNameEdt.setText(building.getBuilding_name());
        // A typed new building has no id, so buldingID becomes empty and onPlanClick will open the
        // default plan types.
        buldingID = building.getBuilding_id() != null ? building.getBuilding_id() : "";
        buildingCityId = building.getCity_id() != null ? building.getCity_id() : "";

        // The zone, not the building's city, fills paramCityId and the city field; the city itself
        // is kept in buildingCityId for city_1_1.
        if (building.getZone_id() != null) {
            paramCityId = building.getZone_id();
            cityTv.setText(building.getZone_name());
        } else {
            paramCityId = "";
            cityTv.setText("");
        }
        if (building.getLocality_id() != null) {
            paramLocalities = building.getLocality_id();
            localityTv.setText(building.getLocality_name());
        } else {
            paramLocalities = "";
            localityTv.setText("");
        }
        // The picker stored the building's city (not a zone) as the selected city.
        appliedCity = DataCache.getSelectedCity();
        appliedLocalities = DataCache.getSelectedLocalities();
    }

    /**
     * ActivitySelectCity lists zones; the picked zone clears the locality.
     */
    private void applyPickedCity() {
        City city = DataCache.getSelectedCity();
        if (city == null || city == appliedCity) {
            return;
        }
        appliedCity = city;
        // A City without an id is still marked applied but leaves the fields and params unchanged.
        if (city.getId() != null) {
            paramCityId = city.getId();
            cityTv.setText(city.getTitle());
            paramLocalities = "";
            localityTv.setText("");
        }
    }

    /**
     * ActivitySelectLocality with parent_call 1 stores exactly one locality.
     */
    private void applyPickedLocality() {
        List<Locality> localities = DataCache.getSelectedLocalities();
        if (localities == null || localities == appliedLocalities) {
            return;
        }
        appliedLocalities = localities;
        // An empty list is recorded as applied but keeps the current locality; with more than one,
        // only the first is used.
        if (!localities.isEmpty()) {
            paramLocalities = localities.get(0).getId();
            localityTv.setText(localities.get(0).getTitle());
        }
    }

    /**
     * A building plan (ActivitySelectBuldingPlan) or a default plan type
     * (ActivitySelectDeafultPlan); picking a building stores a blank plan.
     */
    private void applyPickedPlan() {
        BuldingPlan plan = DataCache.getSelectedDefultPlan();
        if (plan == null || plan == appliedPlan) {
            return;
        }
        appliedPlan = plan;
        // An empty id, as stored when a building is picked, clears the plan so one from the
        // previous building is not sent.
        if (TextUtils.isEmpty(plan.getId())) {
            paramBuldingPlanId = "";
            planTv.setText("");
        } else {
            paramBuldingPlanId = plan.getId();
            planTv.setText(getPlanLabel(plan));
        }
    }

    /**
     * Default plan types show bhk_type alone; building plans add the carpet area, with " BHK" only
     * for residential. E.g. residential bhk_type "2" and carpet_area "650" gives "2 BHK, 650 sq.
     * ft.".
     */
    private String getPlanLabel(BuldingPlan plan) {
        if (plan.isDefultSelected()) {
            return plan.getBhk_type();
        } else if (TYPE_RESIDENTIAL.equalsIgnoreCase(paramPropertyType)) {
            return plan.getBhk_type() + " BHK" + ", " + plan.getCarpet_area() + " sq. ft.";
        } else {
            return plan.getBhk_type() + ", " + plan.getCarpet_area() + " sq. ft.";
        }
    }

    @OnClick(R.id.postproperty_buldingname_edittext)
    public void onBuldingname() {
        // The building picker needs a selected city; the blank one stored here is marked applied
        // so onResume does not treat it as a zone pick.
        if (DataCache.getSelectedCity() == null) {
            DataCache.setSelectedCity(new City());
            appliedCity = DataCache.getSelectedCity();
        }
        startActivity(new Intent(mActivity, ActivitySelectBuldingName.class));
    }

    @OnClick(R.id.postproperty_plan_textview)
    public void onPlanClick() {
        // Set before either picker opens so ActivitySelectBuldingPlan sees the property type
        // currently chosen.
        ActivitySelectBuldingPlan.EXTRA_TYPE = paramPropertyType;
        if (buldingID.length() > 0) {
            // The plans of the picked building, with "add new" leading to the plan types
            ActivitySelectBuldingPlan.BuldingID = buldingID;
            startActivity(new Intent(mActivity, ActivitySelectBuldingPlan.class));
        } else {
            ActivitySelectDeafultPlan.BuldingPlanAct = null;
            startActivity(new Intent(mActivity, ActivitySelectDeafultPlan.class));
        }
    }

    @OnClick(R.id.city_textview)
    public void onSelectCityClick() {
        Intent intent = new Intent(mActivity, ActivitySelectCity.class);
        intent.putExtra(ActivitySelectCity.EXTRA_TYPE, paramPropertyType);
        startActivity(intent);
    }

    @OnClick(R.id.locality_textview)
    public void onLocalityClick() {
        // A zone must be picked first; a blank City alone does not pass, since paramCityId stays
        // empty for it.
        if (paramCityId.length() == 0 || DataCache.getSelectedCity() == null) {
            mApp.showSnackBar(getActivity(), R.string.error_please_select_city_first);
            return;
        }
        Intent intent = new Intent(mActivity, ActivitySelectLocality.class);
        // A single locality
        intent.putExtra("parent_call", 1);
        startActivity(intent);
    }

    @OnClick(R.id.residential_button)
    public void onResidentialButtonClick() {
        setPropertyType(TYPE_RESIDENTIAL);
    }

    @OnClick(R.id.commercial_button)
    public void onCommercialButtonClick() {
        setPropertyType(TYPE_COMMERCIAL);
    }

    /**
     * Plans belong to one type, so a change of type clears the chosen plan.
     */
    private void setPropertyType(String propertyType) {
        // Compared with equals, so tapping the type already chosen keeps the plan.
        if (!propertyType.equals(paramPropertyType)) {
            paramBuldingPlanId = "";
            planTv.setText("");
            DataCache.setSelectedDefultPlan(null);
            appliedPlan = null;
        }
        paramPropertyType = propertyType;
        // Kept in step with paramPropertyType for the plan picker, which reads this static field.
        ActivitySelectBuldingPlan.EXTRA_TYPE = paramPropertyType;
        updatePropertyTypeButtons();
    }

    @OnClick(R.id.sell_button)
    public void onSellButtonClick() {
        dealType = DEAL_SALE;
        updateDealTypeButtons();
    }

    @OnClick(R.id.rent_button)
    public void onRentButtonClick() {
        dealType = DEAL_RENT;
        updateDealTypeButtons();
    }

    @OnClick(R.id.pre_leased_button)
    public void onPreLeasedClick() {
        dealType = DEAL_PRE_LEASED;
        updateDealTypeButtons();
    }

    /**
     * Anything other than Residential, ignoring case, lights the Commercial button.
     */
    private void updatePropertyTypeButtons() {
        boolean isResidential = TYPE_RESIDENTIAL.equalsIgnoreCase(paramPropertyType);
        styleButton(btnResidential, isResidential);
        styleButton(btnCommercial, !isResidential);
    }

    private void updateDealTypeButtons() {
        styleButton(btnBuy, DEAL_SALE.equals(dealType));
        styleButton(btnRent, DEAL_RENT.equals(dealType));
        styleButton(btnPreLeased, DEAL_PRE_LEASED.equals(dealType));
    }

    private void styleButton(Button button, boolean isSelected) {
        if (isSelected) {
            button.setBackgroundResource(R.drawable.bg_dark_gray_button);
            button.setTextColor(Color.WHITE);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_orange_tick, 0);
        } else {
            button.setBackgroundResource(R.drawable.bg_light_gray_button);
            button.setTextColor(Color.GRAY);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    //region Edit mode
    private void loadProperty() {
        // Without a connection nothing is fetched and the form stays empty, though still in edit
        // mode.
        if (!ConnectivityHelper.isConnected()) {
            mApp.showSnackBar(getActivity(), R.string.error_internet);
            return;
        }
        showProgressDialog();
        mApp.getAPIHelper().getprop(editPropertyId, new APIHelper.OnRequestComplete<Property>() {
            @Override
            public void onSuccess(Property property) {
                dismissProgressDialog();
                // The reply can arrive after the fragment has left its activity, when the views
                // must not be filled.
                if (getActivity() != null && property != null) {
                    showProperty(property);
                }
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    mApp.showSnackBar(getActivity(), error.getMessage());
                }
            }
        });
    }

    private void showProperty(Property property) {
        // setPropertyType also clears any chosen plan when the type changes.
        setPropertyType(Property.PROPERTY_TYPE_COMMERCIAL == property.getPropertyType() ? TYPE_COMMERCIAL : TYPE_RESIDENTIAL);
        // Compared in lower case; anything other than rent or preleased, null included, becomes
        // sale.
        String deal = property.getDealType() != null ? property.getDealType().toLowerCase() : "";
        if (DEAL_RENT.equals(deal) || DEAL_PRE_LEASED.equals(deal)) {
            dealType = deal;
        } else {
            dealType = DEAL_SALE;
        }
        updateDealTypeButtons();

        buldingNameEdt.setText(property.getBuildingName());
        areaEdt.setText(property.getCarpetArea());
        // The address comes back joined with the locality, so the landmark field starts empty and
        // is sent only when typed again.
        descEdt.setText(property.getDescription());
        showPrice(property);

        // Server photos stay as URLs; a removed one is deleted on the server at once.
        if (property.getImages() != null) {
            for (String image : property.getImages()) {
                // contains keeps a server photo from being listed twice if the listing is shown
                // again.
                if (!TextUtils.isEmpty(image) && !mImageAdapter.contains(image)) {
                    mImageAdapter.add(image);
                }
            }
        }
    }

    /**
     * Shows the total in the largest unit it reaches, e.g. 15000000 as 1.5 crore.
     */
    private void showPrice(Property property) {
        // getPriceLong is tried first; when it is not positive the text price is parsed, and text
        // that is not a number is shown raw with the unit spinner left as it was.
        long price = property.getPriceLong();
        if (price <= 0) {
            try {
                price = new BigDecimal(property.getPrice().trim()).longValue();
            } catch (Exception e) {
                priceEdt.setText(property.getPrice());
                return;
            }
        }
        int unitPosition = 0;
        // Scans from crore down and stops at the first unit not above the price; below 1000 it
        // stays at thousand, so 500 shows as 0.5.
        for (int i = PRICE_UNITS.length - 1; i >= 0; i--) {
            if (price >= PRICE_UNITS[i]) {
                unitPosition = i;
                break;
            }
        }
        spStartingPrice.setSelection(unitPosition);
        // divide without a scale is enough because dividing by a power of ten always terminates;
        // e.g. 2550000 with lakh gives 25.5.
        priceEdt.setText(BigDecimal.valueOf(price)
                .divide(BigDecimal.valueOf(PRICE_UNITS[unitPosition]))
                .stripTrailingZeros().toPlainString());
    }
    //endregion

    //region Submit
    @OnClick(R.id.property_submit_button)
    public void onPropertySubmitClick() {
        // Validate, compress the new photos, then submitProperty from CompressImages
        if (validate()) {
            // The dialog stays up through compression and both requests and is dismissed by
            // whichever callback ends the submission.
            showProgressDialog();
            startCompression();
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing only its message.
     */
    private boolean validate() {
        if (!ConnectivityHelper.isConnected()) {
            mApp.showSnackBar(getActivity(), R.string.error_internet);
            return false;
        }
        if (TextUtils.isEmpty(buldingNameEdt.getText().toString().trim())) {
            mApp.showSnackBar(getActivity(), R.string.error_select_the_building);
            return false;
        }
        // An edited listing keeps its location and plan unless they are picked again.
        if (!isEditMode()) {
            if (paramCityId.length() == 0) {
                mApp.showSnackBar(getActivity(), R.string.error_select_the_city_zone);
                return false;
            }
            if (paramLocalities.length() == 0) {
                mApp.showSnackBar(getActivity(), R.string.error_please_select_locality);
                return false;
            }
            if (paramBuldingPlanId.length() == 0) {
                mApp.showSnackBar(getActivity(), R.string.error_select_the_plan);
                return false;
            }
        }
        if (TextUtils.isEmpty(areaEdt.getText().toString().trim())) {
            mApp.showSnackBar(getActivity(), R.string.error_enter_carpet_area);
            return false;
        }
        // Uses the same total that is sent, so "abc", "0" or an amount that rounds down to 0 after
        // the unit, such as 0.0001 thousand, all fail here.
        if (getTotalPrice() <= 0) {
            mApp.showSnackBar(getActivity(), R.string.error_enter_price);
            return false;
        }
        if (TextUtils.isEmpty(descEdt.getText().toString().trim())) {
            mApp.showSnackBar(getActivity(), R.string.error_enter_property_description);
            return false;
        }
        return true;
    }

    /**
     * The typed amount times the unit picked in spStartingPrice; 0 when it is not a number.
     */
    private long getTotalPrice() {
        try {
            int position = spStartingPrice.getSelectedItemPosition();
            // With nothing selected (position -1) the typed amount is taken as it is, unit 1.
            long unit = position >= 0 && position < PRICE_UNITS.length ? PRICE_UNITS[position] : 1;
            // longValue drops any fraction: 2.5 lakh gives 250000 and 1.2345 thousand gives 1234.
            // Empty text also throws NumberFormatException, so it yields 0.
            return new BigDecimal(priceEdt.getText().toString().trim())
                    .multiply(BigDecimal.valueOf(unit)).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The 24 form fields of propEntry/propUpdate, in their order.
     */
    private String[] getPropertyFields() {
        UserDTO user = mApp.getPreferences().getUser();
        String userType = mApp.getPreferences().getUserType();
        boolean isCommercial = TYPE_COMMERCIAL.equalsIgnoreCase(paramPropertyType);
        // Position matters: submitProperty and updateProperty pass f[0] to f[23] to the API helper
        // by index, so adding or moving a field means changing both calls.
        return new String[]{
                user.getEmail(),                                    // user_id
                paramPropertyType,                                  // prop_type
                dealType,                                           // want_to
                buldingNameEdt.getText().toString().trim(),         // building_name
                buldingID,                                          // building_id_no
                buildingCityId,                                     // city_1_1
                paramCityId,                                        // zone_1_1
                paramLocalities,                                    // locality_1_1
                streetEdt.getText().toString().trim(),              // landmark
                areaEdt.getText().toString().trim(),                // carpet_area
                String.valueOf(getTotalPrice()),                    // total_price
                "",                                                 // cost_per_unit
                "",                                                 // deposit
                descEdt.getText().toString().trim(),                // description
                "developer".equals(userType) ? Property.POSTED_BY_BUILDER : Property.POSTED_BY_REALTOR, // posted_by
                "",                                                 // owner_name
                "",                                                 // owner_email_adrress
                "",                                                 // owner_mobile_no
                user.getName(),                                     // realtor_name
                user.getEmail(),                                    // email_adrress1
                user.getMobileNo(),                                 // mobile_no1
                user.getUserId(),                                   // added_by
                isCommercial ? paramBuldingPlanId : "",             // commercialTypes
                isCommercial ? "" : paramBuldingPlanId              // residentialTypes
        };
    }

    /**
     * Called on the UI thread from CompressImages with the compressed paths. An edit updates
     * editPropertyId, a listing created by an earlier try is updated under newPropertyId, and only
     * otherwise is propEntry called.
     */
    public void submitProperty(final List<String> images) {
        // Final so the propEntry callback can send the very same fields again with the photos.
        final String[] f = getPropertyFields();
        if (isEditMode()) {
            updateProperty(editPropertyId, f, images);
        } else if (newPropertyId != null) {
            updateProperty(newPropertyId, f, images);
        } else {
            mApp.getAPIHelper().propEntry(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11],
                    f[12], f[13], f[14], f[15], f[16], f[17], f[18], f[19], f[20], f[21], f[22], f[23],
                    new APIHelper.OnRequestComplete<String>() {
                        @Override
                        public void onSuccess(String propertyId) {
                            newPropertyId = propertyId;
                            // With no photos the created listing is finished; otherwise the photos
                            // follow in a propUpdate on the new id.
                            if (images.isEmpty()) {
                                dismissProgressDialog();
                                onPropertySaved(null);
                            } else {
                                updateProperty(propertyId, f, images);
                            }
                        }

                        @Override
                        public void onFailure(APIResponse.Error error) {
                            dismissProgressDialog();
                            showError(error);
                        }
                    });
        }
    }

    /**
     * Sends the fields again with the photos; the only call that uploads images.
     */
    private void updateProperty(String propertyId, String[] f, List<String> images) {
        // Both outcomes dismiss the progress dialog; on failure newPropertyId stays set, so the
        // next submit retries the update instead of creating a second listing.
        mApp.getAPIHelper().propUpdate(propertyId, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10],
                f[11], f[12], f[13], f[14], f[15], f[16], f[17], f[18], f[19], f[20], f[21], f[22], f[23], images,
                new APIHelper.OnRequestComplete<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        onPropertySaved(response);
                    }

                    @Override
                    public void onFailure(APIResponse.Error error) {
                        dismissProgressDialog();
                        showError(error);
                    }
                });
    }

    private void onPropertySaved(String response) {
        // The listing is complete, so the next submission creates a new one.
        newPropertyId = null;
        // newPropertyId is cleared before this check, so even a detached fragment ends its pending
        // state.
        if (getActivity() == null) {
            return;
        }
        if (isEditMode()) {
            mApp.showToast(R.string.msg_property_updated);
            // An edit leaves the form by popping the back stack after the toast.
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // A new listing stays on the form behind a success dialog; only its OK button clears the
        // form, so cancelling the dialog leaves the fields filled.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_listing_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        Button okButton = (Button) ButterKnife.findById(dialog, R.id.button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                clearFields();
            }
        });
    }

    private void showError(APIResponse.Error error) {
        // The request may finish after the fragment has left its activity.
        if (getActivity() != null && mApp != null) {
            mApp.showSnackBar(getActivity(), error.getMessage());
        }
    }

    private void clearFields() {
        // resetSelections also resets the static params, DataCache and the applied markers.
        resetSelections();
        newPropertyId = null;
        dealType = DEAL_SALE;
        updatePropertyTypeButtons();
        updateDealTypeButtons();
        buldingNameEdt.setText("");
        cityTv.setText("");
        localityTv.setText("");
        planTv.setText("");
        areaEdt.setText("");
        priceEdt.setText("");
        // Back to lakh, as on a fresh start.
        spStartingPrice.setSelection(1);
        streetEdt.setText("");
        descEdt.setText("");
        mImageAdapter.clear();
        mImageAdapter.notifyDataSetChanged();
        mInteriorImageAdapter.clear();
        mInteriorImageAdapter.notifyDataSetChanged();
    }

    public void startCompression() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the earlier run does
        // not also call submitProperty.
        if (mCompressImagesTask != null && AsyncTask.Status.RUNNING == mCompressImagesTask.getStatus()) {
            mCompressImagesTask.cancel(true);
        }
        // Photos already on the server (edit mode) are not sent again.
        List<String> localImages = new ArrayList<>();
        for (String path : mImageAdapter.getList()) {
            if (!isServerImage(path)) {
                localImages.add(path);
            }
        }
        // Interior photos only ever come from the device, so all of them are sent, after the main
        // ones.
        localImages.addAll(mInteriorImageAdapter.getList());
        mCompressImagesTask = new CompressImages(this, getContext());
        // THREAD_POOL_EXECUTOR lets this run alongside ImageLoader tasks instead of queueing
        // behind them on the serial executor.
        mCompressImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, localImages);
    }
    //endregion

    public void showProgressDialog() {
        // Built with mActivity, so it needs onActivityCreated to have run.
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

    //region Images
    @OnClick(R.id.property_add_image_button)
    public void onAddImageButton() {
        // isInteriorPick decides both which grid the result joins and which count the limit uses;
        // it is saved in the instance state because the result may reach a recreated fragment.
        isInteriorPick = false;
        selectImageSource();
    }

    @OnClick(R.id.property_add_interior_image_button)
    public void onAddInteriorImageButton() {
        isInteriorPick = true;
        selectImageSource();
    }

    private int getPickedImageCount() {
        return isInteriorPick ? mInteriorImageAdapter.getCount() : mImageAdapter.getCount();
    }

    private void selectImageSource() {
        // Without storage permission it only asks; onRequestPermissionsResult calls this method
        // again once granted.
        if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        } else if (MAX_PHOTOS <= getPickedImageCount()) {
            mApp.showSnackBar(getActivity(), getString(R.string.msg_max_photo, MAX_PHOTOS));
        } else {
            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_select_image_source);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            final RadioButton btnSelect = (RadioButton) ButterKnife.findById(dialog, R.id.select_from_gallery_radio_button);
            final RadioButton btnTakePhoto = (RadioButton) ButterKnife.findById(dialog, R.id.take_photo_radio_button);
            Button btnOk = (Button) ButterKnife.findById(dialog, R.id.continue_button);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (btnSelect.isChecked()) {
                        Intent galleryGetIntent = new Intent();
                        galleryGetIntent.setType(IMAGE_MIME_TYPE);
                        // EXTRA_ALLOW_MULTIPLE exists from API 18; onActivityResult uses the same
                        // version test to read several results.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            galleryGetIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        }
                        galleryGetIntent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(Intent.createChooser(galleryGetIntent, getString(R.string.lbl_complete_using)), REQUEST_CODE_PICK_PHOTO);
                    } else if (btnTakePhoto.isChecked()) {
                        dispatchTakePictureIntent();
                    }
                    // Dismissed whether or not an option was checked, so continuing with neither
                    // just closes the dialog.
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onImageDelete(final int position) {
        // Read before the dialog opens, so a server delete targets the photo that was tapped.
        final String path = mImageAdapter.getItem(position);
        showDeleteImageDialog(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A server photo in edit mode leaves the grid only after the server confirms; a
                // device photo is dropped at once.
                if (isEditMode() && isServerImage(path)) {
                    deleteServerImage(path);
                } else {
                    mImageAdapter.remove(position);
                }
            }
        });
    }

    @Override
    public void onInteriorImageDelete(final int position) {
        showDeleteImageDialog(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInteriorImageAdapter.remove(position);
            }
        });
    }

    /**
     * The delete runs only on OK; cancelling the dialog keeps the photo.
     */
    private void showDeleteImageDialog(final View.OnClickListener onDelete) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_image);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        Button btnOk = (Button) ButterKnife.findById(dialog, R.id.button_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDelete.onClick(view);
                dialog.dismiss();
            }
        });
    }

    /**
     * Server photos are held as http or https URLs and device photos as file paths, so the scheme
     * tells them apart.
     */
    private boolean isServerImage(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * The server names a photo by the file name at the end of its URL.
     */
    private void deleteServerImage(final String url) {
        if (!ConnectivityHelper.isConnected()) {
            mApp.showSnackBar(getActivity(), R.string.error_internet);
            return;
        }
        showProgressDialog();
        // getLastPathSegment gives the file name, e.g. a URL ending in /images/abc.jpg gives
        // abc.jpg.
        mApp.getAPIHelper().propertyImageDelete(editPropertyId, Uri.parse(url).getLastPathSegment(),
                new APIHelper.OnRequestComplete<String>() {
                    @Override
                    public void onSuccess(String message) {
                        dismissProgressDialog();
                        // Looked up by URL again because positions may have shifted while the
                        // request ran; not found means nothing is removed.
                        int index = mImageAdapter.getList().indexOf(url);
                        if (index >= 0) {
                            mImageAdapter.remove(index);
                        }
                        if (getActivity() != null) {
                            mApp.showSnackBar(getActivity(), message);
                        }
                    }

                    @Override
                    public void onFailure(APIResponse.Error error) {
                        dismissProgressDialog();
                        showError(error);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (REQUEST_CODE_PICK_PHOTO == requestCode && Activity.RESULT_OK == resultCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                processImageMultiple(data);
            } else {
                processImageSingle(data);
            }
        } else if (REQUEST_CODE_TAKE_PHOTO == requestCode && Activity.RESULT_OK == resultCode) {
            // A URI in the camera result is resolved like a gallery pick; mCurrentPhotoPath is
            // used only when none comes back.
            if (data != null && data.getData() != null) {
                new ImageLoader(this, isInteriorPick).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getData());
            } else {
                addPropertyImage(mCurrentPhotoPath, isInteriorPick);
            }
        }
    }

    private void processImageSingle(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            new ImageLoader(this, isInteriorPick).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void processImageMultiple(Intent data) {
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Only as many as still fit in the grid
                int freeSlots = MAX_PHOTOS - getPickedImageCount();
                for (int i = 0; i < clipData.getItemCount() && i < freeSlots; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        new ImageLoader(this, isInteriorPick).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
                    }
                }
                if (freeSlots < clipData.getItemCount()) {
                    mApp.showSnackBar(getActivity(), getString(R.string.msg_max_photo, MAX_PHOTOS));
                }
            } else {
                // A single pick comes back through getData even when multiple selection was
                // allowed.
                Uri uri = data.getData();
                if (uri != null) {
                    new ImageLoader(this, isInteriorPick).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
                }
            }
        }
    }

    private void addPropertyImage(String filePath, boolean isInterior) {
        // A null path, e.g. from a camera result with no file recorded, is dropped without a
        // message.
        if (filePath == null) {
            return;
        }
        if (isInterior) {
            // Duplicates are refused within each grid; the same file may still appear in both
            // grids.
            if (!mInteriorImageAdapter.contains(filePath)) {
                mInteriorImageAdapter.add(filePath);
            } else {
                mApp.showSnackBar(getActivity(), getString(R.string.msg_image_already_exists));
            }
        } else {
            if (!mImageAdapter.contains(filePath)) {
                mImageAdapter.add(filePath);
            } else {
                mApp.showSnackBar(getActivity(), getString(R.string.msg_image_already_exists));
            }
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity answers null when no app can take a picture, and then nothing happens.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = createImageFile();
            // The camera app is asked to write the full-size photo into this file.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    private File createImageFile() {
        String imageFileName = FOLDER_NAME + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + FILE_EXTENSION;
        final File folder = new File(Environment.getExternalStorageDirectory() + SLASH + FOLDER_NAME);
        // Creates the SelraRex folder on first use; the image file itself is only named here and
        // is written by the camera app.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        final File image = new File(folder, imageFileName);
        // Some camera apps return no data; the result then uses this path.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_FILE_NAME, mCurrentPhotoPath);
        outState.putBoolean(KEY_IS_INTERIOR_PICK, isInteriorPick);
        outState.putString(KEY_EDIT_PROPERTY_ID, editPropertyId);
        outState.putString(KEY_NEW_PROPERTY_ID, newPropertyId);
        outState.putString(KEY_DEAL_TYPE, dealType);
        outState.putString(KEY_BUILDING_CITY_ID, buildingCityId);
        // Only photo paths and ids are saved; the picks survive in DataCache and the static
        // params.
        outState.putStringArrayList(KEY_ARRAY_LIST, mImageAdapter.getAllMediaPaths());
        outState.putStringArrayList(KEY_INTERIOR_ARRAY_LIST, mInteriorImageAdapter.getAllMediaPaths());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // An empty grantResults, as for a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImageSource();
            } else {
                mApp.showSnackBar(mActivity, R.string.error_cannot_access_media);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove the compressed temporary images
        CommonUtils.deleteTempFolder(App.getAppContext(), SLASH + TMP_IMAGES);
        // A dialog still showing when its activity goes away would leak its window.
        dismissProgressDialog();
    }

    /**
     * Resolves a picked or captured image URI to a file path off the UI thread, then adds it to
     * the grid it was picked for.
     */
    private static class ImageLoader extends AsyncTask<Uri, Void, String> {
        /**
         * Weak, so a task still running does not keep a closed fragment in memory.
         */
        WeakReference<PostProperty> client;
        /**
         * Captured at creation, so a later change of isInteriorPick does not move this photo to
         * the other grid.
         */
        boolean isInterior;
        Dialog pDialog;

        ImageLoader(PostProperty fragment, boolean isInterior) {
            client = new WeakReference<>(fragment);
            this.isInterior = isInterior;
            // Each loader shows its own dialog, so several picked photos show several dialogs in
            // turn.
            pDialog = CommonUtils.getCircularProgressDialog(fragment.getActivity(), R.string.progress_please_wait, true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            // A fragment gone or detached yields null, which onPostExecute ignores.
            if (client.get() == null || client.get().getContext() == null) {
                return null;
            }
            return getRealPathFromURI(client.get().getContext(), uris[0]);
        }

        @Override
        protected void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);
            // Dismissed before the checks so it closes even when the fragment is gone.
            pDialog.dismiss();
            if (imagePath != null && client.get() != null && client.get().getActivity() != null) {
                client.get().addPropertyImage(imagePath, isInterior);
            }
        }

        /**
         * Reads the MediaStore DATA column of the first row; with no cursor from the provider it
         * falls back to the URI's own path, and a missing column or empty cursor gives null.
         */
        private String getRealPathFromURI(Context context, Uri contentUri) {
            String result;
            Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                result = contentUri.getPath();
            } else {
                try {
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : null;
                } finally {
                    cursor.close();
                }
            }
            return result;
        }
    }

    /**
     * Compresses every new photo into the cache folder on a background thread, then hands the
     * new paths to submitProperty.
     */
    private static class CompressImages extends AsyncTask<List<String>, Void, List<String>> {

        WeakReference<PostProperty> client;
        Context context;

        public CompressImages(PostProperty fragment, Context mContext) {
            client = new WeakReference<>(fragment);
            context = mContext;
        }

        @Override
        protected List<String> doInBackground(List<String>[] lists) {
            // Only the first list is read; startCompression always passes exactly one.
            List<String> imagePaths = lists[0];
            List<String> result = new ArrayList<>();
            String fileFullPath;
            for (String image : imagePaths) {
                // A cancelled task stops between images; its partial list never reaches
                // onPostExecute.
                if (isCancelled()) {
                    break;
                }
                // A null answer is taken as a failed compression.
                fileFullPath = ImagePicker.compressImage(context, image);
                if (fileFullPath == null) {
                    // One failed image stops the submission
                    return null;
                }
                result.add(fileFullPath);
            }
            // An empty list, when there are no new photos, still reaches submitProperty, which
            // then saves the listing without photos.
            return result;
        }

        @Override
        protected void onPostExecute(List<String> strings) {
            super.onPostExecute(strings);
            // When the fragment is gone the result is dropped and no request is sent.
            if (client != null && client.get() != null) {
                if (strings != null) {
                    client.get().submitProperty(strings);
                } else {
                    client.get().dismissProgressDialog();
                    client.get().mApp.showSnackBar(client.get().mActivity, R.string.error_sending_images);
                }
            }
        }
    }
}

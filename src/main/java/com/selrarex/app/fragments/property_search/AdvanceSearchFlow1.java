/*
 * Collects the first step of an advanced property search from toggle buttons and two choosers. The
 * buttons set property type (residential or commercial), deal type (sale, rent or pre-leased) and
 * who posted the listing (owner, realtor, builder). Each choice restyles its buttons and writes
 * its value into the shared DataCache.getAdvanceSearchParam() object. Changing type or deal type
 * clears any property use already chosen. The deal-type buttons also set the static
 * priceIndexOffset and ask the parent AdvancedSearch to refresh its price adapter, so the fragment
 * must sit inside an AdvancedSearch within a DashboardActivity. The search button hands control to
 * the OnClickNext given to setOnClickNext.
 */
package com.selrarex.app.fragments.property_search;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.activities.property_search.ActivityDefultPlanMultiSelect;
import com.selrarex.app.activities.property_search.ActivityKeywordSearch;
import com.selrarex.app.activities.property_search.ActivitySelectBuldingPlan;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.interfaces.OnClickNext;
import com.selrarex.app.models.property_search.ListedSince;
import com.selrarex.app.models.property_search.PropertyUse;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;

import java.util.ArrayList;

public class AdvanceSearchFlow1 extends Fragment {

    /**
     * These are public static, so they outlive any one view and can be read without an instance;
     * the type buttons overwrite paramPropertyType, and the type, deal and onResume paths reset
     * paramPropertyUse.
     */
    public static String paramPropertyType = "", paramPropertyUse = "";
    /**
     * Set to 1 after Sale and to 0 after Rent or Pre-leased, each time just before the parent is
     * told to refresh its price adapter.
     */
    public static int priceIndexOffset = 0;
    private static AdvanceSearchFlow1 instance;
    @BindView(R.id.residential_button)
    Button btnResidential;
    @BindView(R.id.commercial_button)
    Button btnCommercial;
    @BindView(R.id.owner_button)
    Button btnOwner;
    @BindView(R.id.realtor_button)
    Button btnRealtor;
    @BindView(R.id.builder_button)
    Button btnBuilder;
    @BindView(R.id.sell_button)
    Button btnBuy;
    @BindView(R.id.rent_button)
    Button btnRent;
    @BindView(R.id.pre_leased_button)
    Button btnPreLeased;
    @BindView(R.id.property_listedsince_textview)
    TextView tvListedSince;
    @BindView(R.id.property_use_textview)
    TextView tvPropertyUse;
    private Dialog pDialog;
    private App app;
    private OnClickNext onClickNext;
    /**
     * The three posted-by flags toggle on their own, so any mix can be on; getPostedByValues joins
     * them into one string.
     */
    private boolean postedByOwner = false, postedByRealtor = false, postedByBuilder = false;
    private ArrayList<ListedSince> listedSince;
    /**
     * paramDealType starts as "Rent", but onViewCreated calls onRentButtonClick, which replaces it
     * with "rent" before the user sees the screen.
     */
    private String paramListedSince = "", paramDealType = "Rent", paramPostedBy = "", paramSearchType = "";
    private ArrayList<PropertyUse> propertyUseList;

    public AdvanceSearchFlow1() {
    }

    /**
     * Creates the fragment on first call and returns that same object on every later call, so
     * field values can carry over from an earlier view.
     */
    public static AdvanceSearchFlow1 getInstance() {
        if (instance == null) {
            instance = new AdvanceSearchFlow1();
        }
        return instance;
    }

    public void setOnClickNext(OnClickNext onClickNext) {
        this.onClickNext = onClickNext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance_search1, container, false);
        // Binding must come before any use of the button and text fields, because those fields
        // stay null until it runs.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pan mode moves the window when the keyboard opens instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        app = (App) getActivity().getApplication();
        // The cast requires the host to be a DashboardActivity; the search type read here is one
        // of the filters sent with the property-use request.
        paramSearchType = ((DashboardActivity) getActivity()).getSearchType();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The owner flag is cleared first so the toggle below always turns Owner on. Each new view
        // therefore opens with Residential, Rent and Owner selected, even when this reused
        // instance had Owner on before. onRentButtonClick casts the parent fragment, so the parent
        // must already be an AdvancedSearch here.
        postedByOwner = false;
        onResidentialButtonClick();
        onRentButtonClick();
        onOwnerButtonClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the property-use names from the shared params, which can change while another
        // screen is open. An empty string means nothing is chosen, so the local value is cleared
        // and the prompt text is shown.
        if (DataCache.getAdvanceSearchParam().getPropertyUseNames().length() > 0) {
            tvPropertyUse.setText(DataCache.getAdvanceSearchParam().getPropertyUseNames());
        } else {
            paramPropertyUse = "";
            tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));
        }
    }

    /**
     * Shows a progress dialog and fetches the options. On success it reopens the chooser while the
     * screen is still shown. A null result leaves listedSince null, so the next tap fetches again.
     * When offline it shows a snackbar and sends no request.
     */
    private void getListedSinceData() {
        if (ConnectivityHelper.isConnected()) {
            pDialog = CommonUtils.getCircularProgressDialog(getActivity(), R.string.progress_loading, true);
            pDialog.show();

            app.getAPIHelper().getListedSince(new APIHelper.OnRequestComplete<ArrayList<ListedSince>>() {
                @Override
                public void onSuccess(ArrayList<ListedSince> result) {
                    pDialog.dismiss();

                    listedSince = result;
                    // isAdded keeps the chooser from opening after the fragment has left its
                    // activity, since the dialog needs getActivity().
                    if (listedSince != null && isAdded()) {
                        onPropertyListedSinceClick();
                    }
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    pDialog.dismiss();
                }
            });
        } else {
            app.showSnackBar(getActivity(), R.string.error_internet);
        }
    }

    @OnClick(R.id.sidemenu_search_imageview)
    public void onClickSearchIcon() {
        startActivity(new Intent(getActivity(), ActivityKeywordSearch.class));
    }

    @OnClick(R.id.property_listedsince_textview)
    public void onPropertyListedSinceClick() {
        // The listed-since options are fetched once and cached. When the cache is empty this
        // fetches instead, and a successful fetch calls back here to open the chooser.
        if (listedSince != null) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_listview_with_wrap_content);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.show();
            // The analytics screen name depends on the user: free users report the demo name,
            // sub-realtors report the sub_realtor string joined to the advanced-search name, and
            // everyone else reports the advanced-search name alone.
            if (app.getPreferences().getUser().isFreeUser()) {
                AnalyticsHelper.sendScreen(R.string.analytics_demo_select_listed_since);
            } else if (app.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_advanced_search_listed_since));
            } else {
                AnalyticsHelper.sendScreen(R.string.analytics_advanced_search_listed_since);
            }

            TextView tvTitle = (TextView) ButterKnife.findById(dialog, R.id.dialog_title);
            ListView lvData = (ListView) ButterKnife.findById(dialog, R.id.dialog_listview);
            Button btnDone = (Button) ButterKnife.findById(dialog, R.id.dialog_done_button);

            // Done is hidden because one tap on a row both picks the item and closes the dialog.
            btnDone.setVisibility(View.GONE);

            tvTitle.setText(getActivity().getResources().getString(R.string.listed_since));

            // arr is built in the same order as listedSince, so a tapped position indexes both
            // lists. For example, position 2 shows arr.get(2) and stores listedSince.get(2)'s id.
            final ArrayList<String> arr = new ArrayList<>();
            for (ListedSince p : listedSince) {
                arr.add(p.getTitle());
            }

            lvData.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_spinner_textview, arr));
            lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();

                    tvListedSince.setText(arr.get(position));
                    // Appending "" turns the numeric id into the string form kept in the search
                    // params.
                    paramListedSince = listedSince.get(position).getId() + "";
                    DataCache.getAdvanceSearchParam().setListedSince(paramListedSince);
                }
            });
        } else {
            getListedSinceData();
        }
    }

    @OnClick(R.id.residential_button)
    public void onResidentialButtonClick() {
        btnResidential.setBackgroundResource(R.drawable.bg_dark_gray_button);
        btnResidential.setTextColor(Color.WHITE);
        btnResidential.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_orange_tick, 0);

        btnCommercial.setBackgroundResource(R.drawable.bg_light_gray_button);
        btnCommercial.setTextColor(Color.GRAY);
        btnCommercial.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // "1" stands for residential and "2" for commercial. The available property uses depend on
        // type, so the cached list, the chosen use, its label and the shared params are all reset.
        paramPropertyType = "1";
        DataCache.getAdvanceSearchParam().setPropertyType(paramPropertyType);
        propertyUseList = null;
        paramPropertyUse = "";
        tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));
        DataCache.getAdvanceSearchParam().setPropertyUse(paramPropertyUse);
        DataCache.getAdvanceSearchParam().setPropertyUseNames("");

        try {
            // Copies the button's label into a static field on the building-plan screen. Any
            // exception is only printed, so the rest of the selection has already been applied.
            ActivitySelectBuldingPlan.EXTRA_TYPE = btnResidential.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.commercial_button)
    public void onCommercialButtonClick() {
        btnResidential.setBackgroundResource(R.drawable.bg_light_gray_button);
        btnResidential.setTextColor(Color.GRAY);
        btnResidential.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        btnCommercial.setBackgroundResource(R.drawable.bg_dark_gray_button);
        btnCommercial.setTextColor(Color.WHITE);
        btnCommercial.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_orange_tick, 0);

        paramPropertyType = "2";
        DataCache.getAdvanceSearchParam().setPropertyType(paramPropertyType);

        propertyUseList = null;
        paramPropertyUse = "";
        tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));
        DataCache.getAdvanceSearchParam().setPropertyUse(paramPropertyUse);
        DataCache.getAdvanceSearchParam().setPropertyUseNames("");

        try {
            ActivitySelectBuldingPlan.EXTRA_TYPE = btnCommercial.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.owner_button)
    public void onOwnerButtonClick() {
        // A tap flips the flag and its style. The shared params are then rebuilt from all three
        // flags, not just this one.
        if (postedByOwner) {
            btnOwner.setBackgroundResource(R.drawable.bg_light_gray_button);
            btnOwner.setTextColor(Color.GRAY);
            btnOwner.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            postedByOwner = false;
        } else {
            btnOwner.setBackgroundResource(R.drawable.bg_dark_gray_button);
            btnOwner.setTextColor(Color.WHITE);
            btnOwner.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_orange_tick, 0);
            postedByOwner = true;
        }

        DataCache.getAdvanceSearchParam().setPostedBy(getPostedByValues());
    }

    /**
     * Builds a comma list with a leading comma and then strips it. With Owner and Builder on,
     * ",1,3" becomes "1,3"; Owner alone gives ",1" and then "1". With every flag off, the empty
     * string fails the length check and is returned as is.
     */
    private String getPostedByValues() {
        paramPostedBy = "";
        if (postedByOwner) {
            paramPostedBy += ",1";
        }
        if (postedByRealtor) {
            paramPostedBy += ",2";
        }
        if (postedByBuilder) {
            paramPostedBy += ",3";
        }

        // drop the leading comma
        if (paramPostedBy.length() > 1) {
            return paramPostedBy.substring(1, paramPostedBy.length());
        }

        return paramPostedBy;
    }

    @OnClick(R.id.realtor_button)
    public void onRealtorButtonClick() {
        // Works like the owner toggle, with 2 as the realtor code.
        if (postedByRealtor) {
            btnRealtor.setBackgroundResource(R.drawable.bg_light_gray_button);
            btnRealtor.setTextColor(Color.GRAY);
            btnRealtor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            postedByRealtor = false;
        } else {
            btnRealtor.setBackgroundResource(R.drawable.bg_dark_gray_button);
            btnRealtor.setTextColor(Color.WHITE);
            btnRealtor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_orange_tick, 0);

            postedByRealtor = true;
        }

        DataCache.getAdvanceSearchParam().setPostedBy(getPostedByValues());
    }

    @OnClick(R.id.builder_button)
    public void onBuilderButtonClick() {
        // Works like the owner toggle, with 3 as the builder code.
        if (postedByBuilder) {
            btnBuilder.setBackgroundResource(R.drawable.bg_light_gray_button);
            btnBuilder.setTextColor(Color.GRAY);
            btnBuilder.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            postedByBuilder = false;
        } else {
            btnBuilder.setBackgroundResource(R.drawable.bg_dark_gray_button);
            btnBuilder.setTextColor(Color.WHITE);
            btnBuilder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_orange_tick, 0);

            postedByBuilder = true;
        }

        DataCache.getAdvanceSearchParam().setPostedBy(getPostedByValues());
    }

    @OnClick(R.id.sell_button)
    public void onSellButtonClick() {
        btnBuy.setBackgroundResource(R.drawable.bg_dark_gray_button);
        btnBuy.setTextColor(Color.WHITE);
        btnBuy.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_orange_tick, 0);

        btnRent.setBackgroundResource(R.drawable.bg_light_gray_button);
        btnRent.setTextColor(Color.GRAY);
        btnRent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        btnPreLeased.setBackgroundResource(R.drawable.bg_light_gray_button);
        btnPreLeased.setTextColor(Color.GRAY);
        btnPreLeased.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Sale is the only deal type that sets the offset to 1. The parent cast requires the host
        // fragment to be an AdvancedSearch.
        paramDealType = "sale";
        DataCache.getAdvanceSearchParam().setDealType(paramDealType);

        priceIndexOffset = 1;
        ((AdvancedSearch) getParentFragment()).notifyPriceAdapterChange();

        // Property uses depend on the deal type, so any earlier choice is cleared the same way as
        // when the type changes.
        propertyUseList = null;
        paramPropertyUse = "";
        tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));
        DataCache.getAdvanceSearchParam().setPropertyUse(paramPropertyUse);
        DataCache.getAdvanceSearchParam().setPropertyUseNames("");
    }

    @OnClick(R.id.rent_button)
    public void onRentButtonClick() {
        btnBuy.setBackgroundResource(R.drawable.bg_light_gray_button);
        btnBuy.setTextColor(Color.GRAY);
        btnBuy.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        btnRent.setBackgroundResource(R.drawable.bg_dark_gray_button);
        btnRent.setTextColor(Color.WHITE);
        btnRent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_orange_tick, 0);

        btnPreLeased.setBackgroundResource(R.drawable.bg_light_gray_button);
        btnPreLeased.setTextColor(Color.GRAY);
        btnPreLeased.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Rent, like Pre-leased, sets the offset back to 0 before the parent refreshes.
        paramDealType = "rent";
        DataCache.getAdvanceSearchParam().setDealType(paramDealType);

        priceIndexOffset = 0;
        ((AdvancedSearch) getParentFragment()).notifyPriceAdapterChange();

        propertyUseList = null;
        paramPropertyUse = "";
        tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));
        DataCache.getAdvanceSearchParam().setPropertyUse(paramPropertyUse);
        DataCache.getAdvanceSearchParam().setPropertyUseNames("");
    }

    @OnClick(R.id.pre_leased_button)
    public void onPreLeasedClick() {
        btnPreLeased.setBackgroundResource(R.drawable.bg_dark_gray_button);
        btnPreLeased.setTextColor(Color.WHITE);
        btnPreLeased.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_orange_tick, 0);

        btnBuy.setBackgroundResource(R.drawable.bg_light_gray_button);
        btnBuy.setTextColor(Color.GRAY);
        btnBuy.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        btnRent.setBackgroundResource(R.drawable.bg_light_gray_button);
        btnRent.setTextColor(Color.GRAY);
        btnRent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // The three deal buttons act as one exclusive group: each styles itself selected and the
        // other two unselected.
        paramDealType = "preleased";
        DataCache.getAdvanceSearchParam().setDealType(paramDealType);

        priceIndexOffset = 0;
        ((AdvancedSearch) getParentFragment()).notifyPriceAdapterChange();

        propertyUseList = null;
        paramPropertyUse = "";
        tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));
        DataCache.getAdvanceSearchParam().setPropertyUse(paramPropertyUse);
        DataCache.getAdvanceSearchParam().setPropertyUseNames("");
    }

    /**
     * Requests property uses filtered by the current property type, search type and deal type. A
     * non-null result, received while the fragment is still added, is stored and opens the
     * property-use screen. A failure only closes the progress dialog; offline, no request is sent
     * and a snackbar is shown.
     */
    private void getPropertyUse() {
        if (ConnectivityHelper.isConnected()) {
            pDialog = CommonUtils.getCircularProgressDialog(getActivity(), R.string.progress_loading, true);
            pDialog.show();

            app.getAPIHelper().getPropertyUseList(paramPropertyType, paramSearchType, paramDealType, new APIHelper.OnRequestComplete<ArrayList<PropertyUse>>() {
                @Override
                public void onSuccess(ArrayList<PropertyUse> result) {
                    pDialog.dismiss();

                    if (result != null && isAdded()) {
                        propertyUseList = result;
                        onPropertyUseClick();
                    }
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    pDialog.dismiss();
                }
            });
        } else {
            app.showSnackBar(getActivity(), R.string.error_internet);
        }
    }

    @OnClick(R.id.property_use_textview)
    public void onPropertyUseClick() {
        Intent intent = new Intent(getActivity(), ActivityDefultPlanMultiSelect.class);
        // With CLEAR_TOP, if the multi-select screen is already in the task, the activities above
        // it are closed and it is brought forward instead of a second copy being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The reused instance keeps its fields after the view is gone, so the chosen use is
        // cleared here. The next view then starts at the prompt.
        paramPropertyUse = "";
        tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));
    }

    @OnClick(R.id.search)
    public void onSearchButtonClick() {
        // setOnClickNext must have been called beforehand. Otherwise onClickNext is null and this
        // tap throws a NullPointerException.
        onClickNext.onClick();
    }
}

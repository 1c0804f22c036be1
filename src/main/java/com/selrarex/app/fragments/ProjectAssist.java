/*
 * Drives a project search form where the user picks residential or commercial, property uses,
 * city, localities, price and area ranges and possession years, or types a keyword, and then the
 * project list screen opens. Property use and possession year options are fetched from the API on
 * first tap and kept in fields. They are shown in a multi-select dialog whose Done button turns
 * the selections into comma-separated labels and parameter strings. City and locality choices are
 * read back from DataCache in onResume. The search button converts prices to absolute amounts,
 * packs everything into a ProjectSearchParam stored in DataCache, and shows a disclaimer first
 * while the stored agreement is "no".
 */
package com.selrarex.app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.DashboardActivity;
import com.selrarex.app.activities.project_search.ActivityProjectList;
import com.selrarex.app.activities.property_search.ActivitySelectCity;
import com.selrarex.app.activities.property_search.ActivitySelectLocality;
import com.selrarex.app.adapters.PossessionYearAdapter;
import com.selrarex.app.adapters.property_search.PropertyUseAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.dtos.ProjectSearchParam;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.models.DrawerMenu;
import com.selrarex.app.models.PossessionYear;
import com.selrarex.app.models.property_search.City;
import com.selrarex.app.models.property_search.Locality;
import com.selrarex.app.models.property_search.PropertyUse;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.selrarex.app.utils.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static butterknife.ButterKnife.findById;

public class ProjectAssist extends Fragment {

    /**
     * Cast from the host activity's application in onActivityCreated; every handler that reads
     * preferences or calls the API helper depends on that having run first.
     */
    private App app;
    /**
     * Option lists fetched for the current property type. Null means not fetched yet, so the next
     * tap triggers a fetch, and updatePropertyType sets them back to null whenever the type
     * switches.
     */
    private ArrayList<PropertyUse> propertyUseList;
    private ArrayList<PossessionYear> possessionYearList;
    /**
     * Progress dialog shared by both fetch methods; each callback dismisses the one its own call
     * showed.
     */
    private Dialog pDialog;
    /**
     * Values sent with the form search. Use, localities and possession years hold comma-separated
     * values such as "3, 7", and an empty string means no filter was chosen. paramPropertyType is
     * "1" or "2", with text form "Residential" or "Commercial", both set by the two button
     * handlers.
     */
    private String paramPropertyUse = "", paramCityId = "", paramLocalities = "", paramPossessionYear = "", paramPropertyType,
            paramPropertyType_text = "", paramSearchType = "", paramDealType = "";

    /**
     * Multipliers that getPriceUnit returns for the two price unit positions: one crore is
     * 10,000,000 and one lakh is 100,000.
     */
    private int UNIT_CRORE = 10000000, UNIT_LAKH = 100000;

    @BindView(R.id.container) RelativeLayout container;
    @BindView(R.id.direct_search_edittext) EditText etSearch;
    @BindView(R.id.residential_button) Button btnResidential;
    @BindView(R.id.commercial_button) Button btnCommercial;
    @BindView(R.id.property_use_textview) TextView tvPropertyUse;
    @BindView(R.id.select_city_textview) TextView tvCity;
    @BindView(R.id.locality_textview) TextView tvLocality;
    @BindView(R.id.starting_price_spinner) Spinner spStartingPrice;
    @BindView(R.id.start_area_spinner) Spinner spStartArea;
    @BindView(R.id.start_area_edittext) EditText etAreaFrom;
    @BindView(R.id.to_area_spinner) Spinner spEndArea;
    @BindView(R.id.to_area_edittext) EditText etAreaTo;
    @BindView(R.id.starting_price_edittext) EditText etStartPrice;
    @BindView(R.id.price_up_edittext) EditText etPriceTo;
    @BindView(R.id.price_upto_spinner) Spinner spUptoPrice;
    @BindView(R.id.possession_edittext) TextView tvPossession;

    public ProjectAssist() {
        // Required empty public constructor
    }


    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_assist, container, false);
        // Binds the annotated view fields and click handlers to this layout; none of the fields
        // can be used before this call.
        ButterKnife.bind(this, view);
        // Pan mode shifts the window to keep the focused field visible when the keyboard opens,
        // instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a DashboardActivity, since the casts here and in the search type lookup
        // below fail for any other activity.
        app = (App) getActivity().getApplication();
        ((DashboardActivity) getActivity()).setTitle(R.string.drawer_menu_project_assist);
        ((DashboardActivity) getActivity()).setMenuTag(DrawerMenu.Tag.PROJECT_ASSIST);

        // Screen analytics are sent only when a user is stored: free users get the demo screen
        // name, sub-realtors a prefixed name, and others the plain name.
        if(app.getPreferences().getUser()!=null) {
            if (app.getPreferences().getUser().isFreeUser()) {
                AnalyticsHelper.sendScreen(R.string.analytics_demo_project_assist);
            } else if (app.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_project_assist));
            } else {
                AnalyticsHelper.sendScreen(R.string.analytics_project_assist);
            }
        }

        // The search type comes from the dashboard and is later passed unchanged to the property
        // use fetch.
        paramSearchType = ((DashboardActivity) getActivity()).getSearchType();
        ArrayList<String> priceArrayList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.price_word)));
        // The first entry of the price word array is dropped, leaving positions that getPriceUnit
        // maps as 0 to lakh and 1 to crore.
        priceArrayList.remove(0);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_search_view, priceArrayList);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
        spStartingPrice.setAdapter(spinnerArrayAdapter);
        // Both price spinners share one adapter and so list the same units; both start at position
        // 1, which getPriceUnit treats as crore.
        spUptoPrice.setAdapter(spinnerArrayAdapter);
        spStartingPrice.setSelection(1);
        spUptoPrice.setSelection(1);

        ArrayAdapter<CharSequence> locationAreaWordAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.ds_area_word, R.layout.item_spinner_search_view);
        locationAreaWordAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
        spStartArea.setAdapter(locationAreaWordAdapter);
        // The two area unit spinners also share one adapter, so their positions refer to the same
        // units.
        spEndArea.setAdapter(locationAreaWordAdapter);

        // Starts in residential mode, which styles the buttons and sets the type to "1" before any
        // fetch or search handler can read it.
        onResidentialButtonClick();

        spStartingPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a start price unit copies it to the upper price spinner, so the pair
                // starts on the same unit.
                spUptoPrice.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spUptoPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Compares the unit multipliers, not the typed numbers. With start on crore
                // (10,000,000) and upto on lakh (100,000), the start is larger, so the upto
                // spinner snaps back to crore and the upper bound's unit is never smaller than the
                // lower bound's.
                long startPriceValue = getPriceUnit(spStartingPrice.getSelectedItemPosition());
                long uptoPriceValue = getPriceUnit(spUptoPrice.getSelectedItemPosition());

                if (startPriceValue > uptoPriceValue) {
                    spUptoPrice.setSelection(spStartingPrice.getSelectedItemPosition());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spStartArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The start and end area spinners mirror each other's position, so both show one
                // unit; only the start position is sent, as the area type.
                spEndArea.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spEndArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spStartArea.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs the search; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchClicked();
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.direct_search_go_button)
    public void onSearchClicked() {

        CommonUtils.hideKeyboard(getActivity());
        if (ConnectivityHelper.isConnected()) {

            // Keywords need at least three characters. Shorter input shows an error formatted with
            // that same minimum and makes no request; for example "ab" is refused while "abc"
            // opens the list.
            if(3<=etSearch.getText().toString().length()) {
                HashMap<String, Object> prop = new HashMap<>();
                prop.put("user_id", app.getPreferences().getUser().getUserId());
                prop.put("category", "category_view");

                CommonUtils.sendCleverTapEvent(getContext(), "evt_project_keyword_search", prop);

                Intent intent = new Intent(getContext(), ActivityProjectList.class);
                // On this path only the keyword extras are passed; none of the form fields or
                // DataCache parameters are read.
                intent.putExtra("SEARCH_TYPE_PROJECT_KEYWORD", true);
                intent.putExtra("SEARCH_KEYWORD", etSearch.getText().toString());
                startActivity(intent);
            }else {


                app.showSnackBar(container, getResources().getString(R.string.error_plz_select_atleast_keyword,3));

            }

        } else {
            app.showSnackBar(getActivity().findViewById(android.R.id.content), R.string.error_internet);
        }

    }

    /**
     * Maps a price spinner position to its multiplier. Position 0 gives 100,000, position 1 gives
     * 10,000,000, and any other position gives 0.
     */
    public long getPriceUnit(int pos) {

        switch (pos) {
            case 0:
                return UNIT_LAKH;
            case 1:
                return UNIT_CRORE;
        }
        return 0;
    }

    @OnClick(R.id.residential_button)
    public void onResidentialButtonClick() {
        updatePropertyType(btnResidential, btnCommercial);
        // Code "1" is what onSearchButtonClick checks to pick the residential analytics action,
        // and the text form keys the possession year fetch.
        paramPropertyType = "1";
        paramPropertyType_text = "Residential";

    }

    @OnClick(R.id.commercial_button)
    public void onCommercialButtonClick() {
        updatePropertyType(btnCommercial, btnResidential);
        paramPropertyType = "2";
        paramPropertyType_text = "Commercial";

    }

    /**
     * Swaps the selected and unselected styling, with the tick icon moved to the chosen button,
     * and resets the use and possession choices because those options were fetched for the
     * previous type.
     */
    private void updatePropertyType(Button buttonToSelect, Button buttonToUnselect) {
        buttonToUnselect.setBackgroundResource(R.drawable.bg_light_gray_button);
        buttonToUnselect.setTextColor(Color.GRAY);
        buttonToUnselect.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        buttonToSelect.setBackgroundResource(R.drawable.bg_dark_gray_button);
        buttonToSelect.setTextColor(Color.WHITE);
        buttonToSelect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_orange_tick, 0);

        tvPropertyUse.setText(getString(R.string.select_property_use));
        tvPossession.setText(getString(R.string.possession_year));
        // Clearing the lists forces a refetch for the new type on the next tap, and the empty
        // parameters drop the old filters from the next search.
        propertyUseList = null;
        paramPropertyUse = "";
        possessionYearList = null;
        paramPossessionYear = "";
    }

    /**
     * Fetches property uses for the current property type, search type and deal type. The list is
     * stored and the dialog is reopened only when showProgressDialog is true and the data is
     * non-null. A null response leaves propertyUseList null, so the next tap fetches again.
     */
    private void getPropertyUse(final boolean showProgressDialog) {
        if (ConnectivityHelper.isConnected()) {

            if (showProgressDialog) {
                pDialog = CommonUtils.getCircularProgressDialog(getActivity(), R.string.progress_loading, true);
                pDialog.show();
            }

            app.getAPIHelper().getDsPropertyUseList(paramPropertyType, paramSearchType, paramDealType, new APIHelper.OnRequestComplete<ArrayList<PropertyUse>>() {
                @Override
                public void onSuccess(ArrayList<PropertyUse> data) {

                    if (showProgressDialog) {
                        pDialog.dismiss();
                    }

                    if (data != null && showProgressDialog) {
                        propertyUseList = data;
                        onPropertyUseClick();
                    }
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    // On failure only the progress dialog is closed; no message is shown and the
                    // list stays null.
                    if (showProgressDialog) {
                        pDialog.dismiss();
                    }
                }
            });
        } else {
            app.showSnackBar(container, R.string.error_internet);
        }
    }

    @OnClick(R.id.property_use_layout)
    public void onPropertyUseClick() {

        // Opens the dialog when the list is cached and otherwise fetches it. getPropertyUse calls
        // back into this method on success, so the second pass finds the list and shows the
        // dialog.
        if (ConnectivityHelper.isConnected()) {
            if (propertyUseList != null) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_listview_with_fixed_height);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                TextView tvTitle = (TextView) findById(dialog, R.id.dialog_title);
                ListView listView = (ListView) findById(dialog, R.id.dialog_listview);
                Button doneButton = (Button) findById(dialog, R.id.dialog_done_button);

                tvTitle.setText(getActivity().getResources().getString(R.string.property_use));


                // The Done handler reads isSelected from these same list objects, so whatever
                // selection state they carry persists into later openings of the dialog.
                final PropertyUseAdapter propertyUseAdapter = new PropertyUseAdapter(getActivity(), propertyUseList);
                listView.setAdapter(propertyUseAdapter);
                dialog.show();

                //Analytics for property use screen
                if (app.getPreferences().getUser().isFreeUser()) {
                    AnalyticsHelper.sendScreen(R.string.analytics_demo_property_use_screen);
                }
                if (app.getPreferences().getUser().isSubRealtor()) {
                    AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_select_property_use));
                } else {
                    AnalyticsHelper.sendScreen(R.string.analytics_select_property_use);
                }
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both strings are rebuilt from scratch on every Done, so an item that is
                        // no longer selected drops out of the label and the parameter.
                        String propertyUse = "";
                        boolean noSelection = true;
                        paramPropertyUse = "";
                        if (propertyUseList != null) {
                            for (PropertyUse use : propertyUseList) {
                                if (use.isSelected()) {
                                    propertyUse += use.getPropertyType() + ", ";
                                    paramPropertyUse += use.getTypeId() + ", ";
                                    noSelection = false;
                                }
                            }
                        }

                        if (noSelection)
                            tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));
                        else {
                            try {
                                // Each selected item adds ", ", so "Flat, Shop, " trims to "Flat,
                                // Shop," and cutting the last character leaves "Flat, Shop". Ids
                                // "3, 7, " become "3, 7" the same way.
                                propertyUse = propertyUse.trim();
                                propertyUse = propertyUse.substring(0, (propertyUse.length() - 1));

                                paramPropertyUse = paramPropertyUse.trim();
                                paramPropertyUse = paramPropertyUse.substring(0, (paramPropertyUse.length() - 1));
                            } catch (Exception ignored) {

                            }
                            tvPropertyUse.setText(propertyUse);
                        }

                        // Only Done writes the parameters; closing the dialog by cancelling leaves
                        // the previous values and label in place.
                        dialog.dismiss();
                    }
                });

            } else {
                getPropertyUse(true);
            }
        } else {
            app.showSnackBar(getActivity().findViewById(android.R.id.content), R.string.error_internet);
        }
    }

    @OnClick(R.id.select_city_layout)
    public void onSelectAreaClick() {

        if (ConnectivityHelper.isConnected()) {
            // The stored locality cluster is cleared before a new city is picked, so earlier
            // locality grouping does not carry over.
            app.getPreferences().clearLocalityCluster();
            // Intents
            Intent intent = new Intent(getActivity(), ActivitySelectCity.class);
            // The project flag and the type text tell the city screen which search this is and for
            // which property type.
            intent.putExtra("project", true);

            // Project details
            intent.putExtra("type", paramPropertyType_text);

            startActivity(intent);
        } else {
            app.showSnackBar(getActivity().findViewById(android.R.id.content), R.string.error_internet);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        String cityName, localitiesName;

        // DataCache is read on every resume, so selections stored there while this fragment was
        // paused show up when it returns.
        City city = DataCache.getSelectedCity();
        if (city != null && DataCache.getSelectedCity().getTitle() != null) {
            cityName = DataCache.selectedCity.getTitle();
            tvCity.setText(cityName);

            // The city id is kept as a string for the search parameters; when no city is cached,
            // paramCityId keeps its previous value.
            paramCityId = "" + DataCache.selectedCity.getId();
        } else {
            tvCity.setText(CommonUtils.getString(getActivity(), R.string.select_city));
        }

        // Localities are joined like property uses, with titles for the label and ids for the
        // parameter, each trailing ", " removed; ids 12 and 15 give "12, 15". A null or empty list
        // resets the label and clears paramLocalities.
        if (DataCache.selectedLocalities != null && DataCache.selectedLocalities.size() != 0) {
            localitiesName = "";
            paramLocalities = "";
            for (Locality locality : DataCache.selectedLocalities) {
                localitiesName += locality.getTitle() + ", ";
                paramLocalities += locality.getId() + ", ";
            }
            try {
                localitiesName = localitiesName.trim();
                localitiesName = localitiesName.substring(0, (localitiesName.length() - 1));

                paramLocalities = paramLocalities.trim();
                paramLocalities = paramLocalities.substring(0, (paramLocalities.length() - 1));

            } catch (Exception ex) {
                Logger.error(ex.getMessage());
            }
        } else {
            localitiesName = CommonUtils.getString(getActivity(), R.string.select_locality);
            paramLocalities = "";
        }

        tvLocality.setText(localitiesName);

    }

    @OnClick(R.id.possession_layout)
    public void onPossessionYearClick() {
        // Follows the same pattern as the property use dialog: show the cached list, or fetch it
        // and come back here.
        if (possessionYearList != null) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_listview_with_fixed_height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            TextView tvTitle = (TextView) findById(dialog, R.id.dialog_title);
            ListView listView = (ListView) findById(dialog, R.id.dialog_listview);
            Button doneButton = (Button) findById(dialog, R.id.dialog_done_button);

            tvTitle.setText(getActivity().getResources().getString(R.string.possession_year));

            // The Done handler reads isSelected on these same objects to build both strings.
            final PossessionYearAdapter possessionYearAdapter = new PossessionYearAdapter(getActivity(), possessionYearList);
            listView.setAdapter(possessionYearAdapter);
            dialog.show();

            //Analytics of select possession year screen
            if (app.getPreferences().getUser().isFreeUser()) {
                AnalyticsHelper.sendScreen(R.string.analytics_demo_select_possession_date);
            } else if (app.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_select_possession_date));
            } else {
                AnalyticsHelper.sendScreen(R.string.analytics_select_possession_date);
            }


            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label and the parameter are built from the same getPossessionYear value,
                    // so after the trailing ", " is cut they end up identical.
                    String posessionYear = "";
                    boolean noSelection = true;
                    paramPossessionYear = "";
                    if (possessionYearList != null) {
                        for (PossessionYear year : possessionYearList) {
                            if (year.isSelected()) {
                                posessionYear += year.getPossessionYear() + ", ";
                                paramPossessionYear += year.getPossessionYear() + ", ";
                                noSelection = false;
                            }
                        }
                    }

                    if (noSelection)
                        tvPossession.setText(CommonUtils.getString(getActivity(), R.string.possession_year));
                    else {
                        try {
                            // Trims the trailing space and then cuts the final comma, as in the
                            // property use dialog.
                            posessionYear = posessionYear.trim();
                            posessionYear = posessionYear.substring(0, (posessionYear.length() - 1));

                            paramPossessionYear = paramPossessionYear.trim();
                            paramPossessionYear = paramPossessionYear.substring(0, (paramPossessionYear.length() - 1));

                        } catch (Exception e) {
                            Logger.error(e.getMessage());

                        }
                        tvPossession.setText(posessionYear);
                    }
                    dialog.dismiss();
                }
            });

        } else {
            // The fetch re-enters onPossessionYearClick once data arrives. The list is kept for
            // later taps until the property type changes.
            getPossessionYears();
        }
    }

    /**
     * Fetches possession years keyed by the property type text. The progress dialog is always
     * shown and dismissed on both outcomes, and a null result leaves the list null so the next tap
     * retries.
     */
    private void getPossessionYears() {
        if (ConnectivityHelper.isConnected()) {
            pDialog = CommonUtils.getCircularProgressDialog(getActivity(), R.string.progress_loading, true);
            pDialog.show();
            app.getAPIHelper().getPossessionYears(paramPropertyType_text, new APIHelper.OnRequestComplete<ArrayList<PossessionYear>>() {
                @Override
                public void onSuccess(ArrayList<PossessionYear> data) {
                    pDialog.dismiss();
                    if (data != null) {
                        possessionYearList = data;
                        onPossessionYearClick();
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

    @OnClick(R.id.locality_layout)
    public void onLocalityClick() {
        // Localities require a cached city first. paramLocalities is cleared here and rebuilt by
        // onResume from DataCache when this screen returns.
        if (DataCache.getSelectedCity() != null) {
            paramLocalities = "";

            Intent intent = new Intent(getActivity(), ActivitySelectLocality.class);
            intent.putExtra("project", true);
            // CLEAR_TOP makes an existing locality screen in the task come forward, with the
            // activities above it removed, instead of stacking a second instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else {
            app.showSnackBar(container, R.string.error_plz_select_city_first);
        }

    }


    /**
     * Shown before a form search while the disclaimer preference is "no". The listeners hold the
     * param, and it is stored in DataCache only once the user agrees.
     */
    public void showInfoDialog(final ProjectSearchParam param) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.projectassist_dialog, null));


        WebView dialogWebView = (WebView) dialog.findViewById(R.id.dialog_webview);

        String str = "Project data, location and zones have been manually added (unless listed by developers themselves) to make it convenient to search.<br /><br />Manual work is prone to human error and we have also made assumptions when assigning locations because " +
                "it is difficult to assess where one location (Borivali for example) " +
                "ends and another location (Kandivali) starts!<br /><br />By going ahead you understand the risks associated with this. We will not be held liable for the consequences of you using this information/data in any way. You agree to indemnify " + "Acme Property Partners for consequences associated with any such actions. Please do your due diligence before recommending the project to any of your buyers." + " Read our complete terms and conditions <a href='http://www.acme-property.example/Home/TermAndCondition'>here</a>.<br /><br />\n" + "If you do not agree to the above, please click LEAVE NOW. If you understand the above and would like to still go ahead click Read and Agreed.<br />";

        // The disclaimer is loaded as HTML so its line breaks and link render in the WebView.
        dialogWebView.loadData(str, "text/html", "UTF-8");

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        Button btnLeave = (Button) findById(dialog, R.id.dialog_leave_button);
        btnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Leaving swaps the content frame to the home fragment and starts no search; the
                // agreement stays "no", so the next search shows this dialog again.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, HomeFragment.getInstance()).commit();
            }
        });

        Button btnRead = (Button) findById(dialog, R.id.dialog_read_button);
        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                String agreement = "yes";
                // The agreement is sent to the server in the background and stored locally as
                // "yes" straight away, whatever the server call returns. Later searches skip this
                // dialog because onSearchButtonClick shows it only for "no".
                agreeDisclaimer();
                app.getPreferences().setProjectDisclaimerAgreement(agreement);
                Intent intent = new Intent(getActivity(), ActivityProjectList.class);
                intent.putExtra("SEARCH_TYPE_PROJECT", true);
                // Search parameters travel through DataCache rather than intent extras, so they
                // must be set before the list activity starts.
                DataCache.setProjectSearchParam(param);
                startActivity(intent);

            }
        });

        dialog.show();

    }


    /**
     * Logs analytics, converts prices, checks the area range, builds a ProjectSearchParam from the
     * fields and widgets, then either shows the disclaimer or opens the project list.
     */
    @OnClick(R.id.search_button)
    public void onSearchButtonClick() {

        //Analytics start
        if ("1".equals(paramPropertyType)) {
            if (app.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_residential_search));
            } else {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_residential_search));
            }
        } else if ("2".equals(paramPropertyType)) {
            if (app.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), getString(R.string.analytics_action_commercial_search));
            } else {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), getString(R.string.analytics_action_commercial_search));
            }
        }

        //For mixpanel
        if (app.getPreferences().getUser().isSubRealtor()) {
            // Index 1 of the user type array is used for sub-realtors and index 0 for everyone
            // else.
            MixPanelHelper.setUserAction(getString(R.string.action_project_search), getResources().getStringArray(R.array.mix_panel_user)[1]);
        } else {
            MixPanelHelper.setUserAction(getString(R.string.action_project_search), getResources().getStringArray(R.array.mix_panel_user)[0]);
        }

        //For Clever Tap
        HashMap<String, Object> prop = new HashMap<>();
        prop.put("user_id", app.getPreferences().getUser().getUserId());
        prop.put("category", "category_view");

        CommonUtils.sendCleverTapEvent(getContext(), "evt_project_search", prop);

        String expected_price_from = etStartPrice.getText().toString();
        String expected_price_to = etPriceTo.getText().toString();

        // A typed price is scaled by its spinner unit and rounded to a whole number; "1.5" with
        // crore gives 15,000,000, sent as "15000000", and "25" with lakh gives "2500000".
        // toPlainString keeps exponent notation out. Unparseable text becomes null, and an empty
        // field stays "".
        if (!TextUtils.isEmpty(expected_price_from)) {
            try {
                Double priceDouble = Double.parseDouble(expected_price_from.trim()) * getPriceUnit(spStartingPrice.getSelectedItemPosition());
                expected_price_from = (new BigDecimal(Math.round(priceDouble))).toPlainString();
            } catch (NumberFormatException ignored) {
                expected_price_from = null;
            }
        }
        if (!TextUtils.isEmpty(expected_price_to)) {
            try {
                Double priceDouble = Double.parseDouble(expected_price_to.trim()) * getPriceUnit(spUptoPrice.getSelectedItemPosition());
                expected_price_to = (new BigDecimal(Math.round(priceDouble))).toPlainString();
            } catch (NumberFormatException ignored) {
                expected_price_to = null;
            }
        }

        String builtAreaFrom = etAreaFrom.getText().toString().trim();
        String builtAreaTo = etAreaTo.getText().toString().trim();

        // The range is checked only when both area fields are filled. If the start exceeds the
        // end, a toast is shown and no search happens. Non-integer input such as "12.5" is only
        // logged, and the search continues with the raw strings.
        if (!TextUtils.isEmpty(builtAreaFrom) && !TextUtils.isEmpty(builtAreaTo)) {
            try {
                int areaFrom = Integer.parseInt(builtAreaFrom);
                int areaTo = Integer.parseInt(builtAreaTo);

                if (areaFrom > areaTo) {
                    app.showToast(R.string.error_please_check_area_range);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ProjectSearchParam param = new ProjectSearchParam();
        param.setPropertyType(paramPropertyType);
        param.setPropertyType_text(paramPropertyType_text);
        param.setPropertyUse(paramPropertyUse);
        param.setCityId(paramCityId);
        param.setLocalityId(paramLocalities);
        param.setExpectedPriceFrom(expected_price_from);
        param.setExpectedPriceTo(expected_price_to);
        param.setBuiltAreaFrom(builtAreaFrom);
        param.setBuiltAreaTo(builtAreaTo);
        // The area type is the start spinner position plus one, so the first unit is sent as 1.
        param.setAreaType(spStartArea.getSelectedItemPosition() + 1);
        param.setPossessionYear(paramPossessionYear);
        // The stored agreement string decides the route: "no" goes through the disclaimer dialog,
        // and any other value opens the list directly.
        if (app.getPreferences().getProjectDisclaimerAgreement().equals("no"))
            showInfoDialog(param);
        else {
            Intent intent = new Intent(getActivity(), ActivityProjectList.class);
            intent.putExtra("SEARCH_TYPE_PROJECT", true);
            DataCache.setProjectSearchParam(param);
            startActivity(intent);
        }
    }

    /**
     * Records the disclaimer agreement on the server. Success is ignored, failure is only logged,
     * and offline shows a snackbar; nothing retries, and the local "yes" set by the caller stays
     * either way.
     */
    private void agreeDisclaimer() {
        if (ConnectivityHelper.isConnected()) {
            app.getAPIHelper().agreeProjectDisclaimer(new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onFailure(APIResponse.Error error) {

                    Logger.error(error.getMessage());
                }
            });
        } else {
            app.showSnackBar(getActivity(), R.string.error_internet);
        }
    }
}

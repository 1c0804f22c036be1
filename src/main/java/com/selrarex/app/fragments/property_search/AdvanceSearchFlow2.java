/*
 * Collects the second page of advanced search filters (city, price range, area range and type,
 * property interior) and writes each choice into the shared search parameters in DataCache as the
 * user edits, not on submit. A price is a typed number plus a unit spinner. getPriceUnit turns the
 * spinner position, shifted by AdvanceSearchFlow1.priceIndexOffset, into a multiplier, so the
 * stored price is a whole number. Spinner listeners and text watchers both write the same stored
 * prices, so whichever fires last sets the value. Property interiors load from the API on the
 * first tap and then show in a dialog whose done button stores a comma-separated id list. The
 * search button checks the cached area and price ranges and, if they pass, hands control to the
 * OnClickNext given through setOnClickNext.
 */
package com.selrarex.app.fragments.property_search;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.property_search.ActivitySelectCity;
import com.selrarex.app.adapters.property_search.PropertyInteriorAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.fragments.PostProperty;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.interfaces.OnClickNext;
import com.selrarex.app.models.property_search.PropertyInterior;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.selrarex.app.utils.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One shared instance comes from getInstance. onRefresh, called through AdvancedSearch.Refresh,
 * rebuilds the price spinners and the city label on that instance.
 */
public class AdvanceSearchFlow2 extends Fragment implements AdvancedSearch.Refresh {

    @BindView(R.id.city_textview) TextView tvCityName;
    @BindView(R.id.starting_price_edittext) EditText etPriceFrom;
    @BindView(R.id.price_up_edittext) EditText etPriceTo;
    @BindView(R.id.start_area_spinner) Spinner spStartArea;
    @BindView(R.id.to_area_spinner) Spinner spEndArea;
    @BindView(R.id.scrollView) ScrollView svView;
    @BindView(R.id.starting_price_spinner) Spinner spStartingPrice;
    @BindView(R.id.price_upto_spinner) Spinner spUpToPrice;
    @BindView(R.id.property_interior_textview) TextView tvPropertyInterior;
    /**
     * Created lazily by getInstance and held in a static field, so the same fragment and its field
     * values are reused each time this step is shown.
     */
    private static AdvanceSearchFlow2 instance;
    /**
     * Receives the search button's hand-off. It must be set before the search button is clicked,
     * because onSearchButtonClick calls it without a null check.
     */
    private OnClickNext onClickNext;
    private Dialog pDialog;
    private ArrayList<PropertyInterior> propertyInteriorList;
    private App mApp;
    /**
     * Set by onRefresh so the next starting price callback leaves the up-to spinner's position
     * alone instead of copying its own; that callback clears it again.
     */
    private boolean isFromRefresh = false;
    /**
     * Multipliers returned by getPriceUnit: a crore is 100 lakh and a lakh is 100 thousand.
     */
    private final long UNIT_CRORE = 10000000;
    private final long UNIT_LAKH = 100000;
    private final long UNIT_THOUSAND = 1000;
    /**
     * Holds the selected city's id as text; it stays empty when no cached city has a title.
     */
    private String paramCityId = "";
    /**
     * Comma-separated ids of the chosen interiors, such as "3, 7", built by the dialog's done
     * button and copied into the search parameters.
     */
    private String paramPropertyInterior = "";

    /**
     * Returns the same instance on every call once it has been created.
     */
    public static AdvanceSearchFlow2 getInstance() {
        if(instance == null) {
            instance = new AdvanceSearchFlow2();
        }
        return instance;
    }

    public void setOnClickNext(OnClickNext onClickNext) {
        this.onClickNext = onClickNext;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance_search2, container, false);
        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this, view);
        mApp = (App) getActivity().getApplication();
        // Pan mode keeps the focused price or area field visible over the keyboard by shifting the
        // window rather than resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // With an offset of 1 the first price word is dropped, so position 0 already means lakh in
        // getPriceUnit. Both price spinners share one adapter and start at position 1, which is
        // crore with the offset and lakh without it.
        if (1 == AdvanceSearchFlow1.priceIndexOffset) {
            ArrayList<String> priceRangeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.price_word)));
            priceRangeList.remove(0);
            ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_search_view, priceRangeList);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            spStartingPrice.setAdapter(adapter);
            spUpToPrice.setAdapter(adapter);
            spStartingPrice.setSelection(1);
            spUpToPrice.setSelection(1);

        } else {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.price_word, R.layout.item_spinner_search_view);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            spStartingPrice.setAdapter(adapter);
            spUpToPrice.setAdapter(adapter);
            spStartingPrice.setSelection(1);
            spUpToPrice.setSelection(1);
        }
        // Only a cached city that has a title counts as selected; otherwise the label shows the
        // select-city prompt.
        if (DataCache.getSelectedCity() != null && DataCache.getSelectedCity().getTitle() != null) {
            tvCityName.setText(DataCache.selectedCity.getTitle());
            paramCityId = DataCache.selectedCity.getId() + "";
        } else {
            tvCityName.setText(getActivity().getResources().getString(R.string.select_city));
        }

        // Repeats the price spinner setup with the activity as context; these adapters and
        // selections replace the ones set just above.
        if (1 == AdvanceSearchFlow1.priceIndexOffset) {
            ArrayList<String> priceRangeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.price_word)));
            priceRangeList.remove(0);
            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_search_view, priceRangeList);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
            spStartingPrice.setAdapter(adapter);
            spUpToPrice.setAdapter(adapter);
            spStartingPrice.setSelection(1);
            spUpToPrice.setSelection(1);

        } else {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.price_word, R.layout.item_spinner_search_view);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);

            spStartingPrice.setAdapter(adapter);
            spUpToPrice.setAdapter(adapter);
            spStartingPrice.setSelection(1);
            spUpToPrice.setSelection(1);
        }

        // Area units come from ds_area_word. Only the start spinner is positioned here, and its
        // listener moves the end spinner to the same position.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.ds_area_word, R.layout.item_spinner_search_view);
        adapter.setDropDownViewResource(R.layout.item_spinner_textview);
        spStartArea.setAdapter(adapter);
        spEndArea.setAdapter(adapter);
        spStartArea.setSelection(0);

        spStartingPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // After onRefresh the first callback only clears the flag. Otherwise the up-to
                // spinner follows the starting unit, which fires its own listener and recomputes
                // the to price.
                if (isFromRefresh) {
                    isFromRefresh = false;
                } else {
                    spUpToPrice.setSelection(position);
                }

                // An empty field stores "0". A number is multiplied by the unit and rounded, so
                // "2.5" at lakh gives 250000. Unparseable text stores null here, whereas the text
                // watcher stores "0".
                String expectedPriceFrom = String.valueOf(0);
                if (!TextUtils.isEmpty(etPriceFrom.getText())) {
                    try {
                        double startingPrice = Double.parseDouble(etPriceFrom.getText().toString().trim());
                        long unitPrice = getPriceUnit(spStartingPrice.getSelectedItemPosition());
                        expectedPriceFrom = new BigDecimal(Math.round(startingPrice * unitPrice)).toPlainString();

                    } catch (
                            NumberFormatException e) {
                        expectedPriceFrom = null;
                    }

                }

                DataCache.getAdvanceSearchParam().setExpectedPriceFrom(expectedPriceFrom);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spUpToPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                String expectedPriceTo = String.valueOf(0);

                // Keeps the to unit from being smaller than the from unit. With offset 0, from at
                // crore (position 2) and to at lakh (position 1) compares 10000000 > 100000 and
                // moves the to spinner to position 2.
                if (getPriceUnit(spStartingPrice.getSelectedItemPosition()) > getPriceUnit(spUpToPrice.getSelectedItemPosition())) {
                    spUpToPrice.setSelection(spStartingPrice.getSelectedItemPosition());
                }

                if (!TextUtils.isEmpty(etPriceTo.getText())) {
                    try {
                        double priceUpTo = Double.parseDouble(etPriceTo.getText().toString().trim());
                        // Uses the up-to spinner's own unit, so a typed "1" at crore stores
                        // "10000000".
                        long unitPrice = getPriceUnit(spUpToPrice.getSelectedItemPosition());
                        expectedPriceTo = new BigDecimal(Math.round(priceUpTo * unitPrice)).toPlainString();

                    } catch (
                            NumberFormatException e) {
                        expectedPriceTo = null;
                    }

                }

                DataCache.getAdvanceSearchParam().setExpectedPriceTo(expectedPriceTo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spStartArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The two area spinners are kept at one position. The stored area type is that
                // position plus one, so the first ds_area_word entry is type 1.
                spEndArea.setSelection(position);
                DataCache.getAdvanceSearchParam().setAreaType(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spEndArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Moving the end spinner moves the start one, whose listener then updates the
                // stored area type.
                spStartArea.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Adding AdvanceSearchFlow1.priceIndexOffset lines positions in the shortened list up with the
     * full list: 0 is thousand, 1 is lakh and 2 is crore. Any other value gives 0, which makes the
     * computed price 0.
     */
    public long getPriceUnit(int position) {
        long priceUnit = 0;
        position += AdvanceSearchFlow1.priceIndexOffset;
        switch (position) {
            case 0:
                priceUnit = UNIT_THOUSAND;
                break;
            case 1:
                priceUnit = UNIT_LAKH;
                break;
            case 2:
                priceUnit = UNIT_CRORE;
                break;
        }

        return priceUnit;
    }

    /**
     * Inverse of getPriceUnit. With offset 1 there is no thousand entry, so thousand and lakh both
     * map to 0 and crore maps to 1; with offset 0 they map to 0, 1 and 2. An unknown unit gives 0.
     */
    public int getPositionFromPriceUnit(long priceUnit) {
        int position = 0;
        if (UNIT_THOUSAND == priceUnit) {
            if (AdvanceSearchFlow1.priceIndexOffset == 1)
                position = 0;
            else
                position = 0;
        } else if (UNIT_LAKH == priceUnit) {
            if (AdvanceSearchFlow1.priceIndexOffset == 1)
                position = 0;
            else
                position = 1;
        } else if (UNIT_CRORE == priceUnit) {
            if (AdvanceSearchFlow1.priceIndexOffset == 1)
                position = 1;
            else
                position = 2;
        }
        return position;
    }

    /**
     * Bound to cancel_search_textview. It opens city selection only when online, clearing the
     * stored locality cluster first; onResume reads the new choice back.
     */
    @OnClick(R.id.cancel_search_textview)
    public void onSelectCityClick() {
        if (ConnectivityHelper.isConnected()) {
            mApp.getPreferences().clearLocalityCluster();
            startActivity(new Intent(getActivity(), ActivitySelectCity.class));
        } else {
            mApp.showSnackBar(getActivity(), R.string.error_internet);
        }
    }

    /**
     * Shows a progress dialog while the interior list loads. On success, if the list is non-null
     * and the fragment is still added, it calls onClickPropertyInterior again, which now takes the
     * dialog branch. A failure only closes the progress dialog and leaves the list null, so the
     * next tap fetches again.
     */
    private void getPropertyInterior() {
        if (ConnectivityHelper.isConnected()) {
            pDialog = CommonUtils.getCircularProgressDialog(getActivity(), R.string.progress_loading, true);
            pDialog.show();
            mApp.getAPIHelper().getPropertyInterior(new APIHelper.OnRequestComplete<ArrayList<PropertyInterior>>() {
                @Override
                public void onSuccess(ArrayList<PropertyInterior> result) {
                    pDialog.dismiss();
                    AdvanceSearchFlow2.this.propertyInteriorList = result;
                    if (AdvanceSearchFlow2.this.propertyInteriorList != null && isAdded()) {

                        // show the selection dialog now that the list is loaded
                        onClickPropertyInterior();
                    }
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    pDialog.dismiss();
                }
            });
        } else {
            mApp.showSnackBar(getActivity(), R.string.error_internet);
        }
    }

    /**
     * On first use the list is loaded through getPropertyInterior, which calls back here. Once
     * loaded, a list dialog is shown over propertyInteriorList and an analytics screen is logged
     * according to the user's type.
     */
    @OnClick(R.id.property_interior_textview)
    public void onClickPropertyInterior() {
        if (propertyInteriorList != null) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_listview_with_fixed_height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
            // Free users get the demo screen name, sub-realtors get the advanced name prefixed
            // with the sub_realtor string, and everyone else gets the plain advanced name.
            if (mApp.getPreferences().getUser().isFreeUser()) {
                AnalyticsHelper.sendScreen(R.string.analytics_demo_select_property_interior);
            } else if (mApp.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_advanced_search_property_interior));
            } else {
                AnalyticsHelper.sendScreen(R.string.analytics_advanced_search_property_interior);
            }
            TextView title = ButterKnife.findById(dialog, R.id.dialog_title);
            ListView listView = ButterKnife.findById(dialog, R.id.dialog_listview);
            Button btnDone = ButterKnife.findById(dialog, R.id.dialog_done_button);
            title.setText(getActivity().getResources().getString(R.string.property_interior));
            final PropertyInteriorAdapter propertyInteriorAdapter = new PropertyInteriorAdapter(getActivity(), propertyInteriorList);
            listView.setAdapter(propertyInteriorAdapter);

            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<PropertyInterior> result = propertyInteriorAdapter.getSelectedPropertyInterior();
                    String sendValue = "";
                    String value = "";
                    boolean nothingSelected = true;
                    // A null selection list leaves the label and the stored value untouched, but
                    // the dialog still closes.
                    if (result != null) {
                        // The stored value is cleared first, so pressing done with nothing ticked
                        // leaves the search parameter empty while the label goes back to the
                        // prompt.
                        paramPropertyInterior = "";
                        DataCache.getAdvanceSearchParam().setPropertyInterior(paramPropertyInterior);
                        for (PropertyInterior flatInfo : result) {
                            if (flatInfo.isSelected()) {
                                // Each picked title and id is appended with a trailing ", ".
                                value = value + flatInfo.getTitle() + ", ";
                                paramPropertyInterior = paramPropertyInterior + flatInfo.getId() + ", ";
                                nothingSelected = false;
                            }
                        }
                        if (nothingSelected) {
                            tvPropertyInterior.setText(getActivity().getResources().getString(R.string.select_property_interior));
                        } else {
                            // removing extra , from last
                            try {
                                // Trimming leaves a final comma, which substring then drops: ids 3
                                // and 7 give "3, 7, ", then "3, 7,", then "3, 7".
                                sendValue = value.trim();
                                sendValue = sendValue.substring(0, sendValue.length() - 1);

                                paramPropertyInterior = paramPropertyInterior.trim().substring(0, paramPropertyInterior.trim().length() - 1);
                            } catch (Exception e) {
                                Logger.error(e.getMessage());
                            }

                            tvPropertyInterior.setText(sendValue);
                            DataCache.getAdvanceSearchParam().setPropertyInterior(paramPropertyInterior);
                        }

                    }
                    dialog.dismiss();
                }
            });

        } else {
            getPropertyInterior();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the city each time the fragment resumes, such as after returning from
        // ActivitySelectCity, and also copies its id into PostProperty.paramCityId.
        if (DataCache.getSelectedCity() != null && DataCache.getSelectedCity().getTitle() != null) {
            tvCityName.setText(DataCache.selectedCity.getTitle());
            paramCityId = DataCache.selectedCity.getId() + "";
            PostProperty.paramCityId = DataCache.selectedCity.getId();
        } else {
            tvCityName.setText(getActivity().getResources().getString(R.string.select_city));
        }
    }

    @OnTextChanged(value = R.id.starting_price_edittext, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onPriceFromTextChangeListener(CharSequence charSequence, int start, int before, int count) {
        // An empty or unparseable field stores "0", never an empty string. A "0" price is no
        // limit, so the range check on search skips an empty to price.
        double expectedPriceFrom = 0.0;
        // Multiplies the typed number by the from spinner's current unit, so "12" at thousand
        // gives 12000.
        if (!TextUtils.isEmpty(etPriceFrom.getText())) {
            try {
                double startingPrice = Double.parseDouble(etPriceFrom.getText().toString().trim());
                long unitPrice = getPriceUnit(spStartingPrice.getSelectedItemPosition());
                expectedPriceFrom = startingPrice * unitPrice;

            } catch (
                    NumberFormatException e) {
                // invalid input keeps the price at zero
            }

        }

        // Math.round yields a long, and the BigDecimal plain string is the digit form that
        // Long.parseLong reads back in onSearchButtonClick.
        DataCache.getAdvanceSearchParam().setExpectedPriceFrom(new BigDecimal(Math.round(expectedPriceFrom)).toPlainString());
    }

    @OnTextChanged(value = R.id.price_up_edittext, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onPriceUpTextChangeListener(CharSequence charSequence, int start, int before, int count) {
        double expectedPriceTo = 0.0;
        if (!TextUtils.isEmpty(etPriceTo.getText())) {
            try {
                double priceUpTo = Double.parseDouble(etPriceTo.getText().toString().trim());
                // Uses the up-to spinner's unit, which may differ from the from spinner's unit.
                long unitPrice = getPriceUnit(spUpToPrice.getSelectedItemPosition());
                expectedPriceTo = priceUpTo * unitPrice;

            } catch (
                    NumberFormatException e) {
                // invalid input keeps the price at zero
            }

        }

        DataCache.getAdvanceSearchParam().setExpectedPriceTo(new BigDecimal(Math.round(expectedPriceTo)).toPlainString());
    }

    @OnTextChanged(value = R.id.built_area_from_edittext, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onBuildAreaFromTextChangeListener(CharSequence charSequence, int start, int before, int count) {
        // Built area is stored as raw text; parsing and the range check wait for the search
        // button.
        String builtAreaFrom = charSequence.toString();
        DataCache.getAdvanceSearchParam().setBuiltAreaFrom(builtAreaFrom);
    }

    @OnTextChanged(value = R.id.built_area_to_edittext, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onBuildAreaToTextChangeListener(CharSequence charSequence, int start, int before, int count) {
        String builtAreaTo = charSequence.toString();
        DataCache.getAdvanceSearchParam().setBuiltAreaTo(builtAreaTo);
    }

    @Override
    public void onRefresh() {
        // Skipped when the fragment is not attached, since getResources and getContext need a
        // host. The view fields are null-checked because they are bound only once onCreateView has
        // run.
        if (isAdded()) {
            if (1 == AdvanceSearchFlow1.priceIndexOffset) {
                ArrayList<String> priceRangeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.price_word)));
                priceRangeList.remove(0);
                ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_search_view, priceRangeList);
                adapter.setDropDownViewResource(R.layout.item_spinner_textview);
                if (spStartingPrice != null) {
                    spStartingPrice.setAdapter(adapter);
                    spStartingPrice.setSelection(1);
                }
                if (spUpToPrice != null) {
                    spUpToPrice.setSelection(1);
                    spUpToPrice.setAdapter(adapter);
                }
                // Tells the starting price listener not to copy its position onto the up-to
                // spinner on its next callback.
                isFromRefresh = true;

            } else {
                // Without the offset the full price_word list is used, so position 1 means lakh.
                ArrayList<String> priceRangeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.price_word)));
                ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_search_view, priceRangeList);
                adapter.setDropDownViewResource(R.layout.item_spinner_textview);
                if (spStartingPrice != null) {
                    spStartingPrice.setAdapter(adapter);
                    spStartingPrice.setSelection(1);
                }
                if (spUpToPrice != null) {
                    spUpToPrice.setSelection(1);
                    spUpToPrice.setAdapter(adapter);

                }
                isFromRefresh = true;

            }
            if (DataCache.getSelectedCity() != null && DataCache.getSelectedCity().getTitle() != null) {
                if (tvCityName != null) {
                    tvCityName.setText(DataCache.selectedCity.getTitle());
                }
                paramCityId = DataCache.selectedCity.getId() + "";
            } else {
                if (tvCityName != null) {
                    tvCityName.setText(getActivity().getResources().getString(R.string.select_city));
                }
            }
        }
    }

    @OnClick(R.id.search_button)
    public void onSearchButtonClick() {
        // Area values are read from the cache as integers; text that fails to parse skips the
        // check and lets the search go on.
        String builtAreaFrom = DataCache.getAdvanceSearchParam().getBuiltAreaFrom();
        String builtAreaTo = DataCache.getAdvanceSearchParam().getBuiltAreaTo();
        if (!TextUtils.isEmpty(builtAreaFrom) && !TextUtils.isEmpty(builtAreaTo)) {
            try {
                int fromBuiltArea = Integer.parseInt(builtAreaFrom);
                int toBuiltArea = Integer.parseInt(builtAreaTo);
                if (fromBuiltArea > toBuiltArea) {
                    mApp.showSnackBar(getActivity().getWindow().getDecorView().getRootView(), R.string.error_please_check_area_range);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        String priceFrom = DataCache.getAdvanceSearchParam().getExpectedPriceFrom();
        String priceTo = DataCache.getAdvanceSearchParam().getExpectedPriceTo();
        // The price check runs only when both values are present and parse as long, and the to
        // price is not the "0" of an empty field. Equal values are allowed.
        if (!TextUtils.isEmpty(priceFrom) && !TextUtils.isEmpty(priceTo)) {
            try {
                long fromPrice = Long.parseLong(priceFrom);
                long toPrice = Long.parseLong(priceTo);
                // For example, a from of "500000" and a to of "100000" stops here with a message.
                if (toPrice > 0 && fromPrice > toPrice) {
                    mApp.showSnackBar(getActivity().getWindow().getDecorView().getRootView(), "Price from can't be greater than price to");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Passes control to the listener set through setOnClickNext; every filter is already
        // stored in DataCache by this point.
        onClickNext.onClick();
    }
}

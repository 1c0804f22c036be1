/*
 * Runs the quick property search screen. The user picks residential or commercial, rent or sale,
 * property uses loaded from the server, a city, a price range and an area range, plus two options.
 * On search these inputs become a QuickSearchParam, which is stored in DataCache before the
 * property list activity starts. The type and deal buttons share state with the rest of the class:
 * propertyType, dealType, the property-use list and selection, and indexOffset, which getPriceUnit
 * reads to turn price input into rupee amounts. onActivityCreated applies the default choices by
 * calling the button handlers before it attaches the spinner and keyboard listeners.
 */
package com.selrarex.app.fragments.property_search;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.selrarex.app.activities.property_search.ActivityKeywordSearch;
import com.selrarex.app.activities.property_search.ActivityPropertyList;
import com.selrarex.app.activities.property_search.ActivitySelectCity;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.adapters.property_search.PropertyUseAdapter;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.dtos.QuickSearchParam;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.models.property_search.PropertyUse;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment shown inside DashboardActivity. It keeps the whole form's state in fields and only
 * turns that state into a search request when the search action runs.
 */
public class QuickSearch
        extends Fragment
{
    /**
     * Holds the fragment most recently created by getInstance.
     */
    private static QuickSearch instance;
    private App app;
    private Dialog pDialog;

    /**
     * Whether a matching alert is requested. It is toggled by the notification row and copied into
     * QuickSearchParam.setMatchingAlert on search.
     */
    private boolean isNotificationCheck = false;
    private boolean isOnlineProperties = false;
    /**
     * Property type code sent to the server: "1" is set by the residential button and "2" by the
     * commercial button. It also selects the residential or commercial branch of the search
     * analytics.
     */
    private String propertyType = "1";

    /**
     * Deal type sent to the server and into the search params: "Rent" or "Sale". It is set only by
     * the rent and buy buttons.
     */
    private String dealType = "Rent";

    /**
     * Comma-separated type ids of the chosen property uses, for example "3, 7". It is empty when
     * none are chosen, and it is reset whenever the property type or deal type changes.
     */
    private String propertyUse = "";
    /**
     * Search type read from DashboardActivity. It is passed unchanged to the property use request.
     */
    private String searchType = "";

    //global variables used for calculation
    private int UNIT_CRORE = 10000000, UNIT_LAKH = 100000, UNIT_THOUSAND = 1000;
    /**
     * Added to a price spinner position before it is mapped to a unit. It is 1 for Sale, whose
     * list lacks the first entry of price_word, and 0 for Rent, so the same unit maps to the same
     * index in both lists.
     */
    private int indexOffset = 0;

    /**
     * Views
     */
    @BindView(R.id.residential_button)
    Button    btnResidential;
    @BindView(R.id.commercial_button)
    Button    btnCommercial;
    @BindView(R.id.sell_button)
    Button    btnBuy;
    @BindView(R.id.rent_button)
    Button    btnRent;
    @BindView(R.id.property_use_textview)
    TextView  tvPropertyUse;
    @BindView(R.id.select_city_textview)
    TextView  tvCity;
    @BindView(R.id.start_area_edittext)
    EditText  etAreaFrom;
    @BindView(R.id.end_area_edittext)
    EditText  etAreaTo;

    @BindView(R.id.starting_price_spinner)
    Spinner spStartingPrice;
    @BindView(R.id.price_upto_spinner)
    Spinner spUptoPrice;

    @BindView(R.id.starting_price_edittext)
    EditText etStartPrice;
    @BindView(R.id.price_up_edittext)
    EditText etPriceUp;

    @BindView(R.id.notification_layout)
    RelativeLayout rlNotification;

    @BindView(R.id.notification_textview)
    TextView tvNotification;

    @BindView(R.id.online_properties_layout)
    RelativeLayout rlOnlineProperties;

    @BindView(R.id.online_properties_textview)
    TextView tvOnlineProperties;

    @BindView(R.id.notification_icon_check)
    ImageView ivNotificationCheck;
    @BindView(R.id.online_properties_icon_check)
    ImageView ivOnlineProperties;
    /**
     * Lock labels shown beside the two option rows when the current user is a free user.
     */
    @BindView(R.id.demo_sign_up_lock1)
    TextView tvNotificationDemoSignUpLock;

    @BindView(R.id.demo_sign_up_lock2)
    TextView tvOnlineAlertDemoSignUpLock;

    /**
     * Property uses for the current type and deal. Null means they are not loaded yet:
     * onPropertyUseClick then fetches them instead of opening the dialog. The type and deal
     * buttons set it back to null so the list is fetched again with the new parameters.
     */
    private ArrayList<PropertyUse> propertyUseList;

    /**
     * Creates a new fragment on each call and stores it in the static instance field before
     * returning it.
     */
    public static QuickSearch getInstance()
    {
        return instance = new QuickSearch();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_quick_search, container, false);
        // Binds the annotated view fields and the @OnClick handlers to the inflated layout. Every
        // view access in this class depends on this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The application object gives access to preferences, the API helper, the data cache and
        // the snackbar helper used throughout this class.
        app = (App) getActivity().getApplication();

        // resize the window when the soft keyboard is shown
        getActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Assumes the host activity is a DashboardActivity; any other host fails with a
        // ClassCastException here.
        searchType = ((DashboardActivity) getActivity()).getSearchType();

        // Applies the defaults, residential and rent, through the same handlers the buttons use.
        // This also fills both price spinners with the rent price list and sets indexOffset to 0
        // before the spinner listeners below are attached.
        onResidentialButtonClick();
        onRentButtonClick();

        // Demo mode applies only when a user is stored and that user is a free user. Otherwise the
        // two option rows keep their normal toggle handlers.
        if(app.getPreferences().getUser()!=null) {
            if (app.getPreferences().getUser().isFreeUser()) {
                // Converts 16 dp to pixels, rounded to the nearest pixel. For example, a density
                // of 2.0 gives 16 * 2.0 + 0.5 = 32.5, which truncates to 32.
                int paddingPx = ( int ) (16 * getResources().getDisplayMetrics().density + 0.5f);

                // One listener is shared by both option rows, so a tap on either row opens
                // registration instead of toggling its checkbox.
                View.OnClickListener oclListenerDemoMode = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSignUpActivity();
                    }
                };

                // Builds the label "( ", a space, a lock icon placeholder, the unlock text and "
                // )". The same span text is set on both lock labels.
                SpannableStringBuilder spannablePrice = new SpannableStringBuilder();
                spannablePrice.append("( ").append(" ");
                // Places the lock image over the last character appended so far, the second space,
                // so the icon takes that space's place inline with the text.
                spannablePrice.setSpan(new ImageSpan(getActivity(), R.mipmap.ic_lock_disabled, DynamicDrawableSpan.ALIGN_BASELINE), spannablePrice.length() - 1, spannablePrice.length(), 0);
                spannablePrice.append(" ");
                spannablePrice.append(getString(R.string.sign_up_to_unlock));
                spannablePrice.append(" )");

                tvNotificationDemoSignUpLock.setText(spannablePrice);
                tvNotificationDemoSignUpLock.setVisibility(View.VISIBLE);
                rlNotification.setClickable(false);
                // The padding and the inactive text colour make each option row look disabled next
                // to its lock label.
                tvNotification.setPadding(paddingPx, paddingPx, 0, 0);
                tvNotification.setTextColor(ContextCompat.getColor(getContext(), R.color.inactive_text));

                tvOnlineAlertDemoSignUpLock.setText(spannablePrice);
                tvOnlineAlertDemoSignUpLock.setVisibility(View.VISIBLE);
                rlOnlineProperties.setClickable(false);
                tvOnlineProperties.setPadding(paddingPx, paddingPx, 0, 0);
                tvOnlineProperties.setTextColor(ContextCompat.getColor(getContext(), R.color.inactive_text));


                // setOnClickListener makes the row clickable again and replaces the toggle handler
                // bound by ButterKnife. The earlier setClickable(false) therefore does not stop
                // taps; they now go to showSignUpActivity.
                rlNotification.setOnClickListener(oclListenerDemoMode);

                rlOnlineProperties.setOnClickListener(oclListenerDemoMode);

            }
        }

        // Syncs each checkbox icon with its flag. The flags are false on a new fragment, and keep
        // their values if the view is rebuilt on the same instance.
        if (isNotificationCheck)
        {
            isNotificationCheck = true;
            ivNotificationCheck.setImageResource(R.mipmap.ic_selected_checkbox);
        }

        else
        {
            isNotificationCheck = false;
            ivNotificationCheck.setImageResource(R.mipmap.ic_deselected_checkbox);
        }

        if (isOnlineProperties)
        {
            isOnlineProperties = true;
            ivOnlineProperties.setImageResource(R.mipmap.ic_selected_checkbox);
        }

        else
        {
            isOnlineProperties = false;
            ivOnlineProperties.setImageResource(R.mipmap.ic_deselected_checkbox);
        }

        // Resets the property-use label to its prompt text.
        tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));

        // Picking a starting unit moves the upper unit spinner to the same position, so the upper
        // bound starts at the same unit as the lower one.
        spStartingPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, final View view, int pos, long id)
            {
                //perform selection
                spUptoPrice.setSelection(pos);
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
                // do nothing
            }

        });

        // Keeps the upper unit at least as large as the starting unit. For rent, if the starting
        // unit is lakh (position 1, 100000) and the user picks thousand (position 0, 1000), the
        // upper spinner is moved back to position 1.
        spUptoPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, final View view, int pos, long id)
            {
                //check for validation
                if (getPriceUnit(
                        spStartingPrice.getSelectedItemPosition()) > getPriceUnit(
                        spUptoPrice.getSelectedItemPosition()))
                {
                    //perform selection
                    spUptoPrice.setSelection(spStartingPrice.getSelectedItemPosition());
                }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
                // do nothing
            }

        });

        // Lets the keyboard's Done action on the upper area field start the search directly.
        etAreaTo.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView v,
                                          final int actionId,
                                          final KeyEvent event)
            {
                // Returning true marks the Done action as handled. Any other action returns false
                // and gets the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    onSearchButtonClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Opens the registration screen for free users who tap a locked option.
     */
    private void showSignUpActivity() {
        startActivity(new Intent(getContext(), RegisterProfileActivity.class));
    }

    /**
     * Marks residential as chosen and commercial as not chosen by swapping backgrounds, text
     * colours and the tick icon.
     */
    @OnClick(R.id.residential_button)
    public void onResidentialButtonClick()
    {
        btnResidential.setBackgroundResource(R.drawable.bg_dark_gray_button);
        btnResidential.setTextColor(Color.WHITE);
        btnResidential.setCompoundDrawablesWithIntrinsicBounds(0,
                                                                0,
                                                                R.mipmap.ic_orange_tick,
                                                                0);

        btnCommercial.setBackgroundResource(R.drawable.bg_light_gray_button);
        btnCommercial.setTextColor(Color.GRAY);
        btnCommercial.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));

        // A new property type makes any loaded or chosen property uses stale, so both are cleared
        // and the next tap on the property-use label fetches again.
        propertyType = "1";
        propertyUseList = null;
        propertyUse = "";
    }

    /**
     * Mirror of onResidentialButtonClick for the commercial type, code "2", with the same reset of
     * the property-use state.
     */
    @OnClick(R.id.commercial_button)
    public void onCommercialButtonClick()
    {
        btnResidential.setBackgroundResource(R.drawable.bg_light_gray_button);
        btnResidential.setTextColor(Color.GRAY);
        btnResidential.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        btnCommercial.setBackgroundResource(R.drawable.bg_dark_gray_button);
        btnCommercial.setTextColor(Color.WHITE);
        btnCommercial.setCompoundDrawablesWithIntrinsicBounds(0,
                                                               0,
                                                               R.mipmap.ic_orange_tick,
                                                               0);

        tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));

        propertyType = "2";
        propertyUseList = null;
        propertyUse = "";
    }

    /**
     * Switches to sale: it highlights the buy button, loads the sale price units and clears any
     * property-use selection.
     */
    @OnClick(R.id.sell_button)
    public void onBuyButtonClick()
    {
        btnBuy.setBackgroundResource(R.drawable.bg_dark_gray_button);
        btnBuy.setTextColor(Color.WHITE);
        btnBuy.setCompoundDrawablesWithIntrinsicBounds(0,
                                                        0,
                                                        R.mipmap.ic_orange_tick,
                                                        0);

        btnRent.setBackgroundResource(R.drawable.bg_light_gray_button);
        btnRent.setTextColor(Color.GRAY);
        btnRent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        dealType = "Sale";


        // Copies price_word into a mutable list so its first entry can be removed. For sale, the
        // spinner therefore starts at the unit that index 1 of price_word holds.
        ArrayList<String> listPrices = new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(R.array.price_word)));
        listPrices.remove(0);

        // A single adapter serves both spinners, so they always list the same units at the same
        // positions.
        final ArrayAdapter<String> priceAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner_search_view, listPrices);
        priceAdapter.setDropDownViewResource(R.layout.item_spinner_textview);

        spStartingPrice.setAdapter(priceAdapter);
        spUptoPrice.setAdapter(priceAdapter);

        // Position 1 in the shortened list plus an offset of 1 gives getPriceUnit index 2, the
        // crore unit (10000000).
        spStartingPrice.setSelection(1);
        spUptoPrice.setSelection(1);
        indexOffset = 1;

        propertyUseList = null;
        propertyUse = "";
        tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));
    }

    /**
     * Switches to rent: it highlights the rent button, loads the full price_word list for both
     * spinners and clears any property-use selection.
     */
    @OnClick(R.id.rent_button)
    public void onRentButtonClick()
    {
        btnBuy.setBackgroundResource(R.drawable.bg_light_gray_button);
        btnBuy.setTextColor(Color.GRAY);
        btnBuy.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        btnRent.setBackgroundResource(R.drawable.bg_dark_gray_button);
        btnRent.setTextColor(Color.WHITE);
        btnRent.setCompoundDrawablesWithIntrinsicBounds(0,
                                                         0,
                                                         R.mipmap.ic_orange_tick,
                                                         0);

        dealType = "Rent";


        ArrayAdapter<CharSequence> priceAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.price_word,
                                                                                R.layout.item_spinner_search_view);
        priceAdapter.setDropDownViewResource(R.layout.item_spinner_textview);


        spStartingPrice.setAdapter(priceAdapter);
        spUptoPrice.setAdapter(priceAdapter);

        spStartingPrice.setSelection(2);
        spUptoPrice.setSelection(2);
        // With the full list no offset is needed, so a spinner position equals a getPriceUnit
        // index.
        indexOffset = 0;

        // Leaves both spinners on position 1, which with offset 0 maps to the lakh unit (100000).
        spStartingPrice.setSelection(1);
        spUptoPrice.setSelection(1);

        propertyUseList = null;
        propertyUse = "";
        tvPropertyUse.setText(CommonUtils.getString(getActivity(), R.string.select_property_use));
    }

    /**
     * Opens the keyword search screen; no state from this form is passed on.
     */
    @OnClick(R.id.search_keyword_icon)
    public void onClickSearchIcon()
    {
        startActivity(new Intent(getActivity(), ActivityKeywordSearch.class));
    }

    /**
     * Fetches the property use list for the current propertyType, searchType and dealType. When a
     * non-null result arrives while the screen is still shown, it is cached and onPropertyUseClick
     * is called again to open the dialog. A null result or a failure only dismisses the progress
     * dialog and leaves the list null, so the next tap fetches again. Offline, only a snackbar is
     * shown.
     */
    private void getPropertyUse()
    {
        if (ConnectivityHelper.isConnected())
        {
            // The progress dialog is created with the loading text and stays up until either
            // callback dismisses it.
            pDialog = CommonUtils.getCircularProgressDialog(getActivity(),
                                                             R.string.progress_loading,
                                                             true);
            pDialog.show();
            app.getAPIHelper()
                    .getPropertyUseList(propertyType,
                                        searchType,
                                        dealType,
                                        new APIHelper.OnRequestComplete<ArrayList<PropertyUse>>()
                                        {
                                            @Override
                                            public void onSuccess(final ArrayList<PropertyUse> propertyUses)
                                            {
                                                pDialog.dismiss();
                                                // isAdded guards against touching a fragment that
                                                // was detached during the request. If it was, the
                                                // result is dropped and the list stays null.
                                                if (propertyUses != null && isAdded())
                                                {
                                                    propertyUseList = propertyUses;
                                                    // Calls back into the click handler, which now finds
                                                    // the list and opens the selection dialog.
                                                    onPropertyUseClick();
                                                }
                                            }

                                            @Override
                                            public void onFailure(final APIResponse.Error error)
                                            {
                                                pDialog.dismiss();
                                            }
                                        });
        }
        else
        {
            app.showSnackBar(getActivity(), R.string.error_internet);
        }
    }

    /**
     * Has two paths: with no loaded list it only starts a fetch, whose success calls this method
     * again; with a list it opens a dialog of the property uses. Closing the dialog by cancelling
     * leaves propertyUse and the label unchanged.
     */
    @OnClick(R.id.property_use_textview)
    public void onPropertyUseClick()
    {
        if (propertyUseList != null)
        {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_listview_with_fixed_height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            final TextView dialogTitle = ButterKnife.findById(dialog, R.id.dialog_title);
            final ListView dialogListView = ButterKnife.findById(dialog, R.id.dialog_listview);
            final Button btnDone = ButterKnife.findById(dialog, R.id.dialog_done_button);

            dialogTitle.setText(getActivity().getResources().getString(R.string.property_use));
            // The adapter gets the same list objects each time, and the Done handler later reads
            // each item's selected flag from these objects.
            dialogListView.setAdapter(new PropertyUseAdapter(getActivity(), propertyUseList));
            dialog.show();

            // The screen name sent to analytics depends on the user kind: free user, sub realtor
            // (prefixed with the sub realtor text), or any other user.
            if(app.getPreferences().getUser().isFreeUser()) {
                AnalyticsHelper.sendScreen(R.string.analytics_demo_property_use_screen);
            } else if(app.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_select_property_use));
            } else {
                AnalyticsHelper.sendScreen(R.string.analytics_select_property_use);
            }

            // On Done, rebuilds both the shown label and propertyUse from scratch out of the items
            // whose isSelected is true.
            btnDone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    propertyUse = "";
                    String selPropertyType = "";
                    // The flag stays true only when no item is selected; the first selected item
                    // sets it to false.
                    boolean isSelectedAnyone = true;

                    if (propertyUseList != null)
                    {
                        for (final PropertyUse pu : propertyUseList)
                        {
                            if (pu.isSelected())
                            {
                                // Each selected item adds its name and type id with a trailing ",
                                // ". For example, items Flat (id 3) and Villa (id 7) give "Flat,
                                // Villa, " and "3, 7, ".
                                selPropertyType += pu.getPropertyType() + ", ";
                                propertyUse += pu.getTypeId() + ", ";
                                isSelectedAnyone = false;
                            }
                        }
                    }

                    // With nothing selected the label goes back to its prompt and propertyUse
                    // stays empty.
                    if (isSelectedAnyone)
                    {
                        tvPropertyUse.setText(CommonUtils.getString(getActivity(),
                                                                     R.string.select_property_use));
                    }
                    else
                    {
                        try
                        {
                            // Trimming drops the trailing space and substring drops the final
                            // comma, so "Flat, Villa, " becomes "Flat, Villa" and "3, 7, " becomes
                            // "3, 7".
                            selPropertyType = selPropertyType.trim();
                            selPropertyType = selPropertyType.substring(0,
                                                                        selPropertyType.length() - 1);

                            propertyUse = propertyUse.trim();
                            propertyUse = propertyUse.substring(0, propertyUse.length() - 1);
                        }
                        catch (final Exception e)
                        {

                        }
                        tvPropertyUse.setText(selPropertyType);
                    }
                    dialog.dismiss();
                }
            });
        }

        else
        {
            // The list is null when nothing has been fetched yet for the current type and deal, or
            // when the last fetch failed or returned nothing.
            getPropertyUse();
        }
    }

    /**
     * Opens city selection only when online; otherwise it only shows the no-internet snackbar.
     */
    @OnClick(R.id.select_area_layout)
    public void onSelectAreaClick()
    {
        if (ConnectivityHelper.isConnected())
        {
            startActivity(new Intent(getActivity(), ActivitySelectCity.class));
        }
        else
        {
            app.showSnackBar(getActivity(), R.string.error_internet);
        }
    }

    /**
     * Flips the matching alert flag and its checkbox icon together, so the icon always shows the
     * flag's value.
     */
    @OnClick(R.id.notification_layout)
    public void onNotificationCheckClick()
    {
        if (isNotificationCheck)
        {
            isNotificationCheck = false;
            ivNotificationCheck.setImageResource(R.mipmap.ic_deselected_checkbox);
        }

        else
        {
            isNotificationCheck = true;
            ivNotificationCheck.setImageResource(R.mipmap.ic_selected_checkbox);
        }
    }

    /**
     * Same toggle pattern for the online properties option, whose flag goes into
     * setSearchOnlineProperty.
     */
    @OnClick(R.id.online_properties_layout)
    public void onOnlinePropertiesClick()
    {
        if (isOnlineProperties)
        {
            isOnlineProperties = false;
            ivOnlineProperties.setImageResource(R.mipmap.ic_deselected_checkbox);
        }

        else
        {
            isOnlineProperties = true;
            ivOnlineProperties.setImageResource(R.mipmap.ic_selected_checkbox);
        }
    }

    /**
     * Maps a spinner position to a rupee multiplier after adding indexOffset: 0 gives 1000, 1
     * gives 100000 and 2 gives 10000000. Any other index gives 0, and a price in that unit then
     * becomes "0".
     */
    public long getPriceUnit(int index)
    {
        // add offset to Adjust difference according to SELL/RENT button state
        index = index + indexOffset;

        long multiplier = 0;

        switch (index)
        {
            case 0:
                multiplier = UNIT_THOUSAND;
                break;

            case 1:
                multiplier = UNIT_LAKH;
                break;

            case 2:
                multiplier = UNIT_CRORE;
                break;

            default:
                break;
        }

        return multiplier;
    }

    /**
     * Runs from its click binding and from the Done action on the upper area field. It logs
     * analytics, converts the form into a QuickSearchParam and opens the property list, unless the
     * area range is reversed.
     */
    @OnClick(2131296898)
    public void onSearchButtonClick()
    {
        // The matching alert event is sent only when the option is checked. mix_panel_user index 1
        // is used for sub realtors and index 0 for everyone else.
        if (isNotificationCheck)
        {
            if (app.getPreferences()
                    .getUser()
                    .isSubRealtor())
            {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor),
                                                   getString(R.string.analytics_action_matching_alert));
                MixPanelHelper.setUserAction(getString(R.string.action_matching_alert),
                                             getResources().getStringArray(R.array.mix_panel_user)[1]);
            }

            else
            {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor),
                                                   getString(R.string.analytics_action_matching_alert));
                MixPanelHelper.setUserAction(getString(R.string.action_matching_alert),
                                             getResources().getStringArray(R.array.mix_panel_user)[0]);
            }

        }

        // Logs the search under residential (mix_panel_property_type index 0) or commercial (index
        // 1), together with the current deal type.
        if ("1".equals(propertyType))
        {
            if (app.getPreferences()
                    .getUser()
                    .isSubRealtor())
            {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor),
                                                   getString(R.string.analytics_action_residential_search));
                MixPanelHelper.setSearchTypeMixPanel(getString(R.string.action_quick_search),
                                                     getResources().getStringArray(R.array.mix_panel_user)[1],
                                                     getResources().getStringArray(R.array.mix_panel_property_type)[0],
                                                     dealType);
            }

            else
            {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor),
                                                   getString(R.string.analytics_action_residential_search));
                MixPanelHelper.setSearchTypeMixPanel(getString(R.string.action_quick_search),
                                                     getResources().getStringArray(R.array.mix_panel_user)[0],
                                                     getResources().getStringArray(R.array.mix_panel_property_type)[0],
                                                     dealType);
            }
        }

        else if ("2".equals(propertyType))
        {
            if (app.getPreferences()
                    .getUser()
                    .isSubRealtor())
            {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor),
                                                   getString(R.string.analytics_action_commercial_search));
                MixPanelHelper.setSearchTypeMixPanel(getString(R.string.action_quick_search),
                                                     getResources().getStringArray(R.array.mix_panel_user)[1],
                                                     getResources().getStringArray(R.array.mix_panel_property_type)[1],
                                                     dealType);
            }

            else
            {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor),
                                                   getString(R.string.analytics_action_commercial_search));
                MixPanelHelper.setSearchTypeMixPanel(getString(R.string.action_quick_search),
                                                     getResources().getStringArray(R.array.mix_panel_user)[0],
                                                     getResources().getStringArray(R.array.mix_panel_property_type)[1],
                                                     dealType);
            }

        }

        // The price fields hold amounts in the unit chosen in the spinner next to them, such as
        // 1.5 with crore, and are turned into whole rupee strings below.
        String priceFrom = etStartPrice.getText()
                                        .toString(), priceTo = etPriceUp.getText()
                                                                        .toString();

        if (!TextUtils.isEmpty(priceFrom))
        {
            try
            {
                // Multiplies by the unit and concatenates to a String. Large results come out in
                // exponent form: 1.5 crore gives "1.5E7".
                priceFrom = Double.parseDouble(priceFrom.trim()) *
                        getPriceUnit(spStartingPrice.getSelectedItemPosition()) + "";
                // Re-parses that text and rounds it to a long, so BigDecimal.toPlainString gives
                // digits without an exponent: "1.5E7" becomes "15000000".
                priceFrom = new BigDecimal(Math.round(Double.parseDouble(priceFrom))).toPlainString();
            }
            catch (final NumberFormatException e)
            {
                // A price that cannot be parsed is sent as null. An empty field stays "", so each
                // bound has three possible states: empty, digits or null.
                priceFrom = null;
            }
        }
        if (!TextUtils.isEmpty(priceTo))
        {
            try
            {
                priceTo = Double.parseDouble(priceTo.trim()) *
                        getPriceUnit(spUptoPrice.getSelectedItemPosition()) + "";
                priceTo = new BigDecimal(Math.round(Double.parseDouble(priceTo))).toPlainString();
            }
            catch (final NumberFormatException e)
            {
                priceTo = null;
            }
        }

        String start_area=etAreaFrom.getText()
                .toString(), end_area = etAreaTo.getText()
                .toString();

        // The range is checked only when both area fields have text. If either field is empty, or
        // either text fails to parse as an int, the search goes on with the raw strings.
        if(!TextUtils.isEmpty(start_area) && !TextUtils.isEmpty(end_area)) {
            try {
                // A reversed range, such as 1200 to 800, shows a snackbar and returns before any
                // search params are built.
                if(Integer.parseInt(start_area)>Integer.parseInt(end_area)) {
                    app.showSnackBar(getActivity().getWindow().getDecorView()
                            .getRootView(), getString(R.string.error_please_check_area_range));
                    return;
                }
            } catch(Exception e) {e.printStackTrace();}
        }

        // Collects the form state into a new param object. The price strings are the converted
        // rupee values, while the areas are passed as typed.
        final QuickSearchParam quickSearchParam = new QuickSearchParam();
        quickSearchParam.setPropertyType(propertyType);
        if(propertyType=="1")
            quickSearchParam.setPropertyType_text("Residential");
        else
            quickSearchParam.setPropertyType_text("Commercial");

        quickSearchParam.setDealType(dealType);
        quickSearchParam.setPropertyUse(propertyUse);
        quickSearchParam.setMatchingAlert(isNotificationCheck);
        quickSearchParam.setSearchOnlineProperty(isOnlineProperties);
        // The city id comes from the selected city in DataCache; with none selected an empty
        // string is sent.
        quickSearchParam.setCityId(DataCache.getSelectedCity() != null ? DataCache.getSelectedCity()
                                                                                                 .getId() +
                                           "" : "");
        quickSearchParam.setExpectedPriceFrom(priceFrom);
        quickSearchParam.setExpectedPriceTo(priceTo);
        quickSearchParam.setBuiltAreaFrom(start_area);
        quickSearchParam.setBuiltAreaTo(end_area);


        // Only the quick search flag goes into the intent extras. The params reach the next screen
        // through DataCache, which must be set before startActivity.
        final Intent i = new Intent(getActivity(), ActivityPropertyList.class);
        i.putExtra("SEARCH_TYPE_QUICK", true);
        DataCache.setQuickSearchParam(quickSearchParam);
        startActivity(i);
    }

    /**
     * Runs on every return to this screen, so a city stored in the data cache in the meantime is
     * shown without reloading the form.
     */
    public void onResume()
    {
        super.onResume();
        // The title is shown only when both the city and its title are non-null; otherwise the
        // select city prompt is restored.
        if (app.getDataCache()
                .getSelectedCity() != null &&
                app.getDataCache()
                        .getSelectedCity()
                        .getTitle() != null)
        {
            tvCity.setText(app.getDataCache().selectedCity.getTitle());
        }
        else
        {
            tvCity.setText(getActivity().getResources()
                                    .getString(R.string.select_city_zone));
        }
    }
}

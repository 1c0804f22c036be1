/*
 * Shows one property at a time from a list held in DataCache: the user pages through it with
 * next/previous arrows, browses its pictures and video thumbnails in a pager, and can share, call,
 * text, save as a contact, shortlist or report it. onCreate reads the starting index and flags
 * from the launching Intent and calls populateDetails. Every navigation step, view-mode switch and
 * shortlist event reruns populateDetails, which refills all views and rebuilds the sharing text,
 * phone number and email that the menu, call and contact handlers read later. The field position
 * is the shared cursor into propertyArrayList. Shortlist changes are written through DBHelper and
 * announced on EventBus, and the toolbar badge is refreshed from the database count. Free users
 * get a locked demo layout in which the contact and shortlist controls are disabled and taps lead
 * to sign-up.
 */
package com.selrarex.app.activities.property_search;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.PhotoActivity;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.AdvanceSearchParam;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.QuickSearchParam;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.events.RemovedShortlistedProperty;
import com.selrarex.app.events.UpdatePropertyList;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Property Detail Screen , displays whole details of property
 */

public class ActivityPropertyDetail extends AppCompatActivity {

    @BindView(R.id.detail_container)
    LinearLayout container;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.property_name_textview)
    TextView tvName;

    @BindView(R.id.demo_property_name)
    TextView tvDemoPropertyName;

    /**
     * Wraps the picture pager and its dot indicator; populateDetails makes it visible only when
     * the current property has at least one image entry.
     */
    @BindView(R.id.indicator_layout)
    RelativeLayout tvIndicatorLayout;

    @BindView(R.id.demo_sign_up_lock)
    TextView tvSignUpLock;

    /**
     * Row of action icons; for free users it gets a rounded background and a click listener that
     * opens sign-up instead.
     */
    @BindView(R.id.layer_buttons)
    RelativeLayout rlLayerButton;

    @BindView(R.id.property_location_textview)
    TextView tvLocation;

    @BindView(R.id.property_status_textview)
    TextView tvStatus;

    @BindView(R.id.property_price_textview)
    TextView tvPrice;

    @BindView(R.id.property_deposit_textview)
    TextView tvDeposit;

    @BindView(R.id.built_up_area_textview)
    TextView tvBuiltUpArea;

    @BindView(R.id.carpet_area_textview)
    TextView tvCarpetArea;

    @BindView(R.id.reference_number_textview)
    TextView tvReferenceNumber;

    @BindView(R.id.property_parking_textview)
    TextView tvParking;

    @BindView(R.id.property_interior_textview)
    TextView tvInterior;

    @BindView(R.id.property_description_textview)
    TextView tvDesc;

    @BindView(R.id.property_owner_textview)
    TextView tvOwner;

    @BindView(R.id.property_last_updated_textview)
    TextView tvLastUpdated;

    @BindView(R.id.ellipsis_imageview)
    ImageView ivEllipsis;

    /**
     * Dial icon, hidden by populateDetails whenever the current property has no customer mobile
     * number.
     */
    @BindView(R.id.call_imageview)
    ImageView ivDial;

    @BindView(R.id.shortlist_imageview)
    ImageView ivShortList;

    @BindView(R.id.pager_indicator)
    CircleIndicator mCircleIndicator;

    @BindView(R.id.actionbar_title_textview)
    TextView tvToolbarTitle;

    @BindView(R.id.next_button)
    ImageView ivNext;

    @BindView(R.id.previous_button)
    ImageView ivPrevious;

    /**
     * Separate shortlist button that only adds to the shortlist and then hides itself; both it and
     * ivShortList are hidden when the screen is opened from the shortlist.
     */
    @BindView(R.id.shortlist_button)
    Button btnShortlist;

    /**
     * Label for the owner name; it is hidden together with tvOwner while the client view
     * preference is on.
     */
    @BindView(R.id.property_owner_label)
    TextView lblOwner;

    private Activity mActivity;

    /**
     * The list returned by DataCache.getProperties(); shortlist flags are set directly on its
     * elements, so anyone holding the same element objects sees the change.
     */
    private ArrayList<Property> propertyArrayList;

    /**
     * Property currently displayed, reassigned by each populateDetails call; the report, share and
     * image-click handlers read it at click time.
     */
    private Property property;

    private QuickSearchParam quickSearchParam;

    private AdvanceSearchParam advanceSearchParam;

    private boolean isShortlistView;

    private App mApp;

    private PropertyPicsImageAdapter picsImageAdapter;

    private String searchKeyword = null;

    private boolean isPropertyKeywordSearch = false;

    private boolean isQuickSearchType = false;

    private Dialog pDialog;

    /**
     * Count passed in the Intent, which may exceed the loaded list size; reaching index
     * totalPropertyCount - 1 hides the next arrow.
     */
    private int totalPropertyCount = 0;

    /**
     * Index of the displayed property in propertyArrayList. The popup's onItemClick has a
     * parameter with the same name, so that handler reaches this field through
     * ActivityPropertyDetail.this.position.
     */
    private Integer position;

    /**
     * Kept from onCreateOptionsMenu so onOptionsItemSelected can toggle the info item; it is null
     * until the menu has been inflated.
     */
    private Menu mMenu;

    /**
     * Multi-line "# " text rebuilt on every populateDetails call and sent by the
     * share-by-messaging and share-by-SMS popup entries.
     */
    private String sharingText;

    /**
     * Owner contact details copied from the current property; the call and save-contact handlers
     * use them without re-reading the property.
     */
    private String mobileNumber, email;

    private DBHelper mDbHelper;


    /**
     * Badge counter inside the export action view; it stays null until onCreateOptionsMenu runs,
     * which is why updateExportCount checks it first.
     */
    private TextView tvShortListCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_detail);
        ButterKnife.bind(this);
        // The App instance supplies the preferences (user type, client view flag), the API helper
        // and the snackbar/toast helpers used throughout.
        mApp = (App) getApplication();
        mActivity = this;
        mDbHelper = DBHelper.init(getApplicationContext());

        // Free users are reported under the demo screen name, sub-realtors under a prefixed
        // property-detail name, and everyone else under the plain property-detail name.
        if (mApp.getPreferences().getUser().isFreeUser()) {
            AnalyticsHelper.sendScreen(R.string.analytics_demo_select_locality);
        } else if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_property_detail));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_property_detail);
        }
        // SetSupportActionBar to the toolbar instead of the Actionbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Shows the back button in the action bar view and handles its clicks
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText(getString(R.string.property_details));

        // IS_QUICK_SEARCH and SEARCH_TYPE_KEYWORD/SEARCH_KEYWORD are read from the Intent here;
        // every other Intent extra is read only when cached properties exist.
        isQuickSearchType = getIntent().getBooleanExtra("IS_QUICK_SEARCH", false);
        if (getIntent().getBooleanExtra("SEARCH_TYPE_KEYWORD", false)) {
            isPropertyKeywordSearch = true;
            searchKeyword = getIntent().getStringExtra("SEARCH_KEYWORD");
        }
        // Without a cached list there is nothing to page through, so the screen shows a generic
        // error and finishes. onCreate still continues to the free-user setup and the EventBus
        // registration, which onDestroy later undoes.
        if (DataCache.getProperties() != null) {
            propertyArrayList = (ArrayList) DataCache.getProperties();
            // PROPERTY_POSITION must be a valid index into the cached list, because
            // populateDetails calls get() with it directly; it defaults to 0.
            position = getIntent().getIntExtra("PROPERTY_POSITION", 0);
            totalPropertyCount = getIntent().getIntExtra("TOTAL_PROPERTY_COUNT", 0);
            isShortlistView = getIntent().getBooleanExtra("IS_SHORTLISTED_VIEW", false);
            // In the shortlist view every shown property is already shortlisted, so both shortlist
            // controls are removed.
            if (isShortlistView) {
                ivShortList.setVisibility(View.GONE);
                btnShortlist.setVisibility(View.GONE);
            }
            populateDetails(position);
        } else {
            mApp.showToast(getString(R.string.error_something_went_wrong));
            finish();
        }
        // Locked demo mode. This block runs after ButterKnife.bind, so setClickable(false) below
        // disables the call, save, shortlist and ellipsis views even though bind already attached
        // their click handlers.
        if (mApp.getPreferences().getUser().isFreeUser()) {
            // Local listener class shared by the demo name text and the button row; both open the
            // registration screen.
            class SignUpCLickListener implements View.OnClickListener {
                @Override
                public void onClick(View v) {
                    showSignUpActivity();
                }
            }
            SignUpCLickListener mListener = new SignUpCLickListener();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The builder holds "(" plus two spaces; the span below replaces the last space, index
            // 2 of length 3, with the lock icon. The result reads "( [lock] sign-up text )".
            ssb.append("( ").append(" ");
            // The third argument 1 is ImageSpan.ALIGN_BASELINE, so the icon sits on the text
            // baseline.
            ssb.setSpan(new ImageSpan(mActivity, R.mipmap.ic_lock_disabled, 1), ssb.length() - 1, ssb.length(), 0);
            ssb.append(" ");
            ssb.append(getString(R.string.sign_up_to_unlock));
            ssb.append(" )");
            // INVISIBLE rather than GONE keeps the real name's space in the layout while the demo
            // text is shown in its place.
            tvName.setVisibility(View.INVISIBLE);
            tvDemoPropertyName.setVisibility(View.VISIBLE);
            tvDemoPropertyName.setText(ssb);
            tvDemoPropertyName.setOnClickListener(mListener);
            rlLayerButton.setBackgroundResource(R.drawable.rounded_edittext);
            rlLayerButton.setOnClickListener(mListener);
            tvSignUpLock.setVisibility(View.VISIBLE);
            tvSignUpLock.setText(getString(R.string.sign_up_to_unlock));
            findViewById(R.id.call_imageview).setClickable(false);
            findViewById(R.id.save_imageview).setClickable(false);
            findViewById(R.id.shortlist_imageview).setClickable(false);
            ivEllipsis.setClickable(false);
        }
        // Registration enables onEvent(RemovedShortlistedProperty); onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void showSignUpActivity() {
        Intent intent = new Intent(getApplicationContext(), RegisterProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Fills every view from propertyArrayList.get(propertyToAdd) and records the derived sharing
     * text, mobile number and email. It only ever hides the arrows; callers that move the position
     * make the other arrow visible again. With a list of 5, index 4 hides next and index 0 hides
     * previous. A single-item list hides both, and that branch is checked first so it wins for
     * index 0.
     */
    private void populateDetails(Integer propertyToAdd) {
        if (propertyArrayList.size() == 1) {
            ivPrevious.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);
        } else if (propertyToAdd == (propertyArrayList.size() - 1)) {
            ivNext.setVisibility(View.GONE);
        } else if (propertyToAdd == 0) {
            ivPrevious.setVisibility(View.GONE);
        }
        // Throws if propertyToAdd is outside 0..size-1; a null element leaves all views showing
        // the previous property.
        property = propertyArrayList.get(propertyToAdd);
        if (property != null) {
            if (mApp.getPreferences().getUser().isSubRealtor()) {
                AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), property.getBuildingName());
            } else {
                AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), property.getBuildingName());
            }
            // Every display, including re-displays after a view-mode switch or an event, records a
            // view action in MixPanelHelper.
            MixPanelHelper.setPropertyMixPanelData(getString(R.string.action_property_view), property.getBuildingName(), property.getRefNumber(), property.getCustomerName());
            // A new adapter is built on every call so the pager resets to the first picture of the
            // newly shown property. A null or empty image list still gets an adapter, with zero
            // pages, so the pager and indicator stay attached.
            if (property.getImages() != null && property.getImages().size() >= 1) {
                tvIndicatorLayout.setVisibility(View.VISIBLE);
                picsImageAdapter = new PropertyPicsImageAdapter(property.getImages());
                viewPager.setAdapter(picsImageAdapter);
                mCircleIndicator.setViewPager(viewPager);
            } else {
                picsImageAdapter = new PropertyPicsImageAdapter(null);
                viewPager.setAdapter(picsImageAdapter);
                mCircleIndicator.setViewPager(viewPager);
            }
            if (property.getCustomerMobile() == null) {
                ivDial.setVisibility(View.GONE);
            } else {
                ivDial.setVisibility(View.VISIBLE);
            }
            tvName.setText(property.getBuildingName());
            tvLocation.setText(property.getAddress());
            // Any exception while setting the status text is only printed, so the remaining fields
            // are still filled. Residential properties show the room count with a " BHK" suffix;
            // other types show it bare.
            try {
                if (property.getPropertyType() == Property.PROPERTY_TYPE_RESIDENTIAL) {
                    tvStatus.setText(property.getTotalRoom() + " BHK");
                } else {
                    tvStatus.setText(property.getTotalRoom());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            tvPrice.setText(property.getPrice());
            tvDeposit.setText(property.getDepositPrice());
            tvBuiltUpArea.setText(getString(R.string.builtup_area, property.getBuiltArea()));
            tvCarpetArea.setText(getString(R.string.carpet_area, property.getCarpetArea()));
            tvReferenceNumber.setText(property.getId());
            // A null parking value shows an empty string instead of being passed to setText.
            if (property.getParking() != null) {
                tvParking.setText(String.valueOf(property.getParking()));
            } else {
                tvParking.setText("");
            }
            tvInterior.setText(property.getFurnishing());
            if (CommonUtils.isEmptyString(property.getDescription())) {
                tvDesc.setText(getString(R.string.no_details_available));
            } else {
                tvDesc.setText(property.getDescription());
            }
            tvOwner.setText(property.getCustomerName());
            // Free users keep the default icon; for others the icon shows the current property's
            // shortlist flag.
            if (!mApp.getPreferences().getUser().isFreeUser()) {
                if (property.isShortListed()) {
                    ivShortList.setImageResource(R.mipmap.ic_shortlist_selected_state);
                } else {
                    ivShortList.setImageResource(R.mipmap.ic_shortlist);
                }
            }
            // Client view hides the owner label and name here, and the owner line is also dropped
            // from the sharing text below.
            if (mApp.getPreferences().getIsClientView()) {
                lblOwner.setVisibility(View.GONE);
                tvOwner.setVisibility(View.GONE);
            } else {
                lblOwner.setVisibility(View.VISIBLE);
                tvOwner.setVisibility(View.VISIBLE);
            }
            tvLastUpdated.setText(property.getPosted());

            // For sharing
            if (Property.PROPERTY_TYPE_RESIDENTIAL == property.getPropertyType()) {
                sharingText = "# " + property.getBuildingName();
            } else if (Property.PROPERTY_TYPE_COMMERCIAL == property.getPropertyType()) {
                sharingText = "\n# " + property.getBuildingName();
            } else {
                sharingText = "";
            }
            sharingText = sharingText + "\n# " + property.getAddress();

            if (Property.PROPERTY_TYPE_RESIDENTIAL == property.getPropertyType()) {
                sharingText = sharingText + "\n# " + property.getTotalRoom();
            } else if (Property.PROPERTY_TYPE_COMMERCIAL == property.getPropertyType()) {
                sharingText = sharingText + "\n# " + property.getTotalRoom();
            }
            sharingText = sharingText + "\n# " + property.getBuiltArea();
            sharingText = sharingText + "\n# " + property.getPrice();
            sharingText = sharingText + "\n# " + property.getParking();
            if (!mApp.getPreferences().getIsClientView()) {
                sharingText = sharingText + "\n# " + property.getCustomerName() + " " + property.getCustomerMobile();
            }
            // Refreshed on every display so the call and save-contact handlers always act on the
            // property now shown.
            mobileNumber = property.getCustomerMobile();
            email = property.getCustomerEmail();
        }
    }

    /**
     * Steps back one property with a right-slide animation. Moving from index 1 hides the previous
     * arrow before the step, because index 0 has nothing before it; the next arrow is shown first
     * since stepping back always leaves something after.
     */
    @OnClick(R.id.previous_button)
    public void onPreviousPropertyClick() {
        ivNext.setVisibility(View.VISIBLE);
        if (position == 1) {
            ivPrevious.setVisibility(View.GONE);
        }
        position = position - 1;
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.right);
        container.startAnimation(anim);
        populateDetails(position);
        // In the shortlist view populateDetails would hide next for a single remaining entry, so
        // the arrow is shown again at index 0.
        if (isShortlistView && position == 0) {
            ivNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps forward one property with a left-slide animation. The progress dialog is shown and
     * then dismissed within this same call on every path. At the last loaded index nothing moves
     * and next is hidden. After moving, reaching totalPropertyCount - 1 hides next; e.g. with 10
     * loaded and a total of 10, moving from 8 to 9 hides it.
     */
    @OnClick(R.id.next_button)
    public void onNextPropertyClick() {
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_searching, true);
        pDialog.show();

        if (position == propertyArrayList.size() - 1) {
            ivNext.setVisibility(View.GONE);
            pDialog.dismiss();
            return;
        } else {
            ivPrevious.setVisibility(View.VISIBLE);
            position = position + 1;
            Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.left);
            container.startAnimation(anim);
            populateDetails(position);
            if (position == totalPropertyCount - 1) {
                ivNext.setVisibility(View.GONE);
                pDialog.dismiss();
                return;
            }
            // In the shortlist view the loaded list is the whole set, so its last index also ends
            // forward navigation.
            if (isShortlistView && position == propertyArrayList.size() - 1) {
                ivNext.setVisibility(View.GONE);
            }
            pDialog.dismiss();
        }
    }


    /**
     * Builds a modal popup from R.array.popup_items_property. onItemClick dispatches on the row
     * index, so the branch order (0 share by messaging app, 1 share by SMS, 2 SMS the owner, 3
     * open messaging app, 4 report) must match the array's entry order.
     */
    @OnClick(R.id.ellipsis_imageview)
    public void onClickEllipses() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mActivity, R.array.popup_items_property, R.layout.item_spinner_textview);

        final ListPopupWindow popupWindow = new ListPopupWindow(mActivity);
        popupWindow.setAnchorView(ivEllipsis);
        popupWindow.setAdapter(adapter);
        popupWindow.setContentWidth((int) getResources().getDimension(R.dimen.pop_up_window_width));
        popupWindow.setModal(true);

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    // Either of the two package names is enough. The first is preferred when both
                    // are installed, and when neither is present only a snackbar is shown.
                    if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity) ||
                            CommonUtils.appInstalledOrNot("com.whatsapp.w4b", mActivity)) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingText);
                        sendIntent.setType("text/*");
                        if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity)) {
                            sendIntent.setPackage("com.whatsapp");
                        } else {
                            sendIntent.setPackage("com.whatsapp.w4b");
                        }
                        startActivity(sendIntent);
                        MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_property_sent_as_whats_app), property.getBuildingName(), property.getRefNumber());
                        if (mApp.getPreferences().getUser().isSubRealtor()) {
                            AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.sub_realtor), mActivity.getString(R.string.analytics_action_property_Details_sent_by_whats_app));
                        } else {
                            AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.realtor), mActivity.getString(R.string.analytics_action_property_Details_sent_by_whats_app));
                        }
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        mApp.showSnackBar(mActivity, R.string.error_whats_app_not_installed);
                    }
                } else if (position == 1) {
                    // Before KitKat, or when no default SMS app is set, the package filter is the
                    // substring "mms". Otherwise it is the default SMS package name.
                    String smsAppPackageName = "mms";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // At least KitKat
                        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mActivity);
                        if (defaultSmsPackageName != null) {
                            smsAppPackageName = defaultSmsPackageName;
                        }
                    }
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Lists every activity that accepts a plain-text ACTION_SEND and launches the
                    // first whose package name contains the filter. If none matches, nothing is
                    // launched and the popup still closes.
                    List<ResolveInfo> activityList = mActivity.getPackageManager().queryIntentActivities(sendIntent, 0);
                    for (int i = 0; i < activityList.size(); i++) {
                        ResolveInfo app = activityList.get(i);
                        if (app.activityInfo.packageName.contains(smsAppPackageName)) {
                            String packageName = app.activityInfo.packageName;
                            String className = app.activityInfo.name;
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName,
                                    className));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, sharingText);
                            intent.setPackage(packageName);
                            intent.setType("text/plain");
                            mActivity.startActivity(intent);
                            MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_property_sent_as_sms), property.getBuildingName(), property.getRefNumber());
                            if (mApp.getPreferences().getUser().isSubRealtor()) {
                                AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.sub_realtor), mActivity.getString(R.string.analytics_action_property_details_sent_by_sms));
                            } else {
                                AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.realtor), mActivity.getString(R.string.analytics_action_property_details_sent_by_sms));
                            }
                            break;
                        }
                    }
                    popupWindow.dismiss();
                } else if (position == 2) {
                    // Same package lookup as the share-by-SMS entry, but this entry opens a
                    // message addressed to the owner's mobile with a single-space body instead of
                    // sharing the details.
                    String smsAppPackageName = "mms";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // At least KitKat
                        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mActivity);
                        if (defaultSmsPackageName != null) {
                            smsAppPackageName = defaultSmsPackageName;
                        }
                    }
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    List<ResolveInfo> activityList = mActivity.getPackageManager().queryIntentActivities(sendIntent, 0);
                    for (int i = 0; i < activityList.size(); i++) {
                        ResolveInfo app = activityList.get(i);
                        if (app.activityInfo.packageName.contains(smsAppPackageName)) {
                            String packageName = app.activityInfo.packageName;
                            String className = app.activityInfo.name;
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName,
                                    className));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setPackage(packageName);
                            // The "smsto:" data with the mms-sms type and the "address"/"sms_body"
                            // extras address the message to the owner's number.
                            intent.setDataAndType(Uri.parse("smsto:"), "vnd.android-dir/mms-sms");
                            intent.putExtra("address", property.getCustomerMobile());
                            intent.putExtra("sms_body", " ");
                            mActivity.startActivity(intent);
                            MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_property_sms), property.getBuildingName(), property.getRefNumber());
                            if (mApp.getPreferences().getUser().isSubRealtor()) {
                                AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.sub_realtor), property.getBuildingName() + mActivity.getString(R.string.analytics_action_call));
                            } else {
                                AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.realtor), property.getBuildingName() + mActivity.getString(R.string.analytics_action_call));
                            }
                            break;
                        }
                    }
                    popupWindow.dismiss();
                } else if (position == 3) {
                    // Opens the messaging app with a single-space text and no recipient, so the
                    // user picks the chat; no property details are attached.
                    if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity) ||
                            CommonUtils.appInstalledOrNot("com.whatsapp.w4b", mActivity)) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, " ");
                        sendIntent.setType("text/*");
                        if (CommonUtils.appInstalledOrNot("com.whatsapp", mActivity)) {
                            sendIntent.setPackage("com.whatsapp");
                        } else {
                            sendIntent.setPackage("com.whatsapp.w4b");
                        }
                        startActivity(sendIntent);
                        MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_property_whats_app), property.getBuildingName(), property.getRefNumber());
                        if (mApp.getPreferences().getUser().isSubRealtor()) {
                            AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.sub_realtor), property.getBuildingName() + mActivity.getString(R.string.analytics_action_call));
                        } else {
                            AnalyticsHelper.setCategoryScreen(mActivity.getString(R.string.realtor), property.getBuildingName() + mActivity.getString(R.string.analytics_action_call));
                        }
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                        mApp.showSnackBar(mActivity, R.string.error_whats_app_not_installed);
                    }
                } else if (position == 4) {
                    // Reports the property at the activity's cursor, not the popup row index that
                    // shares the name position.
                    showReportDialog(propertyArrayList.get(ActivityPropertyDetail.this.position));
                    popupWindow.dismiss();
                } else {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.show();
    }

    /**
     * Before the dialer opens, two SMS requests are sent through the API helper, one to the owner
     * and one to the user. If no dialer exists, the snackbar appears but those requests have
     * already been issued.
     */
    @OnClick(R.id.call_imageview)
    public void onClickCall() {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only pre-fills the dialer, so no call permission is needed.
            callIntent.setData(Uri.parse("tel:" + mobileNumber));
            smsToPropertyOwner(property);
            smsToUser(property);
            startActivity(callIntent);
            MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_property_call), property.getBuildingName(), property.getRefNumber());
        } catch (ActivityNotFoundException activityNotFound) {
            mApp.showSnackBar(mActivity, R.string.error_dialer_app_not_found);
        }

    }

    /**
     * Saves the owner as a new contact when a number is known. READ_CONTACTS is needed only to
     * check for an existing contact with that number and avoid a duplicate. Without the permission
     * it is requested with code 102, and onRequestPermissionsResult calls this method again once
     * it is granted.
     */
    @OnClick(R.id.save_imageview)
    public void onClickContactSave() {
        if (mobileNumber != null) {
            int permissionCheck = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS);
            if (PackageManager.PERMISSION_GRANTED == permissionCheck) {
                if (!CommonUtils.isContactExist(mActivity, mobileNumber)) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType("vnd.android.cursor.dir/contact");
                    // The name comes from the owner text view, which holds the current property's
                    // customer name even while that view is hidden in client view.
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, tvOwner.getText().toString());
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobileNumber);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    startActivity(intent);
                } else {
                    mApp.showSnackBar(container, R.string.error_contact_exists);
                }
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, 102);
            }
        } else {
            mApp.showSnackBar(container, R.string.error_contact_not_available);
        }
    }

    // Adds the property to the shortlist
    private void shortListProperty(Property property) {
        if (property != null) {
            mDbHelper.addShortlistedProperty(property);
            property.setShortListed(true);
            mApp.showSnackBar(mActivity, getString(R.string.property_shortlisted));
            updateExportCount();
            EventBus.getDefault().post(new UpdatePropertyList());
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }

    //Removes the property from the shortlist
    private void removeShortlistedProperty(Property property) {
        if (property != null) {
            mDbHelper.removeShortlistedProperty(property.getId());
            mApp.showSnackBar(mActivity, getString(R.string.property_removed_from_shortlist));
            updateExportCount();
            EventBus.getDefault().post(new UpdatePropertyList());
        } else {
            mApp.showSnackBar(mActivity.findViewById(android.R.id.content), getString(R.string.error_something_went_wrong));
        }
    }

    /**
     * Toggles the shortlist state of the property at the cursor, updating its flag and icon first
     * and then the database through the helpers. A second tap undoes the first.
     */
    @OnClick(R.id.shortlist_imageview)
    public void onClickShortList() {
        Property selectedProperty = propertyArrayList.get(position);
        if (selectedProperty.isShortListed()) {
            selectedProperty.setShortListed(false);
            ivShortList.setImageResource(R.mipmap.ic_shortlist);
            removeShortlistedProperty(selectedProperty);
        } else {
            selectedProperty.setShortListed(true);
            ivShortList.setImageResource(R.mipmap.ic_shortlist_selected_state);
            shortListProperty(selectedProperty);
        }
    }

    /**
     * Add-only path: the button hides itself whether or not the property was already shortlisted,
     * and an already shortlisted property is not written again.
     */
    @OnClick(R.id.shortlist_button)
    public void onShortlistClicked() {
        btnShortlist.setVisibility(View.GONE);
        if (!propertyArrayList.get(position).isShortListed()) {
            shortListProperty(propertyArrayList.get(position));
        }
    }

    /**
     * Inflates the menu and wires the export badge. The shortlist view hides export and info, and
     * client view hides info. Free users get a dimmed, disabled badge without a counter and no
     * overflow menu; other users get a live count and a tap that opens the shortlisted list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_property_details, menu);

        if (isShortlistView) {
            menu.findItem(R.id.action_export).setVisible(false);
            menu.findItem(R.id.action_info).setVisible(false);
        }
        if (mApp.getPreferences().getIsClientView()) {
            menu.findItem(R.id.action_info).setVisible(false);
        }

        // menu_property_details must give action_export an action view whose root is a
        // RelativeLayout containing export_counter and exportlist_imageview, or these casts and
        // lookups fail.
        RelativeLayout badgeLayout = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_export));
        tvShortListCounter = (TextView) badgeLayout.findViewById(R.id.export_counter);
        if (!mApp.getPreferences().getUser().isFreeUser()) {
            updateExportCount();
            badgeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ActivityShortlistedProperty.class);
                    startActivity(intent);
                }
            });
        } else {
            badgeLayout.setClickable(false);
            badgeLayout.findViewById(R.id.exportlist_imageview).setAlpha(0.4f);
            menu.findItem(R.id.action_export).setEnabled(false);
            menu.findItem(R.id.action_ellipses).setVisible(false);
            tvShortListCounter.setVisibility(View.GONE);
        }
        mMenu = menu;
        return true;
    }

    /**
     * Shows the number of shortlisted rows in the database, e.g. 3 shows "3", and hides the badge
     * at 0. It does nothing before the menu exists because the counter is null until then.
     */
    private void updateExportCount() {
        if (tvShortListCounter != null) {
            int shortlistedCount = DBHelper.init(getApplicationContext()).getShortlistedPropertyCount();
            if (shortlistedCount > 0) {
                tvShortListCounter.setVisibility(View.VISIBLE);
                tvShortListCounter.setText(String.valueOf(shortlistedCount));
            } else {
                tvShortListCounter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the badge on return from another screen, e.g. the shortlist screen, where the
        // count may have changed; free users have no counter.
        if (!mApp.getPreferences().getUser().isFreeUser()) {
            updateExportCount();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_info:
                showInfoDialog();
                return true;
            // Switching view mode stores the preference and reruns populateDetails so the owner
            // fields and sharing text follow it. Both branches rely on mMenu, which is set only
            // once the menu exists.
            case R.id.action_client_view:
                mApp.getPreferences().setIsClientView(true);
                mMenu.findItem(R.id.action_info).setVisible(false);
                populateDetails(position);
                return true;

            case R.id.action_realtor_view:
                mApp.getPreferences().setIsClientView(false);
                // The info item stays hidden in the shortlist view even in realtor mode, matching
                // onCreateOptionsMenu.
                if (!isShortlistView) {
                    mMenu.findItem(R.id.action_info).setVisible(true);
                }
                populateDetails(position);
                return true;

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * EventBus delivers RemovedShortlistedProperty here. The first list element whose id matches
     * has its flag cleared, and the current property is redrawn so the icon reflects any change.
     * At most one match is processed.
     */
    public void onEvent(RemovedShortlistedProperty property) {
        if (propertyArrayList != null) {
            for (Property p : propertyArrayList) {
                // Uses equals on the element's id, so a property with a null id would throw here.
                if (p.getId().equals(property.getPropertyId())) {
                    p.setShortListed(false);
                    populateDetails(position);
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing progress dialog stops it outliving the activity's window, and
        // unregistering pairs with the register call in onCreate.
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows a report dialog whose two reasons act like radio buttons. Tapping a row or its
     * checkbox clears the other reason and checks its own. Because a checkbox toggles before its
     * click listener runs, tapping an already checked box leaves it checked. The report button
     * sends whichever flag is set, or both false if the user picked none.
     */
    private void showReportDialog(final Property property) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_property);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // Window animations must be set before show() to take effect, so both dialogs configure
        // them first.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final CheckBox chkPropertyNoLonger = ButterKnife.findById(dialog, R.id.checkbox_no_longer_available);
        final CheckBox chkIncorrectDetails = ButterKnife.findById(dialog, R.id.checkbox_incorrect_details);
        final View noLongerLayout = ButterKnife.findById(dialog, R.id.no_longer_available_layout);
        final View incorrectLayout = ButterKnife.findById(dialog, R.id.incorrect_details_layout);
        final EditText commentView = ButterKnife.findById(dialog, R.id.comment);

        noLongerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkIncorrectDetails.isChecked()) {
                    chkIncorrectDetails.setChecked(false);
                }
                chkPropertyNoLonger.setChecked(true);
            }
        });

        incorrectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkPropertyNoLonger.isChecked()) {
                    chkPropertyNoLonger.setChecked(false);
                }
                chkIncorrectDetails.setChecked(true);
            }
        });

        chkPropertyNoLonger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkIncorrectDetails.isChecked()) {
                    chkIncorrectDetails.setChecked(false);
                }
                chkPropertyNoLonger.setChecked(true);
            }
        });

        chkIncorrectDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkPropertyNoLonger.isChecked()) {
                    chkPropertyNoLonger.setChecked(false);
                }
                chkIncorrectDetails.setChecked(true);
            }
        });

        Button btnPhoto = ButterKnife.findById(dialog, R.id.report_button);
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts; reportProperty then shows its own
                // progress dialog.
                dialog.dismiss();
                //set no longer and incorrect details for mixPanel
                if (chkPropertyNoLonger.isChecked()) {
                    MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_no_longer_available), property.getBuildingName(), property.getRefNumber());
                } else if (chkIncorrectDetails.isChecked()) {
                    MixPanelHelper.setMenuActionMixPanelData(getString(R.string.action_incorrect_details), property.getBuildingName(), property.getRefNumber());
                }
                reportProperty(property, chkPropertyNoLonger.isChecked(), chkIncorrectDetails.isChecked(), commentView.getText().toString());
            }
        });
        dialog.show();
        if (mApp.getPreferences().getUser().isSubRealtor()) {
            AnalyticsHelper.sendScreen(getString(R.string.sub_realtor) + getString(R.string.analytics_report_property));
        } else {
            AnalyticsHelper.sendScreen(R.string.analytics_report_property);
        }
    }

    /**
     * Simple dismiss-only info dialog opened from the toolbar's info item.
     */
    public void showInfoDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        Button btnPhoto = ButterKnife.findById(dialog, R.id.dialog_got_it_button);
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reports the given property as not available or as wrong details
     */
    public void reportProperty(final Property property, final boolean noLongerAvailable, boolean wrongDetails, String comment) {
        // Reuses the pDialog field, so onDestroy can dismiss this progress dialog too. Both
        // callbacks dismiss it, and the success snackbar shows the response text as returned by
        // the API.
        pDialog = CommonUtils.getCircularProgressDialog(mActivity, R.string.progress_please_wait, true);
        pDialog.show();
        mApp.getAPIHelper().reportProperty(property.getId(), false, noLongerAvailable, wrongDetails, comment, new APIHelper.OnRequestComplete<String>() {
            @Override
            public void onSuccess(String response) {
                pDialog.dismiss();
                mApp.showSnackBar(mActivity, response);
                // Only "no longer available" reports are sent to analytics, split by whether the
                // user is a sub-realtor.
                if (noLongerAvailable && mApp.getPreferences().getUser().isSubRealtor()) {
                    AnalyticsHelper.setCategoryScreen(getString(R.string.sub_realtor), property.getBuildingName() + getString(R.string.analytics_action_no_longer_available));
                } else if (noLongerAvailable) {
                    AnalyticsHelper.setCategoryScreen(getString(R.string.realtor), property.getBuildingName() + getString(R.string.analytics_action_no_longer_available));
                }
            }

            @Override
            public void onFailure(APIResponse.Error error) {
                pDialog.dismiss();
                mApp.showSnackBar(mActivity, error.getMessage());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 102 ties this result to the request made in onClickContactSave; other codes are ignored.
        // A grant retries the save, and a denial or an empty result shows the cannot-access
        // message.
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onClickContactSave();
            } else {
                mApp.showSnackBar(mActivity, R.string.error_cannot_access_contacts);
            }
        }
    }

    /**
     * Texts the logged-in user the owner's details through the API helper. The message body comes
     * from CommonUtils.smsToUser, and the recipient is "91" plus the user's mobile number.
     */
    private void smsToUser(Property property) {
        UserDTO userDTO = mApp.getPreferences().getUser();
        if (userDTO != null) {
            String smsBody = CommonUtils.smsToUser(
                    property.getCustomerName(), property.getCustomerMobile(),
                    property.getTotalRoom(), property.getDealType(),
                    property.getBuildingName(), property.getAddress(),
                    property.getCarpetArea(), property.getPrice());
            // The hash is the md5 of the fixed account constants, the recipient and the body
            // concatenated in this order. The recipient and body given to sendSms must be the same
            // strings, or the hash will not match what was sent.
            String hashKey = "sms-account@example.com" + "SMS_API_PASSWORD" + "SMS_ACCOUNT_ID" + "SENDER_ID" + "91" + userDTO.getMobileNo() + smsBody;
            String hash = CommonUtils.md5(hashKey);

            mApp.getAPIHelper().sendSms("sms-account@example.com", "SMS_ACCOUNT_ID", "91" + userDTO.getMobileNo(), "SENDER_ID", hash, smsBody);
        }
    }

    /**
     * Mirror of smsToUser: texts the property owner the logged-in user's name and number. The body
     * uses the built-up area, while the user's message uses the carpet area.
     */
    private void smsToPropertyOwner(Property property) {
        UserDTO userDTO = mApp.getPreferences().getUser();
        if (userDTO != null) {
            String smsBody = CommonUtils.smsToPropertyOwner(
                    userDTO.getName(), userDTO.getMobileNo(),
                    property.getTotalRoom(), property.getDealType(),
                    property.getBuildingName(), property.getAddress(),
                    property.getBuiltArea(), property.getPrice());

            // Same hash construction as in smsToUser, with the owner's mobile as the recipient
            // part.
            String hashKey = "sms-account@example.com" + "SMS_API_PASSWORD" + "SMS_ACCOUNT_ID" + "SENDER_ID" + "91" + property.getCustomerMobile() + smsBody;
            String hash = CommonUtils.md5(hashKey);

            mApp.getAPIHelper().sendSms("sms-account@example.com", "SMS_ACCOUNT_ID", "91" + property.getCustomerMobile(), "SENDER_ID", hash, smsBody);
        }
    }

    /**
     * Pager adapter for one property's media list. Plain entries load as pictures with Picasso.
     * Entries containing "youtu.be" or "youtube" show a video thumbnail plus a play overlay that
     * opens the link. Tapping a picture opens PhotoActivity on the property's images.
     */
    private class PropertyPicsImageAdapter extends PagerAdapter {
        private ArrayList<String> images;
        private LayoutInflater layoutInflater;

        /**
         * A null list becomes an empty one, so getCount returns 0 and the pager shows no pages.
         */
        public PropertyPicsImageAdapter(ArrayList<String> propertyImageList) {
            if (propertyImageList != null) {
                images = propertyImageList;
            } else {
                images = new ArrayList<>();
            }
            layoutInflater = mActivity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            if (images != null) {
                return images.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Both this check and destroyItem cast to FrameLayout, so item_property_image must
            // have a FrameLayout root.
            return view == ((FrameLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = layoutInflater.inflate(R.layout.item_property_image, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.property_picture_imageview);
            ImageView ivVideoType = (ImageView) itemView.findViewById(R.id.project_video_imagev_view);
            // Extracts a video id for the thumbnail URL. For "youtu.be" links it takes the text
            // after the last "/"; for other "youtube" links the text after the first "=". It then
            // cuts at "?" and at "&". E.g. a tail of "abc123?t=5" becomes "abc123", and
            // "v=abc123&list=x" becomes "abc123".
            if (images.get(position).contains("youtu.be") || images.get(position).contains("youtube")) {
                String youtubeVideoId;
                if (images.get(position).contains("youtu.be")) {
                    if (images.get(position).contains("/")) {
                        youtubeVideoId = images.get(position).substring(images.get(position).lastIndexOf("/") + 1);
                    } else {
                        youtubeVideoId = "";
                    }
                } else if (images.get(position).contains("youtube") && images.get(position).contains("=")) {
                    youtubeVideoId = images.get(position).substring(images.get(position).indexOf("=") + 1);
                } else {
                    youtubeVideoId = "";
                }
                if (youtubeVideoId.contains("?")) {
                    youtubeVideoId = youtubeVideoId.substring(0, youtubeVideoId.indexOf("?"));
                }
                if (youtubeVideoId.contains("&")) {
                    youtubeVideoId = youtubeVideoId.substring(0, youtubeVideoId.indexOf("&"));
                }
                try {
                    Picasso.with(mActivity).load("https://img.youtube.com/vi/" + youtubeVideoId + "/hqdefault.jpg").placeholder(R.drawable.image_loading).error(R.drawable.noimage).into(imageView);
                } catch (Exception ex) {
                    imageView.setImageResource(R.drawable.noimage);
                }
                // The play overlay is shown only for video entries; its listener is attached to
                // every item but is reachable only when visible.
                ivVideoType.setVisibility(View.VISIBLE);
            } else {
                try {
                    Picasso.with(mActivity).load(images.get(position)).placeholder(R.drawable.image_loading).error(R.drawable.noimage).into(imageView);
                } catch (Exception ex) {
                    imageView.setImageResource(R.drawable.noimage);
                }
                ivVideoType.setVisibility(View.GONE);
            }
            ivVideoType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the captured final page index, so the overlay opens this page's
                    // link.
                    CommonUtils.openUrlInCustomTabs(mActivity, images.get(position));
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imagesShow = new ArrayList<>();
                    String[] imagess;
                    // The list is rebuilt from the activity's current property at tap time, which
                    // populateDetails keeps in step with this adapter.
                    imagesShow.addAll(property.getImages());
                    if (viewPager.getCurrentItem() == 0) {
                        if (imagesShow.get(0).contains("youtu.be") || imagesShow.get(0).contains("youtube")) {
                            int currentItem = viewPager.getCurrentItem();
                            imagesShow.remove(0);
                        } else {
                            int currentItem = viewPager.getCurrentItem();
                            if (imagesShow.get(0).contains("youtu.be") || imagesShow.get(0).contains("youtube")) {
                                currentItem = viewPager.getCurrentItem() - 1;
                                imagesShow.remove(0);
                            }
                            imagess = new String[imagesShow.size()];
                            int i = 0;
                            while (i <= imagesShow.size() - 1) {
                                imagess[i] = imagesShow.get(i);
                                i++;
                            }
                            Intent intent = new Intent(ActivityPropertyDetail.this, PhotoActivity.class);
                            intent.putExtra("extra_images", imagess);
                            intent.putExtra("extra_position", currentItem);
                            ActivityPropertyDetail.this.startActivity(intent);
                        }
                    } else {
                        // When the first entry is a video link it is dropped, and the index is
                        // shifted down by one so it still points at the tapped picture. E.g. for
                        // [video, a, b] with page 2 showing, PhotoActivity gets [a, b] and
                        // position 1.
                        int currentItem = viewPager.getCurrentItem();
                        if (imagesShow.get(0).contains("youtu.be") || imagesShow.get(0).contains("youtube")) {
                            currentItem = viewPager.getCurrentItem() - 1;
                            imagesShow.remove(0);
                        }
                        // PhotoActivity takes the images as a String array under "extra_images"
                        // and the starting index under "extra_position".
                        imagess = new String[imagesShow.size()];
                        for (int i = 0; i <= imagesShow.size() - 1; i++) {
                            imagess[i] = imagesShow.get(i);
                        }
                        Intent intent = new Intent(ActivityPropertyDetail.this, PhotoActivity.class);
                        intent.putExtra("extra_images", imagess);
                        intent.putExtra("extra_position", currentItem);
                        ActivityPropertyDetail.this.startActivity(intent);
                    }
                }
            });
            // The inflated view is both added to the container and returned as the page key, which
            // is what isViewFromObject compares against.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((FrameLayout) object);
        }
    }
}

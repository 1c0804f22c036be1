/*
 * Binds a growing list of Property records to list rows, showing owner, price, area, image and
 * shortlist state, and switches each row to a locked sign-up layout when the signed-in user is a
 * free user. When the last loaded row is drawn, getView asks the host through OnItemClick for the
 * next page of ten, and the host reports back with addProperties, updatePageView and
 * setPageLoadExecuting. Each row's ViewHolder handles the call, shortlist, save-contact and share
 * buttons, reading the row index from each button's tag. Shortlisted IDs read from DBHelper set
 * the shortlisted flag on matching properties. When the contacts permission is missing, the tapped
 * row index is kept in permissionRequiredPropertyIndex until the host calls saveContact.
 */
package com.selrarex.app.adapters.property_search;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PropertyListAdapterOld extends BaseAdapter {

    /**
     * The hosting Activity supplies the inflater, the resources and the App instance, and is the
     * context for every intent, popup and snackbar started by this adapter.
     */
    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<Property> properties;
    private App app;
    /**
     * Holds the holder of the row most recently bound in getView; it is reassigned on every call,
     * so its value only means something inside a single getView pass.
     */
    private ViewHolder viewHolder = null;
    /**
     * One popup is shared by all rows; each ellipsis tap re-anchors it and replaces its item
     * listener, so the listener always captures the position of the row that was tapped.
     */
    private ListPopupWindow popupWindow;
    /**
     * The popup handler switches on the tapped entry index, 0 to 4, so the order of entries in
     * R.array.popup_items_property decides which action each entry runs.
     */
    private ArrayAdapter<CharSequence> typeAdapter;
    private OnItemClick onItemClick; // Used when user click to shortlist, call and send sms/whats app
    private SignUpListener mSignUpListener;
    /**
     * Holds the IDs that the database reports as shortlisted for the batch of properties most
     * recently handed to the adapter; it is used to set the shortlisted flag as properties arrive.
     */
    private ArrayList<String> shortListedId;
    /**
     * currentPageNo is derived in getView as the loaded count divided by ten, while loadedPageNo
     * is the last page the host reported through updatePageView; both start at 0.
     */
    private int currentPageNo, loadedPageNo; // to set new loaded from server data [server data size 10]
    /**
     * Set to true the moment getView requests a page and stays true until the host calls
     * setPageLoadExecuting(false), so no second request goes out in between.
     */
    private boolean isPageLoadExecuting; // to avoid network call when no data is returned from server while scrolling..
    private int totalPropertiesFound; // total count of properties found on server
    /**
     * Written only when save contact is tapped without the contacts permission and read by
     * saveContact; if it was never written it is 0 and points at the first row.
     */
    private int permissionRequiredPropertyIndex; // to handle save contact permission denial.

    /**
     * The list passed in is iterated directly and so must not be null here, even though getCount
     * and addProperties allow a null list later on.
     */
    public PropertyListAdapterOld(Activity activity, List<Property> properties, int totalProperty, OnItemClick onItemClickListener) {
        super();
        this.activity = activity;
        this.properties = properties;
        onItemClick = onItemClickListener;
        totalPropertiesFound = totalProperty;
        mSignUpListener = new SignUpListener();
        layoutInflater = this.activity.getLayoutInflater();
        popupWindow = new ListPopupWindow(activity);
        typeAdapter = ArrayAdapter.createFromResource(this.activity, R.array.popup_items_property, R.layout.item_spinner_textview);
        currentPageNo = 0; // Initially page number is 0
        app = (App) activity.getApplication();
        // The database lookup returns the shortlisted IDs among these properties; a null result
        // leaves every flag as it was, and a property's flag is only ever set to true here, never
        // cleared.
        shortListedId = DBHelper.init(activity).getShortListedIdFor(properties);
        if (shortListedId != null) {
            for (Property property : properties) {
                if (shortListedId.contains(property.getId())) {
                    property.setShortListed(true);
                }
            }
        }
    }

    /**
     * Appends one page of results, marks the shortlisted entries in that page and redraws; a null
     * backing list is replaced by a new empty list before the append.
     */
    public void addProperties(List<Property> properties) {
        if (this.properties == null) {
            this.properties = new ArrayList<>();
        }
        this.properties.addAll(properties);
        // The lookup covers only the newly added batch, so after this call the cached IDs describe
        // only these properties and no longer the earlier pages.
        shortListedId = DBHelper.init(activity).getShortListedIdFor(properties);
        if (shortListedId != null) {
            for (Property property : properties) {
                if (shortListedId.contains(property.getId())) {
                    property.setShortListed(true);
                }
            }
        }
        // Redrawing rebinds the visible rows, which lets getView request the following page when
        // the new last row comes into view.
        notifyDataSetChanged();
    }

    /**
     * Removes the first cached ID equal to the given one; the shortlisted flag on the matching
     * Property object is not changed here.
     */
    public void removeShortlistedDbCached(String id) {
        if (shortListedId != null && shortListedId.size() > 0) {
            for (String shortListId : shortListedId) {
                if (shortListId.equals(id)) {
                    shortListedId.remove(shortListId);
                    // Leaving the loop right after the removal is needed because continuing a
                    // for-each over an ArrayList that was just modified makes its iterator throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    public List<Property> getPropertyList() {
        return properties;
    }

    /**
     * Empties the backing list in place, so any list reference obtained earlier from
     * getPropertyList is emptied as well; no change notification is sent from here.
     */
    public void clear() {
        properties.clear();
    }

    @Override
    public int getCount() {
        // A null backing list reports zero rows, so the view draws nothing instead of failing.
        if (null != properties)
            return this.properties.size();
        else {
            return 0;
        }
    }

    @Override
    public Property getItem(int position) {
        return properties.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are simply row positions, not the properties' own IDs.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Here we check to load next 10 properties from server when we reached end of the list.
        // To avoid multiple unwanted network call we check if next request is currently executing or not.
        // To avoid page calling multiple time first time slowly scrolling to load next page we check returned data page not loaded earlier.
        // To avoid unwanted page calling when list size is equal to server size [last page]
        if (properties.size() < totalPropertiesFound && ((position == (properties.size() - 1)) && !isPageLoadExecuting)) {
            // Pages are zero-based with ten per page: with 20 loaded and 45 found, binding row 19
            // gives page 20 / 10 = 2, the third page of ten.
            currentPageNo = properties.size() / 10; // 10 properties per page
            // If the host has already reported this page as loaded but the list did not grow, for
            // example because the page came back empty, size / 10 gives the same page again and no
            // repeat request is sent.
            if (loadedPageNo != currentPageNo) {
                // The flag is raised before the host is called, so later binds of the last row
                // skip the request until the host clears it.
                isPageLoadExecuting = true;
                onItemClick.getPropertiesByPage(currentPageNo);
            }
        }
        // A new row view is inflated and given its own holder, which is stored in the view's tag;
        // a recycled view gets its holder back from that tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_property, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on every bind, because a recycled view still shows whatever the
        // previous row put into it.
        viewHolder.tvOwnerName.setText(getItem(position).getCustomerName());
        viewHolder.tvTitle.setText(getItem(position).getBuildingName());
        viewHolder.tvPropertyTotalRoom.setText(getItem(position).getTotalRoom());

        // In agent view the owner section is shown together with a source icon; in client view the
        // whole owner section is hidden.
        if (!app.getPreferences().getIsClientView()) {
            // This block is for agent.
            // Display seller information and seller type
            // 1) Direct
            // 2) Builder
            // 3) Realtor
            viewHolder.vgOwner.setVisibility(View.VISIBLE);
            // The source name is compared ignoring case: "direct" gives the owner icon, "builder"
            // the builder icon and "agent" the realtor icon; any other value, or null, clears the
            // icon so a recycled row does not keep an old one.
            if ("direct".equalsIgnoreCase(getItem(position).getSourceName())) {
                viewHolder.ivOwnerType.setImageResource(R.mipmap.ic_owner);
            } else if ("builder".equalsIgnoreCase(getItem(position).getSourceName())) {
                viewHolder.ivOwnerType.setImageResource(R.mipmap.ic_builder);
            } else if ("Agent".equalsIgnoreCase(getItem(position).getSourceName())) {
                viewHolder.ivOwnerType.setImageResource(R.mipmap.ic_realtor);
            } else {
                viewHolder.ivOwnerType.setImageDrawable(null);
            }
        } else {
            // This block is for agent client.
            // Hide seller information and seller type
            viewHolder.vgOwner.setVisibility(View.GONE);
        }

        // A type matching neither constant leaves both icons exactly as they were set for the
        // previous row bound to this view.
        if (Property.PROPERTY_TYPE_RESIDENTIAL == getItem(position).getPropertyType()) {
            // If property is residential
            viewHolder.ivPropertyType.setImageResource(R.mipmap.ic_home);
            viewHolder.ivTotalRoom.setImageResource(R.mipmap.ic_bed);
        } else if (Property.PROPERTY_TYPE_COMMERCIAL == getItem(position).getPropertyType()) {
            // If property is commercial.
            viewHolder.ivPropertyType.setImageResource(R.mipmap.ic_commercial);
            viewHolder.ivTotalRoom.setImageResource(R.mipmap.ic_commercial_property_use);
        }

        viewHolder.tvPrice.setText(getItem(position).getPrice());
        viewHolder.tvArea.setText(getItem(position).getBuiltArea());
        viewHolder.tvAddress.setText(getItem(position).getAddress());
        viewHolder.tvDOE.setText(getItem(position).getPosted());

        // Hide call button when mobile number is not found.
        if (null == getItem(position).getCustomerMobile()) {
            // Only a null number hides the call button; an empty string still leaves it visible.
            viewHolder.ivDial.setVisibility(View.GONE);
        } else {
            viewHolder.ivDial.setVisibility(View.VISIBLE);
        }

        if (getItem(position).getParking() != null) {
            // String.valueOf turns the parking value into text; when the value is null the field
            // is set to an empty string instead of the word null.
            viewHolder.tvParking.setText(String.valueOf(getItem(position).getParking()));
        } else {
            viewHolder.tvParking.setText("");
        }

        // Load image using Picasso
        // Show error image if an error occurred
        // Note: Here 404 error is treated as no image.
        if (null != getItem(position).getImages()) {
            // A null or empty image list hides the image view; otherwise only the first URL is
            // loaded, with a loading placeholder shown meanwhile and the no-image drawable shown
            // if the load fails.
            if (getItem(position).getImages().size() == 0) {
                viewHolder.ivPropertyImage.setVisibility(View.GONE);
            } else {
                viewHolder.ivPropertyImage.setVisibility(View.VISIBLE);
                Picasso.with(activity)
                        .load(getItem(position).getImages().get(0))
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.noimage)
                        .into(viewHolder.ivPropertyImage);
            }
        } else {
            viewHolder.ivPropertyImage.setVisibility(View.GONE);
        }

        // Here check user is free or subscriber user.
        // As per requirement freemium user should not be able to shortlist, call and send sms/whats app
        // Hence we can conclude that, below section is to handle free user
        // for subscriber.. view will remain as it is....
        if (!app.getPreferences().getUser().isFreeUser()) {
            // The icon follows the property's flag, which the shortlist button toggles in
            // ViewHolder.onClick.
            if (getItem(position).isShortListed()) {
                viewHolder.ivShortlist.setImageResource(R.mipmap.ic_shortlist_selected_state);
            } else {
                viewHolder.ivShortlist.setImageResource(R.mipmap.ic_shortlist);
            }
            // The click handler casts each button's tag to an int row index, so the tags must be
            // set again on every bind; a recycled view still carries the index of the row it
            // showed before.
            viewHolder.ivDial.setTag(position); // Setting index as tag to call number
            viewHolder.ivShortlist.setTag(position); // Setting index as tag to shortlist the property
            viewHolder.ivSaveContact.setTag(position); // Setting index as tag to save the property
            viewHolder.ivEllipsis.setTag(position); // Setting index as tag to share the number
        } else {

            // User is free user, hence disabled below icon and seek user to sign up to use full fat version of the app

            // Setting lock image.
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
            // After this append the text is "(  " with a length of 3, so the span from 2 to 3
            // replaces the second space with the lock image aligned to the text baseline.
            ssBuilder.append("( ").append(" ");
            ssBuilder.setSpan(
                    new ImageSpan(activity, R.mipmap.ic_lock_disabled, DynamicDrawableSpan.ALIGN_BASELINE), ssBuilder.length() - 1, ssBuilder.length(), 0);
            ssBuilder.append(" ");
            ssBuilder.append(activity.getString(R.string.sign_up_to_unlock));
            ssBuilder.append(" )");

            // INVISIBLE keeps the layout space of the real title while the demo title, showing the
            // lock text, is drawn in its place.
            viewHolder.tvTitle.setVisibility(View.INVISIBLE);
            viewHolder.tvDemoTitle.setVisibility(View.VISIBLE);
            viewHolder.tvDemoTitle.setText(ssBuilder);

            // We are keeping existing shortlist, call send sms icon
            viewHolder.ivDial.setClickable(false);
            viewHolder.ivSaveContact.setClickable(false);
            viewHolder.ivEllipsis.setClickable(false);
            viewHolder.ivShortlist.setClickable(false);

            viewHolder.rlLayerButtons.setBackgroundResource(R.drawable.rounded_edittext);
            viewHolder.tvSignUpLock.setVisibility(View.VISIBLE); // Setting visibility to lock icon and Sign Up to unlock text
            // The strip itself becomes clickable, so it and the demo title both forward taps to
            // the single SignUpListener instance.
            viewHolder.rlLayerButtons.setClickable(true);

            // Setting listener to above items only
            viewHolder.tvDemoTitle.setOnClickListener(mSignUpListener);
            viewHolder.rlLayerButtons.setOnClickListener(mSignUpListener);
        }
        return convertView;
    }

    /**
     * The host calls this after a page arrives; getView compares the stored value with size / 10
     * to avoid asking for that page again.
     */
    public void updatePageView(int loadedPageNo) {
        this.loadedPageNo = loadedPageNo;
    }

    /**
     * The host clears the flag after a page request ends; while it is true, getView sends no
     * further page requests.
     */
    public void setPageLoadExecuting(boolean isPageLoadExecuting) {
        this.isPageLoadExecuting = isPageLoadExecuting;
    }

    // Called from interface when user grant contact permission.
    public void saveContact() {
        // Works on the row saved when save contact was tapped without permission: a snackbar is
        // shown if the number already exists in the contacts, otherwise the insert-contact screen
        // opens prefilled with name, phone and email.
        if (CommonUtils.isContactExist(activity, getItem(permissionRequiredPropertyIndex).getCustomerMobile())) {
            app.showSnackBar(activity, R.string.error_contact_exists);
        } else {
            Intent saveContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
            saveContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            saveContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, getItem(permissionRequiredPropertyIndex).getCustomerName());
            saveContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, getItem(permissionRequiredPropertyIndex).getCustomerMobile());
            saveContactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, getItem(permissionRequiredPropertyIndex).getCustomerEmail());
            activity.startActivity(saveContactIntent);
        }
    }

    // This method will be called when user clicks call icon.
    private void smsToUser(Property property) {

        // Nothing is sent when no user is stored; otherwise CommonUtils.smsToUser builds a message
        // about the property, which is then sent to the signed-in user's own number.
        UserDTO userInfo = app.getPreferences().getUser();
        if (null != userInfo) {
            String msg = CommonUtils.smsToUser(
                    property.getCustomerName(),
                    property.getCustomerMobile(),
                    property.getTotalRoom(),
                    property.getDealType(),
                    property.getBuildingName(),
                    property.getAddress(),
                    property.getCarpetArea(),
                    property.getPrice());

            String sender = "sms-account@mail.exampleSMS_API_SECRETSMS_API_PINProRea91";
            // The sender argument is the MD5 of the fixed prefix, the recipient's number and the
            // message, concatenated in that order and computed again for each message.
            sender = CommonUtils.md5(sender + userInfo.getMobileNo() + msg);

            // The recipient is the user's number with 91 placed in front of it, and the hash
            // computed above goes in as the fifth argument.
            app.getAPIHelper().sendSms(
                    "sms-account@mail.example",
                    "SMS_API_PIN",
                    "91" + userInfo.getMobileNo(),
                    "ProRea",
                    sender,
                    msg
            );
        }
    }

    /**
     * Sends the signed-in user's name and number together with a property summary to the owner's
     * mobile; it passes built area where smsToUser passes carpet area, and sends nothing when no
     * user is stored.
     */
    private void smsToPropertyOwner(Property property) {

        UserDTO userInfo = app.getPreferences().getUser();
        if (null != userInfo) {
            String msg = CommonUtils.smsToPropertyOwner(
                    userInfo.getName(),
                    userInfo.getMobileNo(),
                    property.getTotalRoom(),
                    property.getDealType(),
                    property.getBuildingName(),
                    property.getAddress(),
                    property.getBuiltArea(),
                    property.getPrice());

            String sender = "sms-account@mail.exampleSMS_API_SECRETSMS_API_PINProRea91";
            // The hash here uses the owner's number, matching the recipient of this message.
            sender = CommonUtils.md5(sender + property.getCustomerMobile() + msg);

            app.getAPIHelper().sendSms(
                    "sms-account@mail.example",
                    "SMS_API_PIN",
                    "91" + property.getCustomerMobile(),
                    "ProRea",
                    sender,
                    msg
            );
        }
    }

    /**
     * Each inflated row has one holder, which caches the row's child views and is itself the click
     * listener for the four action buttons, telling them apart by view ID.
     */
    private class ViewHolder implements View.OnClickListener {

        final TextView tvTitle, tvAddress, tvPropertyTotalRoom, tvPrice, tvArea, tvParking;

        final TextView tvOwnerName;
        final ImageView ivOwnerType;

        final ImageView ivPropertyType, ivTotalRoom;

        final ImageView ivPropertyImage, ivDial, ivShortlist, ivSaveContact, ivEllipsis;

        final TextView tvDemoTitle;
        final RelativeLayout rlLayerButtons;
        final TextView tvSignUpLock;
        final ViewGroup container;
        final ViewGroup vgOwner;
        final TextView tvDOE;

        ViewHolder(final View view) {
            tvTitle = ButterKnife.findById(view, R.id.upgrade_title_textview);
            tvAddress = ButterKnife.findById(view, R.id.address_textview);
            tvPropertyTotalRoom = ButterKnife.findById(view, R.id.property_total_room_textview);
            tvPrice = ButterKnife.findById(view, R.id.price_textview);
            tvArea = ButterKnife.findById(view, R.id.square_feet_textview);
            tvParking = ButterKnife.findById(view, R.id.parking_textview);
            tvOwnerName = ButterKnife.findById(view, R.id.owner_textview);
            ivOwnerType = ButterKnife.findById(view, R.id.owner_imageview);
            ivPropertyType = ButterKnife.findById(view, R.id.home_imageview);
            ivTotalRoom = ButterKnife.findById(view, R.id.property_total_room_imageview);
            ivPropertyImage = ButterKnife.findById(view, R.id.property_image);
            ivDial = ButterKnife.findById(view, R.id.call_imageview);
            // Listeners are attached once, when the holder is created; which row a tap belongs to
            // comes from the tag that getView sets on each bind.
            ivDial.setOnClickListener(this);
            ivShortlist = ButterKnife.findById(view, R.id.shorlist_imageview);
            ivShortlist.setOnClickListener(this);
            ivSaveContact = ButterKnife.findById(view, R.id.save_imageview);
            ivSaveContact.setOnClickListener(this);
            ivEllipsis = ButterKnife.findById(view, R.id.ellipsis_imageview);
            ivEllipsis.setOnClickListener(this);
            tvDemoTitle = ButterKnife.findById(view, R.id.demo_property_name);
            rlLayerButtons = ButterKnife.findById(view, R.id.layer_eighth);
            tvSignUpLock = ButterKnife.findById(view, R.id.demo_sign_up_lock);
            container = ButterKnife.findById(view, R.id.container);
            vgOwner = ButterKnife.findById(view, R.id.layer_fifth);
            tvDOE = ButterKnife.findById(view, R.id.doe_textview);


        }

        @Override
        public void onClick(View v) {
            // The tag holds the row index set in getView and is unboxed here to pick the property.
            final int position = (int) v.getTag();
            switch (v.getId()) {
                // Opens the dialer with the owner's number rather than placing the call, then
                // sends both SMS notices and logs the action; if no dialer exists, the exception
                // skips the SMS and the logging, since they come after startActivity.
                case R.id.call_imageview:
                    try {
                        String myString = "tel:" + getItem(position).getCustomerMobile();
                        Intent intent = new Intent(Intent.ACTION_DIAL);

                        intent.setData(Uri.parse(myString));
                        activity.startActivity(intent);
                        // Executing the SMS after user calls to owner.
                        smsToPropertyOwner(getItem(position));
                        smsToUser(getItem(position));
                        MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_property_call), getItem(position).getBuildingName(),
                                getItem(position).getRefNumber());
                        break;
                    } catch (ActivityNotFoundException e) {
                        app.showSnackBar(activity, R.string.error_dialer_app_not_found);
                    }
                    break;
                case R.id.ellipsis_imageview:
                    ImageView ivMenu = ButterKnife.findById(v, R.id.ellipsis_imageview);
                    // The anchor, the adapter and the item listener are set on every tap, so the
                    // shared popup always acts on the row that was just tapped.
                    popupWindow.setAnchorView(ivMenu);
                    popupWindow.setAdapter(typeAdapter);
                    popupWindow.setContentWidth((int) activity.getResources().getDimension(R.dimen.pop_up_window_width));
                    popupWindow.setModal(true);
                    popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int positionPopUp, long id) {
                            // Constructing string to attach into sms
                            String smsMessage = "";
                            if (Property.PROPERTY_TYPE_RESIDENTIAL == getItem(position).getPropertyType()) {
                                smsMessage = "# " + getItem(position).getBuildingName();   // Building name
                            } else if (Property.PROPERTY_TYPE_COMMERCIAL == getItem(position).getPropertyType()) {
                                // A commercial message starts with a newline before the building
                                // line, and a type matching neither constant has no building line
                                // at all, so its message starts at the address line.
                                smsMessage = "\n# " + getItem(position).getBuildingName();  // Building name
                            }
                            smsMessage += "\n# " + getItem(position).getAddress();      //// Address
                            if (Property.PROPERTY_TYPE_RESIDENTIAL == getItem(position).getPropertyType()) {
                                smsMessage += "\n# " + getItem(position).getTotalRoom(); //// Room
                            } else if (Property.PROPERTY_TYPE_COMMERCIAL == getItem(position).getPropertyType()) {
                                smsMessage += "\n# " + getItem(position).getTotalRoom(); //// Type of commercial
                            }
                            smsMessage += "\n# " + getItem(position).getBuiltArea(); //// Area
                            smsMessage += "\n# " + getItem(position).getPrice();    ////Price
                            smsMessage += "\n# " + getItem(position).getParking();  //// Parking

                            // In client view the seller's name and number are left out of the
                            // shared text.
                            if (!app.getPreferences().getIsClientView()) {
                                // We will send seller name and number to agent only.
                                smsMessage += "\n# " + getItem(position).getCustomerName() + " " + getItem(position).getCustomerMobile(); //// Seller Info
                            }

                            // positionPopUp is the index of the tapped entry in typeAdapter.
                            switch (positionPopUp) {
                                case 0: // Whats app
                                    // Sharing goes ahead if either of the two packages is
                                    // installed, and when both are, com.whatsapp is picked.
                                    if (CommonUtils.appInstalledOrNot("com.whatsapp", activity) ||
                                            CommonUtils.appInstalledOrNot("com.whatsapp.w4b", activity)) {
                                        Intent whatsappIntent = new Intent();
                                        whatsappIntent.setAction(Intent.ACTION_SEND);
                                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, smsMessage);
                                        whatsappIntent.setType("text/plain");
                                        if (CommonUtils.appInstalledOrNot("com.whatsapp", activity)) {
                                            whatsappIntent.setPackage("com.whatsapp");
                                        } else {
                                            whatsappIntent.setPackage("com.whatsapp.w4b");
                                        }
                                        activity.startActivity(whatsappIntent);
                                        MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_property_sent_as_whats_app), getItem(position).getBuildingName(), getItem(position).getRefNumber());
                                        if (app.getPreferences().getUser().isSubRealtor()) {
                                            AnalyticsHelper.setCategoryScreen(activity.getString(R.string.sub_realtor), activity.getString(R.string.analytics_action_property_Details_sent_by_whats_app));
                                        } else {
                                            AnalyticsHelper.setCategoryScreen(activity.getString(R.string.realtor), activity.getString(R.string.analytics_action_property_Details_sent_by_whats_app));
                                        }
                                        popupWindow.dismiss();
                                    } else {
                                        popupWindow.dismiss();
                                        app.showSnackBar(activity, R.string.error_whats_app_not_installed);
                                    }
                                    break;
                                case 1: // Property details by SMS
                                    String defaultSms = null;
                                    // Telephony.Sms.getDefaultSmsPackage exists only from API 19;
                                    // below that, or when it returns null, "mms" is used as the
                                    // substring to look for in package names.
                                    if (Build.VERSION.SDK_INT >= 19) { // At least KitKat
                                        defaultSms = Telephony.Sms.getDefaultSmsPackage(activity);
                                    }
                                    if (defaultSms == null) {
                                        defaultSms = "mms";
                                    }
                                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");

                                    PackageManager pm = activity.getPackageManager();
                                    // Lists every app that accepts a text/plain send and gives an
                                    // explicit intent to the first one whose package name contains
                                    // the chosen name; if none matches, nothing is launched but
                                    // the popup is still dismissed.
                                    List<ResolveInfo> resInfos = pm.queryIntentActivities(sendIntent, 0);
                                    for (ResolveInfo resInfo : resInfos) {
                                        String packageName = resInfo.activityInfo.packageName;
                                        if (packageName.contains(defaultSms)) {
                                            Intent intentMsg = new Intent();
                                            intentMsg.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                                            intentMsg.setAction(Intent.ACTION_SEND);
                                            intentMsg.putExtra(Intent.EXTRA_TEXT, smsMessage);
                                            intentMsg.setPackage(packageName);
                                            intentMsg.setType("text/plain");
                                            activity.startActivity(intentMsg);
                                            MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_property_sent_as_sms), getItem(position).getBuildingName(), getItem(position).getRefNumber());
                                            if (app.getPreferences().getUser().isSubRealtor()) {
                                                AnalyticsHelper.setCategoryScreen(activity.getString(R.string.sub_realtor), activity.getString(R.string.analytics_action_property_details_sent_by_sms));
                                            } else {
                                                AnalyticsHelper.setCategoryScreen(activity.getString(R.string.realtor), activity.getString(R.string.analytics_action_property_details_sent_by_sms));
                                            }
                                            // This break leaves only the for loop, so exactly one
                                            // app is launched before the popup is dismissed below.
                                            break;
                                        }
                                    }
                                    popupWindow.dismiss();
                                    break;
                                case 2: // SMS to the seller
                                    String smsPackage = null;
                                    if (Build.VERSION.SDK_INT >= 19) { // At least KitKat
                                        smsPackage = Telephony.Sms.getDefaultSmsPackage(activity);
                                    }
                                    if (smsPackage == null) {
                                        smsPackage = "mms";
                                    }
                                    Intent sendIntent_ = new Intent(Intent.ACTION_SEND);
                                    sendIntent_.setType("text/plain");

                                    pm = activity.getPackageManager();
                                    resInfos = pm.queryIntentActivities(sendIntent_, 0);
                                    for (ResolveInfo resInfo : resInfos) {
                                        String packageName = resInfo.activityInfo.packageName;
                                        if (packageName.contains(smsPackage)) {
                                            Intent intentMsg = new Intent();
                                            intentMsg.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                                            intentMsg.setAction(Intent.ACTION_SEND);
                                            intentMsg.setPackage(packageName);
                                            // Targets the SMS composer with the seller's number in
                                            // the "address" extra and a single-space body, so the
                                            // seller gets an empty draft instead of the property
                                            // details.
                                            intentMsg.setDataAndType(Uri.parse("smsto:"), "vnd.android-dir/mms-sms");
                                            intentMsg.putExtra("address", getItem(position).getCustomerMobile());
                                            intentMsg.putExtra("sms_body", " ");
                                            activity.startActivity(intentMsg);
                                            MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_property_sms), getItem(position).getBuildingName(), getItem(position).getRefNumber());
                                            if (app.getPreferences().getUser().isSubRealtor()) {
                                                AnalyticsHelper.setCategoryScreen(activity.getString(R.string.sub_realtor), getItem(position).getBuildingName() + activity.getString(R.string.analytics_action_call));
                                            } else {
                                                AnalyticsHelper.setCategoryScreen(activity.getString(R.string.realtor), getItem(position).getBuildingName() + activity.getString(R.string.analytics_action_call));
                                            }
                                            break;
                                        }
                                    }
                                    popupWindow.dismiss();
                                    break;
                                // Opens the chat app with a single-space text rather than the
                                // property details built above.
                                case 3: // Whats app without property details
                                    if (CommonUtils.appInstalledOrNot("com.whatsapp", activity) ||
                                            CommonUtils.appInstalledOrNot("com.whatsapp.w4b", activity)) {
                                        Intent whatsappChatIntent = new Intent();
                                        whatsappChatIntent.setAction(Intent.ACTION_SEND);
                                        whatsappChatIntent.putExtra(Intent.EXTRA_TEXT, " ");
                                        whatsappChatIntent.setType("text/plain");
                                        if (CommonUtils.appInstalledOrNot("com.whatsapp", activity)) {
                                            whatsappChatIntent.setPackage("com.whatsapp");
                                        } else {
                                            whatsappChatIntent.setPackage("com.whatsapp.w4b");
                                        }
                                        activity.startActivity(whatsappChatIntent);
                                        MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_property_whats_app), getItem(position).getBuildingName(), getItem(position).getRefNumber());
                                        if (app.getPreferences().getUser().isSubRealtor()) {
                                            AnalyticsHelper.setCategoryScreen(activity.getString(R.string.sub_realtor), getItem(position).getBuildingName() + activity.getString(R.string.analytics_action_call));
                                        } else {
                                            AnalyticsHelper.setCategoryScreen(activity.getString(R.string.realtor), getItem(position).getBuildingName() + activity.getString(R.string.analytics_action_call));
                                        }
                                        popupWindow.dismiss();
                                    } else {
                                        app.showSnackBar(activity, R.string.error_whats_app_not_installed);
                                    }
                                    popupWindow.dismiss();
                                    break;
                                case 4: // Report
                                    // Reporting is handed to the host together with the row's
                                    // Property.
                                    if (onItemClick != null) {
                                        onItemClick.onReportProperty(getItem(position));
                                    }
                                    popupWindow.dismiss();
                                    break;
                                default:
                                    popupWindow.dismiss();
                                    break;
                            }
                        }
                    });
                    popupWindow.show();
                    break;

                case R.id.shorlist_imageview:
                    // Flips the property's shortlisted flag, updates the icon at once and hands
                    // the property, already in its new state, to the host; without a host nothing
                    // changes, and the cached ID list is not touched here.
                    if (onItemClick != null) {
                        if (!getItem(position).isShortListed()) {
                            getItem(position).setShortListed(true);
                            ((ImageView) v).setImageResource(R.mipmap.ic_shortlist_selected_state);
                            onItemClick.onShortlistClicked(getItem(position));
                        } else {
                            getItem(position).setShortListed(false);
                            ((ImageView) v).setImageResource(R.mipmap.ic_shortlist);
                            onItemClick.onShortlistClicked(getItem(position));
                        }
                    }
                    break;

                case R.id.save_imageview:
                    if (getItem(position).getCustomerMobile() != null) {
                        // READ_CONTACTS must be granted before the existing-contact check runs;
                        // otherwise the row index is saved and the host is asked for the
                        // permission, after which saveContact continues with that index.
                        if (PackageManager.PERMISSION_GRANTED ==
                                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)) {
                            // Only call below method when permission is granted..
                            // This check is only required when app is running on version * Marshmallow
                            try {
                                if (!CommonUtils.isContactExist(activity, getItem(position).getCustomerMobile())) {
                                    Intent saveContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                    saveContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                    saveContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, getItem(position).getCustomerName());
                                    saveContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, getItem(position).getCustomerMobile());
                                    saveContactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, getItem(position).getCustomerEmail());
                                    activity.startActivity(saveContactIntent);
                                } else {
                                    // This snackbar is anchored on the tapped view, while
                                    // saveContact anchors its snackbar on the activity.
                                    app.showSnackBar(v, R.string.error_contact_exists);
                                }
                            } catch (ActivityNotFoundException e) {
                                app.showSnackBar(activity, R.string.error_contacts_app_not_found);
                            }
                        } else {
                            if (onItemClick != null) {
                                permissionRequiredPropertyIndex = position; // Like to keep the index to use later when user grant the permission.
                                onItemClick.onContactPermissionRequired();
                            }
                        }
                    } else {
                        // A property with no mobile number cannot be saved, so only a snackbar is
                        // shown.
                        app.showSnackBar(v, R.string.error_contact_not_available);
                    }
                    break;
            }
        }
    }

    /**
     * One instance is shared by every free-user row and forwards taps on the demo title and on the
     * locked button strip to the host; when there is no host it does nothing.
     */
    private class SignUpListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (null != onItemClick) {
                onItemClick.onSignUpClicked();
            }
        }
    }

    /**
     * The host implements these callbacks; getPropertiesByPage receives the zero-based page number
     * computed in getView as the loaded count divided by ten.
     */
    public interface OnItemClick {
        void onSignUpClicked(); // Called when free user clicks sign up to unlock
        void onShortlistClicked(Property property); // Called when shortlist is clicked
        void getPropertiesByPage(int page);// Called when asking for new set of properties from server
        void onContactPermissionRequired(); // Called when save contact is clicked, and asking but permission is not granted.
        /**
         * Called from popup entry 4 with the Property of the tapped row.
         */
        void onReportProperty(Property property);
    }
}

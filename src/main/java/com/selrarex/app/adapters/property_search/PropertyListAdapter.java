/*
 * Binds a list of property search results to list rows and passes row actions to the hosting
 * activity through the OnItemClick callback. getView builds or recycles each row. When the last
 * loaded row is drawn, it also asks the host for the next page of ten, and the host reports back
 * through updatePageView and setPageLoadExecuting. Shortlist flags are read from the local
 * database when the list is set or extended. A click on a row icon goes to the ViewHolder, which
 * reads the row position from that icon's tag. Free users see a locked row: its action icons are
 * disabled, and its title and button layer lead to sign-up.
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
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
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

public class PropertyListAdapter extends BaseAdapter {

    /**
     * Backing list, kept as the caller passed it and not copied. addProperties appends to it and
     * clear empties it in place.
     */
    private List<Property> properties;
    /**
     * Holder of the row most recently bound by getView. It is reassigned on every call, so it only
     * means something inside a single getView call.
     */
    private ViewHolder viewHolder = null;

    /**
     * Host callbacks for paging, shortlisting, sign-up, reporting and contact permission. Several
     * click paths check it for null first, so with a null listener those actions do nothing.
     */
    private OnItemClick onItemClick;
    /**
     * Page index last computed in getView as loaded size divided by ten.
     */
    private int currentPageNo;
    /**
     * Page index the host last reported as loaded through updatePageView. A page request is sent
     * only when currentPageNo differs from it.
     */
    private int loadedPageNo;
    /**
     * Set in getView when a page is requested, so redrawing the last row does not send the request
     * again. Only setPageLoadExecuting clears it.
     */
    private boolean isPageLoadExecuting;
    /**
     * Total result count of the search. Paging stops once the list holds this many items.
     */
    private int totalPropertiesFound;
    /**
     * Row position stored when saving a contact needs the contacts permission. saveContact reads
     * it later.
     */
    private int permissionRequiredPropertyIndex;

    private SignUpListener mSignUpListener;

    private Activity activity;
    private App app;

    private LayoutInflater layoutInflater;
    /**
     * One popup shared by every row. Each ellipsis click re-anchors it and gives it a new item
     * listener.
     */
    private ListPopupWindow popupWindow;
    /**
     * Menu entries for the popup. Their order must match the case numbers in the popup item
     * listener, where positions 0 to 4 trigger actions.
     */
    private ArrayAdapter<CharSequence> typeAdapter;
    /**
     * Ids of shortlisted properties, as returned by DBHelper for the last batch passed in.
     */
    private ArrayList<String> shortListedId;

    /**
     * Constructor
     *
     * @param activity    the reference of activity.
     * @param properties  are the list of properties.
     * @param itemClick   item click listener.
     */
    public PropertyListAdapter(Activity activity, List<Property> properties, int totalPropertiesFound,
                               OnItemClick itemClick) {
        this.activity = activity;
        this.properties = properties;
        this.onItemClick = itemClick;
        this.totalPropertiesFound = totalPropertiesFound;
        mSignUpListener = new SignUpListener();

        layoutInflater = activity.getLayoutInflater();
        popupWindow = new ListPopupWindow(activity);
        typeAdapter = ArrayAdapter.createFromResource(activity, R.array.popup_items_property,
                R.layout.item_spinner_textview);

        // Both page counters start at zero, loadedPageNo by field default. Example: with 5 of 20
        // items loaded, drawing position 4 computes page 5 / 10 = 0. That equals loadedPageNo, so
        // no request is sent.
        currentPageNo = 0;
        app = (App) activity.getApplication();

        // Marks each given property whose id the database returns as shortlisted, so the icon is
        // right on first draw. The flag is stored on the Property objects themselves.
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
     * This method invoked when more properties added.
     *
     * @param properties more property added to existing list.
     */
    public void addProperties(List<Property> properties) {

        // A null list is replaced with a new one, so appending works even if the adapter was built
        // with null.
        if (this.properties == null) {
            this.properties = new ArrayList<>();
        }

        this.properties.addAll(properties);

        // Only the new batch is looked up and marked. The cached id list is replaced by the ids
        // found for this batch.
        shortListedId = DBHelper.init(activity).getShortListedIdFor(properties);

        if (shortListedId != null) {
            for (Property property : properties) {
                if (shortListedId.contains(property.getId())) {
                    property.setShortListed(true);
                }
            }
        }

        // Triggers a redraw so the new rows appear. This is also what lets getView reach a new
        // last row and request the next page.
        notifyDataSetChanged();
    }

    /**
     * Removes the first cached id equal to the given one, and does nothing when the cache is null
     * or empty. The break right after the removal is needed: continuing a for-each over a list
     * just modified would throw ConcurrentModificationException. Only the id cache changes; the
     * Property flag is left as it is.
     */
    public void removeShortlistedDbCached(String shortListedPropertyId) {
        if (shortListedId != null && shortListedId.size() > 0) {
            for (String id : shortListedId) {
                if (id.equals(shortListedPropertyId)) {
                    shortListedId.remove(id);
                    break;
                }
            }
        }
    }

    /**
     * Method help user to get entire list of properties
     *
     * @return property list.
     */
    public List<Property> getPropertyList() {
        return properties;
    }

    /**
     * Invoked when use perform any functionality doesn't need previous list
     * of available properties.
     */
    public void clear() {
        // Empties the shared list in place, so the list the constructor received, which
        // getPropertyList also returns, becomes empty too. No redraw is triggered here.
        properties.clear();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (properties != null)
            return properties.size();
        else
            return 0;
    }

    @Override
    public Property getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return properties.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id shifts when items are added or
        // removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Paging trigger: it fires when the last loaded row is drawn, more results exist and no
        // request is pending. Example: with 20 of 35 loaded, drawing position 19 gives page 20 /
        // 10 = 2. If the host has not yet reported page 2, the flag is set and page 2 is
        // requested. With 25 loaded, the same division also gives 2, so the index assumes the host
        // returns full pages of ten.
        if (properties.size() < totalPropertiesFound && position == properties.size() - 1 && !isPageLoadExecuting) {
            currentPageNo = properties.size() / 10;
            if (loadedPageNo != currentPageNo) {
                isPageLoadExecuting = true;
                onItemClick.getPropertiesByPage(currentPageNo);
            }
        }

        // Recycling: a new row is inflated and given a holder only when no old row is offered;
        // otherwise the holder stored in the tag is reused. Each branch below must set every view
        // it touches, because a recycled row keeps the state of the property it showed before.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_property, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvOwnerName.setText(getItem(position).getCustomerName());

        viewHolder.tvTitle.setText(getItem(position).getBuildingName());

        viewHolder.tvPropertyTotalRoom.setText(getItem(position).getTotalRoom());

        // The owner block is shown only outside client view.
        if (!app.getPreferences().getIsClientView()) {
            viewHolder.vgOwner.setVisibility(View.VISIBLE);

            // Source names are matched without regard to case. Any other value clears the icon.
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
            viewHolder.vgOwner.setVisibility(View.GONE);
        }

        // Type icons are set only for residential and commercial properties; any other type leaves
        // the icons the recycled row already had.
        if (Property.PROPERTY_TYPE_RESIDENTIAL == getItem(position).getPropertyType()) {
            viewHolder.ivPropertyType.setImageResource(R.mipmap.ic_home);
            viewHolder.ivTotalRoom.setImageResource(R.mipmap.ic_bed);
        } else if (Property.PROPERTY_TYPE_COMMERCIAL == getItem(position).getPropertyType()) {
            viewHolder.ivPropertyType.setImageResource(R.mipmap.ic_commercial);
            viewHolder.ivTotalRoom.setImageResource(R.mipmap.ic_commercial_property_use);
        }

        viewHolder.tvPrice.setText(getItem(position).getPrice());

        viewHolder.tvArea.setText(getItem(position).getBuiltArea());

        viewHolder.tvAddress.setText(getItem(position).getAddress());

        viewHolder.tvDOE.setText(getItem(position).getPosted());

        // The dial icon is hidden when there is no mobile number, which also removes its click
        // path.
        if (getItem(position).getCustomerMobile() == null) {
            viewHolder.ivDial.setVisibility(View.GONE);
        } else {
            viewHolder.ivDial.setVisibility(View.VISIBLE);
        }

        // Parking is converted with String.valueOf, and a null value shows as empty text.
        if (getItem(position).getParking() != null) {
            viewHolder.tvParking.setText(String.valueOf(getItem(position).getParking()));
        } else {
            viewHolder.tvParking.setText("");
        }

        // Only the first image is loaded, through Picasso, with a loading placeholder and an error
        // image. A null or empty image list hides the image view.
        if (getItem(position).getImages() != null) {
            if (getItem(position).getImages().size() == 0) {
                viewHolder.ivPropertyImage.setVisibility(View.GONE);
            } else {
                viewHolder.ivPropertyImage.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(
                        getItem(position).getImages().get(0))
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.noimage)
                        .into(viewHolder.ivPropertyImage);
            }
        } else {
            viewHolder.ivPropertyImage.setVisibility(View.GONE);
        }

        // Paid users get the shortlist state icon. The row position is stored in each action
        // icon's tag, and ViewHolder.onClick casts it back to int.
        if (!app.getPreferences().getUser().isFreeUser()) {
            if (getItem(position).isShortListed()) {
                viewHolder.ivShortlist.setImageResource(
                        R.mipmap.ic_shortlist_selected_state);
            } else {
                viewHolder.ivShortlist.setImageResource(
                        R.mipmap.ic_shortlist);
            }

            viewHolder.ivDial.setTag(position);
            viewHolder.ivShortlist.setTag(position);
            viewHolder.ivSaveContact.setTag(position);
            viewHolder.ivEllipsis.setTag(position);
        } else {
            // Locked title: appends "( " and " ", then lays a baseline-aligned lock image span
            // over that last space. The span runs from 2 to 3 in a text of length 3. Then " ", the
            // sign-up text and " )" are appended, giving "( [lock] sign-up text )".
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("( ").append(" ");
            spannableStringBuilder.setSpan(
                    new ImageSpan(activity, R.mipmap.ic_lock_disabled,
                            ImageSpan.ALIGN_BASELINE), spannableStringBuilder.length() - 1,
                    spannableStringBuilder.length(), 0);
            spannableStringBuilder.append(" ");
            spannableStringBuilder.append(activity.getString(R.string.sign_up_to_unlock));
            spannableStringBuilder.append(" )");

            // The real title is made invisible rather than gone, so it keeps its layout space
            // while the locked title is shown.
            viewHolder.tvTitle.setVisibility(View.INVISIBLE);
            viewHolder.tvDemoTitle.setVisibility(View.VISIBLE);
            viewHolder.tvDemoTitle.setText(spannableStringBuilder);

            // Action icons stop taking clicks. Instead, the button layer becomes clickable and,
            // like the locked title, leads to sign-up.
            viewHolder.ivDial.setClickable(false);
            viewHolder.ivSaveContact.setClickable(false);
            viewHolder.ivEllipsis.setClickable(false);
            viewHolder.ivShortlist.setClickable(false);

            // The rounded background and the visible lock label mark the button layer as locked.
            viewHolder.rlLayerButtons.setBackgroundResource(R.drawable.rounded_edittext);
            viewHolder.tvSignUpLock.setVisibility(View.VISIBLE);
            viewHolder.rlLayerButtons.setClickable(true);

            viewHolder.tvDemoTitle.setOnClickListener(mSignUpListener);
            viewHolder.rlLayerButtons.setOnClickListener(mSignUpListener);

        }


        return convertView;
    }

    /**
     * The host calls this after page pageNo has loaded, so getView will not request that page
     * again.
     */
    public void updatePageView(int pageNo) {
        loadedPageNo = pageNo;
    }

    /**
     * The host must call this with false once a page request finishes or fails. Until then,
     * getView sends no further page request.
     */
    public void setPageLoadExecuting(boolean pageLoadExecuting) {
        isPageLoadExecuting = pageLoadExecuting;
    }

    /**
     * Shared click handler for the locked title and button layer on free-user rows. It forwards to
     * the host's onSignUpClicked when a listener is set.
     */
    private class SignUpListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                onItemClick.onSignUpClicked();
            }
        }
    }

    /**
     * Finishes the save-contact click after the host obtains READ_CONTACTS, using the position
     * that click stored. If a contact with the owner's mobile exists, a snackbar is shown.
     * Otherwise the contacts insert screen opens prefilled with name, phone and email. Unlike the
     * click path, this call does not catch ActivityNotFoundException.
     */
    public void saveContact() {
        if (CommonUtils.isContactExist(activity, getItem(permissionRequiredPropertyIndex).getCustomerMobile())) {
            app.showSnackBar(activity, R.string.error_contact_exists);
        } else {
            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.NAME,
                    getItem(permissionRequiredPropertyIndex).getCustomerName());
            intent.putExtra(ContactsContract.Intents.Insert.PHONE,
                    getItem(permissionRequiredPropertyIndex).getCustomerMobile());
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL,
                    getItem(permissionRequiredPropertyIndex).getCustomerEmail());
            activity.startActivity(intent);
        }
    }

    /**
     * Sends the logged-in user an SMS with the property's details through the app's API helper.
     * Nothing is sent when no user is stored.
     */
    private void smsToUser(Property property) {
        UserDTO userDTO = app.getPreferences().getUser();

        if (userDTO != null) {

            String text = CommonUtils.smsToUser(
                    property.getCustomerName(),
                    property.getCustomerMobile(),
            property.getTotalRoom(),property.getDealType(),property.getBuildingName(),property.getAddress(),
                    property.getCarpetArea(),property.getPrice());
            // The hash is MD5 over sender, key, pin, sender id, prefixed number and text,
            // concatenated in this order. The same prefixed number and text are passed to sendSms
            // below, so a change to one must be made in both places.
            String hash = CommonUtils.md5(
                    "sms-sender@mail.example"
                            + "SMS_API_KEY"
                            + "SMS_PIN"
                            + "SENDER" + "91" + userDTO.getMobileNo()
                            + text);

            app.getAPIHelper().sendSms(
                    "sms-sender@mail.example",
                    "SMS_PIN",
                    "91" + userDTO.getMobileNo(),
                    "SENDER",
                    hash,
                    text);
        }
    }

    /**
     * Sends the property owner an SMS with the logged-in user's name and mobile plus the property
     * details. It uses built area, where smsToUser uses carpet area.
     */
    private void smsToPropertyOwner(Property property) {
        UserDTO userDTO = app.getPreferences().getUser();

        if (userDTO != null) {
            String text = CommonUtils.smsToPropertyOwner(
                    userDTO.getName(),
                    userDTO.getMobileNo(),
                    property.getTotalRoom(),
                    property.getDealType(),
                    property.getBuildingName(),
                    property.getAddress(),
                    property.getBuiltArea(),
                    property.getPrice());
            // Same hash layout as smsToUser, but over the owner's prefixed mobile, matching the
            // recipient passed to sendSms.
            String hash = CommonUtils.md5(
                    "sms-sender@mail.example"
                            + "SMS_API_KEY"
                            + "SMS_PIN"
                            + "SENDER" + "91" + property.getCustomerMobile()
                            + text);

            app.getAPIHelper().sendSms(
                    "sms-sender@mail.example",
                    "SMS_PIN",
                    "91" + property.getCustomerMobile(),
                    "SENDER",
                    hash,
                    text);
        }
    }

    /**
     * View holder class
     */
    private class ViewHolder implements View.OnClickListener {
        final ImageView ivOwnerType;
        final ImageView ivPropertyType;
        final ImageView ivTotalRoom;
        final TextView tvTitle;
        final TextView tvAddress;
        final ImageView ivPropertyImage;
        final TextView tvPropertyTotalRoom;
        final TextView tvPrice;
        final TextView tvArea;
        final TextView tvParking;
        final TextView tvOwnerName;
        final RelativeLayout rlLayerButtons;
        final ImageView ivDial;
        final ImageView ivShortlist;
        final ImageView ivSaveContact;
        final ImageView ivEllipsis;
        final ViewGroup container;
        final ViewGroup vgOwner;
        final TextView tvDemoTitle;
        final TextView tvSignUpLock;
        final TextView tvDOE;


        /**
         * Looks up every row view once per inflated row. It registers this holder as click
         * listener for the dial, shortlist, save and ellipsis icons, so all four clicks reach
         * onClick below.
         */
        public ViewHolder(View view) {
            tvTitle = (TextView) ButterKnife.findById(view, R.id.upgrade_title_textview);
            tvAddress = (TextView) ButterKnife.findById(view, R.id.address_textview);
            tvPropertyTotalRoom = (TextView)
                    ButterKnife.findById(view, R.id.property_total_room_textview);

            tvPrice = (TextView) ButterKnife.findById(view, R.id.price_textview);
            tvArea = (TextView) ButterKnife.findById(view, R.id.square_feet_textview);
            tvParking = (TextView) ButterKnife.findById(view, R.id.parking_textview);
            tvOwnerName = (TextView) ButterKnife.findById(view, R.id.owner_textview);
            ivOwnerType = (ImageView) ButterKnife.findById(view, R.id.owner_imageview);
            ivPropertyType = (ImageView) ButterKnife.findById(view, R.id.home_imageview);
            ivTotalRoom =
                    (ImageView) ButterKnife.findById(view, R.id.property_total_room_imageview);
            ivPropertyImage = (ImageView) ButterKnife.findById(view, R.id.property_image);
            ivDial = (ImageView) ButterKnife.findById(view, R.id.call_imageview);
            ivDial.setOnClickListener(this);
            ivShortlist = (ImageView) ButterKnife.findById(view, R.id.shorlist_imageview);
            ivShortlist.setOnClickListener(this);
            ivSaveContact = (ImageView) ButterKnife.findById(view, R.id.save_imageview);
            ivSaveContact.setOnClickListener(this);
            ivEllipsis = (ImageView) ButterKnife.findById(view, R.id.ellipsis_imageview);
            ivEllipsis.setOnClickListener(this);
            tvDemoTitle = (TextView) ButterKnife.findById(view, R.id.demo_property_name);
            rlLayerButtons = (RelativeLayout) ButterKnife.findById(view, R.id.layer_eighth);
            tvSignUpLock = (TextView) ButterKnife.findById(view, R.id.demo_sign_up_lock);
            container = (ViewGroup) ButterKnife.findById(view, R.id.container);
            vgOwner = (ViewGroup) ButterKnife.findById(view, R.id.layer_fifth);
            tvDOE = (TextView) ButterKnife.findById(view, R.id.doe_textview);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView for paid rows, and the cast unboxes
            // the stored Integer.
            final int position = (int) v.getTag();

            switch (v.getId()) {

                // Opens the dialer with the owner's number, then sends SMS to the owner and to the
                // user, and logs the call. If no dialer exists, startActivity throws before the
                // SMS lines, so no message is sent and only the snackbar shows.
                case R.id.call_imageview:
                    try {
                        String phoneNumber = "tel:" + getItem(position).getCustomerMobile();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(phoneNumber));
                        activity.startActivity(intent);

                        smsToPropertyOwner(getItem(position));
                        smsToUser(getItem(position));

                        MixPanelHelper.setMenuActionMixPanelData(
                                activity.getString(R.string.action_property_call),
                                getItem(position).getBuildingName(),
                                getItem(position).getRefNumber());

                    } catch (ActivityNotFoundException activityException) {
                        app.showSnackBar(activity, R.string.error_dialer_app_not_found);
                    }
                    break;

                case R.id.ellipsis_imageview:
                    // Looks up the clicked icon by its own id. findViewById matches the view
                    // itself, so this resolves to v.
                    ImageView view = (ImageView) ButterKnife.findById(v, R.id.ellipsis_imageview);

                    // The shared popup is reconfigured on every click with this row's anchor,
                    // adapter, width and modality. The listener below captures this row's
                    // position.
                    popupWindow.setAnchorView(view);
                    popupWindow.setAdapter(typeAdapter);
                    popupWindow.setContentWidth((int) activity.getResources()
                            .getDimension(R.dimen.pop_up_window_width));
                    popupWindow.setModal(true);

                    popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // Share text has one "# " line per field. A residential property
                            // starts with its building name; a commercial one starts with a
                            // newline first; any other type skips the name and room lines. Example
                            // for residential: "# Name\n# Address\n# rooms\n# area\n# price\n#
                            // parking". Parking is concatenated directly, so a null prints as
                            // "null".
                            String shareBody = "";

                            if (Property.PROPERTY_TYPE_RESIDENTIAL == getItem(position).getPropertyType()) {
                                shareBody = shareBody + "# " + getItem(position).getBuildingName();
                            } else if (Property.PROPERTY_TYPE_COMMERCIAL == getItem(position).getPropertyType()) {
                                shareBody = shareBody + "\n" + "# " + getItem(position).getBuildingName();
                            }

                            shareBody = shareBody + "\n" + "# " + getItem(position).getAddress();

                            if (Property.PROPERTY_TYPE_RESIDENTIAL == getItem(position).getPropertyType()) {
                                shareBody = shareBody + "\n" + "# " + getItem(position).getTotalRoom();
                            } else if (Property.PROPERTY_TYPE_COMMERCIAL == getItem(position).getPropertyType()) {
                                shareBody = shareBody + "\n" + "# " + getItem(position).getTotalRoom();
                            }

                            shareBody = shareBody + "\n" + "# " + getItem(position).getBuiltArea();
                            shareBody = shareBody + "\n" + "# " + getItem(position).getPrice();
                            shareBody = shareBody + "\n" + "# " + getItem(position).getParking();

                            // Owner name and mobile are added only outside client view, as in
                            // getView.
                            if (!app.getPreferences().getIsClientView()) {
                                shareBody = shareBody + "\n" + "# " + getItem(position).getCustomerName() + " " + getItem(position).getCustomerMobile();
                            }

                            // pos is the index in the popup menu. The case numbers follow the item
                            // order in R.array.popup_items_property.
                            switch (pos) {
                                //share via WhatsApp
                                case 0:
                                    // Sharing needs one of the two messaging packages. When both
                                    // are installed the first is preferred, and it receives the
                                    // share text. The analytics category depends on sub-realtor
                                    // status.
                                    if (!CommonUtils.appInstalledOrNot("com.whatsapp",
                                            activity) && !CommonUtils.appInstalledOrNot("com.whatsapp.w4b",
                                            activity)) {
                                        popupWindow.dismiss();
                                        app.showSnackBar(activity, R.string.error_whats_app_not_installed);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                        intent.setType("text/plain");
                                        if (CommonUtils.appInstalledOrNot("com.whatsapp",
                                                activity)) {
                                            intent.setPackage("com.whatsapp");
                                        } else {
                                            intent.setPackage("com.whatsapp.w4b");
                                        }
                                        activity.startActivity(intent);
                                        MixPanelHelper.setMenuActionMixPanelData(
                                                activity.getString(R.string.action_property_sent_as_whats_app),
                                                (getItem(position).getBuildingName()),
                                                (getItem(position).getRefNumber()));
                                        if (app.getPreferences().getUser().isSubRealtor()) {
                                            AnalyticsHelper.setCategoryScreen(
                                                    activity.getString(R.string.sub_realtor),
                                                    activity.getString(R.string.analytics_action_property_Details_sent_by_whats_app));
                                        } else {
                                            AnalyticsHelper.setCategoryScreen(
                                                    activity.getString(R.string.realtor),
                                                    activity.getString(R.string.analytics_action_property_Details_sent_by_whats_app));
                                        }
                                        popupWindow.dismiss();
                                    }
                                    break;
                                //share via message
                                case 1:

                                    // Finds the default SMS app. On KitKat and later Telephony is
                                    // asked; older versions or a null answer fall back to the
                                    // substring "mms".
                                    String defaultSmsAppPackageName = null;

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        defaultSmsAppPackageName
                                                = android.provider.Telephony.Sms.getDefaultSmsPackage(activity);
                                    }

                                    if (defaultSmsAppPackageName == null) {
                                        defaultSmsAppPackageName = "mms";
                                    }

                                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                                    waIntent.setType("text/plain");

                                    PackageManager pm = activity.getPackageManager();
                                    // Lists every activity that accepts plain-text ACTION_SEND and
                                    // launches the first whose package name contains that string,
                                    // through an explicit component. The break leaves only the
                                    // loop, so the popup is still dismissed afterwards. If nothing
                                    // matches, nothing is launched and the popup just closes.
                                    List<ResolveInfo> resInfoList
                                            = pm.queryIntentActivities(waIntent, 0);

                                    for (ResolveInfo resolveInfo : resInfoList) {
                                        String packageName = resolveInfo.activityInfo.packageName;
                                        if (packageName.contains(defaultSmsAppPackageName)) {
                                            Intent intent = new Intent();
                                            intent.setComponent(new ComponentName
                                                    (packageName, resolveInfo.activityInfo.name));
                                            intent.setAction(Intent.ACTION_SEND);
                                            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                            intent.setPackage(packageName);
                                            intent.setType("text/plain");
                                            activity.startActivity(intent);

                                            MixPanelHelper.setMenuActionMixPanelData(
                                                    activity.getString(R.string.action_property_sent_as_sms),
                                                    (getItem(position).getBuildingName()),
                                                    (getItem(position).getRefNumber()));
                                            if (app.getPreferences().getUser().isSubRealtor()) {
                                                AnalyticsHelper.setCategoryScreen(
                                                        activity.getString(R.string.sub_realtor),
                                                        activity.getString(R.string.analytics_action_property_details_sent_by_sms));
                                            } else {
                                                AnalyticsHelper.setCategoryScreen(
                                                        activity.getString(R.string.realtor),
                                                        activity.getString(R.string.analytics_action_property_details_sent_by_sms));
                                            }

                                            break;
                                        }
                                    }
                                    popupWindow.dismiss();
                                    break;

                                //message the owner
                                case 2:

                                    // Same default-app lookup and "mms" fallback as case 1.
                                    String defaultSmsPackageName = null;

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        defaultSmsPackageName
                                                = android.provider.Telephony.Sms.getDefaultSmsPackage(activity);
                                    }

                                    if (defaultSmsPackageName == null) {
                                        defaultSmsPackageName = "mms"; //Just in case we could not detect it ;-)
                                    }

                                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                                    whatsappIntent.setType("text/plain");

                                    //get all app info
                                    PackageManager mypackageManager = activity.getPackageManager();

                                    List<ResolveInfo> resolveInfoList
                                            = mypackageManager.queryIntentActivities(whatsappIntent, 0);

                                    for (ResolveInfo resolveInfo : resolveInfoList) {
                                        String packageName = resolveInfo.activityInfo.packageName;
                                        //find the default SMS app
                                        if (packageName.contains(defaultSmsPackageName)) {

                                            // build and launch an intent for the SMS app
                                            Intent intent = new Intent();
                                            // The explicit component picks the target app. The
                                            // owner's number goes in the "address" extra with a
                                            // one-space body, so the SMS app opens addressed to
                                            // the owner with nearly empty text.
                                            intent.setComponent(new ComponentName
                                                    (packageName, resolveInfo.activityInfo.name));
                                            intent.setAction(Intent.ACTION_SEND);
                                            intent.setPackage(packageName);
                                            intent.setDataAndType(Uri.parse("smsto:"), "vnd.android-dir/mms-sms");
                                            intent.putExtra("address", getItem(position).getCustomerMobile());
                                            intent.putExtra("sms_body", " ");
                                            activity.startActivity(intent);

                                            MixPanelHelper.setMenuActionMixPanelData(
                                                    activity.getString(R.string.action_property_sms),
                                                    (getItem(position).getBuildingName()),
                                                    (getItem(position).getRefNumber()));
                                            // The analytics label is the building name followed by
                                            // the call action string.
                                            if (app.getPreferences().getUser().isSubRealtor()) {
                                                AnalyticsHelper.setCategoryScreen(
                                                        activity.getString(R.string.sub_realtor),
                                                        getItem(position).getBuildingName() +
                                                                activity.getString(R.string.analytics_action_call));
                                            } else {
                                                AnalyticsHelper.setCategoryScreen(
                                                        activity.getString(R.string.realtor),
                                                        getItem(position).getBuildingName() +
                                                                activity.getString(R.string.analytics_action_call));
                                            }

                                            break;
                                        }
                                    }
                                    popupWindow.dismiss();
                                    break;

                                //open WhatsApp
                                case 3:

                                    // Opens the preferred messaging app with one-space text and no
                                    // property details. The popup is dismissed whether or not an
                                    // app is found.
                                    if (!CommonUtils.appInstalledOrNot("com.whatsapp",
                                            activity) && !CommonUtils.appInstalledOrNot("com.whatsapp.w4b",
                                            activity)) {
                                        app.showSnackBar(activity, R.string.error_whats_app_not_installed);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.putExtra(Intent.EXTRA_TEXT, " ");
                                        intent.setType("text/plain");
                                        if (CommonUtils.appInstalledOrNot("com.whatsapp",
                                                activity)) {
                                            intent.setPackage("com.whatsapp");
                                        } else {
                                            intent.setPackage("com.whatsapp.w4b");
                                        }
                                        activity.startActivity(intent);

                                        MixPanelHelper.setMenuActionMixPanelData(
                                                activity.getString(R.string.action_property_whats_app),
                                                (getItem(position).getBuildingName()),
                                                (getItem(position).getRefNumber()));
                                        if (app.getPreferences().getUser().isSubRealtor()) {
                                            AnalyticsHelper.setCategoryScreen(
                                                    activity.getString(R.string.sub_realtor),
                                                    getItem(position).getBuildingName() +
                                                            activity.getString(R.string.analytics_action_call));
                                        } else {
                                            AnalyticsHelper.setCategoryScreen(
                                                    activity.getString(R.string.realtor),
                                                    getItem(position).getBuildingName() +
                                                            activity.getString(R.string.analytics_action_call));
                                        }
                                        popupWindow.dismiss();
                                    }
                                    popupWindow.dismiss();
                                    break;

                                case 4:

                                    // Reporting is handed to the host with this row's property,
                                    // and only when a listener is set.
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

                case R.id.save_imageview:
                    // Save contact: a null mobile shows a snackbar. Without READ_CONTACTS, the
                    // position is stored and the host is asked for the permission, and the click
                    // ends there; the host later calls saveContact to finish. With the permission,
                    // an existing contact shows a snackbar; otherwise the insert screen opens, and
                    // a missing contacts app is reported by snackbar.
                    if (getItem(position).getCustomerMobile() != null) {
                        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)) {
                            if (onItemClick != null) {
                                permissionRequiredPropertyIndex = position;
                                onItemClick.onContactPermissionRequired();
                            }
                            return;
                        }

                        if (CommonUtils.isContactExist(activity, getItem(position).getCustomerMobile())) {
                            app.showSnackBar(v, R.string.error_contact_exists);
                        } else {
                            try {
                                Intent saveContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                saveContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

                                saveContactIntent.putExtra(ContactsContract.Intents.Insert.NAME,
                                        getItem(position).getCustomerName());
                                saveContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE,
                                        getItem(position).getCustomerMobile());

                                saveContactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL,
                                        getItem(position).getCustomerEmail());

                                activity.startActivity(saveContactIntent);
                            } catch (ActivityNotFoundException activityException) {
                                app.showSnackBar(activity, R.string.error_contacts_app_not_found);
                            }
                        }
                    } else {
                        app.showSnackBar(v, R.string.error_contact_not_available);
                    }
                    break;
                case R.id.shorlist_imageview:
                    /**
                     * handle short listed property
                     */
                    if (onItemClick != null) {
                        // Flips the property's flag and swaps the icon directly on the clicked
                        // view, without a full redraw, then passes the property to the host.
                        // Nothing happens without a listener.
                        if (getItem(position).isShortListed()) {
                            getItem(position).setShortListed(false);
                            ((ImageView) v).setImageResource(R.mipmap.ic_shortlist);
                            onItemClick.onShortlistClicked(getItem(position));
                        } else {

                            getItem(position).setShortListed(true);
                            ((ImageView) v).setImageResource(R.mipmap.ic_shortlist_selected_state);
                            onItemClick.onShortlistClicked(getItem(position));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Activity callback
     */
    public interface OnItemClick {
        /**
         * Called after the flag has been flipped, so the property passed in already carries its
         * new state.
         */
        void onShortlistClicked(Property property);

        /**
         * Called from getView with the page index. The host then supplies the items through
         * addProperties and reports through updatePageView and setPageLoadExecuting(false).
         */
        void getPropertiesByPage(int page);

        /**
         * Called from the locked title or button layer on a free-user row.
         */
        void onSignUpClicked();

        /**
         * Called from popup item 4 with the row's property.
         */
        void onReportProperty(Property property);

        /**
         * Called when saving a contact lacks READ_CONTACTS. Once the permission is granted, the
         * host calls saveContact, which uses the stored position.
         */
        void onContactPermissionRequired();
    }
}
